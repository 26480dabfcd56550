/*
 * Combines a text field with a popup list, where the user either picks an entry from a
 * SuggestionSource or, when the adapter marks the selection as its custom entry, types the value.
 * The editor and a separate drop-down button both open a ListPopupWindow over the same adapter.
 * Picking an item goes through setSelection, which writes the item text into the editor and tells
 * the SpinnerListener which mode is active. Once an adapter is set, each text change starts a
 * SuggestionSource.ValidationTask whose result goes to onValidityChanged, and focus changes are
 * forwarded as well. Whether the editor accepts typing is set by applyEditorState, which
 * setAdapter calls with the adapter and the current selection.
 */
package com.welrira.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.ListPopupWindow;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrira.attrs.StyleableAttributes;
import com.welrira.legacy.R;
import com.welrira.utils.FormatUtils;

public class EditableSpinner extends LinearLayout implements ErrorDisplay {

    private final DrawableTextInputLayout inputLayout;
    SpinnerListener spinnerListener;

    SuggestionSource adapter;
    /**
     * Position in the adapter, 0 until setSelection runs; setAdapter, getText and
     * hasValidSelection all read it.
     */
    int selection;

    private EditText editor;

    /**
     * Gates both popups and, for empty text, the validity reports.
     */
    private boolean dropDownEnabled = true;

    public EditableSpinner(Context context) {
        this(context, null);
    }

    public EditableSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditableSpinner(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.editable_spinner, this, true);

