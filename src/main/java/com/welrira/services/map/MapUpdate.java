package com.welrira.services.map;

import com.welrira.services.navigation.RouteDefinition;
import com.welrira.ui.warnings.WarningPair;

import java.util.Collection;

/**
 * What the map shows of the navigation: the route (null when none) and the warnings along it.
 */
public interface MapUpdate {

	RouteDefinition getRoute();

	Collection<WarningPair> getWarnings();
}
