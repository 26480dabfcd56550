/*
 * Decides which one-time hints and screen tutorials to show, and records the shown ones in the
 * persistent registry as a semicolon-separated list of enum names. Screen tutorials are started
 * for a matching activity class. View hints fill and reveal a hint view, then on close or timeout
 * record the type and slide the view's height to zero. Every check reloads the list from the
 * registry, so the stored string is the only shared state. On an upgraded install with no list
 * stored, all entries except the hints flagged to show after upgrade are marked shown.
 */
package com.welrira.ui.controller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import com.welrira.legacy.R;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.PersistentRegistry;
import com.welrira.settings.PersistentRegistryKeys;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.activity.menus.MainMenuActivity;
import com.welrira.ui.activity.menus.fragments.TripPlannerActivity;
import com.welrira.ui.activity.misc.UserTutorialActivity;
import com.welrira.utils.FormatUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class UserTutorialManager {
    private static final PersistentRegistryKeys shownTutorialsKey = PersistentRegistryKeys.SHOWN_TUTORIALS_LIST;

    public static boolean showTutorial(Activity activity) {
        Tutorial key = Tutorial.findByActivity(activity.getClass());
        if (key != null) {
            PersistentRegistry persistentRegistry = new PersistentRegistry(activity);
            List<TutorialEntry> list = loadShownTutorials(persistentRegistry);
            // Membership is by enum identity, so a stored name that matches no constant counts as
            // not shown.
            if (!list.contains(key)) {
                int[] layoutIds;
                switch (key) {
                    case TRIP_PLANNER:
                        layoutIds = new int[]{R.layout.tutorial_planner};
                        break;
                    case MAIN_MENU:
                        layoutIds = new int[]{R.layout.tutorial_main_menu};
                        break;
                    default:
                        // A tutorial without a layout here is neither recorded nor started.
                        return false;
                }
                // The tutorial is recorded before it starts, so it counts as shown from the moment
                // it is launched.
                list.add(key);
                saveShownTutorials(persistentRegistry, list);
                UserTutorialActivity.start(activity, layoutIds);
                return true;
            }
        }
        return false;
    }

    private static List<TutorialEntry> loadShownTutorials(PersistentRegistry persistentRegistry) {
        List<TutorialEntry> result = new ArrayList<>();
        if (persistentRegistry.contains(shownTutorialsKey)) {
            // Example: a stored MAIN_MENU;SMART_POINTS; splits into two names because split drops
            // the trailing empty item; names that match neither enum are skipped.
            for (String item : persistentRegistry.getString(shownTutorialsKey).split(";")) {
                // Screen tutorials are looked up first, then hint types; the two enums share no
                // name, so the order does not change the result.
                TutorialEntry tutorialEntry = Tutorial.findByName(item);
                if (tutorialEntry == null) {
                    tutorialEntry = Type.findByName(item);
                }
                if (tutorialEntry != null) {
                    result.add(tutorialEntry);
                }
            }
        }
        return result;
    }

    private static void saveShownTutorials(PersistentRegistry persistentRegistry, List<TutorialEntry> result) {
        StringBuilder sb = new StringBuilder();
        for (TutorialEntry entity : result) {
            // The list is written as given, duplicates included, with a separator after every key.
            sb.append(entity.key()).append(";");
        }
        persistentRegistry.putString(shownTutorialsKey, sb.toString());
    }

    public static void checkVersionUpdate(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);

            PersistentRegistry persistentRegistry = new PersistentRegistry(context);
            DefaultRegistry defaultRegistry = new DefaultRegistry(context);

            // Only an upgraded install with no list or a blank one is pre-filled: every screen
            // tutorial and each hint type not flagged showAfterUpgrade counts as shown, which
            // leaves PARKINGS_DETAILS and PARKINGS_ROUTE to appear.
            if (isUpdated(packageInfo) && (!persistentRegistry.contains(shownTutorialsKey) || FormatUtils.isBlank(persistentRegistry.getString(shownTutorialsKey)))) {
                List<TutorialEntry> markedAsShownTutorials = new ArrayList<>(Arrays.asList(Tutorial.values()));
                for (Type type : Type.values()) {
                    if (!type.showAfterUpgrade) {
                        markedAsShownTutorials.add(type);
                    }
                }

                saveShownTutorials(persistentRegistry, markedAsShownTutorials);
            }

            int lastVersionCode = defaultRegistry.getInt(RegistryKeys.APP_LAST_VERSION_CODE);
            int currentVersionCode = packageInfo.versionCode;
            // Example: a stored code of 41 and a current 42 on an upgraded install raise the
            // whats-new flag; a stored code of 0 or below, or an install never updated, counts as
            // a first install and raises nothing.
            if (currentVersionCode > lastVersionCode) {
                boolean isFirstInstall = !isUpdated(packageInfo) || defaultRegistry.getInt(RegistryKeys.APP_LAST_VERSION_CODE) <= 0;
                if (!isFirstInstall) {
                    defaultRegistry.putBoolean(RegistryKeys.SHOW_WHATS_NEW_DIALOG, true);
                }
            }

            // The current code is stored on every call, so the flag is raised once per version
            // increase.
            defaultRegistry.putInt(RegistryKeys.APP_LAST_VERSION_CODE, currentVersionCode);
        }
        catch (PackageManager.NameNotFoundException | RuntimeException e) {
            // package details unavailable; skip the version check
        }
    }

    /**
     * The version check for a screen: after it, the screen's tutorial is started unless it was
     * shown (or marked shown by an upgrade). Returns true only when the tutorial was started.
     */
    public static boolean checkVersionUpdate(Activity activity) {
        checkVersionUpdate((Context) activity);
        return showTutorial(activity);
    }

    private static boolean isUpdated(PackageInfo packageInfo) {
        // True only when the package was updated after its first install.
        return packageInfo.lastUpdateTime > packageInfo.firstInstallTime;
    }

    /**
     * Collapses a hint view at once without checking the list, so the type is added again even if
     * already recorded; the height is restored after the collapse.
     */
    public static void dismissTutorial(View view, Type type, Runnable onDismissedCallback) {
        PersistentRegistry registry = new PersistentRegistry(view.getContext());
        collapseAndMarkShown(registry, type, view, onDismissedCallback, false);
    }

    public static void markShown(Type type, Context view) {
        PersistentRegistry persistentRegistry = new PersistentRegistry(view);
        // Checked first so that a type is stored only once.
        if (isNotShown(type, view)) {
            List<TutorialEntry> result = loadShownTutorials(persistentRegistry);
            result.add(type);
            saveShownTutorials(persistentRegistry, result);
        }
    }

    /**
     * For a screen with no hint view of its own (the map screen shows the menu hint as it closes):
     * the hint text goes out as a long toast, which outlives the screen, and the type is recorded
     * at once. A type already shown is not shown again.
     */
    public static void show(Type type, Activity activity) {
        if (isNotShown(type, activity)) {
            Toast.makeText(activity.getApplicationContext(), type.textRes, Toast.LENGTH_LONG).show();
            markShown(type, activity);
        }
    }

    public static boolean showTutorial(View view, Type type) {
        return showTutorialWithAction(view, type, null);
    }

    /**
     * No dismiss callback, and the indicator is hidden.
     */
    public static boolean showTutorialSilently(View view, Type type) {
        return showTutorialInternal(view, type, null, false, 0, false);
    }

    public static boolean showTutorialTimed(View view, Type type, Runnable onDismissedCallback) {
        // Collapses by itself after 20 s (20 * 1000 ms) if the user has not closed it.
        return showTutorialInternal(view, type, onDismissedCallback, false, 20 * 1000, true);
    }

    public static boolean showTutorialWithAction(View view, Type type, Runnable onDismissedCallback) {
        return showTutorialInternal(view, type, onDismissedCallback, false, 0, true);
    }

    public static boolean showTutorialKeepHeight(View view, Type type, Runnable onDismissedCallback) {
        // Leaves the view's height at zero after it collapses instead of restoring it.
        return showTutorialInternal(view, type, onDismissedCallback, true, 0, true);
    }

    /**
     * The hint view needs tutorial_content and tutorial_close children, while the indicator child
     * is optional. Returns true when the hint was revealed; a type already recorded hides the view
     * and returns false.
     */
    private static boolean showTutorialInternal(
            final View view,
            final Type type,
            final Runnable onDismissedCallback,
            final boolean keepHeight,
            final long timeoutMs,
            boolean showIndicator) {

        final PersistentRegistry persistentRegistry = new PersistentRegistry(view.getContext());
        List<TutorialEntry> list = loadShownTutorials(persistentRegistry);
        if (!list.contains(type)) {

            TextView tutorialContent = (TextView) view.findViewById(R.id.tutorial_content);
            tutorialContent.setText(type.textRes);

            final View indicator = view.findViewById(R.id.tutorial_indicator);
            if (indicator != null) {
                indicator.setVisibility(showIndicator ? View.VISIBLE : View.GONE);
            }
            view.setVisibility(View.VISIBLE);

            View closeBtnView = view.findViewById(R.id.tutorial_close);
            closeBtnView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            collapseAndMarkShown(persistentRegistry, type, view, onDismissedCallback, keepHeight);

                        }
                    }
            );

            if (timeoutMs > 0) {
                // Bound to the calling thread's looper, so this must run on a looper thread such
                // as the main one.
                final Handler handler = new Handler();
                handler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                // Rechecks the registry so a hint already closed by its button is
                                // not collapsed and recorded a second time.
                                if (!loadShownTutorials(persistentRegistry).contains(type)) {
                                    collapseAndMarkShown(persistentRegistry, type, view, onDismissedCallback, keepHeight);
                                }
                            }
                        },
                        timeoutMs
                );
            }

            return true;
        }
        else {
            view.setVisibility(View.GONE);
            return false;
        }

    }

    private static void collapseAndMarkShown(final PersistentRegistry persistentRegistry,
                                             Type type,
                                             final View view,
                                             final Runnable onDismissedCallback,
                                             final boolean keepHeight) {
        // The type is recorded before the animation, so it stays marked as shown even if the
        // animation never finishes.
        List<TutorialEntry> result = loadShownTutorials(persistentRegistry);
        result.add(type);
        saveShownTutorials(persistentRegistry, result);
        // Saved so the view can be set back to its original height once it has collapsed.
        final int height = view.getHeight();
        // INVISIBLE keeps the view's space while its height shrinks, so the views around it slide
        // instead of jumping.
        view.setVisibility(View.INVISIBLE);
        int measuredHeight = view.getMeasuredHeight();
        // Animates the layout height from the measured height to zero over one second with
        // accelerate-decelerate easing.
        ValueAnimator slideAnimator = ValueAnimator.ofInt(measuredHeight, 0);
        slideAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Integer value = (Integer) animation.getAnimatedValue();
                        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                        layoutParams.height = value;
                        view.setLayoutParams(layoutParams);
                    }
                }
        );
        slideAnimator.addListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // End and cancel do the same work: hide the view, run the callback, then
                        // restore the saved height unless keepHeight is set.
                        view.setVisibility(View.GONE);
                        if (onDismissedCallback != null) {
                            onDismissedCallback.run();
                        }
                        if (!keepHeight) {
                            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                            layoutParams.height = height;
                            view.setLayoutParams(layoutParams);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        view.setVisibility(View.GONE);
                        if (onDismissedCallback != null) {
                            onDismissedCallback.run();
                        }
                        if (!keepHeight) {
                            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                            layoutParams.height = height;
                            view.setLayoutParams(layoutParams);
                        }
                    }
                }
        );

        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        slideAnimator.setInterpolator(interpolator);
        slideAnimator.setDuration(1000);

        slideAnimator.start();
    }

    /**
     * Reads the registry afresh on each call, so it sees types recorded by any other path.
     */
    public static boolean isNotShown(Type type, Context view) {
        PersistentRegistry persistentRegistry = new PersistentRegistry(view);
        List<TutorialEntry> result = loadShownTutorials(persistentRegistry);
        return !result.contains(type);
    }

    /**
     * Screen tutorials, matched to an activity by exact class equality, so a subclass of a listed
     * activity finds none.
     */
    private enum Tutorial implements TutorialEntry {
        MAIN_MENU(MainMenuActivity.class),
        TRIP_PLANNER(TripPlannerActivity.class);

        private Class<? extends Activity> activityClass;

        Tutorial(Class<? extends Activity> activityClass) {
            this.activityClass = activityClass;
        }

        static Tutorial findByActivity(Class<? extends Activity> activityClass) {
            for (Tutorial tutorial : Tutorial.values()) {
                if (tutorial.activityClass.equals(activityClass)) {
                    return tutorial;
                }
            }

            return null;
        }

        static Tutorial findByName(String name) {
            Tutorial[] list = Tutorial.values();
            for (Tutorial type : list) {
                if (type.name().equals(name)) {
                    return type;
                }
            }

            return null;
        }

        @Override
        public String key() {
            return this.name();
        }
    }

    /**
     * Hint types: textRes is the hint text, and showAfterUpgrade keeps a hint unmarked when
     * checkVersionUpdate pre-fills the list for an upgraded install.
     */
    public enum Type implements TutorialEntry {
        PARKINGS_DETAILS(R.string.tutorial_parkings_in_the_area, true),
        PARKINGS_ROUTE(R.string.tutorial_parkings_in_the_area_route_description, true),
        SMART_POINTS(R.string.tutorial_smart_points, false),
        MAP_MENU_HINT(R.string.tutorial_map_menu, false),
        MAP_SELECT_POINT(R.string.select_point_hint, false);

        final int textRes;
        private final boolean showAfterUpgrade;

        Type(int textRes, boolean showAfterUpgrade) {
            this.textRes = textRes;
            this.showAfterUpgrade = showAfterUpgrade;
        }

        public static Type findByName(String name) {
            Type[] list = Type.values();
            for (Type type : list) {
                if (type.name().equals(name)) {
                    return type;
                }
            }

            return null;
        }

        @Override
        public String key() {
            return this.name();
        }
    }

    /**
     * Common key for both enums; the key is the constant's name, which is what the registry list
     * stores.
     */
    interface TutorialEntry {
        String key();
    }
}
