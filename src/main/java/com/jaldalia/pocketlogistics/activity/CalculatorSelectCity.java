/*
 * A two-level picker that loads province and city data from the server in the background. It lists
 * the provinces and shows the cities of whichever province is tapped. Checking a city returns
 * province, city and their concatenation as the result, then finishes. The flow is: onCreate_
 * reads the province and city extras, initView starts getProvinceAndCity, and onPostExecute parses
 * the response into maps, fills provinceList and shows the first province's cities through
 * initCity(0). The incoming province and city are used only as query parameters for that request.
 */
package com.jaldalia.pocketlogistics.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.entity.ProvinceAndCityInfo;
import com.jaldalia.pocketlogistics.model.ProvinceAndCityListJsonReader;
import com.jaldalia.pocketlogistics.utils.RoundDialog;
import com.jaldalia.pocketlogistics.utils.UrlAcess;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.HeaderView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 物流计算器选择城市界面：先选省份，再选城市
 */
public class CalculatorSelectCity extends BaseActivity {
	ListView lstPro, lstCity;
	private List<String> cityList, provinceList;

	/**
	 * Holds the province whose cities are currently listed. It is set to the first province after
	 * loading and updated on each province tap, and it is the province returned with the checked
	 * city.
	 */
	private String provinceNameStr = "";
	// 声明网络返回数据容器（maps）变量，并实例化为ArrayList
	private List<Map<String, String>> maps = new ArrayList<Map<String, String>>();

	private String city = ""; // 市
	private String province = ""; // 省
	HeaderView headerView;

	@Override
	protected void onCreate_(Bundle savedInstanceState) {
		setContentView(R.layout.selcetcity_activity);
		// 活动Intent传递变量设置
		Intent i = getIntent();
		province = i.getStringExtra(ProvinceAndCityInfo.PROVINCE); // 取出传递过来的省参数
		city = i.getStringExtra(ProvinceAndCityInfo.CITY);

		initView();
	}

	private void initView() {
		headerView = (HeaderView) this.findViewById(R.id.header);
		headerView.setCenterText(getResources()
				.getString(R.string.select_city));
		headerView.setBackLnOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CalculatorSelectCity.this.finish();

			}
		});
		provinceList = new ArrayList<String>();
		cityList = new ArrayList<String>();
		lstPro = (ListView) this.findViewById(R.id.listProvince);
		lstCity = (ListView) this.findViewById(R.id.listCity);
		// Starts the load; both lists stay empty until onPostExecute fills them.
		new getProvinceAndCity().execute();
	}

	/**
	 * 列表中城市列表显示
	 */
	public void initCity(int postion) {
		// java.util.Arrays中Arrays.asList方法是将数组转换成集合
		String cityStr = (String) maps.get(postion).get(ProvinceAndCityInfo.CITY);
		// 城市以"@"分隔，末尾多一个分隔符
		if (cityStr.contains("@")) {

			// Drops the trailing "@" before splitting, so "A@B@" becomes "A@B" and then [A, B]. A
			// city string with no "@" leaves cityList and the city adapter as they were for the
			// previous province.
			cityList = Arrays.asList(cityStr.substring(0, cityStr.length() - 1)
					.split("@"));
			lstCity.setAdapter(new ListCityAdapter());
		}
	}

	/**
	 * 按中文排序
	 */
	private String[] rank(String[] arrStrings) {
		// Collator for Locale.CHINA orders strings by Chinese collation rules; the array is sorted
		// in place and the same array is returned.
		Comparator<Object> com = Collator
				.getInstance(Locale.CHINA);
		Arrays.sort(arrStrings, com);
		return arrStrings;

	}

	/**
	 * 省份列表数据适应器
	 */
	private class ListProvinceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return provinceList.size();
		}

		@Override
		public Object getItem(int position) {
			return provinceList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on each call without reusing convertView. The row's position
			// is stored as its tag so the click listener can look up the matching maps entry.
			View view = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.listprovincecity, null);
			TextView proname = (TextView) view.findViewById(R.id.provinceName);
			proname.setText(provinceList.get(position));
			view.setTag(position);

			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Both calls use the same tagged position, so the city list shown and
					// provinceNameStr always refer to one province.
					initCity((Integer) v.getTag());
					provinceNameStr = provinceList.get((Integer) v.getTag());
				}
			});
			return view;
		}

	}

	/**
	 * 城市列表数据适应器
	 */
	private class ListCityAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return cityList.size();
		}

		@Override
		public Object getItem(int position) {
			return cityList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.listcityview, null);
			CheckBox name = (CheckBox) view.findViewById(R.id.cityname);
			TextView nameTv = (TextView) view.findViewById(R.id.tv_city_name);
			nameTv.setText(cityList.get(position));
			final int p = position;
			name.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Only a check returns a result; unchecking does nothing. For province "X" and
					// city "Y", the extras are result "XY", province "X" and city "Y".
					if (isChecked) {
						Intent it = new Intent();
						String cityStr = cityList.get(p);
						it.putExtra("result",
								provinceNameStr + cityList.get(p));
						it.putExtra("province", provinceNameStr);
						it.putExtra("city", cityStr);
						CalculatorSelectCity.this.setResult(RESULT_OK, it);
						CalculatorSelectCity.this.finish();

					}
				}

			});
			return view;
		}

	}

	/**
	 * 异步获取省份和城市数据列表
	 */
	private class getProvinceAndCity extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// The GET URL is built by appending the action query to UrlConst.TEST_SERVER and
			// filling in the province and city taken from the intent.
			return UrlAcess
					.communication_get(String
							.format(UrlConst.TEST_SERVER + "api.ashx?action=getprovincecity&province=%s&city=%s",
									province, city));
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog opened here is cancelled first thing in onPostExecute, whatever
			// the outcome.
			RoundDialog.showRoundProcessDialog(CalculatorSelectCity.this);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			RoundDialog.cancelRoundDialog();
			// A null response is reported as a network problem; a parsed but empty or null list
			// gets the not-found message instead.
			if (result != null) {
				// The current maps list is passed to the parser, and whatever the parser returns
				// replaces it.
				maps = new ProvinceAndCityListJsonReader()
						.ProvinceAndCityJsonToMaps(result, CalculatorSelectCity.this,
								maps);

				if (maps != null && maps.size() > 0) {

					// Index i of provinceList matches index i of maps, which initCity relies on
					// when it turns a tapped row position into that province's city string.
					for (int i = 0; i < maps.size(); i++) {
						provinceList.add(maps.get(i).get(
								ProvinceAndCityInfo.PROVINCE));
					}

					// The first province is preselected, so checking a city before any province
					// tap returns it with the first province's name.
					provinceNameStr = maps.get(0)
							.get(ProvinceAndCityInfo.PROVINCE);
					// The default divider is removed, leaving a 10-pixel gap between rows in both
					// lists.
					lstPro.setDivider(null);
					lstPro.setDividerHeight(10);
					lstPro.setAdapter(new ListProvinceAdapter());
					lstCity.setDivider(null);
					lstCity.setDividerHeight(10);
					initCity(0);

				} else {
					makeText(CalculatorSelectCity.this, getResources()
							.getString(R.string.not_get_city_info));
				}

			} else {
				makeText(CalculatorSelectCity.this, getResources()
						.getString(R.string.please_check_net_work));
			}

		}
	}

}
