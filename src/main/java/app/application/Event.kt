package app.application

/**
 * 한 번만 소비되는 이벤트 값
 */
open class Event<out T>(private val content: T) {
    var hasBeenHandled = false
        private set

    /** The content the first time; null once it has been handled. */
    fun getIfNotHandled(): T? = if (hasBeenHandled) null else {
        hasBeenHandled = true
        content
    }
}
