// Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher), not served here: the part that
// hands a job to whatever runs it.
package com.firebase.jobdispatcher;

public interface Driver {

    /** Returns 0 when the job was accepted. */
    int schedule(Job job);
}
