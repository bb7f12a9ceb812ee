/*
 * Keeps one SQLite file of points, copied from an asset bundled with the app the first time it is
 * opened, and turns its rows into PointEntity objects. InitInstance must run first: until then
 * getInstance returns null. The constructor opens the file once, and every query and update shares
 * that handle. Each query reads the same fourteen columns and fills a PointEntity the same way,
 * splitting the stored "street, house" address on its commas. getPointsByType runs its query on an
 * AsyncTask and hands the list to an IDatabaseProccess listener. UpdatePointsFromSource writes
 * remote points back, updating a row by id and inserting it when no row matched.
 */
package com.albevan.config;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.util.Log;

import com.albevan.apimanager.PointEntity;
import com.albevan.apimanager.PointsContainer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Singleton that queries the copied points file directly through SQLiteDatabase.openDatabase. The
 * SQLiteOpenHelper base manages only its own file, DATABASE_NAME_DEFAULT, which is a different
 * file from the one the queries read.
 */
public class DictionaryOpenHelper extends SQLiteOpenHelper
{
	/**
	 * Passed only to the base helper for its own file; onUpgrade just logs, so raising it leaves
	 * the points table untouched.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME_DEFAULT = "defaultbase";
	/**
	 * Names both the asset inside the APK and the target file in the app's databases directory, so
	 * the two must keep the same name.
	 */
	private static final String DB_NAME = "autocardbase.db";
	private static final String TABLE_NAME = "points";
	
	/**
	 * Column names as stored in the bundled file. The queries select the first fourteen; the two
	 * meta columns are written on update and are matched only by getPointsByMetaAndType.
	 */
	private static final String KEY_POINT_ID = "pointid";
	private static final String KEY_POINT_TYPE = "pointtype";	
	private static final String KEY_POINT_ADDRESS = "pointaddress";
	private static final String KEY_POINT_CITY = "pointcity";
	private static final String KEY_POINT_EMAIL = "pointemail";
	private static final String KEY_POINT_LAT = "pointlat";
	private static final String KEY_POINT_LNG = "pointlng";
	private static final String KEY_POINT_PHONE = "pointphone";
	private static final String KEY_POINT_REGION = "pointregion";
	private static final String KEY_POINT_TITLE = "pointtitle";
	private static final String KEY_POINT_WORK = "pointwork";
	private static final String KEY_POINT_DISCOUNT = "pointdiscount";
	private static final String KEY_POINT_CREDIT = "pointcredit";
	private static final String KEY_POINT_WWW = "pointwww";
	/**
	 * Hold lower-cased copies of address and title, so a search that also lower-cases its text
	 * matches regardless of case.
	 */
	private static final String KEY_POINT_ADDRESS_META = "pointaddressmeta";
	private static final String KEY_POINT_TITLE_META = "pointtitlemeta";
	
	private Context currentContext;
	/**
	 * The one read-write handle used by all queries, the background task and the updates; it is
	 * opened once, in the constructor.
	 */
	private SQLiteDatabase db;
	/**
	 * Each InitInstance call builds a new helper and opens the file again, replacing the previous
	 * instance.
	 */
	private static DictionaryOpenHelper instance = null;
	
	/**
	 * The context is stored before openDatabase runs, because that method needs it for the
	 * databases path and the assets.
	 */
	private DictionaryOpenHelper(Context context) 
	{
		super(context, DATABASE_NAME_DEFAULT, null, DATABASE_VERSION);
		this.currentContext = context;
		this.db = openDatabase();
		Log.i("albevan.api", "try create base ");
	}
	/**
	 * Returns null if InitInstance has not been called yet.
	 */
	public static DictionaryOpenHelper getInstance()
	{
		return DictionaryOpenHelper.instance;
	}
	
	public static void InitInstance(Context currentContext)
	{
		DictionaryOpenHelper.instance = new DictionaryOpenHelper(currentContext);
	}
	
