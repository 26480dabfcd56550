/*
 * Builds textured triangle meshes for one target tile. The constructor queries the mesh index for
 * that tile and makes one triangle batch per returned tile list. It fills each batch from every
 * tile's triangulation and keeps the vertex data in a shared store, which also serves as the
 * vertex buffer. As mesh listener it supplies UV mappings chosen by tile flags, and as mesh
 * provider it exposes the batches as a read-only list.
 */
package com.welrira.datamodel.aggregate;

import com.welrira.datamodel.maps.compact.TileIdentifier;
import com.welrira.opengl.mesh.Mesh;
import com.welrira.opengl.mesh.MeshList;
import com.welrira.opengl.mesh.MeshProvider;
import com.welrira.opengl.mesh.TexturedVertex;
import com.welrira.opengl.mesh.VertexBuffer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TriangleMeshBuilder implements MeshTile.MeshListener, MeshProvider<TexturedVertex> {
    private final VertexStore cache = new VertexStore();
    final List<Mesh<TexturedVertex>> meshes;

    public TriangleMeshBuilder(MeshIndex index, TileIdentifier target) {
        this.meshes = new ArrayList<>();

        for (List part : Collections.unmodifiableCollection(index.query(new TileQuery(target)).tiles.values())) {
            TriangleBatch batch = new TriangleBatch();
            this.meshes.add(batch);

            for (MeshTile restricted : (List<MeshTile>) part) {
                // The builder passes itself as the listener. The returned points are read in
                // triples, so a count not divisible by 3 makes get() throw
                // IndexOutOfBoundsException.
                List<MeshTile.MeshPoint> vertices = restricted.triangulate(true, true, this);
                int n = vertices.size();

                // every three consecutive points form one triangle
                for (int i = 0; i < n; i += 3) {
                    MeshTile.MeshPoint p1 = vertices.get(i);
                    MeshTile.MeshPoint p2 = vertices.get(i + 1);
                    MeshTile.MeshPoint p3 = vertices.get(i + 2);
                    MeshVertex v1 = toVertex(p1);
                    MeshVertex v2 = toVertex(p2);
                    MeshVertex v3 = toVertex(p3);
                    // Each corner pairs a position and the tile layer with the store's entry for
                    // the same point.
                    batch.addTriangle(v1, this.cache.lookup(p1), v2, this.cache.lookup(p2), v3, this.cache.lookup(p3));
                }
            }
        }

    }

    @Override
    public final MeshTile.UvMapping createUvMapping(MeshTile tile) {
        final float uo;
        final float uf;
        // Bit 8 takes precedence over bit 4. With bits 8 and 16, u = 1 maps to 1.0; with bit 8
        // alone, to 0.5. With bit 4, u spans 0 to 0.125, and otherwise 0.125 to 0.25. V passes
        // through unchanged.
        if ((tile.flags & 8) != 0) {
            uo = (tile.flags & 16) != 0 ? 0.5F : 0.25F;
            uf = uo;
        } else if ((tile.flags & 4) != 0) {
            uo = 0.0F;
            uf = 0.125F;
        } else {
            uo = 0.125F;
            uf = uo;
        }

        return new MeshTile.UvMapping() {
            @Override
            public final float mapU(float u) {
                return uo + uf * u;
            }

            @Override
            public final float mapV(float v) {
                return v;
            }
        };
    }

    private static MeshVertex toVertex(MeshTile.MeshPoint point) {
        return new MeshVertex(point.x, point.y, point.tile.layer);
    }

    @Override
    public final VertexBuffer getVertexBuffer() {
        return this.cache;
    }

    @Override
    public final MeshList<TexturedVertex> getMeshCollection() {
        // Live view that reads the batch list on each call.
        return new MeshList<TexturedVertex>() {
            @Override
            public final int size() {
                return TriangleMeshBuilder.this.meshes.size();
            }

            @Override
            public final Mesh<TexturedVertex> get(int n) {
                return TriangleMeshBuilder.this.meshes.get(n);
            }
        };
    }

    @Override
    public final boolean isReadOnly() {
        return true;
    }
}
