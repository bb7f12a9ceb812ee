/*
 * Builds the start screen: a list of icon rows for opening a ticket category, opening the
 * settings, resetting statistics or showing an about box. Every row extends one abstract item type
 * that carries its own action. A click therefore only fetches the item at that position and calls
 * execAction with this activity as context. The category rows hold intents made up front by
 * DroidpddBundler, each with its own tickets resource. A Flurry analytics session is opened in
 * onStart and closed in onStop.
 */
package com.dallenor.droidpdd2012;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.dallenor.ui.list.IconicListAdapter;
import com.dallenor.ui.list.IconicListItem;

import java.util.List;

public class DroidpddMainActivity extends ListActivity
{
	/**
	 * onListItemClick casts every adapter item to this type, so anything added to the adapter must
	 * extend it.
	 */
	private abstract class DroidpddIconicListItem extends IconicListItem
	{
		public DroidpddIconicListItem(Drawable icon, String text)
		{
			super(icon, text);
		}
		public DroidpddIconicListItem(Drawable icon, String text, String comment)
		{
			super(icon, text, comment);
		}
		public abstract void execAction(Context context);
	}
	
	private class StartAppItem extends DroidpddIconicListItem
	{
		private String msg;
		private String pkgName;
		
		/**
		 * onNotInstalledMsg is the question shown when the package cannot be launched; pkgName is
		 * used both to look up the app and to build the market link.
		 */
		public StartAppItem(Drawable icon, String text, String comment, String onNotInstalledMsg, String pkgName)
		{
			super(icon, text, comment);
			this.msg = onNotInstalledMsg;
			this.pkgName = pkgName;
		}
		
