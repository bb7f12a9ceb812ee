/*
 * A numbered question button whose background tint shows one of five int states. setState stores
 * the new state, and setupColor re-applies the tint and invalidates the button so it redraws. The
 * label shows num + 1, so button index 0 reads "1".
 */
package com.dallenor.pdd.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.widget.Button;

import com.dallenor.droidpdd2012.DroidpddPrefs;

public class QuestionButton extends Button {
	public static final int NOT_SELECTED = 0;
	public static final int SELECTED = 1;
	public static final int VALID_ANSWER = 2;
	public static final int INVALID_ANSWER = 3;
	public static final int DISABLED = 4;
	
	private int questionNum;
	/**
	 * One of the constants above. Any other value leaves the previous color filter in place.
	 */
	private int state;
	
	public QuestionButton(Context context, int num, int buttonStyle) {
		super(context);
		
		questionNum = num;
		state = NOT_SELECTED;
		
		setText(String.format("%d", num + 1));
		setBackgroundResource(buttonStyle);
		setupColor();
	}
	
	public int getQuestionNum () {
		return questionNum;
	}
	
	public int getState() {
		return state;
	}
	
	public void setState(int state) {
		this.state = state;
		setupColor();
	}
	
    private void setupColor() {
    	if (state == NOT_SELECTED) {
    		getBackground().setColorFilter(null);
    	} else if (state == SELECTED) {
    		getBackground().setColorFilter(0xFFFFD700, PorterDuff.Mode.MULTIPLY);
    	} else if (state == VALID_ANSWER) {
    		getBackground().setColorFilter(0xFF34C924, PorterDuff.Mode.MULTIPLY);
    		// When the hide-status preference is on, this second filter replaces the first. Valid
    		// and invalid answers then share one tint, so the outcome cannot be told apart.
    		if (DroidpddPrefs.isHideStatus(getContext())) getBackground().setColorFilter(0xFF888888, PorterDuff.Mode.MULTIPLY);
    	} else if (state == INVALID_ANSWER) {
    		getBackground().setColorFilter(0xFFFF0033, PorterDuff.Mode.MULTIPLY);
    		if (DroidpddPrefs.isHideStatus(getContext())) getBackground().setColorFilter(0xFF888888, PorterDuff.Mode.MULTIPLY);
    	} else if (state == DISABLED) {
    		// The tint is multiplied onto the background drawable rather than replacing it.
    		getBackground().setColorFilter(0xFFCCCCCC, PorterDuff.Mode.MULTIPLY);
    	}
    	
    	invalidate();
    }
}
