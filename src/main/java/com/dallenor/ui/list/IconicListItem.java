/*
 * Holds the drawable, main text, optional comment and image side for one list entry, which the
 * list view reads back through the getters when laying the entry out.
 */
package com.dallenor.ui.list;

import android.graphics.drawable.Drawable;

public class IconicListItem
{
	public static final int IMG_POS_LEFT = 0;
	public static final int IMG_POS_RIGHT = 2;
	
	private String 	text;
	private String 	comment;
	
	private Drawable image;
	
	private int imgPos = IMG_POS_LEFT;

	public IconicListItem(Drawable img, String txt)
	{
		image 	= img;
		text 	= txt;
		// A null comment makes the view drop its comment line.
		comment = null;
	}

	public IconicListItem(Drawable img, String txt, String comm)
	{
		image 	= img;
		text 	= txt;
		comment = comm;
	}
	
	/**
	 * Get the image used in this item
	 * 
	 * @return
	 */
	public Drawable	getImage()
	{
		return image;
	}
	
	/**
	 * Get the item's text
	 * 
	 * @return
	 */
	public String 	getText()
	{
		return text;
	}
	
	public String 	getComment()
	{
		return comment;
	}
	
	public void setImagePosition(int pos)
	{
		// The value is not checked; the view places the image on the right for anything other than
		// IMG_POS_LEFT.
		imgPos = pos;
	}
	
	public int getImagePosition()
	{
		return imgPos;
	}
}
