/*
 * Job exception for failed remote calls that either wraps a protocol ErrorResponse or carries only
 * a message resource id, with getUserMessage choosing the text from whichever is present.
 */
package com.welrira.exceptions;

import android.content.res.Resources;

import com.welrira.net.protocol.messages.ErrorResponse;
import com.welrira.resources.ResourceIds;
import com.welrira.utils.FormatUtils;

public class RemoteServiceException
  extends JobException
{
  private static final long serialVersionUID = 3903534940411353217L;
  public final ErrorResponse protocolError;
  
  public RemoteServiceException(ErrorResponse error)
  {
    super(ResourceIds.StringResources.remote_service_error);
    // A null response is rejected, so a non-null protocolError only comes from this constructor.
    if (error == null) {
      throw new NullPointerException();
    }
    this.protocolError = error;
  }
  
  public RemoteServiceException(int messageId)
  {
    super(messageId);
    this.protocolError = null;
  }
  
  @Override
  public String getUserMessage(Resources resources)
  {
    if (this.protocolError == null) {
      return super.getUserMessage(resources);
    }
    // The server's localized text wins; when it is blank, the generic message gets the errno
    // appended with no separator, so errno 42 yields the base text followed directly by 42.
    String message = this.protocolError.getLocMsg();
    if (FormatUtils.isNotBlank(message)) {
      return message;
    }
    return super.getUserMessage(resources) + this.protocolError.getErrno();
  }
  
  @Override
  public String getMessage()
  {
    return super.getMessage();
  }
}
