/*
 * Stateless helpers around Glide that load an image into an ImageView, warm the cache for album
 * art URIs and clear Glide's memory cache. Each helper catches exceptions and logs them, so a
 * failing Glide call does not reach the caller.
 */
package com.garlanor.melodia

import android.content.Context
import android.util.Log
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

object GlideHelper {

    /**
     * The placeholder shows while the image loads; lowQuality decodes as RGB_565 at 2 bytes per
     * pixel instead of 4 for ARGB_8888, dropping alpha.
     */
    fun loadImage(
        context: Context,
        uri: String,
        imageView: ImageView,
        placeholder: Int = R.drawable.music_player_icon_slash_screen,
        centerCrop: Boolean = true,
        lowQuality: Boolean = false
    ) {
        try {
            val options = RequestOptions()
                .placeholder(placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .format(if (lowQuality) DecodeFormat.PREFER_RGB_565 else DecodeFormat.PREFER_ARGB_8888)
            
            if (centerCrop) {
                options.centerCrop()
            }
            
            Glide.with(context)
                .load(uri)
                .apply(options)
                .into(imageView)
        } catch (e: Exception) {
            // Only exceptions thrown while the request is set up land here, not failures of the
            // later asynchronous load; the fallback loads the placeholder resource with no
            // options, and a second failure is swallowed.
            Log.e("GlideHelper", "Error loading image: ${e.message}")
            // Try loading a default image if the URI fails
            try {
                Glide.with(context)
                    .load(placeholder)
                    .into(imageView)
            } catch (e2: Exception) {
                // If even the placeholder fails, do nothing
            }
        }
    }

    /**
     * preload fetches and decodes into Glide's caches with no view target; empty strings are
     * skipped, and one exception stops the rest of the list because the try wraps the whole loop.
     */
    fun preloadAlbumArt(context: Context, uris: List<String>) {
        try {
            uris.forEach { uri ->
                if (uri.isNotEmpty()) {
                    Glide.with(context)
                        .load(uri)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .preload()
                }
            }
        } catch (e: Exception) {
            Log.e("GlideHelper", "Error preloading images: ${e.message}")
        }
    }

    /**
     * Glide requires clearMemory to run on the main thread.
     */
    fun clearMemoryCache(context: Context) {
        try {
            Glide.get(context).clearMemory()
        } catch (e: Exception) {
            Log.e("GlideHelper", "Error clearing memory cache: ${e.message}")
        }
    }
}
