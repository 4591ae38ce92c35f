package com.brilavik.helper.utils.citypicker;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel Recycle interface
 */
public interface WheelViewAdapter {
  
  /**
   * Returns items count
   * @return the items count
   */
  int getItemsCount();
  
  /**
   * Returns view for specified index
   * @param index the item index
   * @param cachedView the old view for reusage. May be null
   * @param parent the parent ViewGroup
   * @return the view for specified item
   */
  View getItem(int index, View cachedView, ViewGroup parent);
  
  /**
   * Returns view for empty item. </br>
   * Will be called for space areas.
   * @param cachedView the old view for reusage. May be null
   * @param parent the parent ViewGroup
   * @return the empty view
   */
  View getEmptyItem(View cachedView, ViewGroup parent);

  /**
   * Register an observer that is called when changes happen to the data used
   * by this adapter.
   * @param observer the object that gets notified when the data set changes.
   */
  void registerDataSetObserver(DataSetObserver observer);

  /**
   * Unregister an observer that has previously been registered with this
   * adapter via {@link #registerDataSetObserver}.
   * @param observer the object to unregister.
   */
  void unregisterDataSetObserver(DataSetObserver observer);
}
