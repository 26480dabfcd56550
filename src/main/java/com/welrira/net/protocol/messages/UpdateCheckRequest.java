/*
 * Reads a download URL and a change log for command 131076.
 */
package com.welrira.net.protocol.messages;

public class UpdateCheckRequest extends com.welrira.net.protocol.BaseResponse {

	public UpdateCheckRequest() {
		super(131076);
	}

	public final String getDownloadUrl() {
		return this.getData().getString("url");
	}

	public final String getChangeLog() {
		return this.getData().getString("text");
	}

	@Override
	public String toString() {
		// Reads both keys again on each call, and the label says UpdateCheckResponse rather than
		// the class name.
		return "UpdateCheckResponse[downloadUrl = " + this.getDownloadUrl() + ", changeLog=" + this.getChangeLog() + "]";
	}

}
