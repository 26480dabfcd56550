/*
 * Keeps a duplicate-free list of change listeners in a synchronized Vector and lets subclasses
 * announce a change to each one, in the order they were added.
 */
package com.welrira.ui.model;

import java.util.Enumeration;
import java.util.Vector;

import com.welrira.ui.event.ModelChangeListener;

public abstract class ObservableModel {
	public final Vector<ModelChangeListener> listeners = new Vector<ModelChangeListener>();

	public final void addListener(ModelChangeListener listener) {
		if (listener == null) {
			throw new NullPointerException();
		}

		if (!this.listeners.contains(listener)) {
			this.listeners.addElement(listener);
		}
	}

	protected void notifyListeners() {
		for (Enumeration<ModelChangeListener> e = this.listeners.elements(); e.hasMoreElements();) {
			e.nextElement().onModelChanged(this);
		}
	}
}
