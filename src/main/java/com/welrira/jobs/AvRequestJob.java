/*
 * Request job that sends a PackagesListRequest and expects its reply as a PackagesRequest message.
 */
package com.welrira.jobs;

import com.welrira.net.protocol.messages.PackagesRequest;
import com.welrira.net.protocol.request.PackagesListRequest;

public final class AvRequestJob extends RequestJob<PackagesRequest> {


  public AvRequestJob() {
    super(new PackagesListRequest(), PackagesRequest.class);
  }
}
