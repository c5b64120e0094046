/*
 * A Glide transformation that produces rounded-corner bitmaps. It first crops the image to the
 * target size, then draws it through a shader clipped by a rounded rectangle, so only the corners
 * left on are rounded. The radius and the four corner flags together form a key that drives the
 * disk cache key, equals and hashCode. Two instances with the same settings therefore share cached
 * results.
 */
package com.valvavan.khaosapp.util.glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * A Glide transformation that centre-crops to the target size and rounds only the corners
 * chosen with setNeedCorner (all four by default) with the given radius in pixels.
 */
class RoundedCornersTransform(context: Context?, private val radiusPx: Int) : BitmapTransformation() {
    /**
     * Index order is top left, top right, bottom left, bottom right, the same as setNeedCorner's
     * parameters.
     */
    private var corners = booleanArrayOf(true, true, true, true)

    /**
     * Changes the key, so call this before handing the transformation to Glide. A later change
     * would leave Glide holding entries cached under the old key.
     */
    fun setNeedCorner(topLeft: Boolean, topRight: Boolean, bottomLeft: Boolean, bottomRight: Boolean) {
        corners = booleanArrayOf(topLeft, topRight, bottomLeft, bottomRight)
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Cropping first makes the output exactly outWidth by outHeight, so the corners fall on
        // the final edges.
        val source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)
        val result = pool.get(source.width, source.height, Bitmap.Config.ARGB_8888)
        // Without alpha, the pixels outside the rounded corners would not be transparent.
        result.setHasAlpha(true)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val r = radiusPx.toFloat()
        fun radius(on: Boolean) = if (on) r else 0f
        // Path radii go clockwise from the top left: top left, top right, bottom right, bottom left.
        val radii = floatArrayOf(
            radius(corners[0]), radius(corners[0]), radius(corners[1]), radius(corners[1]),
            radius(corners[3]), radius(corners[3]), radius(corners[2]), radius(corners[2])
        )
        val path = Path()
        // Each corner takes an x and a y radius. For example, setNeedCorner(true, true, false,
        // false) with a radius of 8 gives 8,8,8,8,0,0,0,0, which rounds only the top edge.
        path.addRoundRect(RectF(0f, 0f, source.width.toFloat(), source.height.toFloat()), radii, Path.Direction.CW)
        Canvas(result).drawPath(path, paint)
        return result
    }

    /**
     * For example, a radius of 8 with the top corners on gives the key
     * "...RoundedCornersTransform(8,true, true, false, false)".
     */
    private fun key() = "com.valvavan.khaosapp.util.glide.RoundedCornersTransform($radiusPx,${corners.joinToString()})"

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(key().toByteArray(CHARSET))
    }

    /**
     * Equal settings count as the same transformation, so Glide's memory cache can reuse results
     * across instances.
     */
    override fun equals(other: Any?) = other is RoundedCornersTransform && other.key() == key()

    override fun hashCode() = key().hashCode()
}
