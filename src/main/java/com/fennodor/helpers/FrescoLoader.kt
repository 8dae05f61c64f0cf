/*
 * Loads images into SimpleDraweeViews, or as standalone bitmaps, through the Fresco pipeline. Each
 * public method turns a possibly relative or null URL into a full address with resolveImageUrl and
 * builds an ImageRequest. It may add resize options or a blur postprocessor before handing the
 * request to attachRequestToView. getBitmap instead subscribes to a decoded-image data source and
 * reports a copy through FrescoBitmapCallback.
 */
package com.fennodor.helpers

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.backends.pipeline.PipelineDraweeController
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import jp.wasabeef.fresco.processors.BlurPostprocessor

object FrescoLoader {
    /**
     * A null URL becomes an empty path, so the request goes to the CDN base alone instead of
     * failing on null.
     */
    private fun resolveImageUrl(s: String?): String {
        return FixImageUrl.getFixedImageUrl(s ?: "")
    }

    /**
     * Passing the view's current controller as the old controller lets Fresco reuse it, replacing
     * whatever request the view showed before.
     */
    private fun attachRequestToView(request: ImageRequest, view: SimpleDraweeView) {
        val controller: PipelineDraweeController =
            (Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(view.controller) as PipelineDraweeControllerBuilder).build() as PipelineDraweeController

        view.controller = controller
    }

    /**
     * Fetches the decoded image with this object as caller context and delivers it through
     * callback, which may be null.
     */
    fun getBitmap(url: String?, callback: FrescoBitmapCallback?) {
        val builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(resolveImageUrl(url)))
        val request = builder.build()
        val source = Fresco.getImagePipeline().fetchDecodedImage(request, this)
        // CallerThreadExecutor runs the subscriber on the thread that delivers the result, so
        // successLoaded is not guaranteed to run on the main thread.
        source.subscribe(object : BaseBitmapDataSubscriber() {
            override fun onNewResultImpl(bitmap: Bitmap?) {
                // The decoded bitmap is recycled with the data source, so hand out a copy
                if (source.isFinished && bitmap != null) {
                    callback?.successLoaded(Bitmap.createBitmap(bitmap))
                    // Closing after the copy is handed out releases the pipeline's reference to
                    // the original bitmap.
                    source.close()
                }
            }

            // On failure the source is only closed; the callback has no failure method and is
            // never told.
            override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                dataSource.close()
            }
        }, CallerThreadExecutor.getInstance())
    }

    fun load(url: String?, view: SimpleDraweeView, width: Int, height: Int) {
        val builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(resolveImageUrl(url)))
        // ResizeOptions lets Fresco decode a downsampled bitmap near width by height instead of
        // the full image.
        builder.setResizeOptions(ResizeOptions(width, height))
        attachRequestToView(builder.build(), view)
    }

    fun loadWithBlur(context: Context, url: String?, view: SimpleDraweeView, width: Int, height: Int) {
        val builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(resolveImageUrl(url)))
        builder.setResizeOptions(ResizeOptions(width, height))
        builder.setPostprocessor(BlurPostprocessor(context, 8))

        attachRequestToView(builder.build(), view)
    }

    fun loadWithBlurForPlayer(context: Context, url: String?, view: SimpleDraweeView) {
        val builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(resolveImageUrl(url)))
        // Passes 17 to the blur postprocessor rather than the 8 used by both loadWithBlur
        // overloads, and sets no resize options.
        builder.setPostprocessor(BlurPostprocessor(context, 17))
        attachRequestToView(builder.build(), view)
    }

    /**
     * Same blur as the sized overload, but without ResizeOptions, so the image is decoded at its
     * full size.
     */
    fun loadWithBlur(context: Context, url: String?, view: SimpleDraweeView) {
        val builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(resolveImageUrl(url)))
        builder.setPostprocessor(BlurPostprocessor(context, 8))
        attachRequestToView(builder.build(), view)
    }

    /**
     * Has only a success method, so callers of getBitmap cannot tell a failed load from one still
     * in progress.
     */
    interface FrescoBitmapCallback {
        fun successLoaded(bitmap: Bitmap)
    }
}
