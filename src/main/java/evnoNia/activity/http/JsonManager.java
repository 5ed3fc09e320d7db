/*
 * Static JSON helpers: get turns a response body into a JSONArray, and copy fills an object's
 * public fields from a JSONObject by matching each key to a field of the same name through
 * reflection.
 */
package evnoNia.activity.http;

import java.lang.reflect.Field;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonManager 
{
	public static JSONArray get(String body, String name) throws JSONException
	{
		JSONObject o = new JSONObject(body);
		return o.getJSONArray(name);
	}
	
	public static JSONArray get(String body) throws JSONException
	{
		// An empty object body is treated as an empty array, so callers get zero rows instead of a
		// JSONException.
		if (body.equalsIgnoreCase("{}"))
			body = "[]";
		
		JSONArray a = new JSONArray(body);
		return a;
	}
	
	public static void copy(JSONObject jobj, Object obj)
	{
		
		if ((jobj == null) || (obj == null))
			return;
		
		Class<? extends Object> c = obj.getClass();
		
	
		final int count_j = jobj.length();
		final int count_f = c.getFields().length;
		
		if ((count_j == 0) || (count_f == 0))
			return;
		
		synchronized(obj)
		{
			// Walks whichever side is smaller: with 3 keys and 10 public fields it looks up 3
			// fields by name and skips keys that match no field; with more keys than fields it
			// tries every field.
			if (count_j <= count_f)
			{
				Iterator<?> i = jobj.keys();
				while (i.hasNext())
				{
					Object fname = i.next();
					if ((fname == null) || (!(fname instanceof String)))
						continue;
	
					try
					{
						set(jobj, obj, c.getField((String) fname));
					}
					catch (NoSuchFieldException ex)
					{ 
					}
				}
			}
			else
			{			
				Field fields[] = c.getFields();
				
				for (Field f : fields)
					set(jobj, obj, f);
			}
		}
	}	
	
	private static void set(JSONObject jobj, Object obj, Field f) 
	{
			
		String key = f.getName();
		Class<?> type = f.getType();
		
		try
		{
			f.setAccessible(true);
			
			// Only String, int, long, boolean and double fields, boxed or not, are set; a missing
			// key or failed conversion is swallowed and the field keeps its old value.
			if (type.equals(String.class))
				f.set(obj, jobj.getString(key));
			else if ((type.equals(int.class)) || (type.equals(Integer.class)))
				f.set(obj, jobj.getInt(key));			
			else if ((type.equals(long.class)) || (type.equals(Long.class)))
				f.set(obj, jobj.getLong(key));
			else if ((type.equals(boolean.class)) || (type.equals(Boolean.class)))
				f.set(obj, jobj.getBoolean(key));
			else if ((type.equals(double.class)) || (type.equals(Double.class)))
				f.set(obj, jobj.getDouble(key));
		}
		catch (ClassCastException ex)
		{
		}
		catch (IllegalAccessException ex)
		{
		} 
		catch (IllegalArgumentException ex)
		{
		} 
		catch (JSONException ex)
		{
		}
		catch (Exception e) 
		{
		}
		
	}
}
