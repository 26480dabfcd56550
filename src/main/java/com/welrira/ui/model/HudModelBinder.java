/*
 * Binds a CompositeModel to the head-up display views. Each update reads the turn, speed-limit and
 * route-progress models and sets the arrival clock, the current and next maneuver icons, the
 * distance to the current maneuver, the speed-limit sign and the speed readout. createBinder looks
 * the views up once and returns a Binding that keeps them, along with per-slot icon caches keyed
 * by drawable id, so repeated updates reuse drawables. Views with nothing to show become INVISIBLE
 * rather than GONE, which keeps the layout from shifting.
 */
package com.welrira.ui.model;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.DrawableFactory;
import com.welrira.ui.ManeuverIcons;
import com.welrira.ui.graphics.DrawableKey;
import com.welrira.ui.navigator.RouteStop;
import com.welrira.utils.FormatUtils;

public final class HudModelBinder extends OverlayModelBinder<CompositeModel> {
	final DrawableFactory iconFactory;
	final Resources resources;

	public HudModelBinder(Handler handler, ModelCallbacks controller, CompositeModel model, DrawableFactory iconFactory, Resources resources) {
		super(handler, controller, model, R.id.hud_container);
		this.iconFactory = iconFactory;
		this.resources = resources;
	}

	@Override
	protected final ModelBinder<CompositeModel>.Binding createBinder(View view) {
		final LinearLayout arrivalTimeContainer = (LinearLayout) view.findViewById(R.id.arrival_time_container);
		final TextView arrivalTime = (TextView) view.findViewById(R.id.arrival_time);
		final RelativeLayout maneuverContainer = (RelativeLayout) view.findViewById(R.id.maneuver_container);
		final RelativeLayout nextManeuverContainer = (RelativeLayout) view.findViewById(R.id.next_maneuver_container);
		final ImageView maneuverIcon = (ImageView) view.findViewById(R.id.maneuver);
		final TextView maneuverDistance = (TextView) view.findViewById(R.id.maneuver_distance);
		final ImageView nextManeuverIcon = (ImageView) view.findViewById(R.id.next_maneuver);
		final ImageView speedLimitIcon = (ImageView) view.findViewById(R.id.speed_limit);
		final TextView speedValue = (TextView) view.findViewById(R.id.speed_value);
		final TextView speedUnit = (TextView) view.findViewById(R.id.speed_unit);

		return new Binding() {
			// One cache per icon slot, keyed by DrawableKey.id, so each drawable is created once
			// per binding. Separate caches stop the two slots from sharing a drawable, because
			// each slot sets the intrinsic size to its own container.
			private final SparseArray<Drawable> dstIcons = new SparseArray<>();
			private final SparseArray<Drawable> wptIcons = new SparseArray<>();

			@Override
			public void update(CompositeModel model) {
				// Either maneuver may be null, which hides its icon; the secondary icon also
				// depends on the primary maneuver's distance.
				RouteStop dstManeuver = model.navigation.primary;
				RouteStop wptManeuver = model.navigation.secondary;
				DrawableKey speedLimit = model.speedLimit.icon;
				int speed = model.odometer.speed;
				boolean speeding = model.speedLimit.speeding;
				boolean displayNightUi = !model.settings.getBoolean(RegistryKeys.NIGHT_VISION);

				// The arrival time comes from the last odometer entry, the final one. For example,
				// with 3 entries index 2 is read. With no entries, or a stored time of 0, the
				// value stays 0 and the container is hidden.
				long arrivalTimeValue = 0L;
				int count = model.odometer.size();
				if(count != 0) {
					arrivalTimeValue = model.odometer.getArrivalTime(count - 1);
				}
				if (arrivalTimeValue != 0L) {
					arrivalTimeContainer.setVisibility(View.VISIBLE);
					// The clock format follows the 24-hour setting of the view's context.
					arrivalTime.setText(FormatUtils.formatClock(arrivalTimeValue, DateFormat.is24HourFormat(arrivalTime.getContext())));
				} else {
					arrivalTimeContainer.setVisibility(View.INVISIBLE);
				}

				// Manewr docelowy.
				if (dstManeuver != null) {
					// Ikona.
					final DrawableKey dstIconKey = ManeuverIcons.fromNavigator(dstManeuver);
					final int dstIconId = dstIconKey.id;
					Drawable dstIcon = this.dstIcons.get(dstIconId);
					if (dstIcon == null) {
						dstIcon = iconFactory.createDrawable(dstIconKey);
						this.dstIcons.put(dstIconId, dstIcon);
					}
					// Shape drawables get the HUD base colour and are resized to a square that
					// fits the container's content area. This runs on every update, so the icon
					// follows changes in container size.
					if (dstIcon instanceof ShapeDrawable) {
						final ShapeDrawable shape = (ShapeDrawable) dstIcon;
						final Paint p = shape.getPaint();
						p.setStyle(Paint.Style.FILL);
						p.setColor(resources.getColor(R.color.hud_base));
						p.setAntiAlias(true);

						// Stwórz ikonę kwadratową.
						final int width = maneuverContainer.getWidth()
								- (maneuverContainer.getPaddingLeft() + maneuverContainer.getPaddingRight());
						final int height = maneuverContainer.getHeight()
								- (maneuverContainer.getPaddingTop() + maneuverContainer.getPaddingBottom());
						// The smaller side wins: a 200x150 content area gives size 150, a square
						// that fits both ways.
						final int size = width > height ? height : width;
						final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) maneuverIcon.getLayoutParams();
						params.width = params.height = size;
						maneuverIcon.setLayoutParams(params);
						shape.setIntrinsicWidth(size);
						shape.setIntrinsicHeight(size);
					}
					if (dstIcon != null) {
						maneuverIcon.setVisibility(View.VISIBLE);
						maneuverIcon.setImageDrawable(dstIcon);
					} else {
						// A null drawable from the factory hides the icon instead of showing an
						// empty image.
						maneuverIcon.setVisibility(View.INVISIBLE);
					}
				} else {
					maneuverIcon.setVisibility(View.INVISIBLE);
				}

				// Dystans do manewru docelowego.
				if (dstManeuver != null) {
					maneuverDistance.setText(FormatUtils.formatDistance(dstManeuver.distance, resources));
					maneuverDistance.setVisibility(View.VISIBLE);
				} else {
					maneuverDistance.setVisibility(View.INVISIBLE);
				}

				// Manewr pośredni.
				if (wptManeuver != null) {
					// Ikona.
					final DrawableKey wptIconKey = ManeuverIcons.fromNavigator(wptManeuver);
					final int wptIconId = wptIconKey.id;
					// Same lookup, tint and square sizing as the primary icon, but measured
					// against the next-maneuver container and stored in its own cache.
					Drawable wptIcon = this.wptIcons.get(wptIconId);
					if (wptIcon == null) {
						wptIcon = iconFactory.createDrawable(wptIconKey);
						this.wptIcons.put(wptIconId, wptIcon);
					}
					if (wptIcon instanceof ShapeDrawable) {
						final ShapeDrawable shape = (ShapeDrawable) wptIcon;
						final Paint p = shape.getPaint();
						p.setStyle(Paint.Style.FILL);
						p.setColor(resources.getColor(R.color.hud_base));
						p.setAntiAlias(true);

						// Stwórz ikonę kwadratową.
						final int width = nextManeuverContainer.getWidth()
								- (nextManeuverContainer.getPaddingLeft() + nextManeuverContainer.getPaddingRight());
						final int height = nextManeuverContainer.getHeight()
								- (nextManeuverContainer.getPaddingTop() + nextManeuverContainer.getPaddingBottom());
						final int size = width > height ? height : width;
						final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) nextManeuverIcon.getLayoutParams();
						params.width = params.height = size;
						nextManeuverIcon.setLayoutParams(params);
						shape.setIntrinsicWidth(size);
						shape.setIntrinsicHeight(size);
					}
					// Shown only when the current maneuver is close.
					if (wptIcon != null && dstManeuver.distance < 0.55) {
						nextManeuverIcon.setVisibility(View.VISIBLE);
						nextManeuverIcon.setImageDrawable(wptIcon);
					} else {
						nextManeuverIcon.setVisibility(View.INVISIBLE);
					}
				} else {
					nextManeuverIcon.setVisibility(View.INVISIBLE);
				}

				// Znaki ograniczenia prędkości.
				if (speedLimit != null) {
					// The speed-limit drawable is not cached; createDrawable runs on every update
					// while a limit is set.
					speedLimitIcon.setImageDrawable(iconFactory.createDrawable(speedLimit));
					speedLimitIcon.setVisibility(View.VISIBLE);
				} else {
					speedLimitIcon.setVisibility(View.INVISIBLE);
				}

				// Odometr.
				speedValue.setText(Integer.toString(speed));

				// Red while the speed-limit model reports speeding, otherwise the base colour;
				// value and unit share one colour so they always match.
				final int color = speeding ? resources.getColor(R.color.hud_red) : resources.getColor(R.color.hud_base);
				speedValue.setTextColor(color);
				speedUnit.setTextColor(color);
			}
		};
	}

	@Override
	public final BinderType getBinderType() {
		return BinderType.HUD;
	}
}
