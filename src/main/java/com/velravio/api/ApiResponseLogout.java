/*
 * Logout response: a result code, with LOGOUT_SUCCESS naming 0, and a message.
 */
package com.velravio.api;

public class ApiResponseLogout {
    public static final int LOGOUT_SUCCESS = 0;

    public int resultCode;
    public String resultMsg;
}
