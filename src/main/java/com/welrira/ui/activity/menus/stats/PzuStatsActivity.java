/*
 * Shows a drive-stats screen: a swipeable pager with the trips, stats and card pages, and a row of
 * tab labels above it. Once the context service is bound, loadStats either redraws data it already
 * has or starts one TripleArgRequestJob. jobListener turns that job's result into a PzuStatsData,
 * stores or restores the card image, and calls showStats, which builds one argument bundle and one
 * tab label per tab and selects the remembered page. The loaded data and the selected page are
 * kept across recreation by onSaveInstanceState. onPause drops the pending job reference and
 * detaches jobListener from the runner, and onServiceBound reattaches it.
 */
package com.welrira.ui.activity.menus.stats;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrira.configuration.PromoVariant;
import com.welrira.exceptions.JobException;
import com.welrira.jobs.Job;
import com.welrira.jobs.TripleArgRequestJob;
import com.welrira.legacy.R;
import com.welrira.net.protocol.messages.TripsStatsRequest;
import com.welrira.net.protocol.objects.DriveCardData;
import com.welrira.net.protocol.objects.RevisionDigest;
import com.welrira.services.context.ContextService;
import com.welrira.services.core.PzuDriveImageManager;
import com.welrira.ui.activity.core.CoreActivity;
import com.welrira.ui.activity.dialogs.MessageDialog;
import com.welrira.ui.utils.jobs.JobOutcomeCallback;
import com.welrira.ui.utils.jobs.JobListener;
import com.welrira.ui.utils.jobs.JobRunner;
import com.welrira.view.ProgressButton;
import com.welrira.view.ScreenTitle;

import java.util.ArrayList;
import java.util.List;

public class PzuStatsActivity extends CoreActivity implements MessageDialog.Listener {

    /**
     * Image manager taken from the session settings in onServiceBound. It stores the card image
     * and supplies the cached image and its digest, so loadStats and the result callback both
     * depend on the service having been bound first.
     */
    private PzuDriveImageManager statsService;

    /**
     * Last loaded stats. When this is non-null, no request is needed and the pager can be built
     * from it; it is restored from the saved state bundle.
     */
    private com.welrira.ui.activity.menus.stats.PzuStatsData data;

    ViewPager pager;
    private ScreenTitle screenTitle;
    private ProgressButton progressButton;
    private PromoVariant promoVariant;
    /**
     * The request in flight, or null. loadStats starts a new request only while this is null,
     * which prevents duplicate requests; every completion path and onPause clear it.
     */
    private Job<TripsStatsRequest> job;
    /**
     * Index of the selected page. It is taken from the intent extra, overridden by saved state and
     * updated on each swipe; showStats falls back to 0 when it is past the last tab.
     */
    private int pageIndex;

    /**
     * Holds one label per tab, in the same order as the pager pages, so a label's list index
     * equals its page position.
     */
    private final List<TextView> tabViews = new ArrayList<>();

    /**
     * Marks only the label at the new position as selected and remembers that position so it can
     * be saved.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < PzuStatsActivity.this.tabViews.size(); i++) {
                PzuStatsActivity.this.tabViews.get(i).setSelected(i == position);
            }
            PzuStatsActivity.this.pageIndex = position;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pzu_stats_layout);

        this.pageIndex = this.getIntent().getIntExtra(Extras.PAGE_INDEX, 0);
        // Saved state wins over the intent extra, so a recreated screen returns to the page last
        // shown rather than the initial one.
        if (savedInstanceState != null) {
            this.data = savedInstanceState.getParcelable(SavedState.STATS_AND_RANKINGS_DATA);
            this.pageIndex = savedInstanceState.getInt(SavedState.PAGE_INDEX);
        }

        this.promoVariant = PromoVariant.fromKey(this.getAppVariant());

        this.screenTitle = (ScreenTitle) this.findViewById(R.id.stats_title);
        if (this.getIntent().hasExtra(Extras.TITLE)) {
            this.screenTitle.setCaption(this.getIntent().getStringExtra(Extras.TITLE));
        }
        this.screenTitle.setIconRight(R.drawable.pzu_variant_header_icon);

        this.progressButton = (ProgressButton) this.findViewById(R.id.progress);
        // promoVariant can be null; the default button background and tab text colour are then
        // kept.
        if(promoVariant != null) {
            this.progressButton.setBackgroundResource(promoVariant.otherSettings.buttonBackground);
        }

        this.pager = (ViewPager) this.findViewById(R.id.stats_pager);

        // With restored data the pager is rebuilt at once. Otherwise the screen waits for
        // onServiceBound to start a request.
        if (this.data != null) {
            this.showStats(this.data);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(SavedState.STATS_AND_RANKINGS_DATA, this.data);
        outState.putInt(SavedState.PAGE_INDEX, this.pageIndex);
    }

    /**
     * Passes through the same guards in loadStats as a newly bound service, so it starts a request
     * only while no data is loaded and none is pending.
     */
    public void onRefresh(View view) {
        this.loadStats(this.getJobExecutor());
    }

