/*
 * Supplies the TrackPresenter as a DefaultTrackPresenter built from a Context and a
 * TrackingManager. create stores the two providers, and each get asks the context provider first,
 * then the tracker provider, and returns a new presenter.
 */
package com.welrira.services;

import android.content.Context;

import com.welrira.services.tracker.TrackingManager;
import com.welrira.ui.glmap.DefaultTrackPresenter;
import com.welrira.ui.glmap.contract.TrackPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideTrackPresenterFactory implements Factory<TrackPresenter> {
  private final ServicesModule module;
  private final Provider<Context> contextProvider;
  private final Provider<TrackingManager> trackerProvider;

  private ProvideTrackPresenterFactory(ServicesModule module, Provider<Context> contextProvider, Provider<TrackingManager> trackerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.trackerProvider = trackerProvider;
  }

  @Override 
  public TrackPresenter get() {  
    // Each call gives a new presenter; whether presenters share a TrackingManager depends on what
    // trackerProvider returns, and the null check cannot fail here.
    return Preconditions.checkNotNull(
        new DefaultTrackPresenter(
            contextProvider.get(), 
            trackerProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProvideTrackPresenterFactory create(ServicesModule module, Provider<Context> contextProvider, Provider<TrackingManager> trackerProvider) {  
    return new ProvideTrackPresenterFactory(module, contextProvider, trackerProvider);
  }
}
