/*
 * Compound radio button built from a label and a check image, inflated into this layout with the
 * orientation chosen at construction. Any orientation other than HORIZONTAL uses the vertical
 * layout.
 */
package com.welrira.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrira.legacy.R;

public final class RadioButtonView extends LinearLayout {

    private TextView label;
    private ImageView check;

    public RadioButtonView(Context context, int orientation)
    {
        super(context);
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(orientation == LinearLayout.HORIZONTAL ? R.layout.navi_radio_button_horizontal : R.layout.navi_radio_button_vertical, this, true);

        label = findViewById(R.id.label);
        check = findViewById(R.id.check);
    }

    public final void setText(String text)
    {
        label.setText(text);
    }

    /**
     * Only the check image's background is swapped; the checked state is not stored, so callers
     * must track it themselves.
     */
    public final void setChecked(boolean checked)
    {
        check.setBackgroundResource(checked ? R.drawable.radiobutton_checked : R.drawable.radiobutton_unchecked);
    }
}
