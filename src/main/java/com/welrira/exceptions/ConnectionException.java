package com.welrira.exceptions;

import com.welrira.legacy.R;

/**
 * No connection to the server could be made. roaming tells whether the failed connection was
 * over mobile data; the job then fails with a RoamingException.
 */
public class ConnectionException extends JobException {

  private static final long serialVersionUID = 6046327135209614471L;

  public final boolean roaming;

  public ConnectionException() {
    this(R.string.making_connection_error, false);
  }

  public ConnectionException(int messageId, boolean roaming) {
    super(messageId);
    this.roaming = roaming;
  }
}
