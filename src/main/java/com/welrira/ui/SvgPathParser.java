/*
 * Builds an android.graphics.Path from SVG path data by splitting the string twice, once into
 * per-command number strings and once into command letters. It then walks the letters in order and
 * applies each to the Path. Lowercase letters use the relative Path methods, uppercase the
 * absolute ones.
 */
package com.welrira.ui;

import android.graphics.Path;

public final class SvgPathParser {
	public static Path parseSvgPath(String str) {
		Path p = new Path();
		str = str.trim();

		// Index 0 holds any text before the first letter, so a command's numbers sit at the index
		// equal to its position among the letters, counting from 1.
		String[] arrayNumbers = str.split("[mlhvcsqtazMLHVCSQTAZ]");
		// Non-letters become empty strings, skipped below, and each letter ends up as its own
		// token.
		String[] arrayFig = str.split("[^mlhvcsqtazMLHVCSQTAZ]|(?<=[mlhvcsqtazMLHVCSQTAZ])");

		float controlPointX = 0, controlPointY = 0;
		int step = 0;

		for(String currentFigure: arrayFig) {
			if(currentFigure.length() > 0) {
				// Counted for z too, keeping step aligned with arrayNumbers; in "M0,0Z M1,1" the M
				// after Z reads entry 3, "1,1".
				step++;
				char figure = currentFigure.charAt(0);

				if(Character.toLowerCase(figure) == 'z') {
					p.close();
				}
				else {
					boolean relatively = (figure == Character.toLowerCase(figure));

					// Values are separated by a comma or a space; two separators in a row give an
					// empty token that Double.valueOf rejects with NumberFormatException.
					String[] v = arrayNumbers[step].trim().split("[\\, ]");
					float[] params = new float[v.length];

					for(int h = 0; h < params.length; h++) {
						params[h] = Double.valueOf(v[h]).floatValue();
					}

					switch(Character.toLowerCase(figure)) {
						case 'm':
						{
							controlPointX = params[0];
							controlPointY = params[1];

							if(relatively) {
								p.rMoveTo(controlPointX, controlPointY);
							}
							else {
								p.moveTo(controlPointX, controlPointY);
							}

							// Pairs after the first are drawn as line-tos, following the SVG
							// moveto rule; an odd trailing value is ignored.
							for(int h = 1; h < params.length / 2; h++) {
								int h2 = h * 2;
								controlPointX = params[h2 + 0];
								controlPointY = params[h2 + 1];

								if(relatively) {
									p.rLineTo(controlPointX, controlPointY);
								}
								else {
									p.lineTo(controlPointX, controlPointY);
								}
							}
						}
						break;
						case 'l':
						{
							for(int h = 0; h < params.length / 2; h++) {
								int h2 = h * 2;
								controlPointX = params[h2 + 0];
								controlPointY = params[h2 + 1];

								if(relatively) {
									p.rLineTo(controlPointX, controlPointY);
								}
								else {
									p.lineTo(controlPointX, controlPointY);
								}
							}
						}
						break;
						case 'h':
						{
							for(int h = 0; h < params.length; h++) {
								controlPointX = params[h];

								if(relatively) {
									p.rLineTo(controlPointX, 0);
								}
								else {
									// The absolute form keeps the last recorded y.
									p.lineTo(controlPointX, controlPointY);
								}
							}
						}
						break;
						case 'v':
						{
							for(int h = 0; h < params.length; h++) {
								controlPointY = params[h];

								if(relatively) {
									p.rLineTo(0, controlPointY);
								}
								else {
									// The absolute form keeps the last recorded x.
									p.lineTo(controlPointX, controlPointY);
								}
							}
						}
						break;
						case 'c':
						{
							// Six values per curve, two control points then the end point;
							// leftover values short of six are dropped.
							for(int h = 0; h < params.length / 6; h++) {
								int h6 = 6 * h;
								float xs1 = params[h6 + 0];
								float ys1 = params[h6 + 1];
								float xs2 = params[h6 + 2];
								float ys2 = params[h6 + 3];
								controlPointX = params[h6 + 4];
								controlPointY = params[h6 + 5];

								if(relatively) {
									p.rCubicTo(xs1, ys1, xs2, ys2, controlPointX, controlPointY);
								}
								else {
									p.cubicTo(xs1, ys1, xs2, ys2, controlPointX, controlPointY);
								}
							}
						}
						break;
						case 's':
						{
							// Smooth curves, like t and a below, stop parsing with a
							// RuntimeException.
							throw new RuntimeException("Not supported, implement if you need");
						}
						case 'q':
						{
							for(int h = 0; h < params.length / 4; h++) {
								int h4 = 4 * h;
								float xs1 = params[h4 + 0];
								float ys1 = params[h4 + 1];
								controlPointX = params[h4 + 2];
								controlPointY = params[h4 + 3];

								if(relatively) {
									p.rQuadTo(xs1, ys1, controlPointX, controlPointY);
								}
								else {
									p.quadTo(xs1, ys1, controlPointX, controlPointY);
								}
							}
						}
						break;
						case 't':
						{
							throw new RuntimeException("Not supported, implement if you need");
						}
						case 'a':
						{
							throw new RuntimeException("Not supported, implement if you need");
						}
					}
				}
			}
		}

		return p;
	}
}
