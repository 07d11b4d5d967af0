/*
 * Wraps a ClassDescriptor as a type provider whose type is the descriptor's default type. Equality
 * and hashing use only the wrapped descriptor, so wrappers with different originals still compare
 * equal. When no original is given, root points to the wrapper itself.
 */
package descriptors

import core.ClassDescriptor
import types.SimpleType

open class ClassDescriptorType(
    private val classDescriptor: ClassDescriptor,
    original: ClassDescriptorType?
) : TypeProvider, ClassDescriptorProvider {
    private val root: ClassDescriptorType? = original ?: this
    private val descriptor: ClassDescriptor = classDescriptor

    override fun getType(): SimpleType {
        return classDescriptor.defaultType
    }

    override fun equals(obj: Any?): Boolean {
        return classDescriptor == (obj as? ClassDescriptorType)?.classDescriptor
    }

    override fun hashCode(): Int {
        return classDescriptor.hashCode()
    }

    final override fun getClassDescriptor(): ClassDescriptor {
        return classDescriptor
    }

    override fun toString(): String {
        return "Class{" + getType() + "}"
    }
}
