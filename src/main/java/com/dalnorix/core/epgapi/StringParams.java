/*
 * One string query parameter. It renders itself as URL text for GET requests and, through getBody,
 * as a multipart part.
 */
package com.dalnorix.core.epgapi;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.StringBody;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;

/**
 * One request parameter: toString gives "&name=value" with the value URL-encoded, "&name=" when unset.
 */
public class StringParams {
    private String name;
    private String value;

    public StringParams(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    /**
     * The value as a multipart part (SendPostService).
     */
    public ContentBody getBody() {
        // A null value becomes an empty UTF-8 text/plain part, so the field is still sent.
        return new StringBody(value == null ? "" : value, ContentType.create("text/plain", Charset.forName("UTF-8")));
    }

    @Override
    public String toString() {
        String v = "";
        if (value != null) {
            try {
                // Form encoding: "a b&c" becomes "a+b%26c", so spaces and ampersands cannot break
                // the query.
                v = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always present in Java, so this raw fallback is not expected to run.
                v = value;
            }
        }
        return "&" + name + "=" + v;
    }
}
