/*
 * Attaches a public declaration descriptor and an optional context name to a receiver type held by
 * TypeContextBase. Its toString shows only the descriptor.
 */
package descriptors

import core.DeclarationDescriptor
import names.Name
import types.KotlinType

class DeclarationTypeContext(
    val declarationDescriptor: DeclarationDescriptor,
    receiverType: KotlinType,
    private val context: Name?,
    original: TypeProvider?
) : TypeContextBase(receiverType, original), ContextProvider {
    override fun getContext(): Name? {
        return context
    }

    override fun toString(): String {
        return "Cxt { $declarationDescriptor }"
    }
}
