/*
 * Profile lookup response: a result code, a message and the profile object.
 */
package com.velravio.api;

public class ApiResponseEasyLoginInfo {

    public String resultcode;
    public String message;

    public Profile response;

    /**
     * Nested under response; every field, age included, is a string.
     */
    public class Profile {
        public String profile_image;
        public String name;
        public String email;
        public String age;
        public String id;
        public String nickname;
        public String gender;
        public String birthday;
    }


}
