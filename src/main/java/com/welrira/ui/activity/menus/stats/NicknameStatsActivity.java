/*
 * Stats screen that needs a nickname before it loads any stats. loadData runs without a nickname
 * until a ConnectionInfoJob has fetched or updated the profile. Both jobs report to the callback
 * built in getCallback, which takes the nickname from the returned account or the editor. It then
 * calls loadData again, or shows the nickname form. The nickname lives in a field, is saved across
 * recreation, and gates showData. The four views progress, content, nicknameLayout and
 * statsRefresh are switched together to show one state at a time.
 */
package com.welrira.ui.activity.menus.stats;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.welrira.AppConfig;
import com.welrira.Flavor;
import com.welrira.exceptions.JobException;
import com.welrira.exceptions.RemoteServiceException;
import com.welrira.jobs.ConnectionInfoJob;
import com.welrira.jobs.Job;
import com.welrira.legacy.R;
import com.welrira.net.protocol.messages.ErrorResponse;
import com.welrira.net.protocol.messages.ProfileRequest;
import com.welrira.net.protocol.objects.UserAccount;
import com.welrira.net.protocol.request.UpdateProfileRequest;
import com.welrira.services.context.ContextService;
import com.welrira.settings.PersistentRegistryKeys;
import com.welrira.socialized.SocialManagerFactory;
import com.welrira.ui.activity.core.SoftKeyboardListener;
import com.welrira.ui.utils.jobs.JobOutcomeCallback;
import com.welrira.ui.utils.jobs.JobRunner;
import com.welrira.utils.FormatUtils;
import com.welrira.view.NaviAlertDialogBuilder;
import com.welrira.view.NicknameEditor;

public class NicknameStatsActivity extends StatsActivity implements NicknameEditor.EditorActionListener {
    private String nickname;
    private NicknameEditor nicknameEditor;

    /**
     * Starting a job changes nothing here; the progress state is set by findRankingFragment right
     * after each job is queued.
     */
    public final <V, T extends Job<V>> void onJobStarted(String message, boolean blocking, T job) {
    }

    /**
     * Only ConnectionInfoJob gets this callback; every other job falls through to the parent's
     * callback.
     */
    public final <V, T extends Job<V>> JobOutcomeCallback<V, T> getCallback(T job) {
        if(job instanceof ConnectionInfoJob) {
            return new JobOutcomeCallback(){

                public final void onResult(Job job, Object result) {
                    // The result is cast without a check, so a ConnectionInfoJob result of another
                    // type would throw ClassCastException.
                    ProfileRequest profileRequest = (ProfileRequest)result;
                    // Throws unless the callback runs on the main thread, so the view changes
                    // below only happen on the UI thread.
                    NicknameStatsActivity.syncFacebook();
                    UserAccount account = profileRequest.getProfile();
                    String temNick = null;
                    // The account's nickname wins when an account is returned; without one,
                    // non-blank editor text is used. For example, a null account and editor text
                    // "bob" give "bob".
                    if(account != null) {
                        if(Flavor.GOOGLE.isGetne) {
                            NicknameStatsActivity.this.nicknameEditor.setSelectedEmail(account.email);
                        }

                        temNick = account.nickname;
                    } else if(FormatUtils.isNotBlank(NicknameStatsActivity.this.nicknameEditor.getNickname())) {
                        temNick = NicknameStatsActivity.this.nicknameEditor.getNickname();
                    }

                    // A blank candidate, such as an account with no nickname, leaves any earlier
                    // nickname in place.
                    if(FormatUtils.isNotBlank(temNick)) {
                        NicknameStatsActivity.this.nickname = temNick;
                    }

                    if(FormatUtils.isNotBlank(NicknameStatsActivity.this.nickname)) {
                        // The nickname is non-blank here, so loadData now takes its non-null
                        // branch and fetches stats instead of requesting the profile again.
                        // Clearing ASK_FOR_NICKNAME stops the app asking for one later.
                        NicknameStatsActivity.this.loadData(NicknameStatsActivity.this.getJobExecutor());
                        NicknameStatsActivity.this.getPersistentPreferences().putBoolean(PersistentRegistryKeys.ASK_FOR_NICKNAME, false);
                    } else {
                        // Here only the nickname form stays visible.
                        NicknameStatsActivity.this.findViewById(R.id.progress).setVisibility(View.GONE);
                        NicknameStatsActivity.this.findViewById(R.id.content).setVisibility(View.GONE);
                        NicknameStatsActivity.this.findViewById(R.id.nicknameLayout).setVisibility(View.VISIBLE);
                        NicknameStatsActivity.this.findViewById(R.id.statsRefresh).setVisibility(View.GONE);
                    }

                }
                // Only RemoteServiceException is handled; any other JobException leaves the views
                // as they were.
                public final void onError(Job job, JobException e) {
                    if(e instanceof RemoteServiceException) {
                        RemoteServiceException error = (RemoteServiceException)e;
                        ErrorResponse errorEnvelope = error.protocolError;
                        // For this one error number, the message is shown in a dialog and the
                        // current views stay. Every other remote error shows a toast and leaves
                        // only the refresh control visible.
                        if(errorEnvelope != null && errorEnvelope.getErrno() == 45) {
                            NicknameStatsActivity.this.buildHelpItems(error.getUserMessage(NicknameStatsActivity.this.getResources()));
                        } else {
                            Toast.makeText(NicknameStatsActivity.this, error.getUserMessage(NicknameStatsActivity.this.getResources()), Toast.LENGTH_LONG).show();
                            NicknameStatsActivity.this.findViewById(R.id.progress).setVisibility(View.GONE);
                            NicknameStatsActivity.this.findViewById(R.id.content).setVisibility(View.GONE);
                            NicknameStatsActivity.this.findViewById(R.id.nicknameLayout).setVisibility(View.GONE);
                            NicknameStatsActivity.this.findViewById(R.id.statsRefresh).setVisibility(View.VISIBLE);
                        }
                    }
                }

                // Switches to the state where only the refresh control is visible.
                public final void onComplete(Job job) {
                    NicknameStatsActivity.this.findViewById(R.id.progress).setVisibility(View.GONE);
                    NicknameStatsActivity.this.findViewById(R.id.content).setVisibility(View.GONE);
                    NicknameStatsActivity.this.findViewById(R.id.nicknameLayout).setVisibility(View.GONE);
                    NicknameStatsActivity.this.findViewById(R.id.statsRefresh).setVisibility(View.VISIBLE);
                }
            };
        } else {
            return super.getCallback(job);
        }
    }

