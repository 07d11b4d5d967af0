package com.pridalio.android.paycologin.auth;

/**
 * What the sign-in web view screen is opened for.
 */
public enum AuthActionType {
    LOGIN, JOIN, SERVICE_AGREEMENT
}
