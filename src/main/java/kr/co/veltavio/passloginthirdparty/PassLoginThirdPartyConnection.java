package kr.co.veltavio.passloginthirdparty;

/**
 * The PASS sign-in SDK's entry: the app sets its handler here before it starts PassLoginThirdPartyActivity,
 * and the screen hands its result to it.
 */
public class PassLoginThirdPartyConnection {
    public static PassLoginThirdPartyHandler mPassLoginHandler;
}
