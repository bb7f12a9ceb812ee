/*
 * An Android screen for editing the user's stored settings, with four panels switched by tab
 * headers. Spinners, text fields and checkboxes are filled from the UserConfig singleton by
 * LoadCurrentSettings. SaveSettings writes them back when any panel's save button is pressed.
 * Switching tabs calls LoadCurrentSettings again, so values on screen always come from the stored
 * config rather than from unsaved edits. The avatar button starts an image chooser.
 * onActivityResult turns the reply into a file path, shrinks the image, writes it as a JPEG into
 * the public Pictures folder and stores that path in the config.
 */
package com.albevan;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.albevan.config.UserConfig;
import com.albevan.config.UserConfigEnum;
import com.dallenor.droidpdd2012.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Settings extends Activity {

	/**
	 * Request code given to startActivityForResult by the avatar button; onActivityResult acts
	 * only on replies carrying this code.
	 */
	private static final int SELECT_PICTURE = 1;
	
	/**
	 * Input widgets bound in onCreate; LoadCurrentSettings fills them from UserConfig and
	 * SaveSettings reads them back, so all must be found before either method runs.
	 */
	Spinner spinnerCarType;
	Spinner spinnerFuelType1;
	Spinner spinnerFuelType2;
	Spinner spinnerKPPType;
	EditText editCarTicketNumber;
	EditText editYourNumber1;
	EditText editYourEmail;
	EditText editCarNumberPart1;
	EditText editCarNumberPart2;
	EditText editTCRegistration;
	
	EditText editCardNumber;
	
	CheckBox checkBoxGPS;
	CheckBox checkBoxPDDShowAnswer;
	CheckBox checkBoxPDDHelp;
	CheckBox checkBoxPDDHideColors;
	
	
	/**
	 * Tab headers; each one contains its own child with id settingsSelector, which SetActiveTab
	 * shows or hides.
	 */
	RelativeLayout settingsTab1;
	RelativeLayout settingsTab2;
	RelativeLayout settingsTab3;
	RelativeLayout settingsTab4;
	
	RelativeLayout settingsSelector1;
	RelativeLayout settingsSelector2;
	RelativeLayout settingsSelector3;
	RelativeLayout settingsSelector4;
	
	
	/**
	 * Content panels; SetActiveTab leaves one of them VISIBLE and sets the rest to GONE.
	 */
	RelativeLayout tabSettingsMain1;
	RelativeLayout tabSettingsMain2;
	RelativeLayout tabSettingsMain3;
	RelativeLayout tabSettingsMain4;
	
	RelativeLayout buttonChangeAvatar;
	RelativeLayout buttonAboutApp;
	
	/**
	 * Filled by onActivityResult: selectedImagePath from the MediaStore query in getPath,
	 * filemanagerstring from the raw path of the returned Uri.
	 */
	String selectedImagePath;
	String filemanagerstring;
	String imagePath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_simple);
		
		tabSettingsMain1 = (RelativeLayout)findViewById(R.id.settingsTabMain1);
		tabSettingsMain2 = (RelativeLayout)findViewById(R.id.settingsTabMain2);
		tabSettingsMain3 = (RelativeLayout)findViewById(R.id.settingsTabMain3);
		tabSettingsMain4 = (RelativeLayout)findViewById(R.id.settingsTabMain4);
		
		settingsTab1 =  (RelativeLayout)findViewById(R.id.settingsTab1);
		settingsTab1.setOnClickListener(new OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				SetActiveTab(1);
			}
		});
		settingsTab2 =  (RelativeLayout)findViewById(R.id.settingsTab2);
		settingsTab2.setOnClickListener(new OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				SetActiveTab(2);
			}
		});
		settingsTab3 =  (RelativeLayout)findViewById(R.id.settingsTab3);
		settingsTab3.setOnClickListener(new OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				SetActiveTab(3);
			}
		});
		settingsTab4 =  (RelativeLayout)findViewById(R.id.settingsTab4);
		settingsTab4.setOnClickListener(new OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				SetActiveTab(4);
			}
		});
		
		// All four selectors share one id, so each is searched inside its own header to keep them
		// apart.
		settingsSelector1 = (RelativeLayout)settingsTab1.findViewById(R.id.settingsSelector);
		settingsSelector2 = (RelativeLayout)settingsTab2.findViewById(R.id.settingsSelector);
		settingsSelector3 = (RelativeLayout)settingsTab3.findViewById(R.id.settingsSelector);
		settingsSelector4 = (RelativeLayout)settingsTab4.findViewById(R.id.settingsSelector);
		
		
		spinnerCarType = (Spinner)findViewById(R.id.spinnerAutoType);
		spinnerFuelType1 = (Spinner)findViewById(R.id.spinnerFuelType1);
		spinnerFuelType2 = (Spinner)findViewById(R.id.spinnerFuelType2);
		spinnerKPPType = (Spinner)findViewById(R.id.spinnerKPPType);
		
		// Each panel has its own button with the id buttonSaveSettings, and all four call
		// SaveSettings, which saves the whole form, not only the visible panel.
		RelativeLayout saveButton = (RelativeLayout)tabSettingsMain1.findViewById(R.id.buttonSaveSettings);
		saveButton.setOnClickListener(new OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				SaveSettings();
			}
		});
		saveButton = (RelativeLayout)tabSettingsMain2.findViewById(R.id.buttonSaveSettings);
		saveButton.setOnClickListener(new OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				SaveSettings();
			}
		});
		saveButton = (RelativeLayout)tabSettingsMain3.findViewById(R.id.buttonSaveSettings);
		saveButton.setOnClickListener(new OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				SaveSettings();
			}
		});
		saveButton = (RelativeLayout)tabSettingsMain4.findViewById(R.id.buttonSaveSettings);
		saveButton.setOnClickListener(new OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				SaveSettings();
			}
		});
		// The avatar and about buttons are looked up only inside panel 1.
		buttonChangeAvatar = (RelativeLayout)tabSettingsMain1.findViewById(R.id.buttonChangeAvatar);
		buttonChangeAvatar.setOnClickListener(new OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent,"Select Picture"),SELECT_PICTURE);
			}
		});
		buttonAboutApp = (RelativeLayout)tabSettingsMain1.findViewById(R.id.buttonAboutApp);
		buttonAboutApp.setOnClickListener(new OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				ShowAboutMenu();
			}
		});
		
		
		//Initialize Edits
		editCardNumber = (EditText)findViewById(R.id.editCardNumber);
		
		editCarTicketNumber = (EditText)findViewById(R.id.editCarTicketNumber);
		editYourNumber1 = (EditText)findViewById(R.id.editYourNumber1);
		editYourEmail = (EditText)findViewById(R.id.editYourEmail);
		editCarNumberPart1 = (EditText)findViewById(R.id.editCarNumberPart1);
		editCarNumberPart2 = (EditText)findViewById(R.id.editCarNumberPart2);
		editTCRegistration = (EditText)findViewById(R.id.editTCRegistration);
		
		
		checkBoxPDDShowAnswer = (CheckBox) findViewById(R.id.checkBoxPDDAnswerInst);
		checkBoxPDDHelp = (CheckBox) findViewById(R.id.checkBoxPDDShowHelp);
		checkBoxPDDHideColors = (CheckBox) findViewById(R.id.checkBoxPDDHideColors);
		
		
		checkBoxGPS = (CheckBox) findViewById(R.id.checkBoxGPS);
		
		
		// Needs every widget bound above; SetActiveTab(1) then loads the values again and shows
		// panel 1 with its header marked.
		LoadCurrentSettings();
		SetActiveTab(1);
	}
	
	/**
	 * Opens AboutAppActivity on top of this screen; this activity stays in the back stack.
	 */
	public void ShowAboutMenu(){
		
		Intent intent = new Intent(this, AboutAppActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Acts only on RESULT_OK replies to SELECT_PICTURE; a cancelled pick or any other request code
	 * changes nothing. The image path comes first from the MediaStore DATA column via getPath, and
	 * the raw Uri path is used only when that gives null.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if (resultCode == RESULT_OK) 
		{
		    if (requestCode == SELECT_PICTURE)
		    {
		    	Uri selectedImageUri = data.getData();
		        
		    	filemanagerstring = selectedImageUri.getPath();
		    	 
		        selectedImagePath = getPath(selectedImageUri);
		         
		        
		        if(selectedImagePath!=null)
		        {
		        	System.out.println(selectedImagePath);
		        }
		        else
		        	System.out.println("selectedImagePath is null");

		        if(filemanagerstring!=null)
		        {
		        	System.out.println(filemanagerstring);
		        }
		        else
		        	System.out.println("filemanagerstring is null");
		        
		        // Both branches decode, scale and write the same way; they differ only in which
		        // path is decoded.
		        if(selectedImagePath!=null)
		        {
		        	Bitmap bmImg = BitmapFactory.decodeFile(selectedImagePath);
		        	// An unreadable or undecodable image leaves the stored avatar unchanged.
		        	if (bmImg == null) return;
		        	// Forced to exactly 120 by 120 whatever the aspect ratio, so a 640x480 photo
		        	// is scaled by 0.1875 across and 0.25 down; false turns off filtering.
		        	Bitmap bmScaled = Bitmap.createScaledBitmap(bmImg, 120, 120, false);
		        	
			        // The same fixed file name is used on every pick, so a new avatar overwrites
			        // the previous one in the shared public Pictures folder.
			        String avatarPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)+ File.separator + "avatar.jpg";
			        File mediaFile = new File(avatarPath);
			        
			        BufferedOutputStream bos = null;
			        FileOutputStream fos = null;
			        // JPEG quality runs from 0 to 100; 20 keeps the small avatar file light.
			        int quality = 20;
			        
		            try 
		            {
		                try 
		                {
		                	fos = new FileOutputStream( mediaFile );
		                } catch (FileNotFoundException e) 
		                {
		                    // Without the file the avatar is not saved and the stored one stays.
		                    e.printStackTrace();
		                    return;
		                }
		                bos = new BufferedOutputStream(fos);
		                
		                // Writes through the buffer; closing bos in the finally block flushes it
		                // and also closes fos, and any close error is ignored.
		                bmScaled.compress(CompressFormat.JPEG, quality, bos);
		                
		            } finally 
		            {
		                if( bos != null )
							try {
								bos.close();
							} catch (IOException e) {	}
		                
		            }
			        
			        // Runs only after the file was opened and written, so the stored key points at
			        // the fresh avatar.jpg.
			        UserConfig.getInstance().SetParameter(UserConfigEnum.SETTINGS_AVATAR_URL, avatarPath);
			        Log.i("albevan.api", avatarPath);
		        }
		        else
		        {
		        	// Fallback when getPath found no DATA column: the raw Uri path is decoded with
		        	// the same steps as the branch above.
		        	Bitmap bmImg = BitmapFactory.decodeFile(filemanagerstring);
		        	if (bmImg == null) return;
		        	Bitmap bmScaled = Bitmap.createScaledBitmap(bmImg, 120, 120, false);
		        	
			        String avatarPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)+ File.separator + "avatar.jpg";
			        File mediaFile = new File(avatarPath);
			        
			        BufferedOutputStream bos = null;
			        FileOutputStream fos = null;
			        int quality = 20;
			        
		            try 
		            {
		                try 
		                {
		                	fos = new FileOutputStream( mediaFile );
		                } catch (FileNotFoundException e) 
		                {
		                    e.printStackTrace();
		                    return;
		                }
		                bos = new BufferedOutputStream(fos);
		                
		                bmScaled.compress(CompressFormat.JPEG, quality, bos);
		                
		            } finally 
		            {
		                if( bos != null )
							try {
								bos.close();
							} catch (IOException e) {	}
		                
		            }
			        
			        UserConfig.getInstance().SetParameter(UserConfigEnum.SETTINGS_AVATAR_URL, avatarPath);
			        Log.i("albevan.api", avatarPath);
		       }
		    }
		}
	}
	
	/**
	 * Returns the DATA column of the first row, or null when the query gives no cursor, no row or
	 * no such column.
	 */
	public String getPath(Uri uri) 
	{
        // managedQuery leaves the cursor's lifecycle to the activity, which is why it is not
        // closed here.
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor
            .getColumnIndex(MediaStore.Images.Media.DATA);
            if (column_index >= 0 && cursor.moveToFirst())
            	return cursor.getString(column_index);
        }
        return null;
}

	
	/**
	 * Spinners are set by matching the stored text through getIndex, so an empty or unknown value
	 * selects position 0. Checkbox values are stored as strings, and parseBoolean gives true only
	 * for "true" in any case. editCardNumber is filled from VIRTUAL_LOGIN, but SaveSettings does
	 * not write that key back.
	 */
	public void LoadCurrentSettings()
	{
		spinnerCarType.setSelection(getIndex(spinnerCarType, UserConfig.getInstance().GetParameter(UserConfigEnum.SETTINGS_CARTYPE, "")));
		spinnerFuelType1.setSelection(getIndex(spinnerFuelType1, UserConfig.getInstance().GetParameter(UserConfigEnum.SETTINGS_FUELTYPE1, "")));
		spinnerFuelType2.setSelection(getIndex(spinnerFuelType2, UserConfig.getInstance().GetParameter(UserConfigEnum.SETTINGS_FUELTYPE2, "")));
		
		spinnerKPPType.setSelection(getIndex(spinnerKPPType, UserConfig.getInstance().GetParameter(UserConfigEnum.SETTINGS_KPPTYPE, "")));
		editCardNumber.setText(UserConfig.getInstance().GetParameter(UserConfigEnum.VIRTUAL_LOGIN, ""));
		editCarTicketNumber.setText(UserConfig.getInstance().GetParameter(UserConfigEnum.SETTINGS_CARTICKETNUMBER, ""));
		
		editYourNumber1.setText(UserConfig.getInstance().GetParameter(UserConfigEnum.SETTINGS_YOURPHONE1, ""));
		editYourEmail.setText(UserConfig.getInstance().GetParameter(UserConfigEnum.SETTINGS_YOUREMAIL, ""));
		
		editCarNumberPart1.setText(UserConfig.getInstance().GetParameter(UserConfigEnum.SETTINGS_CARNUMBERPART1, ""));
		editCarNumberPart2.setText(UserConfig.getInstance().GetParameter(UserConfigEnum.SETTINGS_CARNUMBERPART2, ""));
		editTCRegistration.setText(UserConfig.getInstance().GetParameter(UserConfigEnum.SETTINGS_TCREGISTRATION, ""));
		
		boolean showAnswer = Boolean.parseBoolean(UserConfig.getInstance().GetParameter(UserConfigEnum.SETTINGS_PDD_SHOW_ANSWER, "false")); 
		checkBoxPDDShowAnswer.setChecked(showAnswer);
		
		boolean showHelp = Boolean.parseBoolean(UserConfig.getInstance().GetParameter(UserConfigEnum.SETTINGS_PDD_SHOW_HELP, "false")); 
		checkBoxPDDHelp.setChecked(showHelp);
		
		boolean showHideColors = Boolean.parseBoolean(UserConfig.getInstance().GetParameter(UserConfigEnum.SETTINGS_PDD_HIDE_COLORS, "false")); 
		checkBoxPDDHideColors.setChecked(showHideColors);
		
		boolean useGPS = Boolean.parseBoolean(UserConfig.getInstance().GetParameter(UserConfigEnum.SETTINGS_USE_GPS, "false")); 
		checkBoxGPS.setChecked(useGPS);
		
		Log.i("albevan.api", showAnswer + " : " + showHelp + " : " + showHideColors);
	}
		 
	// Position of the last item whose text matches, ignoring case; 0 if none
	private int getIndex(Spinner spinner, String myString)
	{
	 int index = 0;

	 // The loop never breaks, so with duplicates the last match wins: items Petrol, Diesel, petrol
	 // with "PETROL" give 2.
	 for (int i=0;i<spinner.getCount();i++){
	  if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)){
	   index = i;
	  }
	 }
	 return index;
	}

	
	/**
	 * Saves every field from all four panels, whichever is visible. Spinners are stored as their
	 * item text and checkboxes as "true" or "false", which are the forms LoadCurrentSettings reads
	 * back.
	 */
	public void SaveSettings()
	{	
		UserConfig.getInstance().SetParameter(UserConfigEnum.SETTINGS_CARTYPE, spinnerCarType.getSelectedItem().toString());
		UserConfig.getInstance().SetParameter(UserConfigEnum.SETTINGS_FUELTYPE1, spinnerFuelType1.getSelectedItem().toString());
		UserConfig.getInstance().SetParameter(UserConfigEnum.SETTINGS_FUELTYPE2, spinnerFuelType2.getSelectedItem().toString());
		UserConfig.getInstance().SetParameter(UserConfigEnum.SETTINGS_KPPTYPE, spinnerKPPType.getSelectedItem().toString());
		UserConfig.getInstance().SetParameter(UserConfigEnum.SETTINGS_CARTICKETNUMBER, editCarTicketNumber.getText().toString());
		
		
		UserConfig.getInstance().SetParameter(UserConfigEnum.SETTINGS_YOURPHONE1, editYourNumber1.getText().toString());
		UserConfig.getInstance().SetParameter(UserConfigEnum.SETTINGS_YOUREMAIL, editYourEmail.getText().toString());
		
		UserConfig.getInstance().SetParameter(UserConfigEnum.SETTINGS_CARNUMBERPART1, editCarNumberPart1.getText().toString());
		UserConfig.getInstance().SetParameter(UserConfigEnum.SETTINGS_CARNUMBERPART2, editCarNumberPart2.getText().toString());
		UserConfig.getInstance().SetParameter(UserConfigEnum.SETTINGS_TCREGISTRATION, editTCRegistration.getText().toString());
		
		UserConfig.getInstance().SetParameter(UserConfigEnum.SETTINGS_PDD_SHOW_ANSWER, String.valueOf(checkBoxPDDShowAnswer.isChecked()));
		UserConfig.getInstance().SetParameter(UserConfigEnum.SETTINGS_PDD_SHOW_HELP, String.valueOf(checkBoxPDDHelp.isChecked()));
		UserConfig.getInstance().SetParameter(UserConfigEnum.SETTINGS_PDD_HIDE_COLORS, String.valueOf(checkBoxPDDHideColors.isChecked()));
		
		UserConfig.getInstance().SetParameter(UserConfigEnum.SETTINGS_USE_GPS, String.valueOf(checkBoxGPS.isChecked()));
		
		Log.i("albevan.api", checkBoxPDDShowAnswer.isChecked() + " : " + checkBoxPDDHelp.isChecked() + " : " + checkBoxPDDHideColors.isChecked());
	}
	
	/**
	 * Reloads the stored values first, so edits not saved before a tab switch are replaced. The
	 * chosen tab's panel becomes VISIBLE and the others GONE. The chosen header's selector is
	 * hidden with INVISIBLE, which keeps its space, while the other three stay VISIBLE. An id
	 * outside 1 to 4 still reloads the values but changes no visibility.
	 */
	public void SetActiveTab(int id)
	{
		LoadCurrentSettings();
		
		
		switch (id) 
		{
		case 1:
			{
				tabSettingsMain1.setVisibility(View.VISIBLE);
				tabSettingsMain2.setVisibility(View.GONE);
				tabSettingsMain3.setVisibility(View.GONE);
				tabSettingsMain4.setVisibility(View.GONE);
				
				settingsSelector1.setVisibility(View.INVISIBLE);
				settingsSelector2.setVisibility(View.VISIBLE);
				settingsSelector3.setVisibility(View.VISIBLE);
				settingsSelector4.setVisibility(View.VISIBLE);
			}
			break;
		case 2:
			{
				tabSettingsMain1.setVisibility(View.GONE);
				tabSettingsMain2.setVisibility(View.VISIBLE);
				tabSettingsMain3.setVisibility(View.GONE);
				tabSettingsMain4.setVisibility(View.GONE);
				
				settingsSelector1.setVisibility(View.VISIBLE);
				settingsSelector2.setVisibility(View.INVISIBLE);
				settingsSelector3.setVisibility(View.VISIBLE);
				settingsSelector4.setVisibility(View.VISIBLE);
			}
			break;
		case 3:
			{
				tabSettingsMain1.setVisibility(View.GONE);
				tabSettingsMain2.setVisibility(View.GONE);
				tabSettingsMain3.setVisibility(View.VISIBLE);
				tabSettingsMain4.setVisibility(View.GONE);
				
				settingsSelector1.setVisibility(View.VISIBLE);
				settingsSelector2.setVisibility(View.VISIBLE);
				settingsSelector3.setVisibility(View.INVISIBLE);
				settingsSelector4.setVisibility(View.VISIBLE);
			}
			break;
		case 4:
			{
				tabSettingsMain1.setVisibility(View.GONE);
				tabSettingsMain2.setVisibility(View.GONE);
				tabSettingsMain3.setVisibility(View.GONE);
				tabSettingsMain4.setVisibility(View.VISIBLE);
				
				settingsSelector1.setVisibility(View.VISIBLE);
				settingsSelector2.setVisibility(View.VISIBLE);
				settingsSelector3.setVisibility(View.VISIBLE);
				settingsSelector4.setVisibility(View.INVISIBLE);
			}
			break;
		
		default:
			break;
		}
		
	}
	
	
}
