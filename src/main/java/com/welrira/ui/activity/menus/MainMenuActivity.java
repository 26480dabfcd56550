/*
 * Runs the app's main menu screen: a search fragment, a two-tab pager of recent places and saved
 * routes, a slider menu, a menu bar, a trial banner and a parking view. onCreate builds the views
 * and handles one-shot intent extras. onServiceBound runs on each service binding: it builds the
 * pager adapter once, attaches the service's data to the list fragments, and shows startup prompts
 * such as update, rate, what's new and GPS. onResume registers the point-command receiver and
 * prompt listener, and onPause removes them along with the other callbacks set in onServiceBound.
 * showPoints rebuilds the recent-places list from route history and favourites whenever a point
 * changes. Static builders create intents that clear the task and carry extras that onCreate
 * reads.
 */
package com.welrira.ui.activity.menus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrira.AppConfig;
import com.welrira.Flavor;
import com.welrira.configuration.PromoVariant;
import com.welrira.exceptions.JobException;
import com.welrira.jobs.Job;
import com.welrira.jobs.NamedRequestJob2;
import com.welrira.legacy.R;
import com.welrira.bridge.BridgeLoader;
import com.welrira.net.protocol.messages.PopupRequest;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.objects.WaypointList;
import com.welrira.net.protocol.objects.MessageTexts;
import com.welrira.services.context.ContextRegistry;
import com.welrira.services.context.ContextService;
import com.welrira.services.core.CompactMapStore;
import com.welrira.services.core.CoreServiceContext;
import com.welrira.services.core.SessionService;
import com.welrira.services.core.logs.ClientEventLogger;
import com.welrira.services.core.logs.LogCategory;
import com.welrira.services.map.RouteRepresentation;
import com.welrira.services.navigation.SectionEntryBuilder;
import com.welrira.services.notifications2.NotificationBadge;
import com.welrira.services.notifications2.NotificationObserver;
import com.welrira.services.tracker.Action;
import com.welrira.services.tracker.Category;
import com.welrira.services.tracker.EventTracker;
import com.welrira.services.tracker.Label;
import com.welrira.settings.PersistentRegistryKeys;
import com.welrira.settings.PersistentRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.settings.DefaultRegistry;
import com.welrira.ui.activity.core.RegistrationCheckActivity;
import com.welrira.ui.activity.core.RouteSettingsPreviewActivity;
import com.welrira.ui.activity.core.SoftKeyboardListener;
import com.welrira.ui.activity.core.VoiceSearchActivity;
import com.welrira.ui.activity.dialogs.AcknowledgeDialog;
import com.welrira.ui.activity.dialogs.NotificationPopupDialog;
import com.welrira.ui.activity.dialogs.PreviewRouteDetailsDialog;
import com.welrira.ui.activity.dialogs.ServiceCodeDialog;
import com.welrira.ui.activity.dialogs.SimpleInfoDialog;
import com.welrira.ui.activity.map.MapSearchResults;
import com.welrira.ui.activity.map.MapViewActivity;
import com.welrira.ui.activity.menus.dialogs.CoordinatesDialog;
import com.welrira.ui.activity.menus.dialogs.RatePromptDialog;
import com.welrira.ui.activity.menus.dialogs.ServerMessagesDialog;
import com.welrira.ui.activity.menus.dialogs.UpdateDialog;
import com.welrira.ui.activity.menus.dialogs.WhatsNewDialog;
import com.welrira.ui.activity.menus.fragments.PointListFragment;
import com.welrira.ui.activity.menus.fragments.RouteListFragment;
import com.welrira.ui.activity.menus.fragments.TripPlannerActivity;
import com.welrira.ui.activity.menus.settings.ServiceCodeActions;
import com.welrira.ui.activity.menus.settings.SettingsAccountActivity;
import com.welrira.ui.activity.menus.settings.SettingsAccountServicesActivity;
import com.welrira.ui.activity.menus.settings.preference.SettingsPreferenceActivity;
import com.welrira.ui.activity.menus.stats.StatsActivity;
import com.welrira.ui.activity.menus.stats.ServiceActivity;
import com.welrira.ui.activity.misc.NicknameInducementActivity;
import com.welrira.ui.activity.search.PointsListFragmentActivity;
import com.welrira.ui.activity.search.SearchFragment;
import com.welrira.ui.activity.search.fragments.PointEditDialog;
import com.welrira.ui.activity.search.fragments.PointsListFragment;
import com.welrira.ui.controller.MenuBarItem;
import com.welrira.ui.controller.PermissionsController;
import com.welrira.ui.controller.SliderMenuAction;
import com.welrira.ui.controller.SliderMenuHelper;
import com.welrira.ui.controller.UserTutorialManager;
import com.welrira.ui.model.SystemPermissionModel;
import com.welrira.ui.utils.AddHomeItem;
import com.welrira.ui.utils.IPointListItem;
import com.welrira.ui.utils.PointListItem;
import com.welrira.ui.utils.PointListItemFactory;
import com.welrira.ui.utils.jobs.JobOutcomeCallback;
import com.welrira.ui.utils.jobs.NoOpJobListener;
import com.welrira.ui.utils.jobs.JobListener;
import com.welrira.ui.utils.jobs.JobRunner;
import com.welrira.utils.MarketRating;
import com.welrira.utils.DataChunkParcelable;
import com.welrira.utils.FormatUtils;
import com.welrira.utils.freesearch.QueryParams;
import com.welrira.view.NaviAlertDialogBuilder;
import com.welrira.view.BeakBar;
import com.welrira.view.FocusLayout;
import com.welrira.view.MenuBar;
import com.welrira.view.ParkingLocationLayout;
import com.welrira.view.TabIndicator;

import dagger.android.AndroidInjection;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.HashSet;
import com.welrira.ui.utils.jobs.UiAsyncTask;
import com.welrira.net.protocol.messages.ListRequest;
import com.welrira.jobs.SessionRequestJob;
import com.welrira.services.core.IntentAction;
import com.welrira.datamodel.GridPoint;
import android.content.BroadcastReceiver;

import javax.inject.Inject;

