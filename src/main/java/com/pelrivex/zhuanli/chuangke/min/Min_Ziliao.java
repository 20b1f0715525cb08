/*
 * Shows and edits the signed-in user's profile. onCreate asks the server for the user record by
 * the stored user id, and processData fills the name, nickname, phone, share id and referrer rows
 * from it. Tapping the name or nickname row opens an input dialog whose positive button sends that
 * one field to the edit action through getDataWithAvatar. A new head image is decoded small,
 * turned upright and shown; it comes from ImageSelectManager, the camera or the gallery. Its path
 * in pathreal1 makes getDataWithAvatar attach the file to the edit request, which posts an action
 * name, a hashed token and the Base64 of a JSON value.
 */
package com.pelrivex.zhuanli.chuangke.min;

import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.pelrivex.zhuanli.chuangke.bases.BaseActivity;
import com.pelrivex.zhuanli.chuangke.bases.MyApp;
import com.pelrivex.zhuanli.chuangke.beans.JileiData;
import com.pelrivex.zhuanli.chuangke.utils.BitMap_Uitls;
import com.pelrivex.zhuanli.chuangke.utils.CustomDialog;
import com.pelrivex.zhuanli.chuangke.utils.DateUtils;
import com.pelrivex.zhuanli.chuangke.utils.ImageSelectManager;
import com.pelrivex.zhuanli.chuangke.utils.ShareLogin;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 个人资料页面
 * 
 */
