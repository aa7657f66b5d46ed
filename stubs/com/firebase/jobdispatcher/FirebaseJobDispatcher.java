// Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher), not served here: builds jobs
// and passes them to its driver.
package com.firebase.jobdispatcher;

public class FirebaseJobDispatcher {

    private final Driver driver;

    public FirebaseJobDispatcher(Driver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    /** Returns 0 when the job was scheduled. */
    public int schedule(Job job) {
        return driver.schedule(job);
    }
}
