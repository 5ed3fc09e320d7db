// Stand-in for Firebase JobDispatcher, which no registry serves.
package com.firebase.jobdispatcher;

public final class Job implements JobParameters
{
	public final Class<? extends JobService> service;
	private final String m_tag;

	Job(Class<? extends JobService> service, String tag)
	{
		this.service = service;
		m_tag = tag;
	}

	public String getTag()
	{
		return m_tag;
	}

	public static final class Builder
	{
		private Class<? extends JobService> m_service;
		private String m_tag;

		public Builder setService(Class<? extends JobService> service) { m_service = service; return this; }
		public Builder setTag(String tag) { m_tag = tag; return this; }
		/**
		 * Builds unchecked; the library's build() rejects a job without service or tag.
		 */
		public Job build() { return new Job(m_service, m_tag); }
	}
}
