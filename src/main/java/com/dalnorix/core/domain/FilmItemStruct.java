/*
 * Wraps one page of film results: the overall count, the page size and the FilmItem list, which
 * prints through each item's own toString.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class FilmItemStruct implements Serializable
{
	public int film_num; //总的影片数目
	public int page_size;
	public ArrayList<FilmItem> filmList;
	@Override
	public String toString()
	{
		return "FilmItemStruct [film_num=" + film_num + ", page_size="
				+ page_size + ", filmList=" + filmList + "]";
	}
	
}