    @Override
    protected void onPause() {
        // Forgetting the job lets loadStats start a fresh request after the next bind. jobListener
        // is detached here and reattached in onServiceBound.
        this.job = null;

        JobRunner executor = this.getJobExecutor();
        if (executor != null) {
            executor.removeRequester(this.jobListener);
        }

        super.onPause();
    }

    @Override
    protected void onServiceBound(boolean wasBound, final ContextService service) {
        super.onServiceBound(wasBound, service);

        // Reattaches the listener that onPause removed, before any new request is made.
        service.jobRunner.resumeRequest(this.jobListener, true);

        // This must be set before loadStats runs, because loadStats reads the cached image digest
        // from it.
        this.statsService = service.session.settings.pzuDriveImage;

        this.loadStats(this.getJobExecutor());
    }

    /**
     * Provides callbacks only for TripleArgRequestJob; any other job type gets null.
     */
    private final JobListener jobListener = new JobListener() {
        @SuppressWarnings("unchecked")
        @Override
        public <V, T extends Job<V>> JobOutcomeCallback<V, T> getCallback(final T job) {
            if (job instanceof TripleArgRequestJob) {
                return (JobOutcomeCallback<V, T>) new JobCallbackActivity() {
                    @Override
                    public void onComplete(Job finishedJob) {
                        // Completion stops the spinner and clears the job reference; the response
                        // itself is handled in onResult.
                        super.onComplete((TripleArgRequestJob) finishedJob);
                        PzuStatsActivity.this.progressButton.hideProgress();
                        PzuStatsActivity.this.job = null;
                    }

                    @Override
                    public void onResult(Job finishedJob, Object result) {
                        TripsStatsRequest response = (TripsStatsRequest) result;
                        // Clearing the job here lets a later refresh start a new request.
                        PzuStatsActivity.this.job = null;
                        DriveCardData cardPage = response.getCardPage();

                        // Cache a freshly delivered card image, or reuse the cached one when none came back
                        if(cardPage.image != null) {
                            // The delivered image is stored together with its digest, and
                            // loadStats sends that digest with the next request.
                            statsService.storeImage(cardPage.image, cardPage.imageDigest);
                        } else {
                            cardPage.image = statsService.cachedImage.image;
                        }

                        // Wrapping the response in parcelable pages is what allows
                        // onSaveInstanceState to keep it across recreation.
                        data = new PzuStatsData(getAppVariant(), response.getTripsPage(), response.getStatsPage(), response.getHelpPage(), cardPage, response.getColorMappings());
                        showStats(data);
                    }

                    @Override
                    public void onError(Job finishedJob, JobException exception) {
                        // On failure the spinner stops, but the progress button stays visible and
                        // the content stays hidden, because showStats is never reached.
                        super.onError((TripleArgRequestJob) finishedJob, exception);
                        PzuStatsActivity.this.progressButton.hideProgress();

                        PzuStatsActivity.this.job = null;
                    }
                };
            } else {
                return null;
            }
        }

        @Override
        public <V, T extends Job<V>> void onJobStarted(String message, boolean blocking, T job) {

        }
    };