	/**
	 * Runs only for the helper's own file; the points table arrives with the copied asset, so
	 * nothing is created here.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) 
	{		
		Log.i("albevan.api", "sqlite base created");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		Log.i("albevan.api", "sqlite base upgraded");
	}
	
	/**
	 * Expects exactly one match; with no row for the id the cursor is left before any row and the
	 * column reads throw.
	 */
	public PointEntity getPointByID(String id)
	{
		// The id is bound as a text argument and compared for equality.
		Cursor cursor = db.query(TABLE_NAME,
				new String[] { KEY_POINT_ID, KEY_POINT_TYPE, KEY_POINT_ADDRESS, KEY_POINT_CITY, KEY_POINT_EMAIL, KEY_POINT_LAT, KEY_POINT_LNG, KEY_POINT_PHONE, KEY_POINT_REGION, KEY_POINT_TITLE, KEY_POINT_WORK, KEY_POINT_DISCOUNT, KEY_POINT_CREDIT, KEY_POINT_WWW },
				KEY_POINT_ID + "=?",
				new String[] { id },
                null,
                null,
                null);
		// Moves onto the first row; the boolean result is not checked.
		cursor.moveToNext();
		PointEntity point = new PointEntity();
		point.setId(cursor.getString(cursor.getColumnIndex(KEY_POINT_ID)));
		point.setPointType(cursor.getString(cursor.getColumnIndex(KEY_POINT_TYPE)));
		// Splitting "Main St, 12" gives ["Main St", " 12"], so the house number keeps its leading
		// space. Text with no comma leaves street and house unset. With more than one comma only
		// the first two parts are used. A NULL address throws on split.
		String[] addressParsed = cursor.getString(cursor.getColumnIndex(KEY_POINT_ADDRESS)).split(",");
		if(addressParsed.length > 1)
		{
			point.getAddress().setStreet(addressParsed[0]);
			point.getAddress().setHouseNumber(addressParsed[1]);
		}
		point.getAddress().setCity(cursor.getString(cursor.getColumnIndex(KEY_POINT_CITY)));
		point.setEmail(cursor.getString(cursor.getColumnIndex(KEY_POINT_EMAIL)));
		point.getAddress().setLat(cursor.getDouble(cursor.getColumnIndex(KEY_POINT_LAT)));
		point.getAddress().setLon(cursor.getDouble(cursor.getColumnIndex(KEY_POINT_LNG)));
		point.setPhone(cursor.getString(cursor.getColumnIndex(KEY_POINT_PHONE)));
		point.getAddress().setRegion(cursor.getString(cursor.getColumnIndex(KEY_POINT_REGION)));
		point.setTitle(cursor.getString(cursor.getColumnIndex(KEY_POINT_TITLE)));
		point.setWork(cursor.getString(cursor.getColumnIndex(KEY_POINT_WORK)));
		point.setWww(cursor.getString(cursor.getColumnIndex(KEY_POINT_WWW)));
		point.setDiscount(cursor.getString(cursor.getColumnIndex(KEY_POINT_DISCOUNT)));
		point.setPosCredit(cursor.getString(cursor.getColumnIndex(KEY_POINT_CREDIT)));
		cursor.close();
		
		return point;
	}
	
