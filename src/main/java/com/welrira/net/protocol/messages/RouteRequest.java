/*
 * Reads a route reply for command 131078: warnings, new, current and live-trip routes, day mode,
 * prompts, log requests and system stats. Most object getters return null when their bundle is
 * absent, the two primitive boolean getters turn a missing value into false, and the live-trip
 * array is never null.
 */
package com.welrira.net.protocol.messages;

import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.objects.RouteData;
import com.welrira.net.protocol.objects.RoutePrompt;
import com.welrira.net.protocol.objects.SystemConditionContainer;
import com.welrira.net.protocol.objects.WarningListHolder;
import com.welrira.net.protocol.objects.WebplannerRouteDeclaration;

public final class RouteRequest extends BaseResponse {

	public RouteRequest() {
		super(131078);
	}

	public final WarningListHolder getRouteWarnings() {
		return WarningListHolder.fromHolder(this.getData().getBundle("route.warnings"));
	}

	public final RouteData getNewRoute() {
		TypedBundle temp = this.getData().getBundle("new.route");
		// RouteData wraps the typed bundle directly, with no inner getBundle step.
		return temp == null ? null : new RouteData(temp);
	}

	public final boolean isDay() {
		// Boolean.TRUE.equals gives false for both false and null.
		return Boolean.TRUE.equals(this.getData().getBoolean("is.day"));
	}

	public final WebplannerRouteDeclaration getWebplannerRoute() {
		TypedBundle temp = this.getData().getBundle("webplanner.route");
		return temp == null ? null : new WebplannerRouteDeclaration(temp);
	}

	public final RoutePrompt getPrompt() {
		TypedBundle temp = this.getData().getBundle("prompt");
		return temp == null ? null : new RoutePrompt(temp);
	}

	public final Boolean getSendLogs() {
		return this.getData().getBoolean("send.logs");
	}

	public final String[] getSendLogsCategories() {
		return this.getData().getStringArray("send.logs.categories");
	}

	public final SystemConditionContainer getSystemStats() {
		StorageHolder temp = this.getData().getBundle("system.stats");
		// Unlike the route getters, this one unwraps the holder with getBundle before
		// constructing.
		return temp == null ? null : new SystemConditionContainer(temp.getBundle());
	}

	public final RouteData[] getLiveTripsRoutes() {
		TypedBundle[] temp = this.getData().getBundleArray("live.trips.routes");
		// A null array yields a zero-length result; two bundles give two RouteData in the same
		// order.
		RouteData[] list = new RouteData[temp != null ? temp.length : 0];
		for(int i = 0; i < list.length; i++) {
			list[i] = new RouteData(temp[i]);
		}
		return list;
	}

    public final RouteData getCurrentRoute() {
        TypedBundle temp = this.getData().getBundle("current.route");
        return temp == null ? null : new RouteData(temp);
    }

	public final boolean isClientLogsStored() {
		final Boolean clientLogsStored = this.getData().getBoolean("client.logs.stored");

		// The null check comes before unboxing, so a missing value returns false.
		return (clientLogsStored != null) && clientLogsStored;
    }

}
