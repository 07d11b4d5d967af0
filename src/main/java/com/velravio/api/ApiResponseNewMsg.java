/*
 * New-message response holding newYn, with NEW_MASAGE holding "Y".
 */
package com.velravio.api;

public class ApiResponseNewMsg {
    public static final String NEW_MASAGE = "Y";

    public String newYn;
}
