package storage

import android.content.Context
import java.io.File

/**
 * DataStore file with the given name under the app's `datastore/` files directory.
 */
fun Context.dataStoreFile(fileName: String): File =
    File(applicationContext.filesDir, "datastore/$fileName")
