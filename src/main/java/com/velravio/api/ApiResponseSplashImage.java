/*
 * Splash image details returned by the server: name, size and path.
 */
package com.velravio.api;

public class ApiResponseSplashImage {
    public String img;
    public int size;
    public String path;
}
