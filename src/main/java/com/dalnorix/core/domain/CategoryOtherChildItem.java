/*
 * Serializable child category entry in which id, name, parent, virtual and ui_style are all
 * strings. toString wraps each value in quotes, so a null field shows as 'null'.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;

public class CategoryOtherChildItem implements Serializable {
    public String id;
    public String name;
    public String parent;
    public String virtual;
    public String ui_style;

    @Override
    public String toString() {
        return "CategoryOtherChildItem{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", parent='" + parent + '\'' +
                ", virtual='" + virtual + '\'' +
                ", ui_style='" + ui_style + '\'' +
                '}';
    }
}
