/*
 * Builds an autocomplete hint source for place-entry text fields and hands it to two adapters: one
 * for single-value fields and one for tokenized multi-value fields. The source combines an
 * optional compressed automaton with the user's favorite and recently used locations. The
 * constructor creates both adapters and the shared tokenizer, then calls loadHints with no data so
 * hints exist at once. loadHints replaces the Hints object and posts the adapter update to the
 * main looper. refresh only rebuilds the points on the current Hints and notifies the adapters,
 * and attachAdapter wires a text view to the matching adapter.
 */
package com.welrira.services.core;

import android.content.Context;
import android.os.Handler;
import android.widget.AutoCompleteTextView;
import android.widget.MultiAutoCompleteTextView;

import com.carrotsearch.naviexpert.cityhints.HintPoint;
import com.carrotsearch.naviexpert.cityhints.Hints;
import com.welrira.model.FavoritesService;
import com.welrira.model.stats.RouteHistoryManager;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.resources.ResourceIds;
import com.welrira.ui.graphics.DrawableKey;
import com.welrira.ui.utils.hints.AbstractHintsAdapter;
import com.welrira.ui.utils.hints.HintTokenizer;
import com.welrira.ui.utils.hints.HintsManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;

import morfologik.fsa.CFSA2;
import morfologik.fsa.FSA;

public final class CityHintsManager {
   /**
    * Adapter for plain AutoCompleteTextView fields; it gets the same Hints instance as
    * multiHintAdapter.
    */
   final AbstractHintsAdapter hintAdapter;
   final AbstractHintsAdapter multiHintAdapter;
   /**
    * The constructor assigns this through loadHints, so refresh never sees it null. Each later
    * loadHints call replaces the whole object, while refresh mutates the current one.
    */
   public Hints hints;
   /**
    * One tokenizer is shared by multiHintAdapter and by every MultiAutoCompleteTextView attached
    * through attachAdapter.
    */
   private final HintTokenizer tokenizer;
   private final FavoritesService model;
   private final RouteHistoryManager routeHistory;
   private final Handler handler;

   public CityHintsManager(Context context, FavoritesService favoritesService, RouteHistoryManager routeHistoryManager, HintsManager factory) {
      this.model = favoritesService;
      this.routeHistory = routeHistoryManager;
      this.hintAdapter = factory.createAdapter();
      this.tokenizer = new HintTokenizer();
      this.multiHintAdapter = factory.createMultiAdapter(this.tokenizer);
      this.handler = new Handler(context.getMainLooper());
      // Null data means no automaton, so the first Hints hold only the favorite and history
      // points.
      this.loadHints((byte[])null);
   }

   public final void loadHints(final byte[] automatonData) {
      // A null or empty array skips readAutomaton. If reading throws, this.hints is not replaced
      // and the old hints stay in place.
      this.hints = new Hints(automatonData != null && automatonData.length > 0? readAutomaton(automatonData): null, 20);
      this.hints.setHintPoints(this.buildHintPoints());
      // The adapters are updated on the main looper. The task reads this.hints when it runs, so
      // two quick loadHints calls both hand the adapters the latest instance.
      this.handler.post(new Runnable() {
         @Override
         public final void run() {
            CityHintsManager.this.hintAdapter.setHints(CityHintsManager.this.hints);
            CityHintsManager.this.multiHintAdapter.setHints(CityHintsManager.this.hints);
         }
      });
   }

   /**
    * Unlike loadHints, this keeps the current automaton and notifies the adapters on the calling
    * thread.
    */
   public final void refresh() {
      this.hints.setHintPoints(this.buildHintPoints());
      this.hintAdapter.notifyDataSetChanged();
      this.multiHintAdapter.notifyDataSetChanged();
   }

   public final void attachAdapter(AutoCompleteTextView textView) {
      // A view that already has an adapter is left as it is, so attaching twice changes nothing.
      if(textView.getAdapter() == null) {
         // The multi-value check must come first because a MultiAutoCompleteTextView is also an
         // AutoCompleteTextView.
         if(textView instanceof MultiAutoCompleteTextView) {
            textView.setAdapter(this.multiHintAdapter);
            ((MultiAutoCompleteTextView)textView).setTokenizer(this.tokenizer);
         } else {
            textView.setAdapter(this.hintAdapter);
         }

      }
   }

   private static CFSA2 readAutomaton(byte[] automatonData) {
      try {
         // The cast expects the stream to hold a CFSA2 automaton; any other FSA type raises
         // ClassCastException.
         return (CFSA2) FSA.read(new ByteArrayInputStream(automatonData));
      } catch (IOException e) {
         // Read errors become unchecked, so they propagate out of loadHints.
         throw new IllegalArgumentException(e);
      }
   }

   /**
    * Favorites go into the LinkedHashSet before route history, so favorites come first. A history
    * entry equal to a favorite is dropped and keeps the favorite's position.
    */
   private Iterable<HintPoint> buildHintPoints() {
      LinkedHashSet locations = new LinkedHashSet();
      Iterator favoritesIterator = this.model.store.getLocations().iterator();

      while(favoritesIterator.hasNext()) {
         FavoriteLocation favoriteLocation = (FavoriteLocation)favoritesIterator.next();
         locations.add(favoriteLocation);
      }

      Iterator routeHistoryIterator = this.routeHistory.getRoutes(this.model).iterator();

      while(routeHistoryIterator.hasNext()) {
         FavoriteLocation routeLocation = (FavoriteLocation)routeHistoryIterator.next();
         locations.add(routeLocation);
      }

      ArrayList hintPoints = new ArrayList(locations.size());
      Iterator locationSetIterator = locations.iterator();

      while(locationSetIterator.hasNext()) {
         FavoriteLocation location = (FavoriteLocation)locationSetIterator.next();
         // Icon choice: a location with a label gets the favorite icon, otherwise one with
         // messageInfo gets received, otherwise last_used.
         hintPoints.add(new HintPoint(location, DrawableKey.fromResource(location.label != null?ResourceIds.DrawableResources.favorite:(location.messageInfo != null?ResourceIds.DrawableResources.received:ResourceIds.DrawableResources.last_used))));
      }

      return hintPoints;
   }
}
