package com.pridalio.android.paycologin.env;

/**
 * Stand-in for the sign-in service's DEMO hosts, which the tree does not hold: both are the sign-in stand-in
 * server (stubs/server/payco_server.py) under a name that resolves nowhere, which this machine reaches through
 * the server as its https proxy (the host's settings https.proxyHost and https.proxyPort).
 */
class DemoPaycoUrl extends PaycoUrl {
    @Override
    String getApiGatewayHost() {
        return "payco.invalid";
    }

    @Override
    String getPaycoServerHost() {
        return "payco.invalid";
    }
}
