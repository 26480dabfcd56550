package com.welrira.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.Waypoint;

/**
 * One row of the routes list: the transport icon, the flag of a marked route, the title, the
 * subtitle, the waypoints passed on the way and the date. The adapter fills the views.
 */
public final class RouteRepresentationView extends LinearLayout {

    /**
     * Gives the text a waypoint is listed with.
     */
    public interface WaypointFormatter {
        CharSequence formatWaypoint(Waypoint waypoint);
    }

    public final ImageView typeIconView;
    public final ImageView flagView;
    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView viaView;
    public final TextView dateView;

    public RouteRepresentationView(Context context) {
        this(context, null);
    }

    public RouteRepresentationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        typeIconView = new ImageView(context);
        addView(typeIconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        titleView = new TextView(context);
        subtitleView = new TextView(context);
        viaView = new TextView(context);
        dateView = new TextView(context);
        texts.addView(titleView);
        texts.addView(subtitleView);
        texts.addView(viaView);
        texts.addView(dateView);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        flagView = new ImageView(context);
        flagView.setImageResource(R.drawable.flag);
        flagView.setVisibility(GONE);
        addView(flagView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
