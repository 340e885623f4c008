package pl.renbelio.zloty_stok_app.utils.map

import pl.renbelio.zloty_stok_app.models.ContentCategory

/**
 * Each event receives the category item behind the tapped element, null when none matched.
 */
interface MyMapCallback {
    fun onSelectMarker(item: ContentCategory?)
    fun onSelectNav(item: ContentCategory?)
    fun onSelectProfil(item: ContentCategory?)
}
