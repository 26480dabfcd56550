/*
 * Groups vertex data into one or more mesh builders whose vertex counts stay inside the range a
 * 16-bit index can address. splitIntoBatches first walks every source and counts vertices into
 * VertexRun objects. It starts a new run when the count passes the limit from
 * MeshBuilder.remainingIndexSpace, and each run then sizes one MeshBuilder. The second constructor
 * fills those builders by reading the sources again in the same order. It carries its position in
 * the current source across runs and opens a new group inside a builder at each source boundary.
 */
package com.welrira.opengl;

import com.welrira.opengl.geometry.AttributeMap;
import com.welrira.opengl.geometry.Shape;
import com.welrira.opengl.geometry.VertexDataSource;
import com.welrira.opengl.geometry.VertexSource;
import com.welrira.opengl.geometry.VertexSourceSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

final class BatchGroup<T extends Shape> {

    final VertexBuilder<T> vertexFormat;
    final AttributeMap attributeMap;
    final List<MeshBuilder<T>> batches;


    BatchGroup(HazeMesh<T> mesh)
    {
        this.vertexFormat = mesh.getVertexBuilder();
        this.attributeMap = mesh.attributeMap;
        // The single-element list cannot be changed, so a group made from an existing mesh holds
        // that mesh's builder as its only batch.
        this.batches = Collections.singletonList(mesh.meshBuilder);
    }


    BatchGroup(VertexBuilder<T> shapes, VertexDataSource<T> source) {
        this.vertexFormat = shapes;
        this.attributeMap = source.getAttributeMap();
        List<VertexRun> runs = splitIntoBatches(source);
        this.batches = new ArrayList<MeshBuilder<T>>(runs.size());
        if (!runs.isEmpty()) {
            VertexSourceSet<T> sourceSet = source.getSourceSet();
            int setIndex = 0;
            // Triangles take three vertices per primitive; anything else is treated as two-vertex
            // segments.
            int elementsPerPrimitive = source.isTriangles() ? 3 : 2;
            VertexSource<T> currentSource = sourceSet.get(setIndex++);
            // currentSource, start and size persist across runs, so when a run fills up partway
            // through a source, the next run continues from the same offset.
            int start = 0;
            int size = currentSource.size();

            for (VertexRun r : runs) {
                MeshBuilder<T> meshBuilder = new MeshBuilder<T>(r);
                meshBuilder.begin();

                while (true) {
                    start = meshBuilder.addPrimitives(currentSource, start, elementsPerPrimitive);
                    // addPrimitives stops before the source's end only when this builder has
                    // reached its index limit; in that case, or when no sources are left, the run
                    // is finished.
                    if (start != size || setIndex >= sourceSet.size()) {
                        meshBuilder.end();
                        // Builders that received no vertices or no indices are dropped.
                        if (!meshBuilder.isEmpty()) {
                            this.batches.add(meshBuilder);
                        }
                        break;
                    }

                    currentSource = sourceSet.get(setIndex++);
                    start = 0;
                    size = currentSource.size();
                    // Ending and beginning again records the finished source as its own group in
                    // the same builder.
                    meshBuilder.end();
                    meshBuilder.begin();
                }
            }
        }
    }

    private static List<VertexRun> splitIntoBatches(VertexDataSource<?> source) {
        int primitiveElementCount = source.isTriangles() ? 3 : 2;
        int indexLimit = MeshBuilder.remainingIndexSpace(primitiveElementCount);
        List<VertexRun> runs = new LinkedList<VertexRun>();
        VertexRun currentRun = new VertexRun();
        runs.add(currentRun);
        VertexSourceSet<?> sourceSet = source.getSourceSet();
        int sourceCount = sourceSet.size();

        for (int s = 0; s < sourceCount; ++s) {
            currentRun.begin();
            VertexSource<?> vertexSource = sourceSet.get(s);
            int vertexCount = vertexSource.size();
            int vertexIndex = 0;

            while (vertexIndex < vertexCount) {
                // For triangles the limit is 65533 and counts grow by 3, so at 65532 one more
                // triangle is still counted, giving 65535, and only then is the run split;
                // MeshBuilder.addPrimitives stops at the same count.
                if (currentRun.count > indexLimit) {
                    currentRun.end();
                    currentRun = new VertexRun();
                    runs.add(currentRun);
                    currentRun.begin();
                }

                if (currentRun.closed) {
                    throw new IllegalStateException();
                }

                switch (primitiveElementCount) {
                    case 2:
                    case 3:
                        currentRun.count += primitiveElementCount;
                        vertexIndex += primitiveElementCount;
                        break;
                    default:
                        throw new IllegalArgumentException();
                }
            }

            // Each source closes the run once, adding one group; a split in the middle of a source
            // adds another group to the run being closed.
            currentRun.end();
        }

        // Runs that stayed empty, such as the initial run when every source is empty, are removed
        // so no builder is made for them.
        Iterator<VertexRun> runIterator = runs.iterator();

        while (runIterator.hasNext()) {
            VertexRun run = runIterator.next();
            if (run.count == 0) {
                runIterator.remove();
            }
        }

        return runs;
    }

    /**
     * The count serves as both vertex and index capacity because every counted vertex gets exactly
     * one index.
     */
    private static final class VertexRun implements BatchLimits {
        int count;
        int groups;
        boolean closed = true;

        void begin() {
            closed = false;
        }

        void end() {
            groups++;
            closed = true;
        }

        @Override
        public int vertexCapacity() {
            return count;
        }

        @Override
        public int indexCapacity() {
            return count;
        }

        @Override
        public int groupCapacity() {
            return groups;
        }
    }
}
