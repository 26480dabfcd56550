package com.welrira.exceptions;

import com.welrira.legacy.R;

/**
 * The app market could not be queried.
 */
public class AppMarketException extends RemoteServiceException {

  private static final long serialVersionUID = 5501470245276158379L;

  public AppMarketException() {
    super(R.string.internal_error);
  }
}
