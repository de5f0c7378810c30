/*
 * Shows and edits the child's profile (nickname, gender and birthday) from the UserInfoStruct
 * passed in the "userbean" extra. Each change goes to the server through
 * RequestService.updateUserinfo with a field key and the new value. Gender and birthday are sent
 * as soon as a dialog choice differs from the label on screen. The nickname is sent from back(),
 * which runs in onDestroy and whenever the root view's bottom rises by more than a third of the
 * screen height. Every request gets the shared handler, and the nickname field is filtered live to
 * block emoji and to cap the length at 11 characters.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.utils.Utils;

/**
 * 宝宝资料
 *
 * @描述 person information
 */
public class Activity_PersonalBao extends Activity implements View.OnClickListener, View.OnLayoutChangeListener {
    private TextView tv_sex, tv_birthday, tv_area;
    private EditText edt_name;
    private Context mContext;
    private DatePicker PersonalAge;
    private View activityRootView;
    /**
     * Profile read from the intent in initUi; edits are written straight into it, so later
     * comparisons and requests see the newest values.
     */
    private ZDStruct.UserInfoStruct struct;
    String pername;

    /**
     * Created as a field, so it is bound to the thread that builds the activity; code 200 becomes
     * a failure toast, 300 a success toast, and any other code is ignored.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 200:
                    Utils.ShowToast(mContext, "修改失败，请重试");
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
        setContentView(R.layout.activity_personalbao);
        initUi();
        activityRootView = findViewById(R.id.ll_container);
        // Read here so keyHeight is set before onResume registers the layout listener; for example
        // a 1920-pixel screen gives keyHeight 640.
        screenHeight = getWindowManager().getDefaultDisplay()
                .getHeight(); // 手机屏幕的高度
        keyHeight = screenHeight / 3;
    }

    /**
     * 初始化控件
     */
    private void initUi() {
        ((TextView) findViewById(R.id.center_title_text)).setText("宝宝资料");
        ImageView back = (ImageView) findViewById(R.id.left_back_btn);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        edt_name = (EditText) findViewById(R.id.edt_name);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        findViewById(R.id.rl_sex).setOnClickListener(this);
        findViewById(R.id.rl_birthday).setOnClickListener(this);
        // Precondition: the launching intent must carry a UserInfoStruct under the "userbean" key.
        struct = (ZDStruct.UserInfoStruct) getIntent().getExtras().get("userbean");
        if (!Utils.isempty(struct.niceName)) {
            edt_name.setText(struct.niceName);
            // Puts the cursor after the last character so typing continues at the end of the name.
            edt_name.setSelection(struct.niceName.length());
        }
        if (!Utils.isempty(struct.kidAge)) {
            tv_birthday.setText(struct.kidAge);
        }
        // Stored gender code 1 is female and 2 is male; any other value leaves the label as the
        // layout set it.
        if (struct.kidGender == 1) {
            tv_sex.setText("女");
        } else if (struct.kidGender == 2) {
            tv_sex.setText("男");
        }
        checkfeedlenght(edt_name);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_sex:
                // Dialog rows follow the order ShowGender uses (row 0 male, row 1 female), so the
                // stored code is converted; an unset gender preselects row 1.
                int selectedIndex1 = 1;
                if (struct.kidGender == 1) {
                    selectedIndex1 = 1;
                } else if (struct.kidGender == 2) {
                    selectedIndex1 = 0;
                }
                SelectionGender1(selectedIndex1);
                break;
            case R.id.rl_birthday:
                showDatePIckerDialog();
                break;
            case R.id.left_back_btn:
                this.finish();
                break;
        }
    }

    /**
     * 选择性别一
     */
    private void SelectionGender1(int selectedIndex) {
        // Choosing a row closes the dialog at once and hands the row index to ShowGender; the
        // cancel button only closes it.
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
     * Converts the dialog row back to the stored code: row 1 stays 1 (female) and row 0 becomes 2
     * (male). For example, picking row 0 while the label reads "女" sets kidGender to 2 and sends
     * "2" under "gender".
     */
    private void ShowGender(int selectedIndex) {
        String sex = "";
        if (selectedIndex == 1) {
            sex = "女";
        } else if (selectedIndex == 0) {
            sex = "男";
            selectedIndex = 2;
        }
        // Reselecting the gender already shown sends no request.
        if (!sex.equals(tv_sex.getText().toString())) {
            struct.kidGender = selectedIndex;
            RequestService.updateUserinfo(mContext, struct, "gender", struct.kidGender + "", handler);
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
        // Future dates cannot be picked as a birthday.
        PersonalAge.setMaxDate(System.currentTimeMillis());
        PersonalAge.setCalendarViewShown(false);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // DatePicker months start at 0, so one is added; nothing is zero-padded, so month
                // index 2 and day 7 give "<year>-3-7".
                int month = PersonalAge.getMonth() + 1;
                String time = PersonalAge.getYear() + "-"
                        + month + "-" + PersonalAge.getDayOfMonth();
                // The request goes out only when the new text differs from the label, which was
                // filled from struct.kidAge.
                if (!tv_birthday.getText().toString().equals(time)) {
                    struct.kidAge = time;
                    RequestService.updateUserinfo(mContext, struct, "birthday", struct.kidAge, handler);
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
     * Attaches a watcher that strips newly typed emoji and trims the name back to 11 characters;
     * pername keeps the text as it was before each change.
     */
    private void checkfeedlenght(final EditText content) {
        content.addTextChangedListener(new TextWatcher() {

            private int editStart;
            private int editEnd;
            private boolean hasEmoji;
            private int emojiStart, emojiEnd;

            // Scans only the inserted part, so only a newly typed emoji raises the flag.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count > 0 && Utils.containsEmoji(s.subSequence(start, start + count).toString())) {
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
                // Cursor position after the edit, used to drop the character just before it when
                // the limit is passed.
                editStart = content.getSelectionStart();
                editEnd = content.getSelectionEnd();
                if (hasEmoji) {
                    Utils.ShowToast(mContext, "不支持输入Emoji表情符号");
                    // Removes the inserted text that held the emoji.
                    s.delete(emojiStart, emojiEnd);
                    hasEmoji = false;
                } else if (s.toString().length() > 11) {
                    Utils.ShowToast(mContext, "您输入的昵称已经超过了限制！");
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart - 1;
                    content.setText(s);
                    content.setSelection(tempSelection);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Sends any pending nickname change before the activity is torn down.
        back();
        super.onDestroy();
    }

    private void back() {
        // Sends only when the text differs from struct.niceName, and stores it first, so a second
        // call with the same text sends nothing.
        if (!edt_name.getEditableText().toString().equals(struct.niceName)) {
            struct.niceName = edt_name.getEditableText().toString();
            RequestService.updateUserinfo(mContext, struct, "nickname", struct.niceName, handler);
        }
    }

    // 输入法弹出事件

    private int screenHeight = 0;//屏幕高度
    private int keyHeight = 0; //软件盘弹出的高度

    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight,
                               int oldBottom) {
        // Zero bottoms are skipped, which leaves out the first layout pass; a drop larger than
        // keyHeight counts as the soft keyboard opening, and the nickname is saved then.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
            back();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on each resume; onLayoutChange reacts only to large drops of the root view's
        // bottom edge.
        activityRootView.addOnLayoutChangeListener(this);
    }

}
