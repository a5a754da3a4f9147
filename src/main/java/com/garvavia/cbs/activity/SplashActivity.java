/*
 * Shows the launch screen, fetches the remote configuration and decides where the app goes next.
 * getData stores each configured URL in the "config" preferences and keeps the Android version
 * entry in mApkInfoBean. If the server version code is higher than the installed one, an update
 * dialog appears. Otherwise the screen opens the guide on first install, tries an automatic login
 * with saved credentials, or opens the login screen. Download results come back from a worker
 * thread as messages to mHandler on the UI thread. mPb and apkFile carry the state of the download
 * from the dialog through to installApk.
 */
package com.garvavia.cbs.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garvavia.cbs.CBSApplication;
import com.garvavia.cbs.R;
import com.garvavia.cbs.base.BaseActivity;
import com.garvavia.cbs.bean.CodeConfigBean;
import com.garvavia.cbs.bean.LoginBean;
import com.garvavia.cbs.bean.UserInfoBean;
import com.garvavia.cbs.net.HttpMethods;
import com.garvavia.cbs.subscribers.ProgressSubscriber;
import com.garvavia.cbs.subscribers.SubscriberOnNextListener;
import com.garvavia.cbs.utils.BitmapUtils;
import com.garvavia.cbs.utils.DownloadManager;
import com.garvavia.cbs.utils.IsNonEmptyUtils;
import com.ixleria.android.ixvonia.IxvoNiaApplication;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

public class SplashActivity extends BaseActivity {
    ImageView splashBg;
    /**
     * Read in initView from "install_sp_name"/"is_first_install" with a default of true, so a
     * fresh install with no stored flag counts as the first launch and is sent to GuideActivity.
     */
    private boolean isFirstLogin;
    /**
     * Android version entry from the last successful config response; it stays null until onNext
     * runs, so showUpdateDialog and DownloadApkTask can only run after that.
     */
    private CodeConfigBean.VersionBean.VersionDetialBean mApkInfoBean;
    private CodeConfigBean.ShareBean mShareBean;
    private Dialog dialog;
    /**
     * Stays null until the user confirms an update; onPause keys off this, and the dialog is
     * handed to DownloadManager.downloadApk during the download.
     */
    private ProgressDialog mPb;
    /**
     * Written on the download thread before SUCCESS_DOWNLOAD_APK is sent, so installApk can read
     * it once the handler receives that message.
     */
    private File apkFile;
    public static final int SUCESS_GET_UPDATEINOF = 9;
    /**
     * Values for msg.what; dispatchMessage switches on them, so each handled code must be
     * distinct.
     */
    public static final int SUCCESS_DOWNLOAD_APK = 7;
    private static final int FAIL_DOWNLOAD_APK = 8;
    private static final int POST_JUMP = 0;
    /**
     * Request codes 1 and 2 are told apart in onRequestPermissionsResult, and code 3 in
     * onActivityResult.
     */
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 1;
    private static final int INSTALL_PACKAGES_REQUESTCODE = 2;
    private static final int GET_UNKNOWN_APP_SOURCES = 3;
    /**
     * The "config" preferences; initView opens them before getData so that the network callbacks
     * can write to them.
     */
    private SharedPreferences sp;
    private static final int WRITE_SETTINGS = 4;




