/*
 * Serializable middle level of the category tree: an id and a name over a list of
 * CategoryOtherChildItem entries, which toString prints through the list's own toString.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryOtherItem implements Serializable {


    public String id;
    public String name;
    public ArrayList<CategoryOtherChildItem> cList;

    @Override
    public String toString() {
        return "CategoryOtherItem{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", cList=" + cList +
                '}';
    }
}
