/*
 * Holds the current copy of each settings resource the client keeps, with a map of shared values
 * beside them. Data comes in through the TypedBundle constructor or applyUpdate, and goes out
 * through toBundle for storage, through the typed getters and through buildRequest, which turns
 * each resource into a RevisionDigest and each icon key into an IconRequest. The getters unwrap a
 * field with CompactObjectList.get, cast it and fall back to a default constant when nothing comes
 * back. Each public method is synchronized on the instance, so an update never interleaves with a
 * read, save or request build.
 */
package com.welrira.model.storage;

import com.welrira.datamodel.maps.compact.BrushSet;
import com.welrira.datamodel.maps.compact.CategoryList;
import com.welrira.datamodel.maps.compact.CompactMapList;
import com.welrira.datamodel.maps.compact.CompactMapObject;
import com.welrira.datamodel.maps.compact.LevelList;
import com.welrira.net.protocol.messages.ResourcesRequest;
import com.welrira.net.protocol.objects.CompactEntryWrapper;
import com.welrira.net.protocol.objects.CompactObjectList;
import com.welrira.net.protocol.objects.DictionaryData;
import com.welrira.net.protocol.objects.CompactPlaceList;
import com.welrira.net.protocol.objects.DataObjectList;
import com.welrira.net.protocol.objects.IconRequest;
import com.welrira.net.protocol.objects.IconSet;
import com.welrira.net.protocol.objects.PlanCategoryData;
import com.welrira.net.protocol.objects.PoiDescriptorList;
import com.welrira.net.protocol.objects.PoiDescriptorsData;
import com.welrira.net.protocol.objects.ParkPayData;
import com.welrira.net.protocol.objects.ParkPayFees;
import com.welrira.net.protocol.objects.ParkPayHolder;
import com.welrira.net.protocol.objects.ParkPayRules;
import com.welrira.net.protocol.objects.ResponseWrapper;
import com.welrira.net.protocol.objects.RevisionDigest;
import com.welrira.net.protocol.objects.RequestOptions;
import com.welrira.net.protocol.objects.RoadCategoryData;
import com.welrira.net.protocol.objects.RoamingWizardData;
import com.welrira.net.protocol.objects.RoamingWizardInfo;
import com.welrira.net.protocol.objects.RouteTypes;
import com.welrira.net.protocol.objects.RoutesData;
import com.welrira.net.protocol.objects.SearchSortData;
import com.welrira.net.protocol.objects.SharedValues;
import com.welrira.net.protocol.objects.SpeedLimitData;
import com.welrira.net.protocol.objects.TripJunctionList;
import com.welrira.net.protocol.objects.TwitterCityList;
import com.welrira.net.protocol.objects.WarningTypeList;
import com.welrira.net.protocol.objects.WarningTypeListHolder;
import com.welrira.net.protocol.request.ProtocolRequest;
import com.welrira.net.protocol.resources.SharedValueKeys;
import com.welrira.search.results.SearchSort;

/**
 * Implementing BundleProvider lets a parent TypedBundle store the whole store under one key,
 * through toBundle.
 */
public final class SettingsStore implements TypedBundle.BundleProvider {
	private TripJunctionList planCategory;
    private TripJunctionList landCategory;
	/**
	 * Public and final: callers share this one map, which the constructor fills from storage and
	 * applyUpdate merges into.
	 */
	public final SharedValues sharedValues = new SharedValues();
	private DictionaryData dictionary;
	private RoadCategoryData roadCategory;
	private SpeedLimitData speedLimit;
	private CompactEntryWrapper trafficLevel;
	private CompactPlaceList geometry;
	private SearchSortData searchSort;
	private RoutesData routes;
	private WarningTypeListHolder warnings;
	private RoamingWizardData roamingWizard;
	private ParkPayData parkPayment;
    private ResponseWrapper twitterCities;
    private PoiDescriptorsData poiDescriptors;

	/**
	 * Every resource field starts null and sharedValues starts empty until applyUpdate or the
	 * storage constructor fills them.
	 */
	public SettingsStore() {
	}

