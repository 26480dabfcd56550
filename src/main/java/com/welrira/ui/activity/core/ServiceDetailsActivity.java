/*
 * Shows a purchase confirmation screen for one service package passed in the launching intent, and
 * returns a result telling the caller whether the user agreed. onCreate decodes the package, fills
 * or hides each section depending on which fields are present, and restores the acknowledgement
 * checkbox state. The icon is filled later in onServiceBound, once the context service exists. The
 * positive button succeeds only when the acknowledgement rule is met. Every exit path goes through
 * finishWithResult, which echoes the original package parcel back so the caller can tell which
 * package the answer is for.
 */
package com.welrira.ui.activity.core;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.welrira.AppConfig;
import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.ConsumerInfo;
import com.welrira.net.protocol.objects.EulaInfo;
import com.welrira.net.protocol.objects.FeaturesInfo;
import com.welrira.net.protocol.objects.GiodoInfo;
import com.welrira.net.protocol.objects.ServicePackage;
import com.welrira.services.context.ContextService;
import com.welrira.services.core.CoreServiceContext;
import com.welrira.ui.graphics.DrawableKey;
import com.welrira.ui.graphics.icons.IconStoreKind;
import com.welrira.utils.DataChunkParcelable;
import com.welrira.utils.FormatUtils;
import com.welrira.ui.activity.dialogs.DialogViews;
import com.welrira.view.ExpandableTextView;
import com.welrira.view.LinkifiedTextView;

