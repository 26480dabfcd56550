/*
 * Builds an identity index array, lets ParallelSimplifier mark removable indices with -1, then
 * packs the survivors to the front and returns their count, which simplify uses to copy out the
 * kept indices.
 */
package com.welrira.geometry;

import com.welrira.datamodel.GridPoint;

import java.util.List;

public final class PolylineSimplifier
{
  public static int[] simplify(List<GridPoint> points, long tolerance)
  {
    int[] indices = new int[points.size()];
    for (int i = 0; i < indices.length; i++) {
      indices[i] = i;
    }
    int[] result = new int[compactIndices(points, indices, indices.length, tolerance)];
    System.arraycopy(indices, 0, result, 0, result.length);
    return result;
  }
  
  public static int compactIndices(List<GridPoint> points, int[] indices, int count, long tolerance)
  {
    // Fewer than three points have no interior point, so all are kept.
    if (count < 3) {
      return count;
    }
    new ParallelSimplifier();
    ParallelSimplifier.simplifyParallel(points, indices, count - 1, tolerance * tolerance);
    // moves the indices not marked with -1 to the front
    int kept = 0;
    for (int k = 0; k < indices.length; k++)
    {
      int index = indices[k];
      if (index != -1)
      {
        // Clearing the slot first matters when kept is below k: [0,-1,2,3] becomes [0,2,3,-1] and
        // 3 is returned.
        indices[k] = -1;
        indices[kept] = index;
        kept++;
      }
    }
    return kept;
  }
}
