package app.ui2

/** Live speed of a speed-test phase, in Mb/s (ProgressCallback). */
typealias SpeedProgressListener = (Double) -> Unit

fun SpeedProgressListener.onProgress(mbps: Double) = this(mbps)
