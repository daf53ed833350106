/*
 * List adapter base whose getSwipEnableByPosition answers true for every position unless a
 * subclass overrides it.
 */
package org.brataza.wx11507449.SwipeMenu;

import android.widget.BaseAdapter;

public abstract class BaseSwipListAdapter extends BaseAdapter {

	public boolean getSwipEnableByPosition(int position){
		return true;
	}
}
