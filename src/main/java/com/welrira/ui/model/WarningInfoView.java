/*
 * Fills the warning bar with the warning's attributes. It shows the nickname, then either the
 * frequency text alone, or the last-confirmed time in both time containers plus the confirmation
 * count. Clicking anywhere on the bar runs dismissListener, and compact mode also hides the
 * nickname.
 */
package com.welrira.ui.model;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.WarningAttributes;
import com.welrira.services.core.CompactMapStore;
import com.welrira.ui.DrawableFactory;
import com.welrira.ui.controller.IconGenerator;
import com.welrira.utils.FormatUtils;
import com.welrira.view.RDS;

public final class WarningInfoView extends WarningViewHolder<AbstractInfoModel> {
   final TextView frequencyText;
   final TextView ackCounterText;
   final RDS nickRds;
   final TextView timeTextMain;
   final TextView timeTextAlternative;

   public WarningInfoView(Context context, View warningView, IconGenerator settings, DrawableFactory iconStore, View.OnClickListener dismissListener, CompactMapStore alternativeController) {
      super(alternativeController, iconStore, settings, warningView, context);
      warningView.setOnClickListener(dismissListener);
      this.frequencyText = (TextView)warningView.findViewById(R.id.warning_frequency);
      this.ackCounterText = (TextView)warningView.findViewById(R.id.warning_ack_counter);
      this.nickRds = (RDS)warningView.findViewById(R.id.warning_nick_rds);
      this.nickRds.setVisibilityParent(warningView);
      // Both containers hold a view with the same id, so each is looked up inside its own
      // container, and both receive the time text.
      this.timeTextMain = (TextView)this.timeContainerMain.findViewById(R.id.warning_time);
      this.timeTextAlternative = (TextView)this.timeContainerAlt.findViewById(R.id.warning_time);
   }

   @Override
   protected final void setCompactMode(boolean compactScreen) {
      super.setCompactMode(compactScreen);
      if(compactScreen) {
         this.nickRds.setVisibility(View.GONE);
      } else {
         this.nickRds.setVisibility(View.VISIBLE);
      }

   }

   @Override
   protected final void bindWarningInfo(WarningAttributes attrs, AbstractInfoModel warningModel) {
      String text = attrs.lastNickname;
      // Sets the text only when it differs, which avoids redundant updates on each binding.
      if(!this.nickRds.getText().toString().equals(text)) {
         this.nickRds.setText(text);
      }

      String frequency = attrs.frequency;
      // A frequency replaces all time and confirmation views and returns early. Because this runs
      // after setCompactMode, it overrides the container visibility chosen there.
      if(FormatUtils.isNotEmpty(frequency)) {
         this.frequencyText.setText(frequency);
         this.timeContainerMain.setVisibility(View.GONE);
         this.timeContainerAlt.setVisibility(View.GONE);
         this.view.findViewById(R.id.confirmations_container).setVisibility(View.GONE);
         this.frequencyText.setVisibility(View.VISIBLE);
         return;
      }

      this.frequencyText.setVisibility(View.GONE);
      String timeString = attrs.lastConfirmedText;
      this.timeTextMain.setText(timeString);
      this.timeTextAlternative.setText(timeString);
      Integer confirmations = attrs.confirmedCount;
      // A count above 0 shows the container. A null or zero count makes it invisible, so it still
      // keeps its layout space.
      if(confirmations != null && confirmations.intValue() > 0) {
         this.view.findViewById(R.id.confirmations_container).setVisibility(View.VISIBLE);
      } else {
         this.view.findViewById(R.id.confirmations_container).setVisibility(View.INVISIBLE);
      }

      this.ackCounterText.setText(String.valueOf(confirmations));
   }
}
