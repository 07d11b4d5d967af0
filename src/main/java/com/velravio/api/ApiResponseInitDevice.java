/*
 * Response to device registration, with status, result code, messages and an event-push flag.
 */
package com.velravio.api;

public class ApiResponseInitDevice {
    public static final int INIT_OK = 0;

    public int status;
    public int resultCode;
    public String resultMsg;
    public String eventPushYnDateMsg;

    public int EVENT_PUSH_YN;
}