		@Override
		public void execAction(Context context)
		{
			// Any exception in the lookup or launch, including the one thrown when no activity
			// resolves, ends in the same dialog offering the market page.
			try
		    {
		        PackageManager manager = DroidpddMainActivity.this.getPackageManager();
	            ApplicationInfo info = manager.getApplicationInfo(pkgName, 0);
	            Intent intent = manager.getLaunchIntentForPackage(info.packageName);
	            // Starts the other app in a new task rather than on top of this app's back stack.
	            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            if (isCallable(intent))
	            {
	            	DroidpddMainActivity.this.startActivity(intent);
	            }
	            else
	            {
	            	throw new RuntimeException("Not installed");
	            }
		    }
		    catch(Exception e)
		    {
		    	// The dialog cannot be dismissed with Back, so the user must choose yes, which
		    	// opens the package's market details page, or no.
		    	AlertDialog.Builder b = new AlertDialog.Builder(context);
				b.setMessage(msg)
				       .setCancelable(false)
				       .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	   Intent detailsIntent = new Intent(Intent.ACTION_VIEW);
				        	   detailsIntent.setData(Uri.parse("market://details?id=" + pkgName));
				        	   detailsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				               DroidpddMainActivity.this.startActivity(detailsIntent);
				           }
				       })
				       .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				                dialog.cancel();
				           }
				       });
				AlertDialog alert = b.create();
				alert.show();
			}
		}

		private boolean isCallable(Intent intent)
		{
		    List<ResolveInfo> list = DroidpddMainActivity.this.getPackageManager().queryIntentActivities(intent,
		    		PackageManager.MATCH_DEFAULT_ONLY);
		    // True when at least one activity resolves for the intent with default-only matching.
		    return list.size() > 0;
		}
	}

	private class StartActivityItem extends DroidpddIconicListItem
	{
		private Intent intent;

		public StartActivityItem(Drawable icon, String text, Intent intent)
		{
			super(icon, text);
			this.intent = intent;
		}

		@Override
		public void execAction(Context context)
		{
			DroidpddMainActivity.this.startActivity(intent);
		}
	}

	private class ResetStatItem extends DroidpddIconicListItem
	{
		private String confirmText;
		private String doneText;

		public ResetStatItem(Drawable icon, String text, String confirmText, String doneText)
		{
			super(icon, text);
			this.confirmText = confirmText;
			this.doneText = doneText;
		}

		@Override
		public void execAction(Context context)
		{
			// Kept as a final local so the yes listener can use it after execAction returns.
			final Context cntx = context;
			AlertDialog.Builder b = new AlertDialog.Builder(context);
			// Statistics are cleared only on yes, after which the toast shows doneText.
			b.setMessage(confirmText)
			       .setCancelable(false)
			       .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(
							DialogInterface dialog,
							int which)
					{
						DroidpddTicketsStateKeeper.resetStatistics(cntx);
						Toast.makeText(cntx, doneText, Toast.LENGTH_SHORT).show();
					}
				})
			       .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			                dialog.cancel();
			           }
			       });
			AlertDialog alert = b.create();
			alert.show();
		}
	}

	private class MessageBoxItem extends DroidpddIconicListItem
	{
		private String title;
		private String html;

		public MessageBoxItem(Drawable icon, String itemText, String title, String html)
		{
			super(icon, itemText);
			this.title = title;
			this.html = html;
		}

		@Override
		public void execAction(Context context)
		{
			showHtmlDialog(context, title, html);
		}
		
		private void showHtmlDialog(Context context, String title, String html)
		{
			AlertDialog.Builder b = new AlertDialog.Builder(context);
			
			b.setTitle(title);
			
			WebView wv = new WebView(context);
            // The HTML string is loaded directly with a null base URL and about:blank as its
            // history entry; the transparent background lets the dialog's own background show
            // through.
            wv.loadDataWithBaseURL(null, html, "text/html", "utf-8", "about:blank");
            wv.setBackgroundColor(Color.TRANSPARENT);
          
            b.setView(wv);
            
            b.setNegativeButton(android.R.string.ok, null);
            
			b.show();
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		
		// Paired with onEndSession in onStop, so each session spans one start–stop cycle of this
		// activity.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// If this instance is not the root of its task, it finishes at once without building the
		// list, so only a root instance shows the menu.
		if (!isTaskRoot())
		{
		    finish();
		}
		else
		{
			setContentView(R.layout.main);
			setTitle(DroidpddBundler.getMainActivityTitle(this));
			
			setupAdapter();
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);

		IconicListAdapter adapter = (IconicListAdapter)getListAdapter();
		DroidpddIconicListItem item = (DroidpddIconicListItem)adapter.getItem(position);
		item.execAction(this);
	}

	private void setupAdapter()
	{
		IconicListAdapter adapter = new IconicListAdapter(this);
		// The first category uses an empty StateKeeper prefix and every other test row has its
		// own. The old and new sets of a category share one title resource but read different
		// tickets resources.
		adapter.addItem(new StartActivityItem(
				getResources().getDrawable(R.drawable.icon_ab),
				getResources().getString(R.string.h_ab_tickets),
				DroidpddBundler.produceInCategoryIntent(this, R.raw.ab_tickets, R.string.h_ab_tickets, "")
				));
		adapter.addItem(new StartActivityItem(
				getResources().getDrawable(R.drawable.icon_ab),
				getResources().getString(R.string.h_ab_tickets_new),
				DroidpddBundler.produceInCategoryIntent(this, R.raw.ab_tickets_new, R.string.h_ab_tickets, "new_ab_")
				));
		adapter.addItem(new StartActivityItem(
				getResources().getDrawable(R.drawable.icon_cd),
				getResources().getString(R.string.h_cd_tickets),
				DroidpddBundler.produceInCategoryIntent(this, R.raw.cd_tickets, R.string.h_cd_tickets, "cd_")
				));
		adapter.addItem(new StartActivityItem(
				getResources().getDrawable(R.drawable.icon_cd),
				getResources().getString(R.string.h_cd_tickets_new),
				DroidpddBundler.produceInCategoryIntent(this, R.raw.cd_tickets_new, R.string.h_cd_tickets, "new_cd_")
				));
		// This category skips the category screen and opens the tickets list directly, with the
		// ticket type fixed to "by numbers".
		adapter.addItem(new StartActivityItem(
				getResources().getDrawable(R.drawable.icon_hu),
				getResources().getString(R.string.h_hu_tickets),
				DroidpddBundler.produceTicketsIntent(this, R.raw.hu_tickets, R.string.h_hu_tickets, R.string.h_tickets_by_numbers, "hu_")
				));
		
		adapter.addItem(new StartActivityItem(
				getResources().getDrawable(R.drawable.icon_settings),
				getResources().getString(R.string.h_settings),
				new Intent(this, DroidpddPrefsActivity.class)
				));
		
		adapter.addItem(new ResetStatItem(
				getResources().getDrawable(R.drawable.icon_resetstat),
				getResources().getString(R.string.reset_stat),
				getResources().getString(R.string.reset_stat_confirm),
				getResources().getString(R.string.reset_stat_done)));
	
		// The default text colour of a fresh TextView is masked to its RGB bits and printed as six
		// hex digits, then passed as the argument to about_program; for example, 0xFF333333
		// becomes "333333".
		adapter.addItem(new MessageBoxItem(
				getResources().getDrawable(R.drawable.icon_about),
				getResources().getString(R.string.h_about),
				getResources().getString(R.string.h_main),
				getResources().getString(R.string.about_program, String.format("%06X", (0xFFFFFF & (new TextView(this).getTextColors().getDefaultColor()))))
				));
		
		setListAdapter(adapter);
	}
}
