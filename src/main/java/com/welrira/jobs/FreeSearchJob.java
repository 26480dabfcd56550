/*
 * Runs a free-text place search over a remote session and returns the result items. Every
 * constructor leads to the seven-argument one, which builds the FreeSearchRequest once; with no
 * explicit reference point it falls back to the last known device location, or to null if there is
 * none. executeRemote logs the request, sends it with a FreeSearchResults collector, checks for an
 * error reply and then returns the collected items.
 */
package com.welrira.jobs;

import android.content.Context;

import com.welrira.datamodel.GeoPoint;
import com.welrira.exceptions.RemoteServiceException;
import com.welrira.net.protocol.objects.LocationInfo;
import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.net.protocol.request.FreeSearchRequest;
import com.welrira.services.core.CoreServiceContext;
import com.welrira.services.core.logs.ClientEventLogger;
import com.welrira.services.core.logs.LogCategory;
import com.welrira.services.remote.RemoteErrorHandler;
import com.welrira.services.remote.RemoteSession;
import com.welrira.ui.utils.PointListItem;
import com.welrira.utils.freesearch.FreeSearchResults;
import com.welrira.utils.freesearch.QueryParams;

import java.io.IOException;
import java.util.List;

public final class FreeSearchJob extends NetworkJob<List<PointListItem>> {

  /**
   * Null unless the job was built from QueryParams.
   */
  public final QueryParams queryParams;


  private final Context context;


  private final FreeSearchRequest request;


  private final CoreServiceContext services;


  public FreeSearchJob(CoreServiceContext servicesProvider, String query) {
    // The byte argument only selects the private overload below.
    this(servicesProvider, query, (byte) 0);
  }


  private FreeSearchJob(CoreServiceContext servicesProvider, String query, byte ignored) {
    // Resolves to the routeToken and alongTrip constructor, with both set to null.
    this(servicesProvider, query, null, null);
  }


  private FreeSearchJob(CoreServiceContext servicesProvider,
                        String query, String inPhrase, GeoPoint referenceLocation, NetLocation routeToken, Boolean alongTrip,
                        QueryParams queryParams)
  {
    context = servicesProvider.getApplicationContext();
    this.queryParams = queryParams;
    services = servicesProvider;
    LocationInfo here = servicesProvider.locationProvider.getLastLocationInfo();
    // The reference location is the explicit point if given, then the last known location, then
    // null.
    request = new FreeSearchRequest(query, inPhrase, referenceLocation != null ? referenceLocation : here != null ? here.location : null,
        routeToken,
        alongTrip);
  }


  public FreeSearchJob(CoreServiceContext servicesProvider, String query, NetLocation routeToken, Boolean alongTrip) {
    this(servicesProvider, query, null, null, routeToken, alongTrip, null);
  }


  public FreeSearchJob(CoreServiceContext servicesProvider, QueryParams params) {
    // The location query becomes the in-phrase, the filter location node becomes the reference
    // point, options becomes the route token, and alongTrip is null.
    this(servicesProvider, params.query, params.location != null ? params.location.query : null,
        params.filters != null ? params.filters.location.getLocationNode() : null, params.options, null,
        params);
  }


  @Override
  protected final List<PointListItem> executeRemote(RemoteSession session) throws RemoteServiceException, IOException {
    ClientEventLogger.getInstance().log(LogCategory.SEARCH,
        "FreeSearch",
        "Start performing operation alongTrip=%b phrase=%s query=%s referenceLocation=%s",
        request.isAlongTrip(), request.getPhrase(), request.getQuery(), request.getReferenceLocation());

    RemoteErrorHandler messageHandler = new RemoteErrorHandler();
    // The collector gets the location read at this moment, which can differ from the one used when
    // the request was built.
    FreeSearchResults results = new FreeSearchResults(messageHandler, context, services.locationProvider.getLastLocationInfo());
    session.send(request, results);

    // Checked after send and before the items are read, so an error reply ends the job instead of
    // returning items.
    messageHandler.throwIfErrorResponse(session);

    ClientEventLogger.getInstance().log(LogCategory.SEARCH, FreeSearchResults.logTag, "Received %d results", results.items.size());

    return results.items;
  }
}