	/**
	 * Reads back what toBundle writes. The key strings in both methods must stay identical,
	 * or a resource is lost on reload.
	 */
	public SettingsStore(final TypedBundle storage) {
		this();

		// A key absent from storage makes getBundle return null, and that null is handed on to
		// fromStorage or parse as it is.
		planCategory = TripJunctionList.fromStorage(storage.getBundle("plc.cat"));
        landCategory = TripJunctionList.fromStorage(storage.getBundle("lnd.cat"));

        // Only the keys in SharedValueKeys.ALL are read back, while toBundle writes every key
        // present in sharedValues; a shared key added by applyUpdate outside that list is saved
        // but not restored here.
        for (final String key : SharedValueKeys.ALL)
			sharedValues.put(key, DataObjectList.parse(storage.getBundle(key)));

		dictionary = DictionaryData.fromStorage(storage.getBundle("dictionary"));
		roadCategory = RoadCategoryData.fromStorage(storage.getBundle("road.cat"));
		speedLimit = SpeedLimitData.fromStorage(storage.getBundle("speed.lmt"));
		trafficLevel = CompactEntryWrapper.fromStorage(storage.getBundle("traffic.lvl"));

		geometry = CompactPlaceList.parse(storage.getBundle("geometry.brs"));
		searchSort = SearchSortData.fromStorage(storage.getBundle("search.srt"));
		routes = RoutesData.fromStorage(storage.getBundle("routes"));
		warnings = WarningTypeListHolder.fromHolder(storage.getBundle("warnings"));
		roamingWizard = RoamingWizardData.fromStorage(storage.getBundle("roaming.wiz"));

		parkPayment = ParkPayData.fromStorage(storage.getBundle("park.pay"));
        twitterCities = ResponseWrapper.fromStorage(storage.getBundle("twtr.cities"));
        poiDescriptors = PoiDescriptorsData.fromStorage(storage.getBundle("poi.descriptors"));
	}
	
    @Override
    public final synchronized TypedBundle toBundle() {
        final TypedBundle bundle = new TypedBundle();
        bundle.put("plc.cat", planCategory);
        bundle.put("lnd.cat", landCategory);

        // Shared values go into the same top-level bundle as the fixed resources and are written
        // first, so a shared key equal to a fixed key such as "routes" would be replaced by the
        // later put.
        sharedValues.forEach(new SharedValues.SharedValuesListener() {
            @Override
            public final void accept(final String key, final DataObjectList value) {
                bundle.put(key, value);
            }
        });

        bundle.put("dictionary", dictionary);
        bundle.put("road.cat", roadCategory);
        bundle.put("speed.lmt", speedLimit);
        bundle.put("traffic.lvl", trafficLevel);
        bundle.put("geometry.brs", geometry);
        bundle.put("search.srt", searchSort);

        bundle.put("routes", routes);
        bundle.put("warnings", warnings);
        bundle.put("roaming.wiz", roamingWizard);
        bundle.put("park.pay", parkPayment);
        bundle.put("twtr.cities", twitterCities);
        bundle.put("poi.descriptors", poiDescriptors);
        
        return bundle;
    }
    
    /**
     * Casts what CompactObjectList.get returns; a stored object of another type fails with
     * ClassCastException, and a null result becomes PlanCategoryData.EMPTY so callers need no null
     * check.
     */
    private synchronized PlanCategoryData resolveCategory(final TripJunctionList category) {
        final PlanCategoryData result = (PlanCategoryData) CompactObjectList.get(category);
        if (result != null)
            return result;
        else
            return PlanCategoryData.EMPTY;
    }
    
    public final synchronized PlanCategoryData getPlanCategory() {
        return resolveCategory(planCategory);
    }
    
	/**
	 * Unlike the other getters, the fallback here is CompactMapObject.tapQuery rather than an
	 * EMPTY constant.
	 */
	public final synchronized CompactMapObject getDictionary() {
		final CompactMapObject entry = (CompactMapObject) CompactObjectList.get(dictionary);
		if (entry != null)
			return entry;

		return CompactMapObject.tapQuery;
	}

	public final synchronized CategoryList getRoadCategories() {
		final CategoryList list = (CategoryList) CompactObjectList.get(roadCategory);
		if (list != null)
			return list;
		else
			return CategoryList.EMPTY;
	}

	public final synchronized CompactMapList getSpeedLimit() {
		final CompactMapList list = (CompactMapList) CompactObjectList.get(speedLimit);
		if (list != null)
			return list;
		
		return CompactMapList.EMPTY;
	}

	public final synchronized LevelList getTrafficLevel() {
		final LevelList list = (LevelList) CompactObjectList.get(trafficLevel);
		if (list != null)
			return list;
		
		return LevelList.EMPTY;
	}

	public final synchronized BrushSet getGeometry() {
		final BrushSet set = (BrushSet) CompactObjectList.get(geometry);
		if (set != null)
			return set;
		
		return BrushSet.EMPTY;
	}

	public final synchronized SearchSort getSearchSort() {
		final SearchSort order = (SearchSort) CompactObjectList.get(searchSort);
		if (order != null)
			return order;
		
		return SearchSort.EMPTY;
	}

