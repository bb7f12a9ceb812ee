/*
 * Shows a title-less dialog with a transparent background, where the user picks a star rating and
 * types a review. Pressing the send button closes the dialog. If the map manager has a selected
 * point, it then builds a PointReviews from that point's id, the chosen rating and the typed text,
 * sends it through the API manager, and shows the point again on the map. StarsHolder binds the
 * five star images inside the stars container, keeps the current rating and redraws the stars. The
 * rating starts at 5 each time the view is created.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.albevan.apimanager.AlbeVanApiManager;
import com.albevan.apimanager.PointReviews;
import com.albevan.map.MapManagerGoogle;
import com.dallenor.droidpdd2012.R;

import java.util.ArrayList;
import java.util.List;

public class SendReviewDialog extends DialogFragment 
{
	/**
	 * Holds the star1 to star5 images that StarsHolder looks up; it is set in onCreateView before
	 * the holder is built.
	 */
	RelativeLayout starsContainerDialog;
	StarsHolder starsHolder;
	
	/**
	 * Init must run before SetRating, because SetRating reads the stars list that Init fills.
	 */
	public static class StarsHolder
	{
		private int currentRating;
		public void Init(RelativeLayout parentView)
		{
			star1  = (ImageView)parentView.findViewById(R.id.star1);
			star2  = (ImageView)parentView.findViewById(R.id.star2);
			star3  = (ImageView)parentView.findViewById(R.id.star3);
			star4  = (ImageView)parentView.findViewById(R.id.star4);
			star5  = (ImageView)parentView.findViewById(R.id.star5);
			
			// Order matters: list index i holds star i+1, and SetRating relies on this to light
			// the first N stars.
			stars= new ArrayList<ImageView>();
			stars.add(star1);
			stars.add(star2);
			stars.add(star3);
			stars.add(star4);
			stars.add(star5);
			
			// Each star sets the rating to its own position, so tapping star3 gives rating 3 and
			// lights stars 1 to 3.
			star1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SetRating(1);
				}
			});
			
			star2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SetRating(2);
				}
			});
			
			star3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SetRating(3);
				}
			});
			
			star4.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SetRating(4);
				}
			});
			
			star5.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SetRating(5);
				}
			});
		}
		
		/**
		 * Lights the first rating stars and dims the rest, and any value above 5 becomes 5. For
		 * example, SetRating(3) makes indices 0 to 2 active and 3 to 4 inactive, and SetRating(0)
		 * makes all five inactive.
		 */
		public void SetRating(int rating)
		{
			if(rating>5)
				rating = 5;
			
			currentRating = rating;
			
			for(int i=0;i<rating;i++)
				stars.get(i).setImageResource(R.drawable.point_star_active_big);
			for(int i=rating;i<5;i++)
				stars.get(i).setImageResource(R.drawable.point_star_unactive_big);
		}
		
		ImageView star1;
		ImageView star2;
		ImageView star3;
		ImageView star4;
		ImageView star5;
		
		List<ImageView> stars;

		public int getCurrentRating() {
			return currentRating;
		}

		/**
		 * Changes only the stored value; the star images are not redrawn.
		 */
		public void setCurrentRating(int currentRating) {
			this.currentRating = currentRating;
		}
	}
	
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	         Bundle savedInstanceState) { 
	  
		// Window features must be requested before the dialog's content is set, so this runs
		// before the layout is inflated.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE); 
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	    View v = inflater.inflate(R.layout.layout_sendreviewdialog, null); 
	     
	    
	    // Final so the send listener can read the text as it stands when the button is pressed.
	    final EditText editText = (EditText)v.findViewById(R.id.editPriceext);
	  
	    starsContainerDialog  = (RelativeLayout)v.findViewById(R.id.starsContainerDialog);
	    starsHolder = new StarsHolder();
	    starsHolder.Init(starsContainerDialog);  
	    // Each new view starts with all five stars lit.
	    starsHolder.SetRating(5);
	    
	    RelativeLayout addReviewButton = (RelativeLayout)v.findViewById(R.id.buttonSendPrice);
	    addReviewButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The dialog closes first, on every press, even when no point is selected and
				// nothing is sent.
				dismiss();
				
				if(MapManagerGoogle.getInstance().selectedPoint!=null)
				{
					// The rating and the text are read at click time, so they reflect the user's
					// last changes.
					PointReviews pointReviews = new PointReviews();
					pointReviews.setPointid(MapManagerGoogle.getInstance().selectedPoint.getId());
					pointReviews.setRating(starsHolder.getCurrentRating());
					pointReviews.setReview(editText.getText().toString());
					AlbeVanApiManager.getInstance().SendReview(pointReviews);
					// Shows the selected point again after the review is sent.
					MapManagerGoogle.getInstance().ShowPointEntity(MapManagerGoogle.getInstance().selectedPoint);
				}
			}
		});
	    
	    return v; 
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}	   
}
