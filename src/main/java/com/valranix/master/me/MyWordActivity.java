/*
 * Edits the user's profile: name, sex, birthday, region and a free-text field, prefilled from a
 * UserEntity passed in the launching Intent. onCreate runs initView, initData and initListener in
 * that order, because initView reads the entity and binds the views that initData then fills. Taps
 * on the region text open a cascading province/city/county popup built from database rows, and
 * taps on the date text open a date picker. The save tap gathers the fields into a parameter map
 * for URLUtils.ChangeUserInfo and, on success, returns a result to the caller and closes.
 */
package com.valranix.master.me;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.donews.agent.DonewsAgent;
import com.valranix.master.R;
import com.valranix.master.database.DBhelper;
import com.valranix.master.entity.Area;
import com.valranix.master.entity.UserEntity;
import com.valranix.master.interfaces.CascadingMenuViewOnSelectListener;
import com.valranix.master.interfaces.ResultEntityListener;
import com.valranix.master.main.BaseActivity;
import com.valranix.master.utils.Constants;
import com.valranix.master.utils.SPUtils;
import com.valranix.master.utils.UIUtils;
import com.valranix.master.utils.URLUtils;
import com.valranix.master.view.CascadingMenuPopWindow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class MyWordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created lazily on the first region tap and then reused, so later taps only show or hide the
     * same popup.
     */
    private CascadingMenuPopWindow cascadingMenuPopWindow = null;
    /**
     * Province rows read from DBhelper in initData; they must be loaded before showPopMenu first
     * builds the popup.
     */
    ArrayList<Area> provinceList;
    private DatePickerDialog dataDialog;
    /**
     * Captured once in initView, so the default picker date is the moment the screen was built,
     * not the moment of the tap.
     */
    private Calendar calendar;
    private EditText et_UserName,et_address;
    private RadioButton rb_nan,rb_nv;
    private TextView tv_date,tv_area;
    private TextView tv_title,tv_save;
    private View view_title;
    /**
     * Null when the Intent carries no "user_entity" extra; initData then leaves every field at its
     * layout default.
     */
    private UserEntity user;
    /**
     * Sent as "sex". It defaults to the female option, which matches the button checked in
     * initView, and is set at save time from that button: "女" when checked, else "男".
     */
    private String sex = "女";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_me_word_layout);
        DonewsAgent.onPageAccess(this, "打开档案页", null, Constants.STATISTICS_OPEN_REORD_PAGE_CODE);
        initView();
        initData();
        initListener();
    }

    /**
     * Copies stored profile values into the views, skipping empty ones so the layout text stays in
     * place.
     */
    private void initData() {
        provinceList = new DBhelper(this).getProvince();

        if(user != null){
            et_UserName.setText(user.getUser_name());

            // An empty sex keeps the female button checked, as initView already does.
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
            // Any stored value other than "女" checks the male button.
            if(!TextUtils.isEmpty(user.getSex())){
                if(user.getSex().equals("女")){
                    rb_nv.setChecked(true);
                }else {
                    rb_nan.setChecked(true);
                }
            }
        }
    }

    private void initListener() {
        tv_save.setOnClickListener(this);
        tv_area.setOnClickListener(this);
        tv_date.setOnClickListener(this);
    }

    /**
     * Toggles the region popup: the first call builds and shows it, later calls hide it if it is
     * showing and show it again otherwise.
     */
    private void showPopMenu() {
        if (cascadingMenuPopWindow == null) {
            cascadingMenuPopWindow = new CascadingMenuPopWindow(
                    getApplicationContext(), provinceList);
            // 添加联动菜单选择接口对象
            cascadingMenuPopWindow
                    .setMenuViewOnSelectListener(new NMCascadingMenuViewOnSelectListener());
            // Drops the popup below tv_area, offset 5 pixels right and 5 down.
            cascadingMenuPopWindow.showAsDropDown(tv_area, 5, 5);
        } else if (cascadingMenuPopWindow != null
                && cascadingMenuPopWindow.isShowing()) {
            cascadingMenuPopWindow.dismiss();
        } else {
            cascadingMenuPopWindow.showAsDropDown(tv_area, 5, 5);
        }
    }

    private void initView() {
        // Read here rather than in initData because initData runs after this method and needs the
        // entity already set.
        user = (UserEntity) getIntent().getSerializableExtra("user_entity");

        view_title = findViewById(R.id.view_title);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("我的档案");
        tv_save = (TextView) findViewById(R.id.tv_update_phoneNum);
        tv_save.setVisibility(View.VISIBLE);
        tv_save.setText("保存");

        UIUtils.titleHeight(this,view_title);

        et_UserName = (EditText) findViewById(R.id.et_word_nickName);
        rb_nan = (RadioButton) findViewById(R.id.rb_me_nan);
        rb_nv = (RadioButton) findViewById(R.id.rb_me_nv);
        rb_nv.setChecked(true);

        tv_date = (TextView) findViewById(R.id.et_word_date);
        tv_area = (TextView) findViewById(R.id.et_word_area);
        et_address = (EditText) findViewById(R.id.et_word_address);

        // Must run before any date tap, since onClick falls back to this calendar when the date
        // text is incomplete.
        calendar = Calendar.getInstance();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.et_word_area){
            showPopMenu();
        }else if(v.getId() == R.id.et_word_date){

            // Expects the "year-month-day" text the picker writes, such as "2000-3-5"; an empty or
            // partial value gives fewer than three parts.
            String[] dateParts = tv_date.getText().toString().split("-");
            int year;
            int monthOfYear;
            int day;
            // 没有完整日期时使用当前日期
            if(dateParts.length < 3){
                year = calendar.get(Calendar.YEAR);
                monthOfYear = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
            }else{
                year = Integer.parseInt(dateParts[0]);
                // The text holds a 1-based month but DatePickerDialog wants 0-based, so "2000-3-5"
                // opens at year 2000, month 2, day 5.
                monthOfYear = Integer.parseInt(dateParts[1]) - 1;
                day = Integer.parseInt(dateParts[2]);
            }
            // No date-set callback is given; the positive button below reads the picker itself.
            final DatePickerDialog datePickerDialog = new DatePickerDialog(this,null, year, monthOfYear, day);
            datePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE,"完成",new DialogInterface.OnClickListener() {
                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DatePicker datePicker = datePickerDialog.getDatePicker();
                    int year = datePicker.getYear();
                    int month = datePicker.getMonth();
                    int day = datePicker.getDayOfMonth();
                    // Adds 1 back to the 0-based month with no zero padding, so March 5, 2000
                    // becomes "2000-3-5".
                    String str = year + "-" + (month + 1) + "-" + day;
                    tv_date.setText(str);
                }
            });

            datePickerDialog.show();
        }else{
            String userName = et_UserName.getText().toString();
            final String date = tv_date.getText().toString();
            String area = tv_area.getText().toString();
            String address = et_address.getText().toString();
            // Sex is recomputed from the buttons at save time, so the field's previous value does
            // not matter.
            if(!rb_nv.isChecked()){
                sex = "男";
            }else{
                sex = "女";
            }
            Map<String,String> param = new HashMap<String,String>();

            param.put("a","updateuser");
            param.put("uid",getUid());
            param.put("sign",getSign());
            // Empty optional fields are left out of the map rather than sent as empty strings; sex
            // is always sent.
            if(!TextUtils.isEmpty(userName)){
                param.put("user_name",userName);
            }
            param.put("sex",sex);
            if(!TextUtils.isEmpty(date)){
                param.put("birthday",date);
            }
            if(!TextUtils.isEmpty(area)){
                param.put("address",area);
            }
            if(!TextUtils.isEmpty(address)){
                param.put("birth",address);
            }

            // The callback runs on success or failure; only success sets a result, so on failure
            // the screen stays open for another try.
            URLUtils.ChangeUserInfo(MyWordActivity.this, param,new ResultEntityListener() {

                @Override
                public void success(boolean isSuccess, Object obj) {

                    if (isSuccess) {
                        Intent intent = new Intent();
                        // Set before finish so the caller's onActivityResult receives
                        // CHANGE_USER_INFO.
                        MyWordActivity.this.setResult(MeFragment.CHANGE_USER_INFO, intent);
                        if (!TextUtils.isEmpty(date)) {
                            // Only a non-empty birthday is cached locally; an empty one leaves the
                            // old stored value untouched.
                            SPUtils.put(MyWordActivity.this,"birthday",date);
                        }

                        MyWordActivity.this.finish();
                        showToast("修改成功");
                        DonewsAgent.onEvents(MyWordActivity.this,"完善我的档案");
                    } else {
                        showToast("保存失败");
                    }
                }
            });

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBack(View v) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open region popup without calling super, so the activity stays
        // open; any other key or state goes to the base handling.
        boolean flag = true;
        // 判断地址三级联动是否显示，如果显示则影藏
        if (keyCode == KeyEvent.KEYCODE_BACK && cascadingMenuPopWindow != null
                && cascadingMenuPopWindow.isShowing()) {
            cascadingMenuPopWindow.dismiss();
            flag = false;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
    /**
     * Turns the popup's selection into display text and writes it to tv_area, which the save tap
     * later sends as "address".
     */
    class NMCascadingMenuViewOnSelectListener implements
            CascadingMenuViewOnSelectListener {

        @Override
        public void getValue(Area province, Area city, Area county) {
            String mArea = "";
            // Drops the final character of each name, so a three-character name keeps its first
            // two. Province and county are used without a null check; only city may be null.
            String provinceName = province.getName().substring(0, province.getName().length() - 1);
            String countyName = county.getName().substring(0, county.getName().length() - 1);

            // With no city the text is "province-county"; otherwise it is "province-city-county".
            if(city != null){
                String cityName = city.getName().substring(0, city.getName().length() - 1);
                mArea = provinceName + "-" + cityName + "-" + countyName;
            }else{
                mArea = provinceName + "-" + countyName;
            }

            tv_area.setText(mArea);
            // Shows the same text as a short toast after writing it to tv_area.
            Toast.makeText(getApplicationContext(), "" + mArea, Toast.LENGTH_SHORT).show();
        }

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
}
