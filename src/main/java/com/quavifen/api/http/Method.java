package com.quavifen.api.http;

/** The request methods Client sends. */
public enum Method {
    GET, POST
}
