/*
 * Base list adapter for the drop-down picker. It keeps the item list and the selected index, and
 * leaves getView to subclasses. refreshData swaps in a new list and redraws the rows.
 */
package com.jaldalia.pocketlogistics.view;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉选择框的列表适配器
 */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mObjects = new ArrayList<T>();
	protected int mSelectItem = 0;

	public interface IOnItemSelectListener {
		void onItemClick(int pos);
	}

	public AbstractSpinerAdapter(Context context) {
		mContext = context;
	}

	public void refreshData(List<T> objects, int selIndex) {
		// The list is stored by reference and must not be null, since getCount calls size on it.
		mObjects = objects;
		mSelectItem = selIndex;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public T getItem(int position) {
		return mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