	/**
	 * Case-sensitive equality on city, returning an empty list when nothing matches.
	 * String.valueOf turns a null city into the text "null", so only rows holding that literal
	 * match.
	 */
	public List<PointEntity> getPointByCity(String city)
	{
		List<PointEntity> points = new ArrayList<PointEntity>();
		Cursor cursor = db.query(TABLE_NAME,
				new String[] { KEY_POINT_ID, KEY_POINT_TYPE, KEY_POINT_ADDRESS, KEY_POINT_CITY, KEY_POINT_EMAIL, KEY_POINT_LAT, KEY_POINT_LNG, KEY_POINT_PHONE, KEY_POINT_REGION, KEY_POINT_TITLE, KEY_POINT_WORK, KEY_POINT_DISCOUNT, KEY_POINT_CREDIT, KEY_POINT_WWW },
				KEY_POINT_CITY + "=?",
				new String[] { String.valueOf(city) },
                null,
                null,
                null);
		
		while(cursor.moveToNext())
		{
			PointEntity point = new PointEntity();
			point.setId(cursor.getString(cursor.getColumnIndex(KEY_POINT_ID)));
			point.setPointType(cursor.getString(cursor.getColumnIndex(KEY_POINT_TYPE)));
			String[] addressParsed = cursor.getString(cursor.getColumnIndex(KEY_POINT_ADDRESS)).split(",");
			if(addressParsed.length > 1)
			{
				point.getAddress().setStreet(addressParsed[0]);
				point.getAddress().setHouseNumber(addressParsed[1]);
			}
			point.getAddress().setCity(cursor.getString(cursor.getColumnIndex(KEY_POINT_CITY)));
			point.setEmail(cursor.getString(cursor.getColumnIndex(KEY_POINT_EMAIL)));
			point.getAddress().setLat(cursor.getDouble(cursor.getColumnIndex(KEY_POINT_LAT)));
			point.getAddress().setLon(cursor.getDouble(cursor.getColumnIndex(KEY_POINT_LNG)));
			point.setPhone(cursor.getString(cursor.getColumnIndex(KEY_POINT_PHONE)));
			point.getAddress().setRegion(cursor.getString(cursor.getColumnIndex(KEY_POINT_REGION)));
			point.setTitle(cursor.getString(cursor.getColumnIndex(KEY_POINT_TITLE)));
			point.setWork(cursor.getString(cursor.getColumnIndex(KEY_POINT_WORK)));
			point.setWww(cursor.getString(cursor.getColumnIndex(KEY_POINT_WWW)));
			point.setDiscount(cursor.getString(cursor.getColumnIndex(KEY_POINT_DISCOUNT)));
			point.setPosCredit(cursor.getString(cursor.getColumnIndex(KEY_POINT_CREDIT)));
			points.add(point);
		}
		cursor.close();
		
		return points;
	}
	
	/**
	 * LIKE with no wildcards added acts as equality that ignores ASCII case in SQLite, so "moscow"
	 * matches "Moscow". A % or _ in the arguments widens the match.
	 */
	public List<PointEntity> getPointsByCityAndType(String city, String type)
	{
		List<PointEntity> points = new ArrayList<PointEntity>();
		Cursor cursor = db.query(TABLE_NAME,
				new String[] { KEY_POINT_ID, KEY_POINT_TYPE, KEY_POINT_ADDRESS, KEY_POINT_CITY, KEY_POINT_EMAIL, KEY_POINT_LAT, KEY_POINT_LNG, KEY_POINT_PHONE, KEY_POINT_REGION, KEY_POINT_TITLE, KEY_POINT_WORK, KEY_POINT_DISCOUNT, KEY_POINT_CREDIT, KEY_POINT_WWW },
				KEY_POINT_CITY + " LIKE ? AND " + KEY_POINT_TYPE + " LIKE ?",
				new String[] { String.valueOf(city), String.valueOf(type) },
                null,
                null,
                null);
		
		while(cursor.moveToNext())
		{
			PointEntity point = new PointEntity();
			point.setId(cursor.getString(cursor.getColumnIndex(KEY_POINT_ID)));
			point.setPointType(cursor.getString(cursor.getColumnIndex(KEY_POINT_TYPE)));
			String[] addressParsed = cursor.getString(cursor.getColumnIndex(KEY_POINT_ADDRESS)).split(",");
			if(addressParsed.length > 1)
			{
				point.getAddress().setStreet(addressParsed[0]);
				point.getAddress().setHouseNumber(addressParsed[1]);
			}
			point.getAddress().setCity(cursor.getString(cursor.getColumnIndex(KEY_POINT_CITY)));
			point.setEmail(cursor.getString(cursor.getColumnIndex(KEY_POINT_EMAIL)));
			point.getAddress().setLat(cursor.getDouble(cursor.getColumnIndex(KEY_POINT_LAT)));
			point.getAddress().setLon(cursor.getDouble(cursor.getColumnIndex(KEY_POINT_LNG)));
			point.setPhone(cursor.getString(cursor.getColumnIndex(KEY_POINT_PHONE)));
			point.getAddress().setRegion(cursor.getString(cursor.getColumnIndex(KEY_POINT_REGION)));
			point.setTitle(cursor.getString(cursor.getColumnIndex(KEY_POINT_TITLE)));
			point.setWork(cursor.getString(cursor.getColumnIndex(KEY_POINT_WORK)));
			point.setWww(cursor.getString(cursor.getColumnIndex(KEY_POINT_WWW)));
			point.setDiscount(cursor.getString(cursor.getColumnIndex(KEY_POINT_DISCOUNT)));
			point.setPosCredit(cursor.getString(cursor.getColumnIndex(KEY_POINT_CREDIT)));
			points.add(point);
		}
		cursor.close();
		
		return points;
	}
	
