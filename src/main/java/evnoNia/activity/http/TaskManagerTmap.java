/*
 * Background task that returns the distance result from TmapDistance.getDistance for the first
 * non-null URL; with no usable URL, or after an exception followed by a RECONNECT_SLEEP pause of
 * 2000 ms, it returns a default objTmapDistance.
 */
package evnoNia.activity.http;

import android.os.AsyncTask;

import java.net.URL;

import evnoNia.activity.obj.objTmapDistance;
import evnoNia.activity.service.TmapDistance;

public class TaskManagerTmap extends AsyncTask<URL, Integer, objTmapDistance> 
{
	private static final String CHARSET_NAME = "UTF-8";

	private static final int RECONNECT_COUNT = 10;
	private static final int RECONNECT_SLEEP = 1000 * 2;

	private static final int TIMEOUT_CONNECT = 1000 * 4;
	private static final int TIMEOUT_READ = 1000 * 4;

	public TaskManagerTmap() {}

	@Override
	protected objTmapDistance doInBackground(URL... urls) 
	{		
		TmapDistance mTmap = new TmapDistance();
		objTmapDistance result = new objTmapDistance();

		try 
		{			
			for (URL url : urls) 
			{
				if (url == null) continue;

				// Returns on the first non-null URL; later URLs are never tried.
				return mTmap.getDistance(url);
			}			
		}
		catch (Exception e) 
		{
			try 
			{			
				Thread.sleep(RECONNECT_SLEEP);
			}
			catch (InterruptedException ie) 
			{
			}			
		}

		return result;
	}

}
