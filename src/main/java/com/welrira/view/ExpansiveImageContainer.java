/*
 * Sizes the image child of an inflated layout to the screen and shows a variant logo over it.
 * updateLayout runs from the constructor and on each configuration change: it reads the display
 * metrics, picks portrait or landscape, sets the image's width, height and margins, then calls
 * updateVariantLogo. That method looks up the current promo variant in the persistent registry. It
 * either shows the variant's logo, with an alpha and bottom margin chosen by the logo type from
 * the XML attribute, or hides it. Outside edit mode the context must be an Activity, because the
 * metrics come from its window manager.
 */
package com.welrira.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welrira.attrs.StyleableAttributes;
import com.welrira.configuration.PromoVariant;
import com.welrira.legacy.R;
import com.welrira.settings.PersistentRegistry;
import com.welrira.settings.PersistentRegistryKeys;

public class ExpansiveImageContainer extends RelativeLayout {

    /**
     * Dimensions in pixels, read once in the constructor.
     */
    private final float portraitMarginLeftRight;
    private final float portraitMarginTop;
    private final float landscapeMarginTop;

    private final Resources resources;
    private final Context context;
    private final RelativeLayout.LayoutParams imageLayoutParams;
    private final RelativeLayout.LayoutParams logoLayoutParams;

    private final ImageView logoView;
    private final DisplayMetrics displayMetrics;

    /**
     * The fields below are rewritten by each updateLayout.
     */
    private float screenWidth;
    private float screenHeight;

    private float marginTop;
    private float marginLeft;
    private float marginBottom;
    private float marginRight;

    private float containerHeight;
    private float containerWidth;
    private Orientation orientation;
    private final VariantLogoType logoType;

    public ExpansiveImageContainer(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        this.resources = context.getResources();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.expansive_image_container, this, true);

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttributes.VariantLogoType);
        // A missing or unknown name falls back to DEFAULT.
        this.logoType = VariantLogoType.fromName(a.getString(0));
        a.recycle();

        this.portraitMarginLeftRight = context.getResources().getDimension(R.dimen.image_portrait_margin_left_right);
        this.portraitMarginTop = context.getResources().getDimension(R.dimen.image_portrait_margin_top);
        this.landscapeMarginTop = context.getResources().getDimension(R.dimen.image_landscape_margin_top);

        this.displayMetrics = new DisplayMetrics();

        // These layout params are kept and edited in place by updateLayout rather than replaced.
        this.imageLayoutParams = (RelativeLayout.LayoutParams) findViewById(com.welrira.legacy.R.id.image).getLayoutParams();

        this.logoView = (ImageView) findViewById(R.id.variant_logo);
        this.logoLayoutParams = (RelativeLayout.LayoutParams) logoView.getLayoutParams();

        updateLayout();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfiguration) {
        updateLayout();
    }

    private void updateLayout() {
        // Skipped in the layout editor, where there is no Activity to supply display metrics.
        if (!isInEditMode()) {
            ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);

            this.screenWidth = this.displayMetrics.widthPixels;
            this.screenHeight = this.displayMetrics.heightPixels;

            // Any orientation other than landscape is treated as portrait.
            switch (this.context.getResources().getConfiguration().orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    this.orientation = Orientation.PORTRAIT;
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    this.orientation = Orientation.LANDSCAPE;
                    break;
                default:
                    this.orientation = Orientation.PORTRAIT;
            }

            switch (this.orientation) {
                case PORTRAIT:
                    // Negative side margins let the image reach past the container's edges by
                    // portraitMarginLeftRight on each side.
                    this.marginLeft = -this.portraitMarginLeftRight;
                    this.marginRight = -this.portraitMarginLeftRight;
                    this.marginTop = this.portraitMarginTop;
                    this.marginBottom = 0;

                    // The width covers the screen plus both overhangs and the height is 66% of it;
                    // a 1080 px screen with a 48 px margin gives 1176 by 776.
                    this.containerWidth = this.screenWidth + 2 * this.portraitMarginLeftRight;
                    this.containerHeight = this.containerWidth * 0.66f;
                    break;
                case LANDSCAPE:
                    this.marginLeft = 0;
                    this.marginRight = 0;
                    this.marginTop = this.landscapeMarginTop;
                    this.marginBottom = 0;

                    // Landscape fills the whole screen and sets only a top margin.
                    this.containerWidth = this.screenWidth;
                    this.containerHeight = this.screenHeight;
                    break;
            }

            // The int casts truncate the float sizes toward zero.
            this.imageLayoutParams.width = (int) this.containerWidth;
            this.imageLayoutParams.height = (int) this.containerHeight;
            this.imageLayoutParams.setMargins((int) this.marginLeft, (int) this.marginTop, (int) this.marginRight, (int) this.marginBottom);

            updateVariantLogo();
        }
    }

    public final void updateVariantLogo() {
        // The variant is re-read from the registry on every call. A missing variant or a logoRes
        // of 0 or less hides the logo.
        PromoVariant variant = PromoVariant.fromKey(new PersistentRegistry(this.context).getString(PersistentRegistryKeys.APP_VARIANT));
        if (variant != null && variant.resources.logoRes > 0) {
            logoView.setBackgroundResource(variant.resources.logoRes);

            switch (logoType) {
                case DEFAULT:
                    // The bottom margin follows the orientation set by the last updateLayout.
                    logoLayoutParams.bottomMargin = orientation == Orientation.PORTRAIT ?
                            (int) resources.getDimension(R.dimen.default_variant_logo_portrait_bottom_margin) :
                            (int) resources.getDimension(R.dimen.default_variant_logo_landscape_bottom_margin);

                    logoView.setLayoutParams(logoLayoutParams);
                    // mutate() keeps the alpha change from reaching other users of the same
                    // drawable resource.
                    logoView.getBackground().mutate().setAlpha(logoType.alpha);

                    logoView.setVisibility(View.VISIBLE);
                    break;
                case SPLASH:
                    // SPLASH only sets the alpha and falls through to the break, leaving the
                    // margin and visibility as they are.
                    logoView.getBackground().mutate().setAlpha(logoType.alpha);
                default:
                    break;
            }
        } else {
            logoView.setVisibility(View.GONE);
        }
    }

    private enum VariantLogoType {
        /**
         * alpha is the 0 to 255 value passed to setAlpha; 0x40 is 64, about a quarter of full
         * opacity.
         */
        SPLASH(0xFF, "splash"),
        DEFAULT(0x40, "default");

        private final int alpha;
        private final String name;

        VariantLogoType(final int alpha, final String name) {
            this.alpha = alpha;
            this.name = name;
        }

        public static VariantLogoType fromName(final String name) {
            for(VariantLogoType promoVariant : values()) {
                // Calling equals on the constant's name makes a null name return false here, so it
                // ends at DEFAULT.
                if (promoVariant.name.equals(name)) {
                    return promoVariant;
                }
            }

            return DEFAULT;
        }
    }

    private enum Orientation {
        PORTRAIT,
        LANDSCAPE
    }
}
