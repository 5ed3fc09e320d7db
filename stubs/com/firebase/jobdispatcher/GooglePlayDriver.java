// Stand-in for Firebase JobDispatcher, which no registry serves: the driver that would hand
// jobs to Google Play services; here it keeps them.
package com.firebase.jobdispatcher;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GooglePlayDriver
{
	public final List<Job> scheduled = new ArrayList<>();

	public GooglePlayDriver(Context context) {}
}
