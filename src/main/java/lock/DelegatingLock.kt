/*
 * Forwards lock and unlock to the wrapped Lock, which is a new ReentrantLock by default.
 * Subclasses reach that lock through the protected field.
 */
package lock

import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

open class DelegatingLock @JvmOverloads constructor(protected val lock: Lock = ReentrantLock()) : ManagedLock {
    override fun lock() {
        lock.lock()
    }

    override fun unlock() {
        lock.unlock()
    }
}
