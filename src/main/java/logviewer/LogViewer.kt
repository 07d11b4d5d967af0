package logviewer

/**
 * Where IxmeRio.log sends its debug lines, once the host sets one through IxmeRio.setLogViewer.
 */
interface LogViewer {
    fun log(category: LogCategory, message: String)
}
