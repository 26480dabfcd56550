package com.welrira.exceptions;

/**
 * No server address is left to connect to.
 */
public class NoHostException extends ConnectionException {

  private static final long serialVersionUID = 1788630551926411213L;
}
