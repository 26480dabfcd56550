package com.welrira.ui.activity.menus.settings;

import android.view.View;

import com.carrotsearch.naviexpert.cityhints.Hints;
import com.carrotsearch.naviexpert.cityhints.IHint;
import com.carrotsearch.naviexpert.cityhints.generators.HintGenerator;
import com.welrira.services.core.LocaleHelper;
import com.welrira.view.NaviAlertDialogBuilder;

/**
 * "HintsSearch" row of the debug menu: each hint word and each search example is searched in the
 * hints as the search field does, and a dialog lists the hints found for each.
 */
final class HintsSearchListener implements View.OnClickListener {
    private final SettingsDebugActivity activity;
    private final String[] hintWords;
    private final String[] examples;

    HintsSearchListener(SettingsDebugActivity activity, String[] hintWords, String[] examples) {
        this.activity = activity;
        this.hintWords = hintWords;
        this.examples = examples;
    }

    @Override
    public final void onClick(View v) {
        Hints hints = activity.getContextService().session.sessionSync.hints;
        HintGenerator generator = new LocaleHelper(activity.getResources()).getHintGenerator();
        String[] rows = new String[hintWords.length + examples.length];
        for (int i = 0; i < rows.length; i++) {
            String query = i < hintWords.length ? hintWords[i] : examples[i - hintWords.length];
            StringBuilder row = new StringBuilder(query).append(":");
            for (IHint hint : hints.getHints(query.toLowerCase(), true, false, generator)) {
                row.append(" ").append(hint.getName()).append(";");
            }
            rows[i] = row.toString();
        }
        new NaviAlertDialogBuilder(activity).setTitle("HintsSearch").setItems(rows, null).show();
    }
}
