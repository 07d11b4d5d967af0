package app.repository

import app.prefs.AppDataService
import app.prefs.AppPreferences

/**
 * Local data of the app: the in-memory app data and the stored preferences.
 */
interface LocalRepository {
    fun getLocalData(): AppDataService

    fun getPrefs(): AppPreferences
}
