/*
 * Sends a stored Firebase token to the server as a GcmRequestJob and removes it from the registry
 * once the job succeeds. Nothing runs when no token is stored, and a failed upload leaves the
 * token in place, so the next call sends it again.
 */
package com.welrira.gcm;

import com.welrira.exceptions.JobException;
import com.welrira.jobs.Job;
import com.welrira.jobs.gcm.GcmRequestJob;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.utils.jobs.NoOpJobListener;
import com.welrira.ui.utils.jobs.JobRunner;
import com.welrira.utils.FormatUtils;

public class FirebaseTokenUploader
{
  private static final String TAG = "c";
  
  public final void uploadToken(final DefaultRegistry registry, JobRunner jobRunner)
  {
    String token = registry.getString(RegistryKeys.FIREBASE_TOKEN);
    if (FormatUtils.isEmpty(token)) {
      return;
    }
    jobRunner.execute(new NoOpJobListener()
    {
      @Override
      public final void onError(Job job, JobException e)
      {
      }
      
      @Override
      public final void onResult(Job job, Object result)
      {
        registry.remove(RegistryKeys.FIREBASE_TOKEN);
      }
    }, new GcmRequestJob(token, Integer.valueOf(0)));
  }
}
