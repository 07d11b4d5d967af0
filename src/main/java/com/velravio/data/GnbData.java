/*
 * Holds one entry's index, title, main text and hash tag, set once by the constructor and read
 * through getters. The fields have package access, so code in the same package can still change
 * them directly.
 */
package com.velravio.data;

public class GnbData {

    int index;
    String title;
    String main;
    String hashTag;
    String areaCode;

    public GnbData(int idx, String title, String main, String hashTag){
        index = idx;
        this.title = title;
        this.main = main;
        this.hashTag = hashTag;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public String getMain(){
        return main;
    }

    public String getAreaCode(){
        return areaCode;
    }

    public String getHashTag(){
        return hashTag;
    }
}
