/*
 * Lets the user pick a province and then a city, and returns that choice to the screen that
 * started it. initView fills a fixed province list, binds it, and calls initCity(0) so the first
 * province's cities show at once. A province click rebuilds the city list through initCity and
 * records the name in provinceNameStr. Checking a city's box builds a result Intent from
 * provinceNameStr and the chosen city, sets RESULT_OK and finishes. Both adapters read the shared
 * provinceList and cityList fields on every call, so cityList must be replaced before a new
 * ListCityAdapter is set.
 */
package com.jaldalia.pocketlogistics.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.view.HeaderView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class SelectCity extends BaseActivity {

	/**
	 * Becomes a fixed-size list backed by provinceArray once initView runs; its index is the
	 * position that initCity switches on.
	 */
	private List<String> provinceList;
	/**
	 * Replaced wholesale by initCity; the city adapter reads it live, so it must hold the list the
	 * adapter was set for.
	 */
	private List<String> cityList;
	ListView lstPro;
	ListView lstCity;
	/**
	 * Starts as the first entry of provinceArray to match the initCity(0) call in initView; the
	 * checkbox handler trims its last character in place before returning it.
	 */
	private String provinceNameStr = "北京市";
	private HeaderView headerView;

	@Override
	protected void onCreate_(Bundle savedInstanceState) {
		setContentView(R.layout.selcetcity_activity);
		initView();
	}

	private void initView() {
		headerView = (HeaderView) findViewById(R.id.header);
		headerView.setCenterText(getResources().getString(R.string.select_city));
		headerView.setBackLnOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// provinceList is reassigned just below and cityList by initCity, so these ArrayLists only
		// keep the fields non-null until then.
		provinceList = new ArrayList<String>();
		cityList = new ArrayList<String>();
		// Order matters: index i here must match case i+1 in initCity, e.g. index 4 (河北省) selects
		// case 5.
		String[] provinceArray = { "北京市", "上海市", "天津市", "重庆市", "河北省", "山西省",
				"内蒙古", "辽宁省", "吉林省", "黑龙江省", "江苏省", "浙江省", "安徽省",
				"福建省", "江西省", "山东省", "河南省", "湖北省", "湖南省", "广东省", "广西省",
				"海南省", "四川省", "贵州省", "云南省", "西藏", "陕西省", "甘肃省", "宁夏",
				"青海省", "新疆" };
		// Arrays.asList gives a fixed-size view of the array, so add or remove on provinceList
		// would throw UnsupportedOperationException.
		provinceList = Arrays.asList(provinceArray);

		lstPro = (ListView) findViewById(R.id.listProvince);
		lstCity = (ListView) findViewById(R.id.listCity);

		// A null divider with a nonzero height leaves a 10-pixel blank gap between rows instead of
		// a drawn line.
		lstPro.setDivider(null);
		lstPro.setDividerHeight(10);

		lstCity.setDivider(null);
		lstCity.setDividerHeight(10);

		lstPro.setAdapter(new ListProvinceAdapter());
		// Shows the first province's cities on open, matching the default provinceNameStr.
		initCity(0);
	}

	/**
	 * Replaces cityList with the sorted cities of the province at position and sets a fresh
	 * adapter so the list redraws. Position runs 0 to 30 in provinceArray order; any other value
	 * matches no case, leaves cityList as it was, and the old cities are shown again.
	 */
	public void initCity(final int position) {
		switch (position + 1) {// 位置从0开始
		case 1:
			String[] beijingCities = { "东城", "西城", "崇文", "宣武", "朝阳", "丰台",
					"石景山", "海淀", "门头沟", "房山", "通州", "顺义", "昌平", "大兴",
					"平谷", "怀柔", "密云", "延庆" };
			// Sorted before wrapping, so the list shows cities in Chinese collation order rather
			// than their written order; every case below follows the same sort-then-wrap pattern.
			beijingCities = rank(beijingCities);
			cityList = Arrays.asList(beijingCities);
			break;
		case 2:
			String[] shanghaiCities = { "徐汇", "长宁", "普陀", "闸北", "虹口", "杨浦",
					"黄埔", "卢湾", "静安", "宝山", "闵行", "嘉定", "金山", "松江", "青浦",
					"奉贤", "南汇", "浦东", "崇明" };
			shanghaiCities = rank(shanghaiCities);
			cityList = Arrays.asList(shanghaiCities);
			break;
		case 3:
			String[] tianjinCities = { "和平", "河北", "河西", "红桥", "河东",
					"南开", "津南", "西青", "北辰", "东丽", "武清", "宝坻", "大港",
					"塘沽", "汉沽", "静海", "宁河", "蓟县" };
			tianjinCities = rank(tianjinCities);
			cityList = Arrays.asList(tianjinCities);
			break;
		case 4:
			String[] chongqingCities = { "万州", "涪陵", "渝中", "江北", "南岸",
					"北碚", "万盛", "双桥", "渝北", "巴南", "黔江", "长寿", "江津", "合川",
					"永川", "南川", "綦江", "潼南", "铜梁", "大足", "荣昌", "璧山", "南坪",
					"梁平", "城口", "丰都", "忠县", "开县", "云阳", "奉节", "巫山", "巫溪",
					"武隆", "垫江", "沙坪坝", "九龙坡", "大渡口", "石柱土家族自治县",
					"秀山土家族苗族自治县", "酉阳土家族苗族自治县", "彭水苗族土家族自治县" };
			chongqingCities = rank(chongqingCities);
			cityList = Arrays.asList(chongqingCities);
			break;
		case 5:
			String[] hebeiCities = { "石家庄", "邯郸", "邢台", "保定", "张家口", "承德",
					"廊坊", "唐山", "秦皇岛", "沧州", "衡水" };
			hebeiCities = rank(hebeiCities);
			cityList = Arrays.asList(hebeiCities);
			break;
		case 6:
			String[] shanxiCities = { "太原", "大同", "阳泉", "长治", "晋城", "朔州",
					"吕梁", "忻州", "晋中", "临汾", "运城" };
			shanxiCities = rank(shanxiCities);
			cityList = Arrays.asList(shanxiCities);
			break;

		case 7:
			String[] neimenguCities = { "呼和浩特", "包头", "乌海", "赤峰", "呼伦贝尔",
					"阿拉善", "鄂尔多斯", "兴安", "乌兰察布", "锡林郭勒", "巴彦淖尔", "通辽" };
			neimenguCities = rank(neimenguCities);
			cityList = Arrays.asList(neimenguCities);
			break;
		case 8:
			String[] liaoningCities = { "沈阳", "大连", "鞍山", "抚顺", "本溪",
					"丹东", "锦州", "营口", "阜新", "辽阳", "盘锦", "铁岭", "朝阳",
					"葫芦岛" };
			liaoningCities = rank(liaoningCities);
			cityList = Arrays.asList(liaoningCities);
			break;
		case 9:
			String[] jilinCities = { "长春", "吉林", "四平", "辽源", "通化", "白山",
					"松原", "白城", "延边" };
			jilinCities = rank(jilinCities);
			cityList = Arrays.asList(jilinCities);
			break;
		case 10:
			String[] heilongjiangCities = { "哈尔滨", "齐齐哈尔", "牡丹江", "佳木斯",
					"大庆", "鹤岗", "鸡西", "黑河", "双鸭山", "伊春", "七台河", "大兴安岭" };
			heilongjiangCities = rank(heilongjiangCities);
			cityList = Arrays.asList(heilongjiangCities);
			break;
		case 11:
			String[] jiangsuCities = { "南京", "镇江", "苏州", "南通", "扬州", "盐城",
					"徐州", "连云港", "常州", "无锡", "宿迁", "泰州", "淮安" };
			jiangsuCities = rank(jiangsuCities);
			cityList = Arrays.asList(jiangsuCities);
			break;
		case 12:
			String[] zhejiangCities = { "杭州", "宁波", "温州", "嘉兴", "湖州",
					"绍兴", "金华", "衢州", "舟山", "台州", "丽水" };
			zhejiangCities = rank(zhejiangCities);
			cityList = Arrays.asList(zhejiangCities);
			break;
		case 13:
			String[] anhuiCities = { "合肥", "芜湖", "蚌埠", "马鞍山", "淮北", "铜陵",
					"安庆", "黄山", "滁州", "宿州", "池州", "淮南", "巢湖", "阜阳",
					"六安", "宣城", "亳州" };
			anhuiCities = rank(anhuiCities);
			cityList = Arrays.asList(anhuiCities);
			break;
		case 14:
			String[] fujianCities = { "福州", "厦门", "莆田", "三明", "泉州", "漳州",
					"南平", "龙岩", "宁德" };
			fujianCities = rank(fujianCities);
			cityList = Arrays.asList(fujianCities);
			break;
		case 15:
			String[] jiangxiCities = { "南昌市", "景德镇", "九江", "鹰潭", "萍乡",
					"新余", "赣州", "吉安", "宜春", "抚州", "上饶" };
			jiangxiCities = rank(jiangxiCities);
			cityList = Arrays.asList(jiangxiCities);
			break;
		case 16:
			String[] shandongCities = { "济南", "青岛", "淄博", "枣庄", "东营",
					"烟台", "潍坊", "济宁", "泰安", "威海", "日照", "莱芜", "临沂",
					"德州", "聊城", "滨州", "菏泽" };
			shandongCities = rank(shandongCities);
			cityList = Arrays.asList(shandongCities);
			break;
		case 17:
			String[] henanCities = { "郑州", "开封", "洛阳", "平顶山", "安阳", "鹤壁",
					"新乡", "焦作", "濮阳", "许昌", "漯河", "三门峡", "南阳", "商丘",
					"周口", "驻马店", "济源" };
			henanCities = rank(henanCities);
			cityList = Arrays.asList(henanCities);
			break;
		case 18:
			String[] hubeiCities = { "武汉", "宜昌", "荆州", "襄樊", "黄石",
					"荆门", "黄冈", "十堰", "恩施", "潜江", "天门", "仙桃", "随州",
					"咸宁", "孝感", "鄂州", "神农架" };
			hubeiCities = rank(hubeiCities);
			cityList = Arrays.asList(hubeiCities);
			break;
		case 19:
			String[] hunanCities = { "长沙", "常德", "株洲", "湘潭", "衡阳",
					"岳阳", "邵阳", "益阳", "娄底", "怀化", "郴州", "永州", "湘西",
					"张家界" };
			hunanCities = rank(hunanCities);
			cityList = Arrays.asList(hunanCities);
			break;
		case 20:
			String[] guangdongCities = { "广州", "深圳", "珠海", "汕头", "东莞", "中山",
					"佛山", "韶关", "江门", "湛江", "茂名", "肇庆", "惠州", "梅州",
					"汕尾", "河源", "阳江", "清远", "潮州", "揭阳", "云浮", };
			guangdongCities = rank(guangdongCities);
			cityList = Arrays.asList(guangdongCities);
			break;
		case 21:
			String[] guangxiCities = { "南宁", "柳州", "桂林", "梧州", "北海",
					"防城港", "钦州", "贵港", "玉林", "来宾", "崇左", "贺州", "百色", "河池" };
			guangxiCities = rank(guangxiCities);
			cityList = Arrays.asList(guangxiCities);
			break;
		case 22:
			String[] hainanCities = { "海口", "三亚" };
			hainanCities = rank(hainanCities);
			cityList = Arrays.asList(hainanCities);
			break;
		case 23:
			String[] sichuanCities = { "成都", "阿坝", "巴中", "达州", "德阳", "甘孜",
					"广安", "广元", "乐山", "凉山", "泸州", "眉山", "绵阳", "内江",
					"南充", "攀枝花", "遂宁", "雅安", "宜宾", "资阳", "自贡" };
			sichuanCities = rank(sichuanCities);
			cityList = Arrays.asList(sichuanCities);
			break;
		case 24:
			String[] guizhouCities = { "贵阳", "六盘水", "遵义", "安顺", "同仁",
					"黔西南", "毕节", "黔东南", "黔南" };
			guizhouCities = rank(guizhouCities);
			cityList = Arrays.asList(guizhouCities);
			break;
		case 25:
			String[] yunnanCities = { "昆明", "保山", "楚雄", "大理", "德宏", "迪庆",
					"红河", "丽江", "临沧", "怒江", "曲靖", "思茅", "文山", "西双版纳",
					"玉溪", "昭通" };
			yunnanCities = rank(yunnanCities);
			cityList = Arrays.asList(yunnanCities);
			break;
		case 26:
			String[] xizangCities = { "拉萨", "日喀则", "山南", "林芝", "昌都", "阿里",
					"那曲" };
			xizangCities = rank(xizangCities);
			cityList = Arrays.asList(xizangCities);
			break;
		case 27:
			String[] shanxiiCities = { "西安", "宝鸡", "咸阳", "铜川", "渭南", "延安",
					"榆林", "汉中", "安康", "商洛" };
			shanxiiCities = rank(shanxiiCities);
			cityList = Arrays.asList(shanxiiCities);
			break;
		case 28:
			String[] gansuCities = { "兰州", "嘉峪关", "金昌", "白银", "天水", "酒泉",
					"张掖", "武威", "定西", "陇南", "平凉", "庆阳", "临夏", "甘南" };
			gansuCities = rank(gansuCities);
			cityList = Arrays.asList(gansuCities);
			break;
		case 29:
			String[] ningxiaCities = { "银川", "石嘴山", "吴忠", "固原", "中卫" };
			ningxiaCities = rank(ningxiaCities);
			cityList = Arrays.asList(ningxiaCities);
			break;
		case 30:
			String[] qinghaiCities = { "西宁", "海东", "海南", "海北", "黄南",
					"玉树", "果洛", "海西" };
			qinghaiCities = rank(qinghaiCities);
			cityList = Arrays.asList(qinghaiCities);
			break;
		case 31:
			String[] xinjiangCities = { "乌鲁木齐", "阿克苏", "阿拉尔", "阿勒泰", "巴音郭楞",
					"博尔塔拉", "昌吉", "哈密","和田", "喀什", "克拉玛依", "克孜勒苏柯尔克孜",
					"石河子", "塔城", "图木舒克", "吐鲁番", "五家渠", "伊犁" };
			xinjiangCities = rank(xinjiangCities);
			cityList = Arrays.asList(xinjiangCities);
			break;
		}

		// A new adapter is set each time rather than notifying the old one, so the ListView
		// rebuilds all rows from the new cityList.
		lstCity.setAdapter(new ListCityAdapter());
	}

	// 配置listview生成的样式;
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

		/**
		 * Inflates a fresh row on every call without reusing convertView, and handles clicks on
		 * the whole row rather than through the ListView's item-click listener.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			LayoutInflater inflater = LayoutInflater
					.from(getApplicationContext());
			View view = inflater.inflate(R.layout.listprovincecity, null);

			TextView provinceName = (TextView) view
					.findViewById(R.id.provinceName);
			provinceName.setText(provinceList.get(position));

			final int i = position;

			view.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Rebuilds the city list first; initCity does not read provinceNameStr, so
					// swapping these two steps would not change the result.
					initCity(i);
					provinceNameStr = provinceList.get(i);
				}
			});
			return view;
		}

	}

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

			LayoutInflater inflater = LayoutInflater
					.from(getApplicationContext());
			View view = inflater.inflate(R.layout.listcityview, null);
			CheckBox cityName = (CheckBox) view.findViewById(R.id.cityname);
			TextView cityNameTv = (TextView) view
					.findViewById(R.id.tv_city_name);
			
			cityNameTv.setText(cityList.get(position));

			final int cityIndex = position;
			cityName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						Intent intent = new Intent();
						// Drops the last character when the name contains 省 or 市 anywhere, e.g.
						// 河北省 becomes 河北 and 北京市 becomes 北京, while 内蒙古 stays whole. The field
						// itself is changed, so the trimmed name is what both extras carry.
						if (provinceNameStr.contains("省")
								|| provinceNameStr.contains("市")) {
							provinceNameStr = provinceNameStr.substring(0,
									provinceNameStr.length() - 1);
						}
						String cityStr = cityList.get(cityIndex);
						// Same trim for the city; among the listed cities only 南昌市 contains 市, and
						// it becomes 南昌.
						if (cityStr.contains("市")) {
							cityStr = cityStr.substring(0,cityStr.length() - 1);
						}
						
						// The combined result uses the trimmed province but the untrimmed city,
						// e.g. 江西 plus 南昌市 gives 江西南昌市, while the city extra alone gets 南昌.
						intent.putExtra("result", provinceNameStr
								+ cityList.get(cityIndex));

						intent.putExtra("province", provinceNameStr);
						intent.putExtra("city", cityStr);
						// The caller reads the result, province and city extras; finish closes the
						// picker after the first check.
						setResult(RESULT_OK, intent);
						finish();
					}

				}

			});

			return view;
		}

	}

	/**
	 * Sorts the given array in place with a Collator for Locale.CHINA, which orders Chinese
	 * strings by that locale's collation rules rather than by char code, and returns the same
	 * array so it can go straight into Arrays.asList.
	 */
	private String[] rank(String[] arrStrings) {
		Comparator comparator = Collator
				.getInstance(java.util.Locale.CHINA);
		java.util.Arrays.sort(arrStrings, comparator);
		return arrStrings;
	}

}
