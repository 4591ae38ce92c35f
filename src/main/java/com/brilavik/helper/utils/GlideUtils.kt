/*
 * Loads images into ImageViews with Glide, either unchanged or cropped into a circle. The round
 * variant adds the private CircleTransform to the request. Glide then calls its transform on the
 * decoded bitmap and uses getId to tell this transformation apart in its cache keys.
 */
package com.brilavik.helper.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

object GlideUtils {

    fun showImg(url: String?, context: Context, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    fun showRoundImg(url: String?, context: Context, imageView: ImageView) {
        Glide.with(context).load(url).transform(CircleTransform(context)).into(imageView)
    }

    private class CircleTransform(context: Context) : BitmapTransformation(context) {

        override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
            // Crops a centred square whose side is the shorter edge. For example, 400x300 gives
            // size 300, taken from x 50 and y 0. It then paints that square as a circle of radius
            // 150 through a clamped shader, so the corners of the ARGB_8888 result stay
            // transparent.
            val size = Math.min(toTransform.width, toTransform.height)
            val square = Bitmap.createBitmap(toTransform, (toTransform.width - size) / 2, (toTransform.height - size) / 2, size, size)
            val result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.shader = BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint)
            return result
        }

        override fun getId(): String = "GlideUtils.CircleTransform"
    }
}