    /**
     * Builds the pager and the tab row from data. Each tab gets its own argument bundle, and
     * StatsPagerAdapter picks the fragment type by position. Example: with the three tabs from
     * PzuStatsData.getTabs and a saved pageIndex of 5, the index is past the end, so tab 0 is
     * selected.
     */
    private void showStats(PzuStatsData data) {
        pager.addOnPageChangeListener(this.pageChangeListener);

        // Bundles are keyed by tab position, and StatsPagerAdapter.getCount returns the number of
        // bundles.
        SparseArray<Bundle> argBundles = new SparseArray<>();
        ArrayList<StatsTab> tabs = data.getTabs();
        for (int i = 0; i < data.getTabs().size(); i++) {
            Bundle args = new Bundle();
            args.putInt("arg.ubi.title", tabs.get(i).titleResId);
            args.putParcelable("arg.ubi.page", tabs.get(i).page);
            args.putParcelableArrayList("arg.ubi.color.mapping", data.colorMappings);
            args.putBoolean("arg.ubi.distance.label", tabs.get(i).distanceLabel);
            args.putString("arg.variant", data.variant);
            // The help page entry is added only when a help page was delivered, so fragments must
            // treat it as optional.
            if (data.helpPage != null) {
                args.putParcelable("arg.ubi.help.page", data.helpPage);
            }
            argBundles.put(i, args);
        }
        pager.setAdapter(new StatsPagerAdapter(data, getSupportFragmentManager(), argBundles));

        // Cleared before refilling so that list indices keep matching pager positions.
        this.tabViews.clear();

        LinearLayout tabsContainer = (LinearLayout) findViewById(R.id.tabs_container);
        // The weight sum equals the tab count and each label gets weight 1, so the labels share
        // the row width evenly.
        tabsContainer.setWeightSum(data.getTabs().size());

        for (StatsTab tab : data.getTabs()) {
            PromoVariant promoVariant = this.promoVariant;
            LayoutInflater inflater = this.getLayoutInflater();
            View v = inflater.inflate(R.layout.stats_tab_text_view, null);
            v.setBackground(ContextCompat.getDrawable(this, R.drawable.pzu_stats_tab_selector));
            TextView textView = (TextView) v.findViewById(R.id.tab_text_view);
            textView.setText(tab.titleResId);
            if (promoVariant != null) {
                textView.setTextColor(ContextCompat.getColor(this, promoVariant.otherSettings.selectorColor));
            }

            // The index is read before the label is added, so it is this label's position both in
            // tabViews and in the pager.
            final int index = this.tabViews.size();
            this.tabViews.add(textView);
            textView.setOnClickListener(new TabClickListener(this, index));
            // Every label starts unselected; after the loop one label is selected explicitly.
            textView.setSelected(false);

            tabsContainer.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }

        // An index at or past the tab count falls back to the first tab. Example: with 3 tabs, a
        // pageIndex of 3 becomes 0.
        int selectedTab = this.pageIndex < this.tabViews.size()? this.pageIndex : 0;
        this.tabViews.get(selectedTab).setSelected(true);
        pager.setCurrentItem(selectedTab);
        // Reverses what loadStats did: the content is shown and the progress button is removed.
        this.setContentVisible(true);
        this.progressButton.hideProgress();
        this.progressButton.setVisibility(View.GONE);

    }

    /**
     * Handles three cases. Data is loaded but the pager has no adapter: the data is redrawn. There
     * is no data, a runner exists and no request is pending: a request is started. In every other
     * case, such as a pending request or an already filled pager, nothing happens.
     */
    private void loadStats(JobRunner executor) {
        if (data != null && pager.getAdapter() == null) {
            showStats(data);
        } else if (data == null && executor != null && this.job == null) {
            this.setContentVisible(false);
            this.progressButton.setVisibility(View.VISIBLE);
            this.progressButton.showProgress();

            // The card width in pixels and the digest of the cached card image go with the
            // request. When the response carries no image, onResult falls back to the cached one.
            int cardWidth = getResources().getDimensionPixelSize(R.dimen.pzu_card_barcode_width);
            RevisionDigest digest = statsService.cachedImage.digest;
            this.job = new TripleArgRequestJob(this.getAppVariant(),
                    digest, cardWidth);

            executor.execute(job, this.jobListener);
        }
    }

    @Override
    public void onDismiss() {

    }

    /**
     * Shows or hides the tab row and the pager together.
     */
    private void setContentVisible(boolean visible) {
        this.findViewById(R.id.tabs_container).setVisibility(visible? View.VISIBLE : View.GONE);
        this.findViewById(R.id.stats_pager).setVisibility(visible? View.VISIBLE: View.GONE);
    }

    /**
     * Bundle keys shared by onSaveInstanceState and onCreate; both must use the same key for state
     * to be restored.
     */
    static class SavedState {
        private SavedState() {
        }

        static final String STATS_AND_RANKINGS_DATA = "state.stats_and_rankings_data";
        static final String PAGE_INDEX = "state.page_index";
    }

    /**
     * Intent extra keys that let a caller choose the starting page and override the screen title.
     */
    static class Extras {
        private Extras() {
        }

        static final String PAGE_INDEX = "extra.page_index";

        static final String TITLE = "extra.title";
    }
}
