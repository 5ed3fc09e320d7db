// Stand-in for Firebase Cloud Messaging, which no registry serves: a data message.
package com.google.firebase.messaging;

import java.util.Map;

public final class RemoteMessage
{
	private final String m_from;
	private final Map<String, String> m_data;

	public RemoteMessage(String from, Map<String, String> data)
	{
		m_from = from;
		m_data = data;
	}

	public static class Notification
	{
		private final String m_body;

		Notification(String body) { m_body = body; }

		public String getBody() { return m_body; }
	}

	public String getFrom()
	{
		return m_from;
	}

	public Map<String, String> getData()
	{
		return m_data;
	}

	/** Data messages only: there is no notification part. */
	public Notification getNotification()
	{
		return null;
	}
}
