package com.welrira.ui.activity.menus.stats;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The card tab of the partner programme: the image of the user's card.
 */
public final class CardFragment extends AbstractStatsFragment {
    private PzuDriveCardPageParcelable cardPage;

    /**
     * args should hold "arg.variant" for the base class and "arg.ubi.page".
     */
    public static CardFragment newInstance(Bundle args) {
        CardFragment fragment = new CardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.cardPage = this.getArguments().getParcelable("arg.ubi.page");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ImageView image = new ImageView(getActivity());
        if (cardPage != null && cardPage.image != null) {
            image.setImageBitmap(BitmapFactory.decodeByteArray(cardPage.image, 0, cardPage.image.length));
        }
        return image;
    }
}
