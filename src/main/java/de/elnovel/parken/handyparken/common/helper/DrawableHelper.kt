/*
 * Turns a drawable resource into a Bitmap. Bitmap-backed drawables are returned as they are, and
 * vector drawables are drawn onto a new ARGB_8888 bitmap at their intrinsic size.
 */
package de.elnovel.parken.handyparken.common.helper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.VectorDrawable

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

object DrawableHelper {

    @Throws(IllegalArgumentException::class)
    fun bitmapFromDrawable(context: Context, @DrawableRes drawableId: Int): Bitmap {
        // A null result from getDrawable, or any drawable type not matched below, reaches the else
        // branch and throws IllegalArgumentException.
        val drawable = ContextCompat.getDrawable(context, drawableId)
        return when {
            drawable is BitmapDrawable -> drawable.bitmap
            drawable is VectorDrawableCompat || drawable is VectorDrawable -> {
                val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                // Without bounds set to the canvas size, the drawable would not fill the new
                // bitmap.
                drawable.setBounds(0, 0, canvas.width, canvas.height)
                drawable.draw(canvas)
                bitmap
            }
            else -> throw IllegalArgumentException("unsupported drawable type")
        }
    }
}
