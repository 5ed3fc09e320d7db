// Stand-in for Firebase JobDispatcher, which no registry serves.
package com.firebase.jobdispatcher;

public interface JobParameters
{
	String getTag();
}
