/*
 * Places route labels by running rounds in which the renderer and the position resolver propose
 * positions and corner variants, until every pinpoint has both or a round cap is reached.
 * updateLabels sorts the pinpoints, demotes those the camera cannot project, and snapshots each
 * valid pinpoint's position and variant before running the rounds. Afterwards it may put the
 * snapshot back, so that labels do not jump when the new layout differs only slightly. setCamera
 * must be called before updateLabels. The renderer and resolver get a copy of the camera, while
 * projection and movement checks use the stored camera.
 */
package com.welrira.opengl;

import android.graphics.Point;
import android.util.Pair;

import com.welrira.datamodel.GeoPoint;
import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.opengl.haze.LabelPlacing;
import com.welrira.opengl.haze.PinpointItem;
import com.welrira.opengl.haze.RouteSnapshot;
import com.welrira.opengl.haze.VariantListener;
import com.welrira.services.core.PerfStats;
import com.welrira.services.navigation.RouteSection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The LabelPlacer takes a list of {@link PinpointItem}s and, using {@link
 * com.welrira.opengl.haze.LabelRenderer#clear()} and {@link com.welrira.opengl.haze.LabelRenderer#updateHazes(java.util.List, boolean)},
 * finds locations and orientations of pinpoints.
 *
 */
public final class LabelPlacer implements LabelPlacing {

	private final com.welrira.opengl.haze.LabelRenderer renderer;
	private final com.welrira.opengl.haze.PositionResolver positionResolver;
	private final VariantListener listener;
	private final com.welrira.opengl.haze.VariantResolver variantResolver;
	/**
	 * Holds the position and variant of each valid pinpoint from before a pass, for
	 * restorePositions and positionsMoved. Entries are overwritten on each pass but never removed.
	 */
	private final Map<PinpointItem, Pair<GeoPoint, EHazeVariant>> originals = new HashMap<PinpointItem, Pair<GeoPoint, EHazeVariant>>();
	private final EntryQualityComparator comparator = new EntryQualityComparator();

	/**
	 * Holds each route id's variant count from before a full pass; variantsChanged compares
	 * against it afterwards.
	 */
	private final Map<NetLocation, Integer> variantHashes = new HashMap<NetLocation, Integer>();
	private List<PinpointItem> elements;
	private Camera camera;

	public LabelPlacer(com.welrira.opengl.haze.LabelRenderer renderer, com.welrira.opengl.haze.PositionResolver positionResolver,
					   VariantListener listener, com.welrira.opengl.haze.VariantResolver variantResolver) {
		this.renderer = renderer;
		this.positionResolver = positionResolver;
		this.listener = listener;
		this.variantResolver = variantResolver;
	}

	@Override
	public final List<PinpointItem> updateLabels(List<PinpointItem> newElements, RouteSection routeSection, boolean fastMode) {
		// true when the set of elements is the same as in the previous call
		final boolean escape = this.elements == null && newElements == null || (this.elements != null && newElements != null && newElements.size() == this.elements.size()) && this.elements.containsAll(newElements);

		this.elements = newElements;
		// When the set has changed, the resolver drops its state for the new elements before
		// placement starts.
		if (!escape) {
			variantResolver.clearAll(newElements);
		}

		final long start = System.currentTimeMillis();
		Camera cameraCopy = new Camera(camera);
		renderer.setCamera(cameraCopy);
		positionResolver.setCamera(cameraCopy);

		// Sorts in place, so the caller's list is reordered and the rounds visit pinpoints in
		// comparator order.
		Collections.sort(newElements, comparator);

		final Point screenPoint = new Point();
		for (PinpointItem pinpoint : newElements) {
			if (pinpoint.getState() == HazeState.VALID_POSITION) {
				// Valid pinpoints that the camera cannot project are demoted, which keeps them out
				// of validOnly below.
				if (!camera.projectToPoint(pinpoint.getPosition(), screenPoint)) {
					pinpoint.setState(HazeState.INVALID_POSITION);
					HazeLog.logPinpointOutside(pinpoint);
					logElements(new ArrayList<PinpointItem>());
				}

			}
		}

		RouteSnapshot routeSnapshot = routeSection.sampler.snapshot;

		logElements(newElements);
		// Fast mode runs up to 3 rounds on the valid pinpoints only. It restores their old
		// placement when any of them is unresolved or none moved past the positionsMoved limit,
		// then runs one more pass over all pinpoints.
		if (fastMode) {
			List<PinpointItem> validOnly = validOnly(newElements);
			saveOriginalPairs(validOnly);
			markInvalid(validOnly);
			iterateVariants(validOnly, routeSnapshot, true);
			markValid(validOnly);
			if (hasUnresolved(validOnly) || positionsMoved(validOnly)) {
				restorePositions(validOnly);
			}
			iterateVariants(newElements, routeSnapshot, true);
		} else {
			// Full mode records variant counts, resets the resolver and runs up to 6 rounds over
			// every pinpoint. The old placement is restored when the valid set, the variant counts
			// and the positions all stayed close.
			List<PinpointItem> validOnly = validOnly(newElements);
			saveOriginalPairs(validOnly);
			saveOriginals(validOnly);
			variantResolver.reset();
			markInvalid(validOnly);
			iterateVariants(newElements, routeSnapshot, false);
			if (!layoutChanged(validOnly, validOnly(newElements))) {
				restorePositions(validOnly);
			}
		}

		// debug value, not used further
		Object[] elapsed = {System.currentTimeMillis() - start};

		return newElements;
	}

	/**
	 * Returns true when the valid set changed size or members, when a variant count differs, or
	 * when some pinpoint moved past the limit. The member check runs first, which guarantees every
	 * element has a saved count.
	 */
	private boolean layoutChanged(List<PinpointItem> originals, List<PinpointItem> elements) {
		if (originals.size() != elements.size()) return true;
		Set<PinpointItem> set = new HashSet<PinpointItem>(originals);
		for (PinpointItem element : elements) {
			if (!set.contains(element)) {
				return true;
			}
		}
		if (variantsChanged(elements)) {
			return true;
		}
		return !positionsMoved(originals);
	}

	private boolean variantsChanged(List<PinpointItem> elements) {
		for (PinpointItem element : elements) {
			if (!(variantHashes.get(element.getRouteInfo().getRouteId()).equals(variantResolver.getCount(element)))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true only when every pinpoint stayed close. Each saved and current position is
	 * projected to the screen, and a move longer than 0.3 of the smaller screen side returns
	 * false. On a 1080×1920 view the limit is 324 px, so a shift of (300, 200), about 361 px,
	 * counts as moved. Every item needs an entry from saveOriginalPairs.
	 */
	private boolean positionsMoved(List<PinpointItem> originals) {
		for (final PinpointItem original : originals) {
			boolean moved = false;
			Pair<GeoPoint, EHazeVariant> pair = this.originals.get(original);

			final GeoPoint originalPosition = pair.first;
			final GeoPoint currentPlace = original.getPosition();
			final Point originalScreenPoint = camera.getScreenPoint(originalPosition);
			final Point currentScreenPoint = camera.getScreenPoint(currentPlace);
			final float[] moveVector = {originalScreenPoint.x - currentScreenPoint.x, originalScreenPoint.y - currentScreenPoint.y};
			final double root = Math.sqrt(Math.pow(moveVector[0], 2) + Math.pow(moveVector[1], 2));
			moved = (root > (camera.projection.width < camera.projection.height ? camera.projection.width : camera.projection.height) * 0.3f);
			if (moved) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Puts back the variant and position that saveOriginalPairs saved; each item must have been
	 * saved in this pass or an earlier one.
	 */
	private void restorePositions(List<PinpointItem> validOnly) {
		for (final PinpointItem entry : validOnly) {
			final GeoPoint point = originals.get(entry).first;
			entry.setVariant(originals.get(entry).second);
			entry.setPosition(point);
		}
	}

	private static void markValid(List<PinpointItem> validOnly) {
		for (PinpointItem pinpointItem : validOnly) {
			pinpointItem.setState(HazeState.VALID_POSITION);
		}
	}

	private static void markInvalid(List<PinpointItem> validOnly) {
		for (PinpointItem pinpointItem : validOnly) {
			pinpointItem.setState(HazeState.INVALID_POSITION);
		}
	}

	private static boolean hasUnresolved(List<PinpointItem> validOnly) {
		for (PinpointItem pinpointItem : validOnly) {
			if (pinpointItem.getPosition() == null || pinpointItem.getVariant() == null) return true;
		}
		return false;
	}

	private static List<PinpointItem> validOnly(List<PinpointItem> labels) {
		List<PinpointItem> validOnly = new ArrayList<PinpointItem>();
		for (PinpointItem pinpointItem : labels) {
			if (pinpointItem.getState() == HazeState.VALID_POSITION) {
				validOnly.add(pinpointItem);
			}
		}
		return validOnly;
	}

	private static void logElements(List<PinpointItem> labels) {
		if (labels == null) return;
		for (PinpointItem entry : labels) {
			// debug text, not used further
			new StringBuilder("dev --> route: [rt]: ").append(entry.getRouteInfo().getRouteId().id)
					.append(", [q]: ")
					.append(entry.getRouteInfo().getQuality() == null ? "quality is null" : entry.getRouteInfo().getQuality())
					.append(", [position]: ")
					.append(entry.getPosition() == null ? "null pinpoint" : entry.getPosition().getLatitude() + ", " + entry.getPosition().getLongitude())
					.append(", [variant]: ").append(entry.getVariant());
		}
	}

	/**
	 * renderer.clear runs once per pass, not once per round. Rounds stop early once nothing is
	 * INVALID_POSITION; revalidate only promotes, so an item left invalid keeps the loop going to
	 * the cap.
	 */
	private void iterateVariants(List<PinpointItem> newElements, RouteSnapshot routeSnapshot, boolean fastMode) {
		renderer.clear();
		final int maxIterations = fastMode ? 3 : 6;
		int i;
		for (i = 0; i < maxIterations; i++) {
			new StringBuilder("dev --> BEFORE iteration ").append(i).append(" findNewVariantsAndPinpoints");
			logElements(newElements);
			// In each round the renderer updates hazes, the resolver computes variant specs from
			// the route snapshot, the listener receives them, and items that have both a position
			// and a variant become valid.
			renderer.updateHazes(newElements, fastMode);
			Map<PinpointItem, Map<EHazeVariant, VariantSpec>> result = positionResolver.computeHazes(newElements, routeSnapshot);
			listener.onVariantsResolved(result);
			revalidate(newElements);
			new StringBuilder("dev --> AFTER iteration ").append(i).append(" findNewVariantsAndPinpoints");
			logElements(newElements);
			if (noneInvalid(newElements)) break;
		}
		// A break after round 0 adds 1. If all 3 fast rounds finish, i ends at 3 and min keeps the
		// sum at 3.
		PerfStats.getInstance().labelIterations += Math.min(i + 1, maxIterations);
	}

	private static void revalidate(List<PinpointItem> elements) {
		for (PinpointItem elem : elements) {
			final boolean isValid = elem.getPosition() != null && elem.getVariant() != null;

			if (isValid) {
				elem.setState(HazeState.VALID_POSITION);
			}
		}
	}

	private static boolean noneInvalid(List<PinpointItem> elements) {
		for (PinpointItem pinpoint : elements) {
			if (pinpoint.getState() == HazeState.INVALID_POSITION) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The camera is stored, not copied; updateLabels makes a fresh copy on each call.
	 */
	@Override
	public final void setCamera(Camera camera) {
		this.camera = camera;
	}

	@Override
	public final void setSettings(com.welrira.opengl.haze.RenderSettings settings) {
		renderer.setMapData(settings);
	}

	private void saveOriginals(List<PinpointItem> validOnly) {
		for (PinpointItem entry : validOnly) {
			variantHashes.put(entry.getRouteInfo().getRouteId(), variantResolver.getCount(entry));
		}
	}

	private void saveOriginalPairs(List<PinpointItem> validOnly) {
		for (PinpointItem entry : validOnly) {
			originals.put(entry, new Pair<GeoPoint, EHazeVariant>(entry.getPosition(), entry.getVariant()));
		}
	}

}
