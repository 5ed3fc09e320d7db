package evnoNia.activity.http;

import android.os.Handler;

/**
 * TaskManager for the card server: the body is POSTed.
 */
public class TaskManagerCard extends TaskManager
{
	private String body;

	public TaskManagerCard(Procedure proc, boolean repeat, Handler post, String body)
	{
		super(proc, repeat, post, false);
		this.body = body;
	}

	@Override
	protected String body()
	{
		return body;
	}
}
