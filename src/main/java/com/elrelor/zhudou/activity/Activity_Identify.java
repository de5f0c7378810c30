/*
 * Collects a user's verification details and a photo, and submits them in two chained POST
 * requests. On submit, the nickname, real name, gender, kindergarten and contact fields are
 * validated in order. The photo is chosen through the ImagePicker screen, shown in the round image
 * view and uploaded at once by RequestService.upload; the handler stores the reply in identifyimg.
 * Submission first sends the nickname check (nickidentify) and sends the full profile (identify)
 * only when that returns code 1. A progress dialog opened before the first request stays up across
 * both steps and is closed by whichever step ends the chain.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.service.LoginStatus;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.svr.ProcessHttpPostParams;
import com.elrelor.zhudou.svr.SvrInfo;
import com.elrelor.zhudou.utils.Utils;
import com.elrelor.zhudou.views.CircleImageView;
import com.elrelor.zhudou.widget.GlideImageLoader;
import com.elrelor.zhudou.widget.SelectDialog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 认证资料提交页面
 */
public class Activity_Identify extends Activity implements View.OnClickListener{
    private Context mContext;
    private LinearLayout iv_identify;
    private EditText personal_info_name,personalreal_info_name,school_info_name;
    private EditText phone_info_name;
    private TextView personal_info_gender;
    private ProgressDialog progressDialog;
    /**
     * Index of the chosen gender item: 0 shows "男", 1 shows "女". It starts at 0, so the dialog
     * opens with the first item preselected even though the label is still empty.
     */
    private int sex = 0;
    /**
     * Server reply for the uploaded photo, set only by the handler. Submit is refused while it is
     * empty, so a photo that is picked but not yet answered cannot be sent.
     */
    String identifyimg;
    private CircleImageView iv_head;
    /**
     * One client shared by the nickname check and the profile post.
     */
    private AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
    /**
     * Message 100 carries the upload result as a String; other message codes are ignored.
     */
    Handler handler = new Handler(){
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            switch (msg.what){
                case 100:
                    identifyimg = (String)msg.obj;
                    break;
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mContext is set before super.onCreate because initUi and the callbacks use it.
        mContext = this;
        super.onCreate(savedInstanceState);
        Utils.settitle_normal(this);
        setContentView(R.layout.activity_idenntify);
        initUi();
        selImageList = new ArrayList<>();
        initImagePicker();
    }
    private void initUi(){
        TextView center_title_text = (TextView)findViewById(R.id.center_title_text);
        center_title_text.setText("提交认证资料");
        ImageView left_back_btn = (ImageView)findViewById(R.id.left_back_btn);
        left_back_btn.setVisibility(View.VISIBLE);
        left_back_btn.setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        findViewById(R.id.rl_personal_gender_block).setOnClickListener(this);

        personal_info_name = (EditText)findViewById(R.id.personal_info_name);
        personalreal_info_name = (EditText)findViewById(R.id.personalreal_info_name);
        school_info_name = (EditText)findViewById(R.id.school_info_name);
        phone_info_name = (EditText)findViewById(R.id.phone_info_name);
        personal_info_gender = (TextView)findViewById(R.id.personal_info_gender);
        iv_identify = (LinearLayout)findViewById(R.id.iv_identify);
        iv_head = (CircleImageView)findViewById(R.id.iv_head);
        iv_head.setOnClickListener(this);
        iv_identify.setOnClickListener(this);
        findViewById(R.id.tv_show).setOnClickListener(this);
        // The contact field is prefilled with the locally stored account, so it passes the empty
        // check unless the user clears it.
        ZhuDouDB zhudou = new ZhuDouDB(mContext);
        ZDStruct.UserInfoStruct userinfo = zhudou.GetPersonalInfo(mContext);
        phone_info_name.setText(userinfo.account);
        selImageList = new ArrayList<>();
        initImagePicker();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_back_btn://返回键
			finish();
			break;
		case R.id.tv_show:
			codeDialog();
			break;
		case R.id.tv_submit:
			// Checks stop at the first empty field and show only that field's message; the photo
			// check comes last.
			if(Utils.isempty(personal_info_name.getEditableText().toString())){
				Utils.ShowToast(mContext, "昵称不能为空");
			}else if(Utils.isempty(personalreal_info_name.getEditableText().toString())){
				Utils.ShowToast(mContext, "真实姓名不能为空");
			}else if(Utils.isempty(personal_info_gender.getText().toString())){
				Utils.ShowToast(mContext, "请选择性别");
			}else if(Utils.isempty(school_info_name.getEditableText().toString())){
				Utils.ShowToast(mContext, "园所不能为空");
			}else if(Utils.isempty(phone_info_name.getEditableText().toString())){
				Utils.ShowToast(mContext, "联系方式不能为空");
			}else if(Utils.isempty(identifyimg)){
				Utils.ShowToast(mContext, "请上传认证照片");
			}else {
                // The dialog is not cancelable, so the user waits until a request callback
                // dismisses it.
                progressDialog=  ProgressDialog.show(mContext, "",   "正在上传...", true, false);
                nickidentify();
			}
			break;
		// The placeholder and the shown photo open the same chooser, so picking again replaces the
		// photo and starts a new upload.
		case R.id.iv_identify://认证照片
  		case R.id.iv_head:
			//照片上传
	        showcheckphoto();
	        break;
		case R.id.rl_personal_gender_block: // 选择性别

			SelectionGender1(sex);
			break;
		default:
			break;
		}
	}
    /**
     * Shows the identify_show layout in a custom-styled dialog whose confirm button dismisses it.
     */
    private void codeDialog(){
        final Dialog Code_dialog = new Dialog(mContext, R.style.custom_dialog);
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        View view = mInflater.inflate(R.layout.identify_show, null);
        Button btn_sure = (Button)view.findViewById(R.id.btn_sure);
        Code_dialog.setContentView(view);
        Code_dialog.show();
        btn_sure.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Code_dialog.dismiss();
            }

        });

    }
