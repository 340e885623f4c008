/*
 * Holds app-wide values: the server base URL and app id, the map's starting point, and HTML
 * wrapper strings for web content.
 */
package pl.renbelio.zloty_stok_app

import com.google.android.gms.maps.model.LatLng

const val RETROFIT_POST_URL = "http://203.0.113.10:8000/"
const val APP_ID = "4"

val MAP_CENTER = LatLng(50.44554, 16.875219)
/**
 * Wrap body HTML between htmlStart and htmlEnd; the viewport tag and the !important style rules
 * force one line height, size, colour and alignment on every element.
 */
const val htmlStart = "<html><head><meta name='viewport' content='width=device-width, initial-scale=1.0'><style> *{line-height: 22px!important; font-size:16px!important; text-align: left!important; color: black!important; font-family: Mulish, sans-serif; }</style></head><body>"
const val htmlEnd = "</body></html>"
