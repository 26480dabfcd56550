package com.welrira.ui.activity.menus.stats;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.AccessToken;
import com.welrira.net.protocol.objects.IdentifierList;
import com.welrira.ui.activity.menus.settings.FacebookSessionTracker;

/**
 * The Facebook friends' ranking tab; its rankings are shown only while the user is logged in to
 * Facebook.
 */
public final class RankingFragment extends PagesFragment {
    private AccessToken token;

    static RankingFragment newInstance(IdentifierList identifiers) {
        RankingFragment fragment = new RankingFragment();
        fragment.setArguments(createArguments(identifiers));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        applyToken(token);
        return view;
    }

    final void applyToken(AccessToken token) {
        this.token = token;
        if (content != null) {
            content.setVisibility(FacebookSessionTracker.isTokenValid(token) ? View.VISIBLE : View.GONE);
        }
    }
}
