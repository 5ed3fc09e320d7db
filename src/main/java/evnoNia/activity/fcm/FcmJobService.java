/*
 * Receives jobs that FcmMessagingService.scheduleJob tags with an order number. It does no work:
 * onStartJob returns false, so no work is left running, and onStopJob returns false, so the job is
 * not rescheduled.
 */
package evnoNia.activity.fcm;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

public class FcmJobService extends JobService {

    private static final String TAG = "MyJobService";

    @Override
    public boolean onStartJob(JobParameters _job_paras) {
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters _job_paras) {
        return false;
    }

}
