/*
 * Shows the about screen and turns two of its text views into links, each of which passes a fixed
 * web address to OpenUrl when tapped.
 */
package com.albevan;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dallenor.droidpdd2012.R;

/**
 * Класс окна о приложении.
 */
public class AboutAppActivity extends Activity {
	  TextView link1, link2, link3;

	/**
	 * Стандартный андроидовский метод.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_app);
		
		link1 = (TextView) findViewById(R.id.linkAbout1);
		link1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OpenUrl("http://www.roadclub.example");
			}
		});
		link3 = (TextView) findViewById(R.id.linkAbout3);
		link3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OpenUrl("http://www.roadhelp.example");
				
			}
		});
		
	}
	
	public void OpenUrl(String url) {
	
	    // Wraps an ACTION_VIEW intent in a chooser titled "Выберите браузер", so the user picks
	    // which installed app opens the address.
	    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url ));
	    startActivity(Intent.createChooser(i, "Выберите браузер"));
	    
	}
}
