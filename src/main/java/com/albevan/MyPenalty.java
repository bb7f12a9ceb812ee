/*
 * Collects four text fields for a penalty query, pre-filling them from UserConfig and saving them
 * back on every stop. When a network is available, pressing the check button sends the fields
 * through AlbeVanApiManager.LoadPenalty. The response text is parsed by XmlManager into
 * PenaltyEntity objects, stored in the UserConfig singleton, and shown by starting
 * MyPenaltyListActivity. Without a network, an alert is shown instead.
 */
package com.albevan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.albevan.apimanager.AlbeVanApiManager;
import com.albevan.apimanager.IAlbeVanRespones;
import com.albevan.apimanager.PenaltyEntity;
import com.albevan.config.UserConfig;
import com.albevan.config.UserConfigEnum;
import com.albevan.xml.XmlManager;
import com.dallenor.droidpdd2012.R;

import java.util.List;

public class MyPenalty extends Activity {
	
	EditText editCarTicketNumber;
	EditText editCarNumberPart1;
	EditText editCarNumberPart2;
	EditText editTCRegistration;
	
	RelativeLayout buttonCheckPenalty;
	ProgressBar progressBar;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_penalty);
		
		progressBar = (ProgressBar)findViewById(R.id.progressBar1);		
		progressBar.setVisibility(View.GONE);
		
		editCarTicketNumber = (EditText)findViewById(R.id.editCarTicketNumber);
		editCarNumberPart1 = (EditText)findViewById(R.id.editCarNumberPart1);
		editCarNumberPart2= (EditText)findViewById(R.id.editCarNumberPart2);
		editTCRegistration= (EditText)findViewById(R.id.editTCRegistration);
		
		buttonCheckPenalty=(RelativeLayout)findViewById(R.id.buttonCheckPenalty);
		buttonCheckPenalty.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (UserConfig.getInstance().isNetworkAvailable()){
					progressBar.setVisibility(View.VISIBLE);
					
					// The arguments go in the order car-number part 1, part 2, ticket number,
					// registration, which differs from the order the fields are declared in. The
					// current text is sent whether or not it has been saved.
					AlbeVanApiManager.getInstance().LoadPenalty("4.0", editCarNumberPart1.getText().toString(),
																			editCarNumberPart2.getText().toString(),
																			editCarTicketNumber.getText().toString(),
																			editTCRegistration.getText().toString(),
							new IAlbeVanRespones() {
								
																	@Override
																	public void OnResponseResive(String responeMessage) {
																		// Hidden as soon as any response arrives, before
																		// parsing starts.
																		progressBar.setVisibility(View.GONE);
																		
																		Log.i("albevan.api",responeMessage);
																		
																		List<PenaltyEntity> penaltyEntities = XmlManager.ParseToPenalties(responeMessage);
																		// The parsed list is handed over through the shared
																		// UserConfig instance rather than the intent. It
																		// must be stored before MyPenaltyListActivity
																		// starts, because that screen reads it back in
																		// onCreate.
																		UserConfig.getInstance().setPenaltyEntities(penaltyEntities);																		
																		Intent intent = new Intent(MyPenalty.this, MyPenaltyListActivity.class);
																		MyPenalty.this.startActivity(intent);
																		
																	}
																});
				}
				else{
					// Without a network no request is made and the progress bar stays hidden; the
					// user sees only the alert.
					ShowAlert();
				}								
			}
		});
				
		// Must run after the fields are looked up, since it writes into them. Each field falls
		// back to empty text when no value is stored.
		LoadCurrentSettings();
	}
	
	/**
	 * Shows a single-button dialog whose Ok handler does nothing, so pressing it only closes the
	 * dialog.
	 */
	public void ShowAlert(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("\u0152\u00da\u00d2\u00db\u00da\u00d2\u00da\u201a\u00db\u00c2\u00da \u00cb\u00cc\u00da\u00c2\uf8ff\u00cc\u00c2\u00da \u00d2\u00d3\u00c2\u2030\u00cb\u00cc\u00c2\u00cc\u00cb\u00c2.");
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	       public void onClick(DialogInterface dialog, int id) {   
	    	   	        
	       }
		});
	
		builder.show();
	}
	
	public void LoadCurrentSettings(){
		editCarTicketNumber.setText(UserConfig.getInstance().GetParameter(UserConfigEnum.SETTINGS_CARTICKETNUMBER, ""));
		editCarNumberPart1.setText(UserConfig.getInstance().GetParameter(UserConfigEnum.SETTINGS_CARNUMBERPART1, ""));
		editCarNumberPart2.setText(UserConfig.getInstance().GetParameter(UserConfigEnum.SETTINGS_CARNUMBERPART2, ""));
		editTCRegistration.setText(UserConfig.getInstance().GetParameter(UserConfigEnum.SETTINGS_TCREGISTRATION, ""));
	}
	
	@Override
	protected void onStop() {
		// Saving on every stop keeps the typed values for the next visit, whether or not they were
		// submitted, including when the list screen opens on top.
		SaveSettings();
		super.onStop();
	}
	
	public void SaveSettings() {
		UserConfig.getInstance().SetParameter(UserConfigEnum.SETTINGS_CARTICKETNUMBER, editCarTicketNumber.getText().toString());
		UserConfig.getInstance().SetParameter(UserConfigEnum.SETTINGS_CARNUMBERPART1, editCarNumberPart1.getText().toString());
		UserConfig.getInstance().SetParameter(UserConfigEnum.SETTINGS_CARNUMBERPART2, editCarNumberPart2.getText().toString());
		UserConfig.getInstance().SetParameter(UserConfigEnum.SETTINGS_TCREGISTRATION, editTCRegistration.getText().toString());
	}	
		
}
