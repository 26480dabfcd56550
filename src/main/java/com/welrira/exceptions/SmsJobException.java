package com.welrira.exceptions;

/**
 * A job that sends an SMS failed; the message id names the SMS status.
 */
public class SmsJobException extends JobException {

  private static final long serialVersionUID = -7012548960172035591L;

  public SmsJobException(int messageId) {
    super(messageId);
  }
}
