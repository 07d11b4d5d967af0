/*
 * Adapts a plain function into a LiveData Observer whose equality and hash code follow the wrapped
 * function, so two observers built from the same function compare as equal.
 */
package com.velravio.presentation

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * 함수 타입을 감싸는 LiveData 옵저버.
 * 같은 함수를 감싼 옵저버끼리는 동등하게 비교된다.
 */
internal class FunctionObserver(
    private val function: (Any?) -> Unit,
) : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: Any?) = function(value)

    override fun equals(other: Any?): Boolean =
        other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
