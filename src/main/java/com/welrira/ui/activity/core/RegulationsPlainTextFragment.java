/*
 * Fragment that shows regulations as plain text: the string given to newInstance is kept in the
 * arguments, copied to a field in onCreate and put into a text view in onViewCreated.
 */
package com.welrira.ui.activity.core;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrira.legacy.R;

public final class RegulationsPlainTextFragment extends Fragment {

    /**
     * Null when the fragment has no arguments or the key is missing, which leaves the text view
     * empty.
     */
    private String regulationsText;

    public static RegulationsPlainTextFragment newInstance(String regulations) {
        RegulationsPlainTextFragment fragment = new RegulationsPlainTextFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra.regulations", regulations);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so the field is set by the time onViewCreated uses
        // it.
        if (getArguments() != null) {
            regulationsText = getArguments().getString("extra.regulations");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.regulations_plain_text_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        TextView tv = view.findViewById(R.id.regulations_info_text);
        tv.setText(regulationsText);
    }
}
