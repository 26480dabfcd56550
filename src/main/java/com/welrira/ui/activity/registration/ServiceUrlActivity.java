/*
 * Fetches a service URL from the server, asks the user about Wi-Fi, then runs a job against that
 * URL and returns a result to the caller. onServiceBound starts a RemoteRequestJob. Its callback
 * stores url and opens the Wi-Fi prompt under request 1537, and that result runs a UrlJob. The
 * UrlJob callback either re-enables Wi-Fi under request 1538 or finishes. The silent extra chooses
 * between running jobs in the background or behind a please-wait dialog. url and restoreWifi are
 * shared by the lifecycle methods and the job callbacks, and both are kept across recreation.
 */
package com.welrira.ui.activity.registration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.welrira.jobs.Job;
import com.welrira.jobs.RemoteRequestJob;
import com.welrira.jobs.UrlJob;
import com.welrira.legacy.R;
import com.welrira.net.protocol.messages.OAuthRequest;
import com.welrira.net.protocol.request.ServiceUrlRequest;
import com.welrira.services.context.ContextService;
import com.welrira.ui.activity.core.CoreActivity;
import com.welrira.ui.activity.core.WiFiControlSupportActivity;
import com.welrira.ui.utils.jobs.JobOutcomeCallback;
import com.welrira.ui.utils.jobs.JobListener;
import com.welrira.ui.utils.jobs.JobRunner;

public class ServiceUrlActivity extends CoreActivity implements JobListener
{
  /**
   * True when the Wi-Fi prompt returned RESULT_OK; in that case every exit passes through the
   * Wi-Fi enable screen first.
   */
  volatile boolean restoreWifi;
  /**
   * Set from the first job's result; null means that job has not finished yet.
   */
  String url;

  private boolean backPressed;

  @Override
  protected void onServiceBound(boolean launchingConnection, ContextService service)
  {
    super.onServiceBound(launchingConnection, service);
    JobRunner jobRunner = this.getJobExecutor();
    // Reattaches this activity to any job still running, since onPause detached it.
    jobRunner.resumeRequest(this, false);
    // A url restored from saved state skips the request, so recreating the activity does not fetch
    // the URL again.
    if (this.url == null)
    {
      final RemoteRequestJob requestJob = new RemoteRequestJob<OAuthRequest>(new ServiceUrlRequest(service.getClientConfig()), OAuthRequest.class);
      if (this.getIntent().getBooleanExtra("silent", false))
      {
        jobRunner.execute(requestJob, this);
        return;
      }
      else
      {
        jobRunner.executeWithDialog(requestJob, this, this, this.getString(R.string.please_wait));
      }
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
    outState.putBoolean("restore.wifi", this.restoreWifi);
    // The url is not written when null, so getString returns null on restore and the fetch starts
    // again.
    if (this.url != null)
    {
      outState.putString("url", this.url);
    }

    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState)
  {
    this.restoreWifi = savedInstanceState.getBoolean("restore.wifi");
    this.url = savedInstanceState.getString("url");

    super.onRestoreInstanceState(savedInstanceState);
  }

  @Override
  public void onBackPressed()
  {
    backPressed = true;

    // Back follows the same exit as a finished UrlJob: restore Wi-Fi first if needed, otherwise
    // finish with RESULT_OK.
    if (restoreWifi)
    {
      WiFiControlSupportActivity.startWifiEnable(this, 1538);
    }
    else
    {
      finishWithResult();
    }
  }

  @Override
  protected void onPause()
  {
    JobRunner jobRunner = getJobExecutor();
    if (jobRunner != null)
    {
      // Detached here and reattached through resumeRequest in onServiceBound.
      jobRunner.removeRequester(this);
    }

    super.onPause();
  }

  @Override
  protected void onActivityResultPostService(int requestCode, int resultCode, Intent data)
  {
    switch (requestCode)
    {
      case 1537:
        // Any code other than 1, such as RESULT_CANCELED (0), goes on to run the UrlJob with
        // restoreWifi false.
        this.restoreWifi = (resultCode == Activity.RESULT_OK);
        // result code 1 aborts the flow
        if (resultCode == 1)
        {
          setResult(Activity.RESULT_CANCELED);
          finish();
          return;
        }
        else
        {
          JobRunner jobRunner = getJobExecutor();
          // Without an executor no job runs and the activity stays on screen.
          if (jobRunner != null)
          {
            final UrlJob queryJob = new UrlJob(url);

            if (this.getIntent().getBooleanExtra("silent", false))
            {
              jobRunner.execute(queryJob, this);
              return;
            }
            else
            {
              jobRunner.executeWithDialog(queryJob, this, this, this.getString(R.string.please_wait));
              return;
            }
          }
        }
        break;

      case 1538:
        finishWithResult();
        break;

      default:
        super.onActivityResultPostService(requestCode, resultCode, data);
        break;
    }
  }

  final void finishWithResult()
  {
    Intent result = new Intent();
    // Passes the caller's pending service back with the result when the launch intent carried one.
    Parcelable pendingService = getIntent().getParcelableExtra("extra.pending.service");
    if (pendingService != null)
    {
      result.putExtra("extra.pending.service", pendingService);
    }

    setResult(Activity.RESULT_OK, result);
    finish();
  }

  @Override
  public final <V, T extends Job<V>> void onJobStarted(String message, boolean blocking, T job)
  {
  }

  @Override
  public final <V, T extends Job<V>> JobOutcomeCallback<V, T> getCallback(T job)
  {
    // Chooses a callback by job type; any other job type gets null.
    if (job instanceof RemoteRequestJob)
    {
      return (JobOutcomeCallback<V, T>) new CoreActivity.JobCallbackActivity()
      {
        @Override
        public final void onResult(Job job, Object result)
        {
          url = ((OAuthRequest) result).getOauthUrl();
          // The URL is stored before the prompt opens so that the 1537 result handler can build
          // the UrlJob from it.
          WiFiControlSupportActivity.startWifiPromptForResult(ServiceUrlActivity.this, getString(R.string.service_purchase_wifi_disable_msg), 1537, true, false);
        }
      };
    }
    else if (job instanceof UrlJob)
    {
      return (JobOutcomeCallback<V, T>) new CoreActivity.JobCallbackActivity()
      {
        @Override
        public final void onResult(Job job, Object result)
        {
          if (restoreWifi)
          {
            WiFiControlSupportActivity.startWifiEnable(ServiceUrlActivity.this, 1538);
          }
          else
          {
            finishWithResult();
          }
        }
      };
    }

    return null;
  }

  public static void start(Activity activity)
  {
    final Intent intent = new Intent(activity, ServiceUrlActivity.class);
    intent.putExtra("silent", false);
    activity.startActivityForResult(intent, 3322);
  }

}
