/*
 * Callback that receives the zero-based index of the tapped question button.
 */
package com.dallenor.pdd.views;

public interface QuestionChangeListener {
	abstract void OnQuestionChanged(int newQuestionNum);
}
