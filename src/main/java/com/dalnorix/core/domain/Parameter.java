/*
 * A key/value pair of Strings, used as the element type of N1_A_RootInfos.parameters; either side
 * may be null.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;

public class Parameter implements Serializable {
    public String key;
    public String value;

    @Override
    public String toString() {
        return "Parameter{" +
                "key='" + key + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
