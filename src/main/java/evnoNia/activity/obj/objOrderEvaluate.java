package evnoNia.activity.obj;

import java.util.Vector;

import evnoNia.activity.http.JsonManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a JSON array into Items pairing an order id with an rnum value, replacing the list on
 * each setData call.
 */
public class objOrderEvaluate {
	private Vector<Item> mList = new Vector<Item>();
	
	public void setData(JSONArray arr_t) throws JSONException
	{
		mList.clear();
		
		for(int i = 0; i < arr_t.length(); i++)
		{
			JSONObject obj = arr_t.getJSONObject(i);
			Item item = new Item();
				
			JsonManager.copy(obj, item);
				
			mList.add(item);
		}
	}
	
	public Vector<Item> getList() { return mList; }
	
	public void clearList(){
		mList.clear();	
	}
	
	public static class Item {
		/**
		 * Both fields stay 0 unless the copy fills them.
		 */
		public int order_id = 0;
		public int rnum = 0;
	}
}
