package com.welrira.ui.utils;

/**
 * A row of the home screen's points list: a point, or one of the special rows (add home, a
 * tutorial hint, the empty-list note).
 */
public interface IPointListItem {
    IPointListItemType getType();

    enum IPointListItemType {
        POINT(true),
        ADD_HOME(false),
        HINT(false),
        EMPTY(false);

        private final boolean point;

        IPointListItemType(boolean point) {
            this.point = point;
        }

        public final boolean isPoint() {
            return point;
        }

        /**
         * Only points offer the long-press menu.
         */
        public final boolean isLongClickable() {
            return point;
        }
    }
}
