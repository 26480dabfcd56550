/*
 * Remote request job that asks for client objects for the given config and expects a
 * ClientObjectsMessage; the second constructor also sends a cache digest.
 */
package com.welrira.jobs;

import com.welrira.net.protocol.messages.ClientObjectsMessage;
import com.welrira.net.protocol.objects.ClientConfig;
import com.welrira.net.protocol.request.ClientObjectsRequest;

public final class ObjectRequestJob extends RemoteRequestJob<ClientObjectsMessage> {


  public ObjectRequestJob(ClientConfig clientConfig) {
    super(new ClientObjectsRequest(
        clientConfig), ClientObjectsMessage.class);
  }


  public ObjectRequestJob(ClientConfig clientConfig, String cacheDigest) {
    super(new ClientObjectsRequest(clientConfig, cacheDigest), ClientObjectsMessage.class);
  }
}
