/*
 * Shows the user's points, regional rankings and Facebook friend rankings as three pager tabs.
 * onCreate restores saved state, builds the tab bar and registers the Facebook login callbacks.
 * Once the service binds, onServiceBound cancels earlier jobs and calls loadData, which either
 * reuses saved data or runs a LookupJob. That job's result builds StatsAndRankingsData, installs a
 * StatsPagerAdapter through showData, and queues one job per missing stats page plus the ranking
 * jobs. Every later job callback is routed through getCallback to the adapter, and the page
 * factories turn loaded pages into list adapters that ask for more ranking rows when scrolled to
 * the end.
 */
package com.welrira.ui.activity.menus.stats;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.welrira.configuration.PromoVariant;
import com.welrira.exceptions.JobException;
import com.welrira.jobs.CountedRequestJob;
import com.welrira.jobs.Job;
import com.welrira.jobs.LookupJob;
import com.welrira.legacy.R;
import com.welrira.net.protocol.messages.ConfigRequest;
import com.welrira.net.protocol.objects.Identifier;
import com.welrira.net.protocol.objects.IdentifierList;
import com.welrira.net.protocol.objects.PointsEntry;
import com.welrira.net.protocol.objects.PointsSection;
import com.welrira.net.protocol.objects.RankingEntry;
import com.welrira.net.protocol.objects.ShareLinkData;
import com.welrira.services.context.ContextService;
import com.welrira.services.tracker.Action;
import com.welrira.services.tracker.Category;
import com.welrira.services.tracker.EventTracker;
import com.welrira.services.tracker.Label;
import com.welrira.ui.activity.menus.settings.FacebookDialogFragment;
import com.welrira.ui.activity.menus.settings.FacebookSessionTracker;
import com.welrira.ui.graphics.icons.IconStoreKind;
import com.welrira.ui.utils.items.HeaderItem;
import com.welrira.ui.utils.items.PointsItem;
import com.welrira.ui.utils.items.RankingItem;
import com.welrira.ui.utils.jobs.JobOutcomeCallback;
import com.welrira.ui.utils.jobs.JobListener;
import com.welrira.ui.utils.jobs.JobRunner;
import com.welrira.utils.FormatUtils;
import com.welrira.view.BeakBar;
import com.welrira.view.FocusLayout;
import com.welrira.view.PopupMenuItem;
import com.welrira.view.ListViewAdapter;
import com.welrira.view.NaviAlertDialogBuilder;
import com.welrira.view.ScreenTitle;
import com.welrira.view.TabIndicator.OnTabSelectedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the tab bar and pager in step both ways: a tab tap goes through selectTab to the pager,
 * and a swipe comes back through onPageSelected to the tab bar.
 */
public class StatsActivity extends ServiceActivity implements ViewPager.OnPageChangeListener, JobListener, OnTabSelectedListener {

    /**
     * Becomes the only stats identifier when the server config lists none; when it is the sole
     * identifier, onResult sends a null country id for it.
     */
    static final Identifier emptyEntry = new Identifier(-1, "");
    /**
     * Entry ranks above this are not shown: rank 1 is passed to the item, rank 2 becomes null.
     */
    private static final Integer maxVisibleRank = 1;

    private BeakBar tabBar;
    private ViewPager pager;
    /**
     * Page that showData moves to; it is set once in onCreate, from the intent or from saved
     * state.
     */
    private int initialPageIndex;

    /**
     * Null until a LookupJob result arrives or saved state restores it; loadData uses its presence
     * to decide between reusing it and requesting the config.
     */
    protected StatsAndRankingsData statsData;
    /**
     * Null until showData runs, so callers that can run earlier check it first.
     */
    protected StatsPagerAdapter pagerAdapter;

    /**
     * True while a LookupJob is outstanding, so loadData does not start a second one; it is saved
     * across recreation.
     */
    volatile boolean pendingConfigRequest;
    /**
     * Guards ranking paging so only one paging job is queued at a time; it is saved across
     * recreation.
     */
    volatile boolean pendingRankingRequest;

