package com.welrira.attrs;

import com.welrira.legacy.R;

/**
 * The attribute sets that the custom views read (res/values/attrs.xml), as the arrays
 * obtainStyledAttributes takes. Each view reads its values by index, so each array lists the
 * attributes in the order they are declared there, which is also ascending id order.
 */
public final class StyleableAttributes {
    private StyleableAttributes() {
    }

    public static final int[] EditableSpinner = { R.attr.spinnerHint, R.attr.spinnerIcon };

    public static final int[] ExpandableTextView = { R.attr.collapseLabel, R.attr.expandLabel, R.attr.fullText, R.attr.shortText };

    public static final int[] VariantLogoType = { R.attr.logoType };

    public static final int[] FlippedView = { R.attr.flipHorizontally, R.attr.flipVertically };

    public static final int[] LinkifiedTextView = { R.attr.underlined };

    public static final int[] MapBottomPanel = { R.attr.sideAnimations };

    public static final int[] NaviTabLayout = { R.attr.tabSingleLine, R.attr.tabTextPadding };

    public static final int[] ProgressButton = { R.attr.leftIcon, R.attr.rightIcon, R.attr.progressText, R.attr.captionText,
            R.attr.captionTextColor, R.attr.transparent, R.attr.leftIconPadding, R.attr.rightIconPadding };

    public static final int[] RDS = { R.attr.rdsText, R.attr.rdsTextColor, R.attr.rdsTextSize };

    public static final int[] RegistrationLayout = { R.attr.backButtonEnabled };
}
