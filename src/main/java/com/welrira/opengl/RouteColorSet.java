package com.welrira.opengl;

import com.welrira.net.protocol.objects.NetLocation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One colour animator per drawn route. The selected route fades to its highlight colour and the
 * others fade back.
 */
final class RouteColorSet {
	final Map<NetLocation, RouteColorAnimator> animators = new HashMap<>();
	NetLocation selected;

	/**
	 * Keeps the animators of routes still drawn and adds one for each new route.
	 */
	void setRoutes(List<NetLocation> routeIds) {
		animators.keySet().retainAll(routeIds);
		for (NetLocation id : routeIds) {
			if (!animators.containsKey(id)) {
				RouteColorAnimator animator = new RouteColorAnimator();
				animator.pinned = !id.equals(selected);
				animators.put(id, animator);
			}
		}
	}

	void select(NetLocation id) {
		this.selected = id;
		for (Map.Entry<NetLocation, RouteColorAnimator> entry : animators.entrySet()) {
			entry.getValue().pinned = !entry.getKey().equals(id);
		}
	}

	/**
	 * @param dark night colours
	 * @param departure every route drawn dashed
	 */
	void animate(double elapsed, boolean dark, boolean departure) {
		for (RouteColorAnimator animator : animators.values()) {
			animator.update(elapsed, dark, departure);
		}
	}

	float widthOf(NetLocation id) {
		RouteColorAnimator animator = animators.get(id);
		return animator != null ? animator.style.width : 1.0f;
	}
}
