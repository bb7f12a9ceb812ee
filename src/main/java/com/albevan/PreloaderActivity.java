package com.albevan;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.albevan.config.DictionaryOpenHelper;
import com.albevan.config.UserConfig;
import com.albevan.pdd.PDDTicketsManager;
import com.dallenor.droidpdd2012.R;

/**
 * Launcher screen. Binds the settings, opens (on first run copies) the points database and loads
 * the ticket groups "ab" and "cd" and the topics off the UI thread, then opens the main menu and
 * finishes.
 */
public class PreloaderActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preloader);

		// Bound on the UI thread before the load task starts, so the settings are ready before any
		// background work runs.
		UserConfig.getInstance().Init(getApplicationContext());

		new LoadTask().execute();
	}

	private class LoadTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... params)
		{
			// Opened before the ticket loads; on first run this is where the points database is
			// copied.
			DictionaryOpenHelper.InitInstance(getApplicationContext());
			PDDTicketsManager.getInstance().LoadTickets(getApplicationContext(),
					new int[] { R.raw.ab_tickets_new, R.raw.cd_tickets_new });
			PDDTicketsManager.getInstance().LoadTopicTickets(getApplicationContext(), R.raw.topics);
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			// Runs on the UI thread after all three loads have returned. finish() takes the
			// preloader off the back stack, so Back from the menu doesn't come back here.
			Intent intent = new Intent(PreloaderActivity.this, MainMenuActivity.class);
			startActivity(intent);
			finish();
		}
	}
}
