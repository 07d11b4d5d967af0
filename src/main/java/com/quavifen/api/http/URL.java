/*
 * Holds a URL as separate protocol, host, port, path and query fields, which can be edited one at
 * a time and joined back into a string. The string constructor parses with java.net.URL. toString
 * rebuilds the text and leaves out the port when it is the default for http or https. The static
 * make methods build an instance without a query.
 */
package com.quavifen.api.http;

import com.quavifen.api.Property;

import java.net.MalformedURLException;

public class URL implements Cloneable {

    private String protocol_ = "";
    private String host_ = "";
    private int port_ = -1;
    private String path_ = "";
    private String query_ = "";

    public URL() {
    }

    public URL(String url) throws MalformedURLException {
        java.net.URL rv = new java.net.URL(url);
        setProtocol(rv.getProtocol());
        setHost(rv.getHost());
        setPath(rv.getPath());
        // java.net.URL gives null when there is no query and -1 when there is no port, and
        // toString treats both as absent.
        setQuery(rv.getQuery());
        setPort(rv.getPort());
    }

    public void clear() {
        protocol_ = "";
        host_ = "";
        port_ = -1;
        path_ = "";
        query_ = "";
    }

    public String getHost() {

        return host_;
    }

    public String getPath() {

        return path_;
    }

    public int getPort() {

        return port_;
    }

    public String getProtocol() {

        return protocol_;
    }

    public String getQuery() {

        return query_;

    }

    public void setHost(String _host) {

        host_ = _host;
    }

    public void setPath(String _path) {

        path_ = _path;
    }

    public void setPort(int _port) {

        port_ = _port;
    }

    public void setProtocol(String _protocol) {

        protocol_ = _protocol;
    }

    public void setQuery(String _query) {

        query_ = _query;
    }

    @Override
    public String toString() {
        String rv = new String();

        do {
            if (protocol_ != null && protocol_.length() > 0) rv += protocol_ + "://";
            if (host_ != null && host_.length() > 0) rv += host_;
            if (port_ > 0) {
                if (protocol_.equals("http")) {
                    if (port_ != 80) rv += ":" + port_;
                } else if (protocol_.equals("https")) {
                    if (port_ != 443) rv += ":" + port_;
                } else rv += ":" + port_;
            }

            if (path_ == null || !path_.startsWith("/")) rv += "/";

            if (path_ != null && path_.length() > 0) rv += path_;
            if (query_ != null && query_.length() > 0) rv += "?" + query_;

        } while (false);

        return rv;
    }

    @Override
    public URL clone() {
        URL rv = null;

        try {
            // super.clone already copies all five fields, and the setters assign the same values
            // again.
            rv = (URL) super.clone();
            rv.setProtocol(protocol_);
            rv.setHost(host_);
            rv.setPort(port_);
            rv.setPath(path_);
            rv.setQuery(query_);
        } catch (CloneNotSupportedException e) {
            return null;
        }


        return rv;

    }

    public static URL make(String _protocol, String _host, int _port, String _path) {
        URL rv = new URL();
        rv.setProtocol(_protocol);
        rv.setHost(_host);
        rv.setPort(_port);
        rv.setPath(_path);
        return rv;
    }
    public static URL make(Property _prop) {
        // The property's getQuery value is passed as the path argument.
        return make(_prop.getProtocol(), _prop.getHost(), _prop.getPort(), _prop.getQuery());
    }

}
