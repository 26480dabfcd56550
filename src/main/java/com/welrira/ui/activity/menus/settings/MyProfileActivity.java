/*
 * Shows the signed-in user's profile as an editable form and sends changes back through the job
 * runner. loadModel runs a ConnectionInfoJob with this activity as listener, and the callback from
 * getCallback stores the returned profile as both originalData and model before updateView fills
 * the widgets. validateInput reads the widgets back into a new UserAccount in model, and
 * hasUnsavedChanges compares it with originalData. onSave, onBackPressed and validateAndSave then
 * either finish, ask to confirm a new nickname, or call submitProfile. model, originalData and
 * changePassword go into the saved instance state so that an activity recreation keeps unsaved
 * edits and the password mode.
 */
package com.welrira.ui.activity.menus.settings;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welrira.AppConfig;
import com.welrira.exceptions.JobException;
import com.welrira.exceptions.RemoteServiceException;
import com.welrira.jobs.ConnectionInfoJob;
import com.welrira.jobs.Job;
import com.welrira.jobs.ObjectTextRequestJob;
import com.welrira.legacy.R;
import com.welrira.model.Sex;
import com.welrira.model.storage.StorageHolder;
import com.welrira.net.protocol.messages.ProfileRequest;
import com.welrira.net.protocol.objects.UserAccount;
import com.welrira.net.protocol.request.UpdateProfileRequest;
import com.welrira.services.context.ContextService;
import com.welrira.socialized.SocialManagerFactory;
import com.welrira.ui.activity.core.SoftKeyboardListener;
import com.welrira.ui.activity.dialogs.SimpleInfoDialog;
import com.welrira.ui.controller.PermissionsController;
import com.welrira.ui.utils.TextViewValidator;
import com.welrira.ui.utils.jobs.JobOutcomeCallback;
import com.welrira.ui.utils.jobs.JobListener;
import com.welrira.ui.utils.jobs.JobRunner;
import com.welrira.utils.AccountUtils;
import com.welrira.utils.DataChunkParcelable;
import com.welrira.utils.FormatUtils;
import com.welrira.view.DrawableTextInputLayout;
import com.welrira.view.NaviAlertDialogBuilder;
import com.welrira.view.NicknameEditor;
import com.welrira.view.ProgressButton;

/**
 * As JobListener, this activity receives progress from both the profile-load job and the
 * password-reminder job, and getCallback picks a separate callback for each.
 */
