/*
 * Lists the goods of one category in a pull-to-refresh grid, page by page, with the category's
 * sub-categories in a horizontal list. The current category id and page live in idgeted and index.
 * Pulling down resets index to 1, pulling up advances it, and tapping a sub-category switches
 * idgeted; each of these paths then calls getWangData. Every reply goes to processData, which
 * clears the goods on page 1, appends the new page and rebuilds the sub-category list. Tapping a
 * grid item opens Shop_Goods_Details with that item's id, and the search title opens Shop_Sousou.
 */
package com.pelrivex.zhuanli.chuangke.gouwu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.bases.BaseActivity;
import com.pelrivex.zhuanli.chuangke.bases.MyApp;
import com.pelrivex.zhuanli.chuangke.beans.ErrorSM;
import com.pelrivex.zhuanli.chuangke.beans.SouDetails;
import com.pelrivex.zhuanli.chuangke.views.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class Shop_Fenlei_Details extends BaseActivity implements View.OnClickListener {

    private ImageView iv_title;
    private TextView edi_title;
    private PullToRefreshGridView gridView;
    private HorizontalListView listView;
    private MyImageViewAdapter hori_adapter;
    private Intent geted;
    /**
     * Category id sent with each request. It starts as the "id" extra and is replaced when a
     * sub-category is tapped. If the extra is missing, no request is made at start.
     */
    private String idgeted;
    private GoodsAdapter2 goodsAdapter;
    private Handler handler;
    private SVProgressHUD progress;
    /**
     * Goods gathered across pages. GoodsAdapter2 reads this list directly, so it is only cleared
     * and appended to, never replaced.
     */
    private List<SouDetails.DataBean.GoodsListBean> datas;
    /**
     * Sub-categories shown in the horizontal list, rebuilt from every successful reply.
     */
    private List<SouDetails.DataBean.CategoryBean.OneBean> subCategories;
    ErrorSM errorSM = new ErrorSM();
    /**
     * Page sent as "page". A reply that arrives while it is 1 clears the goods before adding the
     * new ones.
     */
    private int index = 1;
    private int indexAll = 1;


    /**
     * The lists exist before onCreate, so processData can clear and append to them without
     * creating them.
     */
    public Shop_Fenlei_Details() {
        datas = new ArrayList<SouDetails.DataBean.GoodsListBean>();
        subCategories = new ArrayList<SouDetails.DataBean.CategoryBean.OneBean>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_fenlei_details);
        initView();
    }

    private void initView() {
        geted = getIntent();
        idgeted = geted.getStringExtra("id");
        iv_title = (ImageView) this.findViewById(R.id.title_cancel);
        edi_title = (TextView) this.findViewById(R.id.title_sousou);
        listView = (HorizontalListView) this.findViewById(R.id.my_horizontal);
        gridView = (PullToRefreshGridView) this.findViewById(R.id.my_gridview);
        edi_title.setOnClickListener(this);
        iv_title.setOnClickListener(this);
        progress = new SVProgressHUD(this);

        // BOTH enables both pull directions: down leads to refresh() and up to loadMore().
        gridView.setMode(PullToRefreshBase.Mode.BOTH);
        handler = new Handler();
        if (idgeted != null) {
            getWangData();
        }
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                loadMore();
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes datas directly because GoodsAdapter2 draws datas in order;
                // an item with no id opens nothing.
                if (datas != null && datas.get(position) != null && datas.get(position).getId() != null) {
                    Intent intent = new Intent(Shop_Fenlei_Details.this, Shop_Goods_Details.class);
                    intent.putExtra("id", datas.get(position).getId());
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.title_cancel:
                onBackPressed();
                break;
            case R.id.title_sousou:
                intent.setClass(Shop_Fenlei_Details.this, Shop_Sousou.class);
                startActivity(intent);
                break;
        }
    }

    private void refresh() {
        // The runnable runs on the main thread 4000 ms after the pull, so the request starts about
        // 4 s after the pull without holding the main thread meanwhile.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Going back to page 1 makes processData replace the grid's goods instead of
                // appending to them.
                index = 1;
                getWangData();
                if (gridView.isRefreshing()) {
                    gridView.onRefreshComplete();
                }
            }
        }, 4000);
    }

    private void loadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page is advanced before the request, so a reply for page 3 is appended after
                // pages 1 and 2 already in datas.
                index++;
                // Unlike refresh(), the request here goes out at once; the pull indicator is
                // closed 2000 ms later.
                getWangData();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (gridView.isRefreshing()) {
                            gridView.onRefreshComplete();
                        }
                    }
                }, 2000);
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The delayed pulls touch the grid, so none may run after the screen is gone.
        handler.removeCallbacksAndMessages(null);
    }

    public void getWangData() {
        JSONObject json = new JSONObject();
        json.put("id", idgeted);
        json.put("page", index);
        SouDetails data = new SouDetails();
        // The reply is handled in processData, which uses the "soudengtais" tag only as the log
        // tag.
        getData("App/Goods/getGoodsList", json.toJSONString(), data, true,
                "soudengtais", Shop_Fenlei_Details.this);
    }

    @Override
    public void processData(Object object, String come) {
        Log.i(come, object.toString());
        SouDetails messageDate = (SouDetails) object;

        if (messageDate.getStatus() == 1) {
            List<SouDetails.DataBean.GoodsListBean> list = messageDate.getData().getGoods_list();
            // Clearing only on page 1 makes a refresh or a category switch replace the goods,
            // while later pages append. For example, after loading page 2 the grid holds pages 1
            // and 2 in order.
            if (index == 1 && datas != null && goodsAdapter != null) {
                datas.clear();
                goodsAdapter.notifyDataSetChanged();
            }
            // An empty page still falls through: addAll adds nothing and the grid keeps its goods.
            // The toast is the only sign that nothing more came back.
            if (list.size() <= 0) {
                Toast.makeText(Shop_Fenlei_Details.this, "数据加载完毕", Toast.LENGTH_SHORT).show();
            }
            datas.addAll(list);
            if (goodsAdapter == null) {
                goodsAdapter = new GoodsAdapter2();
                gridView.setAdapter(goodsAdapter);
            } else {
                goodsAdapter.notifyDataSetChanged();
            }
            // The list is cleared and refilled on every successful reply by joining groups one,
            // two and three in that order. For example, 2 entries in one, none in two and 3 in
            // three give 5 entries, indexed 0 to 4.
            subCategories.clear();
            if (messageDate.getData().getCategory().getOne() != null && messageDate.getData().getCategory().getOne().size() > 0) {
                subCategories.addAll(messageDate.getData().getCategory().getOne());
            }
            if (messageDate.getData().getCategory().getTwo() != null && messageDate.getData().getCategory().getTwo().size() > 0) {
                subCategories.addAll(messageDate.getData().getCategory().getTwo());
            }
            if (messageDate.getData().getCategory().getThree() != null && messageDate.getData().getCategory().getThree().size() > 0) {
                subCategories.addAll(messageDate.getData().getCategory().getThree());
            }
            if (hori_adapter == null) {
                hori_adapter = new MyImageViewAdapter();
                listView.setAdapter(hori_adapter);
            } else {
                hori_adapter.notifyDataSetChanged();
            }
            // A new listener is set on every reply and replaces the previous one.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int ii, long l) {
                    // The tapped entry is highlighted even if it has no id. In that case the
                    // request repeats with the current category and page.
                    hori_adapter.setPosito(ii);
                    if (subCategories != null && subCategories.get(ii) != null && subCategories.get(ii).getId() != null) {
                        // Later refreshes and pages use the new category, from its first page.
                        idgeted = subCategories.get(ii).getId();
                        index = 1;
                    }
                    getWangData();
                }
            });

        } else {
            Toast.makeText(Shop_Fenlei_Details.this, errorSM.getMsg(), Toast.LENGTH_SHORT);
        }

    }

    public class MyImageViewAdapter extends BaseAdapter {
        /**
         * Highlighted position. It starts at 0, so the first entry is marked before any tap, and
         * it is kept when the list is rebuilt.
         */
        private int posito = 0;

        @Override
        public int getCount() {
            return subCategories == null ? 0 : subCategories.size();
        }

        public void setPosito(int positiop) {
            posito = positiop;
            // Notifying redraws the visible rows, so the old highlight line hides and the new one
            // shows.
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return subCategories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView holderView = null;
            if (convertView == null) {
                holderView = new HolderView();
                convertView = LayoutInflater.from(Shop_Fenlei_Details.this).inflate(R.layout.item_fenlei_details, null);
                holderView.text_name = (TextView) convertView.findViewById(R.id.item_tv);
                holderView.line = convertView.findViewById(R.id.item_line);
                convertView.setTag(holderView);
            } else {
                holderView = (HolderView) convertView.getTag();
            }
            holderView.text_name.setText(subCategories.get(position).getName());
            // INVISIBLE rather than GONE keeps the line's space, so rows keep the same height
            // whether highlighted or not.
            if (posito == position) {
                holderView.line.setVisibility(View.VISIBLE);
            } else {
                holderView.line.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        public class HolderView {
            private TextView text_name;
            private View line;
        }

    }

    /**
     * Draws datas in order and sizes each item's image from the screen width each time a row is
     * bound.
     */
    private class GoodsAdapter2 extends BaseAdapter {
        @Override
        public int getCount() {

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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                vh = new ViewHolder();
                // Passing the parent with attachToRoot false applies the grid's layout params
                // while leaving it to the grid to add the view.
                convertView = LayoutInflater.from(MyApp.context).inflate(R.layout.item_home_goods, parent, false);
                vh.image = (SimpleDraweeView) convertView.findViewById(R.id.item_image);
                vh.image_shou = (ImageView) convertView.findViewById(R.id.item_shoucang);
                vh.textView = (TextView) convertView.findViewById(R.id.item_name);
                vh.text_price = (TextView) convertView.findViewById(R.id.item_price);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            WindowManager wm = (WindowManager) MyApp.context
                    .getSystemService(MyApp.context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            int i = (int) Math.ceil(width / 2.0);
            // image height: half the screen width less a small margin
            int imageHeight = (int) Math.ceil(width / 2.0 - 6.0);
            // For a 1080-pixel-wide display, imageHeight is ceil(540 - 6) = 534. The width stays
            // MATCH_PARENT, so only the height is fixed.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, imageHeight);
            vh.image.setLayoutParams(params);
            vh.textView.setText(datas.get(position).getName());
            // The stored thumb is a path appended to a fixed base address, not a full address.
            vh.image.setImageURI(Uri.parse("http://s.mall.example/" + datas.get(position).getThumb()));
            // A missing price, or one whose toString gives "null", shows as "0"; any other price
            // shows as its string form.
            if (datas.get(position).getSellprice() == null || datas.get(position).getSellprice().toString().equals("null")) {
                vh.text_price.setText("0");
            } else
                vh.text_price.setText(datas.get(position).getSellprice().toString());
            return convertView;
        }

        private final class ViewHolder {
            private SimpleDraweeView image;
            private TextView textView;
            private ImageView image_shou;
            private TextView text_price;
        }

    }
}
