package com.welrira.ui.components;

/** Receives the lines of a lane drawing: position and size. */
public interface LineSink {
	void addLine(float x, float y, float width, float height);
}
