/*
 * Holds one position for DataLocate: address text, dong, three depth strings, an Android Location,
 * the provider type and a radius, all set and read through accessors. isLocate and the getServer
 * methods derive their values from the stored Location.
 */
package evnoNia.activity.obj;

import android.location.Location;

public class ItemLocate {
	String text = "";
	String dong = "";
	String depth1 = "";
	String depth2 = "";
	String depth3 = "";
	Location location = null;
	DataLocate.Type type = null;
	int radius = 0;
	
	public void setradius(int value){
		radius = value;
	}
	
	public int  getradius(){
		return radius;
	}
	
	public void setText(String value){
		text  = value;
		
	
	}
	
	public void setDepth(String value1, String value2, String value3){
		depth1  = value1;
		depth2  = value2;
		depth3  = value3;
	}
	
	public void setTextDong(String value){
		dong  = value;
	}
	
	
	public String getText(){
		return text;
	}
	
	public String getDepth1(){
		return depth1;
	}
	
	public String getDepth2(){
		return depth2;
	}
	
	public String getDepth3(){
		return depth3;
	}
	
	public String getTextDong(){
		return dong;
	}
	
	public void setType(DataLocate.Type _type){
		type = _type;
	}
	
	public DataLocate.Type getType(){
		return type;
	}
	
	public void setLocation(Location _location){
		location = _location;
	}
	
	public Location getLocation(){
		return location;
	}
	
	
	/**
	 * Returns false when no Location is set, or when the whole-degree part of the longitude is 0;
	 * for example, longitude 0.7 casts to 0 and counts as no position.
	 */
	public boolean isLocate(){
		if(location == null) return false;
		if((int)location.getLongitude() == 0) return false;
		return true;
	}
	
	/**
	 * Multiplies by 1,000,000 and truncates toward zero, so 37.5665123 becomes 37566512. The
	 * location must be non-null, because getLatitude is called on it directly.
	 */
	public int getServerLat(){
		double lat = location.getLatitude() * 1000000;
		int g_lat = (int)lat;
		return g_lat;
	}
	
	public int getServerLng(){
		// The same scaling as latitude; a negative value such as -0.0000015 truncates toward zero,
		// giving -1.
		double lng = location.getLongitude() * 1000000;
		int g_lng = (int)lng;
		return g_lng;
	}
	
	

}
