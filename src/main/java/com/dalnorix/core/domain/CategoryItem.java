package com.dalnorix.core.domain;

import java.io.Serializable;

/**
 * An entry of CategoryInfo.cList.
 */
public class CategoryItem implements Serializable {
	private static final long serialVersionUID = 1L;
}
