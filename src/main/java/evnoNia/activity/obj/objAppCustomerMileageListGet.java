/*
 * Turns a JSON array of customer mileage records into Item objects. JsonManager.copy fills each
 * Item's fields from one array element. Each setData call replaces the list, and getList reads it
 * back.
 */
package evnoNia.activity.obj;

import java.util.Vector;

import evnoNia.activity.http.JsonManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class objAppCustomerMileageListGet {
	private Vector<Item> mList = new Vector<Item>();
	
	public void setData(JSONArray arr_t) throws JSONException
	{
		// Clearing first makes each call replace the list rather than add to it. If getJSONObject
		// throws partway through, the list keeps the items added before the failure.
		mList.clear();
		
		for(int i = 0; i < arr_t.length(); i++)
		{
			JSONObject obj = arr_t.getJSONObject(i);
			Item item = new Item();
				
			JsonManager.copy(obj, item);
				
			mList.add(item);
		}
	}
	
	/**
	 * Returns the same Vector that setData fills, so changes made by the caller show up here.
	 */
	public Vector<Item> getList() { return mList; }
	
	public void clearList(){
		mList.clear();	
	}
	
	public static class Item {
		public int NID = 0;
		public int CoID = 0;
		public int OCCash = 0;
		public int NCCash = 0;
		public int JobType = 0;
		public String UserName ="";
		public String Memo ="";
		public String Date ="";
	}
}
