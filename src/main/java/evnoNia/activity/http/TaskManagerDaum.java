/*
 * Runs one HTTP GET in the background with x-appid and x-platform request headers, reads the whole
 * response as text, and posts it to the given Handler on the UI thread with msg.what set to the
 * procedure's ordinal. Only the first URL passed to execute is fetched, so at least one is
 * required.
 */
package evnoNia.activity.http;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class TaskManagerDaum extends AsyncTask<URL, Integer, String> {

	private final static String HEADER_NAME_X_APPID = "x-appid";
	private final static String HEADER_VALUE_X_PLATFORM_ANDROID = "android";
	private final static String HEADER_NAME_X_PLATFORM = "x-platform";

	/**
	 * Filled in doInBackground just before being sent as the x-appid header.
	 */
	String appId;

	private Procedure proc;

	private Handler post;

	private boolean repeat;

	public TaskManagerDaum(Procedure proc, Handler post) {
		this.proc = proc;
		this.post = post;
	}

	public TaskManagerDaum(Procedure proc, boolean repeat, Handler post) {
		this.proc = proc;
		this.post = post;

		this.repeat = repeat;
	}

	@Override
	protected String doInBackground(URL... urls)
	{

		appId = "evnoNia.activity" ;
		Map<String, String> headers = new HashMap<String, String>();
		headers.put(HEADER_NAME_X_APPID, appId);
		headers.put(HEADER_NAME_X_PLATFORM, HEADER_VALUE_X_PLATFORM_ANDROID);

		return fetchData(urls[0], headers);
	}

	private String fetchData(URL url, Map<String, String> headers) 
	{
		try 
		{
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();

			connection.setRequestMethod("GET");

			connection.setDoInput(true);

			
			if (headers != null) 
			{
				for (String key : headers.keySet()) 
				{
					connection.addRequestProperty(key, headers.get(key));
				}
			}

			connection.connect();

			// HttpURLConnection throws from getInputStream on an HTTP error status, so such
			// responses also end in the catch and return null.
			BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));

			StringBuffer buf = new StringBuffer();

			while (true) 
			{
				String line = br.readLine();
				if (line == null) break;

				// readLine drops line breaks, so the body is joined into a single line, which is
				// harmless for JSON.
				buf.append(line);
			}
			br.close();

			return buf.toString();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(String s) {

		if (post != null) 
		{
			Message msg = new Message();
			// A failed request reaches the handler as EXCEPTION.
			msg.what = (s != null ? proc : Procedure.EXCEPTION).ordinal();
			msg.obj = s;
			Log.d("result", "" + s);
			
			post.sendMessage(msg);

		}
	}
}
