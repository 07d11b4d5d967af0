/*
 * Result of the web-to-app login check, holding only an integer.
 */
package com.velravio.api;

public class ApiResponseWebToAppLogin {

    public int result;

}
