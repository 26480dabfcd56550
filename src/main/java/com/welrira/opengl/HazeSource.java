package com.welrira.opengl;

import android.util.Pair;

import com.welrira.opengl.haze.PinpointItem;
import com.welrira.opengl.haze.VariantListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Gives each route call-out a corner variant from one layout round: items with fewer overlapped
 * variants choose first, the current variant is kept while it is still usable, and a variant
 * that overlaps a variant a neighbour has already taken is passed over. An item left without a
 * usable variant gets none, so the next round moves it.
 */
public final class HazeSource implements VariantListener {

	@Override
	public final void onVariantsResolved(Map<PinpointItem, Map<EHazeVariant, VariantSpec>> result) {
		List<Pair<PinpointItem, Map<EHazeVariant, VariantSpec>>> entries = new ArrayList<Pair<PinpointItem, Map<EHazeVariant, VariantSpec>>>();
		for (Map.Entry<PinpointItem, Map<EHazeVariant, VariantSpec>> entry : result.entrySet()) {
			if (!entry.getValue().isEmpty()) {
				entries.add(new Pair<PinpointItem, Map<EHazeVariant, VariantSpec>>(entry.getKey(), entry.getValue()));
			}
		}
		Collections.sort(entries, new VisibleVariantComparator());

		List<VariantConflict> taken = new ArrayList<VariantConflict>();
		for (Pair<PinpointItem, Map<EHazeVariant, VariantSpec>> entry : entries) {
			PinpointItem item = entry.first;
			EHazeVariant chosen = null;
			if (item.getVariant() != null && isUsable(entry.second.get(item.getVariant()), taken)) {
				chosen = item.getVariant();
			} else {
				for (EHazeVariant variant : EHazeVariant.values()) {
					if (isUsable(entry.second.get(variant), taken)) {
						chosen = variant;
						break;
					}
				}
			}
			item.setVariant(chosen);
			if (chosen != null) {
				taken.add(new VariantConflict(item.getPosition(), chosen));
			}
		}
	}

	private static boolean isUsable(VariantSpec spec, List<VariantConflict> taken) {
		if (spec == null || !spec.fits || spec.placed) {
			return false;
		}
		if (spec.conflicts != null) {
			for (VariantConflict conflict : spec.conflicts) {
				for (VariantConflict other : taken) {
					if (other.variant == conflict.variant && other.position != null && other.position.equals(conflict.position)) {
						return false;
					}
				}
			}
		}
		return true;
	}
}