//  性别选择
    private void SelectionGender1(int current_select) {
		// 弹出性别选择
    	Dialog alertDialog = new AlertDialog.Builder(mContext)
		.setTitle("性别选择")
		.setIcon(android.R.drawable.ic_dialog_info)
		.setSingleChoiceItems(R.array.gender_selection, current_select,
				new DialogInterface.OnClickListener() {
					// Picking an item closes the dialog and passes its index to ShowGender; Cancel
					// leaves sex and the label unchanged.
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						ShowGender(which);
					}
				}).setNegativeButton("取消", null).create();
		alertDialog.show();
    }
    private void ShowGender(int which){
		// Any index other than 1 is shown as "男".
		String strGender = (which == 1? "女" : "男");
		sex = which;
		personal_info_gender.setText(strGender);
    }


    /**
     * Second step of submission, reached only after the nickname check returns code 1. It closes
     * the progress dialog on failure and on a 200 reply.
     */
    private void identify(){
        RequestParams params = ProcessHttpPostParams.ProcessParams(mContext);
        params.put("token", LoginStatus.getLoginStatus(mContext).getToken());
        params.put("name", personalreal_info_name.getEditableText().toString());
        params.put("nick_name", personal_info_name.getEditableText().toString());
        // The sent value is the inverse of the dialog index: choosing "男" (sex 0) sends "1", and
        // choosing "女" (sex 1) sends "0".
        params.put("gender", sex==0 ? "1" : "0");
        params.put("contact", phone_info_name.getEditableText().toString());
        params.put("address", school_info_name.getEditableText().toString());
        params.put("photo", identifyimg);
        asyncHttpClient.post(null, SvrInfo.IDENTIFYSTATE_DATA, params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("test", String.valueOf(responseString));
                progressDialog.dismiss();
                Utils.ShowToast(mContext, "提交失败，请重试");
            }

            @Override
            public void onStart() {
                // called before request is started
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                // The body is parsed by SvrInfo.ProcessResultJsons; a body that is not JSON leaves
                // struct null and is treated as a failure.
                if(statusCode==200){
                    progressDialog.dismiss();
                    SvrInfo.SvrResultStruct struct = null;
                    try {
                        struct = SvrInfo.ProcessResultJsons(new JSONObject(response));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //获取成功
                    if(struct!=null&&struct.code==1){
                        Utils.ShowToast(mContext, "提交成功，请耐心等待官方认证");
                        finish();
                    } else {
                        Utils.ShowToast(mContext, "提交失败，请重试");
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                asyncHttpClient.cancelRequests(mContext, true);
            }
        });
    }

    /**
     * First step of submission: posts only the token and the nickname. The progress dialog stays
     * open when the check passes, so identify continues under it.
     */
    private void nickidentify(){
        RequestParams params = ProcessHttpPostParams.ProcessParams(mContext);
        params.put("token", LoginStatus.getLoginStatus(mContext).getToken());
        params.put("nick_name", personal_info_name.getEditableText().toString());
        asyncHttpClient.post(null,SvrInfo.NICKIDENTIFY, params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Utils.LogLock(responseString);
                progressDialog.dismiss();
                Utils.ShowToast(mContext, "提交失败，请重试");
            }

            @Override
            public void onStart() {
                // called before request is started
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                if(statusCode==200){
                    SvrInfo.SvrResultStruct struct = null;
                    try {
                        struct = SvrInfo.ProcessResultJsons(new JSONObject(response));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //获取成功
                    if(struct!=null&&struct.code==1){
                        identify();
                    } else {
                        progressDialog.dismiss();
                        Utils.ShowToast(mContext, "此昵称已被使用，请重新输入");
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                asyncHttpClient.cancelRequests(mContext, true);
            }
        });
    }


	/**
	 * Request code matched in onActivityResult to recognize the picker's result.
	 */
	public static final int REQUEST_CODE_SELECT = 100;
    private ArrayList<ImageItem> selImageList;       //当前选择的所有图片

//图片上传
	ArrayList<ImageItem> images = null;
	/**
	 * Limit given to ImagePicker. selImageList stays empty in this class, so each chooser path
	 * sets a limit of 8 - 0 = 8, while single mode returns one image.
	 */
	private int maxImgCount = 8;
	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//添加图片返回
		if (resultCode == 1004 && data != null && requestCode == REQUEST_CODE_SELECT) {
			images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
			if (images != null){
				// Only the first item is used, consistent with single-select mode.
				ImageItem item = images.get(0);
				Utils.LogLock(item.path);
				// The bitmap is requested with bounds of 1000 by 1000, the same as the crop output
				// size. A null bitmap leaves the placeholder and any earlier photo unchanged and
				// sends nothing.
				Bitmap bmp = Utils.getBitmap(item.path, 1000, 1000);
				if(bmp!=null){
					iv_identify.setVisibility(View.GONE);
					iv_head.setVisibility(View.VISIBLE);
					iv_head.setImageBitmap(bmp);
					// The upload starts right away; its reply reaches the handler and sets
					// identifyimg, which submit requires.
					RequestService.upload(mContext, bmp, handler);
				}
			}
		}
	}
	/**
	 * 显示选择对话框
	 */
	private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> names) {
		SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle, listener, names);
		// The dialog is not shown once the activity is finishing, but it is still returned.
		if (!this.isFinishing()) {
			dialog.show();
		}
		return dialog;
	}

	private void showcheckphoto(){

		List<String> names = new ArrayList<String>();
		names.add("拍照");
		names.add("相册");
		// Position 0 opens the picker straight into the camera through the "TAKE" extra, and
		// position 1 opens the gallery grid; both use REQUEST_CODE_SELECT.
		showDialog(new SelectDialog.SelectDialogListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				switch (position) {
					case 0://拍照
						ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
						Intent intent = new Intent(mContext, ImageGridActivity.class);
						intent.putExtra("TAKE", true); // 是否是直接打开相机
						startActivityForResult(intent, REQUEST_CODE_SELECT);
						break;
					case 1://本地相册
						ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
						Intent intent1 = new Intent(mContext, ImageGridActivity.class);
						startActivityForResult(intent1, REQUEST_CODE_SELECT);
						break;
					default:
						break;
				}
			}
		}, names);

	}




	/** 初始化 */
	private void initImagePicker() {
		// Sets up the ImagePicker singleton for single selection with a circular 800-pixel crop
		// frame and a 1000 by 1000 output. The settings live on the singleton, so they apply to
		// the picker screens launched later.
		ImagePicker imagePicker = ImagePicker.getInstance();
		imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
		imagePicker.setShowCamera(true);                      //显示拍照按钮
		imagePicker.setMultiMode(false);
		imagePicker.setCrop(true);                            //允许裁剪（单选才有效）
		imagePicker.setSaveRectangle(true);                   //是否按矩形区域保存
		imagePicker.setSelectLimit(maxImgCount);              //选中数量限制
		imagePicker.setStyle(CropImageView.Style.CIRCLE);       //裁剪框的形状
		imagePicker.setFocusWidth(800);                       //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
		imagePicker.setFocusHeight(800);                      //裁剪框的高度。单位像素（圆形自动取宽高最小值）
		imagePicker.setOutPutX(1000);                          //保存文件的宽度。单位像素
		imagePicker.setOutPutY(1000);                         //保存文件的高度。单位像素

	}
}
