package com.welrira.ui.activity.menus.stats;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrira.net.protocol.objects.IdentifierList;

/**
 * The points tab: the user's stats pages, under the user's nickname when there is one.
 */
public final class StatsPageFragment extends PagesFragment {

    static StatsPageFragment newInstance(IdentifierList identifiers, String nickname) {
        Bundle args = createArguments(identifiers);
        args.putString("arg.nickname", nickname);
        StatsPageFragment fragment = new StatsPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = (LinearLayout) super.onCreateView(inflater, container, savedInstanceState);
        String nickname = getArguments().getString("arg.nickname");
        if (nickname != null) {
            TextView nicknameView = new TextView(getActivity());
            nicknameView.setText(nickname);
            layout.addView(nicknameView, 0);
        }
        return layout;
    }
}
