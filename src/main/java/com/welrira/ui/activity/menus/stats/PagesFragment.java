package com.welrira.ui.activity.menus.stats;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.Identifier;
import com.welrira.net.protocol.objects.IdentifierList;
import com.welrira.ui.utils.items.ListItem;
import com.welrira.utils.DataChunkParcelable;
import com.welrira.view.ListViewAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A stats tab: a choice of the tab's pages (one per identifier, shown when there are several) and
 * the list of the chosen page, with the date of a stats page or the user's own ranking entry below
 * a ranking list. The pager hands it the page contents whenever they change.
 */
abstract class PagesFragment extends Fragment {
    private IdentifierList identifiers;
    private List<PageContent> pages = Collections.emptyList();
    private int selected;
    private ListView listView;
    private TextView footerText;
    private LinearLayout footer;
    View content;

    static Bundle createArguments(IdentifierList identifiers) {
        Bundle args = new Bundle();
        args.putParcelable("arg.identifiers", DataChunkParcelable.fromBuilder(identifiers));
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        identifiers = IdentifierList.fromHolder(DataChunkParcelable.fromBundle(getArguments(), "arg.identifiers"));
        if (savedInstanceState != null) {
            selected = savedInstanceState.getInt("state.selected");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        if (identifiers.size() > 1) {
            List<String> names = new ArrayList<String>();
            for (Identifier identifier : identifiers) {
                names.add(identifier.name);
            }
            Spinner spinner = new Spinner(getActivity());
            spinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, names));
            spinner.setSelection(selected);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    selected = position;
                    showPage();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            layout.addView(spinner);
        }
        LinearLayout pageLayout = new LinearLayout(getActivity());
        pageLayout.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(getActivity());
        // A row's own action (a points entry's details, a help popup) runs on its tap.
        listView.setOnItemClickListener((parent, view, position, id) -> ((ListItem) parent.getItemAtPosition(position)).performClick(view));
        pageLayout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        footer = new LinearLayout(getActivity());
        footerText = new TextView(getActivity());
        footer.addView(footerText);
        pageLayout.addView(footer);
        layout.addView(pageLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        content = pageLayout;
        showPage();
        return layout;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("state.selected", selected);
    }

    final void setPages(List<PageContent> pages) {
        this.pages = pages;
        showPage();
    }

    private void showPage() {
        if (listView == null) {
            return;
        }
        PageContent page = selected < pages.size() ? pages.get(selected) : null;
        listView.setAdapter(page != null ? page.adapter : null);
        footer.removeAllViews();
        footer.addView(footerText);
        footerText.setText(null);
        if (page instanceof RankingPageContent) {
            RankingPageContent ranking = (RankingPageContent) page;
            listView.setSelection(ranking.listInset);
            if (ranking.highlight != null) {
                List<ListItem> own = new ArrayList<ListItem>();
                own.add(ranking.highlight);
                footer.addView(new ListViewAdapter(getActivity(), R.layout.listview_item_ranking, own).getView(0, null, footer));
            }
        } else if (page instanceof StatsPageContent && ((StatsPageContent) page).date != null) {
            footerText.setText(DateFormat.getDateFormat(getActivity()).format(((StatsPageContent) page).date));
        }
    }
}