        this.editor = (EditText) this.findViewById(R.id.spinner_editor);
        this.editor.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(final View editor) {
                // The editor only opens the popup while it is not focusable, which is the list
                // mode set by applyEditorState with enabled false.
                if (!editor.isFocusable()) {
                    if (dropDownEnabled) {
                        // A new popup is built on each tap from the adapter field as it is at that
                        // moment, anchored to the dropdown_anchor view of this layout.
                        new ListPopupWindow(getContext()) {{
                            setAnchorView(findViewById(R.id.dropdown_anchor));
                            setAdapter(adapter);
                            setAnimationStyle(-1);
                            setModal(true);

                            setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                                    // The selection is applied before the listener runs, so the
                                    // listener sees the new editor text and mode; the popup is
                                    // dismissed last.
                                    EditableSpinner.this.setSelection(position);

                                    if (spinnerListener != null) spinnerListener.onItemClick(parent, view, position, id);

                                    dismiss();
                                }
                            });

                            show();
                        }};
                    }
                }
            }
        });
        // Attributes are read by index, 0 being the hint and 1 the left drawable, and either may
        // be absent.
        TypedArray attributes = context.obtainStyledAttributes(attrs, StyleableAttributes.EditableSpinner);
        Drawable drawable = attributes.getDrawable(1);
        CharSequence hintText = attributes.getText(0);
        attributes.recycle();

        this.inputLayout = (DrawableTextInputLayout) this.findViewById(R.id.input_layout);
        if (hintText != null) {
            this.inputLayout.setHint(hintText);
        }
        // A null drawable leaves the editor with no left compound drawable.
        this.editor.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        this.findViewById(R.id.spinner_dropdown).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Unlike a tap on the editor, the drop-down button opens the list whether or not
                // the editor is typeable.
                if (dropDownEnabled) {
                    new ListPopupWindow(getContext()) {{
                        setAnchorView(findViewById(R.id.dropdown_anchor));
                        setAdapter(adapter);
                        setAnimationStyle(-1);
                        setModal(true);

                        setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                                EditableSpinner.this.setSelection(position);

                                if (spinnerListener != null) spinnerListener.onItemClick(parent, view, position, id);

                                dismiss();
                            }
                        });

                        show();
                    }};
                }
            }
        });

        this.editor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public final void afterTextChanged(final Editable editable) {
                // With no adapter there is no validation task and no validity report.
                if (adapter != null) {
                    SuggestionSource.ValidationTask task = new SuggestionSource.ValidationTask(adapter, new SuggestionSource.SuggestionCallback() {
                        @Override
                        public final void onResult(final boolean valid) {
                            if (spinnerListener != null) {
                                // When the drop-down is disabled, an empty text sends no report.
                                if (dropDownEnabled || !editable.toString().isEmpty()) {
                                    // Valid when the task says so, or when a list entry rather
                                    // than the custom entry is selected and the text is empty by
                                    // FormatUtils.isEmpty; for example, with list entry 2 selected
                                    // and the editor cleared, true is reported.
                                    spinnerListener.onValidityChanged(valid || (!hasValidSelection() && FormatUtils.isEmpty(editable.toString())));
                                }
                            }
                        }
                    });
                    task.execute(editable.toString());
                }
            }
        });

        this.editor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (spinnerListener != null) {
                    spinnerListener.onFocusChanged(hasFocus);
                }
            }
        });
    }

    /**
     * A null value keeps the current text. With enabled true the editor is focusable and typeable
     * as an email-address field; with false it gets TYPE_NULL, loses focusability so taps open the
     * list, and the soft keyboard is hidden.
     */
    final void applyEditorState(final String value, final boolean enabled) {
        if (value != null) this.editor.setText(value);

        this.editor.setFocusable(enabled);
        this.editor.setFocusableInTouchMode(enabled);
        this.editor.setInputType(enabled ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS : InputType.TYPE_NULL);

        if (!enabled) {
            InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(editor.getWindowToken(), 0);
        }
    }

    public void setAdapter(SuggestionSource adapter) {
        // The state is computed from the new adapter and the old selection, before the field is
        // replaced: typeable with no adapter, an empty one, or when that selection is the new
        // adapter's custom entry.
        this.applyEditorState(null, adapter == null || adapter.getCount() == 0 || adapter.isCustomEntry(this.selection));

        this.adapter = adapter;
    }

    public SuggestionSource getAdapter() {
        return adapter;
    }

    public void setSpinnerListener(SpinnerListener spinnerListener) {
        this.spinnerListener = spinnerListener;
    }

    public void setSelection(int selection) {
        // Needs a non-null adapter. A list entry replaces the editor text, while the custom entry
        // keeps whatever the user typed.
        this.selection = selection;

        if (!this.adapter.isCustomEntry(selection)) {
            // Integer.MAX_VALUE stands for no selection
            this.editor.setText(Integer.MAX_VALUE == selection ? null : this.adapter.getItemText(selection));
        }
        // The custom entry means the user types the value, so the list is out of use.
        if (spinnerListener != null) spinnerListener.onSelectionModeChanged(!this.adapter.isCustomEntry(selection));
    }

    public final boolean hasValidSelection() {
        // True only for the custom entry, where the editor text is the value.
        return this.adapter != null && this.adapter.isCustomEntry(this.selection);
    }

    /**
     * Gives "" when nothing is selected from a non-empty list. A custom entry, no list or an empty
     * one (the editor stays typeable, see setAdapter) gives the editor text, and any other
     * selection gives the adapter's item text.
     */
    public String getText() {
        if (this.adapter == null || this.adapter.getCount() <= 0) {
            return this.editor.getText().toString();
        }
        if (this.selection != Integer.MAX_VALUE) {
            if (this.hasValidSelection()) {
                return this.editor.getText().toString();
            } else if (this.adapter != null) {
                return this.adapter.getItemText(this.selection);
            }
        }
        return "";
    }

    @Override
    public void setErrorMessage(final String message) {
        this.inputLayout.setErrorMessage(message);
    }

    public void setUnderlineView(View underlineView) {
        this.inputLayout.setUnderlineView(underlineView);
    }

    public void setErrorView(TextView errorView) {
        this.inputLayout.setErrorView(errorView);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener onEditorActionListener) {
        this.editor.setOnEditorActionListener(onEditorActionListener);
    }

    public void setEditorAction(int imeOptions) {
        this.editor.setImeOptions(imeOptions);
    }

    public void setEmail(String email) {
        // Only a custom entry takes the text; with a list entry selected, the call changes
        // nothing.
        if (this.hasValidSelection()) this.editor.setText(email);
    }

    /**
     * Item clicks arrive after setSelection has run, and focus and validity events come from the
     * editor's own listeners.
     */
    public interface SpinnerListener extends AdapterView.OnItemClickListener {

        void onFocusChanged(boolean hasFocus);

        void onValidityChanged(boolean valid);

        /**
         * Visible means a list entry is the value; false means the custom entry, whose text the
         * user types.
         */
        void onSelectionModeChanged(boolean visible);
    }

    public void setDropDownEnabled(boolean dropDownEnabled) {
        this.dropDownEnabled = dropDownEnabled;
    }
}
