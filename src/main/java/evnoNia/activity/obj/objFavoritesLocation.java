/*
 * Holds one saved favourite place with its address, keyword, three depth strings and coordinates
 * kept as strings. The list field of the same type lets one instance also act as a container for
 * several others.
 */
package evnoNia.activity.obj;

import java.util.Vector;

public class objFavoritesLocation {
	public int m_id = 0;
	public String m_favorites_address = "";
	public String m_favorites_keyword = "";
	public String m_favorites_lat = "";
	public String m_favorites_lon = "";
	public String m_favorites_depth1 = "";
	public String m_favorites_depth2 = "";
	public String m_favorites_depth3 = "";
	public Vector<objFavoritesLocation> list = new Vector<objFavoritesLocation>();
}
