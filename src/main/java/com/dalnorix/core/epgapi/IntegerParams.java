/*
 * One integer query parameter, rendered when the owning Api builds its URL.
 */
package com.dalnorix.core.epgapi;

/**
 * One integer request parameter: toString gives "&name=value".
 */
public class IntegerParams {
    private String name;
    /**
     * Defaults to 0, so an unset parameter prints "&name=0", never an empty value.
     */
    private int value;

    public IntegerParams(String name) {
        this.name = name;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "&" + name + "=" + value;
    }
}
