/*
 * JobDispatcher service whose job only writes a debug log when it starts.
 */
package com.belroro.elreyad;

import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

public class MyJobService extends JobService {

    private static final String TAG = "MyJobService";

    @Override
    public boolean onStartJob(JobParameters jobParameters) {

        Log.d(TAG, "Performing long running task in scheduled job");

        // Returning false reports the job as already finished, with no work still running.
        return false;
    }



    @Override
    public boolean onStopJob(JobParameters jobParameters) {

        return false;
    }
}
