/*
 * Records when, and at what travelled distance, a warning section was entered, and turns that
 * record into and out of a small JSON object with keys id, timestamp, dst and along.
 */
package com.welrira.services.navigation;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONException;
import org.json.JSONObject;

public final class SectionEntrySnapshot {

	public final long warningId;
	public final long timestamp;

	// distance passed when the section was entered
	final double dstPassed;
	public final boolean along;

	public SectionEntrySnapshot(long sectionId, long timestamp, double distancePassed, boolean along) {
		this.warningId = sectionId;
		this.timestamp = timestamp;
		this.dstPassed = distancePassed;
		this.along = along;
	}

	public static SectionEntrySnapshot fromJson(String json) {
		try {
			JSONObject object = new JSONObject(json);
			// getLong and getDouble throw JSONException for a missing or non-numeric key, so such
			// input, like malformed text, prints a stack trace and yields null.
			long warningId = object.getLong("id");
			long timestamp = object.getLong("timestamp");
			double dstPassed = object.getDouble("dst");
			// A missing along key reads as true.
			boolean along = object.optBoolean("along", true);
			return new SectionEntrySnapshot(warningId, timestamp, dstPassed, along);
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
			return null;
		}
	}

	public final String toJson() {
		try {
			JSONObject object = new JSONObject();
			object.put("id", this.warningId);
			object.put("timestamp", this.timestamp);
			object.put("dst", this.dstPassed);
			object.put("along", this.along);
			return object.toString();
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
			return null;
		}
	}

	@Override
	public final String toString() {
		// along is left out of the text.
		return "SectionEntrySnapshot {warningId=" + this.warningId + ", timestamp=" + this.timestamp + ", dstPassed="
		        + this.dstPassed + "}";
	}

}