public class MyProfileActivity extends ProfileBaseActivity<UserAccount> implements JobListener {
    /**
     * Profile as last received from the server; it is never replaced by form input, so comparing
     * it with model tells whether the user edited anything.
     */
    private UserAccount originalData;
    /**
     * Set true only by onChangePassword or restored from saved state; it makes validateInput read
     * the new-password field instead of the create-password field, and makes validatePassword
     * check the old and new password fields.
     */
    private boolean changePassword;
    private NicknameEditor nicknameEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The keys match those written in onSaveInstanceState; on a fresh start both objects
            // stay null until the load callback fills them.
            model = UserAccount.fromStorage((StorageHolder) savedInstanceState.getParcelable("data"));
            originalData = UserAccount.fromStorage((StorageHolder) savedInstanceState.getParcelable("extra.original.data"));
            changePassword = savedInstanceState.getBoolean("extra.change.password");
        }

        setContentView(R.layout.my_profile);

        this.nicknameEditor = (NicknameEditor) this.findViewById(R.id.nickname);
        this.formView = this.findViewById(R.id.profileBody);
        this.progressButton = (ProgressButton) this.findViewById(R.id.profileProgress);

        // A null model means no profile has arrived yet, so the spinner stays up until the profile
        // callback calls updateView or hideProgress.
        if (model == null) {
            showProgress();
        } else {
            updateView();
        }
        // The order of the genders array must match the positions used elsewhere: 0 for none, 1
        // for MALE and 2 for FEMALE in both updateView and validateInput.
        final ArrayAdapter<String> sexSpinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, android.R.id.text1, getResources().getStringArray(R.array.genders));
        sexSpinnerAdapter.setDropDownViewResource(R.layout.navi_spinner_dropdown_item);
        ((Spinner) this.findViewById(R.id.profileSex)).setAdapter(sexSpinnerAdapter);
    }

    @Override
    protected void onServiceBound(boolean wasAlreadyBound, ContextService service) {
        super.onServiceBound(wasAlreadyBound, service);
        // The nickname editor only gets its manager here, once the context service is bound.
        this.nicknameEditor.setNicknameManager(SocialManagerFactory.create(this, this.nicknameEditor));
    }

    @Override
    public final <V, T extends Job<V>> JobOutcomeCallback getCallback(T job) {
        // Password-reminder jobs get a callback that shows only a dialog and toggles the save
        // button's progress; every other job is treated as the profile load and gets a callback
        // that expects a ProfileRequest result.
        if (job instanceof ObjectTextRequestJob) {
            return new JobCallbackActivity() {
                @Override
                public final void onResult(Job job, Object result) {
                    ((ProgressButton) MyProfileActivity.this.findViewById(R.id.save_button)).hideProgress();
                    // Success only tells the user that the reminder email was sent; the form and
                    // model are left as they are.
                    SimpleInfoDialog.newInstance(getString(R.string.information), getString(R.string.remind_password_email_sent)).show(getSupportFragmentManager(), "dialog.remind.pass");
                }

                @Override
                public final void onError(Job job, JobException cause) {
                    super.onError((ObjectTextRequestJob) job, cause);
                    ((ProgressButton) MyProfileActivity.this.findViewById(R.id.save_button)).hideProgress();
                }

                @Override
                public final void onComplete(Job job) {
                    super.onComplete((ObjectTextRequestJob) job);
                    ((ProgressButton) MyProfileActivity.this.findViewById(R.id.save_button)).hideProgress();
                }
            };
        } else {
            return new JobOutcomeCallback() {
                @Override
                public final void onResult(Job job, Object result) {
                    // The result is cast without a check, so any non-reminder job routed here must
                    // yield a ProfileRequest.
                    final ProfileRequest response = (ProfileRequest) result;
                    clearErrors();
                    // Both fields take the same profile, so hasUnsavedChanges is false until
                    // validateInput builds a new model from the form.
                    originalData = response.getProfile();
                    model = response.getProfile();
                    updateView();
                }

                @Override
                public final void onError(Job job, JobException exception) {
                    // Only remote service errors produce a toast; for other failures the progress
                    // is just hidden, leaving the form empty.
                    if (exception instanceof RemoteServiceException) {
                        Toast.makeText(MyProfileActivity.this, exception.getUserMessage(getResources()), Toast.LENGTH_LONG).show();
                    }
                    hideProgress();
                }

                @Override
                public final void onComplete(Job job) {
                    hideProgress();
                }
            };
        }
    }

    @Override
    protected final void onContextServiceBound(ContextService service) {
        // Re-registers this activity with the job runner so that a job started before a pause or
        // recreation reports back here; onPause undoes this with removeRequester.
        service.jobRunner.resumeRequest(this, true);
    }

    @Override
    protected void onPause() {
        this.nicknameEditor.pause();
        JobRunner runner = this.getJobExecutor();
        // The runner is null-checked because getJobExecutor can return null here, and the nickname
        // editor is paused before the base class pause runs.
        if (runner != null) {
            runner.removeRequester(this);
        }
        super.onPause();
    }

    @Override
    protected final void showProgress() {
        super.showProgress();
        findViewById(R.id.save_button).setVisibility(View.GONE);
    }

    @Override
    protected final void hideProgress() {
        super.hideProgress();
        findViewById(R.id.save_button).setVisibility(View.GONE);
    }

    @Override
    protected final void updateView() {
        // The form and save button are made visible before the null check, so a failed load still
        // shows an empty form.
        final UserAccount profile = model;
        this.progressButton.setVisibility(View.GONE);
        this.progressButton.hideProgress();
        this.formView.setVisibility(View.VISIBLE);
        this.findViewById(R.id.save_button).setVisibility(View.VISIBLE);
        if (profile == null) {
            return;
        }
        final String nick = profile.nickname;
        final NicknameEditor nicknameEditor = (NicknameEditor) this.findViewById(R.id.nickname);
        // Example: a profile with nickname "neo" shows it read-only with no proposals and marks it
        // locked, while an empty nickname leaves the field open with an empty text.
        if (FormatUtils.isNotEmpty(nick)) {
            // an already chosen nickname can no longer be edited
            nicknameEditor.nicknameChecker.enabled = false;
            nicknameEditor.nicknameField.setText(nick);
            nicknameEditor.setTitle(R.string.your_nick);
            nicknameEditor.nicknameField.setEnabled(false);
            nicknameEditor.setNickProposals(null);
            nicknameEditor.proposalsView.setVisibility(View.GONE);
            nicknameEditor.nicknameLocked = true;
            nicknameEditor.nicknameModified = false;
        } else {
            nicknameEditor.setTitle(R.string.wizard_fill_nick);
            nicknameEditor.nicknameField.setEnabled(true);
            nicknameEditor.nicknameField.setText("");
            nicknameEditor.setSelectedEmail(profile.email);
        }
        this.setEmail(profile.email);
        final String password = profile.password;
        final String oldPassword = profile.oldPassword;
        final String email = profile.email;
        // emptyPassword is a Boolean, so a null counts as false.
        final boolean emptyPassword = profile.emptyPassword != null && profile.emptyPassword;
        final boolean isAccountEmail = isAccountEmail(email);
        // The create-password field is offered only to an account without a password whose email
        // is not an account on the device; in every other case that section is hidden.
        if (emptyPassword && !isAccountEmail) {
            final EditText passwordEditText = (EditText) MyProfileActivity.this.findViewById(R.id.profilePassword);
            passwordEditText.setText(password);
            findViewById(R.id.profilePassword).setOnFocusChangeListener(new PasswordFocusListener(this, passwordEditText));
        } else {
            findViewById(R.id.createPasswordLayout).setVisibility(View.GONE);
            // For an email that matches a device account, no password section is shown at all,
            // neither the toggle nor the change fields.
            if (isAccountEmail) {
                findViewById(R.id.changePasswordToggle).setVisibility(View.GONE);
                findViewById(R.id.changePasswordLayout).setVisibility(View.GONE);
            } else if (changePassword) {
                findViewById(R.id.changePasswordToggle).setVisibility(View.GONE);
                findViewById(R.id.changePasswordLayout).setVisibility(View.VISIBLE);
                final EditText profileOldPassword = (EditText) this.findViewById(R.id.profileOldPassword);
                final EditText profileNewPassword = (EditText) this.findViewById(R.id.profileNewPassword);
                profileOldPassword.setText(oldPassword);
                profileNewPassword.setText(password);
                bindPasswordFocusListeners();
            } else {
                findViewById(R.id.changePasswordToggle).setVisibility(View.VISIBLE);
                findViewById(R.id.changePasswordLayout).setVisibility(View.GONE);
            }
        }
        final Sex sex = profile.sex;
        final Spinner profileSex = (Spinner) this.findViewById(R.id.profileSex);
        // A sex of null or any value other than MALE or FEMALE selects position 0.
        if (sex != null) {
            switch (sex) {
                case MALE:
                    profileSex.setSelection(1);
                    break;
                case FEMALE:
                    profileSex.setSelection(2);
                    break;
                default:
                    profileSex.setSelection(0);
                    break;
            }
        } else {
            profileSex.setSelection(0);
        }
        final String city = profile.city;
        final TextView cityView = (TextView) this.findViewById(R.id.profileCity);
        cityView.setText(city);
        final String phone = profile.phone;
        final TextView phoneView = (TextView) this.findViewById(R.id.profilePhone);
        phoneView.setText(phone);
        this.setupPersonalDataRequest(profile.personalDataFormUri);
    }

    private void bindPasswordFocusListeners() {
        final EditText profileOldPassword = (EditText) this.findViewById(R.id.profileOldPassword);
        final EditText profileNewPassword = (EditText) this.findViewById(R.id.profileNewPassword);
        profileOldPassword.setOnFocusChangeListener(new OldPasswordFocusListener(this, profileOldPassword));
        profileNewPassword.setOnFocusChangeListener(new NewPasswordFocusListener(this, profileNewPassword));
    }

    /**
     * Returns true only when GET_ACCOUNTS is granted, AppConfig.accountsSupported is set and an
     * account name equals the address exactly and case-sensitively; a null address never matches.
     */
    private boolean isAccountEmail(String emailAddress) {
        final String[] googleAccounts;
        if (PermissionsController.hasPermission(this, Manifest.permission.GET_ACCOUNTS) && AppConfig.accountsSupported) {
            googleAccounts = AccountUtils.getGoogleAccountNames(this);
        } else {
            googleAccounts = null;
        }
        // A null or empty account list becomes an empty array, so the loop simply yields false.
        final String[] emails = googleAccounts != null && googleAccounts.length > 0 ? googleAccounts : new String[0];
        for (String email : emails) {
            if (FormatUtils.isNotBlank(email) && email.equals(emailAddress)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        clearErrors();
        // Without a loaded profile there is nothing to compare, so the screen closes at once.
        if (model == null) {
            finish();
            return;
        }
        // The form has to be read into model before comparing, or edits made since the last read
        // would go unnoticed.
        validateInput();
        if (hasUnsavedChanges()) {
            final String dialogMsg = getString(R.string.data_changed);
            hideKeyboard();
            // When the activity is not resumed, the method returns without showing the dialog and
            // without finishing.
            if (getResumed()==false)return;
            // Yes hands the decision to ValidateAndSaveClickListener, and No to
            // CloseProfileDialogListener.
            new NaviAlertDialogBuilder(this).setMessage(dialogMsg).setNegativeButton(R.string.no, new CloseProfileDialogListener(this)).setPositiveButton(R.string.yes, new ValidateAndSaveClickListener(this)).show();
        } else {
            finish();
        }
    }

    private boolean hasUnsavedChanges() {
        // UserAccount.equals decides this; if either object is null, the result is false.
        return model != null && originalData != null && !originalData.equals(model);
    }

    final void save() {
        submitProfile();
    }

    /**
     * Like onSave, but without reading the form or finishing when nothing changed; it relies on
     * model already holding the form's values.
     */
    final void validateAndSave() {
        if (!validatePassword()) {
            return; // we do not allow to save if we have invalid password
        }
        // An enabled nickname field means no nickname has been chosen yet, so one is required and
        // must be confirmed before saving.
        if (nicknameEditor.nicknameField.isEnabled()) {
            if (FormatUtils.isEmpty(nicknameEditor.getNickname())) {
                showNicknameError();
            } else {
                confirmNickname();
            }
        } else {
            save();
        }
    }

    private void submitProfile() {
        final SaveCallback saveCallback = new SaveCallback();
        // The same SaveCallback serves as the job's callback and as the runner's listener, and
        // onSaveDone clears the progress shown on the save button.
        final Job connectionJob = new ConnectionInfoJob(new UpdateProfileRequest(model), saveCallback);
        getJobExecutor().execute(saveCallback, connectionJob);
        ((ProgressButton) findViewById(R.id.save_button)).showProgress();
    }

    @Override
    protected final void onSaveDone() {
        ((ProgressButton) findViewById(R.id.save_button)).hideProgress();
    }

    @Override
    protected final void validateInput() {
        // Blank strings become null so that untouched fields compare equal to a profile that has
        // no value for them; for example, a city of "  " is stored as null.
        clearErrors();
        if (model == null) {
            return;
        }
        final String nickname = ((NicknameEditor) findViewById(R.id.nickname)).getNickname();
        final String nick = FormatUtils.isNotBlank(nickname) ? nickname : null;
        final String emailAddress = ((TextView) findViewById(R.id.profileEmail)).getText().toString();
        final String email = FormatUtils.isNotBlank(emailAddress) ? emailAddress : null;
        // In change mode the new password comes from the new-password field, otherwise from the
        // create-password field.
        final String passwordValue = !changePassword ? ((TextView) findViewById(R.id.profilePassword)).getText().toString() : ((TextView) findViewById(R.id.profileNewPassword)).getText().toString();
        final String password = FormatUtils.isNotBlank(passwordValue) ? passwordValue : null;
        final String oldPasswordValue = ((TextView) findViewById(R.id.profileOldPassword)).getText().toString();
        final String oldPassword = FormatUtils.isNotBlank(oldPasswordValue) ? oldPasswordValue : null;
        final int sexPosition = ((Spinner) findViewById(R.id.profileSex)).getSelectedItemPosition();
        final Sex sex = sexPosition == 1 ? Sex.MALE : sexPosition == 2 ? Sex.FEMALE : null;
        final CharSequence cityValue = ((TextView) findViewById(R.id.profileCity)).getText();
        final String city = FormatUtils.isNotBlank(cityValue) ? cityValue.toString() : null;
        final String phoneValue = ((TextView) findViewById(R.id.profilePhone)).getText().toString();
        final String phone = FormatUtils.isNotBlank(phoneValue) ? phoneValue : null;

        // The consents, emptyPassword and personalDataFormUri are not read from the form here, so
        // they are copied over from the previous model.
        final boolean personal = model.personalConsent;
        final boolean marketing = model.marketingConsent;
        // Only model is replaced; originalData stays as loaded, which keeps hasUnsavedChanges
        // accurate.
        this.model = new UserAccount(nick, oldPassword, password, email, sex, city, phone, personal, marketing, model.emptyPassword, model.personalDataFormUri);
    }

    @Override
    protected final void loadModel() {
        clearErrors();
        // The job runs with this activity as listener, so onJobStarted shows the progress and
        // getCallback supplies the profile-handling callback.
        this.getJobExecutor().execute(new ConnectionInfoJob(), this);
        showProgress();
    }

    private void confirmNickname() {
        // The text uses model.nickname, which validateInput fills from the field, so the form must
        // have been read before this dialog opens.
        final String dialogMsg = this.getResources().getString(R.string.confirm_nick, this.model.nickname);
        // Yes goes on to SaveProfileClickListener; No goes to ShowNicknameErrorClickListener.
        new NaviAlertDialogBuilder(this).setMessage(dialogMsg).setPositiveButton(R.string.yes, new SaveProfileClickListener(this)).setNegativeButton(R.string.no, new ShowNicknameErrorClickListener(this)).show();
    }

    final void showNicknameError() {
        showErrorDialog(getString(R.string.fill_nick));
    }

    public static void start(Activity context) {
        final Intent intent = new Intent(context, MyProfileActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Reading the form first means the stored model includes edits that were not saved yet.
        validateInput();
        outState.putParcelable("data", DataChunkParcelable.fromBuilder(model));
        outState.putParcelable("extra.original.data", DataChunkParcelable.fromBuilder(originalData));
        outState.putBoolean("extra.change.password", changePassword);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final <V, T extends Job<V>> void onJobStarted(String message, boolean blocking, T job) {
        // Reminder jobs show their progress on the save button in onRemindPassword instead of the
        // form spinner.
        if (job instanceof ObjectTextRequestJob) {
            // never mind, the callback has done the job in onResult() or onError().
        } else {
            showProgress();
        }
    }

    public void onRemindPassword(View view) {
        // Nothing happens while no context service is bound, and the reminder is sent to
        // model.email, not to the email field.
        if (getContextService() != null) {
            final ObjectTextRequestJob job = new ObjectTextRequestJob(getContextService().getClientConfig(), this.model.email);
            this.getJobExecutor().execute(job, this);
            ((ProgressButton) findViewById(R.id.save_button)).showProgress();
        }
    }

    public void onChangePassword(View view) {
        final View createPasswordLayout = findViewById(R.id.createPasswordLayout);
        final View changePasswordLayout = findViewById(R.id.changePasswordLayout);
        createPasswordLayout.setVisibility(View.GONE);
        changePasswordLayout.setVisibility(View.VISIBLE);
        // The change fields scale vertically from 0 to full height with a pivot at their top,
        // while the toggle's height shrinks to 0 over the same 100 ms.
        final ScaleAnimation layoutAnimation = new ScaleAnimation(1f, 1f, 0f, 1f, Animation.ABSOLUTE, 1f, Animation.RELATIVE_TO_SELF, 0f);
        // The animator starts from the toggle's current measured height, so a toggle that has not
        // been laid out yet starts from 0.
        final ValueAnimator heightAnimator = ValueAnimator.ofInt(findViewById(R.id.changePasswordToggle).getHeight(), 0);
        layoutAnimation.setDuration(100);
        heightAnimator.setDuration(100);
        layoutAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        heightAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // fillAfter keeps the final full-size scale after the animation ends instead of snapping
        // back.
        layoutAnimation.setFillAfter(true);
        layoutAnimation.setFillBefore(false);
        layoutAnimation.setFillEnabled(true);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final ViewGroup.LayoutParams params = findViewById(R.id.changePasswordToggle).getLayoutParams();
                // Each frame writes the animated height into the toggle's layout params so that
                // the views below move up with it.
                params.height = (Integer) animation.getAnimatedValue();
                findViewById(R.id.changePasswordToggle).setLayoutParams(params);
            }
        });
        heightAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Both end and cancel hide the toggle, so it never stays on screen as a
                // zero-height view.
                findViewById(R.id.changePasswordToggle).setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                findViewById(R.id.changePasswordToggle).setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        findViewById(R.id.changePasswordLayout).startAnimation(layoutAnimation);
        bindPasswordFocusListeners();
        heightAnimator.start();
        // Setting the flag switches validateInput and validatePassword to the change fields for
        // all later checks.
        changePassword = true;
    }

    public void onSave(View view) {
        hideKeyboard();
        final NicknameEditor nicknameEditor = (NicknameEditor) this.findViewById(R.id.nickname);
        // The password check runs before the form is read, so an invalid password stops the save
        // before model changes.
        if (!validatePassword()) {
            return; // we do not allow to save if we have invalid password
        }
        validateInput();
        // Example: an unchanged form with a locked nickname just closes, while an open nickname
        // field always leads to the nickname check, even when nothing else was changed.
        if (!hasUnsavedChanges() && !nicknameEditor.nicknameField.isEnabled()) {
            finish();
        } else if (nicknameEditor.nicknameField.isEnabled()) {
            if (FormatUtils.isEmpty(nicknameEditor.getNickname())) {
                showNicknameError();
            } else {
                confirmNickname();
            }
        } else {
            save();
        }
    }

    /**
     * Takes the error marks that the form's check sets off the three password fields, so that the
     * check marks only what is wrong now.
     */
    private void clearErrors() {
        // setErrorMessage takes a null String here, which the error-marking code in
        // validatePassword relies on to start from unmarked fields.
        for (int id : new int[]{R.id.profilePasswordField, R.id.profileOldPasswordField, R.id.profileNewPasswordField}) {
            ((DrawableTextInputLayout) this.findViewById(id)).setErrorMessage((String) null);
        }
    }

    private boolean validatePassword() {
        // && binds tighter than ||, so the result is invalid when the create field is in use and
        // too short, or when, in change mode, either the old or the new field is too short; an
        // empty field passes, and model must not be null here.
        final boolean invalid = !isAccountEmail(model.email) && model.emptyPassword != null && model.emptyPassword
                && !TextViewValidator.isEmptyOrLong((TextView) this.findViewById(R.id.profilePassword))
                || changePassword && !TextViewValidator.isEmptyOrLong((TextView) this.findViewById(R.id.profileOldPassword))
                || changePassword && !TextViewValidator.isEmptyOrLong((TextView) this.findViewById(R.id.profileNewPassword));
        // 0 clears a previously shown error
        final int errorMessage = invalid ? R.string.password_too_short : 0;
        // Only one field receives the message: the create field outside change mode, otherwise the
        // old field if it fails, else the new field if it fails.
        if (!changePassword) {
            ((DrawableTextInputLayout) this.findViewById(R.id.profilePasswordField)).setErrorMessage(errorMessage);
        } else if (!TextViewValidator.isEmptyOrLong((TextView) this.findViewById(R.id.profileOldPassword))) {
            ((DrawableTextInputLayout) this.findViewById(R.id.profileOldPasswordField)).setErrorMessage(errorMessage);
        } else if (!TextViewValidator.isEmptyOrLong((TextView) this.findViewById(R.id.profileNewPassword))) {
            ((DrawableTextInputLayout) this.findViewById(R.id.profileNewPasswordField)).setErrorMessage(errorMessage);
        }
        if (invalid) {
            // A failed check also shows the set-password dialog on top of the field mark, and the
            // caller stops.
            showErrorDialog(getString(R.string.set_password));
            return false;
        }
        return true;
    }

    private void hideKeyboard() {
        final View view = getCurrentFocus();
        if (view != null) {
            // Clearing focus first fires any focus-change listener on the field, such as the
            // password listeners, before the keyboard is hidden.
            view.clearFocus();
            if (view instanceof EditText) {
                new SoftKeyboardListener(this).hideKeyboard((EditText) view);
            }
        }
    }

}
