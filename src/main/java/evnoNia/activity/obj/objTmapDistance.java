package evnoNia.activity.obj;

/**
 * Holds one integer distance, starting at 0, with a setter and getter.
 */
public class objTmapDistance {
	int distance = 0;
	
	public void setDistance(int _distance) {
		distance = _distance;
	}
	
	public int getDistance(){
		return distance;
	}

}
