package com.velravio.common.extension

import kotlin.reflect.KClass

/**
 * Collects the object instances of all final subclasses of this sealed class,
 * descending into nested sealed subclasses.
 */
val KClass<*>.sealedChildClasses: List<Any> get() {
    val classList = ArrayList<Any>()
    sealedSubclasses.forEach {
        if (it.isSealed) {
            classList.addAll(it.sealedChildClasses)
        } else if (it.isFinal) {
            // Only final leaf objects are collected. Final classes that are not objects have a
            // null objectInstance and are skipped.
            val instance = it.objectInstance
            if (instance != null) {
                classList.add(instance)
            }
        }
    }
    return classList
}
