/*
 * Wraps the app's default SharedPreferences for subclasses, storing strings, booleans and ints
 * under caller-given keys. Each put opens an editor, writes one value and commits it before
 * returning.
 */
package evnoNia.activity.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class BasePreferenceUtil 
{
	private SharedPreferences _sharedPreferences;  
	
	protected BasePreferenceUtil(Context context) 
	{
		_sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	protected void put(String key, String value) 
	{
		SharedPreferences.Editor editor = _sharedPreferences.edit();
		editor.putString(key, value);
		// commit writes on the calling thread, and its success result is discarded.
		editor.commit();
	}
	
	protected String get(String key)
	{
		// Returns null when the key has never been stored.
		return _sharedPreferences.getString(key, null);
	}
	
	protected void put(String key, boolean value) 
	{
		SharedPreferences.Editor editor = _sharedPreferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	protected boolean get(String key, boolean defValue)
	{
		return _sharedPreferences.getBoolean(key, defValue);
	}
	
	protected void put(String key, int value) 
	{
		SharedPreferences.Editor editor = _sharedPreferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	protected int get(String key, int defValue)
	{
		return _sharedPreferences.getInt(key, defValue);
	}
	
}
