/*
 * Checkbox whose checked state follows the INDIVIDUAL_CT_AGREEMENT preference instead of the
 * user's taps. Releasing a touch on an unchecked box opens the regulatory activity for a result.
 * Releasing it on a checked box shows a dialog asking whether to turn the feature off. In both
 * cases the touch is consumed, so the box does not toggle itself, and the state changes only when
 * the preference store reports a change of that key through onChanged.
 */
package com.welrira.ui.activity.menus.settings;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.welrira.legacy.R;
import com.welrira.settings.PreferenceStore;
import com.welrira.settings.RegistryKey;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.activity.core.CTRegulatoryActivity;
import com.welrira.ui.activity.dialogs.RegulatoryDialogFactory;

public class MyCtCheckbox extends CheckBox implements PreferenceStore.Listener {
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public final boolean onTouch(View view, MotionEvent event) {
            Context context = getContext();
            if (context instanceof AppCompatActivity) {
                final AppCompatActivity activity = (AppCompatActivity) context;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if (!isChecked()) {
                            CTRegulatoryActivity.launchForResult(activity, 1024);
                        } else {
                            RegulatoryDialogFactory.newInstance(activity.getString(R.string.my_ct_off),
                                    activity.getString(R.string.my_ct_off_question))
                                    .show(activity.getSupportFragmentManager(), "regulatory");
                        }
                        // Consuming ACTION_UP stops the CheckBox's own click handling, which would
                        // otherwise toggle it.
                        return true;
                }
            }
            // Other events, and any touch when the context is not an AppCompatActivity, fall
            // through to the normal CheckBox behaviour.
            return false;
        }
    };

    public MyCtCheckbox(Context context) {
        this(context, null);
    }

    public MyCtCheckbox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyCtCheckbox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnTouchListener(touchListener);
    }

    @Override
    public final void onChanged(PreferenceStore preferenceStore, RegistryKey registryKey) {
        if (RegistryKeys.INDIVIDUAL_CT_AGREEMENT.equals(registryKey)) {
            setChecked(preferenceStore.getBoolean(registryKey));
        }
    }
}
