/*
 * Provides a full-width confirm dialog with a title, message, cancel button and action button;
 * subclasses supply callDo, which runs when the action button is tapped. The views are looked up
 * in onCreate, which the platform runs when the dialog is first shown, so the null-checked text
 * and style setters do nothing if called before that. setShowStyle(true) hides the cancel button
 * and divider for a one-button layout.
 */
package com.valvavan.khaosapp.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.valvavan.khaosapp.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

public abstract class HintWindowDialog extends Dialog implements View.OnClickListener {
    private TextView tv_prompt, tv_promptcontent, tv_cancel;
    private View v_diver;
    private TextView tv_call;
    private boolean isneed;//是否需要，单按钮的  样式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hintwindow);
        initView();
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT; //宽度为屏幕宽度
        window.setAttributes(params);
    }

    private void initView() {
        tv_prompt = findViewById(R.id.tv_prompt);
        tv_promptcontent = findViewById(R.id.tv_promptcontent);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);

        v_diver = findViewById(R.id.v_diver);
        tv_call = findViewById(R.id.tv_call);
        tv_call.setOnClickListener(this);
    }

    public HintWindowDialog(Context context) {
        super(context, R.style.MyDialog);

    }

    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_call:
                // Dismissal is requested before callDo, so the subclass action runs with the
                // dialog already closing.
                dismiss();
                callDo();
                break;
            default:
                break;
        }
    }

    public abstract void callDo();

    //设置dialog标题
    public void setPrompt(String tag) {
        if (tv_prompt == null) {
            return;
        }
        tv_prompt.setText(tag);
    }

    //    设置dialog内容
    public void setPromptContent(String tag) {
        if (tv_promptcontent == null) {
            return;
        }
        tv_promptcontent.setText(tag);
    }

    //设置取消按钮  字符
    public void setCancelStr(String str) {
        if (tv_cancel == null) {
            return;
        }
        tv_cancel.setText(str);
    }

    //  取消按钮   状态
    public void setCancelStyle(int style) {
        if (tv_cancel == null) {
            return;
        }
        // style is a View visibility constant such as View.GONE, passed straight to setVisibility.
        tv_cancel.setVisibility(style);
        VdsAgent.onSetViewVisibility(tv_cancel, style);
    }

    //    横向分割线   状态
    public void setDivierSytle(int style) {
        if (v_diver == null) {
            return;
        }
        v_diver.setVisibility(style);
        VdsAgent.onSetViewVisibility(v_diver, style);
    }

    public void setCallstr(String str) {
        if (tv_call == null) {
            return;
        }
        tv_call.setText(str);

    }

    /**
     * Unlike the other setters it has no null check, so it needs the views found in onCreate;
     * passing false leaves the current visibility unchanged.
     */
    public void setShowStyle(boolean isneed) {
        this.isneed = isneed;
        if (isneed) {
            tv_cancel.setVisibility(View.GONE);//取消按钮
            VdsAgent.onSetViewVisibility(tv_cancel, View.GONE);
            v_diver.setVisibility(View.GONE);//分割线
            VdsAgent.onSetViewVisibility(v_diver, View.GONE);
        }
    }
}
