/*
 * Background task that turns CacheEntry arguments into key and route pairs and saves them through
 * RouteCacheStore when it completes. onPreExecute raises the running flag and doInBackground keeps
 * only entries with route info. onPostExecute then clears the flag, saves any pairs on the main
 * thread, and calls the subclass's onFinished.
 */
package com.welrira.widget.cache

import android.content.Context
import android.os.AsyncTask
import com.welrira.widget.service.CacheEntry
import com.welrira.widget.service.RouteInfo

internal abstract class RouteCacheTask(private val context: Context) :
    AsyncTask<Any?, Any?, Any?>() {

    /**
     * Volatile, so other threads see the value most recently set here.
     */
    @Volatile
    var running: Boolean = false
        private set

    private val logTag: String = javaClass.simpleName

    override fun doInBackground(vararg data: Any?): Any? {
        val result: MutableList<Pair<Long, RouteInfo>> = ArrayList()
        for (entry in data as Array<CacheEntry>) {
            val destinationPoint = entry.routeInfo
            if (destinationPoint != null) {
                val item: Pair<Long, RouteInfo> = Pair(entry.location.pack(), destinationPoint)
                result.add(item)
            }
        }
        // Null means there is nothing to save, so onPostExecute skips the database.
        return if (result.isEmpty()) null else result
    }

    override fun onPostExecute(kResult: Any?) {
        val result = kResult as List<Pair<Long, RouteInfo>>?
        super.onPostExecute(result)
        running = false
        if (result != null) {
            RouteCacheStore.saveEntries(result, context)
        }
        this.onFinished()
    }

    override fun onPreExecute() {
        super.onPreExecute()
        running = true
    }

    protected abstract fun onFinished()
}
