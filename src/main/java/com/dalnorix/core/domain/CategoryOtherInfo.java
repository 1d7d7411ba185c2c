/*
 * Serializable package-level category record with a name, three image strings and one nested
 * CategoryOtherItem, which in turn holds the child list. toString includes the nested item's own
 * toString, so printing one record prints the whole tree beneath it.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;

public class CategoryOtherInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String package_id;
    public String name;
    public String img;
    public String img1;
    public String img2;
    public CategoryOtherItem categoryOtherItem;

    @Override
    public String toString() {
        return "CategoryOtherInfo{" +
                "package_id='" + package_id + '\'' +
                ", name='" + name + '\'' +
                ", img='" + img + '\'' +
                ", img1='" + img1 + '\'' +
                ", img2='" + img2 + '\'' +
                ", categoryOtherItem=" + categoryOtherItem +
                '}';
    }
}
