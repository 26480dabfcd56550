/*
 * Receives download progress and notifies observers only when the stored value actually changes.
 */
package com.welrira.ui.model;

import com.welrira.ui.utils.ProgressListener;

public final class DownloadPercentModel extends ObservableModel implements ProgressListener {

  int percent;

  @Override
  public final void onProgress(int percent) {
    // Reduced modulo 100, so 250 becomes 50 and 100 becomes 0, which hides the display.
    percent %= 100;
    if (this.percent != percent) {
      this.percent = percent;
      notifyListeners();
    }
  }
}
