/*
 * An ordered, chainable set of string parameters that NetManager merges and encodes into a query
 * string or form body. merge and toMap return new objects, so they never change the Params they
 * came from.
 */
package com.renrafen.lib.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters, kept in the order they were put.
 */
public class Params {

    /**
     * A LinkedHashMap keeps put order, so encode writes keys in the order they were first put.
     * Putting a key again changes its value but not its place.
     */
    private final Map<String, String> values = new LinkedHashMap<>();

    public static Params create(String key, String value) {
        Params params = new Params();
        params.put(key, value);
        return params;
    }

    /**
     * A null map gives empty parameters.
     */
    public static Params create(Map<String, String> map) {
        Params params = new Params();
        if (map != null) {
            params.values.putAll(map);
        }
        return params;
    }

    public Params put(String key, String value) {
        // Returns this so calls chain, as in Params.create("a", "1").put("b", "2").
        values.put(key, value);
        return this;
    }

    /**
     * The same key in both keeps the value of other.
     */
    public Params merge(Params other) {
        // Copies this object's values first, then lays other's over them. With a=1, b=2 here and
        // b=3, c=4 in other, the result is a=1, b=3, c=4, in that order.
        Params params = create(values);
        if (other != null) {
            params.values.putAll(other.values);
        }
        return params;
    }

    public Map<String, String> toMap() {
        // A copy, so changes to the returned map don't reach these params.
        return new LinkedHashMap<>(values);
    }

    /**
     * "k1=v1&k2=v2" with both sides URL-encoded as UTF-8; a null value is sent as empty.
     */
    public String encode() {
        StringBuilder builder = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                // URLEncoder form-encodes, so a space becomes + and & becomes %26; key q with
                // value "a b&c" gives q=a+b%26c.
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java runtime supports UTF-8, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }
}
