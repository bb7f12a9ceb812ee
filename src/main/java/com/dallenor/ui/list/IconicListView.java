package com.dallenor.ui.list;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A list item view with one image, one text label and an optional comment
 * 
 * {@link IconicListItem}
 * 
 */
class IconicListView extends RelativeLayout
{
	private ImageView image;
	
	private TextView  text;
	private TextView  comment;
	
	private LinearLayout textHolder;
	
	private IconicListItem item;
	
	/**
	 * Create a new IconicListView from an IconicListItem
	 * 
	 * @param context
	 * @param item
	 */
	public IconicListView(Context context, IconicListItem item)
	{
		super(context);

		this.item = item;
		
		createImage(context);
		createText(context);
		
		setItem(item);
	}

	/**
	 * Fill this list item with the given IconicListItem
	 * 
	 * @param item
	 */
	public void setItem(IconicListItem item)
	{
		this.item = item;
		
		image.setImageDrawable(item.getImage());
		
		text.setText(item.getText());
		
		// The comment view is always removed first so that reusing a view never adds it twice; it
		// is re-added only when the new item has a comment.
		textHolder.removeView(comment);
		if (item.getComment() != null)
		{
			textHolder.addView(comment);
			
			comment.setText(item.getComment());
		}

		// Runs last because it rebuilds the layout from the item's image position and re-adds both
		// children.
		setupPosition();
	}
	
	/**
	 * Setup the image of this list item
	 * 
	 * @param context
	 */
	private void createImage(Context context)
	{   	    
		image = new ImageView(context);

		image.setPadding(4, 4, 4, 4);
	}

	/**
	 * Setup the text of this list item
	 * 
	 * @param context
	 */
	private void createText(Context context)
	{
		text = new TextView(context);

		text.setGravity(Gravity.CENTER);
		text.setTextAppearance(context, android.R.style.TextAppearance_Medium);

		comment = new TextView(context);

		comment.setGravity(Gravity.CENTER);
		comment.setTextAppearance(context, android.R.style.TextAppearance_Small);
		
		textHolder = new LinearLayout(context);
		textHolder.setOrientation(LinearLayout.VERTICAL);
		textHolder.addView(text);
		// The comment starts attached; setItem removes it again when the item has no comment.
		textHolder.addView(comment);
		
		textHolder.setGravity(Gravity.CENTER);
	}
	
	private void setupPosition()
	{
		// Clears the previous children so a reused view can switch sides without keeping old
		// layout rules.
		removeAllViews();
		
		// Both children need ids before RIGHT_OF or LEFT_OF can refer to the image.
		textHolder.setId(1);
		
		image.setId(2);
		
		RelativeLayout.LayoutParams lpImage = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 
				 															  RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpImage.addRule(item.getImagePosition() == IconicListItem.IMG_POS_LEFT ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
		
		addView(image, lpImage);
		
		RelativeLayout.LayoutParams lpHolder = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 
				 															   RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		lpHolder.addRule(item.getImagePosition() == IconicListItem.IMG_POS_LEFT ? RelativeLayout.RIGHT_OF : RelativeLayout.LEFT_OF, image.getId());
		// Centers the text block vertically, next to the image.
		lpHolder.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		addView(textHolder, lpHolder);
	}
}
