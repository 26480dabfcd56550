package com.welrira.opengl;

import com.welrira.ui.graphics.icons.IconStoreKind;

/**
 * Where the icons of the map objects are packed: the region of an icon of a store in its atlas.
 */
interface MapSpace {

	TextureRegion regionFor(IconStoreKind kind, int iconId);
}
