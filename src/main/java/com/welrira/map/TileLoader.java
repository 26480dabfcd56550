/*
 * Loads one map tile and readies it for drawing. call() asks the regular disk cache for the tile,
 * which answers through onTileFetched or onLoadFailed. The latter falls back to the downloader
 * with this object as listener. Every fetched or downloaded tile goes to the layer for its level
 * and then through uploadTile. uploadTile prepares buffers on a shared pool and finishes on the GL
 * thread. The load params serve as a cancel token checked at each hop, and outcomes reach the
 * failure listener as onFailed or onTileReady.
 */
package com.welrira.map;

import com.google.auto.factory.AutoFactory;
import com.google.auto.factory.Provided;
import com.welrira.datamodel.maps.compact.Tile;
import com.welrira.datamodel.maps.compact.TileIdentifier;
import com.welrira.map.control.MapController;
import com.welrira.map.control.GlRunner;
import com.welrira.map.control.GlUploader;
import com.welrira.map.control.TileDownloader;
import com.welrira.map.control.TileFailureListener;
import com.welrira.map.control.TileLoadParams;
import com.welrira.map.control.TileLoaderCallback;
import com.welrira.map.control.TileRenderCallback;
import com.welrira.map.control.TileStoreSource;
import com.welrira.opengl.GlShape;
import com.welrira.opengl.GlVertexBuffer;
import com.welrira.opengl.MapLayerSet;
import com.welrira.opengl.MapTile;
import com.welrira.opengl.TexturedQuadMesh;
import com.welrira.opengl.TextLine;
import com.welrira.services.map.DiskMapCache;
import com.welrira.services.map.TileListener;
import com.welrira.utils.ThreadFactories;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Named;

@AutoFactory
public final class TileLoader implements TileLoaderCallback, TileListener, Callable<Void> {

    /**
     * Shared by every TileLoader: at most four tiles are prepared at once, on threads at minimum
     * priority.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(4, ThreadFactories.named("TileBuffers", Thread.MIN_PRIORITY));
    private final TileIdentifier tileId;
    private final TileDownloader downloader;
    private final MapController fetcher;
    private final GlUploader glUploader;
    private final GlRunner glRunner;
    private final DiskMapCache simplifiedLoader;
    private final DiskMapCache regularLoader;
    private final TileStoreSource tileStore;
    private final TileFailureListener failureListener;
    /**
     * Passed to the disk cache, downloader and uploader, and checked before each step; once it is
     * cancelled, the tile is reported as failed instead of continuing.
     */
    private final TileLoadParams cancelToken;

    public TileLoader(
            TileLoadParams loadParams,
            TileIdentifier tileId,
            TileFailureListener failure,
            @Named("simplified") @Provided DiskMapCache simplified,
            @Named("regular") @Provided DiskMapCache regular,
            @Provided TileStoreSource tileStore,
            @Provided TileDownloader downloader,
            @Provided GlUploader uploader,
            @Provided GlRunner glRunner,
            @Named("regular") @Provided MapController fetcher) {
        this.cancelToken = loadParams;
        this.tileId = tileId;
        this.simplifiedLoader = simplified;
        this.regularLoader = regular;
        this.tileStore = tileStore;
        this.failureListener = failure;
        this.downloader = downloader;
        this.glUploader = uploader;
        this.glRunner = glRunner;
        this.fetcher = fetcher;
    }

    @Override
    public final void onLoadFailed(TileIdentifier tileId) {
        new StringBuilder("onLoadingFailed ").append(tileId);
        // A cancelled load stops here rather than starting a network download.
        if (this.cancelToken.isCancelled()) {
            this.failureListener.onFailed(tileId);
            return;
        }
        this.downloader.download(tileId, this, this.cancelToken);
    }

    @Override
    public final void onTileFetched(Tile bytes) {
        new StringBuilder("onTileFetched ").append(bytes.id);
        // The layer for the tile's level receives the tile before the upload is queued;
        // onDownloadSucceeded follows the same two steps.
        this.fetcher.getLayer(bytes.id.level).accept(bytes);
        uploadTile(bytes);
    }

    @Override
    public final Void call() {
        regularLoader.requestLoad(this.cancelToken, tileId, this);
        return null;
    }

    @Override
    public final void onDownloadFailed(TileIdentifier tileIdentifier) {
        new StringBuilder("onTileDownloadFailure ").append(tileIdentifier);
        failureListener.onFailed(tileIdentifier);
    }

    @Override
    public final void onDownloadSucceeded(Tile tile) {
        new StringBuilder("onTileDownloadSuccess ").append(tile.id);
        fetcher.getLayer(tile.id.level).accept(tile);
        uploadTile(tile);
    }

    /**
     * Cancellation is checked three times (before queuing, when a pool thread picks the task up,
     * and on the GL thread), since it can arrive during either wait.
     */
    private void uploadTile(final Tile tile) {
        if (cancelToken.isCancelled()) {
            failureListener.onFailed(tile.id);
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public final void run() {
                if (cancelToken.isCancelled()) {
                    failureListener.onFailed(tile.id);
                    return;
                }
                // The uploader prepares the tile on the pool thread and calls back with the
                // rendered tile and its layers; it also receives the cancel token and the failure
                // listener.
                glUploader.upload(tile, new TileRenderCallback() {
                    @Override
                    public final void onRendered(final MapTile renderedTile, final MapLayerSet markers) {
                        // GL calls must run on the thread that owns the context, so binding and
                        // uploading are posted to glRunner.
                        glRunner.post(new Runnable() {
                            @Override
                            public void run() {
                                if (cancelToken.isCancelled()) {
                                    failureListener.onFailed(tile.id);
                                    return;
                                }
                                MapLayerSet layers = markers;
                                // Markers are bound to the symbol set, styles are applied with the
                                // palette, then shapes, route lines and text meshes are uploaded;
                                // onTileReady fires only after all of them.
                                for (GlVertexBuffer buffer : layers.markers) {
                                    buffer.bind(layers.symbols);
                                }
                                layers.styleSet.apply(layers.palette);
                                GlShape[] shapes = layers.tiles.shapes;
                                for (GlShape buffer : shapes) {
                                    buffer.upload();
                                }
                                TextLine[] lines = layers.routes;
                                for (TextLine buffer : lines) {
                                    buffer.upload();
                                }
                                TexturedQuadMesh[] texts = layers.texts;
                                for (TexturedQuadMesh buffer : texts) {
                                    buffer.uploadBuffers();
                                }
                                failureListener.onTileReady(renderedTile);
                            }
                        });
                    }
                }, cancelToken, failureListener);
            }
        });
    }
}
