/*
 * Base activity that runs speech recognition and turns the outcome into one of three subclass
 * callbacks: a chosen query text, a chosen saved point, or cancellation. startVoiceSearch launches
 * the recognizer when one resolves, or otherwise offers to open its install page. Recognized text
 * comes back through onActivityResultPostService and is shown in a SpeechResultsDialog tagged
 * "dialog". That dialog either calls the subclass directly or starts the points list, whose result
 * returns here. When the service binds, an existing dialog is handed the service so it can search
 * saved locations.
 */
package com.welrira.ui.activity.core;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.speech.RecognizerIntent;

import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.services.context.ContextService;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.activity.search.PointsListFragmentActivity;
import com.welrira.view.NaviAlertDialogBuilder;

import java.util.List;
import java.util.Locale;

public abstract class VoiceSearchActivity extends CoreActivity implements ServiceCallbacks {

    /**
     * REQUEST_CODE_RESUBMIT_VOICE_RESULT is package-visible because SpeechResultsDialog starts the
     * points list with it.
     */
    private static final int REQUEST_CODE_VOICE_SEARCH = 0xf01;
    static final int REQUEST_CODE_RESUBMIT_VOICE_RESULT = 0xf02;
    /**
     * View intent for the recognizer's market listing, used both to test whether an install can be
     * offered and to open that listing.
     */
    final Intent voiceSearchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.voicesearch"));

    @Override
    protected void onServiceBound(boolean bound, ContextService service) {
        super.onServiceBound(bound, service);
        // The dialog can already exist before the service bound, for example after re-creation; in
        // that case it gets the service now.
        SpeechResultsDialog speechResultsDialog = (SpeechResultsDialog) getFragmentManager().findFragmentByTag("dialog");
        if (speechResultsDialog != null) {
            speechResultsDialog.onServiceReady(service);
        }
    }

    @Override
    protected void onActivityResultPostService(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_VOICE_SEARCH:
                // Any other result code from the recognizer is ignored.
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        List<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                        SpeechResultsDialog.newInstance(results).show(this.getFragmentManager(), "dialog");
                        break;
                    case Activity.RESULT_CANCELED:
                        onVoiceSearchCancelled();
                        break;
                }
                break;

            case REQUEST_CODE_RESUBMIT_VOICE_RESULT:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // The points list returns the chosen point, and its location is passed on.
                        FavoriteLocation point = PointsListFragmentActivity.getSelectedPoint(data).location;
                        onPointSelected(point);
                        break;

                    case Activity.RESULT_CANCELED:
                        onVoiceSearchCancelled();
                        break;
                }
                break;

            default:
                super.onActivityResultPostService(requestCode, resultCode, data);
                break;
        }
    }

    protected abstract void onQuerySelected(String query);
    protected abstract void onPointSelected(FavoriteLocation point);
    protected abstract void onVoiceSearchCancelled();

    @Override
    public final boolean isVoiceSearchAvailable() {
        // True when speech can be recognized now or an install page can be opened.
        return hasSpeechRecognizer() || canOfferRecognizerInstall();
    }

    private boolean hasSpeechRecognizer() {
        return canResolveIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH));
    }

    private boolean canOfferRecognizerInstall() {
        return canResolveIntent(voiceSearchIntent);
    }

    private boolean canResolveIntent(Intent intent) {
        try {
            // Only activities matched with flags 0 count, and any runtime exception from the
            // package manager is treated as not resolvable.
            List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);
            return list.size() > 0;
        } catch (RuntimeException e) {
            if (e.getCause() != null) {
                e.getCause().getMessage();
            } else {
                e.getMessage();
            }
            return false;
        }
    }

    @Override
    public final void startVoiceSearch() {
        int voiceCostPromptCounter = getPreferences().getInt(RegistryKeys.VOICE_COST_PROMPT_COUNTER);

        if (hasSpeechRecognizer()) {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            // Asks for free-form recognition in the default locale's language tag with up to 20
            // alternatives, and each returned alternative becomes a row in the results dialog.
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 20);
            startActivityForResult(intent, REQUEST_CODE_VOICE_SEARCH);

        } else if (canOfferRecognizerInstall()) {
            // Without a recognizer, the user is asked before the install page opens, and
            // cancelling just closes the prompt; if neither intent resolves, the call does
            // nothing.
            new NaviAlertDialogBuilder(VoiceSearchActivity.this)
                .setMessage(R.string.android_install_voice_prompt)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startActivity(voiceSearchIntent);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
        }
    }
}
