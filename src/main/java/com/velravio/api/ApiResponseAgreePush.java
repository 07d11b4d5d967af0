/*
 * Response to the push-consent request: a numeric result code and its message.
 */
package com.velravio.api;

public class ApiResponseAgreePush {
    public int resultCode;
    public String resultMsg;
}
