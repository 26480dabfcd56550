/*
 * Binds a DynamicViewPager to an ItemsPagerAdapter and rebuilds the adapter's item list on demand.
 * Subclasses add items through addItem while loadItems runs and handle page changes in
 * onPageSelected, which the pager's listener forwards. items stays null until the first refresh,
 * so addItem works only within or after refresh.
 */
package com.welrira.ui.controller;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.welrira.view.DynamicViewPager;

import java.util.ArrayList;

public abstract class AbstractPagerController<T> {
   private ArrayList<T> items;
   final DynamicViewPager pager;
   private final ItemsPagerAdapter adapter;

   public AbstractPagerController(FragmentManager manager, DynamicViewPager pager) {
      this.pager = pager;
      this.adapter = new ItemsPagerAdapter<>(manager);
      this.pager.setAdapter(this.adapter);
      this.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
         @Override
         public final void onPageScrollStateChanged(int state) {
         }

         @Override
         public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
         }

         @Override
         public final void onPageSelected(int position) {
            AbstractPagerController.this.onPageSelected(position);
         }
      });
   }

   /**
    * Each call starts a fresh list, so items from the last load are dropped. The adapter is set on
    * the pager again after notifyDataSetChanged so the pager shows the new list.
    */
   public final void refresh() {
      this.items = new ArrayList<T>();
      this.loadItems();
      this.adapter.setItems(this.items);
      this.adapter.notifyDataSetChanged();
      this.pager.setAdapter(this.adapter);
   }

   /**
    * Only meant for use from loadItems, after refresh has created the list.
    */
   protected final void addItem(T item) {
      this.items.add(item);
   }

   protected abstract void onPageSelected(int position);
   protected abstract void loadItems();
}
