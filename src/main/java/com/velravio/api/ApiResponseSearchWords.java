/*
 * Best search words response; getSearchBestWords gives a new, unstored empty list when contents is
 * null.
 */
package com.velravio.api;

import java.util.ArrayList;

public class ApiResponseSearchWords {

    public String returnCode;
    public String returnMsg;
    public ArrayList<String> contents;

    public ArrayList<String> getSearchBestWords() {
        if (this.contents == null) return new ArrayList<>();
        return contents;
    }
}
