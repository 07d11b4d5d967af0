/*
 * A LazyValue built from the given compute function whose isEmpty is always false.
 */
package lazy

import lock.StorageManager

class ComputedValue<out T>(storageManager: StorageManager, compute: () -> T) : LazyValue<T>(storageManager, compute) {
    override val isEmpty: Boolean
        get() = false
}
