package com.welrira.opengl;

import com.welrira.opengl.haze.PinpointItem;

import java.util.List;

/**
 * The lines of text a call-out shows, laid out in the call-out font.
 */
interface HazeSegmentProvider {

	List<HazeSegment> getSegments(PinpointItem item);
}
