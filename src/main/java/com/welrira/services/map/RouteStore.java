/*
 * Saves a route's declaration and its definitions as files under routes/<index>/ in the app's
 * files directory, and reads them back for jobs. Writes, reads and existence checks that go
 * through the single-thread executor run in submission order, so a read waits behind earlier
 * writes while its caller blocks on the Future. The current index, the chosen file name and an
 * offset are kept in the "route.prefs" SharedPreferences. createAlternativesSink advances the
 * index and queues the declaration, whose completed write commits that index on the main thread,
 * then queues each arriving definition. storeAlternatives records the followed file and deletes
 * older index directories, and DefinitionJob or AlternativesJob load the files back.
 */
package com.welrira.services.map;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.welrira.exceptions.JobException;
import com.welrira.events.EventBus;
import com.welrira.io.IoUtils;
import com.welrira.jobs.Job;
import com.welrira.model.storage.JsonStreamReader;
import com.welrira.model.storage.RouteWriter;
import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.net.protocol.objects.PointDeclaration;
import com.welrira.net.protocol.objects.RouteData;
import com.welrira.resources.ResourceIds.StringResources;
import com.welrira.services.core.logs.ClientEventLogger;
import com.welrira.services.core.logs.EventLogger;
import com.welrira.services.core.logs.LogCategory;
import com.welrira.services.navigation.NavigationEvent;
import com.welrira.services.navigation.RouteAlternativesInfo;
import com.welrira.services.navigation.RouteDefinition;
import com.welrira.services.navigation.RouteSection;
import com.welrira.services.navigation.RouteSummary;
import com.welrira.services.navigation.SectionEntryBuilder;
import com.welrira.utils.RouteUpdateType;
import com.welrira.utils.StringInterner;
import com.welrira.utils.ThreadFactories;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Responsible for storing and loading routes, independently from GUI thread.
 */
public class RouteStore {

    /**
     * File storage used to open route file streams.
     */
    private final EventBus fileStorage;
    /**
     * Single thread, so queued tasks run one at a time in submission order; the blocking reads
     * must not be called from this thread itself, or they would wait on their own queue forever.
     */
    public final ExecutorService executor;
    private final File routesDir;
    /**
     * Posts write callbacks and declaration changes to the main thread.
     */
    private final Handler mainHandler;
    private final RouteStoreListener listener;
    /** Index for routes */
    private int routeIndex;
    /**
     * Written by setDeclaration, which this class reaches through main-thread posts; volatile so
     * other threads see the latest value.
     */
    volatile PointDeclaration declaration;
    private final EventLogger logger;

    private final static String logTag = "r";
    SharedPreferences prefs;

    /**
     * The index resumes from prefs.index but falls back to 0 when the routes directory is missing,
     * so numbering restarts once the files are gone.
     */
    public RouteStore(Context context, EventBus fileStorage, RouteStoreListener listener, EventLogger logger) {
        prefs = context.getSharedPreferences("route.prefs", Context.MODE_PRIVATE);
        this.routeIndex = prefs.getInt("prefs.index", 0);
        this.fileStorage = fileStorage;
        executor = Executors.newSingleThreadExecutor(ThreadFactories.named("RouteStore"));
        routesDir = new File(context.getFilesDir(), "routes");
        mainHandler = new Handler(context.getMainLooper());
        this.listener = listener;
        this.logger = logger;
        if (!routesDir.exists()) {
            routeIndex = 0;
            routesDir.mkdirs();
        }
    }

    /**
     * Removes every route file and every stored pref; the in-memory routeIndex keeps its value.
     */
    final void clearAll() {
        deleteRecursive(routesDir);
        prefs.edit().clear().commit();
    }

    /**
     * Children are removed before the directory itself, because File.delete fails on a non-empty
     * directory.
     */
    private void deleteRecursive(File currentRouteDir) {
        new StringBuilder().append("phantom --> remove single file or dir: ").append(currentRouteDir.getAbsolutePath());
        if (currentRouteDir.isDirectory()) {
            deleteFiles(currentRouteDir.listFiles());
        }
        currentRouteDir.delete();
    }

    /**
     * listFiles returns null for a non-directory or on an I/O error, and that case is skipped.
     */
    private void deleteFiles(File[] children) {
        if (children != null) {
            for (File child : children) {
                new StringBuilder().append("phantom --> remove single file or dir: ").append(child.getAbsolutePath());
                deleteRecursive(child);
            }
        }
    }

