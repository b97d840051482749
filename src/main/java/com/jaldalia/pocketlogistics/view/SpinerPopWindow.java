/*
 * Popup picker that lists strings through an anonymous AbstractSpinerAdapter. The host fills it
 * with refreshData, registers an IOnItemSelectListener and shows it. Tapping a row dismisses the
 * popup first and then reports the row's position.
 */
package com.jaldalia.pocketlogistics.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaldalia.pocketlogistics.R;

import java.util.List;

/**
 * 下拉选择框,选中一项后回调并关闭
 */
public class SpinerPopWindow extends PopupWindow {
	private AbstractSpinerAdapter<String> mAdapter;
	private AbstractSpinerAdapter.IOnItemSelectListener mItemSelectListener;

	public SpinerPopWindow(Context context) {
		super(context);
		final LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.spiner_window_layout, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focus plus outside touch lets a tap outside or the back key close the popup. A
		// background drawable, here a transparent one, is needed for outside taps to dismiss it on
		// older platform versions.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));

		mAdapter = new AbstractSpinerAdapter<String>(context) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are recycled: a new one is inflated only when none can be reused, and its
				// text is always reset.
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.spiner_item_layout, parent, false);
				}
				((TextView) convertView.findViewById(R.id.textView)).setText(getItem(position));
				return convertView;
			}
		};
		ListView listView = (ListView) view.findViewById(R.id.listview);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				dismiss();
				if (mItemSelectListener != null) {
					// The list has no header, so the position indexes straight into the list given
					// to refreshData.
					mItemSelectListener.onItemClick(position);
				}
			}
		});
	}

	public void refreshData(List<String> list, int selIndex) {
		mAdapter.refreshData(list, selIndex);
	}

	public void setItemListener(AbstractSpinerAdapter.IOnItemSelectListener listener) {
		mItemSelectListener = listener;
	}
}
