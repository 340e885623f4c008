# Stand-in for the content and directions servers used by the Zloty Stok app, for local testing.
# Usage: python3 stubs/server.py PORT   (PORT 0 = any free port; first output line is "PORT <n>")
# Data: stubs/data/<app_id>/[<lang>/]<file>; "{base}" in data files becomes this server's URL.
import json
import math
import os
import re
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data")
EARTH_RADIUS = 6371000.0
WALK_SPEED = 5000.0 / 3600.0  # metres per second (5 km/h)
ENDPOINTS = {  # path -> (data file, content type)
    "/app_lang": ("lang.json", "json"),
    "/menu_by_id": ("menu.json", "json"),
    "/app_info": ("info.html", "html"),
    "/gallery_by_app_id": ("gallery.json", "json"),
    "/category_by_app_id": ("category.json", "json"),
    "/get_content_by_cat_id": ("content_{cat}.json", "json"),
}
SAFE = re.compile(r"^[A-Za-z0-9_-]{1,32}$")


def find_file(app_id, lang, name):
    """Language folder first, then the app folder; None when the app or file is unknown."""
    if not SAFE.match(app_id):
        return None
    dirs = [os.path.join(DATA, app_id, lang)] if SAFE.match(lang) else []
    for d in dirs + [os.path.join(DATA, app_id)]:
        path = os.path.join(d, name)
        if os.path.isfile(path):
            return path
    return None


def haversine(lat1, lng1, lat2, lng2):
    p1, p2 = math.radians(lat1), math.radians(lat2)
    dp, dl = p2 - p1, math.radians(lng2 - lng1)
    a = math.sin(dp / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(dl / 2) ** 2
    return 2 * EARTH_RADIUS * math.asin(math.sqrt(min(1.0, a)))


def parse_point(text):
    try:
        lat, lng = (float(v) for v in text.split(","))
    except (AttributeError, ValueError):
        return None
    if not (math.isfinite(lat) and math.isfinite(lng) and -90 <= lat <= 90 and -180 <= lng <= 180):
        return None
    return {"lat": lat, "lng": lng}


def directions(query):
    q = parse_qs(query)
    a = parse_point((q.get("origin") or [None])[0])
    b = parse_point((q.get("destination") or [None])[0])
    if a is None or b is None:
        return {"status": "INVALID_REQUEST", "routes": []}
    metres = round(haversine(a["lat"], a["lng"], b["lat"], b["lng"]))
    seconds = round(metres / WALK_SPEED)
    dist = {"text": f"{metres / 1000:.1f} km" if metres >= 1000 else f"{metres} m", "value": metres}
    mins = max(1, round(seconds / 60))
    h, m = divmod(mins, 60)
    text = (f"{h} hour{'s' * (h != 1)} " if h else "") + (f"{m} min{'s' * (m != 1)}" if m or not h else "")
    dur = {"text": text.strip(), "value": seconds}
    step = {"start_location": a, "end_location": b, "distance": dist, "duration": dur,
            "travel_mode": "WALKING"}
    leg = {"distance": dist, "duration": dur, "start_location": a, "end_location": b, "steps": [step]}
    return {"status": "OK", "routes": [{"summary": "straight line", "legs": [leg]}]}


class Handler(BaseHTTPRequestHandler):
    def send(self, code, body, ctype):
        data = body.encode("utf-8") if isinstance(body, str) else body
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def send_json(self, obj, code=200):
        self.send(code, json.dumps(obj, ensure_ascii=False), "application/json; charset=utf-8")

    def do_GET(self):
        url = urlparse(self.path)
        if url.path.startswith("/img/"):
            name = os.path.basename(url.path[5:])
            path = os.path.join(DATA, "img", name)
            if name and os.path.isfile(path):
                with open(path, "rb") as f:
                    return self.send(200, f.read(), "image/png" if name.endswith(".png") else "application/octet-stream")
        elif url.path in ("/directions/json", "/maps/api/directions/json"):
            return self.send_json(directions(url.query))
        self.send_json({"error": "not found"}, 404)

    def do_POST(self):
        path = urlparse(self.path).path
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        if path not in ENDPOINTS:
            return self.send_json({"error": "not found"}, 404)
        try:
            body = json.loads(raw or b"{}")
            body = body if isinstance(body, dict) else {}
        except ValueError:
            body = {}
        name, kind = ENDPOINTS[path]
        cat = body.get("cat_id")
        if "{cat}" in name:
            cat = str(cat) if not isinstance(cat, bool) and str(cat).isdigit() else None
            name = name.format(cat=cat) if cat else None
        file = name and find_file(str(body.get("app_id", "")), str(body.get("lang", "")), name)
        text = ""
        if file:
            with open(file, encoding="utf-8") as f:
                text = f.read().replace("{base}", self.server.base)
        if kind == "html":
            return self.send(200, text, "text/html; charset=utf-8")
        self.send(200, text if file else "[]", "application/json; charset=utf-8")


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 0
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    server.base = f"http://127.0.0.1:{server.server_address[1]}/"
    print(f"PORT {server.server_address[1]}", flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
