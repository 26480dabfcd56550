package com.welrira.services.core;

import android.app.Activity;

import com.welrira.exceptions.ConnectionException;
import com.welrira.exceptions.RemoteServiceException;
import com.welrira.services.core.logs.LogCategory;
import com.welrira.ui.activity.core.RegistrationCheckActivity;

import java.io.IOException;

/**
 * The app's start flow (StartupFlowActivity) as the service sees it: whether one has begun in this
 * process, the registration check for a screen reached without one, and the start actions once a
 * check has passed.
 */
public final class StartupFlow {

    private static final String TAG = "StartupFlow";

    /**
     * Set when a start flow begins (a StartupFlowActivity binds, or start opens the check); stays
     * set for the life of the service.
     */
    public boolean started;

    private final CoreServiceContext service;

    StartupFlow(CoreServiceContext service) {
        this.service = service;
    }

    public boolean isFirstStartup() {
        return !started;
    }

    /**
     * On a screen's first bind when no start flow has begun, opens the registration check over it
     * and returns true. A screen that the flow itself opens (the wizard's regulations) gets false,
     * so the check is opened at most once.
     */
    public boolean start(Activity activity, boolean firstBinding) {
        if (!firstBinding || started) {
            return false;
        }
        started = true;
        RegistrationCheckActivity.start(activity);
        return true;
    }

    /**
     * Logs in on the network thread with the credentials that the check may have just stored, and
     * sends the push token, as initialize() does on the first bind.
     */
    public void performStartupActions() {
        service.jobRunner.netExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (service.remoteAuth.isLoggedIn()) {
                    try {
                        service.remoteMonitor.connect();
                        service.registerPushToken();
                    } catch (ConnectionException e) {
                        service.logger.log(LogCategory.SYSTEM, TAG, "no server reached: %s", e);
                    } catch (RemoteServiceException e) {
                        service.logger.log(LogCategory.SYSTEM, TAG, "log-in refused: %s", e);
                    } catch (IOException e) {
                        service.logger.log(LogCategory.SYSTEM, TAG, "log-in failed: %s", e);
                    }
                }
            }
        });
    }
}
