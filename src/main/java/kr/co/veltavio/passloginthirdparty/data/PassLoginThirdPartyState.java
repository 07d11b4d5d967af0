/*
 * Three readiness stages: needs init, needs login, or OK.
 */
package kr.co.veltavio.passloginthirdparty.data;

public enum PassLoginThirdPartyState {

    NEED_INIT,
    NEED_LOGIN,
    OK;
}
