/*
 * Shows a list of consent entries in a RecyclerView and picks each row's layout by the entry's
 * kind. Kind 0 is the CT agreement row: its checkbox shows a registry flag, listens to later
 * registry changes, and on a check may switch position sending on. Every other kind is a plain
 * consent row, whose checkbox writes straight into the entry's accepted field through
 * ConsentCheckListener. getItemViewType gives the kind to both onCreateViewHolder and
 * onBindViewHolder, so the holder type matches the cast made when binding.
 */
package com.welrira.ui.activity.menus.settings.consent;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welrira.constents.ConsentKind;
import com.welrira.constents.UserConsentParcelable;
import com.welrira.legacy.R;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.activity.menus.settings.MyCtCheckbox;

import java.util.ArrayList;

public final class ConsentAdapter extends android.support.v7.widget.RecyclerView.Adapter<android.support.v7.widget.RecyclerView.ViewHolder> {

   /**
    * Entries in display order, held as given rather than copied. Entries of non-zero kind are cast
    * to UserConsentParcelable when bound, so they must be of that type. The field is public, so
    * callers can read back the accepted flags that were edited.
    */
   public final ArrayList<ConsentKind> consents;
   private final Context context;
   /**
    * Registry that supplies the CT agreement state; the CT checkbox is added to it as a listener
    * on every bind.
    */
   private final DefaultRegistry settings;

   public ConsentAdapter(ArrayList<ConsentKind> kinds, Context context, DefaultRegistry registry) {
    super();
     this.consents = kinds;
     this.context = context;
     this.settings = registry;
   }

    @Override
    public final int getItemViewType(int position) {
        // The kind doubles as the view type: 0 selects the CT layout and any other value selects
        // the plain consent layout.
        return this.consents.get(position).getKind();
    }

    @Override
    public final int getItemCount() {
        return this.consents.size();
    }

    static final class ConsentHolder extends android.support.v7.widget.RecyclerView.ViewHolder {
        final CheckBox checkBox;
        final TextView contentView;

        public ConsentHolder(View itemView) {
            super(itemView);
            this.checkBox = (CheckBox) itemView.findViewById(R.id.consent_checkbox);
            this.contentView = (TextView) itemView.findViewById(R.id.consent_content);
        }

        /**
         * Called by ConsentCheckListener. It changes the shared entry itself, so the new flag is
         * visible to anyone holding the consents list.
         */
        static final void setAccepted(UserConsentParcelable parcelable, boolean accepted) {
            parcelable.accepted = accepted;
        }
    }

    static final class CtConsentHolder extends android.support.v7.widget.RecyclerView.ViewHolder {
        final MyCtCheckbox checkbox;

        public CtConsentHolder(View itemView) {
            super(itemView);
            this.checkbox = (MyCtCheckbox) itemView.findViewById(R.id.my_ct_checkbox);
        }

        // Accepting the CT agreement also turns on position sending.
        static final void updateSending(DefaultRegistry registry, boolean checked) {
            // Reading first skips the write when sending is already on. Unchecking never turns
            // sending off.
            if (checked && !registry.getBoolean(RegistryKeys.POSITION_SENDING)) {
                registry.putBoolean(RegistryKeys.POSITION_SENDING, true);
            }
        }
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater;
        View view;
        if (viewType != 0) {
            inflater = LayoutInflater.from(viewGroup.getContext());
            view = inflater.inflate(R.layout.my_consent_layout, viewGroup, false);
            return new ConsentHolder(view);
        }
        inflater = LayoutInflater.from(viewGroup.getContext());
        view = inflater.inflate(R.layout.my_consent_layout_ct, viewGroup, false);
        return new CtConsentHolder(view);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != 0) {
            UserConsentParcelable consentParcelable = (UserConsentParcelable) consents.get(position);
            ConsentHolder consentHolder = (ConsentHolder) holder;
            consentHolder.checkBox.setText(consentParcelable.label);
            // The listener is cleared before setChecked. Otherwise, on a recycled holder, the
            // previous entry's listener would fire and overwrite that entry's accepted flag with
            // this entry's value.
            consentHolder.checkBox.setOnCheckedChangeListener(null);
            consentHolder.checkBox.setChecked(consentParcelable.accepted);
            consentHolder.contentView.setText(consentParcelable.text);
            // Attached last, so only changes the user makes from now on reach this entry.
            consentHolder.checkBox.setOnCheckedChangeListener(new ConsentCheckListener(consentParcelable));
            return;
        }
        CtConsentHolder ctConsentHolder = (CtConsentHolder) holder;

        // The checked state comes from the registry, not from the entry. Registering the checkbox
        // as a listener lets it follow later registry changes.
        ctConsentHolder.checkbox.setChecked(this.settings.getBoolean(RegistryKeys.INDIVIDUAL_CT_AGREEMENT));
        this.settings.addListener(ctConsentHolder.checkbox);

        // Changes are written through a new registry built from the adapter's context, not through
        // the settings field.
        ctConsentHolder.checkbox.setOnCheckedChangeListener(new CtCheckListener(new DefaultRegistry(context)));
    }
}
