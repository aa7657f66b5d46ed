// Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher), not served here: it stands for
// Google Play services, and runs a job at once by starting its JobService.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;

public class GooglePlayDriver implements Driver {

    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context;
    }

    @Override
    public int schedule(Job job) {
        Intent intent = new Intent(context, job.getService())
                .setAction(JobService.ACTION_EXECUTE)
                .putExtra(JobService.EXTRA_TAG, job.getTag());
        context.startService(intent);
        return 0;
    }
}
