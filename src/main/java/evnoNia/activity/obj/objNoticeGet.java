package evnoNia.activity.obj;

import java.util.Vector;

import evnoNia.activity.http.JsonManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a JSON array of notices into Items through JsonManager.copy, replacing the list on each
 * setData call.
 */
public class objNoticeGet {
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
		public int nid = 0;
		public int co_id = 0;
		public int user_id = 0;
		public String user_login_id = "";
		/**
		 * dt_f, dt_t, title and memo default to null rather than empty, so callers must allow for
		 * null when the copy leaves them unset.
		 */
		public String dt_f = null;
		public String dt_t = null;
		public String is_use_dt_t = "";
		public String dt_t_string = "";
		public int interval = 0;
		public String title = null;
		public String memo = null;
		public String is_hide = "";
		public String record_update_date = "";
		public String record_insert_date = "";
		/**
		 * Defaults to 1, so a notice counts as read unless the data sets it otherwise.
		 */
		public int is_read = 1;
	}
}
