/*
 * Pages through goods records from the App/User/track endpoint and shows them in a grid inside a
 * pull-to-refresh scroll view. onCreate asks for page 1, and the refresh listener asks again on
 * each pull. Every reply comes back to processData, which appends rows to the shared datas list,
 * puts a new adapter on the grid and moves page forward while the server's num says more pages
 * exist. page, num and datas are shared by the request code and processData, so a pull from the
 * top resets page and datas before it asks again.
 */
package com.pelrivex.zhuanli.chuangke.min;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.bases.BaseActivity;
import com.pelrivex.zhuanli.chuangke.beans.ZujiData;
import com.pelrivex.zhuanli.chuangke.gouwu.Shop_Goods_Details;
import com.pelrivex.zhuanli.chuangke.utils.ShareLogin;
import com.pelrivex.zhuanli.chuangke.views.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;

public class Min_Zuji extends BaseActivity implements View.OnClickListener {
	private ImageView ivtitle;
	private TextView tvtitle;
	private GoodAdapter adapter;
	/**
	 * One map per row with the keys name, img, price and id; the same list instance is handed to
	 * every GoodAdapter, so clearing it here empties what the grid reads.
	 */
	private ArrayList<HashMap<String, Object>> datas;
	private MyGridView myGridView;
	private PullToRefreshScrollView scrollView;
	/**
	 * The next page to request; starts at 1 and only moves forward after a successful reply while
	 * pages remain.
	 */
	private int page = 1;
	/**
	 * Total page count taken from the last successful reply; starts at 1, so pulling from the end
	 * stays off until a reply says otherwise.
	 */
	private int num = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_zuji);
		initView();
		// uid is read from ShareLogin with an empty-string default, so the request is still sent
		// when no user id is stored.
		JSONObject json = new JSONObject();
		json.put("uid", ShareLogin.getParam(Min_Zuji.this, "userid", ""));
		json.put("page", page);
		ZujiData data = new ZujiData();
		Log.i("获取商家信息--", json.toString());
		// The reply is tagged "gs" and reaches processData or processError below.
		getData("App/User/track", json.toString(), data, false, "gs", this);
	}

	@Override
	public void processData(Object object, String come) {
		super.processData(object, come);
		// The cast is unchecked because this screen only ever requests ZujiData.
		ZujiData dizhiData = (ZujiData) object;
		if (dizhiData.getStatus() == 1) {
			scrollView.onRefreshComplete();
			// num is refreshed from every successful reply and drives the mode choice below.
			num = dizhiData.getNum();
			if (dizhiData.getData().size() > 0) {
				for (int i = 0; i < dizhiData.getData().size(); i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("name", dizhiData.getData().get(i).getGoods().getName());
					map.put("img", dizhiData.getData().get(i).getGoods().getThumb());
					// A record with no price object is shown as "0" rather than left without a
					// price.
					if(dizhiData.getData().get(i).getPrice()==null){
						map.put("price", "0");
					}else{
						map.put("price", dizhiData.getData().get(i).getPrice().getSellprice());
					}
					map.put("id", dizhiData.getData().get(i).getGoods_id());
					datas.add(map);
				}
				// A fresh adapter over the same growing list makes the grid redraw all rows, old
				// and new; an empty page leaves the current adapter in place.
				adapter = new GoodAdapter(this, datas);
				myGridView.setAdapter(adapter);
			}
			// Once page reaches num, only the pull from the top (a reload) is left.
			if (page < num) {
				// Example with num = 3: after page 1 arrives page becomes 2 and both pulls are on,
				// after page 2 it becomes 3, and after page 3 the check 3 < 3 fails, so only the
				// top pull is left.
				page++;
				scrollView.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		} else {
			// A non-success status only stops the spinner; rows, page and mode stay as they were.
			scrollView.onRefreshComplete();
		}
	}

	@Override
	public void processError(String come, String err) {
		// page is untouched here, so the next pull asks for the same page again.
		scrollView.onRefreshComplete();
	}

	private void initView() {
		ivtitle = (ImageView) findViewById(R.id.title_cancel);
		tvtitle = (TextView) findViewById(R.id.title);
		myGridView = (MyGridView) findViewById(R.id.my_gridview);
		// The list must exist before the refresh listener is set, because the listener clears it.
		datas = new ArrayList<HashMap<String, Object>>();
		scrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);
		myGridView = (MyGridView) findViewById(R.id.my_gridview);
		// Only the top pull is allowed until a reply reports more than one page.
		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// A pull from the top clears and re-requests page 1, so the refresh replaces the rows;
				// a pull from the bottom asks for the next page.
				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					datas.clear();
					page = 1;
				}
				// Uses page as it stands after any reset above: 1 for a top pull, otherwise the
				// value processData advanced to.
				JSONObject json = new JSONObject();
				json.put("uid", ShareLogin.getParam(Min_Zuji.this, "userid", ""));
				json.put("page", page);
				ZujiData data = new ZujiData();
				Log.i("获取商家信息--", json.toString());
				getData("App/User/track", json.toString(), data, false, "gs", Min_Zuji.this);
			}

		});
		ivtitle.setOnClickListener(this);
		tvtitle.setText("我的足迹");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_cancel:
			onBackPressed();
			break;
		default:
			break;
		}

	}

	public class GoodAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<HashMap<String, Object>> datas;

		public GoodAdapter(Context context, ArrayList<HashMap<String, Object>> datas) {
			super();
			this.context = context;
			this.datas = datas;
		}

		@Override
		public int getCount() {
			// Returns 0 when the adapter was built without a list.
			return datas == null ? 0 : datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder vh;
			// Inflates and binds child views once per recycled view; later binds reuse the holder
			// stored in the tag.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_home_goods, parent, false);
				// 宝贝照片
				vh.image = (ImageView) convertView.findViewById(R.id.item_image);
				vh.image_shou = (ImageView) convertView.findViewById(R.id.item_shoucang);
				// 宝贝名字
				vh.textView = (TextView) convertView.findViewById(R.id.item_name);
				// 宝贝价格
				vh.item_price = (TextView) convertView.findViewById(R.id.item_price);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			int i = (int) Math.ceil(width / 2.0);
			// Image height is half the screen width minus 6; for a 1080-pixel-wide screen,
			// ceil(540 - 6) = 534.
			int imageHeight = (int) Math.ceil((width / 2.0) - 6);
			RelativeLayout.LayoutParams liParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, imageHeight);
			vh.image.setLayoutParams(liParams);
			vh.textView.setText(datas.get(position).get("name").toString());
			// The row's img value is appended to a fixed host prefix to form the image URI.
			vh.image.setImageURI(Uri.parse("http://s.mall.example/" + datas.get(position).get("img")));
			vh.item_price.setText(datas.get(position).get("price").toString());

			// The listener is set on every bind so it captures this position, not the one from the
			// view's earlier use; tapping opens Shop_Goods_Details with the row's id as a string
			// extra.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(Min_Zuji.this, Shop_Goods_Details.class);
					intent.putExtra("id", datas.get(position).get("id").toString());
					startActivity(intent);
				}

			});
			return convertView;
		}

		private final class ViewHolder {

			private TextView textView;
			private ImageView image;
			private ImageView image_shou;

			private TextView item_price;
		}
	}

	/**
	 * 初始化数据
	 * 
	 */
	
	private void initData() {
		// Replaces the field with a new list of eight identical rows holding only name, img and
		// price, so an adapter still holding the old list does not see them.
		datas = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < 8; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("name", "花开半夏");

			map.put("img", "/Uploads/ad_img/2016-08-10/57aa81e575a52.jpg");
			map.put("price", "100");

			datas.add(map);
		}
	}

}
