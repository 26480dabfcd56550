/*
 * One marketing page that shows a title, a description and an image. newInstance stores them in
 * the fragment arguments, onCreate copies them into fields, and onCreateView binds them to the
 * inflated views, so newInstance must be used for the arguments to exist. Keeping the values in
 * arguments lets the fragment manager re-create the page with the same content.
 */
package com.welrira.ui.activity.marketing;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrira.legacy.R;

public final class MarketingFragment extends Fragment {
    private String title;
    private String description;
    private int imageRes;

    private TextView titleView;
    private TextView descriptionView;
    private ImageView imageView;

    /**
     * The image is passed as a drawable resource id, not a bitmap, so the Bundle stays small.
     */
    public static MarketingFragment newInstance(String title, String desc, int img) {
        MarketingFragment f = new MarketingFragment();

        Bundle args = new Bundle();
        args.putString("extra.title", title);
        args.putString("extra.desc", desc);
        args.putInt("extra.back", img);
        f.setArguments(args);

        return f;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null only when the fragment was built through newInstance.
        Bundle args = getArguments();
        this.title = args.getString("extra.title");
        this.description = args.getString("extra.desc");
        this.imageRes = args.getInt("extra.back");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the pager attaches the returned view itself.
        View v = inflater.inflate(R.layout.marketing_fragment, container, false);

        titleView = (TextView) v.findViewById(com.welrira.legacy.R.id.title);
        descriptionView = (TextView) v.findViewById(R.id.desc);
        imageView = (ImageView) v.findViewById(R.id.back);

        // The background-only page passes null texts, and TextView shows null as empty text.
        titleView.setText(title);
        descriptionView.setText(description);
        imageView.setImageResource(imageRes);

        return v;
    }
}