    /**
     * Any old declaration file is deleted on the calling thread before the write is queued;
     * commitDefinition then runs on the main thread only after the new one was written.
     */
    public final void storeDeclaration(final int index, final PointDeclaration decl) {
        final File file;
        file = this.routeFile(index, "decl");
        if(file.exists()){
            file.delete();
        }
        this.storeFileAsync(file, decl, new Runnable() {
            @Override
            public final void run() {
                RouteStore.this.commitDefinition(index, decl);
            }
        });
    }

    public final void storeDefinition(final int index, RouteData definition) {
        ClientEventLogger.getInstance().log(
                LogCategory.ROUTE_HANDLING, "Route Store", "Storing definition idx=%d, definition=%s", index, definition);
        this.storeFileAsync(this.routeFile(index, definition.getName()), definition, null);
    }

    /**
     * On the worker thread it creates the index directory, writes the bundle and flushes. The
     * callback is posted only after a successful write; an IOException deletes the partly written
     * file and skips the callback, and the stream is closed in every case.
     */
    final void storeFileAsync(final File file, final TypedBundle.BundleProvider stored, final Runnable callback) {
        new StringBuilder().append("phantom --> store file: ").append(file.getAbsolutePath());
        this.executor.execute(new Runnable() {
            @Override
            public final void run() {
                file.getParentFile().mkdirs();
                OutputStream stream = null;

                try {
                    try {
                        stream = RouteStore.this.fileStorage.openOutput(file);
                        RouteWriter writer = new RouteWriter(stream);
                        writer.write(stored.toBundle());
                        writer.flush();
                        if (callback != null) {
                            RouteStore.this.mainHandler.post(callback);
                        }
                    } catch (IOException e) {
                        file.delete();
                    }
                } finally {
                    IoUtils.closeQuietly(stream);
                }

            }
        });
    }

