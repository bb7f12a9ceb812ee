/*
 * A dialog fragment that shows one question through PDDAnswerAdapter, with a close button, and
 * notifies a listener when it is dismissed. InitDialog has to set the question before the view is
 * created, because onCreateView wraps that field in a one-item list for the adapter. Every
 * dismissal passes through onDismiss, which calls onDialogPositiveClick if a listener was set.
 */
package com.albevan;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.albevan.pdd.PDDQuestion;
import com.dallenor.droidpdd2012.R;

import java.util.ArrayList;
import java.util.List;

public class PDDShowAnswerDialog extends DialogFragment
{
	PDDQuestion question;
	ListView listViewAnswer;
	RelativeLayout buttonClose;
	List<PDDQuestion> answerResult;
	DialogTestListener dialogTestListener;
	public DialogTestListener getDialogTestListener() {
		return dialogTestListener;
	}

	public void setDialogTestListener(DialogTestListener dialogTestListener) {
		this.dialogTestListener = dialogTestListener;
	}

	@Override
    public  View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
    	// The title feature must be requested before the view is returned; the transparent window
    	// background lets only the inflated layout show.
    	this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    	this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    	
    	View v = inflater.inflate(R.layout.layout_pddanswerdialog, null);
    	
    	listViewAnswer = (ListView)v.findViewById(R.id.listView1);
    	answerResult = new ArrayList<PDDQuestion>();
		// If InitDialog was not called first, this list holds a single null element.
		answerResult.add(question);
    	PDDAnswerAdapter pddAnswerAdapter = new PDDAnswerAdapter(v.getContext(), 0, answerResult, getFragmentManager());
    	listViewAnswer.setAdapter(pddAnswerAdapter);
    	
    	buttonClose = (RelativeLayout)v.findViewById(R.id.buttonClose);
    	buttonClose.setOnClickListener(new View.OnClickListener() 
    	{
			@Override
			public void onClick(View v) 
			{
				PDDShowAnswerDialog.this.dismiss();
			}
		});
    	// The field now points to a new empty list; the adapter was constructed with the earlier
    	// list object.
    	answerResult = new ArrayList<PDDQuestion>();
    	return v;
    }
	
	public void InitDialog(PDDQuestion question)
	{
		this.question = question;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog)
	{
		super.onDismiss(dialog);
		// This runs after the close button and after any other dismissal, but only when a listener
		// has been set.
		if(dialogTestListener != null)
			dialogTestListener.onDialogPositiveClick(this);
	}
	
	@Override
	public void onCancel(DialogInterface dialog)
	{
	    super.onCancel(dialog);
	}

	/**
	 * Implemented by the host to react after the dialog closes; it receives this fragment.
	 */
	public interface DialogTestListener 
	{
        public void onDialogPositiveClick(DialogFragment dialog);
    }
}
