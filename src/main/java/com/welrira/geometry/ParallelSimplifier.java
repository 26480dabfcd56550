/*
 * Thins a polyline in place by writing -1 into the index array for interior points lying within
 * the squared tolerance of the segment joining their neighbours. simplifyParallel splits the range
 * into contiguous chunks on a fixed thread pool, or runs it whole on the calling thread when
 * chunks are small or only one worker exists; chunks share the arrays but write disjoint slots.
 */
package com.welrira.geometry;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.welrira.datamodel.GridPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ParallelSimplifier
{
  private static int parallelThreshold = 500;
  
  static void simplifyParallel(final List<GridPoint> points, final int[] indices, int count, final long distanceSquared)
  {
    // One core is left free: with 4 processors and 3000 points, threads is 3 and chunkSize is
    // 1000, which exceeds 500 and runs in parallel.
    int threads = Math.max(1, Runtime.getRuntime().availableProcessors() - 1);
    int chunkSize = (int)((double)(count + 0) / threads + 0.5D);
    if ((chunkSize > parallelThreshold) && (threads > 1))
    {
      ExecutorService executor = Executors.newFixedThreadPool(threads);
      List<Callable<Object>> tasks = new ArrayList<>();
      int start = 0;
      int end;
      for (int t = 0; (t < threads) && (start < count); t++, start = end)
      {
        end = Math.min(start + chunkSize, count);
        final int from = start;
        final int to = end;
        tasks.add(new Callable<Object>()
        {
          @Override
          public Object call()
          {
            ParallelSimplifier.simplifyRange(points, indices, from, to, distanceSquared);
            return null;
          }
        });
      }
      try
      {
        // invokeAll blocks until every chunk has finished, so callers see all marks once this
        // returns.
        executor.invokeAll(tasks);
        executor.shutdown();
        return;
      }
      catch (InterruptedException e)
      {
        ThrowableExtension.printStackTrace(e);
        return;
      }
    }
    simplifyRange(points, indices, 0, count, distanceSquared);
  }
  
  // marks with -1 the points that lie closer than the tolerance to the segment between their neighbours
  static void simplifyRange(List<GridPoint> points, int[] indices, int from, int to, long distanceSquared)
  {
    // The first and last index of each range are never examined, so they are never marked.
    int i = from + 1;
    if (i == to) {
      return;
    }
    while (i < to - 1)
    {
      GridPoint previous = points.get(indices[i - 1]);
      int nextIndex = i + 1;
      GridPoint next = points.get(indices[nextIndex]);
      long x1 = previous.gridX;
      long y1 = previous.gridY;
      long x2 = next.gridX;
      long y2 = next.gridY;
      double dx = x2 - x1;
      double dy = y2 - y1;
      double lengthSquared = dy * dy + dx * dx;
      GridPoint current = points.get(indices[i]);
      int x = current.gridX;
      int y = current.gridY;
      double distance;
      // A zero-length segment falls back to the distance from the previous point.
      if (lengthSquared > Double.MIN_VALUE)
      {
        long px = x;
        long py = y;
        double offsetY = py - y1;
        double offsetX = px - x1;
        // The projection decides whether the nearest spot is the start, the end or between them;
        // e.g. neighbours (0,0) and (10,0) with current (5,2) give cross 20 and squared distance
        // 400 / 100 = 4.
        double projection = offsetY * dy + offsetX * dx;
        if (projection <= 0.0D)
        {
          double ey = y1 - py;
          double ex = x1 - px;
          distance = ey * ey + ex * ex;
        }
        else if (projection >= lengthSquared)
        {
          double ey = y2 - py;
          double ex = x2 - px;
          distance = ey * ey + ex * ex;
        }
        else
        {
          double cross = offsetY * dx - offsetX * dy;
          distance = cross * cross / lengthSquared;
        }
      }
      else
      {
        double ey = y1 - y;
        double ex = x1 - x;
        distance = ey * ey + ex * ex;
      }
      if (distance <= distanceSquared)
      {
        indices[i] = -1;
        // Jumping two keeps the next point, so a removed point is never the previous neighbour of
        // the next one examined.
        i += 2;
        continue;
      }
      i = nextIndex;
    }
  }
  
  public static int toleranceForZoom(byte zoom)
  {
    // Shift binds looser than subtraction, so this is 1 << (20 - zoom); zoom 12 gives 256.
    return 1 << 20 - zoom;
  }
}
