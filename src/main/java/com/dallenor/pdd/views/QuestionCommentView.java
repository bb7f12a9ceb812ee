package com.dallenor.pdd.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows the comment of a question. The listener hears when the comment is in place and when the
 * view changes its size, so the owner can scroll the comment into sight.
 */
public class QuestionCommentView extends TextView {
	public interface Listener {
		void onSizeChanged();
		void onLoadComplete();
	}
	
	private Listener listener = null;
	
	public QuestionCommentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setListener(Listener l) {
		listener = l;
	}
	
	/**
	 * A null comment shows as empty text. Only digits and dots may follow the bar: "{a|2.1}" shows
	 * as "2.1", while "{a|2a}" stays as written.
	 */
	public void setComment(String comment) {
		// Markers such as {road_rule|2.1} show as the number they point at.
		setText(comment == null ? "" : comment.replaceAll("\\{\\w+\\|([\\d\\.]+)\\}", "$1"));
		
		// The listener hears of every call, null comment included, and only after the new text is
		// set.
		if (listener != null)
			listener.onLoadComplete();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		if (listener != null)
			listener.onSizeChanged();
	}
}
