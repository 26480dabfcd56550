/*
 * Extends the platform AlertDialog builder so that every dialog it makes gets a show listener that
 * restyles it after it appears. On devices that need a compatibility workaround, the dialog is
 * assembled through reflection into a NaviDialog, and it falls back to the normal builder if any
 * internal class, field or method is missing. When shown, the listener reaches framework views by
 * resource name. Before Lollipop it recolours the title divider and, in legacy style, restyles the
 * panels and buttons. On every version it then applies the requested button enabled state and
 * button text colour. It also offers a static helper for a progress dialog with an optional
 * message.
 */
package com.welrira.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.welrira.configuration.PromoVariant;
import com.welrira.legacy.R;
import com.welrira.utils.CompatUtils;
import com.welrira.utils.FormatUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NaviAlertDialogBuilder extends AlertDialog.Builder {

    private final boolean legacyStyle;
    private final boolean fullWidthButtons;

    private NaviAlertDialogBuilder(Context context, boolean legacy)
    {
        super(context);
        // Legacy styling can only be on below Lollipop, because the view names it looks up are
        // searched only on those versions.
        legacyStyle = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && legacy;
        fullWidthButtons = false;
    }

    public NaviAlertDialogBuilder(Context context, boolean legacy, byte unused)
    {
        this(context, legacy);
    }

    /**
     * Leaves legacy styling off, so only the divider, button enabled state and colour handling in
     * onShow apply.
     */
    public NaviAlertDialogBuilder(Context context)
    {
        this(context, false, (byte) 0);
    }

    @Override
    public AlertDialog create()
    {
        // The listener must be attached before the dialog is shown, since all restyling happens in
        // onShow.
        AlertDialog dialog = createDialog();
        dialog.setOnShowListener(new ShowListener(dialog.getContext().getResources()));
        return dialog;
    }

    protected AlertDialog createDialog()
    {
        // Both paths return an AlertDialog, so callers and the show listener do not need to know
        // which one was taken.
        if (CompatUtils.isDialogWorkaroundNeeded()) {
            return createReflectedDialog();
        } else {
            return super.create();
        }
    }

    /**
     * Builds the dialog by hand through reflection on the platform's AlertController internals,
     * falling back to the default builder when they are not available.
     */
    private AlertDialog createReflectedDialog()
    {
        final String alertParamsName = "com.android.internal.app.AlertController.AlertParams";
        final String alertControllerName = "com.android.internal.app.AlertController";

        try {
            final Class<?> alertControllerClass = Class.forName(alertControllerName);
            Class<?> alertParamsClass = null;
            for (Class<?> declaredClass : alertControllerClass.getDeclaredClasses()) {
                if (alertParamsName.equals(declaredClass.getCanonicalName())) {
                    alertParamsClass = declaredClass;
                    break;
                }
            }
            if (alertParamsClass == null) {
                throw new ClassNotFoundException(alertParamsName);
            }

            // The builder keeps its collected settings in the private field P; it is read with
            // access temporarily allowed, and the previous flag is restored afterwards.
            Field P = AlertDialog.Builder.class.getDeclaredField("P");
            boolean oldAccessible = P.isAccessible();
            P.setAccessible(true);
            Object alertParams = P.get(this);
            P.setAccessible(oldAccessible);

            Field mContext = alertParamsClass.getDeclaredField("mContext");
            oldAccessible = mContext.isAccessible();
            Context context = (Context) mContext.get(alertParams);
            mContext.setAccessible(oldAccessible);

            // The dialog is built on the context stored in the params, so it uses the same context
            // the builder was created with.
            NaviDialog dialog = new NaviDialog(context);

            Field mAlert = AlertDialog.class.getDeclaredField("mAlert");
            oldAccessible = mAlert.isAccessible();
            Method apply = alertParamsClass.getDeclaredMethod("apply", alertControllerClass);
            boolean oldApplyAccessible = apply.isAccessible();
            mAlert.setAccessible(true);
            apply.setAccessible(true);
            // AlertParams.apply pushes title, message, buttons and view into the dialog's own
            // AlertController, taken from its private mAlert field.
            apply.invoke(alertParams, mAlert.get(dialog));
            apply.setAccessible(oldApplyAccessible);
            mAlert.setAccessible(oldAccessible);

            // apply configures only the controller, so the cancelable flag and the cancel, dismiss
            // and key listeners are copied onto the dialog one by one, as the platform builder
            // does.
            Field field = alertParamsClass.getDeclaredField("mCancelable");
            oldAccessible = field.isAccessible();
            field.setAccessible(true);
            dialog.setCancelable(field.getBoolean(alertParams));
            field.setAccessible(oldAccessible);

            field = alertParamsClass.getDeclaredField("mOnCancelListener");
            oldAccessible = field.isAccessible();
            field.setAccessible(true);
            dialog.setOnCancelListener((DialogInterface.OnCancelListener) field.get(alertParams));
            field.setAccessible(oldAccessible);

            field = alertParamsClass.getDeclaredField("mOnDismissListener");
            oldAccessible = field.isAccessible();
            field.setAccessible(true);
            dialog.setOnDismissListener((DialogInterface.OnDismissListener) field.get(alertParams));
            field.setAccessible(oldAccessible);

            field = alertParamsClass.getDeclaredField("mOnKeyListener");
            oldAccessible = field.isAccessible();
            field.setAccessible(true);
            DialogInterface.OnKeyListener mOnKeyListener = (DialogInterface.OnKeyListener) field.get(alertParams);
            field.setAccessible(oldAccessible);
            // A key listener is set only when one was given, so a null one never replaces whatever
            // the dialog already has.
            if (mOnKeyListener != null) {
                dialog.setOnKeyListener(mOnKeyListener);
            }
            return dialog;
        } catch (ClassNotFoundException e) {
            NaviAlertDialogBuilder.class.getSimpleName();
        } catch (NoSuchFieldException e) {
            NaviAlertDialogBuilder.class.getSimpleName();
        } catch (IllegalAccessException e) {
            NaviAlertDialogBuilder.class.getSimpleName();
        } catch (NoSuchMethodException e) {
            NaviAlertDialogBuilder.class.getSimpleName();
        } catch (InvocationTargetException e) {
            NaviAlertDialogBuilder.class.getSimpleName();
        }
        // Any reflection failure caught above ends here, yielding a normal platform dialog that
        // still gets the show listener from the caller.
        return super.create();
    }

    /**
     * The ids name buttons to enable or disable once the dialog is shown. For example, (false,
     * BUTTON_POSITIVE) greys out the positive button; ids of 0 are skipped.
     */
    public final AlertDialog createWithTitleDivider(boolean enabled, int... buttonIds)
    {
        AlertDialog dialog = createDialog();
        dialog.setOnShowListener(new ShowListener(dialog.getContext().getResources(), enabled, buttonIds));
        return dialog;
    }

    /**
     * With a promo, the buttons take its primary colour once shown. With null, create() builds a
     * fresh dialog with the default listener and returns it instead of the one made first.
     */
    public final AlertDialog createForPromo(PromoVariant promo)
    {
        AlertDialog dialog = createDialog();
        if (promo != null) {
            dialog.setOnShowListener(new ShowListener(dialog.getContext().getResources(), promo.otherSettings.primaryColor));
        } else {
            return create();
        }
        return dialog;
    }

    @Override
    public AlertDialog.Builder setView(View view)
    {
        // Text fields passed as the dialog's view are forced to a single line before the platform
        // builder takes them.
        if (view instanceof EditText) {
            ((EditText) view).setSingleLine(true);
        }
        return super.setView(view);
    }

    /**
     * The layout is inflated with no parent because the dialog supplies the container. An empty or
     * missing message hides the text view instead of leaving a blank line.
     */
    @SuppressLint("InflateParams")
    public static AlertDialog createProgressDialog(Activity activity, String message)
    {
        final LayoutInflater inflater = activity.getLayoutInflater();
        final View progressLayout = inflater.inflate(R.layout.progress, null);

        final TextView messageView = progressLayout.findViewById(R.id.progress_message);

        if (FormatUtils.isNotEmpty(message)) {
            messageView.setText(message);
        }
        messageView.setVisibility(FormatUtils.isNotEmpty(message) ? View.VISIBLE : View.GONE);

        return new NaviAlertDialogBuilder(activity).setView(progressLayout).create();
    }

    /**
     * Inner class so it can read the builder's legacyStyle and fullWidthButtons flags and the
     * outer getContext().
     */
    private final class ShowListener implements DialogInterface.OnShowListener {

        private final int[] buttonIds;
        private final Resources resources;
        private final boolean enabled;
        private final int textColorRes;

        /**
         * Expands to enabled true with buttonIds {0} and colour 0, so neither applyButtonEnabled
         * nor applyButtonColors changes anything.
         */
        ShowListener(Resources resources)
        {
            this(resources, true, 0);
        }

        ShowListener(Resources resources, int textColorRes)
        {
            this(resources, textColorRes, true, 0);
        }

        ShowListener(Resources resources, boolean enabled, int... buttonIds)
        {
            this(resources, 0, enabled, buttonIds);
        }

        private ShowListener(Resources resources, int textColorRes, boolean enabled, int... buttonIds)
        {
            this.resources = resources;
            this.buttonIds = buttonIds;
            this.enabled = enabled;
            this.textColorRes = textColorRes;
        }

        @Override
        public final void onShow(DialogInterface dialog)
        {
            // Only Dialog instances carry the views looked up below.
            if (dialog instanceof Dialog) {
                final Dialog androidDialog = (Dialog) dialog;
                // The divider and panel names are framework ids of the pre-Lollipop layout; on
                // newer versions this whole block is skipped.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    final View divider = findViewByName(androidDialog, "titleDivider");
                    if (divider != null) {
                        divider.setBackgroundColor(resources.getColor(R.color.navi_default));
                    }

                    View topDivider = findViewByName(androidDialog, "titleDividerTop");
                    if (topDivider != null) {
                        topDivider.setVisibility(View.INVISIBLE);
                    }

                    if (legacyStyle) {
                        View topPanel = findViewByName(androidDialog, "topPanel");
                        View titleView = findViewByName(androidDialog, "alertTitle");
                        if (titleView instanceof TextView) {
                            TextView textTitle = (TextView) titleView;
                            CharSequence titleText = textTitle.getText();
                            // An empty title hides the whole top panel; a real title gets the app
                            // colour, default size and background.
                            if (titleText == null || titleText.length() == 0) {
                                if (topPanel != null) {
                                    topPanel.setVisibility(View.GONE);
                                }
                            } else {
                                textTitle.setTextColor(resources.getColor(R.color.navi_default));
                                textTitle.setTextSize(getDefaultTextSize());
                                setBackgroundAndPadding(topPanel, R.drawable.navi_dlg_background);
                            }
                        } else {
                            setBackgroundAndPadding(topPanel, R.drawable.navi_dlg_background);
                        }

                        View messageView = findViewByName(androidDialog, "message");
                        if (messageView instanceof TextView) {
                            TextView textMessage = (TextView) messageView;
                            textMessage.setTextColor(resources.getColor(R.color.navi_dlg_text));
                            textMessage.setTextSize(getDefaultTextSize());
                        }

                        View buttonPanel = findViewByName(androidDialog, "buttonPanel");
                        setBackgroundAndPadding(buttonPanel, R.color.transparent);

                        if (androidDialog instanceof AlertDialog) {
                            final AlertDialog alertDialog = (AlertDialog) androidDialog;
                            Button[] buttons = new Button[]{alertDialog.getButton(AlertDialog.BUTTON_POSITIVE), alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE), alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL)};
                            boolean buttonSet = false;
                            int maxHeight = 0;
                            // Buttons are visited positive, negative, neutral. buttonSet records
                            // whether the previous present button had text, so it picks that
                            // button's background. With OK and Cancel, OK gets the single selector
                            // and Cancel the other selector.
                            for (int id = 0; id < 3; ++id) {
                                Button button = buttons[id];
                                if (button != null) {
                                    setBackgroundAndPadding((View) button.getParent(), R.drawable.navi_alert_dialog_button_background_single);
                                    button.setBackgroundResource(buttonSet ? R.drawable.navi_alert_dlg_background_selector : R.drawable.navi_alert_dlg_background_selector_single);
                                    button.setTextColor(resources.getColorStateList(R.color.navi_button_text_color_selector_transparent));
                                    // getDimension returns pixels; dividing by density gives the
                                    // value that setTextSize, which expects scaled units, renders
                                    // at the intended size.
                                    button.setTextSize(resources.getDimension(R.dimen.font_size_small) / resources.getDisplayMetrics().density);
                                    buttonSet = FormatUtils.isNotEmpty(button.getText());
                                    maxHeight = Math.max(maxHeight, button.getHeight());
                                }
                            }
                            // getHeight is 0 before layout, so equalising heights happens only
                            // when at least one button has already been measured.
                            if (maxHeight > 0) {
                                for (int id = 0; id < 3; ++id) {
                                    Button button = buttons[id];
                                    if (button != null) {
                                        button.setHeight(maxHeight);
                                    }
                                }
                            }
                            if (fullWidthButtons) {
                                for (int id = 0; id < 3; ++id) {
                                    Button button = buttons[id];
                                    if (button != null) {
                                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
                                        button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, params.height));
                                    }
                                }
                            }
                        }

                        View contentPanel = findViewByName(androidDialog, "contentPanel");
                        setBackgroundAndPadding(contentPanel, R.drawable.navi_dlg_background);

                        // A view tagged with the place_for_view string marks a custom view. Its
                        // grandparent, when it is a FrameLayout, loses its margins and padding and
                        // takes the dialog background, so the custom view fills the content area.
                        ViewParent cPParent = contentPanel != null ? contentPanel.getParent() : null;
                        if (cPParent instanceof ViewGroup) {
                            ViewGroup cPGroup = (ViewGroup) cPParent;
                            View placeForView = cPGroup.findViewWithTag(resources.getString(R.string.navi_dialog_builder_place_for_view_tag));
                            if (placeForView != null) {
                                ViewParent queryParent = placeForView.getParent();
                                if (queryParent instanceof View) {
                                    View possibleFrameLayout = (View) ((View) queryParent).getParent();
                                    if (possibleFrameLayout instanceof FrameLayout) {
                                        // The layout params are cast to LinearLayout's type, so
                                        // the cast is wrapped, and a failure only prints the stack
                                        // trace.
                                        try {
                                            FrameLayout fl = (FrameLayout) possibleFrameLayout;
                                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fl.getLayoutParams();
                                            params.setMargins(0, 0, 0, 0);
                                            fl.setLayoutParams(params);
                                        } catch (Exception e) {
                                            ThrowableExtension.printStackTrace(e);
                                        }
                                    }
                                    if (possibleFrameLayout != null) {
                                        possibleFrameLayout.setBackgroundResource(R.drawable.navi_dlg_background);
                                        possibleFrameLayout.setPadding(0, 0, 0, 0);
                                    }
                                }
                            }
                        }
                        View iconView = findViewByName(androidDialog, "icon");
                        if (iconView != null) {
                            iconView.setVisibility(View.GONE);
                        }
                    }
                }

                // Runs on every version, after any legacy styling, so the enabled state and colour
                // requested by the caller are always applied.
                applyButtonEnabled((android.app.AlertDialog) dialog);
                applyButtonColors((android.app.AlertDialog) dialog);
            }
        }

        /**
         * Colour 0 means none requested. Otherwise all three buttons take the colour, resolved
         * through the builder's context.
         */
        private void applyButtonColors(AlertDialog dialog)
        {
            if (textColorRes != 0) {
                // positive (-1), negative (-2) and neutral (-3) buttons
                for (int i = -1; i >= -3; --i) {
                    dialog.getButton(i).setTextColor(ContextCompat.getColor(getContext(), textColorRes));
                }
            }
        }

        /**
         * Zero entries act as placeholders, which is how the default constructors leave every
         * button alone.
         */
        private void applyButtonEnabled(AlertDialog dialog)
        {
            for (int buttonId: buttonIds) {
                if (buttonId != 0) {
                    dialog.getButton(buttonId).setEnabled(enabled);
                }
            }
        }

        /**
         * Resolves the id by name in the android package. An unknown name gives 0, which is turned
         * into null rather than a lookup.
         */
        private View findViewByName(Dialog dialog, String name)
        {
            int id = resources.getIdentifier(name, "id", "android");
            return id != 0 ? dialog.findViewById(id) : null;
        }

        private float getDefaultTextSize()
        {
            return resources.getDimension(R.dimen.font_size_default) / resources.getDisplayMetrics().density;
        }

        /**
         * Accepts null so callers can pass views that findViewByName did not find without checking
         * first.
         */
        private void setBackgroundAndPadding(View view, int backgroundRes)
        {
            if (view != null) {
                view.setBackgroundResource(backgroundRes);
                view.setPadding(0, 0, 0, 0);
            }
        }
    }

}
