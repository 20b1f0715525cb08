/*
 * Shows a pull-to-refresh list of sections for the id in the intent's "id" extra. The same
 * "App/Index/getActive" request, with that id as JSON and the tag "top", is sent on every resume
 * and on each pull-down. processData replaces the list and either notifies or installs the
 * adapter. YueAdapter renders each entry by its type as a tappable banner image, a grid of goods
 * or a list of shops, and the two static helpers size the nested grid or list so it shows in full
 * inside an outer row.
 */
package com.pelrivex.zhuanli.chuangke.gouwu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrivex.zhuanli.chuangke.Activity_web;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.adapters.DianpuHuodAdapter;
import com.pelrivex.zhuanli.chuangke.adapters.GoodsAdapter_huo;
import com.pelrivex.zhuanli.chuangke.bases.BaseActivity;
import com.pelrivex.zhuanli.chuangke.beans.Huodong;

import java.util.List;

public class Home_Huodong extends BaseActivity implements View.OnClickListener{
	private ImageView iv_title;
	private TextView tv_title;
	/**
	 * Entries shown by YueAdapter, which reads this field directly; null until the first
	 * successful response, then replaced by each later one.
	 */
	private List<Huodong.DataBean> datas;
	/**
	 * Value of the intent's "id" extra, sent as the "id" field of every request.
	 */
	private String idgeted;
	/**
	 * Created on the first non-empty response; later responses only call notifyDataSetChanged,
	 * since the adapter reads datas at bind time.
	 */
	private YueAdapter adapter;
	private PullToRefreshListView gridView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_huodong);
		init();
	}
	private void init(){
		idgeted=getIntent().getStringExtra("id");
		iv_title=(ImageView)findViewById(R.id.title_cancel);
		tv_title=(TextView)findViewById(R.id.title);
		gridView=(PullToRefreshListView)findViewById(R.id.my_gridview);
		iv_title.setOnClickListener(this);
		tv_title.setText("活动页面");
		gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		gridView.setFocusable(false);
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Same request as onResume, so a pull-down reloads the whole list rather than
				// adding to it.
				JSONObject json=new JSONObject();
				json.put("id", idgeted);
				Huodong huodong=new Huodong();
				Log.i("------", json.toString());
				getData("App/Index/getActive", json.toString(), huodong, false, "top", Home_Huodong.this);
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_cancel:onBackPressed();break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first after onCreate, so the list is fetched again
		// whenever the screen comes back.
		JSONObject json=new JSONObject();
		json.put("id", idgeted);
		Huodong huodong=new Huodong();
		Log.i("------", json.toString());
		getData("App/Index/getActive", json.toString(), huodong, false, "top", this);
	}
	@Override
	public void processError(String come, String msg) {
		// Ends the refresh spinner on failure as on success, so a failed pull-down does not stay
		// in the refreshing state.
		if(gridView.isRefreshing()){
			gridView.onRefreshComplete();
		}
		// Only failures of a request tagged "top", as both requests here are, show the message.
		if(come.equals("top")){
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();	
		}
	}
	@Override
	public void processData(Object object, String come) {
		super.processData(object, come);
		if(gridView.isRefreshing()){
			gridView.onRefreshComplete();
		}
		Huodong huodong=(Huodong)object;
		// A status other than 1 or an empty data list leaves the current rows and adapter as they
		// were.
		if(huodong.getStatus()==1&&huodong.getData().size()>0){
			if(datas!=null&&datas.size()>0){
				datas.clear();
			}
			datas=huodong.getData();
			if (adapter != null) {
		        adapter.notifyDataSetChanged();
		      } else {
		        adapter = new YueAdapter();
		        gridView.setAdapter(adapter);
		    }	
		}
	}
	
	/**
	 * Sizes a ListView to the summed natural height of every item plus one divider between each
	 * pair, so it shows all rows without scrolling inside a parent list. measure(0, 0) passes
	 * UNSPECIFIED for both dimensions, so each item reports its unconstrained height. Example: 3
	 * items of 50px with 1px dividers give 150 + 1*2 = 152.
	 */
	public static void setListViewHeight(ListView listView) {
		if (listView == null) {
			return;
		}
 
        // 获取ListView对应的Adapter
 
        ListAdapter listAdapter = listView.getAdapter();
 
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
 
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
 
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
 
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight+ listView.getDividerHeight() * (listAdapter.getCount() - 1);
        // listView.getDividerHeight()获取子项间分隔符的高度
        // params.height设置ListView完全显示需要的高度
        listView.setLayoutParams(params);
    }
	/**
	 * Same as setListViewHeight, but by rows of the grid's two columns. Example: 3 items of 100px
	 * with 10px vertical spacing make 2 rows: 200 + 10*1 = 210.
	 */
	public static void setGridViewHeight(GridView listView) {
		if (listView == null) {
			return;
		}
 
        // 获取GridView对应的Adapter
 
        ListAdapter listAdapter = listView.getAdapter();
 
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i += 2) { // 两列：每行量一格
 
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
 
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
 
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight+listView.getVerticalSpacing() * ((listAdapter.getCount() + 1) / 2 - 1);
        // params.height设置GridView完全显示需要的高度
        listView.setLayoutParams(params);
    }
	
	/**
	 * Binds one DataBean per outer row. Views are recycled through a ViewHolder tag, and the
	 * nested grid or list gets a fresh inner adapter on every bind, built from the entry's
	 * getInfo().
	 */
	private class YueAdapter extends BaseAdapter{
		/**
		 * While true, getView returns the row without binding content, leaving a new row as
		 * inflated and a recycled one in its reset state.
		 */
		private boolean scrollState=false;
		public void setScrollState(boolean scroll) {
			this.scrollState=scroll;
		}
		private final class ViewHolder{
			private ListView mingxi_list;
			private GridView my_gridview;
			private LinearLayout linear_huodong; 
			private ImageView imageView;
		}
		@Override
		public int getCount() {
			return datas==null?0:datas.size();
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
			ViewHolder vh;
			if(convertView==null){
				vh=new ViewHolder();
				convertView=LayoutInflater.from(Home_Huodong.this).inflate(R.layout.item_home_huodong, parent,false);
				vh.mingxi_list=(ListView) convertView.findViewById(R.id.mingxi_list);
				vh.my_gridview=(GridView) convertView.findViewById(R.id.my_gridview);
				vh.linear_huodong=(LinearLayout)convertView.findViewById(R.id.linear_huodong);
				vh.imageView=(ImageView)convertView.findViewById(R.id.item_image);
				convertView.setTag(vh);
			}else{
				vh=(ViewHolder)convertView.getTag();
				// A recycled row may still hold another type's content; clearing both adapters,
				// collapsing the image to height 0 and giving the grid and list back their wrapping
				// height leaves only the part set below visible.
				vh.my_gridview.setAdapter(null);
				vh.mingxi_list.setAdapter(null);
				vh.imageView.setImageURI(null);
				vh.imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0));
				vh.my_gridview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
				vh.mingxi_list.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			if(!scrollState){
				// Banner height is 60% of the screen width, rounded up: on a 1080px wide display,
				// ceil(6.0*1080/10.0) = 648px.
				WindowManager wm = (WindowManager)Home_Huodong.this.getSystemService(android.content.Context.WINDOW_SERVICE);
				double width=wm.getDefaultDisplay().getWidth();
				int imageHeight=(int) Math.ceil(6.0*width/10.0);
				// Type "3" is a banner image, "1" a goods grid, and any other type a shop list.
				if(datas.get(position).getType().equals("3")){
					Log.i("-----EE", "image"+position);
					vh.imageView.setVisibility(View.VISIBLE);
					vh.imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,imageHeight));
					vh.imageView.setImageURI(Uri.parse("http://s.images.example/"+datas.get(position).getValue()));
					// The final position is captured, so a tap opens Activity_web with the url of
					// the entry this row was bound to when the listener was set.
					vh.imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent=new Intent(Home_Huodong.this,Activity_web.class);
							intent.putExtra("url", datas.get(position).getUrl());
							startActivity(intent);
						}
					});
				}else if(datas.get(position).getType().equals("1")){
					Log.i("-----EE", "goods"+position);
					vh.my_gridview.setAdapter(new GoodsAdapter_huo(Home_Huodong.this,datas.get(position).getInfo()));
					// Must run after setAdapter: setGridViewHeight returns early when the grid has
					// no adapter.
					setGridViewHeight(vh.my_gridview);
				}else{
					Log.i("-----EE", "dianpu"+position);
					vh.mingxi_list.setAdapter(new DianpuHuodAdapter(Home_Huodong.this, datas.get(position).getInfo()));
					setListViewHeight(vh.mingxi_list);
				}
			}
			return convertView;
		}
		
	}
}
