/*
 * Keeps the current position in two ItemLocate slots. One slot is filled from a location provider
 * through setLocate and the other is picked by the user through setLocateUser. The bUserMode flag
 * decides which slot setAddress, setDong and getLocation work on. Once setLocateUser runs, user
 * mode stays on until setUserMode(false) is called. setDepth and IsUpdateDistance use the provider
 * slot whatever the mode.
 */
package evnoNia.activity.obj;

import android.location.Location;

import java.util.Vector;

public class DataLocate {
	/**
	 * Compared against Location.distanceTo, so the unit is metres.
	 */
	public static final int UPDATE_DISTANCE = 10;	//업데이트할만한 거리 (Locate 변경)
	
	public Vector<Location> ListLoction = new Vector<Location>();
	
	public boolean bNotEnableNetworkProvider = true;
	
	public ItemLocate itemLocate = new ItemLocate();
	public ItemLocate itemLocateUser = new ItemLocate();
	/**
	 * Starts false, so reads and writes go to the provider slot until setLocateUser or
	 * setUserMode(true) is called.
	 */
	boolean bUserMode = false;
	
	public static enum Type {
		Network, Passive, Gps
	}

	public void setAddress(String text){
		if(getUserMode()){
			itemLocateUser.setText(text);
		}else{
			itemLocate.setText(text);
		}
	}
	
	public void setDong(String text){
		if(getUserMode()){
			itemLocateUser.setTextDong(text);
		}else{
			itemLocate.setTextDong(text);
		}
		
	}
	
	/**
	 * Writes only the provider slot, even in user mode, unlike setAddress and setDong.
	 */
	public void setDepth(String text1, String text2, String text3){
		itemLocate.setDepth(text1, text2, text3);
		
	}
	
	public void setLocate(Location _Location , Type _type, int radius){
		itemLocate.setLocation(_Location);
		itemLocate.setType(_type);
		itemLocate.setradius(radius);
	}
	
	/**
	 * The mode is switched before storing, so the next getLocation call returns this user slot.
	 */
	public void setLocateUser(Location _Location , String text){
		setUserMode(true);
		itemLocateUser.setLocation(_Location);
		itemLocateUser.setText(text);
	}
	
	public void setUserMode(boolean bMode){ bUserMode = bMode; }
	public boolean getUserMode(){ return bUserMode; }
	
	public ItemLocate getLocation() { 
		if(getUserMode()) return itemLocateUser;
		else return itemLocate; 
	}
	
	// UPDATE_DISTANCE 이상 거리가 변하면 다시 가져온다.
	public boolean IsUpdateDistance(Location loc){
		Location _loc = itemLocate.getLocation();
		// With no stored provider location there is nothing to compare against, so this reports
		// that no update is needed.
		if(_loc == null) return false;
		float locDistance  = _loc.distanceTo(loc);
		// The cast truncates: 10.9 m becomes 10, which is not over 10, so the result is false;
		// 11.2 m becomes 11, so it is true.
		int nDistance = (int)locDistance;
		if(nDistance > UPDATE_DISTANCE ) return true;
		return false;
	}
	
	
	

}
