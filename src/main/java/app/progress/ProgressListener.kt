package app.progress

/** Download progress callback of AppUpdater.downloadApk: the percent done, or -1 while the size is unknown. */
typealias ProgressListener = (Int) -> Unit

fun ProgressListener.report(percent: Int) = this(percent)
