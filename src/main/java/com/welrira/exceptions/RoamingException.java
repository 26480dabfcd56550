package com.welrira.exceptions;

import com.welrira.legacy.R;

/**
 * The connection failed while on mobile data, where the user may be warned about roaming.
 */
public class RoamingException extends ConnectionException {

  private static final long serialVersionUID = -4399214680772036785L;

  public RoamingException() {
    super(R.string.making_connection_error, true);
  }
}
