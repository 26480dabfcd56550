/*
 * Splits one stretch of a route, from startIndex up to endIndex, into ChunkCrossing records for
 * its visible parts. A chunk is the segment (index, index + 1) of the first route search result
 * lying in a range. collectChunks adds one crossing per call and recurses from the end of the
 * latest end chunk, so later crossings lie further along the stretch.
 */
package com.welrira.utils;

import com.welrira.datamodel.GridPoint;
import com.welrira.opengl.RouteSearchResult;
import com.welrira.opengl.haze.PinpointItem;
import com.welrira.opengl.haze.RenderSettings;

import java.util.List;

public final class RouteVisibleChunksProvider {

	static List<ChunkCrossing> collectChunks(
			PinpointItem pinpointItem,
			int globalStartIndex,
			int startIndex,
			int endIndex,
			List<ChunkCrossing> mutable,
			RenderSettings renderSettings,
			List<RouteSearchResult> routeSearchResults
	) {
		List<GridPoint> list = pinpointItem.getRouteInfo().getRoute().getPoints();
		// Only the first call, where startIndex still equals globalStartIndex, can produce a
		// crossing with no begin chunk.
		boolean start = startIndex == globalStartIndex;
		IntPair centerChunk = findChunk(startIndex, endIndex, routeSearchResults);

		ChunkCrossing candidate = null;

		// If the stretch start is on screen, the crossing runs from it to the first chunk, or is
		// ALL_IN when there is none. Otherwise a found chunk begins the crossing, and the next
		// chunk after it, if any, ends it.
		if (start && renderSettings.contains(list.get(startIndex))) {
			// The stretch begins on screen
			candidate = new ChunkCrossing(null, centerChunk);
		} else if (centerChunk != null) {
			IntPair nextChunk = findChunk(centerChunk.second, endIndex, routeSearchResults);
			candidate = new ChunkCrossing(centerChunk, nextChunk);
		}

		if (candidate == null) {
			// There's no chunk ahead anymore
			return mutable;
		}

		mutable.add(candidate);

		// We don't search further if there's no chunk ahead of this crossing
		if (candidate.beginChunk == null && candidate.endChunk == null
		)
			return mutable;

		// Together these checks stop whenever endChunk is null and recurse otherwise. The next
		// start, endChunk.second, is one past a result index at or above startIndex, so each call
		// starts further on and the recursion ends.
		if (candidate.beginChunk != null && candidate.endChunk == null
				)
			return mutable;

		if ((candidate.beginChunk != null || candidate.endChunk == null)
				&& (candidate.beginChunk == null || candidate.endChunk == null)) {
			return mutable;
		}

		// Continue checking the stretch after the next chunk
		return collectChunks(
				pinpointItem,
				globalStartIndex,
				candidate.endChunk.second,
				endIndex,
				mutable,
				renderSettings,
				routeSearchResults
		);
	}

	/**
	 * Returns the first result in list order, not the lowest index, whose index lies in
	 * [startIndex, endIndex); an index of 7 gives (7, 8).
	 */
	private static IntPair findChunk(int startIndex, int endIndex, List<RouteSearchResult> routeSearchResults) {
		for (RouteSearchResult r : routeSearchResults) {
			if (r.index >= startIndex && r.index < endIndex) {
				return new IntPair(r.index, r.index + 1);
			}
		}
		return null;
	}

	public enum LiveState {
		BOTH_CROSSING, BEGINNING_CROSSING, ENDING_CROSSING, ALL_IN
	}


	public static final class ChunkCrossing {
		public final IntPair beginChunk;
		public final IntPair endChunk;
		public final LiveState liveState;

		public ChunkCrossing(IntPair beginChunk, IntPair endChunk) {
			this.beginChunk = beginChunk;
			this.endChunk = endChunk;


			if (beginChunk == null && endChunk == null) {
				this.liveState = LiveState.ALL_IN;
			} else if (beginChunk != null && endChunk != null) {
				this.liveState = LiveState.BOTH_CROSSING;
			} else if (beginChunk == null && endChunk != null) {
				this.liveState = LiveState.ENDING_CROSSING;
			} else if (beginChunk != null && endChunk == null) {
				this.liveState = LiveState.BEGINNING_CROSSING;
			} else {
				this.liveState = null;
			}
		}
	}
}
