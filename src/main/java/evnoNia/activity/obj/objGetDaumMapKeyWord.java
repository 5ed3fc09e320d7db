package evnoNia.activity.obj;

import java.util.Vector;

import evnoNia.activity.common.Util;
import evnoNia.activity.http.JsonManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps two separate result lists. setData fills mList from keyword search results with address,
 * place name and x/y coordinates. setJinjuData fills mJinjuList by JsonManager.copy and then
 * converts the integer coordinates through Util. Each setter clears only its own list.
 */
public class objGetDaumMapKeyWord {
	
	private Vector<Item> mList = new Vector<Item>();
	private Vector<Item> mJinjuList = new Vector<Item>();
	
	public void setData(JSONArray arr_t) throws JSONException
	{
		mList.clear();
		
		for(int i = 0; i < arr_t.length(); i++)
		{
			Item item = new Item();
			JSONObject obj = arr_t.getJSONObject(i);
			
			item.formatted_address = obj.getString("address_name");
			item.place_name = obj.getString("place_name");
			// As in the address parser, "x" is longitude and "y" is latitude.
			item.lng = obj.getDouble("x");
			item.lat = obj.getDouble("y");
			
			mList.add(item);
		}
	}
	
	public void setJinjuData(JSONArray arr_t) throws JSONException
	{
		mJinjuList.clear();
		
		for(int i = 0; i < arr_t.length(); i++)
		{
			Item item = new Item();
			JSONObject obj = arr_t.getJSONObject(i);
			
			JsonManager.copy(obj, item);
						
			// The integer nLat and nLng that the copy fills are turned into the Double lat and lng
			// through Util, so lat and lng in this list depend on those two fields.
			item.lat = Util.getLatitude(item.nLat);
			item.lng = Util.getLongitude(item.nLng);
			mJinjuList.add(item);
		}
	}
	
	public Vector<Item> getList() { return mList; }
	public Vector<Item> getJinjuList() { return mJinjuList; }
	
	/**
	 * Clears only the keyword list. mJinjuList is reset only by the next setJinjuData call.
	 */
	public void clearList(){
		mList.clear();	
	}
	
	public static class Item {
		public String formatted_address = "";
		public String place_name = "";
		public Double lat = 0.0;
		public Double lng = 0.0;
		/**
		 * Used only on the setJinjuData path, as the source for lat and lng.
		 */
		public int nLat = 0;
		public int nLng = 0;
		public String Depth1 = "";
		public String Depth2 = "";
		public String Depth3 = "";
		public String Depth4 = "";
	}
}
