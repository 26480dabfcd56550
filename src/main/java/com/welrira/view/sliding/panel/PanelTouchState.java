/*
 * Tracks whether a touch or animation is in progress and freezes the provider's photo availability
 * at its start, so layout that depends on it stays stable. A change seen while busy is flagged in
 * pendingNotify. notifyIfChanged reports it once, after both flags clear, and only if availability
 * differs from the snapshot.
 */
package com.welrira.view.sliding.panel;

public final class PanelTouchState {

	public boolean touchActive;
	public boolean animating;
	public boolean pendingNotify;
	PhotoDataProvider photoProvider;

	private boolean lastExpanded;
	private final TouchStateListener listener;

	PanelTouchState(TouchStateListener listener) {
		this.listener = listener;
	}

	final void updateLastExpanded() {
		if (! isAnimating()) {
			lastExpanded = isExpandable();
		}
	}

	private boolean isExpandable() {
		return this.photoProvider != null && this.photoProvider.hasPhoto();
	}

	final boolean isAnimating() {
		return animating || touchActive;
	}

	final boolean isExpanded() {
		return this.isAnimating() ? lastExpanded : isExpandable();
	}

	final void notifyIfChanged() {
		if (! this.isAnimating() && pendingNotify) {
			boolean expandable = this.isExpandable();
			if (expandable != lastExpanded) {
				listener.onStateChanged();
			}
			pendingNotify = false;
		}
	}

	final void finishTouch() {
		touchActive = false;
		notifyIfChanged();
	}

	static interface TouchStateListener {
		void onStateChanged();
	}
}
