/*
 * Shows the account settings menu as a list whose entries depend on the registration mode, the
 * login state and whether any marked user locations exist. When the service binds, it refreshes
 * the Facebook session tracker and runs a DefaultRequestJob. That job's callback stores the
 * returned app variant, rebuilds the list, shows any server message and posts a background
 * refresh. The promo entry is swapped in onVariantChanged only when the last list build allowed
 * one. Facebook login results reach the tracker through the CallbackManager, which has to be fed
 * activity results; the tracker's state is saved and restored across activity recreation.
 */
package com.welrira.ui.activity.menus.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.welrira.AppConfig;
import com.welrira.Flavor;
import com.welrira.RegistrationMode;
import com.welrira.configuration.PromoVariant;
import com.welrira.jobs.DefaultRequestJob;
import com.welrira.jobs.Job;
import com.welrira.legacy.R;
import com.welrira.net.protocol.messages.VariantMessageRequest;
import com.welrira.services.context.ContextService;
import com.welrira.services.tracker.Action;
import com.welrira.services.tracker.Category;
import com.welrira.services.tracker.EventTracker;
import com.welrira.services.tracker.Label;
import com.welrira.settings.CustomFeatureRegistryKeys;
import com.welrira.ui.activity.core.ListScreenActivity;
import com.welrira.ui.activity.registration.AccountEnterEmailActivity;
import com.welrira.ui.utils.jobs.JobOutcomeCallback;
import com.welrira.ui.utils.jobs.JobListener;
import com.welrira.ui.utils.jobs.JobRunner;
import com.welrira.ui.utils.items.IconActionItem;
import com.welrira.ui.utils.items.ListItem;
import com.welrira.utils.FormatUtils;
import com.welrira.view.ListViewAdapter;
import com.welrira.view.NaviAlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;

public class SettingsAccountActivity extends ListScreenActivity implements JobListener {
	/**
	 * Anonymous subclass built in onCreate; its job runner comes from this activity, so it depends
	 * on the activity's executor.
	 */
	FacebookSessionTracker accountSessionHelper;
	/**
	 * Rebuilt on every createListItems call; onListItemClick indexes it by list position, so its
	 * order must match the order the entries were added.
	 */
	private List<ListItem> menuItems;
	private CallbackManager callbackManager;
	/**
	 * Kept so onVariantChanged can remove the current promo entry from the adapter before adding
	 * the replacement.
	 */
	private ListItem promoItem;
	/**
	 * Set to true only in the EMAIL registration branch when logged in; it is reset on each list
	 * build.
	 */
	private boolean promoAllowed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		findViewById(R.id.grinch).setVisibility(View.VISIBLE);
		refreshBackground();

		accountSessionHelper = new FacebookSessionTracker(this) {
			@Override
			protected final JobRunner getJobService() {
				return SettingsAccountActivity.this.getJobExecutor();
			}
		};
		// Restored before any updateSession call below, so a recreated activity starts from its
		// saved session state.
		accountSessionHelper.restoreState(savedInstanceState);

		if (isFacebookSupported()) {
			// The SDK is initialised before the CallbackManager and LoginManager are used.
			FacebookSdk.sdkInitialize(getApplicationContext());
			callbackManager = CallbackManager.Factory.create();
			LoginManager.getInstance().registerCallback(this.callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public final void onSuccess(LoginResult loginResult) {
						final AccessToken accessToken = loginResult.getAccessToken();
						accountSessionHelper.updateSession(accessToken, SettingsAccountActivity.this);
					}

					@Override
					public final void onCancel() {
						// A cancelled login falls back to whatever token is current, which may be
						// null, and still reports it to the tracker.
						final AccessToken accessToken = AccessToken.getCurrentAccessToken();
						accountSessionHelper.updateSession(accessToken, SettingsAccountActivity.this);
					}

					@Override
					public final void onError(FacebookException exception) {
						Toast.makeText(SettingsAccountActivity.this, R.string.facebook_error, Toast.LENGTH_LONG).show();
					}
				}
			);

