/*
 * An Android activity that collects a service-center registration: a name, an ID number, a service
 * name, a province/city/area chosen on another screen, and three photos (ID front, ID back,
 * business license). Photos arrive by two routes, the three ImageSelectManager instances (routed
 * by imageclick) or gallery/camera intents with request codes 31 to 36, and both routes decode a
 * small rotation-corrected preview and record the file path in pathreal1..3. The address is passed
 * through static BendiData fields, which are cleared when picking starts and read back in
 * onRestart. Submission needs every checked field, all three address ids and all three paths;
 * getWangData then builds JSON and getDatatoimage posts it as multipart with a hashed token. On
 * status 1 the parsed response goes to Bianliang.shop_resiter and the success screen opens.
 */
package com.pelrivex.zhuanli.chuangke.logins;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.WebActivity;
import com.pelrivex.zhuanli.chuangke.bases.BendiData;
import com.pelrivex.zhuanli.chuangke.beans.Bianliang;
import com.pelrivex.zhuanli.chuangke.beans.shop_resiter;
import com.pelrivex.zhuanli.chuangke.min.others.Dizhi_All;
import com.pelrivex.zhuanli.chuangke.utils.BitMap_Uitls;
import com.pelrivex.zhuanli.chuangke.utils.DateUtils;
import com.pelrivex.zhuanli.chuangke.utils.ImageSelectManager;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class Shop_Resiter_name_Fuwu extends Activity implements View.OnClickListener {

	private ImageView iv_title;
	private TextView tv_title;
	private TextView tv_buttom;
	private ImageView image_yishi,image_iczheng,image_icfu;
	private ImageView mFace;
	private EditText edit_name,edit_number,edit_details,edit_shangjia,edit_fuwu;
	private TextView tv_xuanze1,tv_xuanze2,tv_xuanze3,tv_zheng,tv_fan,tv_yizheng;
	private Intent geted;
	private SVProgressHUD progress;
	/**
	 * Token rebuilt by getDatatoimage on every request; only the latest value is kept.
	 */
	private String tokenMd5;
	private TextView mianze;
	/**
	 * Which manager (1, 2 or 3) started the last pick; onActivityResult hands OK results only to
	 * that manager, so it must be set before ImageMultiSelect is called.
	 */
	private int imageclick;
	/**
	 * Passed through untouched to the success screen in processData.
	 */
	private String flaged;
	/**
	 * Sent as "id" in the request JSON; null when the launching intent has no "id" extra.
	 */
	private String idgeted;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_resiter_name_fuwu);
		initView();
	}

	private void initView() {
		geted = getIntent();
		idgeted = geted.getStringExtra("id");
		flaged = geted.getStringExtra("flag");
		mianze=(TextView)findViewById(R.id.mianze);
		tv_title=(TextView)findViewById(R.id.title);
		iv_title=(ImageView)findViewById(R.id.title_cancel);
		tv_buttom=(TextView) findViewById(R.id.tv_buttom);
		image_yishi=(ImageView) findViewById(R.id.image_yishi_zheng);
		image_iczheng=(ImageView) findViewById(R.id.image_ic_zheng);
		image_icfu=(ImageView) findViewById(R.id.image_ic_fan);
		edit_name=(EditText) findViewById(R.id.edit_name);
		edit_number=(EditText) findViewById(R.id.edit_number);
		edit_details=(EditText) findViewById(R.id.edit_details);
		edit_shangjia=(EditText) findViewById(R.id.edit_shangjia);
		edit_fuwu=(EditText) findViewById(R.id.edit_fuwu);
		tv_xuanze1=(TextView) findViewById(R.id.tv_xuanze1);
		tv_xuanze2=(TextView) findViewById(R.id.tv_xuanze2);
		tv_xuanze3=(TextView) findViewById(R.id.tv_xuanze3);
		tv_zheng=(TextView) findViewById(R.id.tv_zheng);
		tv_fan=(TextView) findViewById(R.id.tv_fan);
		tv_yizheng=(TextView)findViewById(R.id.tv_yizheng);
		// One manager per photo slot, so each listener below knows which slot its result fills.
		imageSelectManager1=new ImageSelectManager(this);
		imageSelectManager2=new ImageSelectManager(this);
		imageSelectManager3=new ImageSelectManager(this);
		mianze.setOnClickListener(this);
		iv_title.setOnClickListener(this);
		tv_buttom.setOnClickListener(this);
		tv_xuanze1.setOnClickListener(this);
		tv_xuanze2.setOnClickListener(this);
		tv_xuanze3.setOnClickListener(this);
		tv_zheng.setOnClickListener(this);
		tv_fan.setOnClickListener(this);
		tv_yizheng.setOnClickListener(this);
		// Fresh shared result object; processData later replaces it with the parsed server
		// response.
		Bianliang.shop_resiter =new shop_resiter();
		// Clears the shared address so validation fails until a new choice is made in Dizhi_All.
		BendiData.province=BendiData.city=BendiData.area=BendiData.province_id=BendiData.city_id=BendiData.area_id=null;
		tv_title.setText("服务中心入驻");
		// Slot 1 (ID front). Only paths.get(0) is used because ImageMultiSelect is called with a
		// limit of 1; an empty list would throw here.
		imageSelectManager1.setImageSelectListening(new ImageSelectManager.ImageSelectListening() {

			@Override
			public void selectResult(ArrayList<String> paths) {
				Log.i("-----",paths.toString());
				setImageViewimage(paths.get(0),1);
			}

			// A failed pick leaves the slot's previous preview and path as they were.
			@Override
			public void selectFail() {

			}
		});
		imageSelectManager2.setImageSelectListening(new ImageSelectManager.ImageSelectListening() {

			@Override
			public void selectResult(ArrayList<String> paths) {
				setImageViewimage(paths.get(0),2);

			}

			@Override
			public void selectFail() {

			}
		});
		imageSelectManager3.setImageSelectListening(new ImageSelectManager.ImageSelectListening() {

			@Override
			public void selectResult(ArrayList<String> paths) {
				setImageViewimage(paths.get(0),3);
			}

			@Override
			public void selectFail() {

			}
		});
	}

	@Override
	public void onClick(View v) {
		// Reused by the navigation cases; the submit and photo cases ignore it.
		Intent intent = new Intent();
		switch (v.getId()) {
//			提交数据按钮
			case R.id.tv_buttom:
//				判断非空
				if (!edit_name.getText().toString().trim().equals("")&&!edit_fuwu.getText().toString().trim().equals("")
						&&!edit_number.getText().toString().trim().equals("")){
					// Checks run in order: the three text fields, then the three address ids, then
					// the three photo paths. For example, with all text filled but area_id null,
					// only the address toast is shown and no request is sent. The other two text
					// fields are not checked.
					if(BendiData.province_id==null||BendiData.city_id==null||BendiData.area_id==null) {
						Toast.makeText(this,"请选择地址",Toast.LENGTH_SHORT).show();
					} else if(pathreal1 == null||pathreal2==null|| pathreal3==null){
						Toast.makeText(Shop_Resiter_name_Fuwu.this,"请上传相关证件照",Toast.LENGTH_SHORT).show();
					}
					else{
						getWangData();
					}
				}else {
						Toast.makeText(Shop_Resiter_name_Fuwu.this,"内容不能为空",Toast.LENGTH_SHORT).show();
					}

				break;
//			返回按钮
			case R.id.title_cancel:
				onBackPressed();
				break;
//			地区选择
			case R.id.tv_xuanze1:
				// startActivity returns at once and Dizhi_All starts only after this handler
				// returns, so the reset below runs before the picker writes a new choice;
				// onRestart shows that choice. All three address labels behave the same.
				intent.setClass(this,Dizhi_All.class);
				startActivity(intent);
				BendiData.province=null;
				BendiData.city=null;
				BendiData.area=null;
				BendiData.province_id=null;
				BendiData.city_id=null;
				BendiData.area_id=null;
				break;
			case R.id.tv_xuanze2:
				intent.setClass(this,Dizhi_All.class);
				startActivity(intent);
				BendiData.province=null;
				BendiData.city=null;
				BendiData.area=null;
				BendiData.province_id=null;
				BendiData.city_id=null;
				BendiData.area_id=null;
				break;
			case R.id.tv_xuanze3:
				intent.setClass(this,Dizhi_All.class);
				startActivity(intent);
				BendiData.province=null;
				BendiData.city=null;
				BendiData.area=null;
				BendiData.province_id=null;
				BendiData.city_id=null;
				BendiData.area_id=null;
				break;
//			正面图选择
			case R.id.image_ic_zheng:
				// Dialog for the ID front: the camera uses code 31 and the gallery code 32;
				// dialog2 takes the camera code first.
				dialog2(31, 32,v);
				break;
			case R.id.tv_zheng:
				// Set before starting the picker so onActivityResult can route the result to
				// manager 1.
				imageclick=1;
				imageSelectManager1.ImageMultiSelect(true,1);
				break;
//			反面图选择
			case R.id.image_ic_fan:
				dialog2(33, 34,v);
				break;
			case R.id.tv_fan:
				imageclick=2;
				imageSelectManager2.ImageMultiSelect(true,1);
				break;

//			营业执照选择
			case R.id.image_yishi_zheng:
				dialog2(35, 36,v);
				break;
			case R.id.tv_yizheng:
				imageclick=3;
				imageSelectManager3.ImageMultiSelect(true,1);
				break;
			// Opens the terms page with fixed extras; with no break here, control falls into
			// default, which only breaks.
			case R.id.mianze:
				intent.setClass(this, WebActivity.class);
				intent.putExtra("id","1");
				intent.putExtra("com","zhuce");
				startActivity(intent);
			default:
				break;
		}

	}
	/**
	 * Address values sent are the ids, not the names. The empty shop_resiter is only the type Gson
	 * parses the response into.
	 */
	public void getWangData(){
		JSONObject json = new JSONObject();

		json.put("id",idgeted);
		json.put("name", edit_name.getText().toString().trim());
		json.put("idCard", edit_number.getText().toString().trim());
		json.put("service_name", edit_fuwu.getText().toString().trim());
		json.put("province", BendiData.province_id);
		json.put("city", BendiData.city_id);
		json.put("area",BendiData.area_id);
        shop_resiter data=new shop_resiter();
		Log.i("----",json.toString());
		getDatatoimage("App/Supplier/addService", json.toString(),data,true,"zhuce");
	}
	/**
	 * Same payload as getWangData except the name key is "username" and the action is the O2O one.
	 */
	public void getWangDataO2O(){
		JSONObject json = new JSONObject();

		json.put("id",idgeted);
		json.put("username", edit_name.getText().toString().trim());
		json.put("idCard", edit_number.getText().toString().trim());
		json.put("service_name", edit_fuwu.getText().toString().trim());
		json.put("province", BendiData.province_id);
		json.put("city", BendiData.city_id);
		json.put("area",BendiData.area_id);
		shop_resiter data=new shop_resiter();
		Log.i("----",json.toString()+"-----"+flaged);
		getDatatoimage("App/O2o/o2oApp", json.toString(),data,true,"zhuce");
	}
	/**
	 * The come tag is ignored; only the server message is shown.
	 */
	public void processError(String come, String msg) {
		Toast.makeText(Shop_Resiter_name_Fuwu.this,msg,Toast.LENGTH_SHORT).show();
	}
	/**
	 * The cast holds because getDatatoimage parses into object.getClass(), which is shop_resiter
	 * here. finish() closes the form so Back does not return to it.
	 */
	public void processData(Object object) {
		shop_resiter messageDate=(shop_resiter) object;
		Bianliang.shop_resiter=messageDate;
		Toast.makeText(Shop_Resiter_name_Fuwu.this,messageDate.getMsg(),Toast.LENGTH_SHORT).show();
		Intent intent =new Intent();
		intent.setClass(this, Shop_Resiter_Fuwu_Sussess.class);
		intent.putExtra("flag",flaged);
		startActivity(intent);
		finish();
	}
	private ImageSelectManager imageSelectManager1,imageSelectManager2,imageSelectManager3;
	/**
	 * Decodes in two passes: bounds only, then a sample size from BitMap_Uitls using those bounds,
	 * -1 and 128*128 = 16384, then the real subsampled decode. Codes 1, 2 and 3 map to ID front,
	 * ID back and license.
	 */
	private void setImageViewimage(String realPath,int code) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(realPath, opts);
		opts.inSampleSize = BitMap_Uitls.computeSampleSize(opts, -1, 128 * 128);
		opts.inJustDecodeBounds = false;
		try {
			Bitmap bmp = BitmapFactory.decodeFile(realPath, opts);
			int degree=BitMap_Uitls.readPictureDegree(realPath);
			// A degree of 0 or less uses the decoded bitmap as is; a positive value is applied as
			// a Matrix rotation to a new bitmap. Both branches record the same path, so validation
			// depends on the path, not on the preview.
			if(degree<=0){
				if(code==1){
					pathreal1=realPath;
					Log.e("QQQQQQQQQQQQQQQQQQ", "获取图片成功，path11=" + pathreal1);
					image_iczheng.setImageBitmap(bmp);
				}else if(code==2){
					pathreal2=realPath;
					Log.e("QQQQQQQQQQQQQQQQQQ", "获取图片成功，path12=" +pathreal2);
					image_icfu.setImageBitmap(bmp);
				}else if(code==3){
					pathreal3=realPath;
					Log.e("QQQQQQQQQQQQQQQQQQ", "获取图片成功，path13="+pathreal3);
					image_yishi.setImageBitmap(bmp);
				}
			}else{
				Log.i("QQQQQQQQQQQQQQQQQQ", "rotate:"+degree);
				Matrix matrix = new Matrix();
				matrix.postRotate((float) degree);
				Bitmap resizedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
				if(code==1){
					pathreal1=realPath;
					Log.e("QQQQQQQQQQQQQQQQQQ", "获取图片成功，path11=" + pathreal1);
					image_iczheng.setImageBitmap(resizedBitmap);
				}else if(code==2){
					pathreal2=realPath;
					Log.e("QQQQQQQQQQQQQQQQQQ", "获取图片成功，path12=" +pathreal2);
					image_icfu.setImageBitmap(resizedBitmap);
				}else if(code==3){
					pathreal3=realPath;
					Log.e("QQQQQQQQQQQQQQQQQQ", "获取图片成功，path13="+pathreal3);
					image_yishi.setImageBitmap(resizedBitmap);
				}
			}


		}catch (OutOfMemoryError e){

		}
	}
	/*打开相册*/
	public void gallery(View view,int requestCode) {
		 // 激活系统图库，选择一张图片
		Intent intent = new Intent(Intent.ACTION_PICK);
		// The chosen image's Uri comes back in data.getData() under the given request code.
		intent.setType("image/*");
		// 开启一个带有返回值的Activity
		startActivityForResult(intent, requestCode);
	}

	// 从相机获取
	public  void camera(View view,int requestCode) {
		 // 激活相机
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断存储卡是否可用，存储照片文件
		if (hasSdcard()) {
			// The photo is written to the root of external storage under a timestamp name.
			// onActivityResult rebuilds that file from PHOTO_FILE_NAME because the camera result
			// carries no path. With no card, EXTRA_OUTPUT is not set.
			File outDir = Environment.getExternalStorageDirectory();
			if (!outDir.exists()) {
				outDir.mkdirs();
			}
			// Static, so the name is still there when the result comes back, even if the activity
			// was recreated in the same process.
			PHOTO_FILE_NAME = System.currentTimeMillis() + ".jpg";
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(outDir, PHOTO_FILE_NAME)));
		}
		// 开启一个带有返回值的Activity
		startActivityForResult(intent, requestCode);
	}

	/*处理图片选择、拍照和裁剪的返回结果*/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 结果码不等于取消时候
		if(resultCode == RESULT_OK){
			// Only OK results reach the managers. Control still continues into the request-code
			// checks below for every result.
			if(imageclick==1){
				imageSelectManager1.onActivityResult(requestCode, resultCode, data);
			}
			if(imageclick==2){
				imageSelectManager2.onActivityResult(requestCode, resultCode, data);
			}
			if(imageclick==3){
				imageSelectManager3.onActivityResult(requestCode, resultCode, data);
			}

		}



		// Gallery results (32, 34, 36) are checked on data being non-null rather than on
		// resultCode. Example: code 34 loads the chosen file into slot 2 through setImageView.
		if (requestCode == 32) {
			if (data != null) {
				Uri uri = data.getData();
				uripathreal1 = uri;
				setImageView(DateUtils.getImageAbsolutePath(this, uripathreal1),
						requestCode);
			}
		}
		if (requestCode == 34) {
			if (data != null) {
				Uri uri = data.getData();
				uripathreal2 = uri;
				setImageView(DateUtils.getImageAbsolutePath(this, uripathreal2),requestCode);
			}
		}
		if (requestCode == 36) {
			if (data != null) {
				Uri uri = data.getData();
				uripathreal3 = uri;
				// A 1:1 crop is started with code 99 while the uncropped file is previewed and
				// recorded at once. When code 99 returns, only the preview is replaced; pathreal3
				// stays on the original file.
				crop(uri, 99);
				setImageView(DateUtils.getImageAbsolutePath(this, uripathreal3),requestCode);
			}
		} else if (requestCode == 31 && resultCode == RESULT_OK) {
			 if (hasSdcard()) {
				// Camera results (31, 33, 35) rebuild the file that camera() named, and require OK
				// and a mounted card.
				tempFile= new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
				uripathreal1 = Uri.fromFile(tempFile);
				if (new File(DateUtils.getImageAbsolutePath(this,uripathreal1)) == null) {
					DateUtils.saveBitmap(DateUtils.getImageAbsolutePath(this,uripathreal1), bitmap1);
				}
				setImageView(DateUtils.getImageAbsolutePath(this,uripathreal1),requestCode);
			 } else {
				Toast.makeText(this,"未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
			 }
		} else if (requestCode == 33 && resultCode == RESULT_OK) {
			if (hasSdcard()) {
				tempFile = new File(Environment.getExternalStorageDirectory(),
						PHOTO_FILE_NAME);
				uripathreal2 = Uri.fromFile(tempFile);
				if (new File(DateUtils.getImageAbsolutePath(this,uripathreal2)) == null) {
					DateUtils.saveBitmap(DateUtils.getImageAbsolutePath(this,uripathreal2), bitmap2);
                }
                setImageView(DateUtils.getImageAbsolutePath(this,uripathreal2),requestCode);
            } else {

                Toast.makeText(this,"未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 35 && resultCode == RESULT_OK) {
            if (hasSdcard()) {
                tempFile = new File(Environment.getExternalStorageDirectory(),
                        PHOTO_FILE_NAME);
                uripathreal3 = Uri.fromFile(tempFile);
                if (new File(DateUtils.getImageAbsolutePath(this,uripathreal3)) == null) {
                    DateUtils.saveBitmap(DateUtils.getImageAbsolutePath(this,uripathreal3), bitmap3);
                }
                setImageView(DateUtils.getImageAbsolutePath(this,uripathreal3),requestCode);
            } else {
                Toast.makeText(this,
                        "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT)
                        .show();
            }
        } else if (requestCode == 77) {
            try {
                // Codes 77, 88 and 99 read the bitmap that a crop returns in the "data" extra
                // because return-data is true. Null data or a wrong type is caught and printed.
                bitmap1 = data.getParcelableExtra("data");
                image_iczheng.setImageBitmap(bitmap1);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestCode == 88) {
            try {
                bitmap2 = data.getParcelableExtra("data");
                image_icfu.setImageBitmap(bitmap2);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestCode == 99) {
            try {
                bitmap3 = data.getParcelableExtra("data");
                image_yishi.setImageBitmap(bitmap3);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Called last, after all local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Filled only by crop results, which hold previews and not upload files.
     */
    private Bitmap bitmap1,bitmap2,bitmap3;
    private File tempFile;
    private static String PHOTO_FILE_NAME;
    /**
     * Written only by takePicture.
     */
    private static String pathreal = null;
    /**
     * Null until a photo is chosen for that slot. Submission requires all three, and
     * getDatatoimage wraps each in a File for upload.
     */
    private String pathreal1 = null;
    private String pathreal2 = null;
    private String pathreal3 = null;

    /**
     * Static: the last Uri chosen or built for each slot.
     */
    private static Uri uripathreal1 = null;
    private static Uri uripathreal2 = null;
    private static Uri uripathreal3 = null;
    /*截图功能的实现*/
    private void crop(Uri uri, int requestCode) {
        // 激活系统的图片裁剪功能
        Intent intent = new Intent("com.android.camera.action.CROP");
        // 设置数据和数据类型
        intent.setDataAndType(uri, "image/*");
        // 设置允许裁剪
        intent.putExtra("crop", "true");
        // 设置图片的宽高比例
        intent.putExtra("aspectX", 1);
        // A 1:1 aspect with a 250x250 output; the cropped bitmap comes back in the result extras
        // under the given request code.
        intent.putExtra("aspectY", 1);
        // 设置裁剪框的大小，注意outputX和outputY的比例一定要和aspectX:aspectY相同
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");// 图片格式
        intent.putExtra("noFaceDetection", true);// 关闭人脸识别
        // 需要返回值
        intent.putExtra("return-data", true);
        startActivityForResult(intent, requestCode);
    }

    // 判断sdcard是否被挂载
    private boolean hasSdcard() {
        // Only MEDIA_MOUNTED counts; a read-only card counts as unavailable.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs on return from Dizhi_All. If a choice is null, TextView shows empty text.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        tv_xuanze1.setText(BendiData.province);
        tv_xuanze2.setText(BendiData.city);
        tv_xuanze3.setText(BendiData.area);
    }

	/**
	 * Token = MD5(MD5(method) + MD5(constant)), then Base64 of that string. If a hashing step
	 * throws, it is only printed and the step adds nothing; a failure in the last step leaves the
	 * token from the previous call.
	 */
	public void getDatatoimage(final String method, final String jsonValue, final Object object, boolean ispro, final String come){
		progress = new SVProgressHUD(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("action",method);
		StringBuilder sb = new StringBuilder();
		try {
			sb.append(DateUtils.getMD5(method).toString());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		try {
			sb.append(DateUtils.getMD5("TOKEN_SALT_PLACEHOLDER").toString());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		try {
			tokenMd5 =DateUtils.getMD5(sb.toString());

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		String enToStr1 = Base64.encodeToString(tokenMd5.getBytes(),Base64.DEFAULT);
		params.addBodyParameter("token", enToStr1);
		// The JSON goes Base64-encoded as "value". The three files are attached only with a JSON
		// value, and new File(null) throws, so callers must first ensure all three paths are set,
		// as onClick does.
		if (jsonValue != null) {
			String enToStr = Base64.encodeToString(jsonValue.getBytes(),Base64.DEFAULT);
			params.addBodyParameter("value", enToStr);
			params.addBodyParameter("idPositive", new File(pathreal1));
			params.addBodyParameter("idBack", new File(pathreal2));
			params.addBodyParameter("businesslicense", new File(pathreal3));

		}
		if (ispro){
			progress.showWithStatus("加载中...");
		}
		//实例化HttpUtils
		HttpUtils httpUtils = new HttpUtils();
	/*
	* 发生请求。
	* 请求方式：POST
	* 请求携带的信息： params
	* 回调接口： RequestCallBack(){}
	*/
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://api.example//App/Index/api",
				params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The progress HUD is dismissed before parsing. On status 1 the body is
						// parsed into the caller's type and given to processData before the
						// success HUD. Any other status shows the server msg in the HUD and as a
						// toast.
						String jsonResult = responseInfo.result;
						Log.i("------success", jsonResult);
						if (progress != null) {
							progress.dismiss();
						}
						try {
							org.json.JSONObject jsonObject = new org.json.JSONObject(jsonResult);

							if (progress == null) {
								progress = new SVProgressHUD(Shop_Resiter_name_Fuwu.this);
							}
							if (jsonObject.getInt("status") == 1) {
								Gson gson = new Gson();
								Object messageDate = gson.fromJson(jsonResult, object.getClass());
								processData(messageDate);
								progress.showSuccessWithStatus(jsonObject.getString("msg"));

							} else {
								progress.showErrorWithStatus(jsonObject.getString("msg"), SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
								processError(come,jsonObject.getString("msg").toString());

							}
						} catch (Exception e) {
							// If parsing or processData threw, this tries again just to show "msg"
							// in an error HUD; a second failure is swallowed.
							try {
								org.json.JSONObject jsonObject = new org.json.JSONObject(jsonResult);

								if (progress == null) {
									progress = new SVProgressHUD(Shop_Resiter_name_Fuwu.this);
								}
								progress.showErrorWithStatus(jsonObject.getString("msg"), SVProgressHUD.SVProgressHUDMaskType.GradientCancel);

							} catch (Exception e1) {
							}

							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure only dismisses the HUD and logs; the user gets no
						// message.
						Log.i("------error", error.toString() + error.getMessage());
						if (progress != null) {
							progress.dismiss();
						}

						Log.i("动态获得数据", "失败");
					}

				});
	}


	/**
	 * Item 0 opens the gallery with join2; item 1 opens the camera with join.
	 */
	private void dialog2(final int join,final int join2,final View v) {
		final String items[] = { "相册", "拍照" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setItems(items, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
				if (which == 0) {
					gallery(v,join2);
				} else {
					camera(v,join);
				}
			}
		});
		builder.create().show();
	}

	//调用系统相机拍照，并且获取照片的路径
	public void takePicture(int requestCode) {
        //如果有SD卡
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {
            //直接使用MediaStore 获取照片的Uri路径；
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 指定照片存储路径
            File outDir = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!outDir.exists())
                outDir.mkdirs();
            File outFile = new File(outDir, System.currentTimeMillis() + ".jpg");
            // The target path is stored before launch because a capture with EXTRA_OUTPUT returns
            // no path in its result.
            pathreal = outFile.getAbsolutePath();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outFile));

            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

            startActivityForResult(intent, requestCode);
        } else
            Log.i("QQQQQQQQQQQQQQQQQQ", "请确认已经插入SD卡");
    }

	//调用系统图库
	public void openAlbum(int requestCode) {
		//调用系统的相册程序
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Picks from the external image content provider; the result arrives under requestCode.
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Same decode and rotate steps as setImageViewimage, but keyed by intent codes in pairs so
	 * camera and gallery fill the same slot. Example: code 34 sets pathreal2 and image_icfu; an
	 * unmatched code only decodes.
	 */
	private void setImageView(String realPath,int code) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(realPath, opts);
		opts.inSampleSize = BitMap_Uitls.computeSampleSize(opts, -1, 128 * 128);
		opts.inJustDecodeBounds = false;
		try {
			Bitmap bmp = BitmapFactory.decodeFile(realPath, opts);
			int degree= BitMap_Uitls.readPictureDegree(realPath);
			if(degree<=0){
				if(code==31||code==32){
					pathreal1=realPath;
					Log.e("QQQQQQQQQQQQQQQQQQ", "获取图片成功，path11=" + pathreal1);
					image_iczheng.setImageBitmap(bmp);
				}else if(code==33||code==34){
					pathreal2=realPath;
					Log.e("QQQQQQQQQQQQQQQQQQ", "获取图片成功，path12=" +pathreal2);
					image_icfu.setImageBitmap(bmp);
				}else if(code==35||code==36){
					pathreal3=realPath;
					Log.e("QQQQQQQQQQQQQQQQQQ", "获取图片成功，path13="+pathreal3);
					image_yishi.setImageBitmap(bmp);
				}
			}else{
				Log.i("QQQQQQQQQQQQQQQQQQ", "rotate:"+degree);
				Matrix matrix = new Matrix();
				matrix.postRotate((float) degree);
				Bitmap resizedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
				if(code==31||code==32){
					pathreal1=realPath;
					Log.e("QQQQQQQQQQQQQQQQQQ", "获取图片成功，path11=" + pathreal1);
					image_iczheng.setImageBitmap(resizedBitmap);
				}else if(code==33||code==34){
					pathreal2=realPath;
					Log.e("QQQQQQQQQQQQQQQQQQ", "获取图片成功，path12=" +pathreal2);
					image_icfu.setImageBitmap(resizedBitmap);
				}else if(code==35||code==36){
					pathreal3=realPath;
					Log.e("QQQQQQQQQQQQQQQQQQ", "获取图片成功，path13="+pathreal3);
					image_yishi.setImageBitmap(resizedBitmap);
				}
			}


		}catch (OutOfMemoryError e){

		}
	}

	//从Uri获取图片的真实路径，查询失败时使用Uri自身的路径
	public String getRealPathFromURI(Uri contentUri) {
		// Asks the media provider for the DATA column. Any exception, such as a null cursor or a
		// missing column, falls back to the Uri's own path.
		String res = null;
		try {
			String[] proj = {MediaStore.Images.Media.DATA};
			Cursor cursor = managedQuery(contentUri, proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			res = cursor.getString(column_index);
		} catch (Exception e) {
			res = contentUri.getPath();
		}
		return res;
	}

	//用他来屏蔽掉用户改变系统字体大小对app字体的影响
	@Override
	public Resources getResources() {
		// Resetting to defaults on every call sets fontScale to 1, so the system font-size setting
		// does not change text size here.
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}
}
