/*
 * Switches between bars of menu buttons, where each bar is a child group and a button either opens
 * another group or hands an action id to the ActionExecutor. onFinishInflate records each group's
 * child index by group id and wires its buttons; showGroup then changes the displayed child and
 * keeps barStack as a history with child 0 at the bottom.
 */
package com.welrira.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import com.welrira.ui.controller.MenuBarItem;

import java.util.Stack;

public final class MenuBar extends ViewSwitcher {

	private MenuBarItem.ActionExecutor actionExecutor;
	private final SparseIntArray groupPositions = new SparseIntArray();
	/**
	 * Child indexes of the bars shown so far, bottom first; seeded with 0 when there are children,
	 * and showGroup does nothing while it is empty.
	 */
	public final Stack<Integer> barStack = new Stack<>();
	public final boolean portrait;

	public MenuBar(Context context) {
		super(context);
		portrait = isPortrait(context);
	}

	public MenuBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		portrait = isPortrait(context);
	}

	public final void setActionExecutor(MenuBarItem.ActionExecutor actionExecutor) {
		this.actionExecutor = actionExecutor;
	}

	/**
	 * Returns the displayed child's index, not a group id; setCurrentBar likewise changes the
	 * child without updating barStack.
	 */
	public final int getCurrentBarID() {
		return getDisplayedChild();
	}

	public final void setCurrentBar(int index) {
		setDisplayedChild(index);
	}

	@Override
	protected final void onFinishInflate() {
		super.onFinishInflate();

		final int childCount = getChildCount();

		if (childCount > 0) {

			this.barStack.push(0);

			for (int i = 0; i < childCount; i++) {

				final View child = getChildAt(i);

				if (child instanceof MenuBarItem.Group && child instanceof ViewGroup) {

					final MenuBarItem.Group group = (MenuBarItem.Group) child;

					// Groups with id 0 are neither registered nor wired, since 0 means no target
					// throughout.
					if (group.getGroupID() != 0) {

						groupPositions.put(group.getGroupID(), i);

						final ViewGroup groupView = (ViewGroup) child;
						final int itemCount = groupView.getChildCount();

						for (int j = 0; j < itemCount; j++) {

							final View itemView = groupView.getChildAt(j);

							if (itemView instanceof MenuBarItem && itemView instanceof MenuBarButton) {

								final MenuBarButton button = (MenuBarButton) itemView;
								final MenuBarItem item = (MenuBarItem) itemView;

								button.setClickListener(new View.OnClickListener() {

									@Override
									public final void onClick(View view) {
										// A target group takes precedence over an action; the
										// executor is read at click time, so it may be set after
										// inflation.
										if (item.getTargetGroupID() != 0) {
											showGroup(item.getTargetGroupID());
											return;
										}
										if (item.getActionID() != 0 && MenuBar.this.actionExecutor != null) {
											MenuBar.this.actionExecutor.handleMenuAction(item.getActionID());
										}
									}
								});
							}
						}
					}
				}
			}
		}
	}

	private static boolean isPortrait(Context context) {
		return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
	}

	// going to the group just below the top of the stack acts as "back"
	private void showGroup(int groupId) {
		// With barStack [0, 2] and a target at child 0, 2 is popped and 0 matches, leaving [0]; a
		// target at child 3 restores 2 and pushes 3, giving [0, 2, 3]. Unknown group ids are
		// ignored.
		if (groupPositions.indexOfKey(groupId) >= 0) {
			final int position = groupPositions.get(groupId);
			if (barStack.size() > 0) {
				if (barStack.size() > 1) {
					final Integer top = barStack.pop();
					if (barStack.peek().intValue() == position) {
						setDisplayedChild(position);
						return;
					}
					barStack.push(top);
				}
				barStack.push(position);
				setDisplayedChild(position);
			}
		}
	}
}
