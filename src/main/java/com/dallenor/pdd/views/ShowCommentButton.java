/*
 * A Button styled by the given attributes whose label is always set to the show_hint string,
 * replacing any text set in those attributes.
 */
package com.dallenor.pdd.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.dallenor.droidpdd2012.R;

public class ShowCommentButton extends Button {
	public ShowCommentButton(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		setText(R.string.show_hint);
	}
}
