/*
 * On click, builds a DeviceRegistrationRequest carrying a TEST note from the registered device id
 * and the session key. It runs the request as a RequestWrapperJob on the context service's job
 * runner, with a TestRequestCallback for the activity as the callback.
 */
package com.welrira.ui.activity.menus.settings.debug;

import android.view.View;

import com.welrira.gcm.GcmMessageBuilder;
import com.welrira.jobs.RequestWrapperJob;
import com.welrira.net.protocol.request.DeviceRegistrationRequest;
import com.welrira.services.context.ContextService;

final class SendTestRequestListener implements View.OnClickListener {
    private final SettingsDebugActivity activity;

    SendTestRequestListener(SettingsDebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        GcmMessageBuilder builder = new GcmMessageBuilder();
        ContextService contextService = this.activity.getContextService();
        // The note is added before toRequest so that it is part of the built request.
        builder.addNote("TEST ");
        final DeviceRegistrationRequest request =
            builder.toRequest(contextService.registration.deviceId, contextService.getSessionKey());
        contextService.jobRunner.execute(new SettingsDebugActivity.TestRequestCallback(activity), new RequestWrapperJob(request));
    }
}
