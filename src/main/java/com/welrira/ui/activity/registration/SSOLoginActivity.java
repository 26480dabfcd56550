/*
 * Runs a single sign-on login in a WebView and hands the outcome back to the activity that started
 * it, as an activity result. Once the service is bound, a missing URL means the SSO details are
 * fetched first with a location request job; when a URL is given, a Wi-Fi prompt runs first. The
 * prompt's result (request 2049) builds the login URL with the stored login and device properties
 * and loads it. Page callbacks, download callbacks and job callbacks each put their outcome into
 * the shared resultParams, and finishWithResult turns that into the returned Intent. When
 * restoreWifi is set, finishing waits until a Wi-Fi enable screen returns (request 2050).
 */
package com.welrira.ui.activity.registration;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.welrira.exceptions.JobException;
import com.welrira.jobs.Job;
import com.welrira.jobs.LocationRequestJob;
import com.welrira.configuration.BuildServerConfiguration;
import com.welrira.legacy.R;
import com.welrira.net.protocol.messages.AppUpdateRequest;
import com.welrira.net.protocol.objects.LocationInfo;
import com.welrira.net.protocol.objects.LocationInfoList;
import com.welrira.net.protocol.objects.ServicePackage;
import com.welrira.services.context.ContextService;
import com.welrira.services.core.CoreServiceContext;
import com.welrira.services.core.CredentialStore;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.activity.core.CoreActivity;
import com.welrira.ui.activity.core.WiFiControlSupportActivity;
import com.welrira.ui.activity.misc.UrlParameterParser;
import com.welrira.ui.utils.SsoData;
import com.welrira.ui.utils.jobs.NoOpJobListener;
import com.welrira.ui.utils.jobs.JobOutcomeCallback;
import com.welrira.ui.utils.jobs.JobListener;
import com.welrira.ui.utils.jobs.JobRunner;
import com.welrira.utils.DataChunkParcelable;
import com.welrira.utils.FormatUtils;
import com.welrira.utils.EqualityUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class SSOLoginActivity extends CoreActivity implements JobListener {

    /**
     * Filled from the SSO data when that data says Wi-Fi is needed; while it is null,
     * getActivityParams reads the launch Intent instead.
     */
    private SsoActivityParams activityParams;
    /**
     * Holds the outcome that finishWithResult reports; it stays null until some path decides the
     * result, and null is returned as RESULT_CANCELED.
     */
    private SsoResultParams resultParams;
    /**
     * Set by the back button so that a page load finishing later cannot overwrite the cancelled
     * result.
     */
    private boolean backPressed;
    /**
     * Records whether the Wi-Fi prompt returned RESULT_OK; each finishing path then goes through
     * the Wi-Fi enable screen before it finishes.
     */
    private volatile boolean restoreWifi;

    /**
     * Launch parameters: an optional user agent for the WebView and the SSO URL. A null URL makes
     * the screen fetch the SSO data itself.
     */
    public static class SsoActivityParams implements Parcelable {

        /**
         * Reads the fields in the same order that writeToParcel writes them (userAgent, then url);
         * both must change together.
         */
        protected SsoActivityParams(Parcel in) {
            userAgent = in.readString();
            url = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(userAgent);
            dest.writeString(url);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<SsoActivityParams> CREATOR = new Creator<SsoActivityParams>() {
            @Override
            public SsoActivityParams createFromParcel(Parcel in) {
                return new SsoActivityParams(in);
            }

            @Override
            public SsoActivityParams[] newArray(int size) {
                return new SsoActivityParams[size];
            }
        };

        public SsoActivityParams(String userAgent, String url) {
            this.userAgent = userAgent;
            this.url = url;
        }

        public final String userAgent;
        public final String url;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null) return false;

            if (!(o instanceof SsoActivityParams)) {
                return false;
            }
            SsoActivityParams other = (SsoActivityParams) o;

            if (!EqualityUtils.equalsSafe(userAgent, other.userAgent)) return false;
            return EqualityUtils.equalsSafe(url, other.url);
        }
    }

    /**
     * Outcome passed from the callbacks to finishWithResult. A resultCode of 0 asks for the
     * package download URL to be opened, RESULT_FIRST_USER reports an error message, and
     * RESULT_FIRST_USER + 1 reports success.
     */
    public static class SsoResultParams implements Parcelable {

        /**
         * The field order here must match writeToParcel: result code, download URL, error message.
         */
        protected SsoResultParams(Parcel in) {
            resultCode = in.readInt();
            downloadUrl = in.readString();
            errorMessage = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(resultCode);
            dest.writeString(downloadUrl);
            dest.writeString(errorMessage);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<SsoResultParams> CREATOR = new Creator<SsoResultParams>() {
            @Override
            public SsoResultParams createFromParcel(Parcel in) {
                return new SsoResultParams(in);
            }

            @Override
            public SsoResultParams[] newArray(int size) {
                return new SsoResultParams[size];
            }
        };

        /**
         * Always leaves downloadUrl null; the download path sets that field itself after
         * construction.
         */
        protected SsoResultParams(int resultCode, String errorMessage, SsoData ssoData) {
            this.resultCode = resultCode;
            this.downloadUrl = null;
            this.errorMessage = errorMessage;
            this.ssoData = ssoData;
        }

        protected SsoResultParams(int resultCode, String errorMessage) {
            this(resultCode, errorMessage, null);
        }

        int resultCode;
        String downloadUrl;
        String errorMessage;
        SsoData ssoData;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null) return false;

            if (!(o instanceof SsoResultParams)) {
                return false;
            }
            SsoResultParams other = (SsoResultParams) o;

            if (resultCode != other.resultCode) return false;
            if (!EqualityUtils.equalsSafe(errorMessage, other.errorMessage)) return false;
            if (!EqualityUtils.equalsSafe(ssoData, other.ssoData)) return false;
            return EqualityUtils.equalsSafe(downloadUrl, other.downloadUrl);
        }
    }

    private WebView getWebView() {
        return (WebView) findViewById(R.id.website);
    }

    /**
     * Opens the login page at the given URL and user agent; the caller picks the request code,
     * which comes back with the result.
     */
    public static void start(Activity activity, int requestCode, String userAgent, String url) {
        activity.startActivityForResult(new Intent(activity, SSOLoginActivity.class)
                            .putExtra("params", new SsoActivityParams(userAgent, url)), requestCode);

    }

    /**
     * Launches with both parameters null, so onServiceBound fetches the SSO data through a job
     * instead of loading a page. A given pending service is passed along and makes handleSsoData
     * treat the SSO as forced.
     */
    public static void startWithPendingService(Activity activity, ServicePackage pendingService) {
        Intent data = new Intent(activity, SSOLoginActivity.class)
                                .putExtra("params", new SsoActivityParams(null, null));
        if (pendingService != null)
            data.putExtra("extra.pending.service", DataChunkParcelable.fromBuilder(pendingService));
        activity.startActivityForResult(data, 259);
    }

    /**
     * Reads the error message that finishWithResult adds for RESULT_FIRST_USER outcomes from the
     * returned Intent.
     */
    public static String getErrorMessage(Intent data) {
        return data.getStringExtra("result.error_message");
    }

    public static SsoData getSsoData(Intent data) {
        return data.getParcelableExtra("result.sso");
    }

    /**
     * Only Android package downloads are handled; their URL becomes a code 0 result, so finishing
     * opens it in a viewer. Every other MIME type is ignored.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            if ("application/vnd.android.package-archive".equals(mimetype)) {
                // This constructor puts the URL into errorMessage, and the next line stores it as
                // the download URL.
                resultParams = new SsoResultParams(0, url, null);
                resultParams.downloadUrl = url;
                if (restoreWifi) {
                    WiFiControlSupportActivity.startWifiEnable(SSOLoginActivity.this, 2050);
                    return;
                }
                finishWithResult();
            }
        }
    };

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            switch (errorCode) {
                case ERROR_CONNECT:
                case ERROR_TIMEOUT:
                case ERROR_IO:
                    break;
                default: {

                    String errorMessage = getString(R.string.error_network_connection);
                    String token = null;

                    handleSsoResult(errorMessage, token);
                    break;
                }
            }

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Reads the value that follows "&replace_user_agent=" (20 characters, hence idx + 20)
            // up to the next '&' or the end of the URL. The value is URL-decoded and becomes the
            // user agent for following requests. For example "...&replace_user_agent=Ab%20C&x=1"
            // yields "Ab C".
            findViewById(R.id.wait).setVisibility(View.VISIBLE);
            String userAgent = null;
            if (url != null && !url.isEmpty()) {
                int idx = url.indexOf("&replace_user_agent=");
                if (idx != -1) {
                    int start = idx + 20;
                    idx = url.indexOf("&", start);
                    userAgent = Uri.decode(url.substring(start, idx == -1 ? url.length() : idx));
                }
            }
            if (userAgent != null && !userAgent.isEmpty())
                view.getSettings().setUserAgentString(userAgent);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            findViewById(R.id.wait).setVisibility(View.GONE);
            // The finished page's query parameters decide the outcome: sso_status "OK" carries a
            // token, "ERROR" carries a message, and any other value counts as the service being
            // unavailable.
            Bundle params = UrlParameterParser.parseParameters(url);
            String ssoStatus = params.getString("sso_status");

            String errorMessage = null;
            String token = null;

            // Without sso_status, only a page under the login URL without its query string counts
            // as a failure. For example, a login URL of base?a=1 makes any page starting with base
            // fail, while pages elsewhere are intermediate steps and are ignored.
            if (ssoStatus == null) {
                String authUrl = getActivityParams().url;
                int queryStringIdx = authUrl.indexOf('?');
                if (queryStringIdx != -1) {
                    authUrl = authUrl.substring(0, queryStringIdx);
                }
                if (url.startsWith(authUrl)) {
                    errorMessage = getString(R.string.making_connection_error) + "\n\n" + getString(R.string.do_wifi_manual_disabled);
                    CoreServiceContext serviceContext = getContextService();
                    // A service reported as unavailable by the remote monitor replaces the generic
                    // connection message.
                    if (serviceContext != null && serviceContext.remoteMonitor.isServiceUnavailable()) {
                        errorMessage = getString(R.string.service_temporarily_unavailable);
                    }
                } else {
                    return;
                }
            } else if ("OK".equals(ssoStatus)) {
                token = params.getString("token");
                errorMessage = params.getString("sso_message");
            } else if ("ERROR".equals(ssoStatus)) {
                errorMessage = params.getString("sso_message");
            } else {
                errorMessage = getString(R.string.service_temporarily_unavailable);
            }

            handleSsoResult(errorMessage, token);
        }

        // Ignored after the back button so that the cancelled outcome stands. A missing token is a
        // failure, with a network error message when no other message is given. A token is saved
        // in preferences before the result is built, so it is stored even when the service is
        // missing and the result is an error.
        private void handleSsoResult(String errorMessage, String token) {
            if (backPressed) {
                return;
            }

            if (token == null) {
                if (errorMessage == null) {
                    errorMessage = getString(R.string.error_network_connection);
                }
                resultParams = new SsoResultParams(Activity.RESULT_FIRST_USER, errorMessage);
            } else {
                getPreferences().putString(RegistryKeys.SSO_TOKEN, token);
                ContextService service = getContextService();
                if (service != null) {
                    // Drop the stored login credentials in favour of the SSO token
                    CredentialStore credentials = new CredentialStore(service);
                    credentials.load();
                    credentials.clearCredentials();
                    resultParams = new SsoResultParams(Activity.RESULT_FIRST_USER + 1, null);
                } else {
                    resultParams = new SsoResultParams(Activity.RESULT_FIRST_USER, getString(R.string.cs_registration_error));
                }
            }
            if (restoreWifi) {
                WiFiControlSupportActivity.startWifiEnable(SSOLoginActivity.this, 2050);
                return;
            }
            finishWithResult();
        }
    };

    /**
     * Parameters from the SSO data take priority over those the activity was launched with, so the
     * Wi-Fi retry path loads the URL that the server returned.
     */
    private SsoActivityParams getActivityParams() {
        if (activityParams != null) {
            return activityParams;
        }
        Intent intent = getIntent();
        return (SsoActivityParams) intent.getParcelableExtra("params");
    }

    @Override
    protected void onServiceBound(boolean isConnected, ContextService service) {
        super.onServiceBound(isConnected, service);
        // Resumes job requests that were detached in onPause, so that results delivered while the
        // screen was away still reach getCallback.
        JobRunner jobRunner = getJobExecutor();
        jobRunner.resumeRequest(this, false);

        ((TextView) findViewById(R.id.wait_message)).setText(R.string.please_wait);

        WebView webView = getWebView();

        String userAgent = getActivityParams().userAgent;
        if (FormatUtils.isNotBlank(userAgent)) {
            webView.getSettings().setUserAgentString(userAgent);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setDownloadListener(downloadListener);
        webView.setWebViewClient(webViewClient);

        // Nothing starts without a connected service. A null URL runs the location request job,
        // and a given URL goes straight to the Wi-Fi prompt, whose result loads the page.
        if (isConnected) {
            boolean prompt = getActivityParams().url == null;
            if (prompt) {
                getJobExecutor().execute(new LocationRequestJob(service.getClientConfig(), service.getClientConfig().getDeviceInfo(), service.session.settings.getSettings()), this, this);
            } else {
                WiFiControlSupportActivity.startWifiPrompt(this, getString(R.string.do_wifi_disabled));
            }
        }
    }

    @Override
    protected void onPause() {
        // Detaches this screen from the runner while it is paused; onServiceBound attaches it
        // again.
        JobRunner jobRunner = getJobExecutor();
        if (jobRunner != null) {
            jobRunner.removeRequester(this);
        }
        super.onPause();
    }

    @SuppressWarnings("unchecked")
    @Override
    public final <V, T extends Job<V>> JobOutcomeCallback<V, T> getCallback(T job) {
        // Only the location request job gets a callback. Its result is read as an app update
        // response and wrapped into SSO data, and any job error is handled as missing data.
        if (job instanceof LocationRequestJob) {
            return (JobOutcomeCallback<V, T>) (JobOutcomeCallback) new NoOpJobListener() {
                @Override
                public final void onResult(Job finishedJob, Object result) {
                    AppUpdateRequest response = (AppUpdateRequest) result;
                    handleSsoData(new SsoData(response));
                }

                @Override
                public final void onError(Job finishedJob, JobException cause) {
                    handleSsoData(null);
                }
            };
        }
        return null;
    }

    /**
     * Chooses the outcome from the fetched SSO data. Missing data means the service is
     * unavailable, and a message from the server is an error. When Wi-Fi is needed, the returned
     * URL and user agent are stored and the Wi-Fi prompt is shown without finishing. Otherwise
     * success is reported with the data unless a pending service is present.
     */
    private void handleSsoData(SsoData ssoData) {
        if (ssoData == null) {
            resultParams = new SsoResultParams(Activity.RESULT_FIRST_USER, getString(R.string.service_temporarily_unavailable));
        } else {

            String errorMsg = ssoData.errorMessage;
            if (FormatUtils.isNotBlank(errorMsg)) {
                resultParams = new SsoResultParams(Activity.RESULT_FIRST_USER, errorMsg);
            } else if (ssoData.needsWifi) {
                activityParams = new SsoActivityParams(ssoData.userAgent, ssoData.url);
                WiFiControlSupportActivity.startWifiPrompt(SSOLoginActivity.this, getString(R.string.do_wifi_disabled));
                return;
            } else {
                DataChunkParcelable serviceParcelable = getIntent().getParcelableExtra("extra.pending.service");
                ServicePackage service = ServicePackage.fromChunk(serviceParcelable);
                // A pending service passed at launch makes SSO forced; that path always finishes
                // with an error: an invalid SIM message, or else the service's own message.
                boolean ssoForced = service != null;
                if (ssoForced) {
                    if (!ssoData.validSimCard) {
                        errorMsg = getString(R.string.force_sso_invalid_sim_card);
                    } else {
                        errorMsg = service.message;
                    }
                    resultParams = new SsoResultParams(Activity.RESULT_FIRST_USER, errorMsg);
                } else {
                    resultParams = new SsoResultParams(Activity.RESULT_FIRST_USER + 1, null, ssoData);
                }
            }
        }
        finishWithResult();
    }

    @Override
    protected void onActivityResultPostService(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 2049:
                // Remembers whether the user agreed to the Wi-Fi prompt, so every finishing path
                // later goes through the Wi-Fi enable screen.
                restoreWifi = (resultCode == RESULT_OK);

                final WebView webView = getWebView();
                String url = getActivityParams().url;
                final StringBuffer buf = new StringBuffer(url);
                // Makes sure a query part exists. bufTrimmed tells whether the next parameter
                // needs a leading '&'; for example, base becomes base? and needs none, while
                // base?a=1 does.
                if (url.indexOf('?') == -1) {
                    buf.append('?');
                }
                boolean bufTrimmed = buf.charAt(buf.length() - 1) != '?';
                CredentialStore credentials = getContextService().credentialStore;
                if (credentials.hasCredentials()) {
                    // The |= makes the flag true once usr is appended, so the following dev
                    // parameter is prefixed with '&'.
                    bufTrimmed |= appendEncodedParam(buf, bufTrimmed, "usr", credentials.login);
                }
                // Device description passed to the SSO page
                CoreServiceContext serviceContext = getContextService();
                // Device properties are collected into a single string that is URL-encoded and
                // sent as the dev parameter.
                StringBuffer device = new StringBuffer();
                CoreServiceContext.appendProperty(device, "DEVICE_CODE", 917505);
                CoreServiceContext.appendProperty(device, "GPS_TYPE", 3);
                CoreServiceContext.appendProperty(device, "microedition.platform", CoreServiceContext.PLATFORM_INFO);
                CoreServiceContext.appendProperty(device, "freeMemory", Runtime.getRuntime().freeMemory());
                CoreServiceContext.appendProperty(device, "totalMemory", Runtime.getRuntime().totalMemory());
                CoreServiceContext.appendProperty(device, "brand", new BuildServerConfiguration().getProfile());
                CoreServiceContext.appendProperty(device, "welrira.locale", Locale.getDefault().toString());
                String deviceId = null;
                try {
                    deviceId = ((TelephonyManager) serviceContext.getSystemService("phone")).getDeviceId();
                } catch (SecurityException e) {
                    // Android 10 and later refuse the device identifier to apps.
                }
                if (deviceId != null) {
                    CoreServiceContext.appendProperty(device, "imei", deviceId);
                }
                CoreServiceContext.appendProperty(device, "rev.time", new BuildServerConfiguration().getBuildVersion());
                LocationInfoList locations = serviceContext.locationProvider.getLastLocationsSnapshot();
                // The flag is true when any recent location came from a mock GPS provider.
                CoreServiceContext.appendProperty(device, "mock.locations", String.valueOf(isMockLocation(locations)));
                appendEncodedParam(buf, bufTrimmed, "dev", device.toString());
                webView.loadUrl(buf.toString());
                break;
            // Returned from the Wi-Fi enable screen that the finishing paths launch when
            // restoreWifi is set; the stored result is reported now.
            case 2050:
                finishWithResult();
                break;
            default:
                super.onActivityResultPostService(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Returns true on the first location from a mock GPS provider; an empty list gives false.
     */
    private static boolean isMockLocation(LocationInfoList locations) {
        for (LocationInfo location : locations) {
            if (location.provider == LocationInfo.Provider.GPS_MOCK) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends key=value, both URL-encoded, preceded by '&' when amp is set. It returns true only
     * when something was appended, so a failed encoding leaves the buffer and the caller's
     * separator flag unchanged.
     */
    private static boolean appendEncodedParam(StringBuffer buf, boolean amp, String key, String value) {
        try {
            key = URLEncoder.encode(key, "UTF-8");
            value = URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return false;
        }
        if (amp) {
            buf.append('&');
        }
        buf.append(key);
        buf.append('=');
        buf.append(value);
        return true;
    }

    private void finishWithResult() {
        Intent result = new Intent();
        // Any pending service given at launch is passed back to the caller, whatever the outcome.
        Parcelable pendingService = getIntent().getParcelableExtra("extra.pending.service");
        if (pendingService != null)
            result.putExtra("extra.pending.service", pendingService);
        if (resultParams != null) {
            if (resultParams.ssoData != null) {
                result.putExtra("result.sso", resultParams.ssoData);
            }

            // A code 0 (download) result calls no setResult; it opens the URL with ACTION_VIEW,
            // and the caller gets the default result. Codes not listed here also set nothing.
            switch (resultParams.resultCode) {
                case RESULT_FIRST_USER:
                    setResult(Activity.RESULT_OK, result.putExtra("result.error_message", "" + resultParams.errorMessage));
                    break;
                case RESULT_FIRST_USER + 1:
                    setResult(Activity.RESULT_OK, result);
                    break;
                case 0:
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(resultParams.downloadUrl));
                    startActivity(intent);
                    break;
            }
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sso_form);
    }

    @Override
    public void onBackPressed() {
        // Marks the flow as cancelled so that later page callbacks leave the outcome alone;
        // whatever outcome is already stored is still reported.
        this.backPressed = true;
        if (restoreWifi) {
            WiFiControlSupportActivity.startWifiEnable(SSOLoginActivity.this, 2050);
            return;
        }
        finishWithResult();
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {
        // Saved so that a recreated activity keeps the Wi-Fi state, the pending outcome and any
        // parameters taken from the SSO data; a null activityParams makes getActivityParams fall
        // back to the launch Intent.
        state.putBoolean("restore.wifi", restoreWifi);
        state.putParcelable("resultParams", resultParams);
        state.putParcelable("params", activityParams);
        super.onSaveInstanceState(state);
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        restoreWifi = state.getBoolean("restore.wifi");
        resultParams = state.getParcelable("resultParams");
        activityParams = state.getParcelable("params");
        super.onRestoreInstanceState(state);
    }

    @Override
    public final <V, T extends Job<V>> void onJobStarted(String message, boolean blocking, T job) {
        // Nothing needs to be done here
    }
}
