/*
 * Job exception for GCM failures that shows the gcm_error string and keeps the given error code.
 */
package com.welrira.gcm;

import com.welrira.exceptions.JobException;
import com.welrira.legacy.R;

public class GcmException
  extends JobException
{
  private final int errorCode;
  
  public GcmException(int errorCode)
  {
    super(R.string.gcm_error);
    this.errorCode = errorCode;
  }
}
