package app.usecase

import app.application.AppState
import app.prefs.AppDataService
import app.prefs.AppPreferences
import app.repository.LocalRepository

/**
 * What the view models read and write locally, over one LocalRepository.
 */
class LocalUseCase(private val localRepository: LocalRepository) {
    fun getLocalData(): AppDataService = localRepository.getLocalData()

    fun getPrefs(): AppPreferences = localRepository.getPrefs()

    fun getPreference(): AppPreferences = getPrefs()

    val prefs: AppPreferences
        @JvmName("prefs") get() = getPrefs()

    /** The member's login as the screens check it before a members-only page. */
    val account = Account()

    class Account {
        fun checkLogin(): Boolean = AppState.instance().isLoggedIn()
    }
}
