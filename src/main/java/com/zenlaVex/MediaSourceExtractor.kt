/*
 * Builds an ExoPlayer MediaSource for a URI and chooses HLS or progressive playback from the URI's
 * last path segment. Both branches send the same user agent, which is derived from the app id key.
 */
package com.zenlaVex

import android.content.Context
import android.net.Uri
import com.fennodor.helpers.KeyMapper
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.util.MimeTypes
import com.google.android.exoplayer2.util.Util

object MediaSourceExtractor {
    fun createMediaSource(context: Context, uri: Uri): MediaSource {
        val userAgent = Util.getUserAgent(context, KeyMapper.FENNODOR_APP_ID_KEY)
        // Constant-bitrate seeking allows approximate seeking in files that have no seek index.
        // Only the progressive branch uses this factory.
        val extractorsFactory = DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true)
        // Example: ".../master.m3u8" matches and goes to HLS. ".../clip.mp4", or a URI with no
        // path segment (null), goes to the progressive branch.
        return if (uri.lastPathSegment?.contains("m3u8") == true)
            HlsMediaSource.Factory(DefaultHttpDataSourceFactory(userAgent)).createMediaSource(
                MediaItem.Builder()
                    .setUri(uri)
                    .setMimeType(MimeTypes.APPLICATION_M3U8)
                    .build()
            )
        else {
            val httpDataSourceFactory = DefaultHttpDataSourceFactory(
                userAgent,
                null /* listener */,
                DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
                DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS,
                true,
            )
            // Wrapping the HTTP factory in DefaultDataSourceFactory also lets local file, asset
            // and content URIs play. Network URIs are still handled by the HTTP factory.
            val dataSourceFactory = DefaultDataSourceFactory(
                context, null, httpDataSourceFactory
            )
            ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                .createMediaSource(MediaItem.fromUri(uri))
        }
    }
}