    /**
     * Receives login results from onActivityResultPostService so the LoginManager callback
     * registered in onCreate fires.
     */
    private final CallbackManager callbackManager = CallbackManager.Factory.create();
    /**
     * Ensures the user_friends permission is requested at most once per activity, including across
     * recreation.
     */
    private boolean readPermissionRequested;
    private FacebookSessionTracker facebookHelper;
    /**
     * Friend ranking token; syncFacebook sets it only while it is blank, so later token changes
     * reach the adapter only through the login callback.
     */
    String facebookToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes from an overridable hook, so a subclass can supply its own layout with
        // the same view ids.
        setContentView(getLayoutId());
        ((ScreenTitle) findViewById(R.id.stats_title)).setCaption(getIntent().getStringExtra("extra.title"));
        pager = (ViewPager) findViewById(R.id.stats_pager);

        FocusLayout focusLayout = (FocusLayout) findViewById(R.id.stats_beakbar);

        int startPageIndex = getIntent().getIntExtra("extra.page_index", 0);
        // Analytics are sent only on a fresh start, so recreating the activity does not count the
        // page view twice.
        if (savedInstanceState == null) {
            trackPage(startPageIndex);
        } else {
            // A saved page index wins over the index from the intent.
            startPageIndex = savedInstanceState.getInt("state.page_index", startPageIndex);
            statsData = savedInstanceState.getParcelable("state.stats_and_rankings_data");
            readPermissionRequested = savedInstanceState.getBoolean("state.read_permission_requested");
            pendingConfigRequest = savedInstanceState.getBoolean("state.pending_config_request");
            pendingRankingRequest = savedInstanceState.getBoolean("state.pending_ranking_request");
        }

        // After a connection toast the friend data is synced again, but only once the adapter
        // exists, because syncFacebook uses it.
        facebookHelper = new FacebookSessionTracker(this) {
            @Override protected JobRunner getJobService() { return getJobExecutor(); }

            @Override protected void showConnectionToast(String message) {
                super.showConnectionToast(message);
                if (pagerAdapter != null) syncFacebook();
            }
        };
        // Receives null on a fresh start as well as a saved bundle on recreation.
        facebookHelper.restoreState(savedInstanceState);

        tabBar = new BeakBar(focusLayout);
        // Tab indexes 0 to 2 match the pager positions and the labels chosen in trackPage.
        tabBar.addTab(0, R.string.points);
        tabBar.addTab(1, R.string.ranking);
        tabBar.addTab(2, R.string.ranking, R.drawable.facebook_logo_blue);
        tabBar.setSelectedIndex(startPageIndex);
        initialPageIndex = startPageIndex;

