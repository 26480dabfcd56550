package com.welrira.numeric;

/**
 * Progress of one animation. position runs from 0 to 1 or back from 1 to 0 over the given
 * duration (in the units update is fed), and value is the function at position.
 */
public final class BracketState
{
    public double value;
    public double position;
    private RealFunction function;
    private double duration;
    private double elapsed;
    private double from;
    private boolean active;

    public BracketState()
    {
    }

    public BracketState(BracketState other)
    {
        this.value = other.value;
        this.position = other.position;
        this.function = other.function == null ? null : other.function.copy();
        this.duration = other.duration;
        this.elapsed = other.elapsed;
        this.from = other.from;
        this.active = other.active;
    }

    public final boolean isActive()
    {
        return this.active;
    }

    /**
     * Starts a run away from the end the position is at: from the lower half towards 1, from the
     * upper half back towards 0.
     */
    public final void moveTo(RealFunction function, double duration)
    {
        this.function = function;
        this.duration = duration;
        this.elapsed = 0.0D;
        this.from = this.position <= .5D ? 0.0D : 1.0D;
        this.active = true;
    }

    /**
     * Advances the run by dt. Returns whether it still runs.
     */
    public final boolean update(double dt)
    {
        if (!this.active)
        {
            return false;
        }
        this.elapsed += dt;
        double t = this.duration > 0.0D ? Math.min(1.0D, this.elapsed / this.duration) : 1.0D;
        this.position = this.from == 0.0D ? t : 1.0D - t;
        this.value = this.function.valueAt(this.position);
        this.active = t < 1.0D;
        return this.active;
    }
}
