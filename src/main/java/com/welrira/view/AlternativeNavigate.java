/*
 * Holds the navigate control of the alternatives overlay. It inflates its layout and exposes the
 * label, the panel and three decorative views, which AlternativesOverlay recolours for day or
 * night display. Nothing in this class reads clickListener or navigateLabel.
 */
package com.welrira.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrira.legacy.R;

@SuppressLint("ClickableViewAccessibility")
public class AlternativeNavigate extends RelativeLayout {

	public AlternativesClickListener clickListener;
	private final Resources resources;
	private TextView navigateLabel;
	public LinearLayout panel;
	View navigateView, circleView, convexArcView, concaveArcView;

	public AlternativeNavigate(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflation must come before the lookups below, which search the inflated children.
		inflater.inflate(R.layout.alternative_navigate, this, true);
		this.resources = context.getResources();
		navigateLabel = (TextView) findViewById(R.id.navigate);
		panel = (LinearLayout) findViewById(R.id.panel);
		// navigateView and navigateLabel look up the same id, so they are two references, of
		// different types, to one view.
		navigateView = findViewById(R.id.navigate);
		circleView = findViewById(R.id.alter_navigate_circle);
		convexArcView = findViewById(R.id.alter_navigate_convex_arc);
		concaveArcView = findViewById(R.id.alter_navigate_concave_arc);
	}
}
