package com.dallenor.pdd.views;

import com.dallenor.pdd.tickets.Question;

public interface QuestionAnswerListener {
	/**
	 * answerNum is the zero-based index of the chosen answer variant.
	 */
	abstract void OnQuestionAnswered(Question question, int answerNum);
}
