package com.supercell.brawlstars.data;

/**
 * An HTTP answer: status code, body text and the OkHttp response (its body already read).
 */
public class Response {

    public int code;
    public String body;
    /**
     * Its body is already consumed and cannot be read again; use body.
     */
    public okhttp3.Response response;
}
