/*
 * Plain holder for a name, an id and three image strings, img_v, img_h and img_s. toString quotes
 * each value.
 */
package com.dalnorix.core.domain;

public class CpItem {
    public String name;
    public String id;
    public String img_v;
    public String img_h;
    public String img_s;

    @Override
    public String toString() {
        return "CpItem{" +
                "name='" + name + '\'' +
                ", id='" + id + '\'' +
                ", img_v='" + img_v + '\'' +
                ", img_h='" + img_h + '\'' +
                ", img_s='" + img_s + '\'' +
                '}';
    }
}
