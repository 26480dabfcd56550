package com.welrira.jobs;

import com.welrira.RegistrationMode;
import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.messages.LoginRequest;
import com.welrira.net.protocol.objects.ClientConfig;
import com.welrira.net.protocol.objects.ClientConnectionType;
import com.welrira.net.protocol.objects.ServiceTerms;
import com.welrira.net.protocol.request.LoginQuery;
import com.welrira.services.context.SettingsProvider;
import com.welrira.utils.FormatUtils;

public final class RegistrationJob extends RemoteRequestJob<LoginRequest> {

    public final String login;

    public RegistrationJob(
            final ClientConfig clientConfig, final String scopeId, final String packageName, final ServiceTerms serviceTerms, final SettingsProvider settings,
            final String st, final String buildVersion, final String brandName, final String language,
            final boolean accountsPermission, final Boolean marketingExtraConsent, final String serviceId, final ClientConnectionType clientConnectionType) {

        super(new ProtocolProvider() {

            // Runs each time the query is requested, so the mode flags and settings are read at
            // send time, not when the job is created.
            @Override
            public BaseResponse getProtocol() {

                boolean withAccountsPermission = false;
                String mode;
                // MSISDN wins when both modes are standard; accountsPermission is sent only in
                // email mode and is false otherwise.
                if (RegistrationMode.MSISDN.isStandard) {
                    mode = "msisdn";
                } else if (RegistrationMode.EMAIL.isStandard) {
                    withAccountsPermission = accountsPermission;
                    mode = "email";
                } else
                    mode = "std";

                return new LoginQuery(clientConfig, scopeId, withAccountsPermission, false, mode, null,
                        settings.getSettings(), serviceTerms,
                        FormatUtils.isNotBlank(st) ? st : null,
                        buildVersion, packageName, brandName,
                        language, marketingExtraConsent, null, serviceId, clientConnectionType);
            }
        }, LoginRequest.class);

        this.login = scopeId;
    }
}
