package com.welrira.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.welrira.ui.controller.MenuBarItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The home menu's bar (a ViewSwitcher of two button groups): buttons that open the other group,
 * buttons that run an action, and the stack of shown groups that back walks down.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuBarTest {
    private Activity activity;
    private MenuBar bar;
    private final List<Integer> actions = new ArrayList<Integer>();

    private MenuBarButton button(MenuBarGroup group, int target, int action) {
        MenuBarButton button = new MenuBarButton(activity);
        button.setTargetGroupID(target);
        button.setActionID(action);
        group.addView(button);
        return button;
    }

    private MenuBarGroup group(int id) {
        MenuBarGroup group = new MenuBarGroup(activity);
        group.setGroupID(id);
        bar.addView(group);
        return group;
    }

    private void inflated() {
        bar.onFinishInflate();
        bar.setActionExecutor(new MenuBarItem.ActionExecutor() {
            @Override
            public void handleMenuAction(int actionId) {
                actions.add(actionId);
            }
        });
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        bar = new MenuBar(activity, null);
    }

    @Test
    public void buttonsOpenTheOtherGroupOrRunActionsAndBackWalksTheStack() {
        MenuBarGroup main = group(1);
        MenuBarButton toMore = button(main, 2, 0);
        MenuBarButton planRoute = button(main, 0, 110);
        MenuBarGroup more = group(2);
        MenuBarButton backToMain = button(more, 1, 230);
        MenuBarButton unknownTarget = button(more, 7, 0);
        inflated();
        assertEquals(Arrays.asList(0), bar.barStack);

        planRoute.performClick();
        assertEquals(Arrays.asList(110), actions);
        assertEquals(0, bar.getCurrentBarID());

        toMore.performClick();
        assertEquals(1, bar.getCurrentBarID());
        assertEquals(Arrays.asList(0, 1), bar.barStack);
        unknownTarget.performClick();
        assertEquals(1, bar.getCurrentBarID());

        // the group below the top acts as back, and a target wins over the button's action
        backToMain.performClick();
        assertEquals(0, bar.getCurrentBarID());
        assertEquals(Arrays.asList(0), bar.barStack);
        assertEquals(Arrays.asList(110), actions);
    }

    @Test
    public void groupWithIdZeroIsNoTargetAndItsButtonsAreNotWired() {
        MenuBarGroup main = group(1);
        MenuBarButton toHidden = button(main, 5, 0);
        MenuBarGroup hidden = group(0);
        MenuBarButton unwired = button(hidden, 1, 120);
        inflated();

        toHidden.performClick();
        assertEquals(0, bar.getCurrentBarID());
        assertFalse(unwired.hasOnClickListeners());
    }
}
