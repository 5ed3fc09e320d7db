/*
 * Runs one HTTP request off the main thread and hands the outcome to a Handler. doInBackground
 * calls request up to RECONNECT_COUNT times when repeat is set; onPostExecute, on the main thread,
 * turns the body or the last error into a Message. body() decides the method: null keeps a GET,
 * while a string, as TaskManagerCard returns, makes a form POST.
 */
package evnoNia.activity.http;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs the URL and posts what = the procedure's ordinal and obj = the body to the handler; a
 * failure posts EXCEPTION with its message. repeat retries a failed request, interval waits
 * between the tries.
 */
public class TaskManager extends AsyncTask<URL, Integer, String>
{
	private static final String CHARSET_NAME = "UTF-8";

	/**
	 * With repeat set there are three tries in all, two seconds apart when interval is set;
	 * TaskManagerCard passes interval false, so its retries follow at once.
	 */
	private static final int RECONNECT_COUNT = 3;
	private static final int RECONNECT_SLEEP = 1000 * 2;

	/**
	 * In milliseconds: 4 s to connect and 10 s for each read; a timeout throws and counts as a
	 * failed try.
	 */
	private static final int TIMEOUT_CONNECT = 1000 * 4;
	private static final int TIMEOUT_READ = 1000 * 10;

	private Procedure proc;
	private Handler post;
	private boolean repeat;
	private boolean interval;
	private String error = null;

	public TaskManager(Procedure proc, boolean repeat, Handler post, boolean interval)
	{
		this.proc = proc;
		this.repeat = repeat;
		this.post = post;
		this.interval = interval;
	}

	@Override
	protected String doInBackground(URL... urls)
	{
		int tries = repeat ? RECONNECT_COUNT : 1;

		for (int i = 0; i < tries; i++)
		{
			try
			{
				// There is no wait before the first try; an interrupted sleep throws and also
				// counts as a failed try.
				if (i > 0 && interval) Thread.sleep(RECONNECT_SLEEP);
				return request(urls[0]);
			}
			catch (Exception e)
			{
				// Only the last failure's text is kept, for onPostExecute; an HTTP error status
				// also ends up here, because getInputStream throws for it.
				error = e.toString();
			}
		}
		return null;
	}

	/** The body sent with the request; none for a GET. */
	protected String body()
	{
		return null;
	}

	private String request(URL url) throws Exception
	{
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setConnectTimeout(TIMEOUT_CONNECT);
		connection.setReadTimeout(TIMEOUT_READ);

		String body = body();
		if (body != null)
		{
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = connection.getOutputStream())
			{
				out.write(body.getBytes(CHARSET_NAME));
			}
		}

		try (InputStream in = connection.getInputStream())
		{
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0; )
				buf.write(b, 0, n);
			// The bytes are decoded once at the end, so a UTF-8 character split across two
			// 4096-byte reads is not broken.
			return buf.toString(CHARSET_NAME);
		}
		finally
		{
			connection.disconnect();
		}
	}

	@Override
	protected void onPostExecute(String s)
	{
		// Without a handler the result is dropped.
		if (post == null) return;

		Message msg = Message.obtain();
		msg.what = (s != null ? proc : Procedure.EXCEPTION).ordinal();
		msg.obj = (s != null ? s : error);
		post.sendMessage(msg);
	}
}
