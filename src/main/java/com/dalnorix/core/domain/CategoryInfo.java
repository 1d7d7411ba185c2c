/*
 * Serializable category listing for one package. cList stays null until it is filled, and toString
 * then prints it as null.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 包id
     */
    public String package_id;
    /**
     * 分类列表
     */
    public ArrayList<CategoryItem> cList;

    @Override
    public String toString() {
        return "CategoryInfo [package_id=" + package_id + ", cList=" + cList + "]";
    }
}
