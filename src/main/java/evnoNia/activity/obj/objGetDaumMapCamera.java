package evnoNia.activity.obj;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the first result of a coordinate-to-address lookup. It keeps the three region depths, the
 * full address and a shortened name with the first two depths and all spaces removed.
 */
public class objGetDaumMapCamera {
	String short_name = "";
	String ReplaceName = "";
	String FullName = "";
	String depth1 = "";
	String depth2 = "";
	String depth3 = "";
	
	public void setData(JSONArray arr_t) throws JSONException
	{
		// An empty array throws JSONException here, because index 0 does not exist.
		JSONObject obj = arr_t.getJSONObject(0);
		// The "address" value is read as text and parsed again into its own object, from which the
		// names are taken.
		obj = new JSONObject(obj.getString("address"));
		String Add1 = obj.getString("address_name");
		depth1 = obj.getString("region_1depth_name");
		depth2 = obj.getString("region_2depth_name");
		depth3 = obj.getString("region_3depth_name");
		
		// Each pair of spaces becomes one, so three spaces in a row still leave two.
		String Add2 = Add1.replace("  ", " ");
		setFullName(Add2);
		
		// For a full name "A B C 12" with depth1 "A" and depth2 "B", the result is "C12". Every
		// occurrence of each depth name is removed, including any inside later parts.
		String Add3 = Add2.replace(depth1, "").replace(depth2, "").replace(" ", "");
		setReplaceName(Add3);
	}
	
	public void setReplaceName(String add){ ReplaceName = add; }
	public void setFullName(String add){ FullName = add; }
	
	public String GetFullname(){ return FullName; }
	public String GetReplacename(){ return ReplaceName; }
	public String GetDepth1(){ return depth1; }
	public String GetDepth2(){ return depth2; }
	public String GetDepth3(){ return depth3; }
}
