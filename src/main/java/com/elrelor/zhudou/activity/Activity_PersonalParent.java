/*
 * Shows and edits the parent's own profile (nickname, gender, birthday and city) from the
 * UserInfoStruct in the "userbean" extra. Changes go through RequestService.updateUserinfo under
 * the keys "userNick", "role", "userBirthday" and "city". The province and city list lives in
 * pare: checkaddress builds it from an "address" string in SharedPreferences or, when that string
 * is empty, requests it. The handler stores a requested list on code 1000 and fills the area label
 * through putaddress. Tapping the area row opens the two-wheel picker in showpop once pare exists,
 * and the nickname is sent from back(), which runs on onDestroy and on large drops of the root
 * view's bottom.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.data.ParsePersonAddress;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.utils.Utils;
import com.elrelor.zhudou.widget.OnWheelChangedListener;
import com.elrelor.zhudou.widget.WheelView;
import com.elrelor.zhudou.widget.adapters.ArrayWheelAdapter;

/**
 * 我的资料
 *
 * @描述 person information
 */
public class Activity_PersonalParent extends Activity implements View.OnClickListener, View.OnLayoutChangeListener {
    private TextView tv_sex, tv_birthday, tv_area;
    private EditText edt_name;
    private Context mContext;
    private DatePicker PersonalAge;
    /**
     * Passed in as the "userbean" extra and edited in place, so city, parentbirthday and the other
     * fields hold the latest choice when they are sent.
     */
    public ZDStruct.UserInfoStruct struct;
    private ProgressDialog progressDialog;
    private View activityRootView;
    String pername;
    /**
     * Province list in which each entry holds a list of cities with an id and a name; it stays
     * null until it is parsed from preferences or received through the handler.
     */
    ParsePersonAddress pare;

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 200:
                    Utils.ShowToast(mContext, "修改失败，请重试");
                    break;
                // Address data arrived: the loading dialog is closed if the area row opened one,
                // the list is stored, and the saved city's name is shown. The picker itself is not
                // opened here.
                case 1000:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    pare = (ParsePersonAddress) msg.obj;
                    putaddress();
                    break;
                case 300:
                    Utils.ShowToast(mContext, "修改成功，账户信息已更新");
                    break;
                default:
                    break;
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.settitle_normal(this);
        mContext = this;
        setContentView(R.layout.activity_personalparent);
        initUi();
        activityRootView = findViewById(R.id.ll_container);

