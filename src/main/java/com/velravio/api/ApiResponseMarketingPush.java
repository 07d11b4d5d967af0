/*
 * Marketing-push state; checkNeedPopup is true only when both login and target equal 1.
 */
package com.velravio.api;

public class ApiResponseMarketingPush {

    public static final int LOGGED_IN = 1;
    public static final int PUSH = 1;

    public int login = 0;
    public int target = 0;

    public boolean checkNeedPopup() {
        return (login == LOGGED_IN && target == PUSH);
    }

}