        // Without Facebook support the friend ranking tab is hidden and no login callback is
        // registered.
        if (!isFacebookSupported()) {
            focusLayout.findViewById(R.id.facebook_ranking).setVisibility(View.GONE);
        } else {
            // The SDK is initialised before LoginManager and AccessToken are used below.
            FacebookSdk.sdkInitialize(getApplicationContext());
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                // A successful login applies the new token and queues the friend ranking jobs with
                // it.
                @Override public void onSuccess(LoginResult loginResult) {
                    AccessToken accessToken = loginResult.getAccessToken();
                    applyAccessToken(accessToken);
                    pagerAdapter.queueRankingJobs(getJobExecutor(), accessToken.getToken());
                }

                // On cancel the current token, which may be null, is applied again so the UI
                // matches the existing session.
                @Override public void onCancel() {
                    AccessToken accessToken = AccessToken.getCurrentAccessToken();
                    applyAccessToken(accessToken);
                }

                @Override public void onError(FacebookException error) {
                    Toast.makeText(StatsActivity.this, R.string.facebook_error, Toast.LENGTH_LONG).show();
                }
            });
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            // An existing session is applied at start so the dialog and the ranking fragment
            // reflect it without a new login.
            if (accessToken != null) applyAccessToken(accessToken);
        }

        // Restored data is shown at once, without waiting for the service to bind.
        if (statsData != null) {
            showData(statsData);
        }
    }

    /**
     * A valid token closes any Facebook dialog; dismissAllowingStateLoss allows this even after
     * state is saved. Any other token goes to the session tracker. In both cases the ranking
     * fragment, if attached, receives the token.
     */
    private void applyAccessToken(AccessToken accessToken) {
        if (FacebookSessionTracker.isTokenValid(accessToken)) {
            Fragment facebookFragment = getSupportFragmentManager().findFragmentByTag("facebook_dialog");
            if (facebookFragment instanceof FacebookDialogFragment) {
                ((FacebookDialogFragment) facebookFragment).dismissAllowingStateLoss();
            }
        } else {
            facebookHelper.updateSession(accessToken, this);
        }
        RankingFragment rankingFragment = findRankingFragment();
        if (rankingFragment != null) {
            rankingFragment.applyToken(accessToken);
        }
    }

    /**
     * The action comes from the promo variant when getAppVariant maps to one, otherwise it is
     * STATS. The label follows the page index, and an index outside 0 to 2 is sent with no label.
     */
    private void trackPage(int pageIndex) {
        EventTracker tracker = new EventTracker(getApplication()).withCategory(Category.MENU);
        PromoVariant promoVariant = PromoVariant.fromKey(getAppVariant());
        if (promoVariant != null) {
            tracker.withAction(promoVariant.tracker.action);
        } else {
            tracker.withAction(Action.STATS);
        }
        switch (pageIndex) {
            case 0:
                tracker.withLabel(Label.POINTS);
                break;
            case 1:
                tracker.withLabel(Label.RANKING);
                break;
            case 2:
                tracker.withLabel(Label.FB);
                break;
        }
        tracker.send2();
    }

    /**
     * Each call builds a new adapter whose host object links the adapter back to this activity. It
     * is called from onCreate with restored data and from the LookupJob result.
     */
    protected void showData(StatsAndRankingsData data) {
        // Tab taps reach selectTab only from here on, once the pager has an adapter.
        tabBar.listener = this;
        pager.setOnPageChangeListener(this);
        pager.setAdapter(pagerAdapter = new StatsPagerAdapter(getSupportFragmentManager(), new StatsPagerAdapter.StatsPagerHost() {
            // Uses getVariant, which returns null here unless a subclass overrides it.
            @Override
            public String getNickname() {
                return getVariant();
            }

            @Override
            public boolean hasRankings() {
                return isFacebookSupported();
            }

            @Override
            public StatsPageFactory getStatsPeriod() {
                return new StatsPageFactory();
            }

            @Override
            public RankingPageFactory getRankingPage(String rankingKey) {
                return new RankingPageFactory(rankingKey);
            }

            @Override
            public String getRankingKey() {
                return getVariantExtra();
            }

            @Override
            public RankingFragment getFriendsList() {
                return findRankingFragment();
            }

            @Override
            public void onPagesLoaded() {
                onStatsReady();
            }

            // Releases the paging guard that the ranking list sets before it queues a paging job.
            @Override
            public void onJobFinished() {
                pendingRankingRequest = false;
            }

            @Override
            public Context getContext() {
                return StatsActivity.this;
            }

            @Override
            public JobListener getJobListener() {
                return StatsActivity.this;
            }
        }, data));
        // Always jumps to the initial page, not the page currently shown, each time new data is
        // shown.
        pager.setCurrentItem(initialPageIndex);
        if (isFacebookSupported()) syncFacebook();

        // Replaces the progress view with the content once the pager has data.
        findViewById(R.id.content).setVisibility(View.VISIBLE);
        findViewById(R.id.progress).setVisibility(View.GONE);
    }

    @Override
    protected void onResumeFragments() {
        // Fragments are attached by this point, so a recreated ranking fragment gets the current
        // token.
        super.onResumeFragments();
        RankingFragment rankingFragment = findRankingFragment();
        if (rankingFragment != null) {
            rankingFragment.applyToken(AccessToken.getCurrentAccessToken());
        }
    }

    @Override
    protected void onActivityResultPostService(int requestCode, int resultCode, Intent data) {
        super.onActivityResultPostService(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPageSelected(int position) {
        tabBar.setSelectedIndex(position);
    }

    @Override
    public final void selectTab(int index) {
        trackPage(index);
        pager.setCurrentItem(index);
    }

    @Override
    protected void onServiceBound(boolean firstTime, ContextService service) {
        super.onServiceBound(firstTime, service);
        facebookHelper.refreshSession();
        JobRunner jobRunner = service.jobRunner;
        // resumeRequest with true cancels the jobs this class started earlier and drops their
        // results, so no callback will clear the pending flags: they are cleared here.
        jobRunner.resumeRequest(this, true);
        pendingConfigRequest = false;
        pendingRankingRequest = false;
        loadData(jobRunner);
        if (isFacebookSupported() &&
            !facebookHelper.updateSession(AccessToken.getCurrentAccessToken(), this) && pagerAdapter != null)
            syncFacebook();
    }

    /**
     * With data already present, the adapter is fed again using the current token, which may be
     * null. Otherwise a LookupJob is started for the intent's variant, unless one is already
     * pending.
     */
    protected void loadData(JobRunner jobRunner) {
        if (statsData != null) {
            pagerAdapter.loadData(statsData, facebookToken);
        } else if (!pendingConfigRequest) {
            pendingConfigRequest = true;
            jobRunner.execute(new LookupJob(getVariantExtra()), this);
        }
    }

    /**
     * Needs a valid token. With user_friends granted and no token stored, it stores the token,
     * refreshes the friend rankings, queues the missing ones and updates the friend fragment.
     * Without that permission it asks for it once through a login.
     */
    private void syncFacebook() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (FacebookSessionTracker.isTokenValid(accessToken)) {
            facebookHelper.verbose = true;
            if (accessToken.getPermissions().contains("user_friends")) {
                // Runs only the first time, while no friend token is stored, so repeated syncs do
                // not queue the same jobs again.
                if (FormatUtils.isBlank(facebookToken)) {
                    facebookToken = accessToken.getToken();
                    pagerAdapter.refreshFriendRankings(facebookToken);
                    JobRunner jobRunner = getJobExecutor();
                    if (jobRunner != null) {
                        StatsPagerAdapter adapter = pagerAdapter;
                        String token = facebookToken;
                        // Rankings are queued only when friend ranking data exists and the token
                        // is not blank.
                        if (adapter.friendRankings != null && FormatUtils.isNotBlank(token)) {
                            adapter.queueMissingRankings(jobRunner, token, adapter.friendRankings);
                        }
                        RankingFragment fragment = adapter.host.getFriendsList();
                        if (fragment != null) {
                            fragment.applyToken(AccessToken.getCurrentAccessToken());
                        }
                        pagerAdapter.refreshFragments();
                    }
                }
            } else if (!readPermissionRequested) {
                LoginManager.getInstance().logInWithReadPermissions(this, Collections.singleton("user_friends"));
                readPermissionRequested = true;
            }
        }
    }

    /**
     * Returns the first RankingFragment known to the fragment manager, or null when there is none
     * or the list is null.
     */
    private RankingFragment findRankingFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment each : fragments) {
                if (each instanceof RankingFragment)
                    return (RankingFragment) each;
            }
        }
        return null;
    }

    @Override
    protected void onPause() {
        // Removes this activity as a requester and unregisters the session tracker before the
        // superclass pauses; onServiceBound starts requesting again.
        JobRunner jobRunner = getJobExecutor();
        if (jobRunner != null) {
            jobRunner.removeRequester(this);
        }
        facebookHelper.unregister();
        super.onPause();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys match those read in onCreate; the page index comes from the pager, so the current
        // tab survives recreation.
        outState.putInt("state.page_index", pager.getCurrentItem());
        outState.putParcelable("state.stats_and_rankings_data", statsData);
        outState.putBoolean("state.read_permission_requested", readPermissionRequested);
        outState.putBoolean("state.pending_config_request", pendingConfigRequest);
        outState.putBoolean("state.pending_ranking_request", pendingRankingRequest);
        facebookHelper.saveState(outState);
    }

    /**
     * Returns null when the intent has no variant extra.
     */
    private String getVariantExtra() {
        Intent thisIntent = getIntent();
        return thisIntent.getStringExtra("extra.variant");
    }

    protected int getLayoutId() {
        return R.layout.stats_layout;
    }

    protected String getVariant() {
        return null;
    }

    /**
     * Hook called by the adapter host once its pages have loaded; it does nothing here.
     */
    public void onStatsReady() {
    }

    // ==============================================================================================
    //    Jobs
    // ==============================================================================================

    @Override
    public <V, T extends Job<V>> JobOutcomeCallback<V, T> getCallback(final T job) {
        // LookupJob gets the inline callback below. Every other job goes to the adapter, which
        // showData must already have created.
        if (job instanceof LookupJob) {
            // JobCallbackActivity is raw-typed, so it is cast through the raw interface to match
            // the generic return type.
            return (JobOutcomeCallback<V, T>) (JobOutcomeCallback) new JobCallbackActivity() {
                @Override
                public void onComplete(Job job) {
                    LookupJob lookupJob = (LookupJob) job;
                    // The pending flag is cleared before the superclass handles completion, so a
                    // later loadData may run a new lookup.
                    pendingConfigRequest = false;
                    super.onComplete(lookupJob);
                }

                @Override
                public void onResult(Job job, Object result) {
                    ConfigRequest config = (ConfigRequest) result;
                    pendingConfigRequest = false;
                    IdentifierList statsConfig = config.getStatsConfig();
                    // An empty or null stats config becomes a single emptyEntry, so one stats page
                    // always exists.
                    statsConfig = statsConfig != null && statsConfig.size() > 0 ?
                            statsConfig : new IdentifierList(new Identifier[]{emptyEntry});
                    StatsPageData statsData = new StatsPageData(statsConfig);
                    RankingPageData rankings = new RankingPageData(ensureNonEmpty(config.getRankingConfig()));
                    RankingPageData fbRankings = new RankingPageData(ensureNonEmpty(config.getFacebookRankingConfig()));
                    // The data is stored on the activity, and so saved on recreation, before the
                    // adapter is built from it.
                    showData(StatsActivity.this.statsData = new StatsAndRankingsData(statsData, rankings, fbRankings));

                    JobRunner jobRunner = getJobExecutor();
                    StatsPagerAdapter adapter = pagerAdapter;
                    String pageNickname = adapter.host.getRankingKey();
                    IdentifierList identifiers = adapter.statsPages.spec.identifiers;
                    // Queues one CountedRequestJob, tagged with the page index, for each stats
                    // page not yet loaded.
                    for (int i = 0, e = identifiers.size(); i < e; ++i) {
                        if (!adapter.statsPages.hasPage(i)) {
                            Identifier ident = identifiers.elements[i];
                            // Example: with no config entries the list is [emptyEntry] and e is 1,
                            // so countryId is null. A list holding an identifier with id 5 sends
                            // 5.
                            Integer countryId = e == 1 && emptyEntry.equals(ident) ? null : ident.numericId;
                            jobRunner.execute(new CountedRequestJob(pageNickname, countryId, i), adapter.host.getJobListener());
                        }
                    }
                    // Region rankings are queued with a null token.
                    adapter.queueMissingRankings(jobRunner, null, adapter.regionRankings);
                    // Friend rankings are queued only when a friend token is already stored.
                    if (isFacebookSupported() && FormatUtils.isNotBlank(facebookToken)) {
                        adapter.queueRankingJobs(jobRunner, facebookToken);
                    }
                    adapter.refreshFragments();
                }

                @Override
                public void onError(Job job, JobException e) {
                    LookupJob lookupJob = (LookupJob) job;
                    pendingConfigRequest = false;
                    super.onError(lookupJob, e);
                }

                @NonNull
                private IdentifierList ensureNonEmpty(IdentifierList list) {
                    return list == null || list.size() <= 0 ? new IdentifierList(
                            new Identifier[]{new Identifier(0, getString(R.string.overall))}) : list;
                }
            };
        } else {
            return pagerAdapter.getCallback(job);
        }
    }

    @Override
    public <V, T extends Job<V>> void onJobStarted(String message, boolean blocking, T job) {
        if (pagerAdapter != null) {
            pagerAdapter.onJobStarted(message, blocking, job);
        }
    }

    /**
     * Builds the list content for one ranking page; rankingKey is passed on with each paging
     * request.
     */
    final class RankingPageFactory implements PageCollection.PageFactory {

        private final String rankingKey;

        RankingPageFactory(String rankingKey) {
            this.rankingKey = rankingKey;
        }

        @Override
        public PageContent createPage(final int pageIndex, Parcelable p) {
            final RankingPage page = (RankingPage) p;

            final List<com.welrira.ui.utils.items.ListItem> items = new ArrayList<com.welrira.ui.utils.items.ListItem>();
            final long rank = page.userRank;
            long c = 0;
            RankingItem highlight = new RankingItem(rank, page.userNickname, page.userPoints, true,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String pts = getResources().getString(R.string.pts);
                        new NaviAlertDialogBuilder(StatsActivity.this)
                                .setTitle(page.userNickname)
                                .setMessage(page.userPoints + " " + pts)
                                .setCancelable(true)
                                .create()
                                .show();
                    }
                });
            // The user's own entry takes the place of the list entry at their rank,
            // or is appended when it directly follows the listed entries.
            for (final RankingEntry entry : page.page) {
                // c is incremented before the comparison, so positions are counted from 1.
                if (++c != rank) {
                    items.add(new RankingItem(c, entry.nickname, entry.points, false,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String pts = getResources().getString(R.string.pts);
                                new NaviAlertDialogBuilder(StatsActivity.this)
                                        .setTitle(entry.nickname)
                                        .setMessage(entry.points + " " + pts)
                                        .setCancelable(true)
                                        .create()
                                        .show();
                            }
                        }));
                } else {
                    items.add(highlight);
                    highlight = null;
                }
            }
            if (c + 1 == rank) {
                items.add(highlight);
                highlight = null;
            }

            // The server position is used unless it is -1. Then the inset is rank minus 1 when the
            // user was placed (rank 3 gives 2), or 0 when they were not.
            int inset = page.position;
            if (inset == -1) inset = highlight != null ? 0 : (int) rank - 1;
            final int listInset = inset;

            ListAdapter adapter =
                new ListViewAdapter(StatsActivity.this, R.layout.listview_item_ranking, items) {

                    @NonNull
                    @Override public View getView(int position, View convertView, ViewGroup parent) {
                        // When the loaded rows reach one short of the page size and the last row
                        // is drawn, a larger page is requested. Example: total 100 with 100 rows
                        // asks for 200; total 950 asks for 1000; total 1000 asks for nothing more.
                        int total = page.pageSize;
                        int c = getCount();
                        if (c >= total - 1) {
                            if (total < 1000 && position + 1 == c) {
                                JobRunner jobRunner = getJobExecutor();
                                // pendingRankingRequest lets only one paging request run at a
                                // time. The host's onJobFinished clears it, and onServiceBound
                                // clears it when it cancels the running jobs.
                                if (jobRunner != null && !pendingRankingRequest) {
                                    pendingRankingRequest = true;
                                    pagerAdapter.queueRankingJob(jobRunner, pageIndex,
                                            page.offset, Math.min(total + 100, 1000), position,
                                            rankingKey);
                                }
                            }
                        }
                        return super.getView(position, convertView, parent);
                    }
                };

            // highlight is non-null only when the user's row was not placed in the list.
            return new RankingPageContent(adapter, listInset, highlight);
        }
    }

    /**
     * Builds a stats page as a bold total row followed by each section's header and its entries.
     */
    final class StatsPageFactory implements PageCollection.PageFactory {
        @Override
        public PageContent createPage(int pageIndex, Parcelable p) {
            StatsPage page = (StatsPage) p;

            List<com.welrira.ui.utils.items.ListItem> items = new ArrayList<com.welrira.ui.utils.items.ListItem>();
            boolean facebookSupported = isFacebookSupported();
            final PointsItem totalItem = new PointsItem(
                    getString(R.string.rank_total_score),
                    page.id + " " + getString(R.string.pts));
            // Only the total row is drawn in bold.
            totalItem.type = android.graphics.Typeface.BOLD;
            if (facebookSupported) {
                ShareLinkData summary = page.summary;
            }
            // The total row has no rank or section, and its help list is built from null text.
            items.add(ListViewAdapter.bindClickHandlers(totalItem, buildHelpItems(null), null, null));

            for (PointsSection section : Collections.unmodifiableList(page.entries)) {
                items.add(new HeaderItem(section.title, section.subtitle));
                for (PointsEntry entry : section.entries) {
                    // An unknown icon code gives no kind, so the entry is shown without an icon.
                    IconStoreKind kind = IconStoreKind.fromCode(entry.iconCode);
                    // Calls the superclass's loadIcon directly, so an override in this class or a
                    // subclass is bypassed.
                    Drawable icon = kind != null ? StatsActivity.super.loadIcon(entry.iconId, kind) : null;
                    items.add(ListViewAdapter.bindClickHandlers(new PointsItem(
                        icon,
                        entry.title,
                        entry.subtitle), buildHelpItems(entry.helpText),
                        entry.rank != null && entry.rank <= maxVisibleRank ? entry.rank : null,
                        section.title));
                }
            }

            ListAdapter adapter = createAdapter(items);
            // The page date goes with the adapter into the page content.
            return new StatsPageContent(adapter, page.date);
        }
    }

    /**
     * Returns an empty list for blank help text; otherwise it holds one Help entry that shows the
     * text in a dialog with an OK button.
     */
    private List<PopupMenuItem> buildHelpItems(final String helpText) {
        List<PopupMenuItem> items = new ArrayList<PopupMenuItem>();
        if (FormatUtils.isNotBlank(helpText)) {
            items.add(new PopupMenuItem(getString(R.string.help)) {
                @Override
                public void execute() {
                    new NaviAlertDialogBuilder(StatsActivity.this)
                            .setTitle(R.string.help)
                            .setMessage(helpText)
                            .setPositiveButton(R.string.ok, null)
                            .show();
                }
            });
        }
        return items;
    }
}
