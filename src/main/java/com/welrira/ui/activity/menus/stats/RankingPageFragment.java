package com.welrira.ui.activity.menus.stats;

import com.welrira.net.protocol.objects.IdentifierList;

/**
 * The ranking tab: the rankings of the user's regions.
 */
public final class RankingPageFragment extends PagesFragment {

    static RankingPageFragment newInstance(IdentifierList identifiers) {
        RankingPageFragment fragment = new RankingPageFragment();
        fragment.setArguments(createArguments(identifiers));
        return fragment;
    }
}
