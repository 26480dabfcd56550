/*
 * Fragment that shows regulations given as JSON text in an expandable view, building its adapter
 * from that text once the layout is inflated.
 */
package com.welrira.ui.activity.core;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welrira.legacy.R;
import com.welrira.view.RegulationsAdapterProvider;
import com.welrira.view.RegulationsView;

public final class RegulationsJsonFragment extends Fragment {

    public static RegulationsJsonFragment newInstance(String regulations) {
        RegulationsJsonFragment fragment = new RegulationsJsonFragment();
        Bundle bundle = new Bundle();
        // Kept in the arguments so the text survives the system recreating the fragment;
        // onViewCreated reads it back under the same key.
        bundle.putString("extra.regulations", regulations);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.regulations_json_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        RegulationsView rv = view.findViewById(R.id.regulations_expandable_view);
        Bundle args = getArguments();
        // Without arguments the view gets no adapter; if the key is absent, a null string is still
        // passed to fromJson.
        if (args != null) {
            String regulations = args.getString("extra.regulations");
            rv.setAdapter(RegulationsAdapterProvider.fromJson(getContext(), regulations));
        }
    }
}