	/**
	 * Returns at once. The list arrives later on the UI thread through
	 * processListener.OnProccessFinish(List).
	 */
	public void getPointsByType(String type, IDatabaseProccess processListener)
	{
		new GetPointsByTypeTask(processListener).execute(type);
	}
	
	public List<PointEntity> getPointsByMetaAndType(String searchText, String type)
	{
		List<PointEntity> points = new ArrayList<PointEntity>();
		// "Bar" becomes "%bar%", which matches any meta value containing "bar". A null searchText
		// throws here. toLowerCase uses the default locale, as the meta columns do when written,
		// so both sides agree on one device.
		String metaPattern = "%" + searchText.toLowerCase() + "%";
		// Repeating the type in both branches makes the clause equal to type = ? AND (address meta
		// LIKE ? OR title meta LIKE ?). The four arguments bind in the order type, pattern, type,
		// pattern. At most 1000 rows are returned.
		Cursor cursor = db.query(TABLE_NAME,
				new String[] { KEY_POINT_ID, KEY_POINT_TYPE, KEY_POINT_ADDRESS, KEY_POINT_CITY, KEY_POINT_EMAIL, KEY_POINT_LAT, KEY_POINT_LNG, KEY_POINT_PHONE, KEY_POINT_REGION, KEY_POINT_TITLE, KEY_POINT_WORK, KEY_POINT_DISCOUNT, KEY_POINT_CREDIT, KEY_POINT_WWW },
				"(" + KEY_POINT_TYPE + "=? AND " + KEY_POINT_ADDRESS_META + " LIKE ?)" + " OR " + "(" + KEY_POINT_TYPE + "=? AND " + KEY_POINT_TITLE_META + " LIKE ?)",
				new String[] { String.valueOf(type), metaPattern, String.valueOf(type), metaPattern },
                null,
                null,
                null,
                "1000");
		Log.i("albevan.api", searchText);
		while(cursor.moveToNext())
		{
			PointEntity point = new PointEntity();
			point.setId(cursor.getString(cursor.getColumnIndex(KEY_POINT_ID)));
			point.setPointType(cursor.getString(cursor.getColumnIndex(KEY_POINT_TYPE)));
			String[] addressParsed = cursor.getString(cursor.getColumnIndex(KEY_POINT_ADDRESS)).split(",");
			if(addressParsed.length > 1)
			{
				point.getAddress().setStreet(addressParsed[0]);
				point.getAddress().setHouseNumber(addressParsed[1]);
			}
			point.getAddress().setCity(cursor.getString(cursor.getColumnIndex(KEY_POINT_CITY)));
			point.setEmail(cursor.getString(cursor.getColumnIndex(KEY_POINT_EMAIL)));
			point.getAddress().setLat(cursor.getDouble(cursor.getColumnIndex(KEY_POINT_LAT)));
			point.getAddress().setLon(cursor.getDouble(cursor.getColumnIndex(KEY_POINT_LNG)));
			point.setPhone(cursor.getString(cursor.getColumnIndex(KEY_POINT_PHONE)));
			point.getAddress().setRegion(cursor.getString(cursor.getColumnIndex(KEY_POINT_REGION)));
			point.setTitle(cursor.getString(cursor.getColumnIndex(KEY_POINT_TITLE)));
			point.setWork(cursor.getString(cursor.getColumnIndex(KEY_POINT_WORK)));
			point.setWww(cursor.getString(cursor.getColumnIndex(KEY_POINT_WWW)));
			point.setDiscount(cursor.getString(cursor.getColumnIndex(KEY_POINT_DISCOUNT)));
			point.setPosCredit(cursor.getString(cursor.getColumnIndex(KEY_POINT_CREDIT)));
			points.add(point);
		}
		cursor.close();
		
		return points;
	}
	