public class MainMenuActivity extends VoiceSearchActivity implements ViewPager.OnPageChangeListener, ContextRegistry.PromptListener,
        NotificationObserver,
        PreviewRouteDetailsDialog.ModeListener, AcknowledgeDialog.AcknowledgeListener, NotificationPopupDialog.Listener,
        CoordinatesDialog.Listener, RatePromptDialog.RatePromptListener,
        RouteListFragment.RouteListListener, PointListFragment.PointListListener,
        ServiceCodeActions.ServiceCodeHost, SearchFragment.SearchFragmentListener,
        PointEditDialog.PointEditListener, SliderMenuAction.SliderMenuActionListener, MenuBarItem.ActionExecutor, JobListener,
        TabIndicator.OnTabSelectedListener {
    /**
     * onCreate checks for this action. If the intent also carries "extra.action.intent", that
     * inner intent is started once. The value is the package name with "ACTION_PROCEED" appended
     * directly, with no separator.
     */
    public static final String PROCEED_ACTION = MainMenuActivity.class.getPackage().getName() + "ACTION_PROCEED";
    /**
     * Filled by AndroidInjection.inject at the top of onCreate. It supplies the trial banner
     * prompt, and this activity joins it as a PromptListener between onResume and onPause.
     */
    @Inject
    ContextRegistry contextRegistry;
    /**
     * Together with exitRequested, this drives the two-step exit in finish(). While non-null, a
     * confirmation toast is showing and the next finish() closes the app.
     */
    Toast exitToast;
    boolean exitRequested;
    /**
     * Read from the launch intent only on a fresh create. The first cold onServiceBound shows its
     * result and then removes the extra.
     */
    private ServiceCodeActions.ServiceCodeEntryData serviceCodeData;
    /**
     * Written by onShortcutsVisibilityChanged and read in onPromptChanged. A prompt update
     * therefore does not bring the banner back while the shortcuts are hidden.
     */
    private volatile boolean bannerHidden;
    /**
     * Created in onCreate. finish() uses it to schedule the delayed ExitToastReset.
     */
    private Handler handler;
    private SearchFragment searchFragment;
    private BeakBar beakBar;
    private ViewPager pager;
    /**
     * Stays null until the first onServiceBound. onPause saves the current tab only once it
     * exists.
     */
    private PagerAdapter pagerAdapter;
    private MenuBar menuBar;
    private SoftKeyboardListener topLayoutController;
    private SliderMenuHelper mainMenuController;
    private ParkingLocationLayout parkingLayout;
    /**
     * Handles the service-code flow. getCallback, getResponseHandler, onAccepted and onDeclined
     * all delegate to it.
     */
    final ServiceCodeActions serviceCodeActions = new ServiceCodeActions(this, this);

    /**
     * Maps numeric menu codes to screens: 110 plan route, 120 browse map, 130 favourites list
     * (result 514), 210 account, 220 voices, 230 settings. onActionSelected reuses 210, 220 and
     * 230. Any other code is ignored.
     */
    @Override
    public final void handleMenuAction(int item) {
        switch (item) {
            case 110:
                // Only the map-leaving entries 110 and 120 clear the session's category filter
                // first.
                stopContextTracking();
                TripPlannerActivity.start(this, null, "action.plan.route", null);
                return;

            case 120:
                stopContextTracking();
                startActivity(MapViewActivity.browseMapIntent(this));
                return;

            case 130:
                // Request 514 returns the chosen favourite to onActivityResultPostService, which
                // opens the route settings preview for it.
                startActivityForResult(PointsListFragmentActivity.createIntent(this, PointsListFragment.ListType.FAVORITE, -1), 514);
                return;

            case 210:
                startActivity(new Intent(this, SettingsAccountActivity.class));
                return;

            case 220:
                SettingsAccountServicesActivity.startVoices(this, Category.MENU, Action.VOICES);
                return;

            case 230:
                SessionService services = getUserSettings();
                // Without a user session the settings screen is not opened. It needs the stored
                // route and warning data.
                if (services != null) {
                    CompactMapStore mapStore = services.settings.remoteData;
                    SettingsPreferenceActivity.start(this, mapStore.store.getRoutes(), mapStore.store.getWarnings());
                }
                return;
        }
    }

    /**
     * Clears the session's category filter when the service is bound, and does nothing otherwise.
     */
    private void stopContextTracking() {
        CoreServiceContext contextService = getContextService();
        if (contextService != null) {
            contextService.session.settings.categoryFilter.clear();
        }
    }

    @Override
    public final void onServerMessagesAvailable() {
        // The tag lookup keeps a second server-messages dialog from stacking on one already shown.
        if (this.getSupportFragmentManager().findFragmentByTag("server_messages_dialog") == null) {
            new ServerMessagesDialog().show(this.getSupportFragmentManager(), "server_messages_dialog");
        }
    }

    /**
     * Does nothing unless exitRequested is set, so ordinary finish() calls do not close this
     * screen; onKillAllReceived calls super.finish() to get past this. The first call with the
     * flag set shows a confirmation toast. A second call while exitToast is still non-null cancels
     * it and force-closes.
     */
    @Override
    public void finish() {
        if (this.exitRequested) {
            if (this.exitToast != null) {
                this.exitToast.cancel();
                this.exitToast = null;
                this.forceClose();
            } else {
                this.exitToast = Toast.makeText(this, R.string.confirm_application_exit, Toast.LENGTH_LONG);
                this.exitToast.show();
                // Passes this activity to ExitToastReset, run on the handler 3500 ms later,
                // slightly after the long toast's visible time.
                this.handler.postDelayed(new ExitToastReset(this), 3500L);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection happens before super.onCreate so contextRegistry is set before any restored
        // fragment or later step in onCreate reads it.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);

        this.handler = new Handler();

        this.setContentView(R.layout.main_menu);

        RelativeLayout trialBanner = (RelativeLayout) findViewById(R.id.trialBanner);
        TextView trialBannerContent = (TextView) findViewById(R.id.trialBannerWebContent);
        // The banner text view has a transparent background; the banner layout behind it shows
        // through.
        trialBannerContent.setBackgroundColor(Color.TRANSPARENT);

        MessageTexts trialMessage = contextRegistry.getPrompt();
        // The banner shows at startup only when a prompt exists and the app config enables trial
        // banners. onPromptChanged and onShortcutsVisibilityChanged update it later.
        if (trialMessage != null && AppConfig.trialBannerEnabled) {
            setBannerText(trialMessage.htmlMessage);
            setViewVisibility(trialBanner, View.VISIBLE);
        } else {
            setViewVisibility(trialBanner, View.GONE);
        }

        FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager has already restored the search fragment under
        // this tag. Reusing it avoids adding a second copy on each rotation.
        SearchFragment sf = (SearchFragment) fm.findFragmentByTag("searchFragmentTag");
        if (sf != null) {
            searchFragment = sf;
        } else {
            FragmentTransaction transaction = fm.beginTransaction();
            searchFragment = (SearchFragment) Fragment.instantiate(this, SearchFragment.class.getName(),
                    SearchFragment.createArguments(new QueryParams(null), false));
            transaction.add(R.id.search_fragment_container, searchFragment, "searchFragmentTag");
            transaction.commit();
        }
        parkingLayout = (ParkingLocationLayout) findViewById(R.id.parking_location);
        this.beakBar = new BeakBar((FocusLayout) findViewById(R.id.main_menu_beakbar));
        // Tab indices 0 and 1 match the pager adapter's positions: 0 is the recent places list and
        // 1 the routes list.
        this.beakBar.addTab(0, R.string.menu_recently_used_addresses);
        this.beakBar.addTab(1, R.string.menu_routes);
        this.pager = (ViewPager) findViewById(R.id.main_menu_pager);
        this.menuBar = (MenuBar) findViewById(R.id.main_menu_flipper);
        // The menu bar reports item taps back through MenuBarItem.ActionExecutor, whose
        // handleMenuAction is in this class.
        this.menuBar.setActionExecutor(this);
        this.mainMenuController = SliderMenuHelper.create(this);
        this.topLayoutController = new SoftKeyboardListener(this, findViewById(R.id.top_layout),
                savedInstanceState != null ? savedInstanceState.getBoolean("state.keyboard_visible") : null);

        // On recreation only the menu bar's current bar and visibility come back, as saved in
        // onSaveInstanceState. The one-shot extras below were already handled on first creation.
        if (savedInstanceState != null) {
            this.menuBar.setCurrentBar(savedInstanceState.getInt("state.menu_bar_id", 0));
            this.menuBar.setVisibility(savedInstanceState.getInt("state.menu_bar_visibility", View.VISIBLE));
        } else {
            // Post-registration data shows its email text in a dialog. If post.sent is true the
            // dialog offers yes/no listeners; otherwise it offers only OK.
            PostEmailStoredData post = getIntent().getParcelableExtra("post.reg");

            if (post != null && post != null && !FormatUtils.isEmpty(post.email)) {
                final String message = post.email;
                AlertDialog.Builder dialog = new NaviAlertDialogBuilder(this).setMessage(message);
                if (post.sent) {
                    dialog.setNegativeButton(R.string.no, new PostRegistrationNoListener(this))
                            .setPositiveButton(R.string.yes, new PostRegistrationYesListener(this));
                } else {
                    dialog.setPositiveButton(R.string.ok, null);
                }
                dialog.show();
            }

            this.serviceCodeData = getIntent().getParcelableExtra("extra.service.code.data");

            String message = getIntent().getStringExtra("extra.popup.message");
            if (message != null) {
                // If showing the dialog throws IllegalStateException, the message extra is still
                // set, so onPostResume shows it.
                try {
                    showPopupMessage(message);
                } catch (IllegalStateException e) {
                    // the extra stays set, so onPostResume shows the popup again
                }
            }
        }

        // Starts the wrapped intent built by createActionIntent. It then clears the extra and the
        // action so later reads of this intent do not start it again.
        if (PROCEED_ACTION.equals(getIntent().getAction()) && getIntent().hasExtra("extra.action.intent")) {
            startActivity(getIntent().<Intent>getParcelableExtra("extra.action.intent"));
            getIntent().removeExtra("extra.action.intent");
            getIntent().setAction(null);
        }

        // The same call follows every permission result in onRequestPermissionsResult.
        BridgeLoader.getBridge();
    }

    /**
     * Opens the payment screen, tracked under the menu category with the shop action.
     */
    public void onTrialBannerClicked(View v) {
        SettingsAccountServicesActivity.startPayment(MainMenuActivity.this, Category.MENU, Action.SHOP);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        Fragment f = this.getSupportFragmentManager().findFragmentByTag("dialog.notification.popup");
        String message = this.getIntent().getStringExtra("extra.popup.message");
        if (f == null && message != null) {
            showPopupMessage(message);
        }
    }

    private void showPopupMessage(String message) {
        // The optional "extra.show.screen.intent" goes to the popup with the message, so the popup
        // can open that screen.
        Intent extra = this.getIntent().hasExtra("extra.show.screen.intent") ? this.getIntent().<Intent>getParcelableExtra("extra.show.screen.intent") : null;
        NotificationPopupDialog.newInstance(message, extra).show(getSupportFragmentManager(), "dialog.notification.popup");
        // Clears the message after a successful show, so onPostResume and getStringExtra see null
        // and the popup is not shown twice.
        getIntent().putExtra("extra.popup.message", (String) null);
    }

    private void showWhatsNewDialog() {
        // Both the startup path and the slider menu's what's-new entry come through here, so the
        // config flag gates both.
        if (AppConfig.whatsNewEnabled) {
            WhatsNewDialog.newInstance().show(this.getSupportFragmentManager(), "dialog");
        }
    }

    @Override
    protected void onActivityResultPostService(int requestCode, int resultCode, Intent data) {
        CoreServiceContext context = this.getContextService();
        if (context == null) {
            return;
        }

        switch (requestCode) {
            case 513:
                if (resultCode == Activity.RESULT_OK) {
                    RouteSettingsPreviewActivity.handleResult(context, data);
                    // Navigation starts only after the preview's result has been applied to the
                    // service context.
                    startActivity(MapViewActivity.navigationIntent(this));
                }
                break;

            case 514:
                if (resultCode == Activity.RESULT_OK) {
                    this.openRouteSettings(context, PointsListFragmentActivity.getSelectedPoint(data).location);
                }
                break;

            case 515:
                if (resultCode == Activity.RESULT_OK) {
                    FavoriteLocation favoriteLocation = MapViewActivity.getSelectedPoint(data).location;

                    ClientEventLogger.getInstance().log(LogCategory.SMART_POINTS, "PointAdded", "Home point added");
                    // The history entry is declared from a two-waypoint list holding the chosen
                    // location twice.
                    SectionEntryBuilder builder = new SectionEntryBuilder(new WaypointList(new Waypoint[]{favoriteLocation.location, favoriteLocation.location}), 1);
                    context.session.settings.routeHistory.storePointFromDeclaration(builder.build());
                    // The place is also added to the user's named locations under its own label.
                    // showPoints then drops the add-home item if that label ends with the home
                    // word.
                    context.session.settings.userLocations.addWithName(favoriteLocation, favoriteLocation.label);
                    showPoints(context);
                }
                break;

            default:
                super.onActivityResultPostService(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the first chance at the item, such as the home button; the
        // superclass sees only items it does not consume.
        return this.mainMenuController.drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These three values are read back in onCreate under the same keys when the activity is
        // recreated.
        outState.putInt("state.menu_bar_id", this.menuBar.getCurrentBarID());
        outState.putBoolean("state.keyboard_visible", this.topLayoutController.keyboardVisible);
        outState.putInt("state.menu_bar_visibility", this.menuBar.getVisibility());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected final void onVoiceSearchCancelled() {
        // Voice search results and cancellation are passed on to the search fragment, which owns
        // the search text.
        this.searchFragment.clearSearchText();
    }

    @Override
    protected final void onQuerySelected(String candidate) {
        this.searchFragment.onSuggestionChosen(candidate);
    }

    @Override
    protected final void onPointSelected(FavoriteLocation location) {
        this.searchFragment.onPlaceChosen(location);
    }

    @Override
    protected void onServiceBound(boolean cold, ContextService context) {
        super.onServiceBound(cold, context);

        this.parkingLayout.setParkingLocationManager(context.parkingManager);

        context.routes.mapLayer.reload();
        JobRunner jobExecutor = context.jobRunner;
        // onPause undoes this with removeRequester(this), so job results reach this activity only
        // while it is active.
        jobExecutor.resumeRequest(this, false);

        // The adapter is made once per activity instance. FragmentPagerAdapter reuses fragments
        // the fragment manager restored and calls getItem only for missing ones, which is why the
        // loop further down also attaches adapters.
        if (this.pagerAdapter == null) {
            this.pagerAdapter = new FragmentPagerAdapter(this.getSupportFragmentManager()) {
                @Override
                public final Fragment getItem(int index) {
                    // The service may be gone when the pager asks for a page. The fragment is then
                    // returned without a data source, and the loop in a later onServiceBound
                    // attaches it.
                    CoreServiceContext contextService = MainMenuActivity.this.getContextService();
                    switch (index) {
                        case 0:
                            PointListFragment pointsFragment = new PointListFragment();
                            pointsFragment.setArguments(new Bundle());
                            if (contextService != null) {
                                pointsFragment.setAdapter(contextService.pointsManager);
                            }
                            return pointsFragment;

                        case 1:
                            RouteListFragment list = new RouteListFragment();
                            list.setArguments(new Bundle());
                            if (contextService != null) {
                                list.setAdapter(contextService.routes.mapLayer);
                            }
                            return list;
                    }
                    // Only positions 0 and 1 exist. getCount returns 2, so the pager never asks
                    // for any other position.
                    throw new IllegalArgumentException();
                }

                @Override
                public final int getCount() {
                    return 2;
                }
            };
            this.pager.setAdapter(this.pagerAdapter);
            this.beakBar.listener = this;
            // Restores the tab saved under MAIN_MENU_LAST_TAB by onPause.
            this.beakBar.setSelectedIndex(getPreferences().getInt(RegistryKeys.MAIN_MENU_LAST_TAB));
        }

        // Clearing first keeps repeated bindings from adding this activity as a page listener more
        // than once.
        this.pager.clearOnPageChangeListeners();
        this.pager.addOnPageChangeListener(this);

        if (!context.registrationManager.isRegistered()) {
            RegistrationCheckActivity.startWithMessage(this, this.getString(R.string.authorize_error_msg_1));
        } else if (FormatUtils.isEmpty(this.getPersistentPreferences().getString(PersistentRegistryKeys.REGISTRATION_ID))) {
            this.getPersistentPreferences().putString(PersistentRegistryKeys.REGISTRATION_ID, context.registrationManager.getRegistrationId());
        }

        this.searchFragment.onServiceConnected(context);

        if (cold) {
            final DefaultRegistry preferences = getPreferences();

            // The update dialog appears only if the activity is resumed, auto-update is on, and an
            // update URL is stored. The version checked when the URL was saved must also equal the
            // running client version. Otherwise all three stored update keys are removed so no
            // stale update offer stays.
            if (getResumed() && preferences.getBoolean(RegistryKeys.AUTO_UPDATE)) {
                String url = preferences.getString(RegistryKeys.NEW_VERSION_URL);
                if (FormatUtils.isNotEmpty(url)) {
                    String version = context.getClientConfig().version;
                    String checkedVersion = preferences.getString(RegistryKeys.NEW_VERSION_CHECKED_VERSION);

                    if (FormatUtils.isNotEmpty(checkedVersion) && checkedVersion.equals(version)) {
                        UpdateDialog.newInstance().show(this.getSupportFragmentManager(), "update_dialog");
                    } else {
                        preferences.remove(RegistryKeys.NEW_VERSION_URL);
                        preferences.remove(RegistryKeys.NEW_VERSION_CHECKED_VERSION);
                        preferences.remove(RegistryKeys.NEW_VERSION_MESSAGE);
                    }

                }
            }

            // Shows the service-code result carried from the launching screen. The extra is
            // removed so a later cold bind does not show it again.
            if (this.serviceCodeData != null) {
                this.serviceCodeActions.showResult(ServiceCodeActions.ServiceCodeEntryData.getDetails(this.serviceCodeData),
                        ServiceCodeActions.ServiceCodeEntryData.getTitle(this.serviceCodeData),
                        ServiceCodeActions.ServiceCodeEntryData.getLevel(this.serviceCodeData),
                        ServiceCodeActions.ServiceCodeEntryData.getCode(this.serviceCodeData),
                        ServiceCodeActions.ServiceCodeEntryData.getMessage(this.serviceCodeData),
                        ServiceCodeActions.ServiceCodeEntryData.getAgreement(this.serviceCodeData));

                this.getIntent().removeExtra("extra.service.code.data");
            }
        }
        // Attaches the service's data to list fragments restored by the fragment manager, which
        // the adapter's getItem never created.
        List<Fragment> fragments = this.getSupportFragmentManager().getFragments();
        if (null != fragments) {
            for (Fragment f: fragments) {
                if (f instanceof PointListFragment) {
                    ((PointListFragment) f).setAdapter(context.pointsManager);
                } else {
                    if (f instanceof RouteListFragment) {
                        ((RouteListFragment) f).setAdapter(context.routes.mapLayer);
                    }
                }
            }
        }
        // Rebuilt on every binding because route history, favourites or travel-time state may have
        // changed while unbound.
        showPoints(context);

        // The prompts below run only when the tutorial manager reports no version-update handling.
        if (!UserTutorialManager.checkVersionUpdate(this)) {
            context.session.settings.serverMessages.setObserver(this);

            final DefaultRegistry preferences = this.getPreferences();
            PersistentRegistry persistentPreferences = this.getPersistentPreferences();
            boolean askForRate = persistentPreferences.getBoolean(PersistentRegistryKeys.ASK_FOR_APP_RATE);
            int curAppStartupCount = persistentPreferences.getInt(PersistentRegistryKeys.APP_STARTUP_COUNT);
            int latestPrompt = persistentPreferences.getInt(PersistentRegistryKeys.PREVIOUS_APP_RATE_PROMPT);

            // The rate prompt needs 20 app startups since the last prompt. For example, with a
            // startup count of 45 and a last prompt at 20, 45 - 20 = 25 >= 20, so it shows and 45
            // is stored. The next prompt then comes at 65 or later, unless the user rated or
            // declined.
            if (askForRate && curAppStartupCount - latestPrompt >= 20 && AppConfig.rateAppEnabled) {
                RatePromptDialog.newInstance().show(this.getSupportFragmentManager(), "app.rate.dialog");
                int appStartupCount = this.getPersistentPreferences().getInt(PersistentRegistryKeys.APP_STARTUP_COUNT);
                getPersistentPreferences().putInt(PersistentRegistryKeys.PREVIOUS_APP_RATE_PROMPT, appStartupCount);
            }

            if (preferences.getBoolean(RegistryKeys.SHOW_WHATS_NEW_DIALOG)) {
                // Each flag is cleared before its dialog is shown, so the dialog appears once even
                // if showing it fails.
                preferences.putBoolean(RegistryKeys.SHOW_WHATS_NEW_DIALOG, false);
                showWhatsNewDialog();
            }


            if (preferences.getBoolean(RegistryKeys.SHOW_VERIFY_EMAIL_DIALOG)) {
                preferences.putBoolean(RegistryKeys.SHOW_VERIFY_EMAIL_DIALOG, false);
                SimpleInfoDialog.newInstance(getString(R.string.information), getString(R.string.verify_email_info))
                        .show(getSupportFragmentManager(), "dialog.verify.email");
            }

            // The GPS permission check is skipped in one case only: when Flavor.ORANGE.isGetne is
            // true and the user has an explicit stored false for USER_AGREED_FOR_GPS. It runs for
            // other flavors, when no answer is stored, or when the stored answer is true.
            if (!(Flavor.ORANGE.isGetne) || !this.getPersistentPreferences().contains(PersistentRegistryKeys.USER_AGREED_FOR_GPS)
                    || this.getPersistentPreferences().getBoolean(PersistentRegistryKeys.USER_AGREED_FOR_GPS)) {
                this.checkSystemGpsPermission(context);
            }

            boolean askForNickame = AppConfig.nicknamesEnabled && this.getPersistentPreferences().getBoolean(PersistentRegistryKeys.ASK_FOR_NICKNAME);
            if (askForNickame) {
                NicknameInducementActivity.showNicknamePromptIfNeeded(this);
            }

        }
        // The slider menu controller gets dispatcher messages until onPause clears the callback.
        context.getMessageDispatcher().setCallback(this.mainMenuController);
        this.mainMenuController.refresh();
    }

    @Override
    public void onPageSelected(int index) {
        // Keeps the tab bar in step with swipes. selectTab syncs the other way when a tab is
        // tapped.
        this.beakBar.setSelectedIndex(index);
    }

    @Override
    public void onNegativeClicked(String content) {
        // Declining a GPS permission reaches the superclass only when
        // shouldCheckForLocationPermission is true. Declines for other permissions always do.
        if (!PermissionsController.containsPermission(SystemPermissionModel.Permission.GPS, content) || this.shouldCheckForLocationPermission()) {
            super.onNegativeClicked(content);
        }
    }

    @Override
    public final void selectTab(int index) {
        this.pager.setCurrentItem(index);
    }

    @Override
    protected void onPause() {
        // One call removes every filter the receiver was registered with in onResume.
        getLocalBroadcastManager().unregisterReceiver(pointCommands);
        contextRegistry.removeListener(this);
        // The tab is saved only once the adapter exists; it is restored from here in
        // onServiceBound.
        if (pagerAdapter != null) {
            int curTab = this.pager.getCurrentItem();
            getPreferences().putInt(RegistryKeys.MAIN_MENU_LAST_TAB, curTab);
        }
        this.pager.removeOnPageChangeListener(this);
        NotificationBadge serverMessagesManager = this.getServerMessagesManager();
        if (null != serverMessagesManager) {
            serverMessagesManager.setObserver(null);
        }
        CoreServiceContext context = this.getContextService();
        if (null != context) {
            // Every pause sets the session state to 1 and clears the message dispatcher callback
            // set in onServiceBound.
            context.session.setState(1);
            context.getMessageDispatcher().setCallback(null);
        }
        JobRunner jobExecutor = this.getJobExecutor();
        if (null != jobExecutor) {
            jobExecutor.removeRequester(this);
        }
        super.onPause();
    }

    @Override
    public final void openResults(QueryParams searchQuery, MapSearchResults mapSearchResults, FavoriteLocation originalLocation) {
        // Opens the map with the search results; originalLocation is not used.
        Intent intent = MapViewActivity.searchResultsIntent(this, searchQuery, mapSearchResults);
        startActivity(intent);
    }

    @Override
    public final void onShortcutsVisibilityChanged(boolean hidden) {
        int visibility = hidden ? View.GONE : View.VISIBLE;
        this.mainMenuController.setToolbarVisibility(visibility);
        setViewVisibility(this.findViewById(R.id.recents_container), visibility);
        setViewVisibility(this.menuBar, visibility);
        setViewVisibility(this.pager, visibility);
        setViewVisibility(this.beakBar.view, visibility);
        MessageTexts trialMessage = contextRegistry.getPromptOrRefresh(false);
        View trialBanner = findViewById(R.id.trialBanner);
        if (trialMessage != null && AppConfig.trialBannerEnabled) {
            setViewVisibility(trialBanner, visibility);
        } else {
            setViewVisibility(trialBanner, View.GONE);
        }
        this.bannerHidden = hidden;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        EditText editor = (EditText) this.findViewById(R.id.editor);
        // A key pressed while the editor lacks focus gives it focus and passes the key on, so the
        // first typed character is not lost. The superclass still handles the key afterwards.
        if (!editor.hasFocus()) {
            editor.requestFocus();
            editor.onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The hardware menu key opens or closes the slider menu.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            this.mainMenuController.toggleMenu();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (mainMenuController.closeDrawerIfOpen()) {
            return;
        }

        if (this.searchFragment.onBackPressed()) {
            return;
        }

        // step back to the previously displayed menu bar, if there is one
        boolean wentBack;
        // The menu bar's stack keeps the bar history. Its bottom entry is never popped, so with
        // one entry back falls through to exit.
        if (this.menuBar.barStack.size() > 1) {
            this.menuBar.barStack.pop();
            this.menuBar.setDisplayedChild(this.menuBar.barStack.peek().intValue());
            wentBack = true;
        } else {
            wentBack = false;
        }

        if (!wentBack) {
            // Once set, the flag stays true, so every later finish() goes through the exit toast
            // confirmation.
            this.exitRequested = true;

            // When not resumed, finish() is called directly instead of the superclass back
            // handling.
            if (this.getResumed()) {
                super.onBackPressed();
            } else {
                this.finish();
            }
        }
    }

    public static void startMainMenu(Activity activity) {
        // startMainMenu and openMainMenu build the same intent and behave the same way.
        Intent intent = buildIntent(activity, null, null);
        activity.startActivity(intent);
    }

    public static void openMainMenu(Activity activity) {
        Intent intent = buildIntent(activity, null, null);
        activity.startActivity(intent);
    }

    public static void startMainMenuWithPopup(Activity activity, String popupMessage) {
        Intent intent = buildIntent(activity, null, null);
        // onCreate or onPostResume reads this message and shows it in a notification popup.
        intent.putExtra("extra.popup.message", popupMessage);
        activity.startActivity(intent);
    }

    public static void startMainMenuWithPopupScreen(Activity activity, String popupMessage, Intent intent) {
        Intent target = buildIntent(activity, null, null);
        target.putExtra("extra.popup.message", popupMessage);
        // The extra screen intent travels with the popup message, and showPopupMessage passes it
        // to the dialog.
        target.putExtra("extra.show.screen.intent", intent);
        activity.startActivity(target);
    }

    public static Intent createActionIntent(Context context, String action, Intent intent) {
        // The result clears the task and starts this activity as its root. The wrapped intent goes
        // under "extra.action.intent", which onCreate starts only when the action equals
        // PROCEED_ACTION.
        Intent result = new Intent(context, MainMenuActivity.class);
        result.fillIn(result, Intent.FILL_IN_ACTION | Intent.FILL_IN_DATA | Intent.FILL_IN_CATEGORIES);
        result.setAction(action);
        result.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        result.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        result.putExtra("extra.action.intent", intent);
        return result;
    }

    public static Intent createIntent(Activity activity) {
        return buildIntent(activity, null, null);
    }

    public static Intent buildIntent(Activity activity, PostEmailStoredData post,
                                     ServiceCodeActions.ServiceCodeEntryData details) {
        Intent intent = new Intent(activity, MainMenuActivity.class);
        intent.fillIn(intent, Intent.FILL_IN_ACTION | Intent.FILL_IN_DATA | Intent.FILL_IN_CATEGORIES);

        Bundle extras = activity.getIntent().getExtras();
        if (extras != null) {
            intent.putExtras(extras);
        }

        intent.putExtra("post.reg", post);
        intent.setAction(activity.getIntent().getAction());
        intent.setData(activity.getIntent().getData());
        // CLEAR_TASK with NEW_TASK makes this screen the only activity left in its task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra.service.code.data", details);
        return intent;
    }

    @Override
    protected void onKillAllReceived() {
        // Calls the superclass directly because this class's finish() would only show the exit
        // toast.
        super.finish();
    }

    private static void setViewVisibility(View view, int visibility) {
        // Null-safe, since some views, such as the banner or the recents container, are looked up
        // by id and may be absent.
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    @Override
    public final void onCoordinatesEntered(CoordinatesDialog.Result coordinates, int requestId) {
        // The entered coordinates become text in the search editor; requestId is not used.
        this.searchFragment.searchEditor.setText(coordinates.getText());
    }

    @Override
    public final void onModeSelected(PreviewRouteDetailsDialog.Mode mode, RouteRepresentation route) {
        CoreServiceContext context = getContextService();
        if (context == null) {
            return;
        }

        switch (mode) {
            case CHANGE:
                context.routes.openRoute(route, this);
                break;
            case FORWARD_MEMORY:
                startActivity(MapViewActivity.actionIntent(this, context.mapManager.getMemoryRoute()));
                break;
            case FORWARD_STORED:
                context.routes.select(route);
                startActivity(MapViewActivity.currentRouteIntent(this));
                break;
            default:
        }
    }

    @Override
    public final void onPointSelected(PointListItem item) {
        ContextService context = this.getContextService();
        if (context != null) {
            // Tapping a place opens the route settings preview (request 513), which can then start
            // navigation.
            openRouteSettings(context, item.point);
        }
    }

    @Override
    public final void onPointLongClick(PointListItem item) {
        CoreServiceContext context = this.getContextService();
        if (context != null) {
            // The dialog is told whether the point is already among the user's saved locations.
            MainMenuLongClickDialog.newInstance(item, context.session.settings.userLocations.store.getLocations().contains(item.point))
                    .show(this.getSupportFragmentManager(), "main_menu_long_click");
        }
    }

    @Override
    public final void onAddHomeSelected() {
        // The home search returns as request 515, which stores the chosen place as home.
        this.startActivityForResult(MapViewActivity.homeSearchIntent(this), 515);
    }

    @Override
    public final void onRouteClick(RouteRepresentation route) {
        CoreServiceContext context = this.getContextService();
        if (context != null) {
            context.routes.openRoute(route, this);
        }
    }

    @Override
    public final void onRouteLongClick(RouteRepresentation route) {
        CoreServiceContext context = this.getContextService();
        if (context != null) {
            context.routes.showRouteMenu(route, this);
        }
    }

    /**
     * Points whose travel time was requested through the long-click dialog. showPoints hands the
     * set to the item factory when it builds list rows.
     */
    private final Set<GridPoint> travelTimeRequested = new HashSet<GridPoint>();

    /**
     * Passed to the item factory. Whenever a travel-time request finishes the list is rebuilt, if
     * the service is still bound.
     */
    private final JobOutcomeCallback<ListRequest, SessionRequestJob> travelTimes = new UiAsyncTask<ListRequest, SessionRequestJob>() {
        @Override
        public void onFinished() {
            if (getContextService() != null) {
                showPoints(getContextService());
            }
        }

        @Override
        public void onComplete(SessionRequestJob job) {
        }
    };

    /**
     * The long-click dialog's commands about a point of the list: its travel time, storing it as a
     * recent place, deleting it from the history.
     */
    private final BroadcastReceiver pointCommands = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiver, Intent intent) {
            CoreServiceContext context = getContextService();
            FavoriteLocation point = FavoriteLocation.fromStorage(DataChunkParcelable.fromIntent(intent, "param.point"));
            if (context == null || point == null) {
                return;
            }
            if (IntentAction.REQUEST_TRAVEL_TIME.createIntent().getAction().equals(intent.getAction())) {
                // Only marks the point; the request itself starts when showPoints passes the set
                // to the item factory.
                travelTimeRequested.add(GridPoint.from(point.location.getLocationNode()));
            } else if (IntentAction.STORE_POINT.createIntent().getAction().equals(intent.getAction())) {
                context.addRecentLocation(point);
            } else {
                context.session.settings.routeHistory.removeRoute(point);
            }
            showPoints(context);
        }
    };

    /**
     * Fills the points list: the offer to set home while no place is named home, then the places
     * of the route history, as the favourites name them.
     */
    private void showPoints(CoreServiceContext context) {
        List<IPointListItem> items = new ArrayList<IPointListItem>();
        List<FavoriteLocation> places = context.session.settings.routeHistory.getRoutes(context.session.settings.userLocations);
        boolean hasHome = false;
        for (FavoriteLocation place : context.session.settings.userLocations.getNamed()) {
            hasHome |= place.label.toLowerCase().trim().endsWith(getString(R.string.home).toLowerCase());
        }
        if (!hasHome) {
            items.add(new AddHomeItem(R.drawable.favorite, getString(R.string.add_home)));
        }
        // Rows for history places are added after the optional add-home row, with travel-time
        // status and the travelTimes callback.
        items.addAll(new PointListItemFactory(this).fromPointsWithStatus(places, travelTimeRequested, getResources(), travelTimes, context));
        context.pointsManager.setPoints(items);
    }

    private void openRouteSettings(CoreServiceContext context, FavoriteLocation location) {
        // Request 513 lets onActivityResultPostService apply the chosen settings and start
        // navigation.
        Intent intent = RouteSettingsPreviewActivity.createIntent(context, location);
        startActivityForResult(intent, 513);
    }

    @Override
    public final void onPointUpdated(FavoriteLocation point) {
        CoreServiceContext context = this.getContextService();
        if (context != null) {
            // Any edit of a point redraws the list so labels and the add-home row stay current.
            showPoints(context);
        }
    }

    @Override
    public final void onActionSelected(SliderMenuAction action) {
        switch (action) {

            case MAIN_MENU_MY_ACCOUNT:
                this.handleMenuAction(210);
                break;

            case MAIN_MENU_BUY_SERVICES:
                SettingsAccountServicesActivity.startPayment(this, Category.MENU, Action.SHOP);
                break;

            case MAIN_MENU_HELP:
            case MAIN_MENU_ABOUT:
                this.startActivity(HelpMenuActivity.class);
                break;

            case MAIN_MENU_MANAGE_VOICES:
                this.handleMenuAction(220);
                break;

            case MAIN_MENU_TRAFFIC_INFO:
                TwitterTrafficActivity.start(this);
                break;

            case MAIN_MENU_SETTINGS:
                this.trackMenuAction(Action.SETTINGS);
                this.handleMenuAction(230);
                break;

            case MAIN_MENU_STATISTICS: {
                ServiceActivity.start(this, this.getString(action.labelRes), null);
                break;
            }

            case MAIN_MENU_WHATS_NEW:
                this.showWhatsNewDialog();
                break;

            case MAIN_MENU_RATE_APP:
                this.trackMenuAction(Action.RATE_APP);
                this.rateApp();
                break;

            case MAIN_MENU_VARIANT_STATS_LINK_CASHBACK:
            case MAIN_MENU_VARIANT_STATS_LINK:
            case MAIN_MENU_VARIANT_STATS_AS:
            case MAIN_MENU_VARIANT_STATS_PZU:
                // The variant statistics screen opens only while resumed, and only when the app
                // variant maps to a known promo variant.
                if (this.getResumed()) {
                    String statHeaderTitle = this.getString(action.labelRes);
                    PromoVariant promoVariant = PromoVariant.fromKey(this.getAppVariant());

                    if (promoVariant != null) {
                        StatsActivity.start(this, statHeaderTitle, promoVariant.key);
                    }
                }
                break;

            case MAIN_MENU_SERVER_MESSAGES:
                (new EventTracker(this.getApplication())).withCategory(Category.MENU)
                        .withAction(Action.MY_ACCOUNT)
                        .withLabel(Label.MESSAGES)
                        .send2();
                this.startActivity(ServerMessagesActivity.class);
        }

    }

    private void trackMenuAction(Action action) {
        this.trackAction(Category.MENU, action);
    }

    private void trackRatingAction(Action action) {
        this.trackAction(Category.RATING, action);
    }

    /**
     * Each call builds a new tracker and sends one event with the given category and action.
     */
    private void trackAction(Category category, Action action) {
        (new EventTracker(this.getApplication())).withCategory(category)
                .withAction(action)
                .send2();
    }

    private void rateApp() {
        // Opening the market page also turns off the rate prompt for good.
        MarketRating.openRatingPage(this);
        this.disableRatePrompt();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer indicator after restore, so it matches an open or closed drawer.
        this.mainMenuController.drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the drawer toggle pick up the new configuration as well.
        this.mainMenuController.drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // One receiver handles travel-time, store and delete commands; onPause removes all three
        // registrations at once.
        for (IntentAction action : new IntentAction[]{IntentAction.REQUEST_TRAVEL_TIME, IntentAction.STORE_POINT, IntentAction.DELETE_POINT}) {
            getLocalBroadcastManager().registerReceiver(pointCommands, action.createFilter());
        }

        if (this.mainMenuController != null) {
            this.mainMenuController.registerServerMessages();
        }
        // The listener is removed in onPause, so banner updates arrive only while this screen is
        // resumed.
        contextRegistry.addListener(this);
        parkingLayout.refresh();
    }

    @Override
    public final void onRatingAccepted() {
        // Accepting rates the app and disables the prompt. "Later" in onCancel only tracks, so the
        // prompt returns after 20 more startups. Declining disables it.
        this.trackRatingAction(Action.RATING_RATE);
        this.rateApp();
    }

    @Override
    public void onCancel() {
        this.trackRatingAction(Action.RATING_LATER);
    }

    @Override
    public final void onRatingDeclined() {
        this.trackRatingAction(Action.RATING_NO);
        this.disableRatePrompt();
    }

    private void disableRatePrompt() {
        this.getPersistentPreferences().putBoolean(PersistentRegistryKeys.ASK_FOR_APP_RATE, false);
    }

    @Override
    public final <V,T extends Job<V>> JobOutcomeCallback getCallback(T job) {
        if (job instanceof NamedRequestJob2) {
            return new NoOpJobListener() {
                @Override
                public final void onResult(Job job, Object result) {
                    PopupRequest popupRequest = (PopupRequest) result;
                    MainMenuActivity.this.serviceCodeActions.handleResponse(popupRequest);
                }

                @Override
                public final void onError(Job job, JobException exception) {
                    MainMenuActivity.this.serviceCodeActions.showError(exception, false);
                }
            };
        }
        return null;
    }

    @Override
    public final JobRunner getJobs() {
        return getJobExecutor();
    }

    @Override
    public final ServiceCodeDialog.ActionListener getResponseHandler() {
        return serviceCodeActions;
    }

    @Override
    protected void onVariantChanged() {
        super.onVariantChanged();
        // A variant change rebuilds the slider menu so its entries match the new variant.
        mainMenuController = SliderMenuHelper.create(this);
    }

    @Override
    public final void onAccepted() {
        this.serviceCodeActions.onAccepted();
    }

    @Override
    public final void onDeclined() {
        this.serviceCodeActions.onDeclined();
    }

    @Override
    public final void canResolveIntent(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BridgeLoader.getBridge();
    }

    private void setBannerText(String text) {
        TextView trialBannerContent = (TextView) findViewById(R.id.trialBannerWebContent);
        CharSequence htmlMessage = FormatUtils.fromHtml(text);
        trialBannerContent.setText(htmlMessage);
    }

    @Override
    public final void onPromptChanged(MessageTexts messageTexts, boolean entitled) {
        Object[] objects = new Object[1];
        String message = messageTexts + (messageTexts == null ? "" : " " + messageTexts.htmlMessage);
        objects[0] = message;
        RelativeLayout trialBanner = (RelativeLayout) findViewById(R.id.trialBanner);
        int visibility = View.GONE;
        if (messageTexts != null) {
            setBannerText(entitled ? messageTexts.htmlMessage : messageTexts.vagueMessage);
            visibility = this.bannerHidden ? View.GONE : View.VISIBLE;
        }
        setViewVisibility(trialBanner, visibility);
    }

    @Override
    public final <V, T extends Job<V>> void onJobStarted(String message, boolean blocking, T job) {

    }

    @Override
    protected byte getScreenPriority() {
        // Byte.MIN_VALUE, -128, is the lowest value a byte can hold.
        return Byte.MIN_VALUE;
    }

    @Override
    public final boolean isGridEdgeVisible() {
        return false;
    }

    @Override
    public final int getBackgroundRes() {
        return android.R.color.transparent;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public final void onInteraction() {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
