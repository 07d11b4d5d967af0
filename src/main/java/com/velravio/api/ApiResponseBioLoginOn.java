/*
 * Result of turning biometric login on: the returned auth key, a message and an integer result.
 */
package com.velravio.api;

public class ApiResponseBioLoginOn {

    public String auth_key;
    public String msg;
    public int result;
}
