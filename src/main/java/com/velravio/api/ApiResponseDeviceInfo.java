/*
 * Per-device push settings returned by the server, with every field kept as text.
 */
package com.velravio.api;

public class ApiResponseDeviceInfo {
    public String ORDER_PUSH_YN;
    public String LATE_PUSH_YN;
    public String EVENT_PUSH_YN;
    public String NOT_PUSH_START_TIME;
    public String NOT_PUSH_END_TIME;

}