    /**
     * Shows only the progress view; called right after a ConnectionInfoJob is queued.
     */
    private void findRankingFragment() {
        this.findViewById(R.id.progress).setVisibility(View.VISIBLE);
        this.findViewById(R.id.content).setVisibility(View.GONE);
        this.findViewById(R.id.nicknameLayout).setVisibility(View.GONE);
        this.findViewById(R.id.statsRefresh).setVisibility(View.GONE);
    }

    /**
     * Guard that throws IllegalStateException when called from any thread other than the main
     * looper's thread.
     */
    protected static void syncFacebook() {
        if(Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("You should call this only in main thread!");
        }
    }

    protected final int getLayoutId() {
        return R.layout.stats_layout_with_nick;
    }

    /**
     * Replaces the form and progress with the stats content; statsRefresh is not changed here.
     */
    public final void onStatsReady() {
        this.findViewById(R.id.nicknameLayout).setVisibility(View.GONE);
        this.findViewById(R.id.content).setVisibility(View.VISIBLE);
        this.findViewById(R.id.progress).setVisibility(View.GONE);
    }

    /**
     * Queues a plain profile fetch with this activity as the listener, so its outcome goes through
     * the callback from getCallback.
     */
    private void getVariantExtra() {
        syncFacebook();
        this.getJobExecutor().execute(new ConnectionInfoJob(), this);
        this.findRankingFragment();
    }

    protected final String getVariant() {
        // Outside nickname-enabled configurations no nickname is reported, even when one is
        // stored.
        return AppConfig.nicknamesEnabled?this.nickname:null;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring the nickname lets a recreated activity skip the profile request in loadData.
        if(savedInstanceState != null) {
            this.nickname = savedInstanceState.getString("extra.nickname");
        }

        this.nicknameEditor = (NicknameEditor)this.findViewById(R.id.nickname);
    }

    protected final void showData(StatsAndRankingsData data) {
        // Stats data is ignored until a nickname is known.
        if(this.nickname != null) {
            super.showData(data);
        }

    }

    protected void onPause() {
        this.nicknameEditor.pause();
        super.onPause();
    }

    public void onRefresh(View unused) {
        // Refresh always asks for the profile again, even when a nickname is already stored.
        this.nicknameEditor.refresh();
        this.getVariantExtra();
    }

    public void onStoreNickClicked(View unused) {
        syncFacebook();
        String nick = this.nicknameEditor.getNickname();
        // Editing is committed before the empty check, so it happens even when the dialog is shown
        // instead.
        this.nicknameEditor.commitEditing();
        if(FormatUtils.isEmpty(nick)) {
            this.buildHelpItems(this.getResources().getString(R.string.fill_nick));
        } else {
            // The new account pairs the typed nickname with the stored registration email. The
            // UpdateProfileRequest response goes through the same callback, which takes the
            // nickname from the returned profile.
            String email = this.getPersistentPreferences().getString(PersistentRegistryKeys.REGISTRATION_EMAIL);
            UserAccount user = new UserAccount(nick, email);
            this.getJobExecutor().execute(new ConnectionInfoJob(new UpdateProfileRequest(user), null), this);
            this.findRankingFragment();
        }

    }

    private void buildHelpItems(String message) {
        (new NaviAlertDialogBuilder(this)).setMessage(message).setPositiveButton(R.string.ok, null).show();
    }

    public void onNicknameEditorAction(View source) {
        // The keyboard is hidden after every submit, including one rejected for an empty nickname.
        this.onStoreNickClicked(source);
        NicknameEditor editor = this.nicknameEditor;
        (new SoftKeyboardListener(this)).hideKeyboard(editor.nicknameField);
    }

    protected void onSaveInstanceState(Bundle outState) {
        // The nickname is stored before the parent's state, so onCreate can read it back under the
        // same key.
        outState.putString("extra.nickname", this.nickname);
        super.onSaveInstanceState(outState);
    }

    protected void onServiceBound(boolean bound, ContextService binder) {
        super.onServiceBound(bound, binder);
        // The editor gets its nickname manager and action listener only once the service binding
        // callback runs; before that, editor actions do not reach onNicknameEditorAction.
        this.nicknameEditor.setNicknameManager(SocialManagerFactory.create(this, this.nicknameEditor));
        this.nicknameEditor.setEditorActionListener(this);
    }

    // Without a nickname the profile is requested first
    protected final void loadData(JobRunner jobExecutor) {
        if(this.nickname == null) {
            this.getVariantExtra();
        } else {
            // Already cached stats are shown again when there is no pager adapter or it has not
            // loaded yet. super.loadData then fetches fresh data.
            if(this.statsData != null && (this.pagerAdapter == null || !this.pagerAdapter.isLoaded())) {
                this.showData(this.statsData);
            }

            super.loadData(jobExecutor);
        }

    }
}
