/*
 * Shows message rows with type, text and creation time, each with a checkbox whose state is kept
 * in a boolean array indexed by list position. Ticking or unticking a box writes "1" or "0" under
 * MessageInfo.IS_CHEKED into that row's map. It then broadcasts the whole list, so a receiver
 * registered for this action gets the current selection. The context given to the constructor is
 * also the one used to send those broadcasts.
 */
package com.jaldalia.pocketlogistics.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.entity.MessageInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;// 用于加载列表项布局

	// 数据源
	private List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
	private Map<String, String> map = new HashMap<String, String>();

	/**
	 * It starts with 300 entries and is enlarged in getView when a position runs past its end, so
	 * it can be longer or shorter than the list at any time.
	 */
	private boolean[] checkedList;// 用于保存每一项的选择状态
	private boolean disPlayCheckBox;// 控制页面按钮是否显示
	private Context context;// 上下文对象

	/**
	 * 供外部调用接口
	 * @param context 上下文环境
	 * @param maps 数据源
	 */
	public MessageListAdapter(Context context, List<Map<String, String>> maps,boolean disPlayCheckBox) {
		this.mInflater = LayoutInflater.from(context);// 获取布局加载器
		this.maps = maps;
		this.disPlayCheckBox=disPlayCheckBox;
		this.context = context;

		// 创建一个固定大小为300的boolean类型数组
		checkedList = new boolean[300];
		// A new Java boolean array is already filled with false, so this loop only makes the
		// starting state explicit.
		for (int i = 0; i < checkedList.length; i++) {
			checkedList[i] = false;
		}
	}

	@Override
	public int getCount() {
		// 获取数据源的大小
		return maps != null ? maps.size() : 0;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int tag = position;//引入内部类只能是final或者全局变量
		// A new row is inflated on every call, so each row gets its own holder and checkbox, built
		// just below.
		convertView = mInflater.inflate(R.layout.message_list_item, null);
		ViewHolder viewHolder = null;
		
		if(viewHolder == null){
			viewHolder = new ViewHolder();
			viewHolder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
			viewHolder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
			viewHolder.textView3 = (TextView) convertView.findViewById(R.id.textView3);
			viewHolder.cb = (CheckBox) convertView.findViewById(R.id.msg_checkbox);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.textView1.setText(maps.get(position).get(MessageInfo.MSG_TYPE));
		viewHolder.textView2.setText(maps.get(position).get(MessageInfo.MESSAGE));
		viewHolder.textView3.setText(maps.get(position).get(MessageInfo.CREATE_TIME));

		// Grows the array to the item count when a position reaches its end. For example, with 350
		// items, position 300 copies it to length 350, and the new slots are false.
		if (position >= checkedList.length) {
			checkedList = Arrays.copyOf(checkedList, getCount());
		}
		// The box is set from the array before its listener is attached, so restoring a saved
		// state sends no broadcast.
		viewHolder.cb.setChecked(checkedList[position]);
		
		// When false, the checkbox keeps whatever visibility the row layout gives it.
		if(disPlayCheckBox){
			viewHolder.cb.setVisibility(View.VISIBLE);
		}
		
		// The listener reads the row index back from this tag to find which map to update.
		viewHolder.cb.setTag(position);
		viewHolder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					checkedList[tag] = true;//选择状态储存到集合中
					
					// The row's map is changed in place, so the list shared with the caller
					// carries the flag too.
					map=maps.get((Integer)buttonView.getTag());
					map.put(MessageInfo.IS_CHEKED, "1");
					maps.set((Integer)buttonView.getTag(), map);

					//传个界面进行存储被选数据
					Intent intent = new Intent();
					intent.setAction("com.jaldalia.pocketlogistics.adapter.MessageListAdapter");
					intent.putExtra("maps", (Serializable) maps);//存储被选择的item对象
					context.sendBroadcast(intent);//发送广播
				} else {
					checkedList[tag] = false;//选择状态储存到集合中
					
					map=maps.get((Integer)buttonView.getTag());
					map.put(MessageInfo.IS_CHEKED, "0");
					
					// Unticking broadcasts only when the row's map holds entries, which it does
					// once the flag has just been put.
					if (map != null && map.size() >0) {
						//传个界面进行存储被选数据
						Intent intent = new Intent();
						intent.setAction("com.jaldalia.pocketlogistics.adapter.MessageListAdapter");
						intent.putExtra("maps", (Serializable) maps);//存储被选择的item对象
						context.sendBroadcast(intent);//发送广播
					}
				}		
			}
		});

		return convertView;
	}

	private class ViewHolder {
		private TextView textView1,textView2,textView3;
		private CheckBox cb;
	}

}
