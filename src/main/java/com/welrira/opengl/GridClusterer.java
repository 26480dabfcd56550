/*
 * Buckets visible shapes into a rows-by-columns grid laid over the current view quadrilateral and
 * picks at most one chosen shape per cell. onVisible gathers every shape in the root cell.
 * setContext recomputes the splitter lines from the view's four corners, and redistribute uses the
 * lines from the last setContext call to peel shapes off row by row, then column by column, into
 * the other cells. A cell's winner is the accepted shape with the highest Rank, with ties going to
 * the shape nearest the cell's mean position. Subclasses decide acceptance and react to each
 * selection.
 */
package com.welrira.opengl;

import com.pellevio.geom.FPSphericalProjection;
import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.aggregate.Rank;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

abstract class GridClusterer<T extends GlShape> extends AbstractCullHandler<T> {

	/**
	 * Scratch buffer holding the four corners as x,y pairs, a1 in slots 0–1 through a4 in slots
	 * 6–7; setContext refills it on each call.
	 */
	private final double[] bounds;

	/**
	 * These hold columns - 1 and rows - 1 interior lines. With 3 columns there are 2 column
	 * splitters, at 1/3 and 2/3 along the edges.
	 */
	private final HalfPlane[] columnSplitters;
	private final HalfPlane[] rowSplitters;

	private final double cellWidth, cellHeight;

	private final int columns;

	/**
	 * Stored row-major: the cell at row r, column c sits at index r * columns + c, so the root
	 * cell is index 0.
	 */
	final List<Cell> cells;
	final Cell rootCell;

	GridClusterer(int columns, int rows) {
		this.columns = columns;
		columnSplitters = createSplitters(columns - 1);
		rowSplitters = createSplitters(rows - 1);
		cellWidth = 1d / columns;
		cellHeight = 1d / rows;
		rootCell = new Cell();

		int count = rows * columns;
		List<Cell> cells = new ArrayList<Cell>(count);

		cells.add(rootCell);
		for (int i = 1; i < count; ++i) {
			cells.add(new Cell());
		}

		this.cells = cells;
		bounds = new double[8];
	}

	private static HalfPlane[] createSplitters(int count) {
		HalfPlane[] splitters = new HalfPlane[count];

		for (int i = 0; i < splitters.length; i++) {
			splitters[i] = new HalfPlane();
		}

		return splitters;
	}

	@Override
	protected void onVisible(T item) {
		rootCell.addItem(item);
	}

	@Override
	protected final void setContext(BoundsHolder holder) {
		super.setContext(holder);

		holder.getCorners(bounds);

		double a1x = bounds[0];
		double a1y = bounds[1];
		double a2x = bounds[2];
		double a2y = bounds[3];
		double a3x = bounds[4];
		double a3y = bounds[5];
		double a4x = bounds[6];
		double a4y = bounds[7];

		// Each column steps along the a1→a2 edge and along the opposite a4→a3 edge. With a1=(0,0),
		// a2=(300,0) and 3 columns, dx1 is 100, so the first line starts at (100,0).
		double dx1 = (a2x - a1x) * cellWidth;
		double dy1 = (a2y - a1y) * cellWidth;
		double dx2 = (a3x - a4x) * cellWidth;
		double dy2 = (a3y - a4y) * cellWidth;

		// column lines move from the a1-a4 edge, the corners themselves stay for the rows
		double lx = a1x, ly = a1y, rx = a4x, ry = a4y;
		for (HalfPlane splitter : columnSplitters) {
			lx += dx1;
			ly += dy1;

			rx += dx2;
			ry += dy2;

			splitter.setLine(lx, ly, rx, ry);
		}

		// Rows step along a1→a4 and a2→a3, and each line runs from the a2-side point to the
		// a1-side point. The locals a1 and a2 are reused as moving cursors because the corners are
		// not needed after this.
		dx1 = (a4x - a1x) * cellHeight;
		dy1 = (a4y - a1y) * cellHeight;

		dx2 = (a3x - a2x) * cellHeight;
		dy2 = (a3y - a2y) * cellHeight;

		for (HalfPlane splitter : rowSplitters) {
			a2x += dx2;
			a2y += dy2;

			a1x += dx1;
			a1y += dy1;

			splitter.setLine(a2x, a2y, a1x, a1y);
		}
	}

