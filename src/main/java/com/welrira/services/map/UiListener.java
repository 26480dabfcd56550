package com.welrira.services.map;

import com.welrira.services.gps.PositionListener;
import com.welrira.ui.display.TileDisplayListener;

/**
 * What the map's view hears of: each position and each changed map area, so it draws again.
 */
public interface UiListener extends PositionListener, TileDisplayListener {
}
