package com.welrira.ui.activity.menus.stats;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welrira.utils.FormatUtils;

/**
 * The stats tab of the partner programme: the page's two values, then each graph with its name, a
 * bar of its normalised value and its description (or the message given when it has no value).
 * The help page, when there is one, opens from the graphs' title.
 */
public final class StatsFragment extends AbstractStatsFragment {
    private PzuUbiStatsPageParcelable statsPage;
    private PzuUBIHelpPageParcelable helpPage;

    /**
     * args should hold "arg.variant" for the base class and "arg.ubi.page"; "arg.ubi.help.page"
     * is optional.
     */
    public static StatsFragment newInstance(Bundle args) {
        StatsFragment fragment = new StatsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.statsPage = this.getArguments().getParcelable("arg.ubi.page");
        this.helpPage = this.getArguments().getParcelable("arg.ubi.help.page");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        if (statsPage != null) {
            addText(layout, statsPage.firstValue != null ? statsPage.firstValue.toString() : null);
            addText(layout, statsPage.secondValue != null ? statsPage.secondValue.toString() : null);
            StatsGraphsParcelable graphs = statsPage.graphs;
            if (graphs != null) {
                for (int i = 0; i < graphs.getSize(); i++) {
                    StatsGraphDataParcelable graph = graphs.getItem(i);
                    TextView name = addText(layout, graph.name);
                    if (helpPage != null) {
                        name.setOnClickListener(createUbiClickListener(helpPage.headline, helpPage.link));
                    }
                    ProgressBar bar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
                    bar.setMax(100);
                    bar.setProgress(Math.round(graph.normalizedValue * 100));
                    layout.addView(bar);
                    addText(layout, FormatUtils.isNotBlank(graph.description) ? graph.description : graph.noValueMessage);
                }
            }
        }
        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.addView(layout);
        return scrollView;
    }

    private TextView addText(LinearLayout layout, String text) {
        TextView view = new TextView(getActivity());
        view.setText(text);
        layout.addView(view);
        return view;
    }
}
