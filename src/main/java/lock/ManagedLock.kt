package lock

/** A lock that the storage code takes and releases; DelegatingLock hands both on to a java.util.concurrent Lock. */
interface ManagedLock {
    fun lock()

    fun unlock()
}
