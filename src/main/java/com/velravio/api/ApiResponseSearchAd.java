/*
 * Text and link of the search advertisement message.
 */
package com.velravio.api;

public class ApiResponseSearchAd {
    public String textContents;
    public String linkUrl;
}
