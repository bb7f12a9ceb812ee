/*
 * Maps a category key to its display name by position. The two arrays are parallel, so the name at
 * index i of POINTCATEGORIESNAME belongs to the key at index i of POINTCATEGORIES.
 */
package com.albevan.apimanager;

public class PointCategories {
	
	public static String [] POINTCATEGORIES = 
		{"\u00bf\u00ab\u2014","\u00c3\u00d3\u00c8\u00cd\u2021","\u2014\u201c\u0152","\u00ff\u00cb\u00cc\u00d3\u00cf\u00d3\u00cc\u00da\u2021\u00ca","\u00bf\u201a\u00da\u00d3\u00d2\u00da\u00d3\u02c7\u00cc\u00cd\u00cb"};
	
	public static String [] POINTCATEGORIESNAME = 
			{"\u00bf\u00ab\u2014/\u00bf\u221a\u203a\u2014","\u00bf\u201a\u00da\u00d3\u00cf\u00d3\u00c8\u00cd\u2021","\u00bf\u201a\u00da\u00d3\u00d2\u00c2\uf8ff\u201a\u00cb\u00d2","\u00ff\u00cb\u00cc\u00d3\u00cf\u00d3\u00cc\u00da\u2021\u00ca","\u2014\u00da\u00d3\u02c7\u00cc\u00cd\u00cb"};
	
	/**
	 * Scans the keys in order and returns the name at the first match. Returns an empty string
	 * when nothing matches; a null category throws NullPointerException.
	 */
	public static String GetNameByCategory(String category)
	{
		for(int i=0;i<POINTCATEGORIES.length;i++)
		{
			if (category.equals(POINTCATEGORIES[i]))
			{
				return POINTCATEGORIESNAME[i];
			}
		}
		return "";
	}
}
