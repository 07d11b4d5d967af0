/*
 * Result of a biometric login call, with the returned auth and session keys.
 */
package com.velravio.api;

public class ApiResponseBioLogin {

    public int result;

    public String authKey;
    public String sessionKey;
}