public class ServiceDetailsActivity extends CoreActivity {
    private com.welrira.net.protocol.objects.ServicePackage service;
    private CheckBox ackCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_details);

        // The checkbox state saved by onSaveInstanceState is read here; on a first launch it
        // starts unchecked.
        boolean ackChecked = savedInstanceState != null && savedInstanceState.getBoolean(EXTRA_ACK_CHECKED);

        TextView name = (TextView)findViewById(R.id.service_name);
        TextView price = (TextView)findViewById(R.id.service_price);
        assert name != null;
        assert price != null;

        // The package is decoded afresh from the intent extra each time, including after
        // recreation; only the checkbox state comes from the saved bundle.
        service = ServicePackage.fromChunk(DataChunkParcelable.fromIntent(getIntent(), EXTRA_PENDING_SERVICE));

        name.setText(service.name);
        price.setText(service.price);

        loadFeatures();

        ConsumerInfo clause = service.consumerInfo;
        TextView consumer = (TextView)findViewById(R.id.service_consumer_info);
        TextView link = (TextView)findViewById(R.id.service_consumer_info_label);
        // With no consumer info the whole box is hidden; with consumer info, the text and the link
        // are each hidden separately when blank.
        if (clause != null) {
            if (FormatUtils.isNotBlank(clause.text))
                consumer.setText(clause.text);
            else
                consumer.setVisibility(View.GONE);

            if (FormatUtils.isNotBlank(clause.linkText)) {
                SpannableString ss = new SpannableString(clause.linkText);
                ss.setSpan(new UnderlineSpan(), 0, ss.length(), 0);
                link.setText(ss);
                // The URL is stored as the view's tag so onLinkClicked can open it when the label
                // is clicked.
                link.setTag(clause.linkUrl);
            } else
                link.setVisibility(View.GONE);
        } else
            findViewById(R.id.service_consumer_info_box).setVisibility(View.GONE);

        EulaInfo eula = service.eulaInfo;
        TextView eulaTv = (TextView)findViewById(R.id.service_eula);
        if (eula != null) {
            // Unlike the consumer link, the EULA link text is not checked for blankness, so any
            // non-null eulaInfo shows the link.
            SpannableString ss = new SpannableString(eula.linkText);
            ss.setSpan(new UnderlineSpan(), 0, ss.length(), 0);
            eulaTv.setText(ss);
            eulaTv.setTag(eula.url);
        } else
            eulaTv.setVisibility(View.GONE);

        TextView paymentHintTv = (TextView)findViewById(R.id.service_payment_hint);
        if (FormatUtils.isNotBlank(service.paymentHint)) {
            paymentHintTv.setText(service.paymentHint);
        } else
            paymentHintTv.setVisibility(View.GONE);

        // The config flag chooses between two privacy notices: the linkified notice, or the
        // expandable short and full text from the package's giodoInfo, which is hidden when
        // absent.
        if (AppConfig.rodoInfoEnabled) {
            LinkifiedTextView rodo = (LinkifiedTextView)findViewById(R.id.service_rodo_info);
            if (rodo != null)
                rodo.setLink(new RodoInfoLinkListener(this));
        } else {
            GiodoInfo giodo = service.giodoInfo;
            ExpandableTextView giodoShort = (ExpandableTextView)findViewById(R.id.service_giodo_short);
            if (giodo != null) {
                giodoShort.setShortText(giodo.shortText);
                giodoShort.setFullText(giodo.fullText);
            } else
                giodoShort.setVisibility(View.GONE);
        }

        Button positiveButton = (Button)findViewById(R.id.positive_btn);
        // Falls back to the buy_now string when the package gives no button text.
        positiveButton.setText(FormatUtils.isNotBlank(service.buyButtonText) ? service.buyButtonText : getString(R.string.buy_now));

        Button negativeButton = (Button)findViewById(R.id.negative_btn);
        // The cancel button shows only when the launcher asked for it through the
        // showNegativeButton flag of start.
        if (getIntent().getBooleanExtra(EXTRA_FORCE_NEGATIVE_BUTTON, false)) {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(R.string.cancel);
        } else
            negativeButton.setVisibility(View.GONE);

        ackCheckBox = (CheckBox)findViewById(R.id.ack_checkbox);

        // The checkbox is shown only when an acknowledgement is required and its text is
        // non-blank; onPositiveButton uses the same test, so a required acknowledgement with blank
        // text is not enforced.
        if (!service.ackRequired || !FormatUtils.isNotBlank(service.ackText)) {
            ackCheckBox.setVisibility(View.GONE);
        } else {
            ackCheckBox.setVisibility(View.VISIBLE);
            ackCheckBox.setText(service.ackText);
            ackCheckBox.setChecked(ackChecked);
        }
    }

    /**
     * With a features object, sets the title and adds one TextView holding the items joined by ",
     * ", e.g. {"Maps", "Traffic", "Alerts"} becomes "Maps, Traffic, Alerts". Without one, adds the
     * description as linkified text and hides the title. When features exist but items is null or
     * empty, only the title is handled and no text view is added.
     */
    private void loadFeatures() {
        FeaturesInfo features = service.features;

        TextView title = ((TextView)findViewById(R.id.service_features_title));

        if (features != null) {
            if (FormatUtils.isNotBlank(features.title)) {
                title.setText(features.title);
            } else {
                title.setVisibility(View.GONE);
            }

            TextView featuresText = new TextView(this);
            StringBuilder sb = new StringBuilder();
            String[] featuresList = features.items;
            if (featuresList != null && featuresList.length > 0) {
                // The loop stops one short so the last item is appended without a trailing
                // separator; a single item gives just that item.
                for (int i = 0; i < featuresList.length - 1; i++) {
                    sb.append(featuresList[i]).append(", ");
                }
                sb.append(featuresList[featuresList.length - 1]);

                // The pixel dimension is divided by the screen density because setTextSize(float)
                // takes scaled units, not pixels; e.g. 28 px at density 2.0 gives 14.
                featuresText.setTextSize(getResources().getDimensionPixelSize(R.dimen.font_size_small_not_scaled) / getResources().getDisplayMetrics().density);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)featuresText.getLayoutParams();
                // A newly created view has no layout params until some are set, so LinearLayout
                // params are built here to carry the bottom margin.
                if (layoutParams == null) {
                    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.navi_padding_semi);
                featuresText.setLayoutParams(layoutParams);

                featuresText.setText(sb.toString());

                LinearLayout container = (LinearLayout)findViewById(R.id.service_features);
                container.addView(featuresText);
            }
        } else if (FormatUtils.isNotBlank(service.description)) {
            title.setVisibility(View.GONE);

            TextView featuresText = new TextView(this);
            DialogViews.setLinkifiedText(featuresText, service.description);

            LinearLayout container = (LinearLayout)findViewById(R.id.service_features);
            container.addView(featuresText);
        }
    }

    @Override
    protected void onServiceBound(boolean reboundAfterConnectionReset, ContextService service) {
        super.onServiceBound(reboundAfterConnectionReset, service);

        // The icon needs the context service's drawable factory, so it is set here rather than in
        // onCreate. The parameter named service shadows the field, hence this.service. Without an
        // icon id or a context service the image is hidden.
        ImageView serviceIcon = (ImageView)findViewById(R.id.service_icon);
        Integer icon = this.service.iconId;
        CoreServiceContext contextService = getContextService();
        if (icon != null && contextService != null) {
            serviceIcon.setImageDrawable(contextService.drawableFactory.createDrawable(DrawableKey.fromIcon(icon, IconStoreKind.SERVICE)));
            serviceIcon.setVisibility(View.VISIBLE);
        } else
            serviceIcon.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // The result, with the package echoed back, is set before super.onBackPressed finishes the
        // activity.
        finishWithResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * Only sets the result; callers call finish themselves. The parcel from the launching intent
     * is passed back as it arrived rather than re-encoded from the decoded package.
     */
    private void finishWithResult(int resultCode) {
        Intent result = new Intent();
        result.putExtra(EXTRA_PENDING_SERVICE, (DataChunkParcelable) getIntent().getParcelableExtra(EXTRA_PENDING_SERVICE));
        setResult(resultCode, result);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved so a recreated screen keeps the user's tick; onCreate restores it.
        outState.putBoolean(EXTRA_ACK_CHECKED, ackCheckBox.isChecked());
        super.onSaveInstanceState(outState);
    }

    /**
     * Encodes the package into the intent and starts the screen for a result; the caller gets
     * RESULT_OK or RESULT_CANCELED with the package under EXTRA_PENDING_SERVICE.
     */
    public static void start(Activity activity, com.welrira.net.protocol.objects.ServicePackage servicePackage, boolean showNegativeButton) {
        activity.startActivityForResult(
                new Intent(activity, ServiceDetailsActivity.class)
                        .putExtra(ServiceDetailsActivity.EXTRA_PENDING_SERVICE, DataChunkParcelable.fromBuilder(servicePackage))
                        .putExtra(ServiceDetailsActivity.EXTRA_FORCE_NEGATIVE_BUTTON, showNegativeButton),
                260);
    }

    public void onNegativeButton(View view) {
        finishWithResult(RESULT_CANCELED);
        finish();
    }

    public void onPositiveButton(View view) {
        // Proceeds when no acknowledgement is enforced (the same rule as the checkbox visibility
        // in onCreate) or the box is ticked. Otherwise it shows a toast with the package's
        // ackPrompt, or a default string when that is blank, and scrolls toward the checkbox.
        if (!service.ackRequired || !FormatUtils.isNotBlank(service.ackText) || ackCheckBox.isChecked()) {
            finishWithResult(RESULT_OK);
            finish();
        } else {
            String msg = service.ackPrompt;
            Toast.makeText(this, !FormatUtils.isNotBlank(msg) ? getString(R.string.ack_not_checked_prompt) : msg, Toast.LENGTH_LONG).show();

            final ScrollView scroll = (ScrollView)findViewById(R.id.service_scroll);
            // The checkbox counts as out of view when its bottom, offset by the scroll view's top,
            // lies past the scroll view's bottom. Example: checkbox bottom 900, scroll top 100,
            // scroll bottom 800 gives an overshoot of 200, which becomes the target scroll
            // position before padding.
            if (ackCheckBox.getBottom() + scroll.getTop() > scroll.getBottom()) {
                int incrementY = ackCheckBox.getBottom() + scroll.getTop() - scroll.getBottom();
                int padding = getResources().getDimensionPixelSize(R.dimen.navi_padding_large);
                // When consumer info has text or a link, the target switches to the consumer box's
                // overshoot, computed the same way. This happens only if the checkbox top is at
                // least that value plus padding, so scrolling that far still leaves the checkbox
                // at or below the top edge.
                boolean unfocusExpressionIfAny = (service.consumerInfo != null) && (service.consumerInfo.linkText != null || service.consumerInfo.text != null);
                if (unfocusExpressionIfAny) {
                    int unfocus = findViewById(R.id.service_consumer_info_box).getBottom() + scroll.getTop() - scroll.getBottom();
                    if (ackCheckBox.getTop() + scroll.getTop() - (unfocus + padding) >= scroll.getTop())
                        incrementY = unfocus;
                }
                // Padding is added in both cases, so the target lies that far beyond the computed
                // edge.
                incrementY += padding;
                // Animates the scroll position from its current value to the target with
                // ease-in-out timing instead of jumping there.
                final ValueAnimator animation = ValueAnimator.ofInt(scroll.getScrollY(), incrementY);
                animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(final ValueAnimator animation) {
                        scroll.setScrollY((Integer)animation.getAnimatedValue());
                    }
                });
                animation.setInterpolator(new AccelerateDecelerateInterpolator());
                animation.start();
            }
        }
    }

    /**
     * Keys for the saved checkbox state and the intent extras; EXTRA_PENDING_SERVICE is also the
     * key of the package returned in the result.
     */
    private static final String EXTRA_ACK_CHECKED = "extra.ack.checked";
    private static final String EXTRA_PENDING_SERVICE = "extra.pending.service";
    private static final String EXTRA_FORCE_NEGATIVE_BUTTON = "extra.force.negative.button";

    /**
     * Opens the URL that onCreate stored in the clicked view's tag, for the consumer or EULA link,
     * with an ACTION_VIEW intent.
     */
    public void onLinkClicked(View view) {
        String url = (String)view.getTag();
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }
}
