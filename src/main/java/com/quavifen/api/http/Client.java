/*
 * Sends one HTTP request through HttpURLConnection and returns the response body as a string. An
 * instance collects a URL, headers, parameters and a timeout, and its execute() hands them to the
 * static execute. For GET the static execute merges the parameters into the query string; for POST
 * it writes them as a form body. The static execute(String) is a shortcut for a plain GET with no
 * headers, no parameters and no timeout. The header and parameter lists keep at most one entry per
 * name, because each add first removes an existing entry with that name.
 */
package com.quavifen.api.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class Client {

    public Client() {
        heads_ = new ArrayList<NameValuePair>();
        params_ = new ArrayList<NameValuePair>();
    }

    /**
     * An empty key is ignored. An existing header with the same name is replaced, and the new pair
     * goes to the end of the list.
     */
    public void addHead(String _key, String _val) {
        if (_key.length() < 1) return;
        removeHead(_key);
        heads_.add(new BasicNameValuePair(_key, _val));
    }
    public void addParam(String _key, String _val) {
        if (_key.length() < 1) return;
        removeParam(_key);
        params_.add(new BasicNameValuePair(_key, _val));
    }
    /**
     * Resets the request for reuse. The URL object is emptied in place rather than dropped, and
     * the port keeps its current value.
     */
    public void clear() {
        if (url_ != null) url_.clear();
        method_ = Method.GET;
        if (heads_ != null) heads_.clear();
        if (params_ != null) params_.clear();
        timeout_ = -1;
        response_ = "";
    }
    /**
     * The result is stored so that getResponse can return it later. An empty body comes back as
     * null, and getResponse then throws.
     */
    public String execute() throws Exception {
        response_ = Client.execute(url_.toString(), method_, heads_, params_, timeout_, port_);
        return response_;
    }
    public int getPort() {
        return port_;
    }
    public String getResponse() throws IOException {
        if (response_ == null) throw new IOException("There's no response");
        return response_;
    }
    public int getTimeout() {
        return timeout_;
    }

    public URL getURL() {
        return url_;
    }
    public void removeHead(String _key) {
        if (_key.length() < 1) return;
        // Stops at the first match, which is enough because addHead never leaves two entries with
        // the same name.
        for (int i=0; i<heads_.size(); i++) {
            if (_key.equals(heads_.get(i).getName())) {
                heads_.remove(i);
                break;
            }
        }
    }

    public void removeParam(String _key) {
        if (_key.length() < 1) return;
        for (int i=0; i<params_.size(); i++) {
            if (_key.equals(params_.get(i).getName())) {
                params_.remove(i);
                break;
            }
        }
    }
    public void setPort(int _sock) {
        port_ = _sock;
    }

    public void setTimeout(int _timeout) {
        timeout_ = _timeout;
    }
    public void setURL(URL _url) {
        url_ = _url;
    }
    public static String execute(String _url) throws Exception {
        return Client.execute(_url, Method.GET, null, null, -1, 0);
    }
    public void setURL(String _url) throws MalformedURLException {
        URL url = new URL(_url);
        url_ = url;
    }
    /**
     * GET merges _params into the query string and POST sends them as the form body. Any other
     * method than GET or POST leaves send_method empty, which setRequestMethod does not accept.
     */
    public static String execute(String URL, Method _method, List<NameValuePair> _heads, List<NameValuePair> _params, int _timeout, int _port) throws Exception {

        connectiontimeoutFlag = false;
        connKill = false;
        String send_method;
        String response;
        long start_time;
        start_time = System.currentTimeMillis() / 1000;
        System.out.println("start time :: " + start_time);

        if(_method == Method.POST)		  send_method = "POST";
        else if(_method == Method.GET)	  {
            URL = GetParamMerge(URL, _params);
            send_method = "GET";
        }
        else							  send_method = "";

        java.net.URL url = new java.net.URL(URL);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();

        // The timeout is given in seconds, so 5 becomes 5000 ms. The default of -1 becomes -1000
        // and stays negative.
        _timeout *= 1000;

        // a negative timeout means "not set"; HttpURLConnection rejects negative values
        if (_timeout >= 0) {
            conn.setReadTimeout(_timeout);
            conn.setConnectTimeout(_timeout);
        }
        conn.setRequestMethod(send_method);
        conn.setDoOutput(_method == Method.POST);
        conn.setDoInput(true);
        conn.setRequestProperty("Accept-Charset", "UTF-8");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        if (_heads != null) {
            for (NameValuePair head : _heads) conn.setRequestProperty(head.getName(), head.getValue());
        }
        if (_method == Method.POST && _params != null) {
            OutputStream os = conn.getOutputStream();
            // Parameters are URL-encoded as name=value pairs joined by '&', for example
            // a=1&b=x%20y.
            os.write(URLEncodedUtils.format(_params, "utf-8").getBytes("UTF-8"));
            os.close();
        }

        InputStream is = null;
        BufferedReader reader = null;
        try {
        is = conn.getInputStream();

        StringBuilder builder = new StringBuilder();
        reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        String line;
        // readLine drops line breaks, so a body of "a\nb" comes back as "ab".
        while ((line = reader.readLine()) != null) {
            builder.append(line);
        }
        response = builder.toString();
        } finally {
            // Closing the reader also closes the stream it wraps, so the stream is closed directly
            // only when the reader was never created.
            if (reader != null) reader.close();
            else if (is != null) is.close();
            conn.disconnect();
        }

        if (response.isEmpty())
            return null;

        return response;
    }

    public static String GetParamMerge(String _uri, List <NameValuePair> _params) {

        String rv = _uri;

        // The do/while(false) lets each check break out and return the URI unchanged.
        do {
            if (_params == null || _params.size() < 1) break;
            String body = URLEncodedUtils.format(_params, "utf-8");
            if (body.length() <= 1) break;
            if (_uri.indexOf('?') < 0) rv += "?";
            else if (!_uri.endsWith("?") && !_uri.endsWith("&")) rv += "&";
            rv += body;
        } while(false);

        return rv;
    }

    private static boolean connKill = false;
    private static boolean connectiontimeoutFlag= false;
    private static int timer=0;

    private URL url_ = null;
    private Method method_ = Method.GET;
    private List<NameValuePair>	heads_ = null;
    private List<NameValuePair>	params_ = null;
    private int		timeout_ = -1;
    private int		port_ = 80;
    private String	response_ = "";
}
