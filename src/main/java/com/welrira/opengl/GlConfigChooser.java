/*
 * Picks an EGL configuration by trying up to three attribute lists in turn. Each list is a
 * sequence of attribute-value pairs, and each is tried only if the one before it matched nothing.
 * The values in the first list's last two pairs depend on whether NetworkStateMonitor reports an
 * emulator. Once a list matches, the configs are fetched, and the first one whose attribute 12324
 * equals 5 is chosen, or else the first config returned.
 */
package com.welrira.opengl;

import android.opengl.GLSurfaceView;

import com.welrira.services.core.NetworkStateMonitor;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public final class GlConfigChooser implements GLSurfaceView.EGLConfigChooser {
    /**
     * Set only when the second list matches; a match on the first or third list leaves it false.
     */
    boolean usedFallback;
    private int[] valueBuffer;

    @Override
    public final EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        EGLConfig config = null;
        // One-element buffer reused both for match counts and for attribute queries.
        this.valueBuffer = new int[1];
        int[] configSpec = new int[]{12324, 5, 12323, 6, 12322, 5, 12325, 16, 12352, 4, 12338, (!NetworkStateMonitor.isEmulator() ? 1 : 0), 12337, (NetworkStateMonitor.isEmulator() ? 0 : 2), 12344};
        // With a null config array this call only writes the number of matches into valueBuffer.
        if (!egl.eglChooseConfig(display, configSpec, null, 0, this.valueBuffer)) {
            throw new IllegalArgumentException("eglChooseConfig failed");
        }

        int configCount = this.valueBuffer[0];
        if (configCount <= 0) {
            configSpec = new int[]{12324, 5, 12323, 6, 12322, 5, 12325, 16, 12352, 4, 12512, 1, 12513, 2, 12344};
            if (!egl.eglChooseConfig(display, configSpec, null, 0, this.valueBuffer)) {
                throw new IllegalArgumentException("2nd eglChooseConfig failed");
            }

            configCount = this.valueBuffer[0];
            if (configCount <= 0) {
                configSpec = new int[]{12324, 5, 12323, 6, 12322, 5, 12325, 16, 12352, 4, 12344};
                if (!egl.eglChooseConfig(display, configSpec, null, 0, this.valueBuffer)) {
                    throw new IllegalArgumentException("3rd eglChooseConfig failed");
                }

                configCount = this.valueBuffer[0];
                if (configCount <= 0) {
                    throw new IllegalArgumentException("No configs match configSpec");
                }
            } else {
                this.usedFallback = true;
            }
        }

        EGLConfig[] eglConfigs = new EGLConfig[configCount];
        // Repeats the query with whichever list matched, this time filling the array.
        if (!egl.eglChooseConfig(display, configSpec, eglConfigs, configCount, this.valueBuffer)) {
            throw new IllegalArgumentException("data eglChooseConfig failed");
        }

        int bestIndex = -1;

        for (int i = 0; i < eglConfigs.length; i++) {
            // A failed attribute query counts as 0, so that config is passed over.
            int red = egl.eglGetConfigAttrib(display, eglConfigs[i], 12324, this.valueBuffer)
                    ? this.valueBuffer[0] : 0;
            if (red == 5) {
                bestIndex = i;
                break;
            }
        }

        // bestIndex stays -1 when no config reports 5, which selects index 0.
        if (eglConfigs.length > 0) {
            config = eglConfigs[bestIndex >= 0 ? bestIndex : 0];
        }

        if (config == null) {
            throw new IllegalArgumentException("No config chosen");
        } else {
            return config;
        }
    }
}
