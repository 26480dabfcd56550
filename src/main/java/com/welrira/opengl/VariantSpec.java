package com.welrira.opengl;

import java.util.List;

/**
 * What the layout found out about one variant of one call-out: whether its box lies wholly on
 * screen, whether it overlaps a neighbour (and which ones), and whether it was placed along the
 * route.
 */
public final class VariantSpec {
    public final boolean fits;
    public boolean placed;
    public boolean overlapped;
    public List<VariantConflict> conflicts;

    public VariantSpec(boolean fits) {
        this.fits = fits;
    }
}
