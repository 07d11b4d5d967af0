package loading

/** Whether the screen's loading progress is showing (popups wait until it is done). */
object LoadingManager {
    private var showing = false

    fun setShowing(value: Boolean) {
        showing = value
    }

    fun isShowing(): Boolean = showing
}
