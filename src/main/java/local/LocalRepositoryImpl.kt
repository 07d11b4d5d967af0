/*
 * Hands out the local data service and the preferences it was built with, returning the same two
 * instances on every call instead of creating new ones.
 */
package local

import app.prefs.AppDataService
import app.prefs.AppPreferences
import app.repository.LocalRepository

class LocalRepositoryImpl(
    private val appDataService: AppDataService,
    private val preferenceService: AppPreferences
) : LocalRepository {
    override fun getLocalData(): AppDataService = appDataService

    override fun getPrefs(): AppPreferences = preferenceService
}
