// Stand-in for the Flurry analytics SDK (not available): it sends nothing; it counts the open
// sessions and logs each start and end.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent
{
	private static int openSessions;

	private FlurryAgent()
	{
	}

	/**
	 * The key is ignored here; Flurry uses it to identify the app.
	 */
	public static synchronized void onStartSession(Context context, String apiKey)
	{
		openSessions++;
		Log.i("FlurryAgent", "session started for " + context.getClass().getSimpleName() + " (" + openSessions + " open)");
	}

	public static synchronized void onEndSession(Context context)
	{
		if (openSessions > 0)
		{
			openSessions--;
		}
		Log.i("FlurryAgent", "session ended for " + context.getClass().getSimpleName() + " (" + openSessions + " open)");
	}
}
