/*
 * Shows the signed-in user's profile screen and handles edits, head-photo changes and logout. A
 * user record loaded from the local database fills the parent and child summaries, with a red
 * "incomplete" placeholder when fields are missing, and taps on each row open other screens. A new
 * head photo needs the camera permission, then a camera-or-album choice and the gallery picker;
 * the chosen bitmap is uploaded, and the returned path comes back through the shared Handler,
 * which then asks the server to update the user record. Logout clears preferences, local tables,
 * downloads and music, then broadcasts, unbinds push and notifies the server.
 */
package com.elrelor.zhudou.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.easefun.polyvsdk.PolyvDownloaderManager;
import com.joker.api.Permissions4M;
import com.joker.api.wrapper.ListenerWrapper;
import com.lidroid.xutils.util.LogUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.view.CropImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yancy.gallerypick.config.GalleryConfig;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.application.ZhudouApplication;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.datasave.AddressDB;
import com.elrelor.zhudou.service.DownLoaderManagerMy;
import com.elrelor.zhudou.service.LoginStatus;
import com.elrelor.zhudou.service.MusicService;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.svr.ProcessHttpPostParams;
import com.elrelor.zhudou.svr.SvrInfo;
import com.elrelor.zhudou.utils.Utils;
import com.elrelor.zhudou.views.CircleImageView;
import com.elrelor.zhudou.widget.GlideImageLoader;
import com.elrelor.zhudou.widget.SelectDialog;
import com.elrelor.zhudou.widget.ZZGlideImageLoader;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class Personal_Info_Activity extends Activity {
	private TextView CenterTitle;
	private ImageView TileLeftBtn;

	private CircleImageView PersonalHeadImage;
	private RelativeLayout PersonalGenderBlock;
	private TextView PersonalGender;
	private TextView tv_birthday;
	private TextView LogoutBtn;
	private Context mContext;
	private Bitmap mIcon;
	private String headphoto = "";
	private ZhuDouDB DB = null;
	/**
	 * The user record last read by refresh; null until then. The handler writes the uploaded photo
	 * address into it, and the two profile-edit screens receive it as the "userbean" extra.
	 */
	private ZDStruct.UserInfoStruct struct;
	/**
	 * Items returned by ImagePicker in onActivityResult; only the first one is used.
	 */
	ArrayList<ImageItem> images = null;

	private AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
	private MyBroadcastReceiver broadcast;

	/**
	 * Both RequestService.upload and RequestService.updateUserinfo are given this handler, so
	 * their outcomes arrive here. The switch acts only on codes 100, 200, 300 and 500 and ignores
	 * any other value.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				// The message object carries a relative path string. It is prefixed with the base
				// address from the "zhudou.resource" system property, or the default when that
				// property is unset, and stored in struct. The update call passes this handler
				// again, so the server's reply also comes back to this switch.
				headphoto = (String) msg.obj;
				headphoto = System.getProperty("zhudou.resource", "http://resource.example/") + headphoto;
				struct.headPhoto = headphoto;
				Utils.LogLock("设置用户头像"+headphoto);
				RequestService.updateUserinfo(mContext, struct, "headPhoto",struct.headPhoto, handler);
				break;
			case 300:
				Utils.ShowToast(mContext, "修改成功");
				break;
			case 200:
				// Reloads the head image from struct.headPhoto with the application's small-photo
				// display options.
				ImageLoader.getInstance().displayImage(struct.headPhoto,
						PersonalHeadImage,
						ZhudouApplication.optionsSmallImagePhoto, null);
				break;
			case 500:
				Utils.ShowToast(mContext, "上传失败,请重试");
				break;
			}
		}
	};


	
    /**
     * Matched in onActivityResult against results returned by ImagePicker.
     */
    public static final int REQUEST_CODE_SELECT = 100;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.settitle_normal(this);
		setContentView(R.layout.personal_info_activity);
		// Set before initViews and refresh because initDataToView reads colours and starts the
		// login screen through mContext.
		mContext = this;
		DB = ZhuDouDB.getInstance(this);
		initViews();
		// When no user record exists, refresh finishes the activity and opens the login screen.
		// The remaining steps of onCreate still run.
		refresh();
		selImageList = new ArrayList<ImageItem>();
		initImagePicker();
		
		// The receiver listens for the app-wide "com.example.corn" action and is unregistered in
		// onDestroy.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.corn");
		broadcast = new MyBroadcastReceiver();
		Utils.registerAppReceiver(mContext, broadcast, intentFilter);

	}

	/**
	 * Each row gets its own MyOnClickListener that carries the row's view id, so every tap is
	 * routed through ManageClick's switch.
	 */
	private void initViews() {
		CenterTitle = (TextView) findViewById(R.id.center_title_text);
		TileLeftBtn = (ImageView) findViewById(R.id.left_back_btn);
		TileLeftBtn.setVisibility(View.VISIBLE);
		CenterTitle.setText("个人中心");
		TileLeftBtn.setOnClickListener(new MyOnClickListener(R.id.left_back_btn));

		PersonalHeadImage = (CircleImageView) findViewById(R.id.personal_headimage);
		PersonalGenderBlock = (RelativeLayout) findViewById(R.id.rl_personal_gender_block);
		PersonalGender = (TextView) findViewById(R.id.personal_info_gender);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		LogoutBtn = (TextView) findViewById(R.id.logout_btn);

		findViewById(R.id.rl_bindcount).setOnClickListener(
				new MyOnClickListener(R.id.rl_bindcount));
		findViewById(R.id.rl_personal_age_block).setOnClickListener(
				new MyOnClickListener(R.id.rl_personal_age_block));
		findViewById(R.id.rl_resetpsw).setOnClickListener(
				new MyOnClickListener(R.id.rl_resetpsw));
		findViewById(R.id.rl_address).setOnClickListener(
				new MyOnClickListener(R.id.rl_address));

		findViewById(R.id.accountClearLayout).setOnClickListener(
				new MyOnClickListener(R.id.accountClearLayout));
		PersonalHeadImage.setOnClickListener(new MyOnClickListener(
				R.id.personal_headimage));
		PersonalGenderBlock.setOnClickListener(new MyOnClickListener(
				R.id.rl_personal_gender_block));
		LogoutBtn.setOnClickListener(new MyOnClickListener(R.id.logout_btn));
	}

	/**
	 * Called from onCreate and from the receiver on "updateinfo", so changes saved by the edit
	 * screens are read back from the database.
	 */
	public void refresh() {
		struct = DB.GetPersonalInfo(mContext);
		initDataToView(struct);
	}

	/**
	 * The child line needs kidGender 1 or 2, a non-empty kidAge and a non-empty niceName. For
	 * example, niceName "Bo", kidGender 1 and kidAge "5" show "Bo 女娃 5" in light gray. If any one
	 * is missing, the line reads "未完善" in red.
	 */
	private void initDataToView(ZDStruct.UserInfoStruct struct) {
		if (struct == null) {
			Utils.intent2Class(mContext, Login_Activity.class);
			finish();
			return;
		}
		String kidname = "";
		// Only 1 and 2 map to a label; any other value leaves kidname empty, which marks the child
		// line incomplete.
		if (struct.kidGender == 1) {
			kidname = "女娃";
		} else if (struct.kidGender == 2) {
			kidname = "男娃";
		}
		if(Utils.isempty(kidname)){
			tv_birthday.setText("未完善");
			tv_birthday.setTextColor(mContext.getResources().getColor(R.color.red_D42323));
		}else{
			if (Utils.isempty(struct.kidAge)){
				tv_birthday.setText("未完善");
				tv_birthday.setTextColor(mContext.getResources().getColor(R.color.red_D42323));
			}else{
				if(Utils.isempty(struct.niceName)){
					tv_birthday.setText("未完善");
					tv_birthday.setTextColor(mContext.getResources().getColor(R.color.red_D42323));
				}else{
					tv_birthday.setText(struct.niceName+" "+kidname+" "+struct.kidAge);
					tv_birthday.setTextColor(mContext.getResources().getColor(R.color.light_gray));
				}
			}
		}

		// The parent line has the same pattern. It needs parentkidGender 1 or 2, a city, a parent
		// nickname that differs from the account name, and a birthday.
		String sex = "";
		if (struct.parentkidGender == 1) {
			sex = "女";
		} else if (struct.parentkidGender == 2) {
			sex = "男";
		}
		if(Utils.isempty(sex)){
			PersonalGender.setText("未完善");
			PersonalGender.setTextColor(mContext.getResources().getColor(R.color.red_D42323));
		}else{
			if (Utils.isempty(struct.city)){
				PersonalGender.setText("未完善");
				PersonalGender.setTextColor(mContext.getResources().getColor(R.color.red_D42323));
			}else{
				if(Utils.isempty(struct.parentnickname)){
					PersonalGender.setText("未完善");
					PersonalGender.setTextColor(mContext.getResources().getColor(R.color.red_D42323));
				}else{
					// A birthday string that contains the text "null" counts as missing, just like
					// an empty one.
					if(Utils.isempty(struct.parentbirthday)||struct.parentbirthday.contains("null")){
						PersonalGender.setText("未完善");
						PersonalGender.setTextColor(mContext.getResources().getColor(R.color.red_D42323));
					}else{
						// A parent nickname equal to the login account counts as not set, so such
						// a profile is still shown as incomplete.
						if(struct.parentnickname.equals(struct.account)||Utils.isempty(struct.parentnickname)){
							PersonalGender.setText("未完善");
							PersonalGender.setTextColor(mContext.getResources().getColor(R.color.red_D42323));
						}else{
							if(Utils.isempty(struct.parentbirthday)){
								PersonalGender.setText("未完善");
								PersonalGender.setTextColor(mContext.getResources().getColor(R.color.red_D42323));
							}else{
								PersonalGender.setText(struct.parentnickname+" "+sex+" "+struct.parentbirthday);
								PersonalGender.setTextColor(mContext.getResources().getColor(R.color.light_gray));
							}
						}
					}
				}
			}
		}

		Log.e("test","更新个人信息" + struct.headPhoto);
		// With no stored photo, the view keeps its layout default and headphoto keeps its previous
		// value.
		if (struct.headPhoto != null && !struct.headPhoto.equals("")) {
			headphoto = struct.headPhoto;
			ImageLoader.getInstance().displayImage(struct.headPhoto,
					PersonalHeadImage,
					ZhudouApplication.optionsSmallImagePhoto, null);
		}

	}

	/**
	 * Stores the view id given at construction, so one listener class serves every clickable row.
	 */
	class MyOnClickListener implements View.OnClickListener {
		private int mtype;

		public MyOnClickListener(int type) {
			mtype = type;
		}

		@Override
		public void onClick(View v) {
			ManageClick(mtype);
		}
	}

	/**
	 * Dispatches on the id stored by MyOnClickListener. Ids not listed here do nothing.
	 */
	private void ManageClick(int id) {
		switch (id) {
		case R.id.accountClearLayout:
			Intent intentse = new Intent(mContext,
					PersonalAccountLogoutActivity.class);
			startActivity(intentse);
			break;
		case R.id.left_back_btn:
			finish();
			break;
		case R.id.personal_headimage:
			showcheckphoto();
			break;

		case R.id.logout_btn:
			exitAccoutn(mContext);
			break;

		case R.id.rl_personal_gender_block:
			Intent intent = new Intent(this, Activity_PersonalParent.class);
			// Both profile-edit screens receive the current record as the "userbean" extra.
			intent.putExtra("userbean", struct);
			mContext.startActivity(intent);
			break;
			case R.id.rl_address:
				Intent addintent = new Intent(mContext, AddressListActivity.class);
				startActivity(addintent);
				break;

		case R.id.rl_personal_age_block:
			Intent intent1 = new Intent(this, Activity_PersonalBao.class);
			intent1.putExtra("userbean", struct);
			mContext.startActivity(intent1);
			break;
		case R.id.rl_bindcount:
			Utils.intent2Class(mContext, Activity_Bindcountlist.class);
			break;
		case R.id.rl_resetpsw:
			Intent intentfor = new Intent(mContext, ForgetPwd_Activity.class);
			// Opens the password screen with the extra "type" set to 2.
			intentfor.putExtra("type", 2);
			startActivity(intentfor);
			break;
		}
	}

	/**
	 * Only shows the confirmation dialog. Every clearing step runs only after the confirm button
	 * is pressed, and cancel just dismisses the dialog.
	 */
	private void exitAccoutn(final Context context) {
		final Dialog Code_dialog = new Dialog(context, R.style.custom_dialog);
		View mView = LayoutInflater.from(context).inflate(
				R.layout.dialog_exitaccount, null);
		Button Code_sure  = (Button) mView.findViewById(R.id.btn_sure);
		Button Code_cancle = (Button) mView.findViewById(R.id.btn_cancle);
		TextView content = (TextView) mView.findViewById(R.id.content);
		content.setText("确认要注销账号吗？");
		Code_dialog.setContentView(mView);
		Code_dialog.show();
		Code_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Code_dialog.dismiss();
			}
		});
		Code_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences sharedPreferences = context.getSharedPreferences(
						"pref_key_first_run_flag",Context.MODE_PRIVATE);
				// Each putString is its own edit and synchronous commit, blanking the two stored
				// values in the "pref_key_first_run_flag" file.
				sharedPreferences.edit().putString("vedio_kankan_vip","").commit();
				sharedPreferences.edit().putString("yueduxilie","").commit();
				AddressDB.getInstance(context).deleteAllAddress();
				// Music is stopped in three steps: the play flag is cleared, a control broadcast
				// is sent with the current position and control 293, and then the service is
				// stopped.
				MusicService.isplay=false;
				Intent sendintent = new Intent();
				sendintent.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
				sendintent.putExtra("position", MusicService.current);
				sendintent.putExtra("control", 293);
				context.sendBroadcast(sendintent);
				Intent mi = new Intent(context,com.elrelor.zhudou.service.MusicService.class);
				stopService(mi);
				DB.ClearUserInfo(context);
				DB.Clearbuysource(context);
				DB.Clearorder(context);
				// Cancels every download handler. Counting down from the last index keeps each
				// index valid even if cancel removes entries from handlerlist.
				for (int i = DownLoaderManagerMy.getInstance().httputil.handlerlist.size() - 1; i >= 0; i--) {
					DownLoaderManagerMy.getInstance().httputil.handlerlist.get(i).cancel();
				}
				DownLoaderManagerMy.getInstance().callBacklist_m.clear();
				DownLoaderManagerMy.getInstance().callBacklist.clear();
				DownLoaderManagerMy.getInstance().downparlist.clear();
				PolyvDownloaderManager.stopAll();
				// Every stored download record gets downloadstate 0 and is written back, so no
				// download is left marked as in progress.
				ZhuDouDB zhuDouDB = new ZhuDouDB(context);
				List<ZDStruct.DownloadStruct> downLoadList = zhuDouDB
						.GetDownloadStructList(context);

				for (int i = 0; i < downLoadList.size(); i++) {
					ZDStruct.DownloadStruct mzdStruct = downLoadList.get(i);
					mzdStruct.downloadstate = 0;
					zhuDouDB.UpdateDownloadColumnsListInfoData(mzdStruct,context);
				}
				// Tells listeners on "com.example.corn" to refresh the main fragment. This
				// activity's own receiver ignores it, because it reacts only to "updateinfo".
				Intent intent = new Intent();
				intent.setAction("com.example.corn");
				intent.putExtra("action", "updatemainfragment");
				context.sendBroadcast(intent);// 发送广播
				// The activity finishes before the login screen starts, so back navigation from
				// login does not return to this profile.
				Personal_Info_Activity.this.finish();
				Utils.intent2Class(context, Login_Activity.class);
				Code_dialog.dismiss();
				PushServiceFactory.getCloudPushService().unbindAccount(new CommonCallback() {
					@Override
					public void onSuccess(String s) {
						Log.e("test","阿里云解绑账号成功"+s);
					}

					@Override
					public void onFailed(String s, String s1) {
						Log.e("test","阿里云解绑账号失败"+s+s1);
					}
				});
				// exit copies the current token into its request parameters before it returns.
				// That is why the login status and the stored token are cleared only after this
				// call.
				exit();
				LoginStatus.getLoginStatus(context).setLogin("");
				context.getSharedPreferences("pref_login_flag", Context.MODE_PRIVATE).edit().putString("token","").commit();
			}
		});
	}

	/**
	 * 拍照请求码
	 */
	private static final int CAMERA_CODE = 4;
	/**
	 * 读取存储请求码
	 */
	private static final int READ_EXTERNAL_STORAGE_CODE = 3;
	/**
	 * 写入存储请求码
	 */
	private static final int WRITE_EXTERNAL_STORAGE_CODE = 5;

	/**
	 * Handles only the ImagePicker result code together with REQUEST_CODE_SELECT and non-null
	 * data. The first image is decoded through Utils.getBitmap with 1000 by 1000 bounds, shown at
	 * once, then uploaded, and the upload result arrives at the handler.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
			if (data != null && requestCode == REQUEST_CODE_SELECT) {
				images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
				if (images != null) {
					ImageItem image=images.get(0);
					Utils.LogLock(image.path);
					mIcon = Utils.getBitmap(image.path,1000,1000);
					if (mIcon != null) {
						PersonalHeadImage.setImageBitmap(mIcon);
						RequestService.upload(mContext, mIcon, handler);
					}
				}
			}
		}

	}

     /**
      * Gallery-picker callback shared by the camera and album configurations. onSuccess follows
      * the same decode, show and upload path as onActivityResult, and the other callbacks only
      * log.
      */
     IHandlerCallBack iHandlerCallBack = new IHandlerCallBack() {
        @Override
        public void onStart() {
            Log.i("CAM", "onStart: 开启");
        }

        @Override
        public void onSuccess(List<String> photoList) {
            Log.i("CAM", "onSuccess: 返回数据");
            // Only the first returned path is used, and an empty list or an empty first path
            // leaves the current photo unchanged.
            if (photoList.size() > 0) {
                if(!photoList.get(0).isEmpty()){
					mIcon = Utils.getBitmap(photoList.get(0),1000,1000);
					if (mIcon != null) {
						PersonalHeadImage.setImageBitmap(mIcon);
						RequestService.upload(mContext, mIcon, handler);
					}
                }
            }

        }

        @Override
        public void onCancel() {
            Log.i("CAM", "onCancel: 取消");
        }

        @Override
        public void onFinish() {
            Log.i("CAM", "onFinish: 结束");
        }

        @Override
        public void onError() {
            Log.i("CAM", "onError: 出错");
        }
    };


	/**
	 * Pairs with the receiver registration made in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcast);
	}

	/**
	 * Refreshes the profile only when the broadcast's "action" extra is "updateinfo"; other values
	 * are ignored.
	 */
	class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getStringExtra("action");
			if (action.equals("updateinfo")) {
				refresh();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 注销登录后退出
	 */
	private void exit() {
		final RequestParams params = ProcessHttpPostParams
				.ProcessParams(mContext);
		params.put("token", LoginStatus.getLoginStatus(mContext).getToken());
		asyncHttpClient.post(mContext, SvrInfo.EXIT_USER, params,
				new TextHttpResponseHandler() {
					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						Utils.LogLock("退出--" + arg2);
					}

					@Override
					public void onStart() {
						Utils.LogLock("退出--" + SvrInfo.EXIT_USER);
						super.onStart();
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						Utils.LogLock("退出--" + arg2);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						asyncHttpClient.cancelRequests(mContext, true);
					}
				});
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	/**
	 * The dialog is not shown while the activity is finishing, but it is still built and returned.
	 */
	private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> names) {
		SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle,
				listener, names);
		if (!isFinishing()){
			dialog.show();
		}
		return dialog;
	}
	
	/**
	 * Both photo options sit behind the camera permission. The choice dialog appears only after
	 * CAMERA_CODE is granted, and the album option also asks for storage permissions.
	 */
	private void showcheckphoto(){
		Permissions4M.get(Personal_Info_Activity.this)
				.requestPermissions(Manifest.permission.CAMERA)
				.requestCodes(CAMERA_CODE)
				.requestListener(new ListenerWrapper.PermissionRequestListener() {
					@Override
					public void permissionGranted(int requestCode) {
						if (requestCode == CAMERA_CODE) {
							LogUtils.d("测试111111111111111111111");
							List<String> names = new ArrayList<>();
							names.add("拍照");
							names.add("相册");
							showDialog(new SelectDialog.SelectDialogListener() {

								@Override
								public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
									switch (position) {
										case 0: // 直接调起相机


											// Single-image mode with no cropping.
											// isOpenCamera(true) goes straight to the camera, and
											// the result is delivered to iHandlerCallBack.
											GalleryConfig	galleryConfig = new GalleryConfig.Builder()
													.imageLoader(new ZZGlideImageLoader())
													.iHandlerCallBack(iHandlerCallBack)
													.provider("com.yancy.gallerypickdemo.fileprovider")
													.multiSelect(false)
													.multiSelect(false,9)
													.maxSize(9)
													.crop(false)
													.crop(false,1,1,500,500)
													.isShowCamera(true)
													.filePath("/Gallery/Pictures")
													.isOpenCamera(true)
													.build();
											GalleryPick.getInstance().setGalleryConfig(galleryConfig).open(Personal_Info_Activity.this);
											break;
										case 1:
											// Write and read storage are requested together, but
											// every callback below acts only on
											// WRITE_EXTERNAL_STORAGE_CODE.
											Permissions4M.get(Personal_Info_Activity.this).requestPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
													.requestCodes(WRITE_EXTERNAL_STORAGE_CODE, READ_EXTERNAL_STORAGE_CODE)
													.requestListener(new ListenerWrapper.PermissionRequestListener() {
														@Override
														public void permissionGranted(int requestCode) {
															if (requestCode == WRITE_EXTERNAL_STORAGE_CODE) {
																// Same configuration as the camera option except
																// isOpenCamera, so the picker opens on the album
																// with a camera tile shown.
																GalleryConfig	galleryConfig = new GalleryConfig.Builder()
																		.imageLoader(new ZZGlideImageLoader())
																		.iHandlerCallBack(iHandlerCallBack)
																		.provider("com.yancy.gallerypickdemo.fileprovider")
																		.multiSelect(false)
																		.multiSelect(false,9)
																		.maxSize(9)
																		.crop(false)
																		.crop(false,1,1,500,500)
																		.isShowCamera(true)
																		.filePath("/Gallery/Pictures")
																		.build();
																GalleryPick.getInstance().setGalleryConfig(galleryConfig).open(Personal_Info_Activity.this);
															}
														}

														@Override
														public void permissionDenied(int requestCode) {
															if (requestCode == WRITE_EXTERNAL_STORAGE_CODE) {
																Toast.makeText(mContext, "允许读取存储权限授权失败", Toast.LENGTH_SHORT).show();
															}
														}

														@Override
														public void permissionRationale(int requestCode) {
															if (requestCode == WRITE_EXTERNAL_STORAGE_CODE) {
																Toast.makeText(mContext, "请开启读取存储权限", Toast.LENGTH_SHORT).show();
															}
														}
													})
													.requestCustomRationaleListener(new ListenerWrapper.PermissionCustomRationaleListener() {
														// When the system asks for a custom rationale, a
														// dialog explains why storage is needed. "授权"
														// requests the write permission again in rationale
														// mode, and "取消" just closes the dialog.
														@Override
														public void permissionCustomRationale(int requestCode) {
															if (requestCode == WRITE_EXTERNAL_STORAGE_CODE) {

																final Dialog dialogWrite=new Dialog(mContext, R.style.custom_dialog);
																View mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_source_ys, null);
																TextView mTitle =   mView.findViewById(R.id.mTitle);
																TextView content =   mView.findViewById(R.id.content);
																TextView btn_cancle =   mView.findViewById(R.id.btn_cancle);
																TextView btn_sure =   mView.findViewById(R.id.btn_sure);
																mTitle.setText("示例应用权限申请");
																content.setText("我们需要您开启存储权限，否则相册图片可能无法显示");
																btn_cancle.setText("取消");
																btn_cancle.setOnClickListener(new View.OnClickListener() {
																	@Override
																	public void onClick(View v) {
																		dialogWrite.dismiss();
																	}
																});
																btn_sure.setText("授权");
																btn_sure.setOnClickListener(new View.OnClickListener() {
																	@Override
																	public void onClick(View v) {
																		Permissions4M.get(Personal_Info_Activity.this)
																				.requestOnRationale()
																				.requestPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
																				.requestCodes(WRITE_EXTERNAL_STORAGE_CODE)
																				.request();
																		dialogWrite.dismiss();
																	}
																});
																dialogWrite.setContentView(mView);
																dialogWrite.show();
															}
														}
													})
													.request();
									}
								}
							},names);
						}
					}

					// A denial only shows a toast, and the photo flow ends there.
					@Override
					public void permissionDenied(int requestCode) {
						if (requestCode == CAMERA_CODE) {
							LogUtils.d("测试22222222222222222222");
							Toast.makeText(Personal_Info_Activity.this, "允许调用相机权限授权失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void permissionRationale(int requestCode) {
						if (requestCode == CAMERA_CODE) {
							LogUtils.d("测试333333333333333333333");
							Toast.makeText(Personal_Info_Activity.this, "请开启调用相机权限", Toast.LENGTH_SHORT).show();
						}
					}
				})
				.requestCustomRationaleListener(new ListenerWrapper.PermissionCustomRationaleListener() {
					// A rationale dialog for the camera that re-requests the permission in
					// rationale mode when "授权" is tapped.
					@Override
					public void permissionCustomRationale(int requestCode) {
						if (requestCode == CAMERA_CODE) {
							LogUtils.d("测试444444444444444444444443");
							final Dialog dialogWrite = new Dialog(mContext, R.style.custom_dialog_auth);
							View mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_source_ys, null);
							TextView mTitle = mView.findViewById(R.id.mTitle);
							TextView content = mView.findViewById(R.id.content);
							TextView btn_cancle = mView.findViewById(R.id.btn_cancle);
							TextView btn_sure = mView.findViewById(R.id.btn_sure);
							mTitle.setText("示例应用权限申请");
							content.setText("我们需要您开启系统相机权限，将用于拍摄头像使用");
							btn_cancle.setText("取消");
							btn_cancle.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialogWrite.dismiss();
								}
							});
							btn_sure.setText("授权");
							btn_sure.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Permissions4M.get(Personal_Info_Activity.this)
											.requestOnRationale()
											.requestPermissions(Manifest.permission.CAMERA)
											.requestCodes(CAMERA_CODE)
											.request();
									dialogWrite.dismiss();
								}
							});
							// Widens the dialog window to full width with 58 pixels of padding on
							// each side, and lets its height follow the content.
							Window dialogWindow = dialogWrite.getWindow();
							dialogWindow.getDecorView().setPadding(58, 0, 58, 0);
							WindowManager.LayoutParams lp = dialogWindow.getAttributes();
							lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
							lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度

							dialogWindow.setAttributes(lp);
							dialogWrite.setContentView(mView);
							dialogWrite.show();
						}
					}
				})
				.request();
	}
	
	/**
	 * Created empty in onCreate.
	 */
	private ArrayList<ImageItem> selImageList; //当前选择的所有图片
	private int maxImgCount = 8; //允许选择图片最大数
	/**
	 * Configures the shared ImagePicker instance returned by getInstance. It uses single
	 * selection, a circular 800 by 800 pixel crop frame and 1000 by 1000 pixel saved output. This
	 * is the picker whose results onActivityResult receives.
	 */
	private void initImagePicker() {
		ImagePicker imagePicker = ImagePicker.getInstance();
		imagePicker.setImageLoader(new GlideImageLoader()); //设置图片加载器
		imagePicker.setShowCamera(true);                      //显示拍照按钮
		imagePicker.setMultiMode(false);
		imagePicker.setCrop(true);        //允许裁剪
		imagePicker.setSaveRectangle(true); //是否按矩形区域保存
		imagePicker.setSelectLimit(maxImgCount);    //选中数量限制
		imagePicker.setStyle(CropImageView.Style.CIRCLE);//裁剪框的形状
		imagePicker.setFocusWidth(800);                   //裁剪框的宽度。单位像素
		imagePicker.setFocusHeight(800);                  //裁剪框的高度。单位像素
		imagePicker.setOutPutX(1000);                     //保存文件的宽度。单位像素
		imagePicker.setOutPutY(1000);                     //保存文件的高度。单位像素
	}
}
