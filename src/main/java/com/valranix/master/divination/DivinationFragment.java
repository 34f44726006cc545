/*
 * Takes a question typed into a text field and, on submit, fetches a reading from a remote
 * endpoint to show in a full-screen popup. An empty field only shows a toast. Otherwise the
 * request goes out and the popup is shown at once, before any answer arrives, so it may still show
 * earlier text until the reply lands. Closing the popup clears the field. The popup and its views
 * are built once in initView.
 */
package com.valranix.master.divination;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.valranix.master.R;
import com.valranix.master.utils.VolleyTool;

import org.json.JSONException;
import org.json.JSONObject;

public class DivinationFragment extends Fragment {

    private View rootView;
    private EditText et_input;
    private TextView tv_submit;
    private PopupWindow pop;
    private TextView tv_divination_msg;
    private LinearLayout ll_colse;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fram_divination_layout, null);
        // Pan mode moves the window so the focused field stays visible when the keyboard opens,
        // instead of resizing the layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // initView must run first, because the focus listener uses et_input, which is assigned
        // there.
        initView();
        initListener();
        return rootView;
    }

    private void initListener() {
        et_input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus){
                    // The text is black while the field has focus and switches to
                    // divination_text_color when focus leaves.
                    et_input.setTextColor(getResources().getColor(R.color.black));
                }else{
                    et_input.setTextColor(getResources().getColor(R.color.divination_text_color));
                }
            }
        });
    }

    private void initView() {
        et_input = (EditText) rootView.findViewById(R.id.et_divination_issue);
        tv_submit = (TextView) rootView.findViewById(R.id.tv_divination_submit);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness is checked. The typed text is not sent with the request below,
                // which carries no parameters.
                if(TextUtils.isEmpty(et_input.getText().toString())){
                    Toast.makeText(getContext(),"请输入问题",Toast.LENGTH_SHORT).show();
                }else{
                    // The request is asynchronous, so the popup opens before its callback sets the
                    // message.
                    getDivination();
                    pop.showAtLocation(et_input, Gravity.CENTER,0,0);
                }


            }
        });

        pop = new PopupWindow();
        View view_pop = LayoutInflater.from(getContext()).inflate(R.layout.pop_divination_result_layout, null);
        tv_divination_msg = (TextView) view_pop.findViewById(R.id.tv_divination_msg);
        ll_colse = (LinearLayout) view_pop.findViewById(R.id.ll_colse_result_pop);
        pop.setContentView(view_pop);
        // The background is a partly transparent white laid over the screen.
        pop.setBackgroundDrawable(new ColorDrawable(0xa0ffffff));

        // Both dimensions match the parent, so the popup covers the whole window.
        pop.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        pop.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        ll_colse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing only when showing avoids a redundant dismiss. Clearing the field
                // readies it for the next question.
                if(pop.isShowing()){
                    pop.dismiss();
                    et_input.setText("");
                }
            }
        });
    }

    public void getDivination(){
        VolleyTool.instances(getContext()).sendGet("http://divination.example/api?a=zhanbu", null, new VolleyTool.RequestListener() {
            @Override
            public void success(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // Only code 0 updates the message. Other codes and parse errors leave the popup
                    // text unchanged; a network failure shows that the request failed.
                    int code = object.getInt("code");
                    if(code == 0){
                        String msg = object.getString("content");
                        tv_divination_msg.setText(msg);
                    }

                } catch (JSONException e) {
                    // A malformed reply is only logged, and the popup keeps its earlier text.
                    e.printStackTrace();
                }

            }

            @Override
            public void fail(VolleyError error) {
                // Any network error replaces the popup text with a fixed failure message.
                tv_divination_msg.setText("请求失败");
            }
        });
    }
}
