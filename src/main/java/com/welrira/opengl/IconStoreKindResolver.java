/*
 * Resolves a shape to itself only when it is an icon shape whose icon has the configured kind;
 * anything else resolves to null.
 */
package com.welrira.opengl;

import com.welrira.ui.graphics.icons.IconStoreKind;

class IconStoreKindResolver extends ShapeResolver {
	final IconStoreKind kind;

	IconStoreKindResolver(IconStoreKind kind) {
		this.kind = kind;
	}

	@Override
	public MapShape resolve(GlShape shape) {
		return findIconOfKind(shape);
	}

	public IconShape findIconOfKind(GlShape shape) {
		if (shape instanceof IconShape) {
			final IconShape iconInfo = (IconShape) shape;
			if (iconInfo.icon.getKind() == kind) {
				return iconInfo;
			}
			return null;
		}
		return null;
	}
}
