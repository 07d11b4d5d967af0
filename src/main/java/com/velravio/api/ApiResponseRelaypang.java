/*
 * checkNeedPopup holds only for login 1 and sucess 0; sucess starts at 0, so when it stays unset,
 * login decides alone.
 */
package com.velravio.api;

public class ApiResponseRelaypang {

    public static final int LOGGED_IN = 1;

    public static final int RELAYPANG_ING = 0;


    public int sucess = 0;
    public int login = 0;

    public boolean checkNeedPopup() {
        return ( login == LOGGED_IN && sucess == RELAYPANG_ING );
    }
}
