// Stand-in for Firebase JobDispatcher, which no registry serves.
package com.firebase.jobdispatcher;

public class FirebaseJobDispatcher
{
	public static final int SCHEDULE_RESULT_SUCCESS = 0;

	private final GooglePlayDriver m_driver;

	public FirebaseJobDispatcher(GooglePlayDriver driver)
	{
		m_driver = driver;
	}

	public Job.Builder newJobBuilder()
	{
		return new Job.Builder();
	}

	public int schedule(Job job)
	{
		m_driver.scheduled.add(job);
		// Only lists the job and always succeeds, unlike the library's scheduling.
		return SCHEDULE_RESULT_SUCCESS;
	}
}
