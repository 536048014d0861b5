package app.ui2

import android.graphics.Bitmap

/**
 * Result of ImageLoader.downloadImage, handed on as the BitmapResult that DispatchTask kind 6
 * reads: the bitmap, or null with isHardFailure (404/410 or an undecodable file) telling that the
 * URL goes to the negative cache.
 */
class DownloadResult(bitmap: Bitmap?, isHardFailure: Boolean) : BitmapResult(bitmap, isHardFailure)
