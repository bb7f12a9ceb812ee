/*
 * Process-wide singleton that holds the app context and a private "config" preferences file, plus
 * an in-memory penalty list. Init must run before any GetParameter, SetParameter or
 * isNetworkAvailable call, since those use the fields it sets.
 */
package com.albevan.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.albevan.apimanager.PenaltyEntity;

import java.util.ArrayList;
import java.util.List;

public class UserConfig {
    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static UserConfig instance = new UserConfig();
    /**
     * Kept only in memory. The setter swaps in the caller's list reference.
     */
    public List<PenaltyEntity> penaltyEntities = new ArrayList<>();
    SharedPreferences sharedPreferences;
    Context applicationContext;

    /**
     СПИСОК ШТРАФОВ
     */

    public List<PenaltyEntity> getPenaltyEntities() {
        return penaltyEntities;
    }

    public void setPenaltyEntities(List<PenaltyEntity> penaltyEntities) {
        this.penaltyEntities = penaltyEntities;
    }


    public static UserConfig getInstance() {
        return instance;
    }

    private UserConfig() {
    }

    /**
     * Calling this again replaces the stored context and preferences.
     */
    public void Init(Context applicationContext) {
        this.applicationContext = applicationContext;
        this.sharedPreferences = applicationContext.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Enum keys are stored under their toString text, so this matches the String overload given
     * that same text.
     */
    public String GetParameter(UserConfigEnum configEnum, String defaultValue) {
        return sharedPreferences.getString(configEnum.toString(), defaultValue);
    }

    public String GetParameter(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    /**
     * Int and string values share one key space, and SharedPreferences throws ClassCastException
     * if a key holds the other type.
     */
    public int GetParameter(String key, int defaultValue) {
        return sharedPreferences.getInt(key, defaultValue);
    }

    public void SetParameter(String key, int value) {
        SharedPreferences.Editor ed = sharedPreferences.edit();
        ed.putInt(key, value);
        // commit writes synchronously before returning.
        ed.commit();
    }

    public void SetParameter(String key, String value) {
        SharedPreferences.Editor ed = sharedPreferences.edit();
        ed.putString(key, value);
        ed.commit();
    }

    public void SetParameter(UserConfigEnum configEnum, String value) {
        SharedPreferences.Editor ed = sharedPreferences.edit();
        ed.putString(configEnum.toString(), value);
        ed.commit();
    }

    /**
     * Needs Init. Returns true whenever the system reports an active network entry, and false when
     * there is none.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    public void ShowNoNetwork() {
    }
}
