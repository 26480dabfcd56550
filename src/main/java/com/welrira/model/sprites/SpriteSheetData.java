package com.welrira.model.sprites;

import com.welrira.model.storage.TypedBundle;

import java.util.HashSet;
import java.util.Set;

/**
 * The content of a sprite sheet as the server sends it (a shared resource "icons.*"): the encoded
 * images ("images", each with its "png" bytes), the icon ids ("ids") with the frame index of each
 * ("indices"), and the frame groups ("groups"), one per style and state.
 */
public final class SpriteSheetData {

    public final SpriteImage[] images;
    public final int[] iconIds;
    public final int[] iconIndices;
    public final Set<Integer> knownIds = new HashSet<Integer>();
    final FrameGroup[] groups;

    public SpriteSheetData(TypedBundle bundle) {
        final TypedBundle[] imageBundles = bundle.getBundleArray("images");
        images = new SpriteImage[imageBundles != null ? imageBundles.length : 0];
        for (int i = 0; i < images.length; i++) {
            images[i] = new SpriteImage(imageBundles[i].getByteArray("png"));
        }
        final int[] ids = bundle.getIntArray("ids");
        final int[] indices = bundle.getIntArray("indices");
        iconIds = ids != null ? ids : new int[0];
        iconIndices = indices != null ? indices : new int[0];
        for (int id : iconIds) {
            knownIds.add(id);
        }
        final TypedBundle[] groupBundles = bundle.getBundleArray("groups");
        groups = new FrameGroup[groupBundles != null ? groupBundles.length : 0];
        for (int i = 0; i < groups.length; i++) {
            groups[i] = new FrameGroup(groupBundles[i]);
        }
    }

    /**
     * The group of the style and state; a sheet without it gives its group of the same style in
     * state 0, then its first group (the day style).
     */
    public final FrameGroup getFrameGroup(int style, int state) {
        FrameGroup sameStyle = null;
        for (FrameGroup group : groups) {
            if (group.style == style) {
                if (group.state == state) {
                    return group;
                }
                if (group.state == 0) {
                    sameStyle = group;
                }
            }
        }
        return sameStyle != null ? sameStyle : groups[0];
    }
}
