package app.errors

import A3.G_2
import A3.p_2

import W2.o_2

import n4.E_2
import n4.l0_2

import app.errors.b_2
import app.errors.j_2
import app.errors.k_2

import x3.C_2
import x3.W_2
import x3.Y_2
import x3.Z_2
import x3.t_2
import x3.u_2
import x3.y_2

/**
 * 오류 함수(ERROR_FUNCTION)를 나타내는 함수 디스크립터.
 * 복사·빌더 요청에는 모두 자기 자신을 돌려준다.
 * */
class ErrorFunctionDescriptor(
    containingDeclaration: x3.e_2,
) : G_2(
    containingDeclaration,
    null,
    y3.g_2.u.b(),
    W3.f_2.j(b_2.ERROR_FUNCTION.b()),
    x3.b_2.a_2.DECLARATION,
    Z_2.a,
) {
    init {
        // Runs once per instance after the G_2 constructor; none of these arguments depend on the
        // containing declaration, so all instances carry the same return-type marker and OPEN
        // modality.
        N0(
            null,
            null,
            o_2.i(),
            o_2.i(),
            o_2.i(),
            k_2.d(j_2.RETURN_TYPE_FOR_FUNCTION),
            C_2.OPEN,
            t_2.e,
        )
    }

    /**
     * Returns null for every key, and the builder's s drops its value, so nothing written through
     * the builder can be read back here.
     */
    override fun <V> t(key: x3.a_2.a_3): V? = null

    /**
     * Ignores every argument, so a copy requested under a new owner or name still reports the
     * original containing declaration and name.
     */
    override fun H0(
        newOwner: x3.m_2,
        original: y_2?,
        kind: x3.b_2.a_2,
        name: W3.f_2?,
        annotations: y3.g_2,
        source: Z_2,
    ): p_2 = this

    override fun v(
        newOwner: x3.m_2,
        modality: C_2,
        visibility: u_2,
        kind: x3.b_2.a_2,
        preserveSource: Boolean
    ): Y_2 = this

    /**
     * Discards the given collection, whether it is empty or holds nulls, so no overridden
     * descriptors are ever recorded.
     */
    override fun s0(overriddenDescriptors: Collection<x3.b_2?>) {
    }

    override fun q(): y_2.a_2 =
        object : y_2.a_2 {
            override fun a(): y_2.a_2 = this

            override fun b(additionalAnnotations: y3.g_2): y_2.a_2 = this

            override fun c(parameters: List<*>): y_2.a_2 = this

            override fun d(type: E_2): y_2.a_2 = this

            override fun e(name: W3.f_2): y_2.a_2 = this

            override fun f(w: W_2?): y_2.a_2 = this

            override fun g(visibility: u_2): y_2.a_2 = this

            override fun h(substitution: l0_2): y_2.a_2 = this

            override fun i(): y_2.a_2 = this

            override fun j(w: W_2?): y_2.a_2 = this

            override fun k(): y_2.a_2 = this

            override fun l(flag: Boolean): y_2.a_2 = this

            override fun m(modality: C_2): y_2.a_2 = this

            override fun n(parameters: List<*>): y_2.a_2 = this

            override fun o(): y_2.a_2 = this

            override fun p(kind: x3.b_2.a_2): y_2.a_2 = this

            override fun q(owner: x3.m_2): y_2.a_2 = this

            override fun r(b: x3.b_2?): y_2.a_2 = this

            override fun <V> s(
                userDataKey: x3.a_2.a_3,
                value: V?,
            ): y_2.a_2 = this

            override fun t(): y_2.a_2 = this

            // Ends the chain in the receiver itself, so q().e(name).m(modality).build() yields an
            // object identical to the original with none of the requested changes applied.
            override fun build(): Y_2 = this@ErrorFunctionDescriptor
        }

    override val isSuspend: Boolean
        get() = false
}
