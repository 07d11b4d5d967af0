/*
 * Login-check response carrying the login state and profile fields.
 */
package com.velravio.api;

public class ApiResponseLoginStatus {
    public static final int LOGGED_IN = 0;
    public static final String NEW_MASAGE = "Y";

    public boolean isLogin;
    public int resultCode;
    public String resultMsg;
    public String newYn;
    public String mem_id;
    public String cust_no;
    public String sex;
    public String birthday;
    public String wtGoal;
    public String membNo;
    public int userAge;


    /**
     * Lets a response be built from a result code alone; the other fields keep false, 0 or null.
     */
    public ApiResponseLoginStatus(int resultCode) {
        this.resultCode = resultCode;
    }

}
