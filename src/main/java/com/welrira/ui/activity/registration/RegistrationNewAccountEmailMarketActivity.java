/*
 * Lets the user pick an email from a spinner of account options and enter a nickname, then
 * registers both through a CredentialsJob. With no options, the base email prompt appears and the
 * spinner and nickname editor are hidden; the result of request 54321 checks accounts again and
 * rebinds. On success the email is saved to persistent preferences and FORCE_NICKNAME, set on
 * bind, is cleared. The activity then finishes with "result.email_entered", sometimes after a
 * server message.
 */
package com.welrira.ui.activity.registration;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.welrira.jobs.CredentialsJob;
import com.welrira.jobs.Job;
import com.welrira.legacy.R;
import com.welrira.net.protocol.messages.MmMessageRequest;
import com.welrira.services.context.ContextService;
import com.welrira.settings.PersistentRegistryKeys;
import com.welrira.settings.RegistryKeys;
import com.welrira.socialized.SocialManagerFactory;
import com.welrira.ui.activity.core.ContextJobCallback;
import com.welrira.ui.activity.menus.PostEmailStoredData;
import com.welrira.utils.FormatUtils;
import com.welrira.view.EditableSpinner;
import com.welrira.view.NaviAlertDialogBuilder;
import com.welrira.view.NicknameEditor;
import com.welrira.view.ScreenTitle;

public class RegistrationNewAccountEmailMarketActivity extends BaseEmailRegistrationActivity {
	private NicknameEditor nicknameEditor;
	/**
	 * Index into getOptions(), restored from the saved bundle in onCreate and defaulting to 0.
	 */
	private int emailIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		emailIndex = savedInstanceState != null 
						? savedInstanceState.getInt("emailIndex", 0) 
						: 0;
		setContentView(R.layout.registration_new_account_enter_email_market);
		this.nicknameEditor = (NicknameEditor) findViewById(R.id.nickname);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("emailIndex", this.emailIndex);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so a user without accounts is prompted each time the screen
		// returns.
		if (!super.hasAccounts()) {
			super.showEmailPrompt();
		}
	}

	@Override
	protected void onPause() {
		// The nickname editor is paused before the base class pauses.
		this.nicknameEditor.pause();
		super.onPause();
	}

	@Override
	protected void onServiceBound(boolean isNew, ContextService contextService) {
		super.onServiceBound(isNew, contextService);
		if (isNew) {
			// Stays set until a successful result removes it.
			getPreferences().putBoolean(RegistryKeys.FORCE_NICKNAME, true);
			// Title and body come from preferences when present, otherwise from resources; both
			// are parsed as HTML.
			String title = getPreferences().contains(RegistryKeys.NICK_SCREEN_TITLE) ?
					getPreferences().getString(RegistryKeys.NICK_SCREEN_TITLE) :
					getString(R.string.account_header);
			ScreenTitle view = (ScreenTitle) findViewById(R.id.screen_title);
			view.setCaption(Html.fromHtml(title));

			String body = getPreferences().contains(RegistryKeys.NICK_SCREEN_BODY) ?
					getPreferences().getString(RegistryKeys.NICK_SCREEN_BODY) :
					getString(R.string.nickname_prompt);
			((TextView) findViewById(R.id.enterEmailPrompt)).setText(Html.fromHtml(body));

			this.nicknameEditor.setNicknameManager(SocialManagerFactory.create(this, this.nicknameEditor));

			// A null options array and an empty one are treated alike.
			if (super.getOptions() == null || super.getOptions().length == 0) {
				super.showEmailPrompt();
				this.findViewById(R.id.accountEmailSpinner).setVisibility(View.GONE);
				this.findViewById(R.id.nickEditor).setVisibility(View.GONE);
			} else {
				showEmailSpinner();
			}
		}
	}

	private void showEmailSpinner() {
		// bindSpinner's return value replaces emailIndex. The last argument is the email saved by
		// an earlier successful submission.
		this.emailIndex = RegistrationSpinnerHelper.bindSpinner(this, emailIndex, new RegistrationSpinnerHelper.NoOpSpinnerListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				emailIndex = position;
				// Choosing an item also tells the nickname editor which email is selected.
				nicknameEditor.setSelectedEmail(getOptions()[emailIndex]);
			}
		}, false, (EditableSpinner) findViewById(R.id.accountEmailSpinner), getPersistentPreferences().getString(PersistentRegistryKeys.REGISTRATION_EMAIL));
	}

	public void onNextButtonClicked(View view) {
		// Pending nickname edits are committed first, so getNickname below sees them.
		nicknameEditor.commitEditing();
		if (super.getOptions() == null || super.getOptions().length == 0) {
			super.showEmailPrompt();
			this.findViewById(R.id.accountEmailSpinner).setVisibility(View.GONE);
			return;
		}

		final String email = super.getOptions()[this.emailIndex];
		// A null option closes the screen without setting a result.
		if (email == null) {
			finish();
			return;
		}

		if (FormatUtils.isValidEmail(email)) {
			final String nick = ((NicknameEditor) findViewById(R.id.nickname)).getNickname();
			// With an empty nickname, an alert is shown and no job runs.
			if (FormatUtils.isEmpty(nick)) {
				new NaviAlertDialogBuilder(this).setMessage(R.string.fill_nick).setPositiveButton(R.string.ok, null).show();
				return;
			}

			getJobExecutor().execute(new ContextJobCallback(this) {

				@Override
				public void onResult(Job job, Object result) {
					MmMessageRequest req = (MmMessageRequest) result;
					getPersistentPreferences().putString(PersistentRegistryKeys.REGISTRATION_EMAIL, email);
					getPreferences().remove(RegistryKeys.FORCE_NICKNAME);
					final Intent intent = new Intent();
					intent.putExtra("result.email_entered", true);
					if (req != null) {
						intent.putExtra("post.email.data", new PostEmailStoredData(req.getMmMsg(), req.isMmBuy()));
						String infoMsg = req.getMsg();
						// A non-blank server message appears in a non-cancelable dialog, and the
						// result is set only when OK is tapped; without a message, the result is
						// set at once.
						if (FormatUtils.isNotBlank(infoMsg)) {
							new NaviAlertDialogBuilder(RegistrationNewAccountEmailMarketActivity.this).setMessage(infoMsg).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									setResult(RESULT_OK, intent);
									finish();
								}
							}).setCancelable(false).show();
							return;
						}
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			}, new CredentialsJob(email, nick), this);
		} else {
			super.showRegistrationError();
		}
	}

	@Override
	protected void onActivityResultPostService(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// On return from request 54321, the prompt shows again if there are still no accounts.
			// Otherwise the nickname manager is recreated, the spinner rebound and the nickname
			// editor shown. Other codes go to the base class.
			case 54321:
				if (!super.hasAccounts()) {
					super.showEmailPrompt();
				} else {
					this.nicknameEditor.setNicknameManager(SocialManagerFactory.create(this, this.nicknameEditor));
					this.showEmailSpinner();
					this.findViewById(R.id.nickEditor).setVisibility(View.VISIBLE);
				}
				break;
			default:
				super.onActivityResultPostService(requestCode, resultCode, data);
		}
	}

	public static boolean hasEmailEntered(Intent activityResult) {
		// Defaults to false when the extra is absent; activityResult must not be null.
		return activityResult.getBooleanExtra("result.email_entered", false);
	}

}