    /**
     * Created on the main thread, so messages sent from DownloadApkTask run here on the UI thread;
     * overriding dispatchMessage routes every message through this switch, and codes not listed
     * are ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case POST_JUMP:
                    // Not the first install: a saved username and password, both non-empty by
                    // IsNonEmptyUtils.isString, lead to an automatic login; otherwise the user
                    // goes to the login screen.
                    if (!isFirstLogin) {
                        String username = getSharedPreferences("LOGIN", MODE_PRIVATE).getString("login_username", null);
                        String password = getSharedPreferences("LOGIN", MODE_PRIVATE).getString("login_password", null);
                        if (IsNonEmptyUtils.isString(username) && IsNonEmptyUtils.isString(password)) {

                            loginServer(username,password);
                        } else {
                            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                            finish();
                        }
                    } else {

                        // The flag is cleared with a synchronous commit before leaving, so the
                        // next launch takes the login path instead of the guide.
                        SharedPreferences settings = getSharedPreferences("install_sp_name", MODE_PRIVATE);
                        settings.edit().putBoolean("is_first_install", false).commit();

                        startActivity(new Intent(SplashActivity.this, GuideActivity.class));
                        finish();
                    }
                    break;
                // Runs on the UI thread after the worker stored apkFile, so the installer is
                // started from the main thread.
                case SUCCESS_DOWNLOAD_APK:
                    checkIsAndroidO();
                    break;
                // Closes the progress dialog, reports the failure and shows the update dialog
                // again, so the user can retry or, for an optional update, cancel.
                case FAIL_DOWNLOAD_APK:
                    mPb.dismiss();
                    Toast.makeText(SplashActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                    showUpdateDialog();
                    break;

            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initView() {
        CBSApplication.setmContext(SplashActivity.this);
        splashBg = (ImageView) findViewById(R.id.iv_splash_bg);

        splashBg.setImageBitmap(BitmapUtils.readBitMap(this, R.mipmap.ic_spash_bg));
        isFirstLogin = getSharedPreferences("install_sp_name", MODE_PRIVATE).getBoolean("is_first_install", true);
        sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        getData();

    }

    /**
     * 判断android 版本 Android8.0安装应用适配
     */
    private void checkIsAndroidO() {
        if (Build.VERSION.SDK_INT >= 26) {
            if (getPackageManager().canRequestPackageInstalls()) {
                //安装应用
                installApk();
            } else {
                //请求安装未知应用来源的权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, INSTALL_PACKAGES_REQUESTCODE);
                installApk();
            }
        } else {
            installApk();
        }
    }

