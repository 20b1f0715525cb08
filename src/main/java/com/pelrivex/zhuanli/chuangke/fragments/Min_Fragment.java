/*
 * Builds the personal-centre screen: a header with the user's name, phone, avatar and points, a
 * row of order-status counters, and a 12-cell shortcut grid that opens other screens. Each time
 * the fragment resumes with a stored user id, getData1 posts a signed, Base64-encoded request, and
 * its callback fills the header and counters and records the points text and a pay-password flag.
 * Those two fields are later passed as extras when the points entry or the settings title is
 * tapped. The last grid cell does not open a screen directly; getWang sends a check through the
 * base class, and processData picks the registration screen from the returned status.
 */
package com.pelrivex.zhuanli.chuangke.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.adapters.ViewsAdapter;
import com.pelrivex.zhuanli.chuangke.bases.BaseFragment;
import com.pelrivex.zhuanli.chuangke.bases.MyApp;
import com.pelrivex.zhuanli.chuangke.beans.Bianliang;
import com.pelrivex.zhuanli.chuangke.beans.JileiData;
import com.pelrivex.zhuanli.chuangke.beans.Shop_Resiter_Jiance;
import com.pelrivex.zhuanli.chuangke.gouwu.Shop_Car_Activity;
import com.pelrivex.zhuanli.chuangke.gouwu.Shop_Dingdan;
import com.pelrivex.zhuanli.chuangke.gouwu.Shop_Dingdan_Paidui;
import com.pelrivex.zhuanli.chuangke.logins.Shop_Resiter_Fuwu;
import com.pelrivex.zhuanli.chuangke.logins.Shop_Resiter_name_Fuwu;
import com.pelrivex.zhuanli.chuangke.min.Min_Bianxian;
import com.pelrivex.zhuanli.chuangke.min.Min_Erweima;
import com.pelrivex.zhuanli.chuangke.min.Min_FuwuCenter;
import com.pelrivex.zhuanli.chuangke.min.Min_Jifen;
import com.pelrivex.zhuanli.chuangke.min.Min_Message_Xitong;
import com.pelrivex.zhuanli.chuangke.min.Min_Set;
import com.pelrivex.zhuanli.chuangke.min.Min_Shoucang;
import com.pelrivex.zhuanli.chuangke.min.Min_TuanDui;
import com.pelrivex.zhuanli.chuangke.min.Min_Tuijian;
import com.pelrivex.zhuanli.chuangke.min.Min_Tuikuan;
import com.pelrivex.zhuanli.chuangke.min.Min_Ziliao;
import com.pelrivex.zhuanli.chuangke.min.Min_Zuji;
import com.pelrivex.zhuanli.chuangke.min.jifens.Jifen_zz;
import com.pelrivex.zhuanli.chuangke.utils.DateUtils;
import com.pelrivex.zhuanli.chuangke.utils.ShareLogin;
import com.pelrivex.zhuanli.chuangke.views.CircleImageView;
import com.pelrivex.zhuanli.chuangke.views.MyGridView;

import java.security.NoSuchAlgorithmException;

/**
 * Serves as the click listener for its own header and order views, so onClick must have a case for
 * each view registered at the end of initView.
 */
public class Min_Fragment extends BaseFragment implements View.OnClickListener {

    /**
     * Root view inflated in onCreateView; initView looks up every child through it, so it must be
     * set before initView runs.
     */
    View view;

    private MyGridView myGridView;

    /**
     * Display width in pixels, read once in initView and used only by getLayoutParams.
     */
    private int width = 0;

    private RelativeLayout tv_fukuan;
    private RelativeLayout tv_fahuo;
    private RelativeLayout tv_shouhuo;
    private RelativeLayout tv_wancheng;
    private TextView daifushu;
    private TextView daifashu;
    private TextView daishoushu;
    private TextView daipingshu;
    private TextView daituishu;
    private TextView title_set;
    private TextView title_message;
    private RelativeLayout tv_tuikuan;
    private RelativeLayout dingdan_all;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView t_jifen;
    private CircleImageView tou_image;
    private RelativeLayout relative_ziliao;
    private RelativeLayout all_jifen;
    /**
     * Points text from the last successful profile response; it stays null until then.
     */
    private String jifenstr;
    /**
     * Set to 1 when the profile has a non-empty pay password and to 0 otherwise, then sent to
     * Min_Set as the string "1" or "0".
     */
    private int state = 0;

