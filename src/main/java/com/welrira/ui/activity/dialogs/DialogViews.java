/*
 * Static helpers that build dialog content views and place message text in a TextView so that any
 * links in it can be tapped.
 */
package com.welrira.ui.activity.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welrira.legacy.R;

@SuppressLint("InflateParams")
public final class DialogViews {
    /**
     * Inflates the linkified layout, fills its message through setLinkifiedText, and adds the
     * click listener to the message view when one is given.
     */
    public static View createLinkifiedView(final Activity activity, final CharSequence message, final View.OnClickListener click) {
        final View v = activity.getLayoutInflater().inflate(R.layout.linkified_dialog_content, null);
        TextView message_tv = (TextView) v.findViewById(R.id.dialog_message);
        setLinkifiedText(message_tv, message);
        if (click != null) {
            message_tv.setOnClickListener(click);
        }
        return v;
    }

    public static ListView createListView(final Context context, final String[] itemLabels) {
        final ListView list = new ListView(context);
        list.setTag(context.getResources().getString(R.string.navi_dialog_builder_place_for_view_tag));
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.listview_item_menu, R.id.menu_item, itemLabels);
        list.setAdapter(adapter);
        return list;
    }

    public static void setLinkifiedText(TextView destination, final CharSequence rawHtml) {
        final String trimmed = rawHtml.toString().trim();
        final Spanned text = Html.fromHtml(trimmed);
        // hasHtml is true when parsing produced any span at all; hasLink is true only for
        // clickable spans, such as those an anchor tag produces.
        boolean hasHtml = text.getSpans(0, text.length(), Object.class).length != 0;
        boolean hasLink = text.getSpans(0, text.length(), ClickableSpan.class).length != 0;
        // Anchor links, such as <a href=...>, keep the parsed text and need LinkMovementMethod to
        // respond to taps. Otherwise the parsed text is used only if it carried markup, such as
        // <b>Hi</b>. Plain input such as "see example.com" is set as given, untrimmed, and Linkify
        // turns bare web and email addresses into links.
        if(hasLink) {
            destination.setText(text);
            destination.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            destination.setText(hasHtml ? text : rawHtml);
            Linkify.addLinks(destination, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
        }
    }
}
