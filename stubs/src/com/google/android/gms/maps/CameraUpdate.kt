// Stand-in for play-services-maps (not usable here): a camera move for GoogleMap.animateCamera.
package com.google.android.gms.maps

import com.google.android.gms.maps.model.CameraPosition

class CameraUpdate internal constructor(val cameraPosition: CameraPosition)
