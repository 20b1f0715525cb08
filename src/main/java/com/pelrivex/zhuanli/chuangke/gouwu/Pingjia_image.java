/*
 * Shows the image whose path arrives in the intent's "url" extra, loaded by xUtils BitmapUtils
 * from the fixed image host, and closes the screen when the image is tapped.
 */
package com.pelrivex.zhuanli.chuangke.gouwu;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.bases.BaseActivity;

public class Pingjia_image extends BaseActivity{
	private ImageView item_image;
	private String urled;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pingjia_image);
		item_image=(ImageView)findViewById(R.id.item_image);
		urled=getIntent().getStringExtra("url");
		BitmapUtils utils=new BitmapUtils(this);
		// The extra is a path relative to the image host, not a full URL.
		utils.display(item_image, "http://s.images.example/"+urled);
		item_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
