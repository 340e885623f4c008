package pl.renbelio.zloty_stok_app.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

object Events {

    /**
     * coordinates are "latitude, longitude"; navigation is on foot.
     */
    fun openGoogleNav(ctx: Context, coordinates: String) {
        start(ctx, Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=${coordinates.replace(" ", "")}&mode=w")))
    }

    fun openURL(url: String, ctx: Context) {
        start(ctx, Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    fun shareContent(ctx: Context, text: String) {
        start(ctx, Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text))
    }

    private fun start(ctx: Context, intent: Intent) {
        ctx.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
