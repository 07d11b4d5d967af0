package app.prefs

/**
 * App data that lives as long as the process: values the screens hand to each other without
 * storing them.
 */
class AppDataService {
    private var quavifenCompleted = false

    fun setQuavifenCompleted(value: Boolean) {
        quavifenCompleted = value
    }

    fun isQuavifenCompleted(): Boolean = quavifenCompleted
}