        screenHeight = getWindowManager().getDefaultDisplay()
                .getHeight(); // 手机屏幕的高度
        keyHeight = screenHeight / 3;
        // Runs after initUi so that tv_area and struct are set when putaddress fills the label.
        checkaddress();
    }

    /**
     * 初始化控件
     */
    private void initUi() {
        ((TextView) findViewById(R.id.center_title_text)).setText("我的资料");
        ImageView back = (ImageView) findViewById(R.id.left_back_btn);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_area = (TextView) findViewById(R.id.tv_area);
        edt_name = (EditText) findViewById(R.id.edt_name);
        findViewById(R.id.rl_birthday).setOnClickListener(this);
        findViewById(R.id.rl_sex).setOnClickListener(this);
        findViewById(R.id.rl_area).setOnClickListener(this);
        struct = (ZDStruct.UserInfoStruct) getIntent().getExtras().get("userbean");
        // A nickname equal to the account is treated as unset and left blank; back() never sends
        // an empty name.
        if (!Utils.isempty(struct.parentnickname) && !struct.parentnickname.equals(struct.account)) {
            edt_name.setText(struct.parentnickname);
            edt_name.setSelection(struct.parentnickname.length());
        }
        if (!Utils.isempty(struct.parentbirthday)) {
            tv_birthday.setText(struct.parentbirthday);
        }
        // Codes 1 and 2 map to female and male, as in ShowGender; other values leave the label
        // untouched.
        if (struct.parentkidGender == 1) {
            tv_sex.setText("女");
        } else if (struct.parentkidGender == 2) {
            tv_sex.setText("男");
        }
        checkfeedlenght(edt_name);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_back_btn:
                finish();
                break;
            case R.id.rl_area:
                // A tap with no data shows a cancellable progress dialog and requests the list.
                // Because the handler only fills the label, the picker opens on a later tap.
                if (pare == null) {
                    progressDialog = ProgressDialog.show(mContext, "", "正在获取地址...",
                            true, true);
                    RequestService.getAddress(mContext, handler);
                } else {
                    showpop();
                }
                // The nickname field's soft keyboard is hidden in both branches.
                InputMethodManager inm = (InputMethodManager) getSystemService(Activity_PersonalParent.INPUT_METHOD_SERVICE);
                inm.hideSoftInputFromWindow(edt_name.getWindowToken(), 0);
                break;
            case R.id.rl_birthday:
                showDatePIckerDialog();
                break;
            case R.id.rl_sex:
                // Converts the stored code to a dialog row: 2 (male) is row 0 and 1 (female) is
                // row 1, and an unset code preselects row 1.
                int selectedIndex1 = 1;
                if (struct.parentkidGender == 1) {
                    selectedIndex1 = 1;
                } else if (struct.parentkidGender == 2) {
                    selectedIndex1 = 0;
                }
                SelectionGender1(selectedIndex1);
                break;
            default:
                break;
        }
    }

    /**
     * 选择性别一
     */
    private void SelectionGender1(int selectedIndex) {
        new AlertDialog.Builder(mContext).setTitle("性别选择")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setSingleChoiceItems(R.array.gender_selection, selectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ShowGender(which);
                    }
                }).setNegativeButton("取消", null).show();
    }

    /**
     * Row 1 is stored as 1 and row 0 as 2; for example, choosing row 0 while the label reads "女"
     * stores 2 and sends "2" under "role".
     */
    private void ShowGender(int selectedIndex) {
        String sex = "";
        if (selectedIndex == 1) {
            sex = "女";
        } else if (selectedIndex == 0) {
            sex = "男";
            selectedIndex = 2;
        }
        // Reselecting the gender already shown sends nothing.
        if (!sex.equals(tv_sex.getText().toString())) {
            struct.parentkidGender = selectedIndex;
            RequestService.updateUserinfo(mContext, struct, "role", struct.parentkidGender + "", handler);
        }
        tv_sex.setText(sex);
    }

    /**
     * 选择日期dialog
     */
    private void showDatePIckerDialog() {
        final Dialog dg = new Dialog(mContext);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.person_datepicker, null);
        Button button = (Button) view.findViewById(R.id.btnQD);
        button.setText("确定");
        Button button1 = (Button) view.findViewById(R.id.btnQX);
        button1.setText("取消");
        PersonalAge = (DatePicker) view.findViewById(R.id.datepicker1);
        // No future birthday can be chosen.
        PersonalAge.setMaxDate(System.currentTimeMillis());
        PersonalAge.setCalendarViewShown(false);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // DatePicker months start at 0; the result is not zero-padded, so month index 2
                // and day 7 give "<year>-3-7".
                int month = PersonalAge.getMonth() + 1;
                String time = PersonalAge.getYear() + "-"
                        + month + "-" + PersonalAge.getDayOfMonth();
                // The struct takes the value even when it matches the label, but the request goes
                // out only when the label text differs.
                struct.parentbirthday = time;
                if (!tv_birthday.getText().toString().equals(time)) {
                    RequestService.updateUserinfo(mContext, struct, "userBirthday", struct.parentbirthday, handler);
                }
                tv_birthday.setText(time);
                dg.dismiss();
            }
        });
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dg.dismiss();
            }
        });
        dg.setContentView(view);
        dg.show();

    }

    /**
     * Uses the same filter as the child screen: newly inserted emoji text is removed, and input
     * beyond 11 characters loses the character before the cursor.
     */
    private void checkfeedlenght(final EditText content) {
        content.addTextChangedListener(new TextWatcher() {

            private int editStart;
            private int editEnd;
            private boolean hasEmoji;
            private int emojiStart, emojiEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks only the inserted range start..start+count and remembers it, so that
                // afterTextChanged deletes exactly that span.
                if (Utils.containsEmoji(s.subSequence(start, start + count).toString())) {
                    hasEmoji = true;
                    emojiStart = start;
                    emojiEnd = start + count;
                } else {
                    hasEmoji = false;
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                pername = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = content.getSelectionStart();
                editEnd = content.getSelectionEnd();
                if (hasEmoji) {
                    Utils.ShowToast(mContext, "不支持输入Emoji表情符号");
                    s.delete(emojiStart, emojiEnd);
                    hasEmoji = false;
                } else if (s.toString().length() > 11) {
                    // Example: with 11 characters and the cursor at 11, typing one more gives
                    // length 12 and cursor 12, so [11, 12) is removed and the cursor returns to
                    // 11. setText then re-enters this watcher with 11 characters, which passes the
                    // length check.
                    Utils.ShowToast(mContext, "您输入的昵称已经超过了限制！");
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart - 1;
                    content.setText(s);
                    content.setSelection(tempSelection);
                }
            }
        });
    }

    private void putaddress() {
        // There is nothing to match until the address list has loaded.
        if (pare == null) {
            return;
        }
        // When no city id matches struct.city, the label keeps its layout text.
        for (int i = 0; i < pare.list.size(); i++) {
            for (int j = 0; j < pare.list.get(i).list.size(); j++) {
                // Walks every province's cities and stops at the first id whose decimal text
                // equals struct.city.
                if (("" + pare.list.get(i).list.get(j).id).equals(struct.city)) {
                    tv_area.setText(pare.list.get(i).list.get(j).name);
                    return;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        back();
        super.onDestroy();
    }

    private void back() {
        // Sends only a non-empty name that differs from parentnickname, and stores it first so
        // that repeated calls from onLayoutChange do not send it again.
        if (!edt_name.getEditableText().toString().equals(struct.parentnickname) && !Utils.isempty(edt_name.getEditableText().toString())) {
            struct.parentnickname = edt_name.getEditableText().toString();
            RequestService.updateUserinfo(mContext, struct, "userNick", struct.parentnickname, handler);
        }

    }

    // 输入法弹出事件

    private int screenHeight = 0;//屏幕高度
    private int keyHeight = 0; //软件盘弹出的高度

    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight,
                               int oldBottom) {
        // Zero bottoms mark the first layout and are skipped. A rise of the bottom edge by more
        // than keyHeight (640 on a 1920-pixel screen) triggers a nickname save.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
            back();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityRootView.addOnLayoutChangeListener(this);
    }

    /**
     * Selected province and city positions in pare, written by the wheel listeners and read by the
     * confirm button.
     */
    int index1 = 0, index2 = 0;

    private void showpop() {
        // Reset so that confirming without scrolling picks the first city of the first province.
        index1 = 0;
        index2 = 0;
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.layout_addresschoose, null, true);
        final WheelView id_province = (WheelView) view
                .findViewById(R.id.id_province);
        final WheelView id_city = (WheelView) view.findViewById(R.id.id_city);
        Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
        Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
        final PopupWindow pw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Requires pare to hold at least one province, since the city wheel starts with the first
        // province's cities.
        id_province.setViewAdapter(new ArrayWheelAdapter<>(mContext, pare.list));
        id_city.setViewAdapter(new ArrayWheelAdapter<>(mContext, pare.list.get(0).list));
        id_province.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                index1 = newValue;
                // Swaps in the new province's cities and moves the city wheel back to its first
                // row.
                id_city.setViewAdapter(new ArrayWheelAdapter<>(mContext, pare.list.get(newValue).list));
                id_city.setCurrentItem(0);

            }
        });
        id_city.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                index2 = newValue;
            }
        });
        pw.setContentView(view);
        pw.setOutsideTouchable(false);
        pw.setBackgroundDrawable(new ColorDrawable());
        View rootview = LayoutInflater.from(mContext).inflate(
                R.layout.layout_addresschoose, null);
        pw.showAtLocation(rootview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        pw.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pw.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        pw.setFocusable(true);
        pw.showAsDropDown(view);
        pw.setAnimationStyle(R.style.PopupAnimation);
        pw.update();
        // Tapping the popup's root view dismisses it without saving.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                pw.dismiss();
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pw.dismiss();
                // Shows the chosen city's name and stores its numeric id as a decimal string in
                // struct.city, the same form putaddress matches against, then sends it under
                // "city".
                tv_area.setText(pare.list.get(index1).list.get(index2).name);
                struct.city = pare.list.get(index1).list.get(index2).id + "";
                RequestService.updateUserinfo(mContext, struct, "city", struct.city, handler);

            }
        });
        btn_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pw.dismiss();
            }
        });

    }

    /**
     * 检查是否需要重新查询地址
     */
    private void checkaddress() {
        // An empty "address" entry triggers a network request whose result arrives as code 1000;
        // otherwise the stored text is parsed at once and the label is filled right away.
        SharedPreferences sPreferences = mContext.getSharedPreferences("pref_key_first_run_flag", Context.MODE_PRIVATE);
        String adserss = sPreferences.getString("address", "");
        if (Utils.isempty(adserss)) {
            RequestService.getAddress(mContext, handler);
        } else {
            pare = new ParsePersonAddress();
            pare.parseActivitylist(mContext, adserss);
            putaddress();
        }
    }

}