	public final synchronized RouteTypes getRoutes() {
		final RouteTypes types = (RouteTypes) CompactObjectList.get(routes);
		if (types != null)
			return types;
		
		return RouteTypes.EMPTY;
	}

	public final synchronized WarningTypeList getWarnings() {
		final WarningTypeList types = (WarningTypeList) CompactObjectList.get(warnings);
		if (types != null)
			return types;
		
		return WarningTypeList.EMPTY;
	}
	

	public final synchronized RoamingWizardInfo getRoamingWizard() {
		final RoamingWizardInfo data = (RoamingWizardInfo) CompactObjectList.get(roamingWizard);
		if (data != null)
			return data;
		
		return RoamingWizardInfo.EMPTY;
	}


	/**
	 * Fees and rules come from the same parkPayment holder; each getter returns its half, or its
	 * own EMPTY when the holder is absent.
	 */
	public final synchronized ParkPayFees getParkPayFees() {
		final ParkPayHolder holder = (ParkPayHolder) CompactObjectList.get(parkPayment);
		if (holder != null)
			return holder.fees;
		
		return ParkPayFees.EMPTY;
	}

	public final synchronized ParkPayRules getParkPayRules() {
		final ParkPayHolder holder = (ParkPayHolder) CompactObjectList.get(parkPayment);
		if (holder != null)
			return holder.rules;
		
		return ParkPayRules.EMPTY;
	}
	
	/**
	 * Combines the index keyIndexer gives for the key, the digest of whatever sharedValues holds
	 * under that key, and the slot. Called from buildRequestSync, which already holds the monitor,
	 * so the synchronized re-entry does not block.
	 */
	private synchronized IconRequest createIcon(final KeyIndexer keyIndexer, final Integer slot, final String key) {
		return new IconRequest(
                keyIndexer.indexOf(key),
                CompactObjectList.digest(sharedValues.get(key)),
			    slot
		);		
	}

  public final synchronized TwitterCityList getTwitterCities() {
		final TwitterCityList data = (TwitterCityList) CompactObjectList.get(twitterCities);
		if (data != null)
			return data;

		return TwitterCityList.EMPTY;
	}

  public final synchronized PoiDescriptorList getPoiDescriptors() {
    final PoiDescriptorList list = (PoiDescriptorList) CompactObjectList.get(poiDescriptors);
    if (list != null)
        return list;

    return PoiDescriptorList.EMPTY;
  }

    /**
     * Merges a server update: each resource the update carries replaces the stored one, and each
     * resource it leaves null keeps the stored copy. So a partial update, for example one that
     * carries only routes, changes routes and leaves the rest as they were.
     */
    public final synchronized void applyUpdate(final ResourcesRequest update) {
		// The two category lists are fetched by string key through getResource, and the others
		// through dedicated getters.
		final TripJunctionList planCategoryData = update.getResource("plc.cat");
		if (planCategoryData != null)
			planCategory = planCategoryData;

        final TripJunctionList landCategoryData = update.getResource("lnd.cat");
        if (landCategoryData != null)
            landCategory = landCategoryData;

		// Shared values are put one at a time, replacing entries with the same key and keeping
		// keys the update does not mention.
		update.getAllResources().forEach(new SharedValues.SharedValuesListener() {
			@Override
			public final void accept(final String key, final DataObjectList value) {
				sharedValues.put(key, value);
			}
		});

		final DictionaryData dictionaryData = update.getDictionary();
		if (dictionaryData != null)
			dictionary = dictionaryData;

		final RoadCategoryData roadCategoryData = update.getRoadCategory();
		if (roadCategoryData != null)
			roadCategory = roadCategoryData;

		final SpeedLimitData speedLimitData = update.getSpeedLimit();
		if (speedLimitData != null)
			speedLimit = speedLimitData;

		final CompactEntryWrapper trafficLevelData = update.getTrafficLevel();
		if (trafficLevelData != null)
			trafficLevel = trafficLevelData;

		final CompactPlaceList geometryData = update.getGeometry();
		if (geometryData != null)
			geometry = geometryData;

		final SearchSortData searchSortData = update.getSearchSort();
		if (searchSortData != null)
			searchSort = searchSortData;

		final RoutesData routesData = update.getRoutes();
		if (routesData != null)
			routes = routesData;

		final WarningTypeListHolder warningsData = update.getWarnings();
		if (warningsData != null)
			warnings = warningsData;

		final RoamingWizardData roamingWizardData = update.getRoamingWizard();
		if (roamingWizardData != null)
			roamingWizard = roamingWizardData;
		
		final ParkPayData parkPayData = update.getParkPay();
		if (parkPayData != null)
			parkPayment = parkPayData;

        final ResponseWrapper twitterCitiesData = update.getTwtrCities();
        if (twitterCitiesData != null)
            twitterCities = twitterCitiesData;

        final PoiDescriptorsData poiDescriptorsData = update.getPoiDescriptors();
        if (poiDescriptorsData != null)
            poiDescriptors = poiDescriptorsData;
	}
	
