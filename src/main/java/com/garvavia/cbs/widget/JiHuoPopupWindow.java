/*
 * A focusable popup that reads an activation code and rejects an empty entry with a toast.
 * Otherwise it POSTs the code with xUtils to HttpMethods.JIHUOMA, with the code appended to the
 * URL and the login_user_token from the LOGIN preferences sent as a uid cookie. A response whose
 * statusCode is "1000" shows a success toast and calls success(true, bean). Any other status, or a
 * network failure, shows a toast and calls success(false, null). The close icon is wired to the
 * caller's listener, so dismissing the popup is up to the caller.
 */
package com.garvavia.cbs.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garvavia.cbs.R;
import com.garvavia.cbs.bean.JiHuoBean;
import com.garvavia.cbs.inter.JiHuoInterface;
import com.garvavia.cbs.net.HttpMethods;
import com.garvavia.cbs.utils.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 激活码弹框：输入激活码后提交到服务器激活教材，结果通过JiHuoInterface回调；
 * img_cancel的点击交给调用者处理
 */
public class JiHuoPopupWindow extends PopupWindow {
    private Activity mContext;
    private JiHuoInterface mJiHuoInterface;

    public JiHuoPopupWindow(Activity context, View.OnClickListener itemsOnClick, JiHuoInterface jiHuoInterface) {
        super(context);
        mContext = context;
        mJiHuoInterface = jiHuoInterface;
        View view = LayoutInflater.from(context).inflate(R.layout.popup_jihuo, null);
        view.findViewById(R.id.img_cancel).setOnClickListener(itemsOnClick);
        final EditText et_jihuoma = (EditText) view.findViewById(R.id.et_jihuoma);
        view.findViewById(R.id.tv_jihuo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because of trim(), a code made only of spaces counts as empty.
                String code = et_jihuoma.getText().toString().trim();
                if (code.length() == 0) {
                    ToastUtils.ToastMessage(mContext, "请输入激活码");
                } else {
                    jiHuo(code);
                }
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * 提交激活码，请求头带上登录的uid
     */
    private void jiHuo(String code) {
        String uid = mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE).getString("login_user_token", null);
        RequestParams params = new RequestParams();
        params.addHeader("Cookie", "uid=" + uid);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.configTimeout(20 * 1000);
        httpUtils.send(HttpRequest.HttpMethod.POST, HttpMethods.JIHUOMA + code, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject jsonObject = JSON.parseObject(responseInfo.result);
                // fastjson's getString turns a numeric statusCode into text, so "1000" matches
                // whether the JSON holds it as a number or as a string.
                if ("1000".equals(jsonObject.getString("statusCode"))) {
                    ToastUtils.ToastMessage(mContext, "激活成功！");
                    // The body field is read out as a JSON string and then parsed again into a
                    // JiHuoBean.
                    mJiHuoInterface.success(true, JSON.parseObject(jsonObject.getString("body"), JiHuoBean.class));
                } else {
                    ToastUtils.ToastMessage(mContext, jsonObject.getString("msg"));
                    // On a non-1000 status the toast shows the server's msg field.
                    mJiHuoInterface.success(false, null);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.ToastMessage(mContext, "激活失败，请检查网络！");
                mJiHuoInterface.success(false, null);
            }
        });
    }
}
