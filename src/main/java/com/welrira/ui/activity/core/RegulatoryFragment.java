/*
 * Renders one step of the regulatory flow: a message text, an optional privacy line, a next button
 * and a cancel button. newInstance packs the mode name and the two ClickableMessages into the
 * argument bundle, and onCreate reads them back, so they survive recreation. onCreateView sets
 * labels, visibility, margins and click handlers per mode, then setMessageText formats both text
 * views for that mode. Click listeners receive the fragment itself, and onAttach stores the host's
 * two listener interfaces.
 */
package com.welrira.ui.activity.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.ui.activity.dialogs.DialogViews;
import com.welrira.utils.FormatUtils;
import com.welrira.view.ProgressButton;

/**
 * Three layouts selected by Mode: MESSAGE, QUESTION and PROGRESS. The host context must implement
 * both RegulatoryButtonListener and ShowEulaListener, or onAttach throws ClassCastException.
 */
public final class RegulatoryFragment extends Fragment {

    /**
     * Either message may be null; the PROGRESS step passes both as null. The mode is stored by
     * name and resolved with Mode.fromName.
     */
    public static RegulatoryFragment newInstance(ClickableMessage text, ClickableMessage privacyPolicy, Mode mode) {
        final Bundle bundle = new Bundle();
        bundle.putParcelable("extra.param1", text);
        bundle.putParcelable("extra.param2", privacyPolicy);
        bundle.putString("extra.mode", mode.name());
        final RegulatoryFragment regulatoryFragment = new RegulatoryFragment();
        regulatoryFragment.setArguments(bundle);
        return regulatoryFragment;
    }

