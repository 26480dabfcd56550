/*
 * Holds a bracket state and two function variants: the given function for left steps, and the same
 * function wrapped in FunctionWrapper for right steps. evaluateAt hands a point straight to the
 * state. The step methods move the state onto the matching function at a start point, as long as
 * the state is not active and its position permits that side. The copy constructor duplicates the
 * state and copies each function with copy(), and null functions stay null.
 */
package com.welrira.numeric;

public final class BracketSearch
{
    public final BracketState state;
    private RealFunction leftFunction;
    private RealFunction rightFunction;
    private double point;

    public BracketSearch(RealFunction function, double givenBeginOfBracket)
    {
        this.state = new BracketState();
        // Saved start point that stepLeft and stepRight pass on; stepEither ignores it.
        this.point = givenBeginOfBracket;
        this.leftFunction = function;
        this.rightFunction = new FunctionWrapper(function);
    }

    public BracketSearch(BracketSearch other)
    {
        this.state = new BracketState(other.state);
        this.point = other.point;
        this.leftFunction = other.leftFunction == null ? null : other.leftFunction.copy();
        this.rightFunction = other.rightFunction != null ? other.rightFunction.copy() : null;
    }

    public final boolean evaluateAt(double x)
    {
        return this.state.update(x);
    }

    public final boolean stepLeft()
    {
        return tryStepLeft(this.point);
    }

    /**
     * Left steps are refused while the state is active or its position is above 0.5. At exactly
     * 0.5, both directions are allowed.
     */
    private boolean tryStepLeft(double x0)
    {
        if (this.state.isActive() || this.state.position > .5D)
        {
            return false;
        }

        this.state.moveTo(this.leftFunction, x0);

        return true;
    }

    public final boolean stepRight()
    {
        return tryStepRight(this.point);
    }

    private boolean tryStepRight(double x0)
    {
        if (this.state.isActive() || this.state.position < .5D)
        {
            return false;
        }

        this.state.moveTo(this.rightFunction, x0);

        return true;
    }

    public final boolean stepEither()
    {
        final double x0 = 1e-9D;
        // stepEither uses the fixed start 1e-9 instead of the saved point. The right step is tried
        // only when the left one is refused, so an inactive state at position 0.5 always steps
        // left. An active state refuses both.
        return (tryStepLeft(x0) || tryStepRight(x0));
    }
}
