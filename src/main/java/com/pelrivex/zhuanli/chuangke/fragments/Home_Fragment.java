/*
 * Builds the home screen and wires nine entry views to one click handler. It also asks the server
 * for pid 1 images and turns the reply into a vertical stack of tappable banners. BaseFragment's
 * getData delivers the reply to processData or processError, tagged with the come string passed
 * in, and only the huodong tag is handled. Each tap on an entry builds an Intent and starts the
 * matching screen; the nearby entry first refreshes the shared static coordinates in Bianliang
 * from the last known location.
 */
package com.pelrivex.zhuanli.chuangke.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelrivex.zhuanli.chuangke.Donghua_Details;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.WebActivity;
import com.pelrivex.zhuanli.chuangke.bases.BaseFragment;
import com.pelrivex.zhuanli.chuangke.beans.Bianliang;
import com.pelrivex.zhuanli.chuangke.beans.DizhiData;
import com.pelrivex.zhuanli.chuangke.gouwu.Dianpu_List;
import com.pelrivex.zhuanli.chuangke.gouwu.Goods_Gongyi;
import com.pelrivex.zhuanli.chuangke.gouwu.Home_Huodong;
import com.pelrivex.zhuanli.chuangke.gouwu.Shop_Fujin;
import com.pelrivex.zhuanli.chuangke.gouwu.Shop_Sousou;
import com.pelrivex.zhuanli.chuangke.logins.Shop_Resiter;

/**
 * 首页：搜索、活动图片（App/Index/image pid 1，点击进入活动页面）和各入口
 */
public class Home_Fragment extends BaseFragment implements View.OnClickListener {
    View view;
    /**
     * Container for the banner images, cleared and refilled on each successful reply.
     */
    private LinearLayout home_huodong;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);
        home_huodong = (LinearLayout) view.findViewById(R.id.home_huodong);
        // Each id must exist in fragment_home; otherwise findViewById returns null and the loop
        // below throws.
        int[] ids = {R.id.home_sousou, R.id.home_qi, R.id.home_shang, R.id.home_fujin, R.id.home_gongyi,
                R.id.home_guize, R.id.home_jilu, R.id.home_youxi, R.id.home_ruzhu};
        for (int id : ids) {
            view.findViewById(id).setOnClickListener(this);
        }
        JSONObject json = new JSONObject();
        json.put("pid", "1");
        // The huodong tag routes the reply to the matching branch in processData, which casts it
        // to DizhiData.
        getData("App/Index/image", json.toJSONString(), new DizhiData(), false, "huodong", getActivity());
        return view;
    }

    @Override
    public void processData(Object object, String come) {
        // Skips the reply when the fragment has no activity, since the code below needs one for
        // system services and new views.
        if (come.equals("huodong") && getActivity() != null) {
            DizhiData data = (DizhiData) object;
            if (data.getStatus() == 1 && data.getData() != null) {
                WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                // Banner height is 40 percent of screen width, rounded up. A width of 1081 gives
                // 4324 / 10.0 = 432.4, so the height is 433 pixels.
                int height = (int) Math.ceil(wm.getDefaultDisplay().getWidth() * 4 / 10.0);
                // Clearing first keeps a repeated reply from duplicating banners.
                home_huodong.removeAllViews();
                for (final DizhiData.DataEntity entity : data.getData()) {
                    SimpleDraweeView image = new SimpleDraweeView(getActivity());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                    // Layout margins are in pixels, so this gap does not scale with screen
                    // density.
                    params.bottomMargin = 8;
                    image.setLayoutParams(params);
                    image.setImageURI(Uri.parse("http://api.example/" + entity.getPic()));
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), Home_Huodong.class);
                            // Each banner passes the id of its own entry, captured in that loop
                            // iteration.
                            intent.putExtra("id", entity.getId());
                            startActivity(intent);
                        }
                    });
                    home_huodong.addView(image);
                }
            }
        }
    }

    @Override
    public void processError(String come, String msg, String substate) {
        // Shows the server message and ignores come and substate, so a banner failure looks the
        // same as any other failure.
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        // Only the nine ids registered in onCreateView reach this method, and each case sets a
        // target class before startActivity.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.home_sousou:
                intent.setClass(getActivity(), Shop_Sousou.class);
                break;
            case R.id.home_qi:
                intent.setClass(getActivity(), Dianpu_List.class);
                intent.putExtra("flag", "homeqi");
                break;
            case R.id.home_shang:
                intent.setClass(getActivity(), Dianpu_List.class);
                intent.putExtra("flag", "homeshang");
                break;
            case R.id.home_fujin:
                // 附近商家按设备最后一次定位查询；未授权定位时坐标不变
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                    // Walks the enabled providers in the order they are returned and keeps the
                    // first non-null last location. If no provider has a fix, Bianliang also keeps
                    // its earlier values.
                    for (String provider : manager.getProviders(true)) {
                        Location location = manager.getLastKnownLocation(provider);
                        if (location != null) {
                            Bianliang.Latitude = location.getLatitude();
                            Bianliang.Longitude = location.getLongitude();
                            break;
                        }
                    }
                }
                // Starts Shop_Fujin whether or not the coordinates were refreshed.
                intent.setClass(getActivity(), Shop_Fujin.class);
                break;
            case R.id.home_gongyi:
                intent.setClass(getActivity(), Goods_Gongyi.class);
                break;
            case R.id.home_guize:
                intent.setClass(getActivity(), Donghua_Details.class);
                intent.putExtra("url", "1");
                break;
            case R.id.home_jilu:
                intent.setClass(getActivity(), Donghua_Details.class);
                intent.putExtra("url", "2");
                break;
            case R.id.home_youxi:
                intent.setClass(getActivity(), WebActivity.class);
                intent.putExtra("com", "xiaoyouxi");
                break;
            case R.id.home_ruzhu:
                intent.setClass(getActivity(), Shop_Resiter.class);
                break;
        }
        startActivity(intent);
    }
}