	/**
	 * Delegates to buildRequestSync. Both methods lock the same instance, so the monitor is held
	 * for the whole build and every digest comes from one state, with no applyUpdate in between.
	 */
	public final synchronized ProtocolRequest buildRequest(final KeyIndexer keyIndexer, final Integer slot, final RequestOptions requestOptions) {
		return buildRequestSync(keyIndexer, slot, requestOptions);
	}

	private synchronized ProtocolRequest buildRequestSync(final KeyIndexer keyIndexer, final Integer slot, final RequestOptions requestOptions) {
        // One digest per stored resource, each computed by CompactObjectList.digest from the
        // current field.
        final RevisionDigest planCategoryDigest = CompactObjectList.digest(planCategory);
        final RevisionDigest landCategoryDigest = CompactObjectList.digest(landCategory);
        // Thirteen icon keys, each turned into an IconRequest from its shared value, so an icon
        // digest follows whatever applyUpdate last stored under that key.
        final IconSet.IconSetBuilder builder = new IconSet.IconSetBuilder();
		builder.plc = createIcon(keyIndexer, slot, "icons.plc");
		builder.pub = createIcon(keyIndexer, slot, "icons.pub");
		builder.mrk = createIcon(keyIndexer, slot, "icons.mrk");
		builder.grp = createIcon(keyIndexer, slot, "icons.grp");
		builder.lim = createIcon(keyIndexer, slot, "icons.lim");
		builder.cpn = createIcon(keyIndexer, slot, "icons.cpn");
		builder.srv = createIcon(keyIndexer, slot, "icons.srv");
		builder.dec = createIcon(keyIndexer, slot, "icons.dec");
		builder.snd = createIcon(keyIndexer, slot, "icons.snd");
		builder.pib = createIcon(keyIndexer, slot, "icons.pib");
		builder.wrn = createIcon(keyIndexer, slot, "icons.wrn");
		builder.not = createIcon(keyIndexer, slot, "icons.not");
        builder.par = createIcon(keyIndexer, slot, "icons.par");
        // IconSet takes the requests by position, in the order the builder fields were filled. All
        // are built by createIcon, so a swapped argument still compiles but pairs an icon with the
        // wrong slot.
        final IconSet iconSet = new IconSet(builder.plc, builder.pub, builder.mrk, builder.grp, builder.lim,
                builder.cpn, builder.srv, builder.dec, builder.snd, builder.pib, builder.wrn, builder.not,
                builder.par);

		final RevisionDigest dictionaryDigest = CompactObjectList.digest(dictionary);
		final RevisionDigest roadCategoryDigest = CompactObjectList.digest(roadCategory);
		final RevisionDigest speedLimitDigest = CompactObjectList.digest(speedLimit);
		final RevisionDigest trafficLevelDigest = CompactObjectList.digest(trafficLevel);
		final RevisionDigest geometryDigest = CompactObjectList.digest(geometry);
		final RevisionDigest searchSortDigest = CompactObjectList.digest(searchSort);
		final RevisionDigest routesDigest = CompactObjectList.digest(routes);
		final RevisionDigest warningsDigest = CompactObjectList.digest(warnings);
		final RevisionDigest roamingWizardInfoDigest = CompactObjectList.digest(roamingWizard);
		final RevisionDigest parkPayFeesDigest = CompactObjectList.digest(parkPayment);
        final RevisionDigest twitterCitiesDigest = CompactObjectList.digest(twitterCities);
        final RevisionDigest poiDescriptorsDigest = CompactObjectList.digest(poiDescriptors);

        // Most arguments are RevisionDigest values, so their order must match ProtocolRequest's
        // parameters exactly; a swap compiles but sends a digest under the wrong resource.
        return new ProtocolRequest(
                planCategoryDigest, landCategoryDigest, iconSet, dictionaryDigest, roadCategoryDigest, speedLimitDigest,
                trafficLevelDigest, geometryDigest, searchSortDigest, requestOptions, routesDigest, warningsDigest,
                roamingWizardInfoDigest, parkPayFeesDigest, twitterCitiesDigest, poiDescriptorsDigest);
    }
	
	/**
	 * Supplied by the caller of buildRequest; maps a shared-value key such as "icons.plc" to the
	 * int placed in its IconRequest.
	 */
	public interface KeyIndexer {
		int indexOf(String key);
	}
}
