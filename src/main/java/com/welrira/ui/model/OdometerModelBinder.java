/*
 * Binds a RouteProgressModel to the map's odometer overlay, showing speed, remaining distance, and
 * either arrival clock time or remaining travel time in each row. createBinder hands the model to
 * the flipper, loads the ETA-versus-travel-time choice from the settings registry into the model's
 * enabled flag, and returns a Binding, or a NoOpBinding when the layout has no current-row view.
 * Each update fills the current row from entry 0 and, when more entries exist, the auxiliary row
 * from the last entry. Tapping an ETA field flips enabled and saves it.
 */
package com.welrira.ui.model;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.utils.FormatUtils;
import com.welrira.view.MapBottomPanel;
import com.welrira.view.OdometerFlipper;

public final class OdometerModelBinder extends OverlayModelBinder<RouteProgressModel> {
    final Resources resources;
    /**
     * Passed to formatClockSpanned when a row shows clock time; whether a row shows ETA or travel
     * time comes from the model's enabled flag instead.
     */
    final boolean etaAsArrivalHour;

    /**
     * ETA shows arrival clock time, TIME shows time left, NONE shows nothing; update uses NONE
     * only when the model has no entries.
     */
    enum TimeMode {
        ETA,
        TIME,
        NONE
    }

    public OdometerModelBinder(Handler handler, ModelCallbacks controller, RouteProgressModel odometerModel,
            Resources resources, boolean etaAsArrivalHour) {
        super(handler, controller, odometerModel, R.id.map_overlay_container);
        this.resources = resources;
        this.etaAsArrivalHour = etaAsArrivalHour;
    }

