/*
 * Attaches a class descriptor and an optional context name to a receiver type held by
 * TypeContextBase. toString shows that type followed by the descriptor.
 */
package descriptors

import core.ClassDescriptor
import names.Name
import types.KotlinType

class ClassTypeContext(
    private val classDescriptor: ClassDescriptor,
    receiverType: KotlinType,
    private val context: Name?,
    original: TypeProvider?
) : TypeContextBase(receiverType, original), ContextProvider {
    override fun getContext(): Name? {
        return context
    }

    override fun toString(): String {
        return getType().toString() + ": Ctx { " + classDescriptor + " }"
    }
}
