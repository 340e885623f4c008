// Stand-in for play-services-location (not usable here): one location update.
package com.google.android.gms.location

import android.location.Location

class LocationResult(val lastLocation: Location)
