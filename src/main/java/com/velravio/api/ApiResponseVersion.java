/*
 * Version-check response: result code, version strings, force-update flags and two comp-check
 * flags.
 */
package com.velravio.api;

public class ApiResponseVersion {
    public static final int GET_VERSION_SUCCESS = 0;


    public boolean isForceUpdate;
    public int resultCode;
    public String version;
    public String last_version;
    public String force_yn;

    public boolean compCheck;
    public boolean compCheckForce;


}
