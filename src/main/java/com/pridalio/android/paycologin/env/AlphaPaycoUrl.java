package com.pridalio.android.paycologin.env;

/**
 * Stand-in for the sign-in service's ALPHA hosts, which the tree does not hold: both name this machine,
 * where no sign-in server answers, so the SDK's own error paths run.
 */
class AlphaPaycoUrl extends PaycoUrl {
    @Override
    String getApiGatewayHost() {
        return "127.0.0.1";
    }

    @Override
    String getPaycoServerHost() {
        return "127.0.0.1";
    }
}
