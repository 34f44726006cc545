/*
 * Collects birth data for a chart, prefilled from a UserEntity when one is passed, and sends the
 * date and time to URLUtils.getAstrolabe. The date comes from a date dialog as year-month-day. The
 * time comes from a 24-hour time dialog as hour and minute joined by a full-width colon. The area
 * comes from a province/city/county popup built from the local database. A successful reply with a
 * non-null entity starts AstrolabeActivity, and initView must run first because it reads the user
 * extra and binds the views that initData and initListener use.
 */
package com.valranix.master.home;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.donews.agent.DonewsAgent;
import com.valranix.master.R;
import com.valranix.master.database.DBhelper;
import com.valranix.master.entity.Area;
import com.valranix.master.entity.AstrolabeEntity;
import com.valranix.master.entity.UserEntity;
import com.valranix.master.interfaces.CascadingMenuViewOnSelectListener;
import com.valranix.master.interfaces.ResultEntityListener;
import com.valranix.master.main.BaseActivity;
import com.valranix.master.utils.UIUtils;
import com.valranix.master.utils.URLUtils;
import com.valranix.master.view.CascadingMenuPopWindow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 星盘 输入
 */
public class AstrolabeInputActivity extends BaseActivity implements View.OnClickListener {

    private View view_title;
    private TextView tv_title;
    private TextView tv_save;
    private LinearLayout ll_time;
    private EditText et_UserName;
    private RadioButton rb_nan, rb_nv;
    private TextView tv_date,tv_area;
    private EditText et_address;
    private Calendar calendar;
    private TextView et_time;
    private Button btn_submit;
    private DatePickerDialog dataDialog;
    /**
     * Starts as the female value; the submit handler switches it to the male value when the female
     * button is not checked.
     */
    private String sex = "女";
    /**
     * Loaded in initData from DBhelper and handed to the popup when the popup is first built.
     */
    ArrayList<Area> provinceList;//省份信息
    /**
     * Created on the first area tap and reused after that, so later taps only show or hide it.
     */
    private CascadingMenuPopWindow cascadingMenuPopWindow = null;//选择地区
    /**
     * Null when the caller passes no user_entity extra; the form then starts empty with female
     * selected.
     */
    private UserEntity user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_me_word_layout);
        initView();
        initData();
        initListener();
    }

    private void initData() {
        provinceList = new DBhelper(this).getProvince();
        // A field is copied only when the user's value is non-empty, so defaults stay otherwise.
        // The birthday must use the year-month-day form that showDateDialog parses.
        if(user != null){
            et_UserName.setText(user.getUser_name());
            if(TextUtils.isEmpty(user.getSex())){
                rb_nv.setChecked(true);
            }
            if(!TextUtils.isEmpty(user.getBirthday())){
                tv_date.setText(user.getBirthday());
            }
            if(!TextUtils.isEmpty(user.getAddress())){
                tv_area.setText(user.getAddress());
            }
            if(!TextUtils.isEmpty(user.getBirth())){
                et_address.setText(user.getBirth());
            }
            // An empty sex keeps female. The female value selects female, and any other non-empty
            // value selects male.
            if(!TextUtils.isEmpty(user.getSex())){
                if(user.getSex().equals("女")){
                    rb_nv.setChecked(true);
                }else{
                    rb_nan.setChecked(true);
                }
            }
        }
    }

    private void initListener() {
        tv_area.setOnClickListener(this);
        tv_date.setOnClickListener(this);
        et_time.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    /**
     * 选择地区
     */
    private void showPopMenu() {
        // Handles three states: not built yet, so it builds, attaches the listener and shows;
        // showing, so it dismisses; built but hidden, so it shows again. Repeated taps therefore
        // toggle the popup.
        if (cascadingMenuPopWindow == null ) {//第一次调用
            cascadingMenuPopWindow = new CascadingMenuPopWindow(getApplicationContext(), provinceList);
            cascadingMenuPopWindow.setMenuViewOnSelectListener(new NMCascadingMenuViewOnSelectListener());

            //下面的是根据控件来定位popwindow显示的位置
            //第一个参数5，是X坐标的偏移量，第二个参数5，是Y坐标的偏移量
            cascadingMenuPopWindow.showAsDropDown(tv_area, 5, 5);

        } else if (cascadingMenuPopWindow != null && cascadingMenuPopWindow.isShowing()) {
            cascadingMenuPopWindow.dismiss();

        } else {//既不等于空  又处于隐藏状态
            //下面的是根据控件来定位popwindow显示的位置
            //第一个参数5，是X坐标的偏移量，第二个参数5，是Y坐标的偏移量
            cascadingMenuPopWindow.showAsDropDown(tv_area, 5, 5);
        }
    }

    private void initView() {
        user = (UserEntity) getIntent().getSerializableExtra("user_entity");

        view_title = findViewById( R.id.view_title);
        tv_title = (TextView) findViewById( R.id.tv_title);
        tv_title.setText("星盘");
        tv_save = (TextView)findViewById( R.id.tv_update_phoneNum);
        tv_save.setVisibility(View.GONE);

        UIUtils.titleHeight(this, view_title);

        ll_time = (LinearLayout) findViewById( R.id.ll_me_word_time);
        ll_time.setVisibility(View.VISIBLE);
        et_time = (TextView) findViewById( R.id.et_word_time);
        et_UserName = (EditText)findViewById( R.id.et_word_nickName);
        rb_nan = (RadioButton) findViewById( R.id.rb_me_nan);
        rb_nv = (RadioButton) findViewById( R.id.rb_me_nv);
        // Female is the default before initData applies any user value.
        rb_nv.setChecked(true);
        tv_date = (TextView)findViewById( R.id.et_word_date);
        tv_area = (TextView)findViewById( R.id.et_word_area);
        et_address = (EditText) findViewById( R.id.et_word_address);

        // Holds the moment the screen opened; its date and time are the dialogs' starting values.
        calendar = Calendar.getInstance();

        btn_submit = (Button) findViewById( R.id.btn_astrola_submit);
        btn_submit.setVisibility(View.VISIBLE);
        btn_submit.setText("开始计算");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.et_word_area) {//选择地区
            showPopMenu();
        } else if (v.getId() == R.id.et_word_date) {
            showDateDialog();
        } else if (v.getId() == R.id.et_word_time) {
            // The time dialog always opens at the time the screen was created, not at the last
            // chosen value.
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            TimePickerDialog timePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    // No zero padding is added, so 9:05 is stored as 9 and 5 around the full-width
                    // colon. Submit splits on that same character, so the two must match.
                    String time = hourOfDay + "：" + minute;
                    et_time.setText(time);
                }
            }, hour, minute, true);
            timePicker.show();
        } else if (v.getId() == R.id.btn_astrola_submit) {
            // Both fields are required; an empty date or time only shows a prompt and sends
            // nothing.
            String date = tv_date.getText().toString();
            String time = et_time.getText().toString();
            if (!rb_nv.isChecked()) {
                sex = "男";
            }
            Map<String, String> param = new HashMap<>();

            if(TextUtils.isEmpty(date)){
                showToast("请输入出生日期");
            }else if(TextUtils.isEmpty(time)){
                showToast("请输入出生时间");
            }else {
                // For date 1990-3-7 and time 9 and 5, this gives the parts 1990, 3, 7 and 9, 5,
                // the three and two parts that the dialogs produce.
                String[] dateParts = date.split("-");
                String[] times = time.split("：");
                param.put("a","xingpan");
                param.put("year",dateParts[0]);
                param.put("mon",dateParts[1]);
                param.put("d",dateParts[2]);
                param.put("h",times[0]);
                param.put("i",times[1]);

                // Sends the split date and time parts; the listener gets the parsed
                // AstrolabeEntity or a failure flag.
                URLUtils.getAstrolabe(this,dateParts,times,new ResultEntityListener() {
                    @Override
                    public void success(boolean isSuccess, Object obj) {
                        // A failure only shows a toast; a success with a null entity does nothing
                        // visible.
                        if (!isSuccess){
                            showToast("请求错误");
                        }else{
                            AstrolabeEntity entity = (AstrolabeEntity) obj;
                            if(entity != null){
                                Intent intent = new Intent(AstrolabeInputActivity.this, AstrolabeActivity.class);
                                // The whole entity is passed as a Serializable under the Astrolabe
                                // key that AstrolabeActivity reads.
                                intent.putExtra("Astrolabe",entity);
                                startActivity(intent);
                            }
                        }
                    }
                });
            }
        }
    }

    public void showDateDialog(){
        String date = tv_date.getText().toString();
        String[] dateParts = date.split("-");
        int year,monthOfYear,day;
        // A previously chosen date reopens the dialog at that date. The stored month is 1-based
        // and the picker's is 0-based, so 1990-3-7 opens at year 1990, month index 2, day 7. With
        // no date yet, today's date from calendar is used.
        if(!TextUtils.isEmpty(date)) {
             year = Integer.parseInt(dateParts[0]);
             monthOfYear = Integer.parseInt(dateParts[1]) - 1;
             day= Integer.parseInt(dateParts[2]);
        }else{
             year = calendar.get(Calendar.YEAR);
             monthOfYear = calendar.get(Calendar.MONTH);
             day= calendar.get(Calendar.DAY_OF_MONTH);
        }
        // No OnDateSetListener is given; the custom positive button reads the picker instead, so
        // only that button writes tv_date.
        final DatePickerDialog datePickerDialog = new DatePickerDialog(this,null,year,monthOfYear,day);
        datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "完成", new DialogInterface.OnClickListener() {

            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onClick(DialogInterface dialog, int which) {

                DatePicker datePicker = datePickerDialog.getDatePicker();
                int year = datePicker.getYear();
                int month = datePicker.getMonth();
                int day = datePicker.getDayOfMonth();

                // Turns the 0-based month back into a 1-based one without padding: month index 2,
                // day 7 in 1990 gives 1990-3-7, the form that submit and the reopen code split on
                // the dash.
                String str = year + "-" + (month+1) + "-" + day;

                tv_date.setText(str);
            }
        });
        datePickerDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBack(View v){
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isTrue;
        // While the area popup is open, Back only closes it; the superclass handler is skipped, so
        // the activity stays.
        if (keyCode== KeyEvent.KEYCODE_BACK && cascadingMenuPopWindow!=null&&cascadingMenuPopWindow.isShowing()) {
            cascadingMenuPopWindow.dismiss();
            isTrue = false;
        } else {
            isTrue = super.onKeyDown(keyCode, event);
        }
        return isTrue;
    }

    @Override
    protected void onPause() {
        super.onPause();
        DonewsAgent.onAppPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DonewsAgent.onAppResume(this);
    }

//--------------------------------------------------------------------------------------地址选择
    class NMCascadingMenuViewOnSelectListener implements CascadingMenuViewOnSelectListener {
        @Override
        public void getValue(Area province, Area city,
                             Area county) {
            // Each name loses its last character, so a three-character name keeps its first two,
            // before the names are joined with dashes.
            String provinceName = province.getName().substring(0, province.getName().length() - 1);//去除倒数第一个字符
            String countyName = county.getName().substring(0, county.getName().length() - 1);//去除倒数第一个字符
            String area;
            // Province and county are always used, while city is optional. The result is
            // "province-city-county" or "province-county".
            if (city != null) {
                String cityName = city.getName().substring(0, city.getName().length() - 1);//去除倒数第一个字符
                area = provinceName + "-" + cityName + "-" + countyName;
            } else {
                area = provinceName + "-" + countyName;
            }
            tv_area.setText(area);
            Toast.makeText(getApplicationContext(), "" + area, Toast.LENGTH_SHORT).show();
        }
    }
}
