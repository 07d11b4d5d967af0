/*
 * Android creates content providers before Application.onCreate. So this provider fills
 * IxmeRioCommon's shared context and guest uid before other SDK code runs, and that state depends
 * on the provider being created first.
 */
package cloud.ixmerio.sdk.common.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import androidx.annotation.Keep
import cloud.ixmerio.sdk.common.IxmeRioCommon
import cloud.ixmerio.sdk.common.utils.IxmeRioPreferencesUtilImpl

/**
 * Stores the application context and the guest uid at startup.
 * Data operations are not supported.
 */
@Keep
class IxmeRioAuthProvider :
    ContentProvider() {
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String?>?): Int {
        TODO("Not yet implemented")
    }

    override fun getType(uri: Uri): String? {
        TODO("Not yet implemented")
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        TODO("Not yet implemented")
    }

    /**
     * The guest uid is read from preferences with this same context. With a null context nothing
     * is stored. True is returned either way, so creation never reports failure.
     */
    override fun onCreate(): Boolean {
        context?.let {
            IxmeRioCommon.atomicContext.set(it)
            IxmeRioCommon.setGuestUid(IxmeRioPreferencesUtilImpl(it).getGuestUid())
        } ?: return true
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<String?>?,
        selection: String?,
        selectionArgs: Array<String?>?,
        sortOrder: String?
    ): Cursor? {
        TODO("Not yet implemented")
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String?>?
    ): Int {
        TODO("Not yet implemented")
    }
}