	/**
	 * Expects onVisible to have filled the root cell. cellAt empties every other cell before it
	 * receives items, while the root cell keeps whatever no splitter moved out of it.
	 */
	protected final void redistribute() {
		Cell source = rootCell;
		int offset = 0;
		for (HalfPlane splitter : rowSplitters) {
			// Every item outside this row line goes to the first cell of the next row. What stays
			// in source is then spread across this row's columns.
			Cell target = cellAt(columns + offset);

			for (Iterator<T> iterator = source.iterator(); iterator.hasNext(); ) {
				T item = iterator.next();
				GeoPoint point = item.getOrigin();
				if (!splitter.isInside(point)) {
					iterator.remove();
					target.addItem(item);
				}
			}

			distributeFrom(offset, source);

			source = target;
			offset += columns;
		}

		distributeFrom(offset, source);

		for (Cell cell : cells) {
			double avgLat = 0;
			double avgLon = 0;

			for (T t : cell.items) {
				GeoPoint getOrigin = t.getOrigin();
				avgLat += getOrigin.getLatitude();
				avgLon += getOrigin.getLongitude();
			}

			// An empty cell divides by 1, which leaves its center at 0,0. Two items at latitudes
			// 10 and 20 give a centerLat of 15.
			double size = Math.max(1, cell.items.size());
			avgLat /= size;
			avgLon /= size;

			cell.centerLat = avgLat;
			cell.centerLon = avgLon;
			// The first pass looks only at shapes that are already chosen, so a previous winner
			// keeps its cell while it is still accepted. markSelected then clears chosen on every
			// other shape in that cell.
			T winner = pickBest(cell, true);
			if (cell.selected) {
				cell.markSelected(winner);
			}
		}

		// Cells with no chosen, accepted shape fall back to any accepted shape. When there is no
		// winner, markSelected(null) clears chosen on every shape in the cell.
		for (Cell cell : cells) {
			if (!cell.selected) {
				T winner = pickBest(cell, false);
				cell.markSelected(winner);
			}
		}
	}

	private Cell cellAt(int index) {
		Cell cell = cells.get(index);
		cell.clear();
		return cell;
	}

	private void distributeFrom(int offset, Cell source) {
		for (HalfPlane splitter : columnSplitters) {
			// Items outside a column line move on to the next column's cell, which then becomes
			// the source for the next line. Each item therefore stays in the first column whose
			// line holds it inside, and items outside every line end up in the last column.
			Cell target = cellAt(++offset);
			if (!source.isEmpty()) {
				for (Iterator<T> iterator = source.iterator(); iterator.hasNext(); ) {
					T item = iterator.next();
					GeoPoint point = item.getOrigin();
					if (!splitter.isInside(point)) {
						iterator.remove();
						target.addItem(item);
					}
				}
			}

			source = target;
		}
	}

	/**
	 * Only accepted candidates count, and with selectedOnly only chosen ones. A higher Rank wins
	 * outright, an equal Rank wins only when strictly closer to the cell center, and a lower Rank
	 * never wins. A winner marks the cell selected and is passed to select.
	 */
	private T pickBest(Cell cell, boolean selectedOnly) {
		Rank rank = null;
		double closestDistance = Double.POSITIVE_INFINITY;
		T winner = null;
		for (T candidate : cell) {
			if ((!selectedOnly || candidate.isChosen()) && accepts(candidate)) {
				Rank currentRank = candidate.getExtent();
				if (rank == null) {
					winner = candidate;
					rank = currentRank;
					GeoPoint origin = candidate.getOrigin();
					closestDistance = FPSphericalProjection.distanceApproximated(cell.centerLat, cell.centerLon, origin.getLatitude(), origin.getLongitude());
				} else {
					int cmp = currentRank.compareTo(rank);
					if (cmp >= 0) {
						GeoPoint origin = candidate.getOrigin();
						double distance = FPSphericalProjection.distanceApproximated(cell.centerLat, cell.centerLon, origin.getLatitude(), origin.getLongitude());
						if (cmp > 0 || distance < closestDistance) {
							winner = candidate;
							rank = currentRank;
							closestDistance = distance;
						}
					}
				}
			}
		}

		if (winner != null) {
			cell.selected = true;
			select(winner);
		}

		return winner;
	}

	protected abstract boolean accepts(T item);

	protected abstract void select(T item);

	/**
	 * A Collection view over a LinkedList, which lets redistribute remove items through the
	 * iterator. clear also resets selected, and that is how cellAt prepares a cell for a new pass.
	 */
	protected final class Cell extends AbstractCollection<T> {
		final Collection<T> items = new LinkedList<T>();
		double centerLat;
		double centerLon;
		boolean selected;

		@Override
		public final boolean add(T t) {
			return addItem(t);
		}

		public final boolean addItem(T t) {
			return items.add(t);
		}

		@Override
		public final void clear() {
			items.clear();
			selected = false;
		}

		@Override
		public final Iterator<T> iterator() {
			return items.iterator();
		}

		@Override
		public final int size() {
			return items.size();
		}

		final void markSelected(T item) {
			for (T candidate : items) {
				candidate.setChosen(candidate == item);
			}
		}
	}
}
