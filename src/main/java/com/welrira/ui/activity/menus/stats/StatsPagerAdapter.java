/*
 * Feeds a ViewPager in one of two modes. In host mode, built from StatsAndRankingsData and a
 * StatsPagerHost, it keeps page collections for stats, region rankings and friend rankings and
 * queues ranking requests. As a JobListener it stores each finished job's result in the matching
 * collection and pushes the updated pages into the attached fragments. In bundle mode it only
 * creates one fragment per argument bundle. Only the host-mode constructor sets host and the
 * collections, so the job, refresh and queue methods belong to that mode.
 */
package com.welrira.ui.activity.menus.stats;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.facebook.AccessToken;
import com.welrira.exceptions.JobException;
import com.welrira.jobs.CountedRequestJob;
import com.welrira.jobs.Job;
import com.welrira.jobs.RangeRequestJob;
import com.welrira.logging.DebugLog;
import com.welrira.net.protocol.messages.RankingRequest;
import com.welrira.net.protocol.messages.UserProfileResponse;
import com.welrira.net.protocol.objects.IdentifierList;
import com.welrira.ui.activity.core.ContextJobCallback;
import com.welrira.ui.utils.jobs.JobOutcomeCallback;
import com.welrira.ui.utils.jobs.JobListener;
import com.welrira.ui.utils.jobs.JobRunner;
import com.welrira.utils.FormatUtils;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Pager over the stats page, the region ranking page and, when the host has rankings, the friends
 * ranking page. It also turns finished jobs into pages of the matching collection.
 * Built with argument bundles (the partner programme screen), it instead holds one fragment per
 * argument bundle.
 */
public final class StatsPagerAdapter extends FragmentPagerAdapter implements JobListener {
    /**
     * Null in bundle mode.
     */
    final StatsPagerHost host;
    /**
     * Filled by job results and read by getItem and refreshFragments.
     */
    PageCollection<StatsPage, StatsPageData> statsPages;
    PageCollection<RankingPage, RankingPageData> regionRankings;
    PageCollection<RankingPage, RankingPageData> friendRankings;
    private final FragmentManager fragmentManager;
    /**
     * Argument bundles keyed by position; a non-null value switches getItem and getCount to bundle
     * mode.
     */
    final SparseArray bundles;
    final PzuStatsData data;

    public final <V, T extends Job<V>> void onJobStarted(String message, boolean blocking, T job) {
    }

    /**
     * CountedRequestJob results become stats pages and RangeRequestJob results become ranking
     * pages; any other job gets no callback.
     */
    public final <V, T extends Job<V>> JobOutcomeCallback<V, T> getCallback(T job) {
        if (job instanceof CountedRequestJob) {
            ContextJobCallback jobCallback = new ContextJobCallback(this.host.getContext()) {
                public final void onResult(Job job, Object result) {
                    CountedRequestJob countedRequest = (CountedRequestJob)job;
                    UserProfileResponse profile = (UserProfileResponse)result;
                    if(StatsPagerAdapter.this.statsPages != null) {
                        // Stores the profile as a stats page under the job's count, then pushes
                        // the pages to the fragments.
                        StatsPagerAdapter.this.statsPages.putPage(countedRequest.count, new StatsPage(profile), StatsPagerAdapter.this.host.getStatsPeriod());
                        StatsPagerAdapter.this.refreshFragments();
                    }

                }
            };
            return (JobOutcomeCallback)jobCallback;
        } else {
            if (job instanceof RangeRequestJob) {
                ContextJobCallback jobCallback = new ContextJobCallback(this.host.getContext()) {
                    public final void onComplete(Job job) {
                        RangeRequestJob rangeRequest = (RangeRequestJob)job;
                        // Each range-request outcome tells the host that a job finished before the
                        // base handling runs.
                        StatsPagerAdapter.this.host.onJobFinished();
                        super.onComplete(rangeRequest);
                    }

                    public final void onError(Job job, JobException e) {
                        RangeRequestJob rangeRequest = (RangeRequestJob)job;
                        StatsPagerAdapter.this.host.onJobFinished();
                        super.onError(rangeRequest, e);
                    }

                    public final void onResult(Job job, Object result) {
                        RangeRequestJob rangeRequest = (RangeRequestJob)job;
                        RankingRequest rankingRequest = (RankingRequest)result;
                        StatsPagerAdapter.this.host.onJobFinished();
                        String nickname = rangeRequest.label;
                        // A nickname marks a friends ranking request
                        PageCollection rankings;
                        if(FormatUtils.isNotBlank(nickname)) {
                            rankings = StatsPagerAdapter.this.friendRankings;
                        } else {
                            rankings = StatsPagerAdapter.this.regionRankings;
                        }

                        // A result for a collection that was never created is dropped.
                        if(rankings != null) {
                            // Stored under the job's total; the page records the job's start, end
                            // and step as offset, page size and position.
                            rankings.putPage(rangeRequest.total, new RankingPage(rangeRequest.start, rangeRequest.end, rankingRequest, rangeRequest.step), StatsPagerAdapter.this.host.getRankingPage(nickname));
                            StatsPagerAdapter.this.refreshFragments();
                        }

                    }
                };
                return (JobOutcomeCallback)jobCallback;
            } else {
                return null;
            }
        }
    }

