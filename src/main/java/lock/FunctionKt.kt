/*
 * Lets SupplierFunction and ThunkFunction act as property delegates, with every read calling
 * invoke again.
 */
package lock

import kotlin.reflect.KProperty

operator fun SupplierFunction.getValue(thisRef: Any?, p: KProperty<*>): Any? = invoke()

operator fun ThunkFunction.getValue(thisRef: Any?, p: KProperty<*>): Any? = invoke()
