/*
 * List item that serves both as a point-list view holder for hints and as a TUTORIAL maneuver
 * entry. On bind it hides its view and hands it to UserTutorialManager with the SMART_POINTS
 * tutorial and the dismiss action, but only for HINT items. The view and action are fixed at
 * construction.
 */
package com.welrira.ui.activity.misc;

import android.view.View;

import com.welrira.ui.DrawableFactory;
import com.welrira.ui.activity.menus.adapters.PointItemViewHolder;
import com.welrira.ui.controller.UserTutorialManager;
import com.welrira.ui.utils.IPointListItem;

public final class TutorialListItem implements PointItemViewHolder, IManeuverListItemHolder {
    /**
     * Null when the no-argument constructor is used; bind dereferences it without a check.
     */
    private final View tutorialView;
    /**
     * Passed on to the tutorial manager when the tutorial is shown.
     */
    private final Runnable dismissAction;

    public TutorialListItem(View tutorialView, Runnable dismissAction) {
        this.tutorialView = tutorialView;
        this.dismissAction = dismissAction;
    }

    /**
     * This form has no view. bind needs one, so items made here must not be bound.
     */
    public TutorialListItem() {
        this(null, null);
    }

    @Override
    public final IManeuverListItemHolder.Type getType() {
        return IManeuverListItemHolder.Type.TUTORIAL;
    }

    @Override
	public final IPointListItem.IPointListItemType getItemType() {
		return IPointListItem.IPointListItemType.HINT;
	}

	@Override
	public final void bind(IPointListItem item, DrawableFactory factory) {
		// The view is hidden first, so it stays hidden for any item whose type is not HINT.
		tutorialView.setVisibility(View.GONE);
		if (item.getType() == IPointListItem.IPointListItemType.HINT) {
			UserTutorialManager.showTutorialKeepHeight(tutorialView, UserTutorialManager.Type.SMART_POINTS, dismissAction);
		}
	}
}
