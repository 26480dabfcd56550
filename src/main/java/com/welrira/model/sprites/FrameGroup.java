package com.welrira.model.sprites;

import com.welrira.model.storage.TypedBundle;

/**
 * The frames of one style and state of a sheet, by frame index, with the underlay drawn below and
 * the overlay drawn above an icon when its flags ask for them (null when the group has none).
 */
public final class FrameGroup {

    final int style;
    final int state;

    public final Frame[] frames;
    public final Frame underlay;
    public final Frame overlay;

    /**
     * Keys "style", "state" (both 0 when absent), "frames", "underlay" and "overlay".
     */
    FrameGroup(TypedBundle bundle) {
        final Integer style = bundle.getInteger("style");
        final Integer state = bundle.getInteger("state");
        this.style = style != null ? style.intValue() : 0;
        this.state = state != null ? state.intValue() : 0;
        final TypedBundle[] frameBundles = bundle.getBundleArray("frames");
        this.frames = new Frame[frameBundles != null ? frameBundles.length : 0];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = Frame.fromBundle(frameBundles[i]);
        }
        this.underlay = Frame.fromBundle(bundle.getBundle("underlay"));
        this.overlay = Frame.fromBundle(bundle.getBundle("overlay"));
    }
}
