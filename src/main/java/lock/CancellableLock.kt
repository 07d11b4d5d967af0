/*
 * Acquires a lock in a way that can be cancelled and reacts to thread interrupts through a
 * supplied handler.
 */
package lock

import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

class CancellableLock(lock: Lock, private val checkCancelled: Runnable, private val interruptedExceptionHandler: (InterruptedException) -> Unit) :
    DelegatingLock(lock) {
    constructor(checkCancelled: Runnable, interruptedExceptionHandler: (InterruptedException) -> Unit) : this(
        ReentrantLock(),
        checkCancelled,
        interruptedExceptionHandler,
    )

    // Polls the lock so that cancellation can be checked while waiting
    override fun lock() {
        try {
            val timeoutMillis = 50.toLong()
            val unit = TimeUnit.MILLISECONDS
            while (true) {
                if (lock.tryLock(timeoutMillis, unit)) return
                checkCancelled.run()
            }
        } catch (e: InterruptedException) {
            interruptedExceptionHandler.invoke(e)
        }
    }
}
