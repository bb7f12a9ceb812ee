/*
 * A lazily created singleton that saves and loads PointsContainer objects as Gson JSON. Each
 * container type has its own preferences file, named by the decimal text of the type's hashCode,
 * and its JSON is stored under the type string as key. InitConnection must run before any load or
 * save, because both use currentContext. LoadPointsBase also records the last loaded container,
 * and UpdatePointsBase builds on both load and save.
 */
package com.albevan.config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.albevan.apimanager.PointEntity;
import com.albevan.apimanager.PointsContainer;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

/**
 * Хранит базы точек в SharedPreferences (в виде JSON) и дублирует их
 * в файл во внешнем кэше приложения.
 */
public class DataBaseManager {
	
	/**
	 * Set only by LoadPointsBase; it holds the result of the latest load, including null after a
	 * miss.
	 */
	private PointsContainer currentPointsContainer;

	private static DataBaseManager instance = null;
	
	private Context currentContext;
	
	public static List<PointEntity> pointsLoaded;
	public static String targetCategory;
	
	private List<PointEntity> lastSearchResult;
	
	/**
	 * The first call creates the instance, and later calls return that same object.
	 */
	public static DataBaseManager getInstance()
	{
		if (instance == null)
		{
			instance = new DataBaseManager();
		}
		
		return instance;
	}
	
	private DataBaseManager() {	}
	
	public void InitConnection(Context appContext)
	{
		Log.i("albevan.api","init base");
		
		// инициализация контекста
		currentContext = appContext.getApplicationContext();
		
		
	}
	
	public PointsContainer LoadPointsBase(String typeContainer)
	{
		PointsContainer returnBase = null;
		
		Gson gson = new Gson();
		
	    // Uses the same file name that AddPointsBase writes to, so a saved type can be found again
	    // by the same string.
	    SharedPreferences appSharedPrefs = currentContext
				.getSharedPreferences(String.valueOf(typeContainer.hashCode()), Activity.MODE_PRIVATE);
	    
	    // A missing key returns the empty default. The length check below treats that, and any
	    // one-character value, as no stored base.
	    String json = appSharedPrefs.getString(typeContainer, "");
	    
	    if (json.length()>1)
	    {
	        returnBase = gson.fromJson(json,  PointsContainer.class);
	        Log.i("albevan.api","base loaded from local: " + typeContainer + " hash: " + typeContainer.hashCode());
	        currentPointsContainer = returnBase;
	    } else
	    {	    	
	    	Log.w("albevan.api","no current database: " + typeContainer + " hash: " + typeContainer.hashCode());
	    	currentPointsContainer = null;
	    }
	    
		return returnBase;
	}
	
	public PointsContainer getCurrentPointsContainer()
	{
		return currentPointsContainer;
	}
	
	public void AddPointsBase(PointsContainer pointsContainer)
	{
		Gson gson = new Gson();

	    SharedPreferences appSharedPrefs = currentContext
				.getSharedPreferences(String.valueOf(pointsContainer.getPointsType().hashCode()), Activity.MODE_PRIVATE);
	    
	    SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
	    
	    String json = gson.toJson(pointsContainer);
	    
	    Log.i("albevan.api","Parsed to JSON: ");
	    Log.i("albevan.api",json);
	    
	    prefsEditor.putString(pointsContainer.getPointsType(), json);
	    prefsEditor.putString("test", "test");
	    // commit writes synchronously, so the data is stored before the file copy below is
	    // attempted.
	    prefsEditor.commit();
	    
	    // а теперь сохраним всё это дело в файл.
	    
	    FileOutputStream fos;
	    try
	    {
	    	Log.i("albevan.api",currentContext
				.getExternalCacheDir().getAbsolutePath());

	    	File localStorageXmlFile = new File(currentContext
					.getExternalCacheDir().getAbsolutePath()+ "/autocardbase_" + pointsContainer.getPointsType());
		    
	    	fos = new FileOutputStream(localStorageXmlFile);  
		    
		    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fos);
		    // The finally block closes the writer even when write throws. Any IOException from
		    // opening, writing or closing is only printed, and the preferences copy saved above
		    // stays in place.
		    try {
		    	outputStreamWriter.write(json);
		    } finally {
		    	outputStreamWriter.close();
		    }
	    } catch (IOException e)
	    {
	    	e.printStackTrace();
	    }
	    
	    
	    Log.i("albevan.api","add pointcontainer: " + pointsContainer.getPointsType() + " hash: " + pointsContainer.getPointsType().hashCode());
	}
	
	/**
	 * Handles each type key independently. A type with no stored base is saved whole through
	 * AddPointsBase. For a stored type, every incoming point is passed to UpdatePoint on the
	 * loaded container. For example, if "A" is not stored and "B" is, "A" is written as given and
	 * B's points are merged into the loaded B. Each LoadPointsBase call also overwrites
	 * currentPointsContainer, so after the loop it reflects whichever key Hashtable iteration
	 * reached last.
	 */
	public void UpdatePointsBase(Hashtable<String, PointsContainer> listToUpdate)
	{		
		Set<String> keys = listToUpdate.keySet();

		for (String baseType : keys) {
			
			PointsContainer loadedPointsContainer = LoadPointsBase(baseType);
			
			PointsContainer newPointsContainer = listToUpdate.get(baseType);
			
			if (loadedPointsContainer == null)
			{
				
				AddPointsBase(newPointsContainer);
			} else
			{
				for(PointEntity newPoint : newPointsContainer.getPointEntities())
				{
					loadedPointsContainer.UpdatePoint(newPoint);
				}
			}
		}
	}

	public List<PointEntity> getLastSearchResult() {
		return lastSearchResult;
	}

	public void setLastSearchResult(List<PointEntity> lastSearchResult) {
		this.lastSearchResult = lastSearchResult;
	}
}
