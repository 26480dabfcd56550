package com.welrira.ui.activity.dialogs;

import java.io.Serializable;
import java.util.Date;

/**
 * A stop's service time as its editors pass it around: the minutes spent at the stop and the
 * optional time window (start and end; either may be null while it is being edited).
 */
public final class ServiceTimeInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public Integer minutes;
	public Date start;
	public Date end;

	public ServiceTimeInfo(Integer minutes, Date start, Date end) {
		this.minutes = minutes;
		this.start = start;
		this.end = end;
	}
}
