/*
 * Image upload result code, with named values 0, 1 and 3, plus the stored file name.
 */
package com.velravio.api;

public class ApiResponseImageUpload {
    public static final int UPLOAD_OK = 0;
    public static final int GO_LOGIN = 1;
    public static final int IMAGE_LIMIT = 3;

    public int resultCode;
    public String fileName;
}
