package com.albevan.apimanager;

import android.os.AsyncTask;
import android.util.Log;

import com.albevan.config.UserConfig;
import com.dallenor.droidpdd2012.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Client of the app's own server, whose base address is the string resource api_server_url.
 * Requests run one after another on AsyncTask's serial executor, so a review or price sent before a
 * point's information is loaded reaches the server first; answers come back on the UI thread.
 * 
 * Paths (parameters UTF-8 URL-encoded):
 *   GET  actions?version=              promotions: adwerts/adwert (id, title, address, text, date_start, date_end)
 *   GET  point?version=&point_id=      point information: current_point with price_point, reviews, sale
 *   GET  card?user_name=               a new card: error with pan and pswd when issued
 *   GET  fines?version=&car_number_part1=&car_number_part2=&car_ticket_number=&tc_registration=
 *                                      fines of the car or licence: one fines element per fine
 *   POST review  point_id, rating, text
 *   POST price   point_id, type, price
 * 
 * When the server can't be reached, GetNewCard answers null (GetCard then leaves its form as it is)
 * and the other loads answer an empty text, which XmlManager reads as no data.
 */
public class AlbeVanApiManager {

	private static AlbeVanApiManager instance = null;
	
	public static AlbeVanApiManager getInstance()
	{
		if (instance == null)
		{
			instance = new AlbeVanApiManager();
		}
		return instance;
	}
	
	private AlbeVanApiManager() { }
	
	public void LoadActions(String version, IAlbeVanRespones albeVanRespones)
	{
		// The third argument is the answer on failure. It is empty text for the loads and null for
		// the card, so GetCard can tell no answer from an empty one.
		new RequestTask("actions", null, "", albeVanRespones).execute("version", version);
	}
	
	public void LoadPointInformation(String version, String pointId, IAlbeVanRespones albeVanRespones)
	{
		new RequestTask("point", null, "", albeVanRespones).execute("version", version, "point_id", pointId);
	}
	
	public void GetNewCard(String userName, IAlbeVanRespones albeVanRespones)
	{
		new RequestTask("card", null, null, albeVanRespones).execute("user_name", userName);
	}
	
	public void LoadPenalty(String version, String carNumberPart1, String carNumberPart2, String carTicketNumber,
			String tcRegistration, IAlbeVanRespones albeVanRespones)
	{
		new RequestTask("fines", null, "", albeVanRespones).execute("version", version, "car_number_part1", carNumberPart1,
				"car_number_part2", carNumberPart2, "car_ticket_number", carTicketNumber, "tc_registration", tcRegistration);
	}
	
	public void SendReview(PointReviews pointReviews)
	{
		// Sends with no listener, so the server's answer to a POST is dropped. The rating goes as
		// decimal text, for example 4 as "4".
		new RequestTask("review", "POST", null, null).execute("point_id", pointReviews.getPointid(),
				"rating", String.valueOf(pointReviews.getRating()), "text", pointReviews.getReview());
	}
	
	public void SendPrice(String pointId, PointPrice pointPrice)
	{
		new RequestTask("price", "POST", null, null).execute("point_id", pointId,
				"type", pointPrice.getType(), "price", pointPrice.getPrice());
	}
	
	/**
	 * One request: the parameters come as name, value pairs; GET puts them in the query, POST in
	 * the form body. The answer, or failureAnswer when the server can't be reached, goes to the
	 * listener if there is one.
	 */
	private static class RequestTask extends AsyncTask<String, Void, String>
	{
		private String path;
		private String method;
		private String failureAnswer;
		private IAlbeVanRespones albeVanRespones;
		
		public RequestTask(String path, String method, String failureAnswer, IAlbeVanRespones albeVanRespones)
		{
			this.path = path;
			this.method = method;
			this.failureAnswer = failureAnswer;
			this.albeVanRespones = albeVanRespones;
		}
		
		@Override
		protected String doInBackground(String... params)
		{
			HttpURLConnection connection = null;
			try
			{
				// The query is encoded before the address is built. GET appends it after '?', and
				// POST writes the same text as the body. For example, ("version","3","point_id","a
				// b") gives "version=3&point_id=a+b".
				String query = EncodeParameters(params);
				String address = UserConfig.getInstance().getApplicationContext().getString(R.string.api_server_url) + path;
				if (method == null)
				{
					address += "?" + query;
				}
				connection = (HttpURLConnection) new URL(address).openConnection();
				// Allows 10 s to connect and 20 s to read. A timeout is an IOException, so the
				// task returns failureAnswer.
				connection.setConnectTimeout(10000);
				connection.setReadTimeout(20000);
				if (method != null)
				{
					connection.setRequestMethod(method);
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = connection.getOutputStream();
					out.write(query.getBytes("UTF-8"));
					out.close();
				}
				// Any status other than 200, including other 2xx codes, counts as a failure.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				{
					Log.e("albevan.api", path + ": HTTP " + connection.getResponseCode());
					return failureAnswer;
				}
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream answer = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int count;
				while ((count = in.read(buffer)) > 0)
				{
					answer.write(buffer, 0, count);
				}
				in.close();
				// The answer is decoded as UTF-8, whatever charset the server names.
				return answer.toString("UTF-8");
			}
			catch (IOException e)
			{
				Log.e("albevan.api", path + ": " + e);
				return failureAnswer;
			}
			finally
			{
				if (connection != null)
				{
					// Runs after success and after failure alike.
					connection.disconnect();
				}
			}
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			// POST requests are made with no listener, so their results end here.
			if (albeVanRespones != null)
			{
				albeVanRespones.OnResponseResive(result);
			}
		}
		
		private static String EncodeParameters(String[] params) throws UnsupportedEncodingException
		{
			StringBuilder query = new StringBuilder();
			// Names are appended as they are and only values are encoded. A trailing name without
			// a value is skipped, and a null value is sent as empty.
			for (int i = 0; i + 1 < params.length; i += 2)
			{
				if (query.length() > 0)
				{
					query.append('&');
				}
				query.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
			}
			return query.toString();
		}
	}
}