    /**
     * Sends a GET through xUtils with a 20 s timeout. It unwraps the "body" field into a
     * CodeConfigBean, writes the same preference keys as getData and makes the same
     * update-or-route decision; tag appears only in the log output.
     */
    private void XutilsPost(String tag, String requestUrl, int requestTag) {

        System.out.print("==========================requestUrl" + tag + "=======>>" + requestUrl);
        final RequestParams params = new RequestParams();
        HttpUtils utils = new HttpUtils();

        utils.configTimeout(20000);
        utils.send(HttpRequest.HttpMethod.GET, requestUrl, params, new RequestCallBack<String>() {


            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                System.out.print("==========================onLoading" + tag + "=======>>" + total + "==" + current + "==" + isUploading);

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result.toString();

                // The response is an envelope: its "body" value is a JSON string that is parsed a
                // second time into the bean.
                String body = JSON.parseObject(result).getString("body");
                CodeConfigBean configBean = JSON.parseObject(body, CodeConfigBean.class);

                SharedPreferences.Editor editor = sp.edit();
                editor.putString("config_index_url", configBean.getINDEX_URL());

                editor.putString("config_course_url", configBean.getCOURSE());
                editor.putString("config_about_us", configBean.getABOUT_URL());
                editor.putString("config_copyright", configBean.getCOPYRIGHT());
                editor.putString("message_url", configBean.getMESSAGE_URL());
                editor.putString("config_account_set", configBean.getSETACCOUNT_URL());
                editor.putString("config_password_set", configBean.getMODIFYPASSWORD());
                editor.putString("config_password_set", configBean.getACCOUNTSECURITY());
                editor.putString("config_my_cert_set", configBean.getMY_CERT());
                editor.putString("config_my_avatar_set", configBean.getAVATAR());
                editor.putString("config_info_url", configBean.getINFORMATION());
                editor.putString("config_e_invoice_set", configBean.getE_INVOICE());
                editor.putString("config_my_faq_set", configBean.getFAQ());
                editor.putString("config_my_collect_set", configBean.getMY_COLLECT());
                editor.putString("config_my_register_set", configBean.getREGISTER());
                editor.putString("config_s_invoice_set", configBean.getS_INVOICE());
                editor.putString("config_register_protocol", configBean.getR_AGR());
                editor.putString("config_register_book_information", configBean.getBOOK_INFORMATION());
                editor.putString("config_register_course_information", configBean.getCOURSE_INFORMATION());
                editor.putString("config_study_recode_url", configBean.getSTUDY_RECORD_URL());
                editor.putString("config_search_url", configBean.getSEARCH_URL());
                editor.putString("config_exercise_url", configBean.getEXERCISE_URL());
                editor.putString("config_course_book_url", configBean.getCOURSE_BOOK_URL());
                editor.putString("config_course_exercise_url", configBean.getCOURSE_EXERCISE_URL());
                mApkInfoBean = configBean.getVERSIONUPDATE().getANDROID();
                mShareBean = configBean.getShare();
                editor.putString("config_share_title", mShareBean.getTitle());
                editor.putString("config_share_introduce", mShareBean.getIntroduce());
                editor.putString("config_share_image", mShareBean.getImage());
                editor.putString("config_share_link", mShareBean.getLink());
                editor.putString("config_version", mApkInfoBean.getVERSION_IN());


                editor.commit();
                //判断是否需要更新APP
                int apkVersionCode = getAPKVersionCode();

                // This is the same version check as getData: a higher server version opens the
                // dialog. If the server version is not higher, first install goes straight to the
                // guide, and any other launch goes to POST_JUMP after 2 s.
                if (apkVersionCode < Integer.valueOf(mApkInfoBean.getVERSION_IN())) {
                    //检测到新版本,点击更办或确定按钮,更新APK
                    showUpdateDialog();
                } else {
                    if (isFirstLogin) {

                        SharedPreferences settings = getSharedPreferences("install_sp_name", MODE_PRIVATE);
                        settings.edit().putBoolean("is_first_install", false).commit();

                        startActivity(new Intent(SplashActivity.this, GuideActivity.class));
                        finish();
                    } else {
                        mHandler.sendEmptyMessageDelayed(POST_JUMP, 2000);
                    }

                }
                // This toast is shown in every success branch, after routing has been started.
                Toast.makeText(SplashActivity.this, "chengong", Toast.LENGTH_SHORT).show();
                System.out.print("==========================onSuccess" + tag + "=======>>" + result);
            }

            @Override
            public void onStart() {
                System.out.print("==========================onStart" + tag);

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                System.out.print("==========================onFailure" + tag + "=======>>" + error + "==" + msg);
                // On failure only a toast is shown; no POST_JUMP is scheduled here, unlike
                // getData's onError.
                Toast.makeText(SplashActivity.this, "修改失败", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * 获取config配置文件内容，并保存本地
     */
    private void getData() {
        HttpMethods.getInstance(null).getConfig(new ProgressSubscriber(new SubscriberOnNextListener<CodeConfigBean>() {
            @Override
            public void onNext(CodeConfigBean configBean) {

                Log.e("configBean========", configBean.toString());

                SharedPreferences.Editor editor = sp.edit();
                editor.putString("config_index_url", configBean.getINDEX_URL());
                // BASE_URL1 takes INDEX_URL when it is non-empty, and a fixed fallback otherwise.
                // It must be set before the course-detail URL below is built, because that key is
                // BASE_URL1 followed by a path ending in "contentId=", to which a content id is
                // appended.
                if (IsNonEmptyUtils.isString(configBean.getINDEX_URL())) {
                    HttpMethods.BASE_URL1 = configBean.getINDEX_URL();

                } else {
                    HttpMethods.BASE_URL1 = "http://backend.example/";
                }
                editor.putString("config_course_url", configBean.getCOURSE());
                editor.putString("config_about_us", configBean.getABOUT_URL());
                editor.putString("config_copyright", configBean.getCOPYRIGHT());
                editor.putString("message_url", configBean.getMESSAGE_URL());
                editor.putString("config_account_set", configBean.getSETACCOUNT_URL());
                editor.putString("config_password_set", configBean.getMODIFYPASSWORD());
                editor.putString("config_password_set", configBean.getACCOUNTSECURITY());
                editor.putString("config_my_cert_set", configBean.getMY_CERT());
                editor.putString("config_my_avatar_set", configBean.getAVATAR());
                editor.putString("config_info_url", configBean.getINFORMATION());
                //微课URL
                editor.putString("config_register_weike_information", HttpMethods.BASE_URL1 + "qcloud/app/course/appWeikeDetail.jspx?contentId=");

                editor.putString("config_e_invoice_set", configBean.getE_INVOICE());
                editor.putString("config_my_faq_set", configBean.getFAQ());
                editor.putString("config_my_order", configBean.getMY_ORDER());
                editor.putString("config_my_order_show", configBean.getSHOW_MY_ORDER());
                editor.putString("config_my_collect_set", configBean.getMY_COLLECT());
                editor.putString("config_my_register_set", configBean.getREGISTER());
                editor.putString("config_s_invoice_set", configBean.getS_INVOICE());
                editor.putString("config_register_protocol", configBean.getR_AGR());
                editor.putString("config_register_book_information", configBean.getBOOK_INFORMATION());
                editor.putString("config_register_course_information", configBean.getCOURSE_INFORMATION());
                editor.putString("config_study_recode_url", configBean.getSTUDY_RECORD_URL());
                editor.putString("config_search_url", configBean.getSEARCH_URL());
                editor.putString("config_exercise_url", configBean.getEXERCISE_URL());
                editor.putString("config_course_book_url", configBean.getCOURSE_BOOK_URL());
                editor.putString("config_course_exercise_url", configBean.getCOURSE_EXERCISE_URL());
                editor.putString("config_course_exercise_url", configBean.getCOURSE_EXERCISE_URL());
                // From here on mApkInfoBean holds the Android entry that the update dialog and
                // DownloadApkTask read; VERSION_IN is also stored as "config_version".
                mApkInfoBean = configBean.getVERSIONUPDATE().getANDROID();
                editor.putString("config_version", mApkInfoBean.getVERSION_IN());



                mShareBean = configBean.getShare();
                editor.putString("config_share_title", mShareBean.getTitle());
                editor.putString("config_share_introduce", mShareBean.getIntroduce());
                editor.putString("config_share_image", mShareBean.getImage());
                editor.putString("config_share_link", mShareBean.getLink());

                // commit writes synchronously, so the values are on disk before the next activity
                // reads "config".
                editor.commit();


                //判断是否需要更新APP
                int apkVersionCode = getAPKVersionCode();
                System.out.println("apkVersionCode=====" + apkVersionCode + "====" + mApkInfoBean.getVERSION_IN());

                // VERSION_IN is parsed with Integer.valueOf and compared with the installed code.
                // Example: installed 5 and server "6" gives 5 < 6, so the dialog opens; server "5"
                // means no update and the app routes on.
                if (apkVersionCode < Integer.valueOf(mApkInfoBean.getVERSION_IN())) {
                    //检测到新版本,点击更办或确定按钮,更新APK
                    showUpdateDialog();
                } else {
                    // On first install the 2 s delay and POST_JUMP are skipped; the flag is
                    // cleared the same way the handler does it, and the guide opens directly.
                    if (isFirstLogin) {
                        SharedPreferences settings = getSharedPreferences("install_sp_name", MODE_PRIVATE);
                        settings.edit().putBoolean("is_first_install", false).commit();

                        startActivity(new Intent(SplashActivity.this, GuideActivity.class));
                        finish();
                    } else {
                        mHandler.sendEmptyMessageDelayed(POST_JUMP, 2000);
                    }

                }

            }

            @Override
            public void onError(Throwable e) {
                // Without a configuration the app still routes after 2 s; the update check is
                // never reached in this case.
                mHandler.sendEmptyMessageDelayed(POST_JUMP, 2000);
            }
        }, this, false));
    }

    @Override
    protected void onPause() {
        //点了升级后不关闭：权限弹框、安装界面也会暂停本页
        if (mPb == null) {
            // With no download started, any pause finishes the splash, so leaving for the next
            // screen removes it from the back stack.
            finish();
        }
        super.onPause();
    }


    /**
     * 提示用户版本更新的弹出框
     */
    protected void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("检测到新版本，是否升级？");
        builder.setIcon(R.mipmap.ic_launcher_round);
        // Concatenating with "" turns a null description into the text "null" instead of throwing.
        builder.setMessage("" + mApkInfoBean.getDESCRIPTION());
        if (mApkInfoBean.getIS_IMPOSED().equals("0")) {
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A new non-cancelable progress dialog is created each time, so it cannot be
                    // dismissed while the download thread runs.
                    mPb = new ProgressDialog(SplashActivity.this);
                    mPb.setCancelable(false);
                    mPb.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    mPb.setMax(100);
                    mPb.setMessage("正在下载最新的apk");
                    mPb.show();
                    // 下载最新版本的apk
                    new Thread(new DownloadApkTask()).start();
                }
            });

            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel routes immediately, without the 2 s splash delay.
                    mHandler.sendEmptyMessage(POST_JUMP);
                }
            });
        } else {
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mPb = new ProgressDialog(SplashActivity.this);
                    mPb.setCancelable(false);
                    mPb.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    mPb.setMessage("正在下载最新的apk");
                    mPb.show();
                    // 下载最新版本的apk
                    new Thread(new DownloadApkTask()).start();
                }
            });
        }


        dialog = builder.create();
        dialog.setOnKeyListener(keylistener);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 下载apk的任务，直接开启一个线程去执行下载逻辑
     *
     */
    private final class DownloadApkTask implements Runnable {
        @Override
        public void run() {
            String state = Environment.getExternalStorageState();

            if (state.equals(Environment.MEDIA_MOUNTED)) {
                if (ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // The request is sent and run returns; onRequestPermissionsResult restarts the
                    // task when the permission is granted, or sends FAIL_DOWNLOAD_APK when it is
                    // denied.
                    ActivityCompat.requestPermissions(SplashActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_WRITE_EXTERNAL_STORAGE);

                } else {
                    // 下载最新APK的逻辑
                    try {
                        // downloadApk blocks this thread; apkFile is assigned before the success
                        // message, and any exception is turned into FAIL_DOWNLOAD_APK.
                        apkFile = DownloadManager.downloadApk(mApkInfoBean.getURL(), mPb);
                        Message msg = new Message();
                        msg.what = SUCCESS_DOWNLOAD_APK;
                        mHandler.sendMessage(msg);

                    } catch (Exception e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(FAIL_DOWNLOAD_APK);
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_WRITE_EXTERNAL_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 下载最新APK的逻辑，在子线程执行
                    new Thread(new DownloadApkTask()).start();
                } else {
                    mHandler.sendEmptyMessage(FAIL_DOWNLOAD_APK);
                }
                break;
            // installApk is called whether or not the permission was granted.
            case INSTALL_PACKAGES_REQUESTCODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    installApk();
                }else {
                    installApk();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with code GET_UNKNOWN_APP_SOURCES runs the install-permission check again.
        switch (requestCode) {
            case GET_UNKNOWN_APP_SOURCES:
                checkIsAndroidO();
                break;
        }
    }

    /**
     * 监听键盘的返回键
     */
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;
            } else {
                return false;
            }
        }
    };

    /**
     * Opens the APK with ACTION_VIEW and the package-archive MIME type. On API 24 and above a
     * FileProvider content URI is required, and its authority must match the provider declared for
     * the app; the read-grant flag lets the installer open the file. Older versions use a plain
     * file URI.
     */
    protected void installApk() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= 24) { //如果 SDK 版本>= 7.0 (24)
            Uri apkUri = FileProvider.getUriForFile(this, "com.garvavia.cbs.fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }

        startActivity(intent);//启动程序安装
        // mPb is null when the install is reached without going through the download dialog.
        if (mPb != null) {
            mPb.dismiss();
        }
        finish();
    }



    @Override
    protected void onResume() {
        // The application context is pointed back at this activity whenever it returns to the
        // foreground, the same as in initView.
        super.onResume();
        CBSApplication.setmContext(SplashActivity.this);
    }


    /**
     * 获取当前APK的版本号，获取失败返回-1
     */
    private int getAPKVersionCode() {
        int versionCode;
        try {
            versionCode = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
            versionCode = -1;
        }
        return versionCode;
    }

    /**
     * 发送数据给登录接口
     *
     * @param username 账号
     * @param password 密码
     */
    private void loginServer(final String username, final String password) {
        // On a valid response the token, uid and both credentials are saved to "LOGIN", the login
        // flag is set to "1" and the profile fetch is chained.
        HttpMethods.getInstance(null).getLogin(new ProgressSubscriber(new SubscriberOnNextListener<LoginBean>() {
            @Override
            public void onNext(LoginBean loginBean) {
                Log.e("=========", String.valueOf(loginBean));
                // A null bean, token or uid counts as a failed login and sends the user to
                // LoginActivity.
                if (loginBean == null || "".equals(loginBean) || loginBean.getToken() == null || loginBean.getUid() == null) {
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                    finish();
                    Toast.makeText(SplashActivity.this, "登录失败！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SplashActivity.this, "登录成功！", Toast.LENGTH_SHORT).show();
                    SharedPreferences.Editor editor = getSharedPreferences("LOGIN", MODE_PRIVATE).edit();
                    editor.putString("login_user_token", loginBean.getToken());
                    editor.putString("login_user_uuid", loginBean.getUid());
                    editor.putString("login_username", username);
                    editor.putString("login_password", password);
                    editor.commit();
                    IxvoNiaApplication.setIsLogin("1");
                    // Called after the synchronous commit, so getUserInfor can read the new token
                    // from the preferences.
                    getUserInfor();

                }
            }

            @Override
            public void onError(Throwable e) {
                // finish is not called here, but onPause finishes the splash anyway because mPb is
                // still null.
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
            }
        }, this, true), username, password, "");

    }


    /**
     * 获取个人用户信息
     */
    private void getUserInfor() {
        // The query is the prefix "uid=" joined to the saved login_user_token value and is passed
        // to HttpMethods.getInstance.
        String uid = "uid=" + getSharedPreferences("LOGIN", MODE_PRIVATE).getString("login_user_token", null);

        HttpMethods.getInstance(uid).getUserInfo(new ProgressSubscriber(new SubscriberOnNextListener<UserInfoBean>() {
            @Override
            public void onNext(UserInfoBean userInfoBean) {

                // A response with a user is copied into "user_infor_sp"; with or without one, the
                // app continues to MainActivity.
                if (userInfoBean != null && userInfoBean.getUser() != null) {

                    Log.e("==========", userInfoBean.toString());
                    SharedPreferences.Editor editor = getSharedPreferences("user_infor_sp", MODE_PRIVATE).edit();
                    editor.putString("user_infor_birthday", userInfoBean.getUser().getBirthday());
                    editor.putString("user_infor_email", userInfoBean.getUser().getEmail());
                    editor.putString("user_infor_gender", userInfoBean.getUser().getSex());
                    editor.putString("user_infor_name", userInfoBean.getUser().getName());
                    editor.putString("user_infor_nickname", userInfoBean.getUser().getNickname());
                    editor.putString("user_infor_loginname", userInfoBean.getUser().getLoginName());
                    editor.putString("user_infor_user_id", userInfoBean.getUser().getId());

                    editor.putString("user_infor_photo", userInfoBean.getUser().getPhoto());
                    editor.putString("user_infor_user_mobile", userInfoBean.getUser().getMobile());
                    editor.putString("user_infor_schoolName", userInfoBean.getUser().getSchoolName());
                    // The school id is written only when a school object exists, so an older
                    // stored value survives otherwise.
                    if (userInfoBean.getUser().getSchool() != null) {
                        editor.putString("user_infor_schoolID", userInfoBean.getUser().getSchool().getId());
                    }

                    // The account key stores the mobile number, the same value as
                    // "user_infor_user_mobile".
                    editor.putString("user_infor_user_account", userInfoBean.getUser().getMobile());
                    editor.putString("user_infor_user_des", userInfoBean.getUser().getRemarks());
                    editor.putString("user_infor_user_wechatOpenid", userInfoBean.getUser().getWechatOpenid());
                    editor.commit();
                    IxvoNiaApplication.setIsLogin("1");
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    finish();


                } else {
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    finish();
                }

            }

            @Override
            public void onError(Throwable e) {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
            }
        }, SplashActivity.this, false));
    }

}
