/*
 * Builds a list of mileage withdrawal records from a JSON array. Each element is copied into an
 * Item by JsonManager.copy. setData clears the list first, so the list reflects only the latest
 * array.
 */
package evnoNia.activity.obj;

import java.util.Vector;

import evnoNia.activity.http.JsonManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class objAppUserMileageOutListGet {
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
		 * Number and string fields start at 0 and empty, so a field the copy does not set reads as
		 * zero or empty.
		 */
		public int nid = 0;
		public int co_id = 0;
		public int o_mileage = 0;
		public int n_mileage = 0;
		public int req_mileage = 0;
		public String memo = "";
		public String date = "";
		public int is_ok = 0;
		public String bank = "";
		public String person_name = "";
		public String account = "";
		/**
		 * Starts false and is not part of setData's own logic.
		 */
		public boolean m_is_bank_out_info = false; // 마일리지 출금 테이블 입력갑체크 여부
		
		
	}
}