	/**
	 * Keeps points strictly inside the box, so a point lying on an edge is left out. With a box
	 * from (55.0, 37.0) to (56.0, 38.0), a point at 55.7, 37.6 is kept and one at 55.0, 37.5 is
	 * not. If the left longitude exceeds the right one, no row can match. Rows with a latitude or
	 * longitude of zero or less are excluded whatever the box. The coordinates are concatenated
	 * into the SQL text; only the type is bound. At most 1000 rows are returned.
	 */
	public List<PointEntity> getPointsByRegionAndType(double leftButtomLAT, double leftButtomLNG, double rightTopLAT, double rightTopLNG, String type)
	{
		List<PointEntity> points = new ArrayList<PointEntity>();
		Cursor cursor = db.query(TABLE_NAME,
				new String[] { KEY_POINT_ID, KEY_POINT_TYPE, KEY_POINT_ADDRESS, KEY_POINT_CITY, KEY_POINT_EMAIL, KEY_POINT_LAT, KEY_POINT_LNG, KEY_POINT_PHONE, KEY_POINT_REGION, KEY_POINT_TITLE, KEY_POINT_WORK, KEY_POINT_DISCOUNT, KEY_POINT_CREDIT, KEY_POINT_WWW },
				KEY_POINT_TYPE + "=? AND " + KEY_POINT_LAT + ">" + leftButtomLAT + " AND " + KEY_POINT_LNG + ">" + leftButtomLNG + " AND " + KEY_POINT_LAT + "<" + rightTopLAT + " AND " + KEY_POINT_LNG + "<" + rightTopLNG + " AND " + KEY_POINT_LAT +">0 AND " + KEY_POINT_LNG + ">0",
				new String[] { String.valueOf(type) },
                null,
                null,
                null,
                "1000");
		
		while(cursor.moveToNext())
		{
			PointEntity point = new PointEntity();
			point.setId(cursor.getString(cursor.getColumnIndex(KEY_POINT_ID)));
			point.setPointType(cursor.getString(cursor.getColumnIndex(KEY_POINT_TYPE)));
			String[] addressParsed = cursor.getString(cursor.getColumnIndex(KEY_POINT_ADDRESS)).split(",");
			if(addressParsed.length > 1)
			{
				point.getAddress().setStreet(addressParsed[0]);
				point.getAddress().setHouseNumber(addressParsed[1]);
			}
			point.getAddress().setCity(cursor.getString(cursor.getColumnIndex(KEY_POINT_CITY)));
			point.setEmail(cursor.getString(cursor.getColumnIndex(KEY_POINT_EMAIL)));
			point.getAddress().setLat(cursor.getDouble(cursor.getColumnIndex(KEY_POINT_LAT)));
			point.getAddress().setLon(cursor.getDouble(cursor.getColumnIndex(KEY_POINT_LNG)));
			point.setPhone(cursor.getString(cursor.getColumnIndex(KEY_POINT_PHONE)));
			point.getAddress().setRegion(cursor.getString(cursor.getColumnIndex(KEY_POINT_REGION)));
			point.setTitle(cursor.getString(cursor.getColumnIndex(KEY_POINT_TITLE)));
			point.setWork(cursor.getString(cursor.getColumnIndex(KEY_POINT_WORK)));
			point.setWww(cursor.getString(cursor.getColumnIndex(KEY_POINT_WWW)));
			point.setDiscount(cursor.getString(cursor.getColumnIndex(KEY_POINT_DISCOUNT)));
			point.setPosCredit(cursor.getString(cursor.getColumnIndex(KEY_POINT_CREDIT)));
			points.add(point);
		}
		cursor.close();
		
		return points;
	}
	
