// Stand-in for stfalcon's FrescoImageViewer (not available here): a full-screen dialog that shows
// image URLs one at a time in a Fresco SimpleDraweeView, with an optional overlay view on top.
// A tap shows the next image (wrapping); a swipe left or right pages forward or back.
package com.stfalcon.frescoimageviewer

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import kotlin.math.abs

class ImageViewer private constructor(private val builder: Builder<*>) {

    fun interface OnImageChangeListener {
        fun onImageChange(position: Int)
    }

    class Builder<T>(private val context: Context?, internal val images: List<T>) {
        internal var backgroundColor = Color.BLACK
        internal var overlayView: View? = null
        internal var imageChangeListener: OnImageChangeListener? = null
        internal var startPosition = 0

        internal fun requireContext(): Context = requireNotNull(context) { "ImageViewer needs a context" }

        fun setBackgroundColor(color: Int): Builder<T> = apply { backgroundColor = color }

        fun setOverlayView(view: View?): Builder<T> = apply { overlayView = view }

        fun setImageChangeListener(listener: OnImageChangeListener?): Builder<T> =
            apply { imageChangeListener = listener }

        fun setStartPosition(position: Int): Builder<T> = apply { startPosition = position }

        fun show(): ImageViewer = ImageViewer(this).also { it.show() }
    }

    private val context = builder.requireContext()
    private val drawee = SimpleDraweeView(context)
    private var position = 0

    private fun show() {
        val root = FrameLayout(context)
        root.setBackgroundColor(builder.backgroundColor)
        drawee.hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FIT_CENTER
        root.addView(drawee, FrameLayout.LayoutParams(MATCH, MATCH))
        builder.overlayView?.let { overlay ->
            (overlay.parent as? ViewGroup)?.removeView(overlay)
            root.addView(overlay, FrameLayout.LayoutParams(MATCH, MATCH))
        }

        val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean = drawee.performClick()

            override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                if (abs(velocityX) <= abs(velocityY)) return false
                // A swipe to the left moves forward, to the right moves back.
                showImage(if (velocityX < 0) position + 1 else position - 1)
                return true
            }
        })
        drawee.setOnTouchListener { _, event -> gestures.onTouchEvent(event); true }
        drawee.setOnClickListener {
            // A tap pages forward here, while the real viewer changes images only by swiping its
            // pager.
            if (builder.images.isNotEmpty()) showImage((position + 1) % builder.images.size)
        }

        // A plain full-screen dialog with no zooming or swipe-to-dismiss, both of which the real
        // viewer offers.
        val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        dialog.setContentView(root)
        dialog.show()
        showImage(builder.startPosition)
    }

    private fun showImage(index: Int) {
        if (index !in builder.images.indices) return
        position = index
        // Each image is turned into a URI with toString, while the real builder can take a
        // Formatter for other image types.
        drawee.setImageURI(builder.images[index]?.toString())
        builder.imageChangeListener?.onImageChange(index)
    }

    private companion object {
        const val MATCH = ViewGroup.LayoutParams.MATCH_PARENT
    }
}
