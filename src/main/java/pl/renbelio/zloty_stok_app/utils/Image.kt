package pl.renbelio.zloty_stok_app.utils

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

object Image {

    /**
     * The drawable of that name, or of "marker_" + name, so a marker type gives the same icon
     * with or without the prefix. Null for a null or unknown name.
     */
    fun getCategoriesIcon(name: String?, ctx: Context): Drawable? {
        if (name == null) return null
        val id = listOf(name, "marker_$name")
            .map { ctx.resources.getIdentifier(it, "drawable", ctx.packageName) }
            .firstOrNull { it != 0 } ?: return null
        return ContextCompat.getDrawable(ctx, id)
    }
}
