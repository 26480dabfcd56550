package com.welrira.opengl.haze;

import com.welrira.opengl.EHazeVariant;
import com.welrira.opengl.VariantSpec;

import java.util.Map;

/**
 * Receives the variant test results of one layout round.
 */
public interface VariantListener {
    void onVariantsResolved(Map<PinpointItem, Map<EHazeVariant, VariantSpec>> result);
}
