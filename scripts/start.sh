#!/usr/bin/env bash
# The start: the stub content server (stubs/server.py) on a free loopback port, then the app from
# its launcher, LaunchActivity, under Robolectric pointed at it (src/test/kotlin/.../AppStart.kt).
set -euo pipefail
cd "$(dirname "$0")/.."
coproc SERVER { exec python3 -u stubs/server.py 0; }
trap 'kill "$SERVER_PID" 2>/dev/null || true' EXIT
read -r _ PORT <&"${SERVER[0]}"
URL=http://127.0.0.1:$PORT/
mvn -B -q -ntp test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false \
  -Dcontent.url="$URL" -Ddirections.url="${URL}directions/"
