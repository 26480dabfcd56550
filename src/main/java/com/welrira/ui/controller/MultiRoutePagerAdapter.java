/*
 * Pages the planner's route settings: the first page holds one alternative-route choice and, in
 * planner mode 1, a second page holds the opposite choice. Swiping to a page applies that page's
 * settings to the planner. updatePlanner moves the pager to the page matching the planner's
 * current choice without applying anything back.
 */
package com.welrira.ui.controller;

import android.support.v4.app.FragmentManager;

import com.welrira.model.planner.PlannerModel;
import com.welrira.ui.activity.menus.fragments.PlannerSettingsFragment;
import com.welrira.ui.workflow.util.MultiRouteSettings;
import com.welrira.view.DynamicViewPager;

public final class MultiRoutePagerAdapter extends AbstractPagerController {

    private PlannerModel planner;
    /**
     * Alternative-route choice of the first page, taken from the planner on the first loadItems
     * and kept afterwards; it must be set before either settings getter runs, since the second one
     * negates it.
     */
    private Boolean firstRouteAlternative = null;
    /**
     * Set just before a programmatic page change so onPageChanged skips applying settings; the
     * next page change clears it.
     */
    private boolean ignoreSelection = false;

    public MultiRoutePagerAdapter(FragmentManager fragmentManager, DynamicViewPager pager) {
        super(fragmentManager, pager);

    }

    public void updatePlanner(PlannerModel planner) {
        this.planner = planner;
        super.refresh();

        // Example: if the first page was built with false and the planner now says true, the pager
        // moves to page 1.
        if (this.firstRouteAlternative == this.planner.settings.routeOptions.alternativeRoute) {
            if (pager.getCurrentItem() != 0) {
                selectPage(0);
            }
        }
        else if (this.firstRouteAlternative != this.planner.settings.routeOptions.alternativeRoute) {
            if (pager.getCurrentItem() != 1) {
                selectPage(1);
            }
        }
    }

    private MultiRouteSettings getFirstRouteSettings() {
        return MultiRouteSettings.create(this.planner.settings, this.firstRouteAlternative);
    }

    private MultiRouteSettings getSecondRouteSettings() {
        return MultiRouteSettings.create(this.planner.settings, !this.firstRouteAlternative);
    }

    @Override
    protected void loadItems() {
        if (this.firstRouteAlternative == null) {
            this.firstRouteAlternative = this.planner.settings.routeOptions.alternativeRoute;
        }
        addItem(PlannerSettingsFragment.newInstance(getFirstRouteSettings(), this.planner.tripPlan));
        if (planner.getMode() == 1) {
            addItem(PlannerSettingsFragment.newInstance(getSecondRouteSettings(), this.planner.tripPlan));
        }
    }

    @Override
    protected void onPageChanged(int position) {
        if (!ignoreSelection) {
            switch (position) {
                case 0: planner.applyRouteSettings(getFirstRouteSettings());  break;
                case 1: planner.applyRouteSettings(getSecondRouteSettings()); break;
            }
        }
        ignoreSelection = false;
    }

    private void selectPage(int i) {
        ignoreSelection = true;
        pager.setCurrentItem(i);
    }
}
