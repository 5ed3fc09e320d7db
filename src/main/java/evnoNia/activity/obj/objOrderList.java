package evnoNia.activity.obj;

import java.util.Vector;

import evnoNia.activity.http.JsonManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a JSON array of orders into Items through JsonManager.copy. getList returns the same
 * Vector that setData replaces on each call.
 */
public class objOrderList {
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
		public int order_id = 0;
		public int co_id = 0;
		/**
		 * order_date is an int, while the per-state times below are strings.
		 */
		public int order_date = 0;
		public int order_state = 0;
		public int order_num = 0;
		public String co_name = "";
		public int fee_order = 0;
		public int mileage_saving = 0;
		public int mileage_using = 0;
		public String depart_name = "";
		public String arrive_name = "";
		public int rider_id = 0;
		public int rider_num = 0;
		public String rider_name = "";
		public String rider_phone = "";
		/**
		 * The per-state times are numbered 2, 3, 4, 6 and 7, with no 5, so each one matches by
		 * name only the JSON key of the same name.
		 */
		public String date_state2 = "";
		public String date_state3 = "";
		public String date_state4 = "";
		public String date_state6 = "";
		public String date_state7 = "";
		public int cost_type = 0;
		public int coupon_type = 0;
		public int coupon_money = 0;
		public int app_order_id = 0;
		public String RiderDistance = "";
		public int CostAdd = 0;
		public int RushTime = 0;
		/**
		 * These two flags start false and have no matching default from the data unless the copy
		 * sets them.
		 */
		public boolean m_is_rider_call = false;
		public boolean m_is_del = false;
		/**
		 * Kept as a String despite its name, so any test on it compares text.
		 */
		public String bUseFullMile = "";
		
	}
}