public class Min_Ziliao extends BaseActivity implements View.OnClickListener {
	private CustomDialog dialog;
	private RelativeLayout touxiang, relative_erweima,zl_huiyuan,zl_tuijian,zl_xingming,zl_nicheng;// 头像设置
	private ImageView ivtitle;
	private RelativeLayout zl_phone;
	private TextView t_huiyuan,t_nicheng,t_xingming,t_phone,t_tuijian;
	private File dir;
	private ImageSelectManager imageSelectManager1;
	String path;
	String path_data = "";
	private TextView tvtitle, title_right;
	private String initEndDateTime;
	private SimpleDateFormat sdf;
	String tokenMd5 = "";
	private SVProgressHUD progress;
	private String editText;
	private ImageView headImage = null;
	private ImageView iv_erweima = null;
	/**
	 * Path of the image to upload. getDataWithAvatar attaches the file only while this is
	 * non-null, so it is set when a picture is chosen and cleared in onActivityResult after a
	 * request is sent.
	 */
	private String pathreal1;// 头像的绝对路径
	private String head_url = "";// 头像的地址，修改完后也是；
	private String erweima_url = "";// 二维码的地址
	private String head_lujing = "";// 头像的路径
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_min_ziliao);
		// Creates the app folder, with any missing parents, when it does not exist yet.
		path_data = "/mnt/sdcard/weichuang/";
		dir = new File(path_data);
		if (!dir.exists()) {
			dir.mkdirs();
			Log.i("目录不存在，", "正在创建...");
		} else {
			Log.i("目录存在，", "===========...");
		}

		initView();
		// The come tag "gaiziliao" names this load, but processData does not look at the tag, so
		// every reply it gets is read as a user record.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("id", ShareLogin.getParam(this, "userid","").toString());
		Log.i("------error", jsonObject.toString());
		JileiData data = new JileiData();
		getData("App/User/user", jsonObject.toString(), data, false,
				"gaiziliao",this);
	}
	/**
	 * Request codes for takePicture and openAlbum; onActivityResult matches them to know where the
	 * picture path comes from.
	 */
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;// 调用相机返回
	private static final int PICK_IMAGE_ACTIVITY_REQUEST_CODE = 200;
	/**
	 * Path the camera was told to write to. It has to be kept here because passing EXTRA_OUTPUT
	 * makes the result intent carry no image.
	 */
	private static String picFileFullName;
	private static final String IMAGE_FILE_NAME = "kaidian_head_image.jpg";// 头像名称
	/**
	 * 请求码
	 */
	private static final int CODE_GALLERY_REQUEST = 0xa0;// 相册
	private static final int CODE_CAMERA_REQUEST = 0xa1;// 相机
	private static final int CODE_RESULT_REQUEST = 0xa2;// 结果
	private static int output_X = 360;// 输出图片宽度
	private static int output_Y = 360;// 输出图片宽度

	/** 初始化View的代码写在函数中 */
	private void initView() {
		imageSelectManager1 = new ImageSelectManager(Min_Ziliao.this);
		ivtitle = (ImageView) findViewById(R.id.title_cancel);
		headImage = (ImageView) findViewById(R.id.image);
		tvtitle = (TextView) findViewById(R.id.title);
		title_right = (TextView) findViewById(R.id.title_right);
		title_right.setOnClickListener(this);
		touxiang = (RelativeLayout) findViewById(R.id.touxiang);
		touxiang.setOnClickListener(this);
		
		zl_xingming = (RelativeLayout) findViewById(R.id.zl_xingming);
		t_xingming = (TextView) findViewById(R.id.t_xingming);
		zl_nicheng = (RelativeLayout) findViewById(R.id.zl_nicheng);
		t_nicheng = (TextView) findViewById(R.id.t_nicheng);
		zl_phone = (RelativeLayout) findViewById(R.id.zl_phone);
		t_phone = (TextView) findViewById(R.id.t_phone);
		zl_huiyuan = (RelativeLayout) findViewById(R.id.zl_huiyuan);
		t_huiyuan = (TextView) findViewById(R.id.t_huiyuan);
		zl_tuijian = (RelativeLayout) findViewById(R.id.zl_tuijian);
		t_tuijian = (TextView) findViewById(R.id.t_tuijian);
		relative_erweima = (RelativeLayout) findViewById(R.id.relative_erweima);
		iv_erweima = (ImageView) findViewById(R.id.eweima_image);
		ivtitle.setOnClickListener(this);
		tvtitle.setText("个人资料");
		zl_xingming.setOnClickListener(this);
		title_right.setOnClickListener(this);
		zl_nicheng.setOnClickListener(this);
		zl_phone.setOnClickListener(this);
		zl_huiyuan.setOnClickListener(this);
		zl_tuijian.setOnClickListener(this);
		relative_erweima.setOnClickListener(this);

		sdf = new SimpleDateFormat("yyyy-MM-dd");
		initEndDateTime = DateUtils.GetDateAdd(0);

		// Picks from ImageSelectManager come back here and only the first path is used.
		// setImageViewimage also stores that path in pathreal1 for the next upload, and a failed
		// pick does nothing.
		imageSelectManager1
				.setImageSelectListening(new ImageSelectManager.ImageSelectListening() {
					@Override
					public void selectResult(ArrayList<String> paths) {
						Log.i("-----", paths.toString());
						setImageViewimage(paths.get(0), 1);
					}
					@Override
					public void selectFail() {
					}
				});
	}
	/**
	 * 点击事件执行处
	 */
	@Override
	public void onClick(View v) {
		// One intent is built for every tap, but only the QR code and phone rows use it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.title_cancel:
			onBackPressed();
			break;
		case R.id.touxiang:
			// Head image picking is handed to the manager, and the result arrives through the
			// listener set in initView.
			imageSelectManager1.ImageMultiSelect(true, 1);
			break;
		case R.id.zl_xingming:
			// The hint text is also the key that initDialog branches on, so it must match the
			// strings compared there exactly.
			initDialog("请输入姓名");
			break;
		case R.id.zl_nicheng:
			initDialog("请输入昵称");
			break;
		case R.id.relative_erweima:
			intent.setClass(Min_Ziliao.this, Min_Erweima.class);
			startActivity(intent);
			break;
		case R.id.zl_phone:
			intent.setClass(Min_Ziliao.this, Min_bangshouji.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void initDialog(final String strhint) {
		dialog = new CustomDialog(this);
		dialog.setTitle(strhint);
		dialog.setVisibly();
		dialog.setOnPositiveListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The entered text is put in the row first and then read back trimmed for the
				// request. For example, "  Tom " is shown with its spaces but sent as "Tom".
				editText = dialog.getEditText();
				if (strhint.equals("请输入昵称")) {
					t_nicheng.setText(""+editText);// 设置好编辑框以后，赋值给
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("id", ShareLogin.getParam(Min_Ziliao.this, "userid","").toString());
					jsonObject.put("nickname", ""+t_nicheng.getText().toString()
							.trim());
					Log.i("------error", jsonObject.toString());
					JileiData data = new JileiData();
					// Only the id and the changed field are sent; an image file goes along only if
					// pathreal1 still holds a path.
					getDataWithAvatar("App/User/userEdit", jsonObject.toString(), data, true,
							"gaiziliao2");
					
					
				}else if (strhint.equals("请输入姓名")){
					t_xingming.setText(""+editText);// 设置好编辑框以后，赋值给
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("id", ShareLogin.getParam(Min_Ziliao.this, "userid","").toString());
					jsonObject.put("username", ""+t_xingming.getText().toString()
							.trim());
					Log.i("------error", jsonObject.toString());
					JileiData data = new JileiData();
					getDataWithAvatar("App/User/userEdit", jsonObject.toString(), data, true,
							"gaiziliao2");
					
					
				}
				
				// The dialog closes right after the request is queued; the success or error toast
				// shows later from the callback.
				dialog.dismiss();
			}
		});
		// Cancel and the close control only dismiss the dialog, and nothing is sent.
		dialog.setOnNegativeListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setChaListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 点击事件执行完毕 ， 该函数主要做照片的封装的
	 * 
	 * @param realPath
	 *            为图片的真实路径
	 */
	private void setImageViewimage(String realPath,int code) {
		// Keeps the path so the following edit request uploads this file.
		pathreal1=realPath;
		int rotate = 0;
		Matrix matrix = new Matrix();
		BitmapFactory.Options opts = null;
		opts = new BitmapFactory.Options();
		// The first pass reads only the image size, and decodeFile returns null here, so the
		// sample size can be chosen before any pixels are loaded. The pixel budget handed to
		// computeSampleSize is 128 * 128 = 16384.
		opts.inJustDecodeBounds = true;
		Bitmap bmp = BitmapFactory.decodeFile(realPath, opts);
		opts.inSampleSize = BitMap_Uitls.computeSampleSize(opts, -1, 128 * 128);
		opts.inJustDecodeBounds = false;
		// An OutOfMemoryError while decoding or rotating is caught and ignored, which leaves the
		// previous head image in place.
		try {
			bmp = BitmapFactory.decodeFile(realPath, opts);
			rotate = BitMap_Uitls.readPictureDegree(realPath);
			// A positive angle from readPictureDegree is applied with a matrix over the whole
			// bitmap; for example, 90 turns a 100x50 bitmap into 50x100. Zero or less shows the
			// bitmap as decoded.
			if (rotate <= 0) {// 根据条件判断是否需要旋转图片以变正
				headImage.setImageBitmap(bmp);// 设置ImageView图片信息
			} else {
				Log.i("QQQQQQQQQQQQQQQQQQ", "rotate:" + rotate);// 打印rotate值
				matrix.postRotate(rotate);
				Bitmap resizedBitmap = Bitmap.createBitmap(bmp, 0, 0,bmp.getWidth(), bmp.getHeight(), matrix, true);
				headImage.setImageBitmap(resizedBitmap);

			}
		} catch (OutOfMemoryError e) {
		}

	}

	/**
	 * Starts the camera, which writes a full-size JPEG into the public Pictures folder under a
	 * name taken from the current time in milliseconds, such as 1234.jpg. Without mounted external
	 * storage it only logs.
	 */
	public void takePicture() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 构造隐式显示意图，需要进行的操作是拍照
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 先获取到默认的存储地址
			File outDir = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

			// 如果不存在就需要创建目录
			if (!outDir.exists()) {
				outDir.mkdirs();
			}

			// 获取图片文件,存储地址+文件名称
			File outFile = new File(outDir, System.currentTimeMillis() + ".jpg");

			picFileFullName = outFile.getAbsolutePath();

			// 官方说明：如果没有指定则返回data里面包含一个（small）缩略图的位图。
			// 如果设置该值，则返回空的data。 您必须传递一个URI，您的应用程序可以写拍摄相片的完整大小的文件。
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outFile));
			// 手机默认的最大像素
			intent.putExtra(
					android.provider.MediaStore.EXTRA_VIDEO_QUALITY, 1);
			// 启动Activity, 设定了返回码
			startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
		} else {
			Log.e("QQQQQ", "请确认已经插入SD卡");
		}
	}

	/**
	 * 打开相册选择图片
	 */
	public void openAlbum() {
		// Opens the gallery on external images; the chosen Uri comes back under
		// PICK_IMAGE_ACTIVITY_REQUEST_CODE.
		Intent i = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, PICK_IMAGE_ACTIVITY_REQUEST_CODE);
	}

	/**
	 * 重写，当上一步结束后进行的操作 把获取到的图片设置到ImageView上
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every successful result first goes to ImageSelectManager, which handles its own request
		// codes. Then an edit request is sent with the user id and whatever pathreal1 holds.
		// Clearing pathreal1 afterwards keeps later name or nickname edits from attaching the file
		// again.
		if (resultCode == RESULT_OK) {
			imageSelectManager1.onActivityResult(requestCode, resultCode, data);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("id", ShareLogin.getParam(Min_Ziliao.this, "userid","").toString());
			JileiData data1 = new JileiData();
			getDataWithAvatar("App/User/userEdit", jsonObject.toString(), data1, true,
					"gaiziliao2");
			pathreal1 = null;
		}
		if (resultCode == RESULT_OK) {
			// 根据请求码进行相应的操作
			switch (requestCode) {
			// Camera result: the image is at the path saved in takePicture, since the result
			// intent carries none. It is uploaded first and then shown.
			case CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE:
				if (resultCode == RESULT_OK) {
					Log.e("QQQQQQQQQQQQQQQQQQ", "获取图片成功，path=" + picFileFullName);
					pathreal1=picFileFullName;
					{
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("id", ShareLogin.getParam(Min_Ziliao.this, "userid","").toString());
						Log.i("------error", jsonObject.toString());
						JileiData data1 = new JileiData();
						getDataWithAvatar("App/User/userEdit", jsonObject.toString(), data1, true,
								"gaiziliao2");
						
					}
					
					setImageView(picFileFullName);
					break;
				}
				if (resultCode != RESULT_CANCELED) {
					Log.e("QQQQQQQQQQQQQQQQQQ", "拍照失败");
				}
				break;
			// 相册获取
			case PICK_IMAGE_ACTIVITY_REQUEST_CODE:

				if (resultCode == RESULT_OK) {
					// Gallery result: the content Uri is turned into a file path so it can be
					// attached as a file and decoded.
					Uri _uri = data.getData();
					if (_uri != null) {
						String path = getRealPathFromURI(_uri);
						Log.e("QQQQQQQQQQQQQQQQQQ", "获取图片成功，path=" + path);
						pathreal1=path;
						{
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("id", ShareLogin.getParam(Min_Ziliao.this, "userid","").toString());
							Log.i("------error", jsonObject.toString());
							JileiData data1 = new JileiData();
							getDataWithAvatar("App/User/userEdit", jsonObject.toString(), data1, true,
									"gaiziliao2");
							
						}
						setImageView(path);
						break;
					}
					Log.e("QQQQQQQQQQQQQQQQQQ", "从相册获取图片失败");
				}
				break;
			default:
				break;

			}
		}
	}

	/**
	 * Uses the same two-pass decode and rotation as setImageViewimage, but leaves pathreal1 as it
	 * is.
	 */
	private void setImageView(String realPath) {
		int rotate = 0;
		Matrix matrix = new Matrix();
		BitmapFactory.Options opts = null;
		opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		Bitmap bmp = BitmapFactory.decodeFile(realPath, opts);
		opts.inSampleSize = BitMap_Uitls.computeSampleSize(opts, -1, 128 * 128);
		opts.inJustDecodeBounds = false;
		try {
			bmp = BitmapFactory.decodeFile(realPath, opts);
			rotate = BitMap_Uitls.readPictureDegree(realPath);
			if (rotate <= 0) {// 根据条件判断是否需要旋转图片以变正
				headImage.setImageBitmap(bmp);// 设置ImageView图片信息
			} else {
				Log.i("QQQQQQQQQQQQQQQQQQ", "rotate:" + rotate);// 打印rotate值
				matrix.postRotate(rotate);
				Bitmap resizedBitmap = Bitmap.createBitmap(bmp, 0, 0,
						bmp.getWidth(), bmp.getHeight(), matrix, true);
				headImage.setImageBitmap(resizedBitmap);

			}
		} catch (OutOfMemoryError e) {
		}
	}

	/**
	 * 回调最重要的一步，通过URI获取图片的真实路径，不然赋值给ImageView后也不会正常显示图片
	 */
	@SuppressWarnings("deprecation")
	public String getRealPathFromURI(Uri contentUri) {
		String res = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(contentUri, proj, null, null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			res = cursor.getString(column_index);
		} catch (Exception e) {
			res = contentUri.getPath();
		}
		return res;
	}

	/**
	 * Shows the error message as a short toast.
	 */
	public void processError(String come, String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

	}

	@Override
	public void processData(Object object, String come) {
		// The object is cast without a check, so only JileiData replies may reach this method. The
		// ""+ prefix turns a null field into the text "null".
		JileiData dengludata = (JileiData) object;
		 t_xingming.setText(""+dengludata.getData().getUsername());
		t_phone.setText(""+dengludata.getData().getPhone());
		t_nicheng.setText(""+dengludata.getData().getNickname());
		t_huiyuan.setText(""+dengludata.getData().getShare_id());
		t_tuijian.setText(""+dengludata.getData().getPid());
		// The avatar path is appended to a fixed base address and loaded with a bundled icon as
		// placeholder. Both the avatar and QR code paths are kept in head_url and erweima_url.
		MyApp.loadBitmap("http://api.example/" + dengludata.getData().getAvatar(), headImage, BitmapFactory.decodeResource(getResources(),
				R.mipmap.tubiao));
		head_url=dengludata.getData().getAvatar();
		 //二维码地址
		erweima_url=dengludata.getData().getQrcode();

	}

	/**
	 * 向网络上添加数据
	 * 
	 * @param method
	 *            方法名
	 * @param jsonValue
	 *            需要提交的数据Json格式
	 */
	public void getDataWithAvatar(final String method, final String jsonValue,
			final Object object, final boolean ispro, final String come) {
		// The object argument only supplies the Gson target class, so callers pass an empty
		// JileiData; come is not read here. The body carries action, token, the Base64 value and,
		// when pathreal1 is set, an avatar file.
		RequestParams params = new RequestParams();
		params.addBodyParameter("action", method);
		// token = Base64(MD5(MD5(method) + MD5(key)))
		StringBuilder sb = new StringBuilder();
		// A failure in any MD5 step is only printed. If the last step fails, tokenMd5 keeps the
		// value from the previous call.
		try {
			sb.append(DateUtils.getMD5(method).toString());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		try {
			sb.append(DateUtils.getMD5("YOUR_API_KEY").toString());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		try {
			tokenMd5 = DateUtils.getMD5(sb.toString());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// The token depends only on the action name and the fixed key, so it is the same for every
		// request with the same action.
		String enToStr1 = Base64.encodeToString(tokenMd5.getBytes(), Base64.DEFAULT);
		params.addBodyParameter("token", enToStr1);
		// A null jsonValue leaves out the value field.
		if (jsonValue != null) {
			String enToStr = Base64.encodeToString(jsonValue.getBytes(), Base64.DEFAULT);
			params.addBodyParameter("value", enToStr);
		}
		if (pathreal1!=null) {
			params.addBodyParameter("avatar",
					new File("" + pathreal1 ));
		}
		
		if (ispro) {
			// The HUD is kept in the shared progress field so both callbacks can close it.
			progress = new SVProgressHUD(this);
			progress.showWithStatus("加载中...");
		}

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,"https://api.example//App/Index/api", params,new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String jsonResult = responseInfo.result;
						Log.i("------success", jsonResult);
						if (progress != null) {
							progress.dismiss();
						}
						try {
							Gson gson = new Gson();
							JileiData dengludata = (JileiData) gson.fromJson(jsonResult,object.getClass());
							// Status 1 means the edit was saved; any other status shows the
							// server's msg.
							if (dengludata.getStatus() == 1) {
								// 如果成功
									Toast.makeText(Min_Ziliao.this, "修改成功！", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(Min_Ziliao.this,dengludata.getMsg(), Toast.LENGTH_SHORT).show();
							}

						} catch (Exception e) {
							// If the reply does not parse into JileiData, the msg field is read
							// with org.json instead. If that also fails, no toast is shown.
							try {
								org.json.JSONObject jsonObject = new org.json.JSONObject(jsonResult);
								Toast.makeText(Min_Ziliao.this,
										jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
							} catch (Exception f) {
							}
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException exception, String message) {
						// On a network failure the exception message is logged and toasted, and
						// the HUD is closed.
						Log.i("------error",
								exception.toString() + exception.getMessage());
						Toast.makeText(Min_Ziliao.this, exception.getMessage(),
								Toast.LENGTH_SHORT).show();
						if (progress != null) {
							progress.dismiss();
						}
					}
				});
	}
}
