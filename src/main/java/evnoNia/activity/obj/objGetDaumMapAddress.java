package evnoNia.activity.obj;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses address search results into Items with the address name and coordinates. Each setData
 * call replaces the list.
 */
public class objGetDaumMapAddress {
	
	private Vector<Item> mList = new Vector<Item>();
	
	public void setData(JSONArray arr_t) throws JSONException
	{
		mList.clear();
		
		for(int i = 0; i < arr_t.length(); i++)
		{
			Item item = new Item();
			JSONObject obj = arr_t.getJSONObject(i);
			
			item.formatted_address = obj.getString("address_name");
			// "x" is read as longitude and "y" as latitude. getString and getDouble throw
			// JSONException when a key is missing, which stops the loop.
			item.lng = obj.getDouble("x");
			item.lat = obj.getDouble("y");
			
			mList.add(item);
		}
	}
	
	public Vector<Item> getList() { return mList; }
	
	public void clearList(){
		mList.clear();	
	}
	
	public static class Item {
		public String formatted_address = "";
		public Double lat = 0.0;
		public Double lng = 0.0;
	}
}