	/**
	 * Copies the asset only when the target file is missing, so an existing file is never replaced
	 * by the bundled one.
	 */
	public SQLiteDatabase openDatabase() 
	{
		Log.i("albevan.api", "sqlite open database");
		// Resolves the target path inside the app's private databases directory.
		File dbFile = this.currentContext.getDatabasePath(DB_NAME);
		Log.i("albevan.api", dbFile.getAbsolutePath());
		if (!dbFile.exists())
		{
			try 
			{
				// Creates the databases directory before the bundled asset is copied into it
				SQLiteDatabase readableDatabase = this.getReadableDatabase();
				readableDatabase.close();
				copyDatabase(dbFile);
				
			} catch (IOException e) 
			{
				// A failed copy is logged and its partial file removed, so the next start copies
				// the asset again.
				Log.i("albevan.api", "sqlite no base: ");
				Log.i("albevan.api", e.getMessage());
				dbFile.delete();
			}
		}

		Log.i("albevan.api", "sqlite try open");
		// OPEN_READWRITE without CREATE_IF_NECESSARY makes this open fail if the file is still
		// missing at this point, for instance after a failed copy.
		return SQLiteDatabase.openDatabase(dbFile.getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
	}
	
	/**
	 * Byte-for-byte copy in 1 KB chunks; the streams are closed whether or not it succeeds.
	 */
	private void copyDatabase(File dbFile) throws IOException {
		Log.i("albevan.api", "sqlite copy database");
		InputStream is = currentContext.getResources().getAssets()
				.open(DB_NAME);
		OutputStream os = new FileOutputStream(dbFile);

		try {
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of stream, which ends the loop; each pass writes only the
			// bytes actually read.
			while ((length = is.read(buffer)) > 0) {
				os.write(buffer, 0, length);
			}

			os.flush();
		} finally {
			os.close();
			is.close();
		}
	}
	
	public void LoadBaseFromSource(Hashtable<String, PointsContainer> pointsContainerTable, IDatabaseProccess databaseProccess)
	{
		Log.i("albevan.api", "sqlite load base data");
		Log.i("albevan.api", "sqlite end load data");
	}
	
	/**
	 * Runs on the caller's thread without a transaction, so each row write commits on its own.
	 * Each table key becomes the stored type of every point filed under it.
	 */
	public void UpdatePointsFromSource(Hashtable<String, PointsContainer> pointsContainerTable)
	{
		for (String baseType : pointsContainerTable.keySet()) 
        {
        	PointsContainer remotePointsContainer = pointsContainerTable.get(baseType);
        	for (PointEntity updatePoint : remotePointsContainer.getPointEntities())
        	{
        		ContentValues cv = new ContentValues();
				// A non-numeric id throws NumberFormatException and stops the loop, leaving the
				// rows already written in place.
				cv.put(KEY_POINT_ID, Integer.parseInt(updatePoint.getId()));
				cv.put(KEY_POINT_TYPE, baseType);
				// Written as "street, house" so the readers can split it back. A street that
				// itself holds a comma shifts the parts: "A, B" and "7" store "A, B, 7", which
				// reads back as street "A" and house " B".
				cv.put(KEY_POINT_ADDRESS, updatePoint.getAddress().getStreet() + ", " + updatePoint.getAddress().getHouseNumber());
				cv.put(KEY_POINT_CITY, updatePoint.getAddress().getCity());
				cv.put(KEY_POINT_EMAIL, updatePoint.getEmail());
				cv.put(KEY_POINT_LAT, updatePoint.getAddress().getLat());
				cv.put(KEY_POINT_LNG, updatePoint.getAddress().getLon());
				cv.put(KEY_POINT_PHONE, updatePoint.getPhone());
				cv.put(KEY_POINT_REGION, updatePoint.getAddress().getRegion());
				cv.put(KEY_POINT_TITLE, updatePoint.getTitle());
				cv.put(KEY_POINT_WORK, updatePoint.getWork());
				cv.put(KEY_POINT_WWW, updatePoint.getWww());
				cv.put(KEY_POINT_DISCOUNT, updatePoint.getDiscount());
				cv.put(KEY_POINT_CREDIT, updatePoint.getPosCredit());
				// Lower-cased copies used by the search queries, refreshed with the address and title
				cv.put(KEY_POINT_ADDRESS_META, cv.getAsString(KEY_POINT_ADDRESS).toLowerCase());
				// A null title throws here, after the earlier points have already been written.
				cv.put(KEY_POINT_TITLE_META, updatePoint.getTitle().toLowerCase());
				
				// Update the existing row, insert it if the point is new
				int count = db.update(TABLE_NAME, cv, KEY_POINT_ID + "=?", new String[] { updatePoint.getId() });
				Log.i("albevan.api", "updated: " + count);
				// Zero updated rows means no row had this id, so the same values are inserted as a
				// new row.
				if(count == 0)
				{
					db.insert(TABLE_NAME, null, cv);
				}
        	}
        }
	}
	
	/**
	 * Runs the by-type query on a background thread against the shared handle and passes the list
	 * to the listener on the UI thread. Rows with a latitude or longitude of zero or less are
	 * skipped, and no row limit applies.
	 */
	private class GetPointsByTypeTask extends AsyncTask<String, Void, List<PointEntity>>
	{
		/**
		 * May be null, in which case the results are dropped.
		 */
		IDatabaseProccess processListener;
		
		public GetPointsByTypeTask(IDatabaseProccess processListener)
		{
			this.processListener = processListener;
		}

		@Override
		protected List<PointEntity> doInBackground(String... params) 
		{
			List<PointEntity> points = new ArrayList<PointEntity>();
			// params[0] is the type; String.valueOf turns null into the text "null".
			Cursor cursor = db.query(TABLE_NAME,
					new String[] { KEY_POINT_ID, KEY_POINT_TYPE, KEY_POINT_ADDRESS, KEY_POINT_CITY, KEY_POINT_EMAIL, KEY_POINT_LAT, KEY_POINT_LNG, KEY_POINT_PHONE, KEY_POINT_REGION, KEY_POINT_TITLE, KEY_POINT_WORK, KEY_POINT_DISCOUNT, KEY_POINT_CREDIT, KEY_POINT_WWW },
					KEY_POINT_TYPE + "=? AND " + KEY_POINT_LAT +">0 AND " + KEY_POINT_LNG + ">0",
					new String[] { String.valueOf(params[0]) },
	                null,
	                null,
	                null);
			
			while(cursor.moveToNext())
			{
				PointEntity point = new PointEntity();
				point.setId(cursor.getString(cursor.getColumnIndex(KEY_POINT_ID)));
				point.setPointType(cursor.getString(cursor.getColumnIndex(KEY_POINT_TYPE)));
				String[] addressParsed = cursor.getString(cursor.getColumnIndex(KEY_POINT_ADDRESS)).split(",");
				if(addressParsed.length > 1)
				{
					point.getAddress().setStreet(addressParsed[0]);
					point.getAddress().setHouseNumber(addressParsed[1]);
				}
				point.getAddress().setCity(cursor.getString(cursor.getColumnIndex(KEY_POINT_CITY)));
				point.setEmail(cursor.getString(cursor.getColumnIndex(KEY_POINT_EMAIL)));
				point.getAddress().setLat(cursor.getDouble(cursor.getColumnIndex(KEY_POINT_LAT)));
				point.getAddress().setLon(cursor.getDouble(cursor.getColumnIndex(KEY_POINT_LNG)));
				point.setPhone(cursor.getString(cursor.getColumnIndex(KEY_POINT_PHONE)));
				point.getAddress().setRegion(cursor.getString(cursor.getColumnIndex(KEY_POINT_REGION)));
				point.setTitle(cursor.getString(cursor.getColumnIndex(KEY_POINT_TITLE)));
				point.setWork(cursor.getString(cursor.getColumnIndex(KEY_POINT_WORK)));
				point.setWww(cursor.getString(cursor.getColumnIndex(KEY_POINT_WWW)));
				point.setDiscount(cursor.getString(cursor.getColumnIndex(KEY_POINT_DISCOUNT)));
				point.setPosCredit(cursor.getString(cursor.getColumnIndex(KEY_POINT_CREDIT)));
				points.add(point);
			}
			cursor.close();
			
			return points;
		}
		
		@Override
	    protected void onPostExecute(List<PointEntity> result) 
		{
	        // Runs on the UI thread, so the listener can touch views directly.
	        super.onPostExecute(result);
	        
	        if(processListener != null)
	        {
	        	processListener.OnProccessFinish(result);
	        }
		}		
	}
	
	/**
	 * Insert-only load: each point is inserted with no check for an existing id, and the count of
	 * points is logged as progress. Its address meta lower-cases only the street and appends the
	 * house number unchanged, whereas UpdatePointsFromSource lower-cases the whole address.
	 */
	private class LoadBaseFromSourceTask  extends AsyncTask<Hashtable<String, PointsContainer>, Void, String>
	{
		private IDatabaseProccess databaseProccess;
		
		public LoadBaseFromSourceTask(IDatabaseProccess databaseProccess)
		{
			this.databaseProccess = databaseProccess;
		}
		
		@Override
		protected String doInBackground(Hashtable<String, PointsContainer>... pointsContainers) {
			int progress = 0;
			// Only the first Hashtable argument is read.
			for (String baseType : pointsContainers[0].keySet()) 
	        {
	        	PointsContainer remotePointsContainer = pointsContainers[0].get(baseType);
	        	for (PointEntity updatePoint : remotePointsContainer.getPointEntities())
	        	{
	        		ContentValues cv = new ContentValues();
					cv.put(KEY_POINT_ID, Integer.parseInt(updatePoint.getId()));
					cv.put(KEY_POINT_TYPE, baseType);
					cv.put(KEY_POINT_ADDRESS, updatePoint.getAddress().getStreet() + ", " + updatePoint.getAddress().getHouseNumber());
					cv.put(KEY_POINT_CITY, updatePoint.getAddress().getCity());
					cv.put(KEY_POINT_EMAIL, updatePoint.getEmail());
					cv.put(KEY_POINT_LAT, updatePoint.getAddress().getLat());
					cv.put(KEY_POINT_LNG, updatePoint.getAddress().getLon());
					cv.put(KEY_POINT_PHONE, updatePoint.getPhone());
					cv.put(KEY_POINT_REGION, updatePoint.getAddress().getRegion());
					cv.put(KEY_POINT_TITLE, updatePoint.getTitle());
					cv.put(KEY_POINT_WORK, updatePoint.getWork());
					cv.put(KEY_POINT_WWW, updatePoint.getWww());
					cv.put(KEY_POINT_DISCOUNT, updatePoint.getDiscount());
					cv.put(KEY_POINT_CREDIT, updatePoint.getPosCredit());
					
					// Lower-cased copies used by the search queries
					cv.put(KEY_POINT_ADDRESS_META, updatePoint.getAddress().getStreet().toLowerCase() + ", " + updatePoint.getAddress().getHouseNumber());
					cv.put(KEY_POINT_TITLE_META, updatePoint.getTitle().toLowerCase());
					
					db.insert(TABLE_NAME, null, cv);
					progress++;
					Log.i("albevan.proccess", "progress: " + progress);
	        	}	        	
	        }
			
			return "";
		}
		
		@Override
		protected void onPostExecute(String result) {			
			Log.i("albevan.api", "base loaded");
			// Calls the no-argument overload; the listener is required here, since a null one
			// throws.
			this.databaseProccess.OnProccessFinish();
		}
	}
}
