/*
 * Holds live navigation progress (speed, heading, distance to a target point, and per-waypoint
 * arrival offsets and values) and notifies observers when it changes. Location fixes recompute the
 * distance to target when a target is set. setOffsetsAndValues supplies the arrays that
 * ManeuverListBuilder reads by position through size, getArrivalTime and getValue. getTime returns
 * the fixed time when one is set and the system clock otherwise, and setSpeed clears that fixed
 * time once speed exceeds 5.
 */
package com.welrira.ui.model;

import com.pellevio.geom.FPSphericalProjection;

import com.welrira.datamodel.GeoPoint;
import com.welrira.services.navigation.RouteDefinition;
import com.welrira.ui.event.LocationFixListener;
import com.welrira.ui.location.LocationFix;
import com.welrira.ui.warnings.WarningPair;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;

public final class RouteProgressModel
        extends ObservableModel
        implements LocationFixListener
{
    volatile boolean enabled = true;

    volatile int speed;

    volatile double distanceToTarget;

    float heading;

    public volatile GeoPoint target;

    private volatile Date time;

    public int index;

    private volatile int[] offsetsSeconds;

    private volatile double[] values;

    public final void setSpeed(float speed)
    {
        if (Float.isNaN(speed))
        {
            return;
        }
        if (speed > 5.0F)
        {
            setTime(null);
        }
        // Rounded half up and clamped at 0, so 3.6 becomes 4 and -2.0 becomes 0; observers hear
        // only when the whole number changes.
        int s = Math.max(0, (int)(speed + 0.5F));
        if (this.speed != s)
        {
            this.speed = s;
            notifyListeners();
        }
    }

    public final void setOffsetsAndValues(final int[] offsetsSeconds, final double[] values)
    {
        boolean notify = false;

        // Arrays.equals compares contents, so an equal array is not stored and causes no
        // notification; stored arrays are held by reference.
        if (!Arrays.equals(this.offsetsSeconds, offsetsSeconds))
        {
            this.offsetsSeconds = offsetsSeconds;
            notify = true;
        }
        if (!Arrays.equals(this.values, values))
        {
            this.values = values;
            notify = true;
        }

        if (notify)
        {
            notifyListeners();
        }
    }

    public final Double getValue(final int position)
    {
        if (values != null)
        {
            return values[position];
        }
        else
        {
            return null;
        }
    }

    public final Long getArrivalTime(final int position)
    {
        if (offsetsSeconds != null)
        {
            // Milliseconds: baseTime plus getTime() plus the offset times 1000, so an offset of 90
            // lands 90,000 ms after the current time.
            return baseTime + getTime() + 1000 * offsetsSeconds[position];
        }
        else
        {
            return null;
        }
    }

    /**
     * Reflects offsetsSeconds only; nothing here ties the length of values to it.
     */
    public final int size()
    {
        if (offsetsSeconds == null)
        {
            return 0;
        }
        else
        {
            return offsetsSeconds.length;
        }
    }

    private long baseTime;

    /**
     * Returns the set time, or the current system time when none is set.
     */
    public final long getTime()
    {
        Date current = time;
        if (current != null)
        {
            return current.getTime();
        }
        else
        {
            return System.currentTimeMillis();
        }
    }

    public final void setTime(Date time)
    {
        this.time = time;
        notifyListeners();
    }

    @Override
    public final void onLocationFix(final LocationFix fix, final RouteDefinition routeDefinition, final Collection<WarningPair> collection)
    {
        GeoPoint targetPoint = target;
        if (targetPoint != null)
        {
            double d = FPSphericalProjection.distanceApproximated(fix.position.point, targetPoint);
            // Exact comparison, so any change in the approximate distance notifies.
            if (distanceToTarget != d)
            {
                distanceToTarget = d;
                notifyListeners();
            }
        }
    }

    public final boolean hasTarget()
    {
        return target != null;
    }

    @Override
    public final void onStopped()
    {
    }

    public final void reset()
    {
        // Afterwards size() is 0 and both positional getters return null; target, speed, heading
        // and time are kept.
        distanceToTarget = 0.0;
        offsetsSeconds = null;
        values = null;
        notifyListeners();
    }

    public final void setHeading(float heading)
    {
        this.heading = heading;
        notifyListeners();
    }

    public final void toggleEnabled()
    {
        enabled = !enabled;
        notifyListeners();
    }
}