    private ClickableMessage message;
    private ClickableMessage privacyMessage;
    /**
     * Null if the arguments carried no known mode name.
     */
    Mode mode;
    /**
     * RegulatoryActivity shows and hides progress on this button directly; it exists only after
     * onCreateView has run.
     */
    ProgressButton nextButton;
    RegulatoryHelper.RegulatoryButtonListener listener;
    RegulatoryHelper.ShowEulaListener secondListener;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        if (arguments != null) {
            // Arguments are the only source of state, so a recreated fragment gets the same mode
            // and messages back.
            this.mode = Mode.fromName(arguments.getString("extra.mode"));
            this.message = arguments.getParcelable("extra.param1");
            this.privacyMessage = arguments.getParcelable("extra.param2");
        }
    }

    @Override
    @Nullable
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.regulatory_fragment, null);
        ClickableMessage message = this.message;
        View.OnClickListener nextClickListener = null;
        nextButton = (ProgressButton) view.findViewById(R.id.nextButton);
        ProgressButton cancelButton = (ProgressButton) view.findViewById(R.id.abort_button);
        // Progress starts hidden; only the PROGRESS branch turns it on again.
        nextButton.hideProgress();
        switch (mode) {
        // MESSAGE reads message.link directly, so this mode needs a non-null message. With a
        // non-blank link the button reads "continue" and is POSITIVE; otherwise it is hidden and
        // stays NEUTRAL.
        case MESSAGE:
            setButtonMargins(nextButton, false);
            RegulatoryHelper.Button buttonType = RegulatoryHelper.Button.NEUTRAL;
            if (FormatUtils.isNotBlank(message.link)) {
                nextButton.setText(R.string.do_continue);
                buttonType = RegulatoryHelper.Button.POSITIVE;
            } else {
                nextButton.setVisibility(View.GONE);
            }
            nextClickListener = new MessageButtonClickListener(this, buttonType);
            if (cancelButton != null) {
                cancelButton.setText(R.string.back);
            }
            break;
        case QUESTION:
            setButtonMargins(nextButton, false);
            nextButton.setText(R.string.regulations_ack);
            nextClickListener = new AcceptClickListener(this);
            break;
        // nextClickListener stays null here, so the spinning next button gets no click handler and
        // the cancel button is hidden.
        case PROGRESS:
            setButtonMargins(nextButton, true);
            nextButton.showProgress();
            if (cancelButton != null) {
                cancelButton.setVisibility(View.GONE);
            }
            break;
        }
        if (cancelButton != null) {
            // The cancel handler is attached in every mode, including PROGRESS where the button is
            // hidden.
            cancelButton.setOnClickListener(new RegulatoryButtonListener(this));
        }
        nextButton.setOnClickListener(nextClickListener);
        setMessageText((TextView) view.findViewById(R.id.message), message, new MessageLinkClickListener(this));
        // The privacy text view may be missing from the layout; setMessageText returns early on a
        // null view.
        setMessageText((TextView) view.findViewById(R.id.privacyPolicy), this.privacyMessage, new PrivacyPolicyClickListener(this));
        return view;
    }

    private void setMessageText(TextView textView, ClickableMessage message, View.OnClickListener listener) {
        if (textView == null) return;
        // A null message counts as empty text and empty link.
        final String mainText = message == null ? "" : message.text;
        final String link = message == null ? "" : message.link;
        switch (mode) {
        // Text and link are shown as plain text with a blank line between them. For example, text
        // "Terms" and link "Open" become "Terms\n\nOpen". No click listener is set in this mode.
        case MESSAGE:
            StringBuilder concatenatedText = new StringBuilder();
            concatenatedText.append(mainText);
            if (FormatUtils.isNotBlank(link)) {
                concatenatedText.append("\n\n");
                concatenatedText.append(link);
            }
            textView.setText(concatenatedText.toString());
            break;
        case QUESTION:
            // The mask keeps only the RGB bits and drops alpha, so 0xFF1E88E5 formats as
            // "#1E88E5".
            int color = getResources().getColor(R.color.navi_accented) & 0xFFFFFF;
            final String format = String.format("#%06X", color);

            // replace matches the link as literal text. Every match in the main text is
            // wrapped in an underlined, coloured font tag.
            DialogViews.setLinkifiedText(textView,
                    mainText.replace(link,
                            "<font color=\"" + format + "\"><u>" + link + "</u></font>"));
            // The whole text view is clickable, not only the highlighted link.
            textView.setOnClickListener(listener);
            break;
        case PROGRESS:
            textView.setVisibility(View.GONE);
            break;
        }
    }

    /**
     * Large mode copies the left margin to top and bottom (left 16 gives top 16 and bottom 16);
     * otherwise both are zero. The button's layout params must be MarginLayoutParams, or the cast
     * throws.
     */
    private static void setButtonMargins(ProgressButton button, boolean large) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) button.getLayoutParams();
        if (large) {
            params.topMargin = params.leftMargin;
            params.bottomMargin = params.leftMargin;
        } else {
            params.topMargin = 0;
            params.bottomMargin = 0;
        }
        button.setLayoutParams(params);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Both casts target the same host, which must implement both interfaces.
        this.listener = (RegulatoryHelper.RegulatoryButtonListener) context;
        this.secondListener = (RegulatoryHelper.ShowEulaListener) context;
    }

    /**
     * Holds display text plus a link string; in QUESTION mode the link is a substring of the text
     * that gets highlighted.
     */
    public static class ClickableMessage implements Parcelable {
        final String text;
        final String link;

        ClickableMessage(String text, String link) {
            this.text = text;
            this.link = link;
        }

        /**
         * Fields are read in the same order writeToParcel writes them: text, then link.
         */
        ClickableMessage(Parcel in) {
            text = in.readString();
            link = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(text);
            dest.writeString(link);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<ClickableMessage> CREATOR = new Parcelable.Creator<ClickableMessage>() {
            @Override
            public ClickableMessage createFromParcel(Parcel in) {
                return new ClickableMessage(in);
            }

            @Override
            public final ClickableMessage[] newArray(int size) {
                return new ClickableMessage[size];
            }
        };
    }

    public enum Mode {
        MESSAGE,
        PROGRESS,
        QUESTION;

        /**
         * A linear scan that returns null on no match, including a null name, where valueOf would
         * throw instead.
         */
        static Mode fromName(String name) {
            for (final Mode mode : values()) {
                if (mode.name().equals(name)) return mode;
            }
            return null;
        }
    }
}
