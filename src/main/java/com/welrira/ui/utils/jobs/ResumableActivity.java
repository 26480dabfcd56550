package com.welrira.ui.utils.jobs;

import android.support.v4.app.FragmentManager;

/**
 * A screen that can host a job's progress dialog while it is resumed.
 */
public interface ResumableActivity {

    boolean getResumed();

    FragmentManager getSupportFragmentManager();
}
