package com.welrira.jobs;

import com.welrira.net.protocol.messages.PackagesRequest;
import com.welrira.net.protocol.request.PackagesListRequest;

public final class PackagesRequestJob extends RequestJob<PackagesRequest> {


  /**
   * Fetches the packages list. The reply is parsed as PackagesRequest.
   */
  public PackagesRequestJob() {
    super(new PackagesListRequest(), PackagesRequest.class);
  }
}
