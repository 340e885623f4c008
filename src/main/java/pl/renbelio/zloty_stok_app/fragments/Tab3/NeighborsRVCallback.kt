/*
 * Reports a neighbour chosen in NeighborsRV's list to its owner.
 */
package pl.renbelio.zloty_stok_app.fragments.Tab3

import pl.renbelio.zloty_stok_app.models.ContentCategory

interface NeighborsRVCallback {
    fun onSelect(item: ContentCategory?)
}
