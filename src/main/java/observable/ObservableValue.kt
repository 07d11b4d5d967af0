/*
 * Backs a Kotlin delegated property with one untyped value; each write asks the subclass's
 * beforeChange first and, only if it returns true, stores the value and then calls afterChange
 * with the old and new values.
 */
package observable

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

abstract class ObservableValue(initialValue: Any?) : ReadWriteProperty<Any?, Any?> {
    private var value: Any? = initialValue

    override fun getValue(thisRef: Any?, property: KProperty<*>): Any? {
        return value
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: Any?) {
        val oldValue = this.value
        val newValue = value
        // A false result drops the write: the stored value stays and afterChange is not called.
        if (!beforeChange(property, oldValue, newValue)) {
            return
        }
        this.value = value

        afterChange(property, oldValue, newValue)
    }

    protected abstract fun beforeChange(property: KProperty<*>, oldValue: Any?, newValue: Any?): Boolean

    protected open fun afterChange(property: KProperty<*>, oldValue: Any?, newValue: Any?) { }

    override fun toString(): String = "ObservableProperty(value=$value)"
}