    public StatsPagerAdapter(FragmentManager manager, StatsPagerHost host, StatsAndRankingsData data) {
        super(manager);
        this.host = host;
        this.statsPages = PageCollection.create(data.statsSpec);
        this.regionRankings = PageCollection.create(data.regionRankingSpec);
        this.friendRankings = PageCollection.create(data.friendRankingSpec);
        this.fragmentManager = manager;
        this.bundles = null;
        this.data = null;
    }

    /**
     * Bundle mode: host and the page collections stay null.
     */
    StatsPagerAdapter(PzuStatsData data, FragmentManager fm, SparseArray getArgBundles) {
        super(fm);
        this.data = data;
        this.bundles = getArgBundles;
        this.host = null;
        this.fragmentManager = fm;
    }

    /**
     * Bundle mode: position 0 gives routes, 1 gives stats and every later position a card
     * fragment. Host mode: 0 gives stats, 1 region ranking and 2 friend ranking; any other
     * position throws.
     */
    public final Fragment getItem(int position) {
        if (this.bundles != null) {
            switch (position) {
                case 0:
                    return RoutesFragment.newInstance((Bundle)this.bundles.get(position));
                case 1:
                    return StatsFragment.newInstance((Bundle)this.bundles.get(position));
                default:
                    return CardFragment.newInstance((Bundle)this.bundles.get(position));
            }
        }
        switch(position) {
        case 0:
            // Each fragment receives a read-only view of the collection's current pages, and
            // refreshFragments sends new views as results arrive.
            StatsPageFragment page = StatsPageFragment.newInstance(this.statsPages.spec.identifiers, this.host.getNickname());
            page.setPages(Collections.unmodifiableList(this.statsPages.pages));
            return page;
        case 1:
            RankingPageFragment ranking = RankingPageFragment.newInstance(this.regionRankings.spec.identifiers);
            ranking.setPages(Collections.unmodifiableList(this.regionRankings.pages));
            return ranking;
        case 2:
            RankingFragment friends = RankingFragment.newInstance(this.friendRankings.spec.identifiers);
            // The friend ranking fragment is also given the current Facebook access token.
            friends.applyToken(AccessToken.getCurrentAccessToken());
            friends.setPages(Collections.unmodifiableList(this.friendRankings.pages));
            return friends;
        default:
            throw new IllegalArgumentException();
        }
    }

    /**
     * In host mode the friend ranking page exists only when the host has rankings, giving 3 pages
     * instead of 2.
     */
    public final int getCount() {
        if (this.bundles != null) {
            return this.bundles.size();
        }
        return this.host.hasRankings()?3:2;
    }

