package app.module

import lock.LockStorage
import lock.StorageManager

/**
 * A container class that implements the [SamWithReceiverProvider] interface.
 *
 * @param storageManager The storage manager used for managing the lock storage.
 * @property samWithReceiverResolvers The iterable collection of resolvers for SAM-with-receiver types.
 * @constructor Creates a [SamWithReceiverContainer] instance with the provided storage manager and resolvers.
 */
class SamWithReceiverContainer constructor(
    storageManager: StorageManager, private val samWithReceiverResolvers: Iterable<*>
) : SamWithReceiverProvider {
    /**
     * Each container gets its own lock storage from the given manager, created once at
     * construction.
     */
    private val storage: LockStorage =
        storageManager.createLockStorage()
}