    @Override
    protected final ModelBinder<RouteProgressModel>.Binding createBinder(View view) {
        OdometerFlipper flipper = (OdometerFlipper) view.findViewById(R.id.odometer_flipper);

        final RouteProgressModel progressModel = getModel();

        final boolean hasFlipper = flipper != null;

        if (hasFlipper) {
            flipper.setModel(progressModel);
        }

        // Each new binding resets the model's flag from the saved setting, so a choice made
        // earlier survives re-creating the views.
        progressModel.enabled = new DefaultRegistry(view.getContext())
                .getBoolean(RegistryKeys.DISPLAY_ETA_AS_ARRIVAL_HOUR);

        if (view.findViewById(R.id.odometer_container) != null)
            view.findViewById(R.id.odometer_container).setOnTouchListener(OdometerTouchListener.INSTANCE);
        final View currentView = view.findViewById(R.id.odometer_current);

        // Without a current-row view the binding ignores updates; the flipper model and touch
        // listener set above stay in place.
        if (currentView == null) {
            return new NoOpBinding();
        }

        ((TextView) currentView.findViewById(R.id.odometer_eta)).setOnClickListener(etaClickListener);

        final View auxiliaryView = view.findViewById(R.id.odometer_auxiliary);
        if (auxiliaryView != null) {
            // The auxiliary row starts GONE. update reveals it when there is more than one entry,
            // or, with a flipper, once the flipper is off its first child.
            auxiliaryView.setVisibility(View.GONE);
            ((TextView) auxiliaryView.findViewById(R.id.odometer_eta)).setOnClickListener(etaClickListener);
        }

        final MapBottomPanel bottomPanel = (MapBottomPanel) view.findViewById(R.id.bottom_panel);

        return new Binding() {
            @Override
            public void update(RouteProgressModel model) {
                // lastIndex is -1 with no entries and 0 with one. With three entries it is 2:
                // entry 0 fills the current row and entry 2 the auxiliary row, and entry 1 is not
                // shown.
                final int lastIndex = model.size() - 1;
                final int speed = model.speed;
                // A set enabled flag means clock ETA; otherwise remaining travel time is shown.
                final TimeMode timeMode = model.enabled ? TimeMode.ETA : TimeMode.TIME;

                // With no entries, only speed and the distance to target are shown, and a distance
                // of 0 without a target hides itself. Times are hidden because arrival time is 0,
                // and the bottom panel resets to NONE.
                if (lastIndex < 0) {
                    double distanceToTarget;

                    if (hasFlipper) {
                        // With a flipper, the visible child is updated instead of the current row,
                        // and both of its icons are hidden after updateRow has set them.
                        final View flipperView = flipper.getChildAt(flipper.getDisplayedChild());
                        distanceToTarget = model.hasTarget() ? model.distanceToTarget : 0;
                        updateRow(flipperView, distanceToTarget, 0, speed, true, true, TimeMode.NONE);
                        flipperView.findViewById(R.id.odometer_dst_icon).setVisibility(View.INVISIBLE);
                        flipperView.findViewById(R.id.odometer_wpt_icon).setVisibility(View.INVISIBLE);
                    } else {
                        distanceToTarget = model.hasTarget() ? model.distanceToTarget : 0;
                        updateRow(currentView, distanceToTarget, 0, speed, true, false, TimeMode.NONE);
                        if (auxiliaryView != null && auxiliaryView.getVisibility() != View.GONE) {
                            auxiliaryView.setVisibility(View.GONE);
                        }
                    }
                    bottomPanel.setState(MapBottomPanel.State.NONE, false);
                } else {
                    if (auxiliaryView != null && auxiliaryView.getVisibility() == View.GONE) {
                        if (hasFlipper) {
                            if (flipper.getDisplayedChild() != 0)
                                auxiliaryView.setVisibility(View.VISIBLE);
                        }
                    }

                    // hasNext is true with two or more entries; the current row then stands for a
                    // waypoint, not the destination.
                    final boolean hasNext = lastIndex > 0;
                    if (!hasFlipper && hasNext) {
                        currentView.findViewById(R.id.odometer_dst_icon).setVisibility(View.VISIBLE);
                    }

                    // isDest is false when more entries follow. On the flipper this dims the
                    // destination icon; otherwise it swaps to the waypoint icon and hides the
                    // speed.
                    updateRow(currentView, model.getValue(0), model.getArrivalTime(0), speed, !hasNext, hasFlipper,
                            timeMode);
                    if (hasFlipper) {
                        currentView.findViewById(R.id.odometer_wpt_icon).setVisibility(hasNext ? View.VISIBLE : View.GONE);
                    } else if (auxiliaryView != null) {
                        auxiliaryView.setVisibility(hasNext ? View.VISIBLE : View.GONE);
                    }
                    if (hasNext) {
                        if (auxiliaryView != null)
                            updateRow(auxiliaryView, model.getValue(lastIndex), model.getArrivalTime(lastIndex), speed, true,
                                    hasFlipper, timeMode);
                    } else {
                        // With a single entry, the flipper returns to its first child, or the
                        // current row's destination icon becomes GONE. updateRow then leaves it
                        // GONE until a later update with more entries shows it again.
                        if (hasFlipper) {
                            if (flipper.getDisplayedChild() != 0)
                                flipper.setDisplayedChild(0);
                        } else {
                            if (currentView != null) {
                                currentView.findViewById(R.id.odometer_dst_icon).setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }

            private void updateRow(View view, double distToDest, long arrivalTime, int speed, boolean isDest,
                    boolean isFlipper, TimeMode timeMode) {
                final TextView speedView = (TextView) view.findViewById(R.id.odometer_spd);
                final TextView distView = (TextView) view.findViewById(R.id.odometer_dst);
                final TextView etaView = (TextView) view.findViewById(R.id.odometer_eta);

                // Ustal wielkość czcionki licznika na podstawie orientacji i rozdzielczości
                // ekranu.
                final boolean smallDisplay;
                // In landscape, a screen with either side at most 480 pixels, for example 800x480,
                // gets the small font; portrait always uses the regular size.
                if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (resources.getDisplayMetrics().heightPixels <= 480
                            || resources.getDisplayMetrics().widthPixels <= 480) {
                        smallDisplay = true;
                    } else {
                        smallDisplay = false;
                    }
                } else {
                    smallDisplay = false;
                }
                final float textSize;
                if (smallDisplay) {
                    textSize = resources.getDimensionPixelSize(R.dimen.font_size_odometer_value_small);
                } else {
                    textSize = resources.getDimensionPixelSize(R.dimen.font_size_odometer_value);
                }

                speedView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                distView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                etaView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

                // Prędkość.
                final boolean speeding = progressModel.heading > 5;
                final TextView spdView = ((TextView) view.findViewById(R.id.odometer_spd));

                // The multiline speed format is used when the layout contains an on-map speed
                // view.
                if (view.findViewById(R.id.odometer_spd_on_map) != null) {
                    spdView.setText(FormatUtils.formatSpeedMultiline(speed, resources));
                } else {
                    spdView.setText(FormatUtils.formatSpeed(speed, resources));
                }

                boolean spdVisibility = true;
                // Speed shows on destination rows and on every flipper row. A non-flipper waypoint
                // row hides it with INVISIBLE, which keeps its space in the layout.
                if (!isDest && !isFlipper)
                    spdVisibility = false;
                spdView.setVisibility(spdVisibility ? View.VISIBLE : View.INVISIBLE);

                // Przekroczenie prędkości
                spdView.setBackgroundColor(speeding ? resources
                        .getColor(R.color.speeding_background) : resources.getColor(R.color.transparent));

                // Odległość.
                final TextView dstView = (TextView) view.findViewById(R.id.odometer_dst);
                dstView.setText(FormatUtils.formatTripLengthSpanned(distToDest, resources));
                // A distance of exactly 0 hides the text and, below, the destination icon.
                dstView.setVisibility(distToDest != 0 ? View.VISIBLE : View.INVISIBLE);

                // Odległość - ikona 1 wariant.
                final ImageView destinationIcon = (ImageView) view.findViewById(R.id.odometer_dst_icon);
                // An icon that update made GONE stays GONE; only visible or invisible icons follow
                // the distance.
                if (destinationIcon.getVisibility() != View.GONE)
                    destinationIcon.setVisibility(distToDest != 0 ? View.VISIBLE : View.INVISIBLE);

                // Odległość - ikona 2 wariant.
                if (isFlipper) {
                    // On flipper rows both icons stay present, and alpha marks which one applies:
                    // 255 for the active kind, 128 for the other.
                    final ImageView waypointIcon = (ImageView) view.findViewById(R.id.odometer_wpt_icon);
                    if (waypointIcon.getVisibility() != View.GONE)
                        waypointIcon.setVisibility(distToDest != 0 ? View.VISIBLE : View.INVISIBLE);
                    ((ImageView) view.findViewById(R.id.odometer_dst_icon)).setAlpha(isDest ? 255 : 128);
                    ((ImageView) view.findViewById(R.id.odometer_wpt_icon)).setAlpha(isDest ? 128 : 255);
                } else {
                    destinationIcon.setImageResource(isDest ? R.drawable.odometer_dst : R.drawable.odometer_wpt);
                }

                // ETA/Czas.
                final TextView tetaView = (TextView) view.findViewById(R.id.odometer_eta);

                // An arrival time of 0 hides the time field.
                if (arrivalTime == 0) {
                    tetaView.setVisibility(View.INVISIBLE);
                } else {
                    SpannableString timeStr;
                    switch (timeMode) {
                        case ETA:
                            timeStr = FormatUtils.formatClockSpanned(arrivalTime, etaAsArrivalHour);
                            break;

                        case TIME:
                            // The difference between arrival time and the model's time is divided
                            // by 1000 before formatting; for example, a difference of 600000 gives
                            // 600.
                            timeStr = FormatUtils.formatTravelTimeSpanned((arrivalTime - getModel().getTime()) / 1000,
                                    resources);
                            break;

                        // NONE rows always pass arrival time 0 and are hidden above; this branch
                        // yields empty text.
                        default:
                            timeStr = new SpannableString("");
                            break;
                    }
                    tetaView.setText(timeStr);
                    tetaView.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    /**
     * Toggles ETA versus travel time and saves it under the key that createBinder reads.
     */
    private final View.OnClickListener etaClickListener = view -> {
        // The model is toggled before saving, so the stored value matches the mode the next update
        // reads.
        getModel().toggleEnabled();
        final DefaultRegistry defaultRegistry = new DefaultRegistry(view.getContext());
        defaultRegistry.putBoolean(RegistryKeys.DISPLAY_ETA_AS_ARRIVAL_HOUR, getModel().enabled);
    };
}
