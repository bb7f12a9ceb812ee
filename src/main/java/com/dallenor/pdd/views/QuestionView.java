/*
 * An interactive question panel. The constructor creates the text view, the image view, five
 * answer buttons and the comment controls once. setQuestion reuses them for each question: it
 * removes the optional children and re-adds only those the new question needs. A tap on an answer
 * button is mapped back to its variant index through ButtonInfo and reported to the
 * QuestionAnswerListener.
 */
package com.dallenor.pdd.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallenor.droidpdd2012.DroidpddPrefs;
import com.dallenor.droidpdd2012.R;
import com.dallenor.pdd.tickets.Question;
import com.dallenor.pdd.util.AttributeSetLoader;

import java.util.ArrayList;

public class QuestionView extends LinearLayout {
	/**
	 * Pairs a reusable answer button with the variant index it currently stands for; setQuestion
	 * assigns that index.
	 */
	private class ButtonInfo {
		private Button button;
		private int answer;

		public ButtonInfo(Button b) {
			button = b;
			answer = 0;
		}

		public Button getButton() {
			return button;
		}

		public void setAnswer(int a) {
			answer = a;
		}

		public int getAnswer() {
			return answer;
		}
	}

	private class ClickListener implements View.OnClickListener {
		QuestionView parent;

		public ClickListener(QuestionView parent) {
			this.parent = parent;
		}

		@Override
		public void onClick(View v) {
			if (parent.listener != null) {
				Button b = (Button) v;

				// Finds the clicked button by identity. The value stays -1 only if the view is not
				// one of the answer buttons. When no listener is set, clicks are ignored entirely.
				int ansNum = -1;
				for (int i = 0; i < parent.buttons.size(); ++i) {
					if (parent.buttons.get(i).getButton() == b) {
						ansNum = parent.buttons.get(i).getAnswer();
						break;
					}
				}

				if (ansNum < 0)
					throw new RuntimeException("Unknown answer button clicked");

				parent.listener.OnQuestionAnswered(parent.question, ansNum);
			}
		}
	}

	public static abstract class QuestionViewListener {
		public abstract void onScrollBottomRequired();
	}

	private QuestionAnswerListener listener = null;

	private View.OnClickListener clickListener = null;

	private ArrayList<ButtonInfo> buttons = new ArrayList<ButtonInfo>();
	private Question question;
	private ImageView image;
	private TextView text;

	private ShowCommentButton hintShowButton = null;
	private QuestionCommentView hintTextView = null;

	private QuestionViewListener viewListener = null;
	private String questionComment = "";

	public QuestionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);

		createQuestionText(context);
		createQuestionImage(context);
		createQuestionAnswerButtons(context);
		createHintControls(context);
	}

	public void setQuestion(Question q, String packageName) {
		question = q;

		text.setText(question.getText());

		// The text view is never removed, so it stays on top. Removing and re-adding everything
		// else keeps the order as text, image, answers, then hint.
		removeView(image);
		for (int i = 0; i < buttons.size(); ++i)
			removeView(buttons.get(i).getButton());
		removeView(hintShowButton);

		if (hintTextView != null)
			removeView(hintTextView);

		String img = question.getImageFile();
		if (img != null) {
			image.setImageResource(getResources().getIdentifier(img, "drawable", packageName));
			addView(image);
		}

		// Only five buttons exist, so a question with more variants throws. A question with fewer
		// variants leaves the extra buttons detached.
		if (question.getAnsVariantsCount() > buttons.size())
			throw new RuntimeException(String.format("question.getAnsVariantsCount() = %d is greater than buttonsAnswers.size() = %d", question.getAnsVariantsCount(), buttons.size()));

		for (int i = 0; i < question.getAnsVariantsCount(); ++i) {
			Button b = buttons.get(i).getButton();
			b.setText(String.format("%d. %s", i + 1, question.getAnsVariant(i)));
			// Ties button i to variant i; ClickListener reports this value when the button is
			// tapped.
			buttons.get(i).setAnswer(i);
			addView(b);
		}

		// The comment is only stored here; its view is created when the show button is tapped.
		questionComment = question.getComment();

		// The show-comment button is added only when the preference allows viewing comments.
		if (DroidpddPrefs.isAllowViewComment(getContext())) addView(hintShowButton);
	}

	public void setQuestionAnswerListener(QuestionAnswerListener l) {
		listener = l;
	}

	public void setQuestionViewListener(QuestionViewListener l) {
		viewListener = l;
	}

	private void createQuestionText(Context context) {
		text = new TextView(context, getAttributeSet("QuestionTextView"));
		addView(text);
	}

	private void createQuestionImage(Context context) {
		image = new ImageView(context, getAttributeSet("QuestionImageView"));
	}

	private void createQuestionAnswerButtons(Context context) {
		clickListener = new ClickListener(this);

		for (int i = 0; i < 5; ++i) {
			Button b = new Button(context, getAttributeSet("QuestionAnswerButton"));

			buttons.add(new ButtonInfo(b));
			b.setOnClickListener(clickListener);
		}
	}

	private void createHintControls(Context context) {
		hintShowButton = new ShowCommentButton(context, getAttributeSet("QuestionShowCommentButton"));

		hintShowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Swaps the show button for a new comment view appended at the bottom, then fills
				// the new view with the stored comment.
				QuestionView.this.removeView(hintShowButton);
				hintTextView = new QuestionCommentView(getContext(), getAttributeSet("QuestionCommentView"));

				hintTextView.setListener(new QuestionCommentView.Listener() {
					@Override
					public void onSizeChanged() {
						// Each size change of the comment view asks the host to scroll to the
						// bottom, so the comment as it grows stays in view.
						if (viewListener != null) {
							viewListener.onScrollBottomRequired();
						}
					}

					@Override
					public void onLoadComplete() {
					}
				});

				QuestionView.this.addView(hintTextView);
				hintTextView.setComment(questionComment);
			}
		});

	}

	/**
	 * Opens the layout each time and scans it from the start, so the first tag with that name
	 * supplies the attributes.
	 */
	private AttributeSet getAttributeSet(String attrsMarker) {
		return AttributeSetLoader.load(getResources().getLayout(R.layout.question_view_items), attrsMarker);
	}
}
