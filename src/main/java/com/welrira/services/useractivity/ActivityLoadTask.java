/*
 * Loads stored detected-activity lists through the storage list loader. Each stored bundle is
 * turned into a DetectedActivityList. When loading finishes, the base class's post-execute
 * handling runs first and then the listener gets the whole list.
 */
package com.welrira.services.useractivity;

import android.content.Context;

import com.welrira.model.storage.TypedBundle;
import com.welrira.events.EventBus;
import com.welrira.net.protocol.objects.DetectedActivityList;
import com.welrira.services.storage.StorageListLoader;
import com.welrira.services.storage.TaskConfig;

import java.util.List;

import org.jetbrains.annotations.NotNull;

final class ActivityLoadTask extends StorageListLoader {

    interface ActivityLoadListener {
         void onActivitiesLoaded(List<DetectedActivityList> activities);
    }

    private ActivityLoadListener listener;

    @Override
    protected final void onPostExecute(final Object result) {
        // The loader's result arrives as Object and is treated as the list that the parsed entries
        // form.
        final List<DetectedActivityList> activities = (List<DetectedActivityList>) result;
        super.onPostExecute(activities);
        // Runs after the base handling, so the listener sees the list only once the loader's own
        // completion work is done.
        this.listener.onActivitiesLoaded(activities);
    }

    ActivityLoadTask(final Context context, final EventBus set, final TaskConfig config, @NotNull ActivityLoadListener listener) {
        super(context, set, config);
        this.listener = listener;
    }

    @Override
    protected final TypedBundle.BundleProvider parseEntry(final TypedBundle typedBundle) {
        // Called once for each stored entry to rebuild it from its bundle.
        return DetectedActivityList.fromStorage(typedBundle);
    }
}
