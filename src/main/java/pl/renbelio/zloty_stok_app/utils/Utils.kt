package pl.renbelio.zloty_stok_app.utils

import android.location.Location
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The distance between two points in metres.
 */
fun measureDistance(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
    val results = FloatArray(1)
    Location.distanceBetween(lat1, lng1, lat2, lng2, results)
    return results[0].toDouble()
}

/**
 * Today as yyyy-MM-dd.
 */
fun getCurrentDateTime(): String {
    return SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Date())
}

/**
 * The time since start as "MM : SS".
 */
fun getDifference(start: Date): String {
    val seconds = (Date().time - start.time) / 1000
    return String.format(Locale.ENGLISH, "%02d : %02d", seconds / 60, seconds % 60)
}
