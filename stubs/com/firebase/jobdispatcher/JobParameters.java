// Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher), not served here: what a
// JobService is told about the job it runs.
package com.firebase.jobdispatcher;

public interface JobParameters {

    String getTag();
}
