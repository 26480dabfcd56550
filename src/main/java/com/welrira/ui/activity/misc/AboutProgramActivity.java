/*
 * Fills the about screen with the app version, a fixed revision string, the build job name, the
 * version code and, when enabled, a formatted user id, and offers a manual update check. Package
 * info is read once in onCreate and reused when the context service binds. Views are filled and
 * the update button is wired only in onServiceBound, and only when the bundle is loaded. The
 * update button runs a ProfileRequestJob through the job executor and stores its download URL and
 * change log in preferences; only while the activity is resumed does it then show the update
 * dialog or an up-to-date toast.
 */
package com.welrira.ui.activity.misc;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welrira.RegistrationMode;
import com.welrira.jobs.Job;
import com.welrira.jobs.ProfileRequestJob;
import com.welrira.legacy.R;
import com.welrira.net.protocol.messages.UpdateCheckRequest;
import com.welrira.services.context.ContextService;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.activity.core.CoreActivity;
import com.welrira.ui.activity.menus.dialogs.UpdateDialog;
import com.welrira.utils.FormatUtils;

public class AboutProgramActivity
        extends CoreActivity {
    /**
     * Null when the package lookup fails; the version label is then left unset.
     */
    private PackageInfo packageInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_program);

        // Any lookup failure is absorbed so the screen still opens.
        try {
            this.packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        } catch (RuntimeException e) {
            packageInfo = null;
        }
    }

    @Override
    protected void onServiceBound(boolean bundleLoaded, ContextService cs) {
        super.onServiceBound(bundleLoaded, cs);
        // Without a loaded bundle nothing here is filled or wired, including the update button.
        if (bundleLoaded) {
            if (packageInfo != null) {
                ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_program_version)
                        + " " + packageInfo.versionName);
            }
            ((TextView) findViewById(R.id.about_revision)).setText("201805230753:d99af0a:283");

            // Stays empty unless the email registration mode is standard; the id view further down
            // is made visible only when this text is not blank.
            StringBuilder tunnelInfo = new StringBuilder();
            String userId = cs.credentialStore.password;
            if (RegistrationMode.EMAIL.isStandard) {
                tunnelInfo.append(getString(R.string.your_id));
                tunnelInfo.append(": ");
                tunnelInfo.append(com.welrira.util.UserIdFormatter.format(userId));
            }

            com.welrira.services.core.logs.ClientEventLogger.getInstance();

            ((TextView) findViewById(R.id.about_job)).setText("sampleapp-android-release-brands");

            // The version code is looked up again instead of reusing packageInfo; if that lookup
            // fails the row is hidden rather than left empty.
            TextView buildDateText = (TextView) findViewById(R.id.about_ver_code);
            try {
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                String version = Integer.toString(pInfo.versionCode);
                buildDateText.setText(getResources().getString(R.string.version_code) + ": " + version);
            } catch (PackageManager.NameNotFoundException e) {
                buildDateText.setVisibility(View.GONE);
            } catch (RuntimeException e) {
                buildDateText.setVisibility(View.GONE);
            }

            String info = tunnelInfo.toString();
            if (FormatUtils.isNotBlank(info)) {
                TextView tunelInfoText = (TextView) findViewById(R.id.about_id);
                tunelInfoText.setVisibility(View.VISIBLE);
                tunelInfoText.setText(info);
            }

            findViewById(R.id.update).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Captured before the job runs so the callback writes to this same registry
                    // instance.
                    final DefaultRegistry appPreferences = getPreferences();
                    getJobExecutor().execute(new JobCallbackActivity() {
                        @Override
                        public final void onResult(Job job, Object result) {
                            UpdateCheckRequest response = (UpdateCheckRequest) result;
                            String downloadUrl = response.getDownloadUrl();
                            // Both values are stored whether or not the screen is still resumed,
                            // and a blank URL is stored as it is.
                            appPreferences.putString(RegistryKeys.NEW_VERSION_URL, downloadUrl);
                            appPreferences.putString(RegistryKeys.NEW_VERSION_MESSAGE, response.getChangeLog());
                            // Dialog and toast are skipped when the activity is not resumed, which
                            // keeps the fragment transaction from running after state has been
                            // saved.
                            if (getResumed()) {
                                // A non-blank download URL leads to the update dialog; an empty or
                                // blank URL leads to the up-to-date toast.
                                if (FormatUtils.isNotBlank(downloadUrl)) {
                                    UpdateDialog.newInstance().show(getSupportFragmentManager(), "update_dialog");
                                } else {
                                    Toast.makeText(AboutProgramActivity.this, R.string.update_up_to_date, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }, new ProfileRequestJob(getContextService().getClientConfig()), AboutProgramActivity.this);
                }
            });
        }
    }

    /**
     * The View parameter matches the signature of a layout onClick handler; it only opens the
     * acknowledgements screen.
     */
    public void onShowLicenses(View v) {
        startActivity(AcknowledgementsActivity.class);
    }
}
