package com.welrira.exceptions;

import android.content.Context;
import android.content.res.Resources;

/**
 * A job failed. It carries the string resource id of the message shown to the user.
 */
public class JobException extends Exception {

  private static final long serialVersionUID = -2618429103548811046L;

  private final int messageId;

  public JobException(int messageId) {
    this.messageId = messageId;
  }

  public final int getMessageId() {
    return messageId;
  }

  public String getUserMessage(Resources resources) {
    return resources.getString(messageId);
  }

  public final String getUserMessage(Context context) {
    return getUserMessage(context.getResources());
  }
}
