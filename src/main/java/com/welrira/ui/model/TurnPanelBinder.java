/*
 * Binds TurnPanelModel to the turn panel. The primary stop fills the large turn icon and the
 * distance text. The secondary stop drives a smaller next-turn icon that trades places with a
 * parking placeholder. Drawables are created through DrawableFactory once per icon key and kept in
 * two per-slot caches for the life of the binding. Shape drawables are painted solid white on each
 * update and sized from the target ImageView's current size minus its padding.
 */
package com.welrira.ui.model;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.ui.DrawableFactory;
import com.welrira.ui.ManeuverIcons;
import com.welrira.ui.graphics.DrawableKey;
import com.welrira.ui.navigator.RouteStop;
import com.welrira.utils.FormatUtils;

public final class TurnPanelBinder extends OverlayModelBinder<TurnPanelModel> {

	final DrawableFactory iconFactory;
	final Resources resources;
	
	public TurnPanelBinder(final Handler handler, final ModelCallbacks callbacks,
			final TurnPanelModel model, DrawableFactory iconFactory, Resources resources) {
		super(handler, callbacks, model, R.id.map_overlay_container);
		this.iconFactory = iconFactory;
		this.resources = resources;
	}

	@Override
	protected final Binding createBinder(final View rootView) {
		final View turnPanel = rootView.findViewById(R.id.turn_panel);
		if (turnPanel == null) {
			return new NoOpBinding();
		}
		final ImageView turnIcon = (ImageView)turnPanel.findViewById(R.id.turn);
		final TextView turnDistance = (TextView)turnPanel.findViewById(R.id.turn_distance);
		// These two views are looked up from rootView rather than from turnPanel.
		final ImageView nextTurnIcon = (ImageView)rootView.findViewById(R.id.next_turn);
		final ImageView parkingPlaceholder = (ImageView)rootView.findViewById(R.id.parking_placeholder);
		return new Binding() {

			// One matrix is reused across updates. It is reset before each use so an earlier scale
			// never carries over.
			private final Matrix matrix = new Matrix();
			// Each slot sets different intrinsic sizes on its shape drawables. Separate caches
			// keep those sizes from being shared between the two icons.
			private final SparseArray<Drawable> primaryCache = new SparseArray<Drawable>();
			private final SparseArray<Drawable> secondaryCache = new SparseArray<Drawable>();

			@Override
			public final void update(TurnPanelModel model) {
				final RouteStop primary = model.primary;
				if (primary != null) {
					Drawable icon = drawableFor(primary, primaryCache);
					if (icon instanceof ShapeDrawable) {
						ShapeDrawable shapeDrawable = (ShapeDrawable) icon;
						configurePaint(shapeDrawable.getPaint());
						// Width is the view width minus horizontal padding; height is the view
						// height minus vertical padding. Both are read from the view's current
						// layout on every update.
						shapeDrawable.setIntrinsicWidth(turnIcon.getWidth() - (turnIcon.getPaddingLeft() + turnIcon.getPaddingRight()));
						shapeDrawable.setIntrinsicHeight(iconSize(turnIcon));
					}
					matrix.reset();
					// shrink the icon while the turn is still far away
					if (primary.distance > 1.05) {
						// A distance of 2.0 exceeds 1.05, so the icon is scaled to 0.6 around the
						// padded centre. A distance of 1.0 leaves the identity matrix.
						matrix.setScale(0.6F, 0.6F, turnIcon.getPaddingLeft() + turnIcon.getWidth() / 2F, turnIcon.getPaddingTop() + turnIcon.getHeight() / 2F);}
					turnIcon.setImageDrawable(icon);
					turnIcon.setImageMatrix(matrix);
					turnDistance.setText(FormatUtils.formatDistance(primary.distance, resources));
					turnPanel.setVisibility(View.VISIBLE);
				} else {
					turnIcon.setImageDrawable(null);
					turnDistance.setText("");
					// Without a primary stop the panel stays visible, showing no icon and an empty
					// distance text.
					turnPanel.setVisibility(View.VISIBLE);
				}
				final RouteStop secondary = model.secondary;
				if (secondary != null) {
					Drawable icon = drawableFor(secondary, secondaryCache);
					if (icon instanceof ShapeDrawable) {
						ShapeDrawable shapeDrawable = (ShapeDrawable) icon;
						configurePaint(shapeDrawable.getPaint());
						int iconSize = iconSize(nextTurnIcon);
						shapeDrawable.setIntrinsicWidth(iconSize);
						shapeDrawable.setIntrinsicHeight(iconSize);
					}
					nextTurnIcon.setImageDrawable(icon);
					// A secondary distance of 0.4 shows the next-turn icon and removes the
					// placeholder. A distance of 0.8 hides the icon and keeps the placeholder's
					// space as INVISIBLE.
					nextTurnIcon.setVisibility(secondary.distance <= 0.55 ? View.VISIBLE : View.GONE);
					parkingPlaceholder.setVisibility(secondary.distance <= 0.55 ? View.GONE : View.INVISIBLE);
				} else {
					nextTurnIcon.setVisibility(View.GONE);
					parkingPlaceholder.setVisibility(View.INVISIBLE);
				}
			}

			// On a cache miss by key.id the drawable is created and stored; a hit returns the
			// stored instance. The same object is therefore reconfigured on later updates.
			private Drawable drawableFor(RouteStop stop, SparseArray<Drawable> cache) {
				final DrawableKey key = ManeuverIcons.fromNavigator(stop);
				final Drawable result;
				int keyId = key.id;
				Drawable drawable = cache.get(keyId);
				if (drawable == null) {
					result = iconFactory.createDrawable(key);
					cache.put(keyId, result);
				} else {
					result = drawable;
				}
				return result;
			}
			
			private void configurePaint(Paint paint) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.WHITE);
				paint.setAntiAlias(true);
			}
			
			// Used as both sides of the secondary icon and as the primary icon's height.
			private int iconSize(View view) {
				return view.getHeight() - (view.getPaddingTop() + view.getPaddingBottom());
			}

		};
	}

}
