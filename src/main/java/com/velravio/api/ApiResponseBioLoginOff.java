/*
 * Result of turning biometric login off; it holds only an integer result.
 */
package com.velravio.api;

public class ApiResponseBioLoginOff {

    public int result;

}
