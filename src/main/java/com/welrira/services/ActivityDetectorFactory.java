/*
 * Supplies an ActivityDetector by wrapping a DefaultActivityDetector around a GlRenderer and a
 * DetectorInput taken from their providers. create() stores the module and four providers, and
 * each get() then queries them and constructs a fresh detector, keeping nothing between calls. Its
 * result type matches the ActivityDetector provider that NavigationSessionFactory takes.
 */
package com.welrira.services;

import com.welrira.map.DefaultActivityDetector;
import com.welrira.map.control.ActivityDetector;
import com.welrira.map.control.DetectorInput;
import com.welrira.map.control.SessionState;
import com.welrira.opengl.Camera;
import com.welrira.opengl.GlRenderer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ActivityDetectorFactory implements Factory {
    private final ServicesModule module;
    private final Provider<SessionState> sessionStateProvider;
    private final Provider<Camera> cameraProvider;
    private final Provider<GlRenderer> glRendererProvider;
    private final Provider<DetectorInput> detectorInputProvider;

    private ActivityDetectorFactory(ServicesModule module, Provider<SessionState> sessionStateProvider, 
                                    Provider<Camera> cameraProvider, Provider<GlRenderer> glRendererProvider, 
                                    Provider<DetectorInput> detectorInputProvider) {
        this.module = module;
        this.sessionStateProvider = sessionStateProvider;
        this.cameraProvider = cameraProvider;
        this.glRendererProvider = glRendererProvider;
        this.detectorInputProvider = detectorInputProvider;
    }

    public static ActivityDetectorFactory create(ServicesModule module, Provider<SessionState> sessionStateProvider, 
                                                 Provider<Camera> cameraProvider, Provider<GlRenderer> glRendererProvider, 
                                                 Provider<DetectorInput> detectorInputProvider) {
        return new ActivityDetectorFactory(module, sessionStateProvider, cameraProvider, glRendererProvider, detectorInputProvider);
    }

    @Override public final Object get() {
        // Session state and camera are resolved but not passed to the detector.
        sessionStateProvider.get();
        cameraProvider.get();
        // Java evaluates arguments left to right, so the glRenderer provider is queried before
        // detectorInput, and both only after session state and camera. An exception from any of
        // the four stops the detector from being built. The not-null check cannot trip on a
        // freshly constructed object.
        return (ActivityDetector) Preconditions.checkNotNull(
                new DefaultActivityDetector(glRendererProvider.get(), detectorInputProvider.get()), 
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