    /**
     * Pushes the current pages into each attached fragment of a known type, but only once the
     * stats and region collections exist.
     */
    protected final void refreshFragments() {
        DebugLog.trace();
        List fragments = this.fragmentManager.getFragments();
        if(fragments != null && this.isLoaded()) {
            Iterator iterator = fragments.iterator();

            while(iterator.hasNext()) {
                Fragment fragment = (Fragment)iterator.next();
                if(fragment instanceof StatsPageFragment) {
                    ((StatsPageFragment)fragment).setPages(Collections.unmodifiableList(this.statsPages.pages));
                } else if(fragment instanceof RankingPageFragment) {
                    ((RankingPageFragment)fragment).setPages(Collections.unmodifiableList(this.regionRankings.pages));
                } else if(fragment instanceof RankingFragment) {
                    ((RankingFragment)fragment).setPages(Collections.unmodifiableList(this.friendRankings.pages));
                }
            }
        }

        // The host is notified even when no pages were pushed.
        this.host.onPagesLoaded();
    }

    /**
     * Refreshes each collection from the host's factories; friend rankings are refreshed only when
     * the host has rankings. Null data returns false and changes nothing.
     */
    protected final boolean loadData(StatsAndRankingsData data, String nickname) {
        if(data != null) {
            this.statsPages.refresh(this.host.getStatsPeriod());
            this.regionRankings.refresh(this.host.getRankingPage(null));
            if(this.host.hasRankings()) {
                this.refreshFriendRankings(nickname);
            }

            this.refreshFragments();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Skipped when the collection is missing or the nickname is blank.
     */
    final void refreshFriendRankings(String nickname) {
        if(this.friendRankings != null && FormatUtils.isNotBlank(nickname)) {
            this.friendRankings.refresh(this.host.getRankingPage(nickname));
        }

    }

    /**
     * True once the stats and region collections exist; friend rankings are not required.
     */
    protected final boolean isLoaded() {
        return this.statsPages != null && this.regionRankings != null;
    }

    /**
     * Queues only friend rankings, with the nickname as the source, so the results are stored in
     * friendRankings.
     */
    final void queueRankingJobs(JobRunner executor, String nickname) {
        this.queueMissingRankings(executor, nickname, this.friendRankings);
    }

    // Requests every ranking page that has not been loaded yet
    final void queueMissingRankings(JobRunner jobExecutor, String source, PageCollection<RankingPage, RankingPageData> pageCollection) {
        // Slot i of the collection maps to identifier i, and a missing slot is requested by that
        // identifier's numeric id. Example: with three identifiers and only slot 1 loaded, jobs
        // are queued for slots 0 and 2.
        IdentifierList track = pageCollection.spec.identifiers;

        for(int i = 0; i < track.size(); ++i) {
            if(!pageCollection.hasPage(i)) {
                this.queueRankingJob(jobExecutor, i, track.elements[i].numericId, 100, -1, source);
            }
        }

    }

    /**
     * The source string becomes the job's label, which getCallback uses to choose between
     * friend and region rankings.
     */
    final void queueRankingJob(JobRunner jobExecutor, int index, int rankingId, int count, int step, String source) {
        // The job carries the host's ranking key and runs with the host's listener, not directly
        // with this adapter.
        RangeRequestJob request = new RangeRequestJob(index, rankingId, count, step, source, this.host.getRankingKey());
        jobExecutor.execute(request, this.host.getJobListener());
    }

    /**
     * What host mode needs from its screen: page factories, the nickname, whether friend rankings
     * exist, the ranking key, a context for job callbacks, the job listener, and notices when
     * pages load or a job finishes.
     */
    interface StatsPagerHost {
        StatsActivity.StatsPageFactory getStatsPeriod();

        StatsActivity.RankingPageFactory getRankingPage(String nickname);

        String getNickname();

        boolean hasRankings();

        String getRankingKey();

        Context getContext();

        RankingFragment getFriendsList();

        void onPagesLoaded();

        void onJobFinished();

        JobListener getJobListener();
    }
}