			// A token that already exists at startup is pushed to the tracker so an earlier login
			// shows up without a new login flow.
			final AccessToken accessToken = AccessToken.getCurrentAccessToken();
			if (accessToken != null) {
				accountSessionHelper.updateSession(accessToken, this);
			}
		}
	}

	@Override
	protected void onPause() {
		JobRunner executor = getJobExecutor();
		// The executor can be null here, so the requester removal is guarded.
		if (executor != null) {
			executor.removeRequester(this);
		}
		accountSessionHelper.unregister();
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		accountSessionHelper.saveState(outState);
	}

	@Override
	protected void onActivityResultPostService(int requestCode, int resultCode, Intent intent) {
		super.onActivityResultPostService(requestCode, resultCode, intent);
		// Only set when Facebook is supported, so the result is forwarded only in that case.
		if (callbackManager != null) {
			callbackManager.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	protected void onServiceBound(boolean started, ContextService service) {
		super.onServiceBound(started, service);
		accountSessionHelper.refreshSession();
		// This activity is passed as the listener; getCallback below supplies the handler for this
		// job's result.
		service.jobRunner.execute(new DefaultRequestJob(), this);
	}

	@Override
	public final List<ListItem> createListItems(ContextService service) {
		menuItems = new ArrayList<ListItem>();
		// Cleared before rebuilding so that a branch without a promo leaves no stale item for
		// onVariantChanged to remove.
		promoItem = null;
		promoAllowed = false;

		final boolean logged = service.remoteAuth.isLoggedIn();
		// Gates the Monapi entry: it is added only when at least one marked user location exists.
		final boolean hasEmails = !service.session.settings.userLocations.getMarked().isEmpty();

		// The branches are tested in order: MSISDN, then EMAIL, then the email registration info
		// config, then the default. Only the EMAIL branch adds the Monapi entry when logged out.
		if (RegistrationMode.MSISDN.isStandard) {
			if (logged) {
				addPurchasedServicesItem();
				addEnterServiceCodeItem();

				if (isFacebookSupported()) {
					addFacebookItem();
				}

				addMonapiItem(hasEmails);

				if (!Flavor.ORANGE.isGetne) {
					addMyCtItem();
				}
			}
		} else if (RegistrationMode.EMAIL.isStandard) {
			if (logged) {
				addMyProfileItem();
				addMyConsentsItem();
				addPurchasedServicesItem();
				addEnterServiceCodeItem();
				addFacebookItem();
				addVoiceNotesItem();

				// Checking contains before getBoolean means a missing key counts as false.
				if (service.coreTracker.settings.contains(CustomFeatureRegistryKeys.THROW_EXCEPTION)
						&& service.coreTracker.settings.getBoolean(CustomFeatureRegistryKeys.THROW_EXCEPTION)) {
					menuItems.add(new ListItem(R.string.cf_throw_exception, new AccountTaskClickListener(this)));
				}
			}

			addMonapiItem(hasEmails);

			if (logged) {
				promoAllowed = true;
				// createPromoItem returns null for a null variant, and in that case no promo entry
				// is shown.
				promoItem = createPromoItem(PromoVariant.fromKey(getAppVariant()));
				if (promoItem != null) {
					menuItems.add(promoItem);
				}
			}
		} else if (AppConfig.emailRegistrationInfo) {
			if (logged) {
				addPurchasedServicesItem();
				addEnterServiceCodeItem();
				menuItems.add(new ListItem(R.string.email_registration_info, new OpenEnterEmailClickListener(this)));
				addMonapiItem(hasEmails);
				addMyCtItem();
			}
		} else {
			if (logged) {
				addMyProfileItem();
				addMyConsentsItem();
				addPurchasedServicesItem();
				addEnterServiceCodeItem();
				addVoiceNotesItem();
				addMonapiItem(hasEmails);
			}
		}

		return menuItems;
	}

	private void addMyCtItem() {
		menuItems.add(new ListItem(R.string.my_ct_title, new OpenCtAgreementClickListener(this)));
	}

	private void addMyProfileItem() {
		menuItems.add(new ListItem(R.string.my_profile, new OpenMyProfileClickListener(this)));
	}

	final void openMyProfile() {
		trackMyAccountEvent(Label.MY_PROFILE);
		if (getResumed()) {
			Class activityClazz = null;
			// The target screen is picked by flavor flag: GOOGLE opens the plain profile, GETNE
			// opens the version with an id.
			if(Flavor.GOOGLE.isGetne) {
				activityClazz = MyProfileActivity.class;
			} else if(Flavor.GETNE.isGetne) {
				activityClazz = MyProfileWithIdActivity.class;
			}
			startActivity(activityClazz);
		}
	}

	private void addMyConsentsItem() {
		menuItems.add(new ListItem(R.string.my_consents, new OpenMyConsentsClickListener(this)));
	}

	final void openMyConsents() {
		trackMyAccountEvent(Label.MY_CONSENTS);
		if (getResumed()) {
			startActivity(MyConsentsActivity.class);
		}
	}

	private ListItem createPromoItem(final PromoVariant variant) {
		if (variant == null) {
			return null;
		}

		return new ListItem(variant.resources.disableLabel, new View.OnClickListener() {

			@Override
			public final void onClick(View v) {
				// The label is looked up by the tracker enum's name, so every variant tracker name
				// must match a Label constant, otherwise valueOf throws IllegalArgumentException.
				trackMyAccountEvent(Label.valueOf(variant.tracker.name()));

				// The confirmation dialog opens only while the activity is resumed; the positive
				// button hands off to JobConfirmClickListener.
				if (getResumed()) {
					new NaviAlertDialogBuilder(SettingsAccountActivity.this)
						.setTitle(R.string.confirm)
						.setMessage(variant.resources.confirmLabel)
						.setNegativeButton(R.string.no, null)
						.setPositiveButton(R.string.yes, new JobConfirmClickListener(SettingsAccountActivity.this))
						.show();
				}
			}
		});
	}

	private void addFacebookItem() {
		// This checks support itself, so the EMAIL branch can call it unconditionally.
		if (isFacebookSupported()) {
			menuItems.add(
					new IconActionItem(
							getString(R.string.facebook_account),
							null,
							null,
							R.drawable.facebook_logo_blue,
							new FacebookConnectClickListener(this),
							0)
			);
		}
	}

	final void openEnterEmail() {
		startActivity(AccountEnterEmailActivity.class);
	}

	private void addPurchasedServicesItem() {
		menuItems.add(new ListItem(R.string.purchased_services, new OpenMyAccountClickListener(this)));
	}

	private void addEnterServiceCodeItem() {
		menuItems.add(new ListItem(R.string.enter_service_code, new ServiceCodeClickListener(this)));
	}

	private void addMonapiItem(boolean hasEmails) {
		if (hasEmails) {
			menuItems.add(new ListItem(R.string.monapi_show_msgs, new PointsListClickListener(this)));
		}
	}

	private void addVoiceNotesItem() {
		menuItems.add(new ListItem(R.string.voice_notes, new VoiceNotesClickListener(this)));
	}

	@Override
	public final boolean shouldLoadOnBind() {
		return true;
	}

	@Override
	protected final void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The clicked position maps directly to a menuItems index.
		menuItems.get(position).performClick(v);
	}

	final void trackMyAccountEvent(Label label) {
		new EventTracker(this.getApplication())
			.withCategory(Category.MENU)
			.withAction(Action.MY_ACCOUNT)
			.withLabel(label)
			.send2();
	}

	@Override
	public final int getCaption() {
		return R.string.registration;
	}

	@Override
	public final <V, T extends Job<V>> JobOutcomeCallback<V, T> getCallback(final T authenticationJob) {
		// Only DefaultRequestJob gets a callback; for any other job this returns null.
		if (authenticationJob instanceof DefaultRequestJob) {
			// The cast through the raw type lets the anonymous callback fit the method's generic
			// return type.
			return (JobOutcomeCallback<V, T>) (JobOutcomeCallback) new JobCallbackActivity() {
				@Override
				@SuppressWarnings("unchecked")
				public final void onResult(Job job, Object result) {
					final VariantMessageRequest response = (VariantMessageRequest) result;
					String variant = response.getVariant();
					setAppVariant(variant);
					// Rebuilding the list makes the entries, including the promo item, match the
					// newly stored variant.
					showList(getContextService());		// variant changed

					String message = response.getMessage();

					// The dialog is shown only for a non-blank server message.
					if (FormatUtils.isNotBlank(message)) {
						new NaviAlertDialogBuilder(SettingsAccountActivity.this)
							.setTitle(R.string.information)
							.setMessage(message)
							.setPositiveButton(R.string.ok, null)
							.show();
					}

					// A Handler created here posts to the current thread's looper, so the
					// background refresh runs after this callback returns.
					final Handler follow = new Handler();
					follow.post(new RefreshBackgroundRunnable(SettingsAccountActivity.this));
				}
			};
		}
		return null;
	}

	@Override
	protected void onVariantChanged() {
		super.onVariantChanged();

		// Skips the swap when the last build did not take the EMAIL logged-in path, which is the
		// only path that adds a promo.
		if (!promoAllowed) {
			return;
		}
		ListViewAdapter adapter = (ListViewAdapter) getListAdapter();
		if (this.promoItem != null) {
			// The old entry is removed before the new one is appended, so at most one promo stays
			// in the adapter.
			adapter.remove(this.promoItem);
		}

		this.promoItem = createPromoItem(PromoVariant.fromKey(getAppVariant()));
		if (this.promoItem != null) {
			adapter.add(this.promoItem);
		}
	}

	@Override
	public final <V, T extends Job<V>> void onJobStarted(String message, boolean blocking, T job) {
	}
}
