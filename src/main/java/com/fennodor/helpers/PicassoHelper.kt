/*
 * Loads images with Picasso, either straight into an ImageView or as a Bitmap delivered to a
 * lambda. URLs go through resolveImageUrl, so relative paths get the CDN prefix. Sized loads show
 * a general placeholder while loading. Each call catches exceptions and prints them instead of
 * passing them on.
 */
package com.fennodor.helpers

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.euphratesmedia.webservicehelpers.R
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import javax.inject.Singleton

object PicassoHelper {
    /**
     * Picasso holds a Target only weakly, so this set keeps each anonymous target alive until it
     * loads, fails or its request throws.
     */
    private val pendingTargets = mutableSetOf<Target>()

    private fun resolveImageUrl(s: String?): String {
        return FixImageUrl.getFixedImageUrl(s ?: "")
    }

    /**
     * The callback runs only when a bitmap arrives; a failed load removes the target and never
     * calls it.
     */
    fun getBitmap(url: String?, width: Int, height: Int, callback: (bitmap: Bitmap?) -> Unit) {
        val target = object : Target {
            override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                pendingTargets.remove(this)
                callback(bitmap)
            }

            override fun onBitmapFailed(exception: Exception?, drawable: Drawable?) {
                pendingTargets.remove(this)
            }

            override fun onPrepareLoad(drawable: Drawable?) {

            }
        }
        // The target is added before the request starts so it is held while Picasso works, and it
        // is removed again if building the request throws.
        try {
            pendingTargets.add(target)
            Picasso.get().load(resolveImageUrl(url)).resize(width, height)
                .placeholder(R.drawable.general_place_holder)
                .into(target)
        } catch (e: Exception) {
            pendingTargets.remove(target)
            e.printStackTrace()
        }
    }

    @Singleton
    fun loadImage(url: String?, view: ImageView) {
        try {
            Picasso.get().load(resolveImageUrl(url)).into(view)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Singleton
    fun loadImageWithDimenSize(url: String?, view: ImageView, width: Int, height: Int) {
        try {
            Picasso.get()
                .load(resolveImageUrl(url))
                .resizeDimen(width, height)
                .placeholder(R.drawable.general_place_holder)
                .into(view)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Singleton
    fun loadImage(url: String?, view: ImageView, width: Int, height: Int) {
        try {
            Picasso.get().load(resolveImageUrl(url)).resize(width, height)
                .placeholder(R.drawable.general_place_holder)
                .into(view)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
