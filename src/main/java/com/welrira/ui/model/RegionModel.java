package com.welrira.ui.model;

/**
 * The name of the region the point picked on the map lies in.
 */
public final class RegionModel extends ObservableModel {

	public String region;

	public final void setRegion(String region) {
		this.region = region;
		notifyListeners();
	}
}