    /**
     * Reads the declaration, then the named definition, both through the executor, and hands them
     * to the factory. In blocking mode the loaded declaration, or null when reading it fails, is
     * posted to the main thread.
     */
    private <T extends RouteSection> T loadRoute(RouteFactory<T> factory, int index, String definitionFileName, boolean blocking)
            throws JobException {
        PointDeclaration decl;
        final PointDeclaration fdecl;
        try {
            new StringBuilder().append("phantom --> wczytaj route declaration: ").append(index).append("/").append(definitionFileName.toString());
            decl = new PointDeclaration(this.readRouteFile(this.routeFile(index, "decl")));
        } catch (Throwable e) {
            if (blocking) {
                this.mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        RouteStore.this.setDeclaration((PointDeclaration)null);
                    }
                });
            }

            // The original error is rethrown after the clearing has been posted.
            throw e;
        }

        if (blocking) {
            fdecl = decl;
            this.mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    RouteStore.this.setDeclaration(fdecl);
                }
            });
        }

        RouteData rd = new RouteData(this.readRouteFile(this.routeFile(index, definitionFileName)));
        Integer rank = rd.rank;
        // The definition's rank wins and the declaration is rebuilt with it. A declaration of
        // rank 1 with a definition of rank 3 yields a declaration of rank 3; a definition without
        // a rank keeps the declaration.
        if (rank != null && !rank.equals(decl.getRank())) {
            SectionEntryBuilder builder = new SectionEntryBuilder(decl);
            builder.rank = rank;
            decl = builder.build();
        }


        ClientEventLogger.getInstance()
                .log(LogCategory.ROUTE_HANDLING, "Route Store", "route loaded declaration=%s, definition = %s", decl, rd);
        return factory.create(index, decl, rd);
    }

    /**
     * Interruption and task failure both become a JobException with internal_error.
     */
    private boolean routeFileExists(final File file) throws JobException {
        // Checked on the worker so that earlier queued writes have finished.
        try {
            return this.executor.submit(new Callable<Boolean>() {
                @Override
                public final Boolean call() {
                    return file.exists();
                }
            }).get();
        } catch (Exception e) {
            throw new JobException(StringResources.internal_error);
        }
    }

    /**
     * Decoding runs on the executor, so it waits for writes queued earlier. An interrupt yields
     * internal_error; a decode failure yields error_reading_route_info, and an IOException inside
     * decodeRouteFile has already wiped all stored routes by then.
     */
    private TypedBundle readRouteFile(final File file) throws JobException {
        Future<TypedBundle> future = this.executor.submit(new Callable<TypedBundle>() {

            @Override
            public final TypedBundle call() throws IOException {
                return RouteStore.this.decodeRouteFile(file);
            }


        });

        try {
            return future.get();
        } catch (InterruptedException e) {
            logger.log(LogCategory.ROUTE_STORE, "kiki", "Internal error on reading route from file");
            new StringBuilder().append("phantom --> ############################################################################ Internal error: ").append(file.getAbsolutePath());
            throw new JobException(StringResources.internal_error);
        } catch (ExecutionException e) {
            logger.log(LogCategory.ROUTE_STORE, "kiki", "Error reading route from file");
            new StringBuilder().append("phantom --> ##################################################################### blad wczyttywania trasy: ").append(file.getAbsolutePath());
        }

        throw new JobException(StringResources.error_reading_route_info);
    }

    /**
     * An IOException on open or read deletes every stored route and pref through clearAll before
     * it is rethrown, so one unreadable file drops all saved routes.
     */
    public final TypedBundle decodeRouteFile(File file) throws IOException {
        InputStream stream = null;
        try {
            stream = this.fileStorage.openInput(file);
            return (new JsonStreamReader(stream, StringInterner.getInstance())).read();
        } catch (IOException e) {
            this.clearAll();
            throw e;
        } finally {
            IoUtils.closeQuietly(stream);
        }
    }

    /**
     * For index 7 and name "decl", this is routes/7/decl under the files directory.
     */
    public final File routeFile(int index, String name) {
        return new File(new File(this.routesDir, Integer.toString(index)), name);
    }

    /**
     * Only the in-memory counter grows, e.g. from 4 to 5; prefs.index is written later by
     * commitDefinition or storeAlternatives. Update types with resetsOffset also drop the stored
     * offset.
     */
    public synchronized final int advanceIndex(RouteUpdateType updateType) {
        new StringBuilder().append("www routeUpdateType: ").append(updateType);
        if (updateType.resetsOffset) {
            this.prefs.edit().remove("prefs.offset").commit();
        }
        return ++this.routeIndex;
    }

    final synchronized int nextIndex() {
        return advanceIndex(RouteUpdateType.OTHER);
    }

    /**
     * Compares loopers, so a thread without a looper, whose myLooper is null, fails too.
     */
    public static void assertMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("You should call this only in main thread!");
        }
    }

    private synchronized String getStoredFilename() {
        assertMainThread();
        return this.prefs.getString("prefs.filename", null);
    }

    public synchronized final int getStoredIndex() {
        assertMainThread();
        return this.prefs.getInt("prefs.index", 0);
    }

    /**
     * Returns null unless both the declaration file and the stored definition file exist; these
     * checks run directly on the main thread, not through the executor.
     */
    final Job<RouteDefinition> loadStored() {
        assertMainThread();
        final int index = this.getStoredIndex();
        if (this.routeFile(index, "decl").exists()) {
            String name = this.getStoredFilename();
            if (name != null && this.routeFile(index, name).exists()) {
                return new DefinitionJob(index, name);
            }
        }
        return null;
    }

    /**
     * Deletes every index directory numbered below the alternatives' index: with 3, 4 and 5
     * present and index 5, directories 3 and 4 go. Directory names are parsed as integers, which
     * holds for directories made by routeFile.
     */
    public final Job<RouteDefinition> storeAlternatives(RouteAlternativesInfo alternatives, NetLocation followedPoint) {
        assertMainThread();
        String fileName = alternatives.getNameFor(followedPoint);
        final int index = alternatives.alternativeIndex;
        this.deleteFiles(this.routesDir.listFiles(new FileFilter() {
            @Override
            public final boolean accept(File pathname) {
                return Integer.parseInt(pathname.getName()) < index;
            }
        }));
        synchronized (this) {
            this.prefs.edit().putInt("prefs.index", index).putString("prefs.filename", fileName).commit();
        }
        return new DefinitionJob(index, fileName);
    }

    /**
     * Runs from the declaration write's callback; removing prefs.filename makes loadStored return
     * null until storeAlternatives records a file.
     */
    private synchronized void commitDefinition(int index, PointDeclaration declaration) {
        assertMainThread();
        this.setDeclaration(declaration);
        this.prefs.edit().putInt("prefs.index", index).remove("prefs.filename").commit();
    }

    /**
     * The listener is told before the field changes, so during onDeclarationChanged the field
     * still holds the previous declaration.
     */
    public final void setDeclaration(PointDeclaration fdecl) {
        if (this.listener != null) {
            this.listener.onDeclarationChanged();
        }
        this.declaration = fdecl;
    }

    /**
     * Read and write happen under the monitor, so increments from other threads are not lost; an
     * offset of 2 becomes 3.
     */
    public synchronized final void incrementOffset() {
        int currentOffset = this.prefs.getInt("prefs.offset", 0);
        this.prefs.edit().putInt("prefs.offset", currentOffset + 1).commit();
    }

    public synchronized final int getOffset() {
        return this.prefs.getInt("prefs.offset", 0);
    }

    /**
     * Each route passed to onRoute adds a summary. Live routes, those with routeInfo, become
     * RouteDefinitions with offset 0 and are written only for RouteUpdateType.OTHER; the others
     * become RouteSections and are always written. build wraps both lists with the alternatives.
     */
    public final AlternativesSink createAlternativesSink(PointDeclaration declaration, final RouteUpdateType updateType) {
        final int index = this.advanceIndex(updateType);
        this.storeDeclaration(index, declaration);
        final List sections = new ArrayList();
        final List liveSections = new ArrayList();
        final RouteAlternativesInfo alternatives = new RouteAlternativesInfo(declaration, index);
        final PointDeclaration fdecl = declaration;
        return new AlternativesSink() {
            @Override
            public final void onRoute(RouteData definition) {
                alternatives.summaries.add(new RouteSummary(definition, alternatives.route));
                new StringBuilder().append("StoredAlternatives -> next Alternative is Live? ").append(definition.routeInfo != null);
                if (definition.routeInfo != null) {
                    liveSections.add(new RouteDefinition(index, fdecl, definition, 0));
                    if (RouteUpdateType.OTHER == updateType) {
                        RouteStore.this.storeDefinition(index, definition);
                    }
                } else {
                    sections.add(new RouteSection(index, fdecl, definition));
                    RouteStore.this.storeDefinition(index, definition);
                }

                RouteStore.this.logger.log(LogCategory.LIVE_TRIPS, "--haze--", "stored route distance: %s km", definition.getDistance());
            }

            @Override
            public final NavigationEvent build() {
                return new NavigationEvent(alternatives, sections, liveSections);
            }
        };
    }

    /**
     * Loads in blocking mode, so the main thread's declaration follows the load, and builds the
     * result with the offset current at that moment.
     */
    final class DefinitionJob extends Job<RouteDefinition> implements RouteFactory<RouteDefinition> {
        private final int index;
        private final String filename;

        private DefinitionJob(int hash, String name) {
            this.index = hash;
            this.filename = name;
        }

        @Override
        public final RouteDefinition execute() throws JobException {
            return RouteStore.this.loadRoute(this, this.index, this.filename, true);
        }

        @Override
        public final RouteDefinition create(int hash, PointDeclaration declaration, RouteData definition) {
            return new RouteDefinition(hash, declaration, definition, RouteStore.this.getOffset());
        }

    }

    /**
     * Loads without touching the declaration; create returns null for live routes, and execute
     * then leaves them out.
     */
    public final class AlternativesJob extends Job implements RouteFactory<RouteSection> {
        private final RouteAlternativesInfo info;

        public AlternativesJob(RouteAlternativesInfo info) {
            this.info = info;
        }

        @Override
        public final NavigationEvent execute() throws JobException {
            // The count is taken once, so summaries added during execution are not loaded.
            final int nSections = Collections.unmodifiableList(info.summaries).size();
            final int index = info.alternativeIndex;
            final List sections = new ArrayList(nSections);

            for (int i = 0; i < nSections; ++i) {
                String name = info.getNameFor(Collections.unmodifiableList(info.summaries).get(i).routeKey);
                // Live routes may never have been written; those and any written live routes are skipped.
                if (!RouteStore.this.routeFileExists(RouteStore.this.routeFile(index, name))) {
                    continue;
                }
                RouteSection section = RouteStore.this.loadRoute(this, index, name, false);
                if (section != null) {
                    sections.add(section);
                }
            }

            return new NavigationEvent(info, sections, null);
        }

        @Override
        public final RouteSection create(int hash, PointDeclaration declaration, RouteData definition) {
            if (definition.routeInfo != null) {
                return null;
            }
            return new RouteSection(hash, declaration, definition);
        }
    }

    /**
     * build gathers what the calls to onRoute received.
     */
    public interface AlternativesSink {
        void onRoute(RouteData definition);

        NavigationEvent build();
    }

    private interface RouteFactory<T extends RouteSection> {
        T create(int index, PointDeclaration point, RouteData definition);
    }

    public interface RouteStoreListener {
        void onDeclarationChanged();
    }
}
