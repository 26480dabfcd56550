/*
 * Builds the "what's new" dialog. It inflates a layout and fills the main text from a string
 * resource, replacing placeholders with the brand name, the accent color and the installed
 * version. The text is rendered as HTML through FormatUtils. A rate link is shown only when
 * AppConfig allows it and the rate text is non-empty. The dialog has a single OK button that just
 * closes it.
 */
package com.welrira.ui.activity.menus.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.ui.activity.dialogs.BaseDialog;
import com.welrira.utils.FormatUtils;
import com.welrira.view.NaviAlertDialogBuilder;
import com.welrira.AppConfig;

public final class WhatsNewDialog extends BaseDialog {
   @Override
   @SuppressLint("InflateParams")
   @NonNull
   public final Dialog onCreateDialog(Bundle bundle) {
      View dialogView = this.getActivity().getLayoutInflater().inflate(R.layout.whats_new_dialog_layout, null);
      FragmentActivity activity = this.getActivity();
      TextView content = (TextView)dialogView.findViewById(R.id.content);
      NaviAlertDialogBuilder dialogBuilder = new NaviAlertDialogBuilder(activity);
      dialogBuilder.setTitle(R.string.whats_new_dialog_title).setView(dialogView);
      String contentString = this.getResources().getString(R.string.whats_new_dialog_content);
      // Masking with 16777215 (0xFFFFFF) drops the alpha byte so the color fits a six-digit HTML
      // hex code, e.g. 0xFF3F51B5 becomes "#3F51B5".
      String color = String.format("#%06X", Integer.valueOf(this.getResources().getColor(R.color.navi_accented) & 16777215));
      PackageInfo packageInfo = null;

      try {
         // Flag 0 asks only for basic package info, which is enough to read versionName.
         packageInfo = this.getActivity().getPackageManager().getPackageInfo(this.getActivity().getPackageName(), 0);
      } catch (PackageManager.NameNotFoundException | RuntimeException e) {
         // the version name is left empty
      }

      String versionName = packageInfo != null?packageInfo.versionName:"";
      // Each replace swaps every occurrence of its placeholder; a placeholder absent from the
      // resource changes nothing.
      content.setText(FormatUtils.fromHtml(contentString.replace("[brand_name]", this.getResources().getString(R.string.name)).replace("[brand_color]", color).replace("[version_name]", versionName)));
      TextView rate = (TextView)dialogView.findViewById(R.id.app_rate);
      String rateText = this.getString(R.string.whats_new_rate_content);
      if(AppConfig.rateAppEnabled && FormatUtils.isNotEmpty(rateText)) {
         rate.setText(FormatUtils.fromHtml(rateText.replace("[brand_color]", color)));
         rate.setOnClickListener(new RateAppClickListener(this));
      } else {
         // GONE, so the hidden link takes no space in the layout.
         rate.setVisibility(View.GONE);
      }

      // A null listener means the button only dismisses the dialog.
      dialogBuilder.setPositiveButton(R.string.ok, null);
      return dialogBuilder.create();
   }

   public static WhatsNewDialog newInstance() {
      return new WhatsNewDialog();
   }
}
