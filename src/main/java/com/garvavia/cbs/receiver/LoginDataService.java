/*
 * On each start this service checks whether the stored login is still valid on the server and, if
 * the session has expired, logs the user out and offers a way back to the login screen. onStart
 * records the screen width from the application's stored context, then calls initData only while
 * IxvoNiaApplication's login flag is "1". initData sends an asynchronous GET to
 * HttpMethods.USERINFOURL, and its success callback reacts only to statusCode "1000" with a body
 * whose success is "2". That path wipes both preference files except the user name, sets the flag
 * to "2", and calls showAlert, which wipes them again, sets the flag to "0" and shows a dialog
 * sized from the recorded width.
 */
package com.garvavia.cbs.receiver;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garvavia.cbs.CBSApplication;
import com.garvavia.cbs.R;
import com.garvavia.cbs.activity.LoginActivity;
import com.garvavia.cbs.bean.UserInfoBean;
import com.garvavia.cbs.net.HttpMethods;
import com.garvavia.cbs.utils.IsNonEmptyUtils;
import com.ixleria.android.ixvonia.IxvoNiaApplication;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 设置定时更新数据
 */
public class LoginDataService extends Service {
    /**
     * Screen width in pixels, set in onStart only when CBSApplication.getmContext() is non-null;
     * until then it keeps its default of 0.
     */
    private int width;
    private boolean isFirst;
    /**
     * The alert currently shown, kept so dismissAlert can close it; null when no alert is open.
     */
    private AlertDialog dialog;

    @Deprecated
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        System.out.println(">>>>>>>>>>>>>>>>>>>" + System.currentTimeMillis() + "dfasd");
        // 窗口管理器
        DisplayMetrics dm = new DisplayMetrics();
        // The stored context is cast to Activity, so when it is non-null it must be an Activity,
        // or the cast throws a ClassCastException and ends this start.
        if (CBSApplication.getmContext() != null) {
            // 获取得到窗口代表的方法
            ((Activity) CBSApplication.getmContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
            /**设备的宽度*/
            width = dm.widthPixels;
        }
        String login = IxvoNiaApplication.getIsLogin();
        if (IsNonEmptyUtils.isString(login)){
            System.out.print("=============================>>"+login);
            // A server check is made only when the flag is "1". An expired session sets the flag
            // to "2" and then "0", so later starts skip the request until the user logs in again;
            // then this login's expiry may show the alert again.
            if (login.equals("1")){
                isFirst = false;
                initData();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    private void initData() {
        //-------------------------------添加用户登录信息
        SharedPreferences mySharePreferences = getSharedPreferences("LOGIN", Activity.MODE_PRIVATE);
        String user_token = mySharePreferences.getString("login_user_token", null);
        // The token comes from the LOGIN preferences and may be absent; string concatenation then
        // gives the cookie "uid=null".
        String cookie = "uid=" + user_token;

        RequestParams params = new RequestParams();
        params.addHeader("Cookie", cookie);
        HttpUtils httpUtils = new HttpUtils();
        // 设置当前请求的缓存时间
        httpUtils.configCurrentHttpCacheExpiry(0);
        // 设置请求的超时时间
        httpUtils.configTimeout(20000);

        // send returns at once and the callbacks below run later, so onStart has already finished
        // before any reply is handled.
        httpUtils.send(HttpRequest.HttpMethod.GET, HttpMethods.USERINFOURL, params, new RequestCallBack<String>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                System.out.print("==========================onLoading=======>>"+total+"=="+current+"=="+isUploading);
            }

            @Override
            public void onSuccess(final ResponseInfo<String> info) {
                String username;
                String result = info.result.toString();
                System.out.print("==========================onSuccess=======>>"+result);
                JSONObject jsonObject = JSON.parseObject(result);
                String statusCode = jsonObject.getString("statusCode");
                // Only statusCode "1000" is acted on; any other code, like the onFailure path,
                // leaves the preferences and the login flag unchanged.
                if (statusCode.equals("1000")) {
                    UserInfoBean userInfoBean = JSON.parseObject(jsonObject.getString("body"), UserInfoBean.class);
                    // Success "1" keeps everything as it is; only "2" starts the logout path, and
                    // any other value does nothing.
                    if (userInfoBean.getSuccess().equals("1")) {

                    } else if (userInfoBean.getSuccess().equals("2")) {
                        /**清除SP中的用户信息---保存用户名*/
                        //从SP中取出用户名
                        SharedPreferences mySharedPreferences = getSharedPreferences("LOGIN", Activity.MODE_PRIVATE);
                        // The user name is read before the clear so it can be written back.
                        // Afterwards LOGIN holds only login_username and user_infor_sp is empty.
                        username = mySharedPreferences.getString("login_username", null);
                        getSharedPreferences("LOGIN", Activity.MODE_PRIVATE).edit().clear().commit();
                        getSharedPreferences("user_infor_sp", Activity.MODE_PRIVATE).edit().clear().commit();
                        SharedPreferences.Editor editor = getSharedPreferences("LOGIN",
                                Activity.MODE_PRIVATE).edit();
                        editor.putString("login_username", username);
                        editor.commit();
                        IxvoNiaApplication.setIsLogin("2");
                        // isFirst belongs to this service instance, so the alert is shown at most
                        // once per login (onStart clears it while the flag is "1").
                        if (!isFirst) {
                            isFirst = true;
                            showAlert();
                        }
                    }
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                System.out.print("==========================onFailure=======>>"+error+"=="+msg);
            }

            @Override
            public void onStart() {
                System.out.print("==========================onStart");
            }
        });
    }

    /**
     * Repeats the clearing done in onSuccess, so the stored data is wiped whenever this runs. It
     * then drops the flag to "0", which stops onStart from polling again.
     */
    private void showAlert() {

        /***********清空用户数据************************/
        //用户名
        SharedPreferences mySharedPreferences = getSharedPreferences("LOGIN", Activity.MODE_PRIVATE);
        String username = mySharedPreferences.getString("login_username", null);
        getSharedPreferences("LOGIN", Activity.MODE_PRIVATE).edit().clear().commit();
        getSharedPreferences("user_infor_sp", Activity.MODE_PRIVATE).edit().clear().commit();
        SharedPreferences.Editor editor = getSharedPreferences("LOGIN",
                Activity.MODE_PRIVATE).edit();
        editor.putString("login_username", username);
        editor.commit();
        /***********END************************/
        IxvoNiaApplication.setIsLogin("0");
        // The layout and the builder both use the application's stored context rather than this
        // service, so the dialog depends on that context being available.
        final View v = View.inflate(CBSApplication.getmContext(),
                R.layout.alert_dialog_jiting, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(CBSApplication.getmContext(), R.style.AlertDialog);
        View confirm = v.findViewById(R.id.tv_confirms);
        View cancel = v.findViewById(R.id.tv_cancel);

        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // 跳转登录页
                Intent intent = new Intent(CBSApplication.getmContext(), LoginActivity.class);
                CBSApplication.getmContext().startActivity(intent);
                dismissAlert();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 关闭
                dismissAlert();
            }
        });
        builder.setView(v);
        dialog = builder.create();
        dialog.show();
        // The layout is set after show(). It uses 65% of the recorded width, e.g. 1080 px gives
        // (int)(702.0) = 702 px.
        dialog.getWindow().setLayout((int)(width*0.65), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private void dismissAlert() {
        // Clearing the field makes a second call, such as confirm after cancel, do nothing.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

}
