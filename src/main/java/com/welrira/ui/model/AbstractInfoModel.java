package com.welrira.ui.model;

/**
 * Base of the models shown in the info panel beside the speed: a warning ahead or an average speed
 * check. Each tells a ChangeListener of its changes besides its own listeners.
 */
public abstract class AbstractInfoModel extends ObservableModel {

	public enum ModelType {
		WARNING,
		AVERAGE_SPEED_CHECK
	}

	public interface ChangeListener {
		void onChanged();
	}
}
