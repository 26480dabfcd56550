/*
 * Shows one of three pages picked by an integer page index: granted service packages (0 or any
 * value other than 1 and 2), purchasable packages (1) and voices (2). Once the context service
 * binds, it either reuses data restored from the saved bundle or starts a job on the shared
 * JobRunner. getCallback maps each finished job type to a handler that stores the response in
 * fields, rebuilds listAdapter and calls showContent, which hands the adapter to a
 * ProviderListFragment. A voice that needs a package is bought through the inherited purchase
 * flow; when onPurchaseSucceeded sees the same package id, the voice is downloaded with
 * ConfigRequestJob.
 */
package com.welrira.ui.activity.menus.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;

import com.welrira.Flavor;
import com.welrira.audio.AudioController;
import com.welrira.jobs.AvRequestJob;
import com.welrira.jobs.ConfigRequestJob;
import com.welrira.jobs.Job;
import com.welrira.jobs.RemoteCallJob;
import com.welrira.jobs.VoiceListJob;
import com.welrira.legacy.R;
import com.welrira.net.protocol.messages.PackagesRequest;
import com.welrira.net.protocol.messages.SelectionResponse;
import com.welrira.net.protocol.messages.VoiceSamplesResponse;
import com.welrira.net.protocol.objects.CompactObjectList;
import com.welrira.net.protocol.objects.OrderPrompt;
import com.welrira.net.protocol.objects.PackageGroup;
import com.welrira.net.protocol.objects.PackageGroupList;
import com.welrira.net.protocol.objects.ServicePackage;
import com.welrira.net.protocol.objects.SubscriptionGroup;
import com.welrira.net.protocol.objects.ServicePackage;
import com.welrira.net.protocol.objects.VoiceInfo;
import com.welrira.net.protocol.objects.VoiceList;
import com.welrira.services.context.ContextService;
import com.welrira.services.core.CoreServiceContext;
import com.welrira.services.core.SoundDataStore;
import com.welrira.services.tracker.Action;
import com.welrira.services.tracker.Category;
import com.welrira.services.tracker.EventTracker;
import com.welrira.services.tracker.Label;
import com.welrira.ui.activity.core.DialogRegulatoryActivity;
import com.welrira.ui.activity.core.PaymentSupportedActivity;
import com.welrira.ui.activity.dialogs.DialogViews;
import com.welrira.ui.activity.menus.MainMenuActivity;
import com.welrira.ui.activity.menus.fragments.ProviderListFragment;
import com.welrira.ui.activity.registration.RegistrationAction;
import com.welrira.ui.graphics.icons.IconStoreKind;
import com.welrira.ui.utils.items.HeaderItem;
import com.welrira.ui.utils.items.IconActionItem;
import com.welrira.ui.utils.items.ListItem;
import com.welrira.ui.utils.jobs.JobOutcomeCallback;
import com.welrira.ui.utils.jobs.JobListener;
import com.welrira.ui.utils.jobs.JobRunner;
import com.welrira.ui.utils.jobs.UiAsyncTask;
import com.welrira.utils.DataChunkParcelable;
import com.welrira.utils.FormatUtils;
import com.welrira.view.NaviAlertDialogBuilder;
import com.welrira.view.ScreenTitle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SettingsAccountServicesActivity extends PaymentSupportedActivity implements JobListener
{
	/**
	 * Both start as NO_DATA and are replaced in onCreate from intent extras; they are only used to
	 * tag the tracking event.
	 */
	private Category category;
	private Action action;
	/**
	 * 1 selects the purchase page and 2 the voices page; every other value falls to the
	 * granted-services branch in onServiceBound, createAdapter and the title switch.
	 */
	protected int pageIndex;
	/**
	 * Null means the list must be rebuilt; onServicePurchased clears it deliberately.
	 */
	ListAdapter listAdapter;
	PackageGroupList grantedPackages;
	OrderPrompt availablePackages;
	/**
	 * Taken from the latest response; when true, choosing a paid voice opens the regulatory dialog
	 * before the purchase.
	 */
	boolean eulaRequired;
	private boolean startMainMenuOnBack;
	/**
	 * Remembered by selectVoice so onPurchaseSucceeded can recognise the voice's package and
	 * download it afterwards.
	 */
	private VoiceInfo purchasedVoice;
	/**
	 * Set only after a VoiceListJob result is applied; while false, the voices page reloads on
	 * every bind.
	 */
	boolean voicesUpdated;

	public SettingsAccountServicesActivity() {
		category = Category.NO_DATA;
		action = Action.NO_DATA;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.settings_account_services);

		// A saved page index wins over the intent's, which defaults to 0.
		pageIndex = getIntent().getIntExtra("param.page_index", 0);
		if (savedInstanceState != null)
			pageIndex = savedInstanceState.getInt("state.page_index", pageIndex);

		category = Category.fromName(getIntent().getStringExtra("extra.event_tracker.category"));
		action = Action.fromName(getIntent().getStringExtra("extra.event_tracker.action"));

		// The tracking event is sent only on first creation, so recreating the activity does not
		// count a second visit; an index outside 0–2 sends it without a label.
		if (savedInstanceState == null) {
			EventTracker tracker = new EventTracker(getApplication()).withCategory(category).withAction(action);
			switch (pageIndex) {
				case 0:
					tracker.withLabel(Label.MY_SERVICES);
					break;
				case 1:
					tracker.withLabel(Label.PURCHASE);
					break;
				case 2:
					tracker.withLabel(Label.VOICES);
					break;
			}
			tracker.send2();
		}

		startMainMenuOnBack = getIntent().getBooleanExtra("params.start_main_menu_activity_on_back", false);

		int resId;
		switch (pageIndex)
		{
			case 1:
				resId = R.string.pay_sms;
				break;
			case 2:
				resId = R.string.settings_menu_sound_voices_settings;
				break;
			default:
				resId = R.string.purchased_services;
		}
		((ScreenTitle)findViewById(R.id.screen_title)).setCaption(resId);

		// Each value is parsed from the chunk that onSaveInstanceState wrote under the same key,
		// letting onServiceBound skip the network load.
		if (savedInstanceState != null)
		{
			grantedPackages = PackageGroupList.parse(DataChunkParcelable.fromBundle(savedInstanceState, "state.granted_packages"));
			availablePackages = OrderPrompt.fromStorage(DataChunkParcelable.fromBundle(savedInstanceState, "state.available_packages"));
			eulaRequired = savedInstanceState.getBoolean("state.eula_required");
			purchasedVoice = VoiceInfo.fromStorage(DataChunkParcelable.fromBundle(savedInstanceState, "state.purchased_voice"));
			voicesUpdated = savedInstanceState.getBoolean("state.voices.updated");
		}
	}

	@Override
	protected void onServiceBound(boolean firstBind, ContextService service)
	{
		super.onServiceBound(firstBind, service);

		JobRunner runner = service.jobRunner;
		// Paired with removeRequester in onPause.
		runner.resumeRequest(this, false);

		// Each page checks only the data it displays: restored on page 1 with availablePackages
		// present, no job runs and the adapter is rebuilt from the restored fields.
		boolean load = false;
		switch (pageIndex)
		{
            case 1:
                if (availablePackages == null) load = true;
                break;
            case 2:
                if (!voicesUpdated) load = true;
                break;
            default:
                if (grantedPackages == null) load = true;
		}

		if (load)
			loadServices();
		else
		{
			// listAdapter lives only as long as this instance, so after recreation it is null here
			// and is rebuilt from restored fields.
			if (listAdapter == null)
				listAdapter = createAdapter(service, grantedPackages, availablePackages, eulaRequired, pageIndex);
			showContent();
		}
	}

	/**
	 * The packages argument is used only on the default page, where each group becomes a header
	 * followed by one item per subscription.
	 */
	private ListAdapter createAdapter(ContextService service, final PackageGroupList packages, final OrderPrompt orders, final boolean eulaRequired, int pageIndex)
	{
		ListAdapter adapter;
		if (pageIndex == 1)
			adapter = buildServiceList(orders, eulaRequired, pageIndex == 1);
		else if (pageIndex == 2)
		{
			adapter = buildVoicesAdapter(service, eulaRequired);
		}
		else
		{
			List<ListItem> list = new ArrayList<ListItem>();

			// Null packages yield an empty list.
			if (packages != null)
			{
				for (PackageGroup group : packages)
				{
					list.add(new HeaderItem(group.name));
					for (final SubscriptionGroup g : group)
						list.add(new IconActionItem(g.name, g.hint, loadIcon(g.iconId), g.iconText,
								new View.OnClickListener() {
									@Override
									public final void onClick(View view) {
										// A tap does nothing when the description is blank;
										// otherwise the dialog shows the linkified description
										// with an OK button that only closes it.
										if (FormatUtils.isNotBlank(g.description)) {
											AlertDialog.Builder builder = new NaviAlertDialogBuilder(SettingsAccountServicesActivity.this);
											builder.setTitle(g.name);
											builder.setView(DialogViews.createLinkifiedView(SettingsAccountServicesActivity.this, g.description, null)).
													setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

														@Override
														public final void onClick(DialogInterface dialog, int which) {
														}
													});
											// The unsubscribe button appears only when the group
											// carries an unsubscribe package, labelled with that
											// package's own label.
											if (g.unsubscribe != null) {
												builder.setNegativeButton(g.unsubscribe.label, new DialogInterface.OnClickListener() {

													@Override
													public final void onClick(DialogInterface dialog, int which) {
														// Missing title or message fall back to generic
														// strings; Yes runs the unsubscribe package through
														// the same startServicePurchase path as a purchase.
														final ServicePackage unsubscribe = g.unsubscribe;
														AlertDialog.Builder builder = new NaviAlertDialogBuilder(SettingsAccountServicesActivity.this);
														String title = unsubscribe.title;
														if (title == null) {
															title = getString(R.string.confirmation);
														}
														String message = unsubscribe.message;
														if (message == null) {
															message = getString(R.string.are_you_sure);
														}
														builder.setTitle(title).setMessage(message).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

															@Override
															public final void onClick(DialogInterface dialog, int which) {
																startServicePurchase(unsubscribe);
																dialog.dismiss();
															}
														}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

															@Override
															public final void onClick(DialogInterface dialog, int which) {
																dialog.dismiss();
															}
														}).show();
													}
												});
											}
											builder.create().show();
										}
									}
								}
						));
				}
			}

			adapter = createListAdapter(list);
		}
		return adapter;
	}

	@Override
	protected void onPause()
	{
		// The executor may be null here, so the requester is removed only when one exists.
		JobRunner executor = getJobExecutor();
		if (executor != null)
			executor.removeRequester(this);
		super.onPause();
	}

	/**
	 * Reuses a fragment already in the container, as the fragment manager restores after
	 * recreation, or adds a new one; the adapter handed over may be null when called from
	 * onServicePurchased.
	 */
	final void showContent()
	{
		findViewById(R.id.container).setVisibility(View.VISIBLE);
		findViewById(R.id.progress).setVisibility(View.GONE);

		ProviderListFragment fragment =
				(ProviderListFragment)getSupportFragmentManager().findFragmentById(R.id.container);
		if (fragment == null)
		{
			fragment = ProviderListFragment.newInstance(pageIndex);
			getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
		}
		fragment.setListAdapter(listAdapter);
	}

    /**
     * Sets no tracking extras, so onCreate passes null names to fromName, and back opens the main
     * menu.
     */
    public static Intent createPurchaseIntent(Context context) {
        return new Intent(context, SettingsAccountServicesActivity.class)
                .putExtra("param.page_index", 1)
                .putExtra("params.start_main_menu_activity_on_back", true);
    }

	/**
	 * Category and action travel as enum names and are turned back by fromName in onCreate; the
	 * back-to-main-menu flag is not set.
	 */
	private static void startPage(Context context, int page, Category category, Action action)
	{
        Intent intent = new Intent(context, SettingsAccountServicesActivity.class)
                .putExtra("param.page_index", page)
				.putExtra("extra.event_tracker.category", category.name())
				.putExtra("extra.event_tracker.action", action.name());
        context.startActivity(intent);
    }

	public static void startMyServices(Context context, Category category, Action action)
	{
		startPage(context, 0, category, action);
	}

	public static void startPayment(Context context, Category category, Action action)
	{
		startPage(context, 1, category, action);
	}

	public static void startVoices(Context context, Category category, Action action)
	{
		startPage(context, 2, category, action);
	}

	@Override
	public void onBackPressed() {
		// The main menu is started before super.onBackPressed finishes this activity.
		if (startMainMenuOnBack)
			MainMenuActivity.openMainMenu(this);
		super.onBackPressed();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// Keys must match those read in onCreate.
		outState.putInt("state.page_index", pageIndex);
		outState.putParcelable("state.granted_packages", DataChunkParcelable.fromBuilder(grantedPackages));
		outState.putParcelable("state.available_packages", DataChunkParcelable.fromBuilder(availablePackages));
		outState.putBoolean("state.eula_required", eulaRequired);
		outState.putParcelable("state.purchased_voice", DataChunkParcelable.fromBuilder(purchasedVoice));
		outState.putBoolean("state.voices.updated", voicesUpdated);
	}

	/**
	 * Voices come from the cached list filtered by the store; each is sorted into active (equal to
	 * the selected voice), free, paid (not free, with a package) or other (not free, no package).
	 * Sections appear as active, available and paid; other voices are listed after free ones under
	 * available.
	 */
	private ListAdapter buildVoicesAdapter(ContextService service, final boolean eulaRequired)
	{
		SoundDataStore store = service.session.settings.voiceData;
		CompactObjectList voiceList = store.storage.getVoiceList();
		// Without a cached list the result is an empty adapter.
		final List<VoiceInfo> voices = voiceList != null ? store.filterAvailable((VoiceList) voiceList.entry) : Collections.<VoiceInfo>emptyList();
		List<ListItem> list = new ArrayList<ListItem>();
		if (voices != null)
		{
			final VoiceInfo currentVoice = store.storage.getSelectedVoice();

			List<ListItem> activeList = new ArrayList<ListItem>();
			List<ListItem> freeList = new ArrayList<ListItem>();
			List<ListItem> otherList = new ArrayList<ListItem>();
			List<ListItem> paidList = new ArrayList<ListItem>();

			for (final VoiceInfo voice : voices) {
				Drawable icon = super.loadIcon(voice.iconId, IconStoreKind.VOICE);

				final boolean requiresPurchase;
				int iconId;
				// Badge: lock when a package must be bought, unlock for non-free voices without a
				// package, 0 for free voices.
				if (!voice.free) {
					requiresPurchase = voice.servicePackage != null;
					if (requiresPurchase) {
						iconId = R.drawable.voices_lock;
					} else {
						iconId = R.drawable.voices_unlock;
					}
				} else {
					requiresPurchase = false;
					iconId = 0;
				}

				final boolean active = voice.equals(currentVoice);

				IconActionItem item = new IconActionItem(voice.name, voice.description, icon, iconId, new View.OnClickListener() {
					public final void onClick(View view) {
						NaviAlertDialogBuilder builder = new NaviAlertDialogBuilder(SettingsAccountServicesActivity.this);
						builder.setTitle(voice.name);
						builder.setNegativeButton(R.string.settings_menu_sound_play_settings, new DialogInterface.OnClickListener() {
							@Override
							public final void onClick(DialogInterface dialog, int which) {
								if (getContextService() != null) {
									final AudioController audio = getContextService().audio;
									final String sound = voice.id;
									audio.soundQueue.findCachedSound(sound);
								}
							}
						});
						// The active voice's dialog offers only the play button.
						if (!active) {
							builder.setPositiveButton(R.string.search_s_choose, new DialogInterface.OnClickListener() {

								@Override
								public final void onClick(DialogInterface dialog, int which) {
									// A voice without a package is downloaded at once and the page
									// reloaded; with a package, the regulatory dialog comes first
									// when eulaRequired, and its result reaches
									// onActivityResultPostService, otherwise the purchase starts
									// directly.
									if (voice.servicePackage == null) {
										downloadVoice(voice);
										loadServices();
									} else if (eulaRequired) {
										// 5377: request code for the regulatory dialog, handled in onActivityResultPostService
										DialogRegulatoryActivity.start(SettingsAccountServicesActivity.this, 5377, DataChunkParcelable.fromBuilder(voice), RegistrationAction.DEFAULT);
									} else {
										selectVoice(voice);
									}
								}
							});
						}
						builder.show();
					}
				}, active);

				if (active) {
					activeList.add(item);
				} else if (voice.free) {
					freeList.add(item);
				} else if (requiresPurchase) {
					paidList.add(item);
				} else {
					otherList.add(item);
				}
			}

			freeList.addAll(otherList);

			addSection(list, activeList, R.string.active_voice);
			addSection(list, freeList, R.string.available_voices);
			addSection(list, paidList, R.string.paid_voices);
		}

		return createListAdapter(list);
	}

	/**
	 * The header is added only for a non-empty section; the last parameter is any string resource
	 * for the header.
	 */
	private void addSection(List<ListItem> list, List<ListItem> selectedList, int activeVoice) {
		if (!selectedList.isEmpty()) {
			list.add(new HeaderItem(getString(activeVoice)));
			list.addAll(selectedList);
		}
	}

	/**
	 * Page 2 requests the voice list built from stored voice data; every other page runs
	 * AvRequestJob, whose PackagesRequest fills both package fields.
	 */
	protected final void requestDefaultJob() {
		JobRunner jobExecutor = getJobExecutor();
		final Job job;
		if (2 == pageIndex) {
			SoundDataStore soundStore = getUserSettings().settings.voiceData;
			job = new VoiceListJob(soundStore.buildRequest());
		} else {
			job = new AvRequestJob();
		}
		jobExecutor.execute(job, this);
	}

	private void downloadVoice(VoiceInfo voice)
	{
		JobRunner runner = getJobExecutor();
		// The result is handled by the ConfigRequestJob branch of getCallback.
		runner.executeWithDialog(new ConfigRequestJob(voice), this, this, getString(R.string.downloading_voices));
	}

	/**
	 * Shows progress first; a job pending in the billing manager runs instead of the page's own
	 * job.
	 */
	final void loadServices()
	{
		findViewById(R.id.container).setVisibility(View.GONE);
		findViewById(R.id.progress).setVisibility(View.VISIBLE);

		Job<?> job = getContextService().billingManager.getJob();

		// A pending billing job that no specific branch of getCallback claims gets the wrapped
		// callback, whose onFinished then calls requestDefaultJob, so the page data still loads
		// afterwards.
		if (job != null) {
			getJobExecutor().execute(job, this);
		} else {
			this.requestDefaultJob();
		}
	}

	final void selectVoice(VoiceInfo voice)
	{
		purchasedVoice = voice;
		startServicePurchase(voice.servicePackage);
	}

	@Override
	protected final void onPurchaseSucceeded(ServicePackage servicePackage, String hint, boolean requestPushNotification)
	{
		// Matches by package id; any other package shows the normal purchase result. The download
		// runs only while the service is bound.
		if (purchasedVoice != null && servicePackage.id.equals(purchasedVoice.servicePackage.id))
		{
			CoreServiceContext service = getContextService();
			if (service != null)
				downloadVoice(purchasedVoice);
		}
		else
			showPurchaseResult(servicePackage, null, true, hint, requestPushNotification);
	}

	@Override
	protected final void onPurchaseFailed(ServicePackage servicePackage, Integer errorCode, String hint) {
		// Failures carrying a server error message use the inherited handling; the rest show the
		// result dialog.
		if (servicePackage.errorMessage != null)
			super.onPurchaseFailed(servicePackage, errorCode, hint);
		else
			showPurchaseResult(servicePackage, errorCode, false, hint, false);
	}

	@Override
	protected final void onPurchaseResultReady(boolean success, ServicePackage servicePackage, String hint, boolean requestPushNotification)
	{
		// On the purchase page in the isGetne flavor a sync job is started, but the inherited
		// success or failure handler runs straight after without waiting for it.
		if (Flavor.PLUS.isGetne && pageIndex == 1)
		{
			CoreServiceContext service = getContextService();
			if (service != null)
			{
				Job<?> job = new RemoteCallJob(service.session);
				service.jobRunner.execute(job, this, getString(R.string.synchronizing_data));
			}
		}

		if (success)
			super.onPurchaseSucceeded(servicePackage, hint, requestPushNotification);
		else
			super.onPurchaseFailed(servicePackage, null, hint);
	}

	@Override
	protected void onActivityResultPostService(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
			case 5377:
				// The voice is rebuilt from the "extra.service" chunk of the result intent; any
				// other result code leaves nothing selected.
				if (resultCode == RESULT_OK)
					selectVoice(VoiceInfo.fromStorage(DataChunkParcelable.fromIntent(data, "extra.service")));
				break;
			default:
				super.onActivityResultPostService(requestCode, resultCode, data);
		}
	}

	@Override protected final void onServicePurchased()
	{
        // Clearing the adapter first makes showContent hand the fragment a null adapter, then
        // loadServices rebuilds the list.
        listAdapter = null;
        showContent();
		loadServices();
	}

	protected final void onInitialised()
	{
		loadServices();
	}

	@Override
	public final <V, T extends Job<V>> JobOutcomeCallback<V, T> getCallback(T job)
	{
		// An inherited handler takes priority; otherwise the job's class picks the branch.
		JobOutcomeCallback<V, T> handler = super.getCallback(job);
		if (handler != null)
			return handler;

		if (job instanceof AvRequestJob)
			return (JobOutcomeCallback<V, T>)new JobCallbackActivity() {
				@Override
				public final void onResult(Job job, Object result) {
					PackagesRequest response = (PackagesRequest)result;
					ContextService service = getContextService();

					grantedPackages = response.getGrantedPackages();
					availablePackages = response.getAvailablePackages();
					Boolean req = response.getEulaRequired();
					// A missing EULA flag counts as false.
					eulaRequired = req != null && req.booleanValue();

					listAdapter = createAdapter(service, grantedPackages, availablePackages, eulaRequired, pageIndex);

					showContent();
				}
			};

		if (job instanceof VoiceListJob) {
			return (JobOutcomeCallback<V, T>)new JobCallbackActivity() {
				@Override
				public final void onResult(Job job, Object result) {
					VoiceSamplesResponse response = (VoiceSamplesResponse) result;
					ContextService service = getContextService();
					// A null response is ignored, so the progress view from loadServices stays
					// visible and voicesUpdated stays false.
					if (response != null) {
						SoundDataStore store = service.session.settings.voiceData;
						store.applyResponse(response);
						Boolean req = response.getEulaRequired();
						eulaRequired = req != null && req.booleanValue();
						listAdapter = buildVoicesAdapter(service, eulaRequired);
						voicesUpdated = true;
						showContent();
					}
				}
			};
		}

		if (job instanceof ConfigRequestJob) {
			return (JobOutcomeCallback<V, T>)new JobCallbackActivity() {

				@Override
				public final void onResult(Job job, Object result) {
					ConfigRequestJob updateVoice = (ConfigRequestJob) job;
					SelectionResponse response = (SelectionResponse) result;
					if (response != null) {
						final VoiceInfo voice = updateVoice.config;
						SoundDataStore store = getUserSettings().settings.voiceData;
						SelectionResponse selectionResponse = response;
						// Records the selection for this voice id, then confirms; OK opens the
						// purchase page as a new activity with NO_DATA tracking.
						store.handleUpdate(voice.id, selectionResponse);
						NaviAlertDialogBuilder builder = new NaviAlertDialogBuilder(SettingsAccountServicesActivity.this);
						builder.setTitle(R.string.information).setMessage(getString(R.string.reader_voice_changed) + " " + voice.name).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

							@Override
							public final void onClick(DialogInterface dialog, int which) {
								startPayment(SettingsAccountServicesActivity.this, Category.NO_DATA, Action.NO_DATA);
							}
						}).show();
					}
				}
			};
		}

		// Any other job gets a billing-manager wrapper whose onFinished requests the page's
		// default job, reloading its data.
		return getContextService().billingManager.wrapCallback(new UiAsyncTask<V, T>() {
			@Override
			public final void onFinished() {
				requestDefaultJob();
			}
		});
	}
}
