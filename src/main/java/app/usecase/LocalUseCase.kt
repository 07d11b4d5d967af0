package app.usecase

import app.prefs.AppDataService
import app.prefs.AppPreferences
import app.repository.LocalRepository

/**
 * What the view models read and write locally, over one LocalRepository.
 */
class LocalUseCase(private val localRepository: LocalRepository) {
    fun getLocalData(): AppDataService = localRepository.getLocalData()

    fun getPrefs(): AppPreferences = localRepository.getPrefs()
}