    /**
     * Grid labels; the index of each label must match its icon in imgs and its branch in the grid
     * click handler, so all three lists have to be reordered together.
     */
    String gridTitles[] = {
            "冻结订单",
            "团队收益",
            "创客团队",
            "邀请好友",
            "我要转赠",
            "帮助转赠",
            "请求转赠",
            "资料设置",
            "我的收藏",
            "购物车",
            "我的足迹",
            "服务中心"
    };

    /**
     * Icons for the grid, one per label in gridTitles at the same index (12 entries each).
     */
    int imgs[] = {
            R.mipmap.min_grid1,
            R.mipmap.min_grid4,
            R.mipmap.min_grid7,
            R.mipmap.min_grid12,
            R.mipmap.minxiu1,
            R.mipmap.minxiu2,
            R.mipmap.minxiu3,
            R.mipmap.min_grid11,
            R.mipmap.min_grid2,
            R.mipmap.min_grid3,
            R.mipmap.min_grid6,
            R.mipmap.min_grid8,
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_min, container, false);


        // Views are bound here rather than in onResume, so the profile request started in onResume
        // finds the TextViews already looked up.
        initView();
        return view;
    }

    private void initView() {
        // Reads the full display width in pixels for later size calculations.
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        dingdan_all = (RelativeLayout) view.findViewById(R.id.dingdan_all);
        myGridView = (MyGridView) view.findViewById(R.id.my_gridview);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        t_jifen = (TextView) view.findViewById(R.id.t_jifen);


        tou_image = (CircleImageView) view.findViewById(R.id.tou_image);
        tv_fukuan = (RelativeLayout) view.findViewById(R.id.tv_fukuan);
        tv_fahuo = (RelativeLayout) view.findViewById(R.id.tv_fahuo);
        tv_shouhuo = (RelativeLayout) view.findViewById(R.id.tv_shouhuo);
        tv_wancheng = (RelativeLayout) view.findViewById(R.id.tv_wancheng);
        daifushu = (TextView) view.findViewById(R.id.daifushu);
        daifashu = (TextView) view.findViewById(R.id.daifashu);
        daishoushu = (TextView) view.findViewById(R.id.daishoushu);
        daipingshu = (TextView) view.findViewById(R.id.daipingshu);
        daituishu = (TextView) view.findViewById(R.id.daituishu);
        title_set = (TextView) view.findViewById(R.id.title_set);
        title_message = (TextView) view.findViewById(R.id.title_message);
        tv_tuikuan = (RelativeLayout) view.findViewById(R.id.tv_tuikuan);
        relative_ziliao = (RelativeLayout) view.findViewById(R.id.relative_ziliao);
        all_jifen = (RelativeLayout) view.findViewById(R.id.all_jifen);

        // The adapter receives both arrays, so grid position n shows gridTitles[n] with imgs[n].
        myGridView.setAdapter(new ViewsAdapter(getActivity(),gridTitles,imgs));

        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent();
                // The stored id is read again on each tap, so a login or logout after the view was
                // built takes effect right away.
                String userId = ShareLogin.getParam(getActivity(), "userid", "").toString();

                // With no usable id (null, empty, or the literal text "null"), the tap opens
                // nothing.
                if (userId == null || userId.equals("") || userId.equals("null")) {
                } else {
                    // Each position maps to one screen in the same order as gridTitles; for
                    // example, position 9 is the shopping-cart label and opens Shop_Car_Activity.
                    if (position == 0) {
                        intent.setClass(getActivity(), Shop_Dingdan_Paidui.class);
                        getActivity().startActivity(intent);
                    } else if (position == 1) {
                        intent.setClass(getActivity(), Min_TuanDui.class);
                        getActivity().startActivity(intent);
                    } else if (position == 2) {
                        intent.setClass(getActivity(), Min_Tuijian.class);
                        getActivity().startActivity(intent);
                    } else if (position == 3) {
                        intent.setClass(getActivity(), Min_Erweima.class);
                        getActivity().startActivity(intent);
                    } else if (position == 4) {
                        intent.setClass(getActivity(), Jifen_zz.class);
                        startActivity(intent);
                    } else if (position == 5) {
                        intent.setClass(getActivity(), Min_Bianxian.class);
                        startActivity(intent);
                    } else if (position == 6) {
                        intent.setClass(getActivity(), Min_FuwuCenter.class);
                        startActivity(intent);
                    } else if (position == 7) {
                        intent.setClass(getActivity(), Min_Set.class);
                        getActivity().startActivity(intent);
                    } else if (position == 8) {
                        intent.setClass(getActivity(), Min_Shoucang.class);
                        getActivity().startActivity(intent);
                    } else if (position == 9) {
                        intent.setClass(getActivity(), Shop_Car_Activity.class);
                        getActivity().startActivity(intent);
                    } else if (position == 10) {
                        intent.setClass(getActivity(), Min_Zuji.class);
                        getActivity().startActivity(intent);
                    } else if (position == 11) {
                        // The service-centre cell opens nothing here; the screen is chosen in
                        // processData after the check request returns.
                        getWang();
                    }
                }
            }
        });

        // Registers this fragment for each header and order view; each id must also appear as a
        // case in onClick, or the tap does nothing.
        dingdan_all.setOnClickListener(this);
        tv_fukuan.setOnClickListener(this);
        tv_fahuo.setOnClickListener(this);
        tv_shouhuo.setOnClickListener(this);
        tv_wancheng.setOnClickListener(this);
        title_set.setOnClickListener(this);
        relative_ziliao.setOnClickListener(this);
        tv_tuikuan.setOnClickListener(this);
        title_message.setOnClickListener(this);
        all_jifen.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the profile on every resume, not only on first display, so counts and points
        // update after the user returns from an order or points screen.
        if (!ShareLogin.getParam(getActivity(), "userid", "").equals("")) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", ShareLogin.getParam(getActivity(), "userid", "").toString());
            Log.i("------error",jsonObject.toString());
            // The action name is also hashed into the request token inside getData1, so the token
            // always matches the action being sent.
            getData1("App/User/user", jsonObject.toString());
        }
    }

    /**
     * 检查服务中心状态，再跳转到相应页面
     */
    private void getWang() {
        JSONObject jsonObject = new JSONObject();
        // Sends only the user id; if none is stored the id is empty, but the grid handler reaches
        // here only after checking that an id exists.
        jsonObject.put("id", ShareLogin.getParam(getActivity(),"userid", "").toString());
        Log.i("------error", jsonObject.toString());
        Shop_Resiter_Jiance shop_resiter_jiance =new Shop_Resiter_Jiance();
        // The "minjiance" tag is the value processData tests to recognise this reply; the two must
        // stay identical.
        getData("App/Supplier/checkService", jsonObject.toString(), shop_resiter_jiance,true,"minjiance",getActivity());

    }

    @Override
    public void onClick(View v) {
        // One intent is built per tap and given a target only by the matching case, so a view
        // without a case starts nothing.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.relative_ziliao:
                intent.setClass(getActivity(), Min_Ziliao.class);
                startActivity(intent);
                break;
            case R.id.title_message:
                intent.setClass(getActivity(), Min_Message_Xitong.class);
                startActivity(intent);
                break;
            case R.id.title_set:
                intent.setClass(getActivity(), Min_Set.class);
                // Passes the pay-password flag from the last profile load; before any load
                // succeeds this is "0".
                intent.putExtra("state", "" + state);
                startActivity(intent);
                break;
            case R.id.dingdan_all:
                intent.setClass(getActivity(), Shop_Dingdan.class);
                // All order views open Shop_Dingdan and differ only in the "flag" extra: "all" for
                // the full list, "1" to "4" for the four status tabs.
                intent.putExtra("flag", "all");
                startActivity(intent);
                break;
            case R.id.tv_fukuan:
                intent.setClass(getActivity(), Shop_Dingdan.class);
                intent.putExtra("flag", "1");
                startActivity(intent);
                break;
            case R.id.tv_fahuo:
                intent.setClass(getActivity(), Shop_Dingdan.class);
                intent.putExtra("flag", "2");
                startActivity(intent);
                break;
            case R.id.tv_shouhuo:
                intent.setClass(getActivity(), Shop_Dingdan.class);
                intent.putExtra("flag", "3");
                startActivity(intent);
                break;
            case R.id.tv_wancheng:
                intent.setClass(getActivity(), Shop_Dingdan.class);
                intent.putExtra("flag", "4");
                startActivity(intent);
                break;
            case R.id.tv_tuikuan:
                intent.setClass(getActivity(), Min_Tuikuan.class);
                startActivity(intent);
                break;
            case R.id.all_jifen:
                intent.setClass(getActivity(), Min_Jifen.class);
                // String concatenation turns a null jifenstr into the text "null", which is what
                // Min_Jifen receives if the profile has not loaded yet.
                intent.putExtra("jifen", "" + jifenstr);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void processError(String come, String msg, String substate) {
        // Shows the server message for any failed request, whatever its tag or sub-state.
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void processData(Object object, String come) {
        Intent intent = new Intent();
        // Only the service-check reply is handled; results with any other tag are ignored.
        if (come.equals("minjiance")) {
            Shop_Resiter_Jiance jiance = (Shop_Resiter_Jiance) object;
            // Keeps the check result in a static field of Bianliang so the registration screens
            // opened below can read it.
            Bianliang.jiance = jiance;
            Toast.makeText(getActivity(), jiance.getMsg(), Toast.LENGTH_SHORT).show();
            // Status 0 opens the first registration form; status 1 opens the name form and passes
            // the record id as a string. Other statuses open nothing.
            if (jiance.getStatus() == 0) {
                intent.setClass(getActivity(), Shop_Resiter_Fuwu.class);
                intent.putExtra("flag", "pu1");
                startActivity(intent);
            } else if (jiance.getStatus() == 1) {
                intent.setClass(getActivity(), Shop_Resiter_name_Fuwu.class);
                intent.putExtra("flag", "pu1");
                intent.putExtra("id", "" + jiance.getId());
                startActivity(intent);
            } else if (jiance.getStatus() == -1) {
            } else if (jiance.getStep() == 3) {
            }
        }
    }

    private LinearLayout.LayoutParams getLayoutParams(double tenths) {
        // The height is tenths-of-width rounded up: for a width of 1080 and tenths 3.5, 1080 × 3.5
        // / 10 = 378, giving 1080 × 378 pixel parameters.
        int height = (int) Math.ceil(width * tenths / 10);
        return new LinearLayout.LayoutParams(width, height);
    }

    /**
     * Final MD5 digest for the current request, overwritten on each getData1 call before it is
     * encoded.
     */
    private String signedToken;

    /**
     * 获取个人资料信息
     *
     * @param aciton
     */
    public void getData1(String aciton, String jsonValue) {
        // The server reads three form fields: the action name, a token built from that action, and
        // the Base64 JSON payload.
        RequestParams params = new RequestParams();
        params.addBodyParameter("action", aciton);

        StringBuilder sb = new StringBuilder();
        try {
            // The token is MD5(MD5(action) + MD5(salt)); this first step appends the digest of the
            // action, so each action gets its own token.
            sb.append(DateUtils.getMD5(aciton).toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        try {
            // Appends the digest of the fixed salt after the action digest; swapping the order
            // would produce a different final hash.
            sb.append(DateUtils.getMD5("YOUR_TOKEN_SALT").toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        try {
            // Hashes the two concatenated digests into the value that is sent.
            signedToken = DateUtils.getMD5(sb.toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Android's Base64.DEFAULT adds line breaks, so the encoded token ends with a newline.
        String enToStr1 = Base64.encodeToString(signedToken.getBytes(), Base64.DEFAULT);
        params.addBodyParameter("token", enToStr1);
        // A null payload leaves out the value field entirely instead of sending an empty one.
        if (jsonValue != null) {
            String enToStr = Base64.encodeToString(jsonValue.getBytes(), Base64.DEFAULT);
            params.addBodyParameter("value", enToStr);
        }

        HttpUtils httpUtils = new HttpUtils();
        // The xUtils send call runs asynchronously and reports through the callbacks below, so the
        // TextViews are filled only after this method has returned.
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://s.shop.example//App/Index/api", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // 返回的数据显示在页面中
                String jsonResult = responseInfo.result;
                Log.i("------success", jsonResult);
                try {
                    Gson gson = new Gson();
                    // Parses the whole reply into JileiData; a parse error or null data is caught
                    // below, so the screen keeps its old values.
                    JileiData jileiData = gson.fromJson(jsonResult.toString(), JileiData.class);
                    // Only status 1 updates the screen; any other status leaves the views and
                    // fields as they were.
                    if (jileiData.getStatus() == 1) {
                        tv_name.setText(jileiData.getData().getNickname() + "");

                        // Stores the points text for the points entry click, separate from the
                        // copy shown in t_jifen below.
                        jifenstr = jileiData.getData().getCredit();
                        // Payment-account details are copied to Bianliang only when present and
                        // not "0"; otherwise the static fields keep their earlier values.
                        if (jileiData.getData().getZfb() != null && !jileiData.getData().getZfb().equals("0")) {
                            Bianliang.zfb = jileiData.getData().getZfb();
                            Bianliang.z_nickname = jileiData.getData().getZ_nickname();
                        }

                        // The avatar path is appended to a fixed host, and the bundled icon is
                        // decoded as the placeholder image.
                        MyApp.loadBitmap("http://s.shop.example/" + jileiData.getData().getAvatar(), tou_image, BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.tubiao));
                        tv_phone.setText(jileiData.getData().getPhone() + "");
                        t_jifen.setText(jileiData.getData().getCredit() + "");
                        // Each counter is hidden when its count is exactly "0" and shown with the
                        // number otherwise; a null count throws here, and the catch skips the
                        // remaining updates.
                        if (jileiData.getData().getDfk_num().equals("0")) {
                            daifushu.setVisibility(View.GONE);
                        } else {
                            daifushu.setVisibility(View.VISIBLE);
                            daifushu.setText(jileiData.getData().getDfk_num() + "");
                        }

                        if (jileiData.getData().getDfh_num().equals("0")) {
                            daifashu.setVisibility(View.GONE);
                        } else {
                            daifashu.setVisibility(View.VISIBLE);
                            daifashu.setText(jileiData.getData().getDfh_num() + "");
                        }
                        if (jileiData.getData().getDsh_num().equals("0")) {
                            daishoushu.setVisibility(View.GONE);
                        } else {
                            daishoushu.setVisibility(View.VISIBLE);
                            daishoushu.setText(jileiData.getData().getDsh_num() + "");
                        }
                        if (jileiData.getData().getDpj_num().equals("0")) {
                            daipingshu.setVisibility(View.GONE);
                        } else {
                            daipingshu.setVisibility(View.VISIBLE);
                            daipingshu.setText(jileiData.getData().getDpj_num() + "");
                        }
                        if (jileiData.getData().getTui_num().equals("0")) {
                            daituishu.setVisibility(View.GONE);
                        } else {
                            daituishu.setVisibility(View.VISIBLE);
                            daituishu.setText(jileiData.getData().getTui_num() + "");
                        }

                        // The flag depends only on whether the pay password is non-empty; a null
                        // value throws and leaves state unchanged.
                        if (!jileiData.getData().getPay_password().equals("")) {
                            state = 1;
                        } else {
                            state = 0;
                        }
                    }


                } catch (Exception e) {
                    // Any failure inside the update stops it part-way, so views set before the
                    // failing line keep their new values.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException exception,String message) {
                // A network failure is only logged: no toast is shown, and the header keeps
                // whatever it showed before.
                Log.i("动态获得数据", "失败");
            }
        });

    }

}
