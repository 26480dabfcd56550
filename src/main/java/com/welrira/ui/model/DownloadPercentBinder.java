/*
 * Shows the model's download percentage in a TextView inside the map overlay header, hiding the
 * view when the value is zero or less.
 */
package com.welrira.ui.model;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.welrira.legacy.R;

public final class DownloadPercentBinder extends OverlayModelBinder<DownloadPercentModel> {

  public DownloadPercentBinder(Handler handler, ModelCallbacks callbacks, DownloadPercentModel model) {
    super(handler, callbacks, model, R.id.map_overlay_container);
  }

  @Override
  protected final ModelBinder<DownloadPercentModel>.Binding createBinder(View header) {
    final TextView percent = (TextView) header.findViewById(R.id.download_percent);
    // Headers without the download_percent view get a binding that ignores every update.
    if (percent == null) {
      return new NoOpBinding();
    }

    return new Binding() {
      @Override
      public void update(DownloadPercentModel model) {
        final int percentage = model.percent;
        // For example, 42 shows "42%", while 0 hides the view with GONE so that it takes no layout
        // space.
        if (percentage > 0) {
          percent.setText(percentage + "%");
          percent.setVisibility(View.VISIBLE);
        } else {
          percent.setVisibility(View.GONE);
        }
      }
    };
  }
}
