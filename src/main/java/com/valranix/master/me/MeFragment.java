/*
 * Shows the "me" tab: the user's avatar, nickname and a constellation badge, plus entries that
 * lead to other screens. When logged in, initData asks URLUtils.getUserInformation for the profile
 * and falls back to the JSON cached under "user_info"; either path stores the result in user and
 * calls setUserInfo. Entries that need an account open LoginActivity for a result instead.
 * Changing the avatar is a chain of results: camera (request 1) or gallery (request 2) leads to a
 * square crop (request 3), whose bitmap is saved, uploaded with UpLoadImageTask and followed by a
 * reload of the profile.
 */
package com.valranix.master.me;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valranix.master.R;
import com.valranix.master.entity.UserEntity;
import com.valranix.master.home.LuckActivity;
import com.valranix.master.interfaces.ResultEntityListener;
import com.valranix.master.main.BaseFragment;
import com.valranix.master.main.LoginActivity;
import com.valranix.master.utils.PhotoUtils;
import com.valranix.master.utils.SPUtils;
import com.valranix.master.utils.UIUtils;
import com.valranix.master.utils.URLUtils;
import com.valranix.master.utils.UpLoadImageTask;
import com.valranix.master.utils.VolleyTool;
import com.valranix.master.view.CircleImageView;
import com.valranix.master.view.PhotoPopuwindow;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MeFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private CircleImageView head_img;
    private PhotoPopuwindow myPopuwindow;
    private UserEntity user;
    /**
     * Twelve badge images; setUserInfo picks one by the index of the matching name in
     * LuckActivity.contellationArr, so both arrays must list the signs in the same order.
     */
    private int[] constellations = new int[]{R.mipmap.img_baiyang, R.mipmap.img_jinniu, R.mipmap.img_shuangzi, R.mipmap.img_juxie, R.mipmap.img_shizi, R.mipmap.img_chunv, R.mipmap.img_tianping, R.mipmap.img_tianxie, R.mipmap.img_sheshou, R.mipmap.img_mojie, R.mipmap.img_shuiping, R.mipmap.img_shuangyu};
    private TextView tv_friend_num;
    private TextView tv_fans_num;
    private TextView tv_attention_num;
    private TextView tv_nickName;
    private LinearLayout ll_friend;
    private LinearLayout ll_fans;
    private LinearLayout ll_attention;
    private LinearLayout ll_me_word;
    private LinearLayout ll_me_integral;
    private LinearLayout ll_me_phone;
    private LinearLayout ll_me_joinVip;
    private LinearLayout ll_me_opinion;
    private LinearLayout ll_me_setting;
    public static final String INTENT_USER_TAG = "user_entity";
    /**
     * Serves as the request code for MyWordActivity; onActivityResult reloads the profile when a
     * finished screen returns this value as its result code.
     */
    public static final int CHANGE_USER_INFO = 1001;
    private ImageView iv_constellation;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The three init steps run in this order because initData and initListener use the views
        // that initView finds.
        rootView = inflater.inflate(R.layout.fram_me_layout, null);
        initView();
        initData();
        initListener();
        return rootView;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // When logged out nothing is loaded, so user stays null and the views keep their layout
        // defaults.
        if (isLogin()) {
            URLUtils.getUserInformation(getContext(), new ResultEntityListener() {
                @Override
                public void success(boolean isSuccess, Object obj) {
                    if (isSuccess) {
                        user = (UserEntity) obj;
                        setUserInfo();
                    } else {
                        // A failed fetch falls back to the cached profile; if that cache is empty
                        // too, user is left unchanged and nothing is redrawn.
                        String user_json = (String) SPUtils.get(getContext(), "user_info", "");
                        if (!TextUtils.isEmpty(user_json)) {
                            user = new Gson().fromJson(user_json, UserEntity.class);
                            setUserInfo();
                        }
                    }
                }
            });
        }
    }

    private void initListener() {
        head_img.setOnClickListener(this);
        ll_friend.setOnClickListener(this);
        ll_fans.setOnClickListener(this);
        ll_attention.setOnClickListener(this);
        ll_me_word.setOnClickListener(this);
        ll_me_integral.setOnClickListener(this);
        ll_me_phone.setOnClickListener(this);
        ll_me_joinVip.setOnClickListener(this);
        ll_me_opinion.setOnClickListener(this);
        ll_me_setting.setOnClickListener(this);
    }

    private void initView() {
        head_img = (CircleImageView) rootView.findViewById(R.id.iv_me_head);
        iv_constellation = (ImageView) rootView.findViewById(R.id.iv_me_constellation);
        ll_friend = (LinearLayout) rootView.findViewById(R.id.ll_me_friend);
        ll_fans = (LinearLayout) rootView.findViewById(R.id.ll_me_fans);
        ll_attention = (LinearLayout) rootView.findViewById(R.id.ll_me_attention);
        tv_friend_num = (TextView) rootView.findViewById(R.id.tv_friend_num);
        tv_fans_num = (TextView) rootView.findViewById(R.id.tv_fans_num);
        tv_attention_num = (TextView) rootView.findViewById(R.id.tv_attention_num);
        tv_nickName = (TextView) rootView.findViewById(R.id.tv_me_nickName);
        ll_me_word = (LinearLayout) rootView.findViewById(R.id.ll_me_word);
        ll_me_integral = (LinearLayout) rootView.findViewById(R.id.ll_me_integral);
        ll_me_phone = (LinearLayout) rootView.findViewById(R.id.ll_me_phone);
        ll_me_joinVip = (LinearLayout) rootView.findViewById(R.id.ll_me_joinVip);
        ll_me_opinion = (LinearLayout) rootView.findViewById(R.id.ll_me_opinion);
        ll_me_setting = (LinearLayout) rootView.findViewById(R.id.ll_me_setting);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_me_head:
                if (!isLogin()) {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivityForResult(intent, LOGIN_RESULT_CODE);
                } else {
                    // The popup is built on the first avatar click and reused afterwards, so its
                    // PopMenuClick listener is created only once.
                    if (myPopuwindow == null) {
                        myPopuwindow = new PhotoPopuwindow(getActivity(), new PopMenuClick());
                    }
                    myPopuwindow.showAtLocation(head_img, Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.ll_me_attention:
                UIUtils.showHintToast(getContext());
                break;
            case R.id.ll_me_word:
                if (isLogin()) {
                    Intent intent = new Intent(getContext(), MyWordActivity.class);
                    // Passes whatever profile was last loaded; it is null if neither the server
                    // nor the cache supplied one.
                    intent.putExtra(INTENT_USER_TAG, user);
                    startActivityForResult(intent, CHANGE_USER_INFO);
                } else {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivityForResult(intent, LOGIN_RESULT_CODE);
                }
                break;
            case R.id.ll_me_integral:
                UIUtils.showHintToast(getContext());
                break;
            case R.id.ll_me_phone:
                if (!isLogin()) {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivityForResult(intent, LOGIN_RESULT_CODE);
                } else {
                    Intent bindPhoneIntent = new Intent(getContext(), BindPhoneActivity.class);
                    startActivity(bindPhoneIntent);
                }

                break;
            case R.id.ll_me_joinVip:
                // Unlike the other entries, this one opens its screen with no login check.
                startActivity(new Intent(getContext(), PushApp.class));
                break;
            case R.id.ll_me_opinion:
                if (isLogin()) {
                    Intent opinionIntent = new Intent(getContext(), OpinionAcitivity.class);
                    startActivity(opinionIntent);
                } else {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivityForResult(intent, LOGIN_RESULT_CODE);
                }
                break;
            case R.id.ll_me_setting:
                Intent settingIntent = new Intent(getContext(), SettingActivity.class);
                // Started for a result so a logout in settings can reset the header in
                // onActivityResult.
                startActivityForResult(settingIntent, SettingActivity.UN_LOGIN_REQUST);
                break;
        }
    }

    public void setUserInfo() {
        // Reads user directly, so it may only be called after user has been assigned, as both
        // paths in initData do.
        VolleyTool.loadNetImage(getContext(), head_img, user.getPic());
        tv_nickName.setText(user.getUser_name());
        String date = (String) SPUtils.get(getContext(), "birthday", "");
        // The birthday is expected as year-month-day, e.g. "1990-04-15" yields 4 and 15 for
        // getConstellation; an empty value splits into one part and hides the badge, and a
        // non-numeric month or day makes parseInt throw NumberFormatException.
        String[] birthdayParts = date.split("-");
        if (birthdayParts.length > 2) {
            String constellation = LuckActivity.getConstellation(LuckActivity.contellationArr, Integer.parseInt(birthdayParts[1]), Integer.parseInt(birthdayParts[2]));
            iv_constellation.setVisibility(View.VISIBLE);
            // No break follows a match, so the last matching index wins; if no name matches, the
            // badge is shown with its previous image.
            for (int i = 0; i < LuckActivity.contellationArr.length; i++) {
                if (constellation.equals(LuckActivity.contellationArr[i])) {
                    iv_constellation.setImageResource(constellations[i]);
                }
            }
        } else {
            iv_constellation.setVisibility(View.GONE);
        }
    }


    //popuwindow监听
    class PopMenuClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_pop_cancle:
                    myPopuwindow.dismiss();
                    break;
                case R.id.rl_popLift:
                    // The camera writes into this file rather than returning data, so the request
                    // 1 result reads the photo back through this same field.
                    picture = new File(URLUtils.IMAGE_CACHE + "/user_headIMG.png");
                    Intent cameraintent = new Intent("android.media.action.IMAGE_CAPTURE");
                    cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picture));
                    // Request codes 1, 2 and 3 are matched by the second switch in
                    // onActivityResult.
                    startActivityForResult(cameraintent, 1);
                    myPopuwindow.dismiss();
                    break;
                case R.id.rl_popRight:
                    Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
                    getAlbum.setType("image/*");
                    // The picked image comes back as the result intent's data URI, handled as
                    // request 2.
                    startActivityForResult(getAlbum, 2);
                    myPopuwindow.dismiss();
                    break;
            }
        }
    }

    /**
     * Shared by the camera step, the crop result and the upload, so it always refers to the most
     * recently written avatar file.
     */
    private File picture;

    /**
     * 裁剪
     *
     * @param uri
     */
    public void photoZoom(Uri uri, int size) {
        // Asks a crop activity for a square image of size × size pixels and returns through
        // request code 3.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX,aspectY 是宽高的比例，这里设置正方形
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX outputY 是剪裁图片的宽高
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);

        // With return-data set, the cropped bitmap comes back in the result extras under "data",
        // which the request 3 branch reads.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    /**
     * Used both as the request code when opening LoginActivity and as a result code that triggers
     * a profile reload.
     */
    public static final int LOGIN_RESULT_CODE = 1002;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This first switch looks at the result code the finished screen set, independently of
        // which request it answers; the second switch below then handles the photo requests.
        switch (resultCode) {
            case CHANGE_USER_INFO:
                initData();
                break;
            case LOGIN_RESULT_CODE:
                initData();
                break;
            case SettingActivity.UN_LOGIN_REQUST:
                // Puts the header back to the logged-out look with the default avatar and the
                // "未登录" label.
                head_img.setImageResource(R.mipmap.touxiang);
                tv_nickName.setText("未登录");
                break;
        }
        switch (requestCode) {
            case 1:
                // 300 gives a 300 × 300 pixel crop. A cancelled camera took no photo to crop.
                if (resultCode == Activity.RESULT_OK) {
                    photoZoom(Uri.fromFile(picture), 300);
                }
                break;
            case 2:
                // A cancelled gallery pick returns no intent, so no crop is started.
                if (data != null) {
                    photoZoom(data.getData(), 300);
                }
                break;
            case 3:
                if (data != null) {
                    Bundle extras = data.getExtras();
                    // The crop may return no extras or no bitmap; then nothing is saved or
                    // uploaded.
                    if (extras != null && extras.getParcelable("data") != null) {
                        Bitmap photo = extras.getParcelable("data");
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        // picture now points at the saved cropped bitmap, which is the file handed
                        // to the upload below.
                        picture = PhotoUtils.saveBitmap(photo, "user_headIMG.png");
                        Map<String, String> param = new HashMap<>();
                        param.put("a", "updateuserpic");
                        param.put("uid", getUid());
                        param.put("sign", getSign());
                        // The upload carries the action updateuserpic with uid and sign; the file
                        // goes in as the task's argument through execute.
                        new UpLoadImageTask("https://www.app-backend.example/api?", param, new ResultEntityListener() {
                            @Override
                            public void success(boolean isSuccess, Object obj) {
                                if (isSuccess) {
                                    // Reloads the profile after a successful upload so setUserInfo
                                    // loads the server's new avatar URL.
                                    initData();
                                }
                            }
                        }).execute(picture);
                    }
                }
                break;
            default:
                break;
        }
        // Called after both switches so the fragment's own handling runs first on every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
