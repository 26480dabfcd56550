/*
 * Turns warnings near the current fix into spoken alerts and a sorted list for the UI. On each fix
 * it first drops play records older than three minutes. Each warning then gets an approximate
 * distance. When its type is known and warning sounds are on, a prompt is built through
 * ManeuverVoiceGuide.genericWarning and spoken unless the same tag played within the last three
 * minutes. All warnings, spoken or not, are then sorted and handed to the listener together with a
 * low-speed flag. The only state kept between fixes is the tag-to-time map.
 */
package com.welrira.ui.navigator;

import android.content.Context;
import android.support.v4.util.Pair;

import com.pellevio.geom.FPSphericalProjection;
import com.welrira.audio.AudioListener;
import com.welrira.audio.PhraseBatch;
import com.welrira.audio.PhrasePlayer;
import com.welrira.audio.VoiceInstruction;
import com.welrira.datamodel.GeoPoint;
import com.welrira.light.LightManagerBase;
import com.welrira.net.protocol.objects.Warning;
import com.welrira.net.protocol.objects.WarningType;
import com.welrira.services.core.CompactMapStore;
import com.welrira.services.navigation.RouteDefinition;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.event.LocationFixListener;
import com.welrira.ui.location.LocationFix;
import com.welrira.ui.warnings.ModelListener;
import com.welrira.ui.warnings.WarningPair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class CbWarningNotifier extends NavigatorModule implements LocationFixListener {
	private final PhrasePlayer audioPlayer;
	private final CompactMapStore mapData;
	private final AudioListener voiceLibrary;
	private final Context context;
	private final ModelListener listener;
	private final DefaultRegistry settings;
	/**
	 * Keys are prompt tags built from the instruction text, the warning coordinates and the
	 * geometry hash. Values are the System.currentTimeMillis() of the last play. Stale entries are
	 * dropped at the start of each fix.
	 */
	private final Map<String, Long> playedWarnings;
	
	private final static String logTag = "t";
	
	public CbWarningNotifier(PhrasePlayer audioPlayer, Context context, AudioListener voiceLibrary, CompactMapStore mapData, ModelListener listener) {
		this.playedWarnings = new Hashtable<String, Long>();
		if (listener == null) {
			// Only the listener is checked; the other arguments are stored without a check.
			throw new NullPointerException("CBWarningListener must not be null");
		} else {
			this.audioPlayer = audioPlayer;
			this.mapData = mapData;
			this.voiceLibrary = voiceLibrary;
			this.context = context;
			this.listener = listener;
			this.settings = new DefaultRegistry(context);
		}
	}
	
	@Override
	public final void onStopped() {
	}
	
	@Override
	public final void onLocationFix(LocationFix locationFix, RouteDefinition route, Collection<WarningPair> warnings) {
		long now = System.currentTimeMillis();
		List<String> purgatory = new ArrayList<String>();
		
		// Expired keys are gathered first and removed after the loop, so the Hashtable is not
		// changed while its entry iterator is in use.
		Iterator<Entry<String, Long>> iterator = this.playedWarnings.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<String, Long> entry = iterator.next();
			if (CbWarningNotifier.isExpired(now, entry.getValue())) {
				purgatory.add(entry.getKey());
			}
		}
		
		this.playedWarnings.keySet().removeAll(purgatory);
		
		final List<Pair<WarningPair, Double>> SortedWarnings = new ArrayList<Pair<WarningPair, Double>>(warnings.size());
		
		for (WarningPair pair : warnings) {
			Warning warning = pair.getWarning();
			
			// The same distance feeds the voice prompt and also becomes the sort key paired with
			// the warning below.
			final double meters = FPSphericalProjection.distanceApproximated(locationFix.position.point, warning.location);
			final Iterable<GeoPoint> latLongs = pair.getGeometry();
			// The clock is read again for each warning, and that one reading serves both the
			// expiry check and the time stored for a new play.
			now = System.currentTimeMillis();
			Long currentTime = now;
			
			CbWarningNotifier.logEvent("candidate play in bounds:", warning);
			
			final Context parentContext = this.context;
			LightManagerBase.touch(parentContext);

			final WarningType warningType = this.mapData.store.getWarnings().findById(warning.typeId);
			
			// With no known type or with warning sounds off, nothing is spoken, but the warning is
			// still added to the list given to the listener.
			if (warningType != null && this.settings.getBoolean(RegistryKeys.WARNING_SOUNDS_ENABLED)) {
				// The distance is passed with 0.05 added. A null result means genericWarning chose
				// no phrase at this distance, so nothing is recorded or spoken.
				final VoiceInstruction voiceInstruction = ManeuverVoiceGuide.genericWarning(warningType.voiceId, voiceLibrary, meters + 0.05, locationFix.position.speed);
				
				if (voiceInstruction != null) {
					// The tag ties a prompt to one warning spot: %f prints each coordinate with
					// six decimals, %o prints the geometry hash in octal, and a missing geometry
					// contributes 0.
					final String lastPlayedTag = String.format(
							"%s_%f_%f_%o",
							voiceInstruction.toString(),
							warning.location.getLatitude(),
							warning.location.getLongitude(),
							latLongs == null ? 0 : latLongs.hashCode());
					final Long lastReportedPlayMillis = this.playedWarnings.get(lastPlayedTag);
					
					// Example: a tag stored at time t is skipped at t + 120000 ms. It is played
					// again, and its time overwritten, once more than 180000 ms have passed.
					if (lastReportedPlayMillis != null && !CbWarningNotifier.isExpired(currentTime.longValue(), lastReportedPlayMillis)) {
						CbWarningNotifier.logEvent("was played", warning);
					} else {
						CbWarningNotifier.logEvent("adding to played:", warning);
						this.playedWarnings.put(lastPlayedTag, currentTime);
						final PhraseBatch voiceBatch = PhraseBatch.ofPhrase(voiceInstruction);
						this.audioPlayer.speak(voiceBatch, 2);
					}
				}
			}
			
			final Pair<WarningPair, Double> preferredEvent = Pair.create(pair, Double.valueOf(meters));
			SortedWarnings.add(preferredEvent);
		}

		// sort warnings by descending priority, then by ascending distance
		Collections.sort(SortedWarnings, new Comparator<Pair<WarningPair, Double>>() {
			@Override
			public final int compare(Pair<WarningPair, Double> left, Pair<WarningPair, Double> right) {
				// Example: priorities 3 on the left and 1 on the right give 1 - 3 = -2, so left
				// comes first. Equal priorities with distances 120 and 80 give signum(40) = 1, so
				// the nearer right one comes first.
				int dweight = right.first.getWarning().attributes.warningPriority - left.first.getWarning().attributes.warningPriority;
				return dweight != 0 ? dweight : (int) Math.signum(left.second - right.second);
			}
		});
		
		final ModelListener UIListener = this.listener;
		
		// The last argument is true when the fix has no km/h speed or its speed is below 50.
		Float speed = locationFix.position.locationInfo.getSpeedKmh();
		UIListener.showWarnings(SortedWarnings, locationFix.position.point, speed == null || speed < 50.0F);
	}
	
	private static boolean isExpired(long currentTime, Long playMillis) {
		// A null time never counts as expired; expiry needs strictly more than 180000 ms, which is
		// three minutes.
		return playMillis != null && currentTime - playMillis > 180000L;
	}
	
	private static void logEvent(final String message, final Warning warning) {
		Object[] arrobject = {message, warning.typeId, warning.location, warning.hashCode()};
	}
}
