/*
 * Shows the logged-in user's profile from the "user_infor_sp" preferences and lets the user change
 * school, nickname, real name, gender, birthday, introduction and avatar. Nickname, name,
 * introduction and school are edited in child activities started for result. Gender, birthday and
 * avatar are sent to the server from here, always in two steps: XutilsGet fetches the picture-code
 * endpoint and stores the typed code and session cookie, then uses the Tag field to post a message
 * to mHandler. The handler calls updateSex, updateBirthday or updatePhoto, which post through
 * XutilsPost, and that method's success path posts message 7 to show the new bitmap. An avatar
 * goes from gallery or camera to a crop, then to an upload, then to message 5, which joins the
 * same code-then-update chain.
 */
package com.garvavia.cbs.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.garvavia.cbs.CBSApplication;
import com.garvavia.cbs.R;
import com.garvavia.cbs.base.BaseActivity;
import com.garvavia.cbs.bean.UploadReturnBean;
import com.garvavia.cbs.camera.PhotoUtils;
import com.garvavia.cbs.constants.URLConstant;
import com.garvavia.cbs.net.HttpMethods;
import com.garvavia.cbs.sortlistview.SortModel;
import com.garvavia.cbs.subscribers.ProgressSubscriber;
import com.garvavia.cbs.subscribers.SubscriberOnNextListener;
import com.garvavia.cbs.utils.CreateBmpFactory;
import com.garvavia.cbs.utils.DialogUtils;
import com.garvavia.cbs.utils.FileUtils;
import com.garvavia.cbs.utils.IsNonEmptyUtils;
import com.garvavia.cbs.utils.PhotoChangeUtil;
import com.garvavia.cbs.utils.SelectPhotoPopupWindow;
import com.garvavia.cbs.utils.ShowDataPopupWindowsUtils;
import com.garvavia.cbs.utils.SystemUtil;
import com.garvavia.cbs.widget.CircleImageView;
import com.ixleria.android.ixvonia.IxvoNiaApplication;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;

/**
 * 用户个人信息修改界面
 */
public class PersionalInfoChangeActivity extends BaseActivity implements View.OnClickListener, ShowDataPopupWindowsUtils.DataTime {

    /**
     * Built in initView with this activity as its DataTime callback, so a date chosen in the popup
     * arrives in setDataTime.
     */
    private ShowDataPopupWindowsUtils showDataPopupWindowsUtils;//显示时间
    private ImageView img_code;
    private LinearLayout ll_root;
    private TextView tv_gender, tv_user_brithday, tv_personal_des;
    private TextView tv_user_name, tv_uer_nickname, tv_school_name;//人员姓名  昵称
    /**
     * Filled only in XutilsGet's success path, from the et_code field. It is appended to every
     * update URL built by updateSex, updateBirthday and updatePhoto.
     */
    String validateCode;//验证码
    private Button btn_commit_info;

    private CircleImageView iv_user_icon;

    /**
     * These profile fields are reloaded from user_infor_sp on every onResume, so they hold the
     * stored values rather than values typed on this screen.
     */
    private String photo;      //图片   
    /**
     * "1" for male or "2" for female, set by the gender popup rows and sent by updateSex.
     */
    private String sexId;      //性别   
    private String name;       //姓名   
    private String introduce;      //自我介绍 
    /**
     * Server file path returned by uploadImg, stored in preferences and sent by updatePhoto as the
     * new avatar.
     */
    private String updatePhoto;    //上传图片
    private String gender;         //性别  
    private String birthday;      //生日
    /**
     * schoolid is replaced by handler case 3 after SchoolListActivity returns a choice. It is also
     * packed, with school, into the intent that opens that list.
     */
    private String nickName, account, school, schoolid;    //昵称&&&&&&学校
    SharedPreferences userSp;

    private TextView userAccount;        //用户名
    /**
     * Created by PhotoChangeUtil with this activity as click listener, so its tv_take_new,
     * tv_from_album and tv_cancel rows arrive in onClick as the male, female and cancel choices.
     */
    private SelectPhotoPopupWindow selectPhotoPopupWindow;   //性别弹框
    private static int PHOTO_REQUEST_GALLERY = 1;// 从相册中选择
    private static int PHOTO_REQUEST_CAREMA = 2;// 从相机中选择
    private static int PHOTO_REQUEST_CUT = 3;// 结果
    /**
     * Request codes for gallery pick, camera capture and crop, matched in onActivityResult. They
     * differ from 10, 11, 13 and 14, which the child editors use.
     */
    private static final int CODE_GALLERY_REQUEST = 0xa0;
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    private static final int CODE_RESULT_REQUEST = 0xa2;

    private static String PHOTO_FILE_NAME = "user_photo.jpg";

    private Dialog dialog;
    /**
     * Local file written by FileUtils.saveBitmap from the cropped bitmap; this path is what
     * uploadImg sends.
     */
    private String imagePath;

    //标签
    private String Tag;
    /**
     * Cropped avatar decoded in onActivityResult. It stays set after later updates, so message 7
     * shows it again after any successful update.
     */
    private Bitmap mBitmap;
    private CreateBmpFactory mCreateBmFactory;

    Uri apkUri;
    private boolean isLowVersion;
    private Uri uri;
    /**
     * File Uri of fileCropUri, set before each crop is started and read back when the crop result
     * arrives.
     */
    private Uri cropImageUri;
    /**
     * Camera output target: a file Uri, or a FileProvider content Uri on N and later. The camera
     * branch of onActivityResult crops from it.
     */
    private Uri imageUri;
    /**
     * Fixed paths at the external storage root, so each capture and each crop overwrites the same
     * two files.
     */
    private File fileUri = new File(Environment.getExternalStorageDirectory().getPath() + "/photo.jpg");
    private File fileCropUri = new File(Environment.getExternalStorageDirectory().getPath() + "/crop_photo.jpg");
    private String xinghao; //手机型号
    /**
     * Set from the SchoolListActivity result and read by handler case 3. It must be non-null
     * before message 3 is sent.
     */
    private SortModel schoolBean;


    /**
     * Created without a Looper argument, so it runs messages on the thread that builds the
     * activity. Message numbers: 1 gender update, 2 code fetch, 3 apply school, 4 birthday update,
     * 5 code fetch for the avatar, 6 avatar update, 7 show bitmap.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://更新用戶性別
                    updateSex();
                    break;
                case 2:
                    XutilsGet("图片验证码", HttpMethods.IMGCODEVALUE, 1);
                    break;
                case 3://学校
                    // Writing the id and name to user_infor_sp as well as the label keeps the new
                    // school when onResume next reloads the screen from preferences.
                    schoolid = schoolBean.getId();
                    tv_school_name.setText(schoolBean.getName());
                    SharedPreferences.Editor editor = getSharedPreferences("user_infor_sp", Context.MODE_PRIVATE).edit();
                    editor.putString("user_infor_schoolID", schoolid);
                    editor.putString("user_infor_schoolName", schoolBean.getName());
                    editor.commit();
                    break;
                case 4:
                    updateBirthday();
                    break;
                case 5:
                    // Tag must be "3" before the fetch, so that XutilsGet's success path sends
                    // message 6 and the uploaded path is posted.
                    Tag = "3";
                    XutilsGet("图片验证码", HttpMethods.IMGCODEVALUE, 1);
                    break;
                case 6://更新用户图片
                    updatePhoto();
                    break;
                case 7:
                    // mBitmap is null until an avatar has been cropped, so a gender or birthday
                    // update before that leaves the icon untouched.
                    if (iv_user_icon != null && mBitmap != null) {
                        iv_user_icon.setImageBitmap(mBitmap);
                    }
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_persional_info_change;
    }

    /**
     * Binds the views, makes this activity the listener for every editable row and builds the date
     * popup. Then it sets HttpMethods.isSessionId to true just before the picture-code image loads
     * into img_code; XutilsGet and XutilsPost set the flag back to false.
     */
    @Override
    public void initView() {
        //将Application的context设置成当前activity的上下文
        CBSApplication.setmContext(this);
        xinghao = SystemUtil.getSystemModel();
        mCreateBmFactory = new CreateBmpFactory(this, this);
        findViewById(R.id.iv_mynews_back).setOnClickListener(this);
        userAccount = (TextView) findViewById(R.id.tv_user_account);
        tv_school_name = (TextView) findViewById(R.id.tv_school_name);
        tv_uer_nickname = (TextView) findViewById(R.id.tv_uer_nickname);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);

        tv_gender = (TextView) findViewById(R.id.tv_gender);
        tv_user_brithday = (TextView) findViewById(R.id.tv_user_brithday);

        tv_personal_des = (TextView) findViewById(R.id.tv_personal_des);
        img_code = (ImageView) findViewById(R.id.img_code);

        iv_user_icon = (CircleImageView) findViewById(R.id.iv_user_icon);
        ll_root = (LinearLayout) findViewById(R.id.ll_root);
        findViewById(R.id.rl_user_graduation).setOnClickListener(this);  //      毕业学校
        findViewById(R.id.rl_user_nick_name).setOnClickListener(this);  //         昵称

        findViewById(R.id.rl_user_real_name).setOnClickListener(this);//姓名 

        findViewById(R.id.rl_user_gender).setOnClickListener(this);//          用户性别  
        findViewById(R.id.rl_user_brithday).setOnClickListener(this);//           生日
        findViewById(R.id.rl_user_introduction).setOnClickListener(this);//      自我介绍
        findViewById(R.id.rl_change_infor).setOnClickListener(this);//头像
        findViewById(R.id.btn_commit_info).setOnClickListener(this);//提交

        // Anchored on ll_root; the third argument is the DataTime callback that receives the
        // picked date.
        showDataPopupWindowsUtils = new ShowDataPopupWindowsUtils(this, ll_root, this);
        HttpMethods.isSessionId = true;
        //验证码
        ImageLoader.getInstance().displayImage(URLConstant.PIC_CODE, img_code); //加载图片
    }

    /**
     * Every row first checks CBSApplication.getNetType(); a value of 0 shows the network error
     * dialog and returns. Most rows then also require IxvoNiaApplication.getIsLogin() to be the
     * non-empty string "1", and otherwise the tap does nothing. Child editors use request codes 10
     * (nickname), 11 (name), 13 (introduction) and 14 (school), passing the same number as the
     * "result" extra.
     */
    @Override
    public void onClick(View view) {
        // Built once up front and filled in only by the cases that start a child activity.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.iv_mynews_back: // 返回用户中心
                finish();
                break;
            case R.id.rl_change_infor: //-------------------------------------头像修改
                // Returns instead of breaking, so the avatar dialog never opens without a network.
                if (CBSApplication.getNetType() == 0) {
                    DialogUtils.showNetErrorDialog(this, 0);
                    return;
                }
                String isLogin = IxvoNiaApplication.getIsLogin();
                if (IsNonEmptyUtils.isString(isLogin) && isLogin.equals("1")) {
                    showDialog();
                }
                break;

            case R.id.rl_user_nick_name:  //-------------------------------------昵称设置      ------>FillInfoActivity2
                if (CBSApplication.getNetType() == 0) {
                    DialogUtils.showNetErrorDialog(this, 0);
                    return;
                }
                String isLogin1 = IxvoNiaApplication.getIsLogin();
                if (IsNonEmptyUtils.isString(isLogin1) && isLogin1.equals("1")) {
                    intent.setClass(this, FillInfoActivity2.class);
                    intent.putExtra("title", "修改昵称");
                    intent.putExtra("content", nickName);
                    intent.putExtra("result", 10);
                    startActivityForResult(intent, 10);
                }
                break;

            case R.id.rl_user_real_name:  //------- ------------------------------姓名修改    ----->FillInfoActivity2
                if (CBSApplication.getNetType() == 0) {
                    DialogUtils.showNetErrorDialog(this, 0);
                    return;
                }
                String isLogin2 = IxvoNiaApplication.getIsLogin();
                if (IsNonEmptyUtils.isString(isLogin2) && isLogin2.equals("1")) {
                    intent.setClass(this, FillInfoActivity2.class);
                    intent.putExtra("title", "修改名称");
                    intent.putExtra("content", name);
                    intent.putExtra("result", 11);
                    startActivityForResult(intent, 11);
                }
                break;

            case R.id.rl_user_gender://---------------------------------------------性别修改 
                if (CBSApplication.getNetType() == 0) {
                    DialogUtils.showNetErrorDialog(this, 0);
                    return;
                }
                String isLogin3 = IxvoNiaApplication.getIsLogin();
                if (IsNonEmptyUtils.isString(isLogin3) && isLogin3.equals("1")) {
                    selectPhotoPopupWindow = PhotoChangeUtil.getPicPopupWindow(this, this, ll_root);
                }
                break;

            case R.id.rl_user_brithday://----------------------------------------------生日修改
                if (CBSApplication.getNetType() == 0) {
                    DialogUtils.showNetErrorDialog(this, 0);
                    return;
                }
                String isLogin4 = IxvoNiaApplication.getIsLogin();
                if (IsNonEmptyUtils.isString(isLogin4) && isLogin4.equals("1")) {
                    showDataPopupWindowsUtils.show();
                }
                break;

            case R.id.rl_user_graduation://--------------------------------------------------------------毕业院校
                if (CBSApplication.getNetType() == 0) {
                    DialogUtils.showNetErrorDialog(this, 0);
                    return;
                }
                String isLogin5 = IxvoNiaApplication.getIsLogin();
                if (IsNonEmptyUtils.isString(isLogin5) && isLogin5.equals("1")) {   //进入到下一个view    ---->SchoolListActivity
                    intent.setClass(this, SchoolListActivity.class);
                    // This local shadows the schoolBean field. It only carries the current id and
                    // name to SchoolListActivity under "school"; the field is set later from the
                    // result.
                    SortModel schoolBean = new SortModel();
                    schoolBean.setId(schoolid);
                    schoolBean.setName(school);
                    intent.putExtra("result", 14);
                    intent.putExtra("school", schoolBean);
                    startActivityForResult(intent, 14);
                }
                break;

            case R.id.rl_user_introduction://---------------------------------------------------自我介绍
                if (CBSApplication.getNetType() == 0) {
                    DialogUtils.showNetErrorDialog(this, 0);
                    return;
                }
                String isLogin6 = IxvoNiaApplication.getIsLogin();
                if (IsNonEmptyUtils.isString(isLogin6) && isLogin6.equals("1")) {
                    intent.setClass(this, FillInfoActivity.class);
                    intent.putExtra("title", "修改个人介绍");
                    intent.putExtra("content", introduce);
                    intent.putExtra("result", 13);
                    startActivityForResult(intent, 13);
                }
                break;

            case R.id.tv_cancel://------------------------------------------------------------------取消按钮                           -------------
                if (selectPhotoPopupWindow != null) {
                    selectPhotoPopupWindow.dismiss();
                }
                break;

            case R.id.tv_take_new://----------------------------------------------------------------性别：男                           -------------
                if (CBSApplication.getNetType() == 0) {
                    DialogUtils.showNetErrorDialog(this, 0);
                    return;
                }
                // The preference and the label change at once, before the server call. Tag "1"
                // makes XutilsGet's success path send message 1, and updateSex then posts sexId
                // "1".
                if (selectPhotoPopupWindow != null) {
                    SharedPreferences.Editor editor = getSharedPreferences("user_infor_sp", Context.MODE_PRIVATE).edit();
                    editor.putString("user_infor_gender", "1");
                    editor.commit();
                    tv_gender.setText("男");
                    sexId = "1";
                    Tag = "1";
                    XutilsGet("图片验证码", HttpMethods.IMGCODEVALUE, 1);
                    selectPhotoPopupWindow.dismiss();
                }
                break;

            case R.id.tv_from_album://-------------------------------------------------------------------------------------性别：女    ------------
                if (CBSApplication.getNetType() == 0) {
                    DialogUtils.showNetErrorDialog(this, 0);
                    return;
                }
                if (selectPhotoPopupWindow != null) {
                    // 更新用户性别为女的
                    SharedPreferences.Editor editor = getSharedPreferences("user_infor_sp", Context.MODE_PRIVATE).edit();
                    editor.putString("user_infor_gender", "2");
                    editor.commit();
                    tv_gender.setText("女");
                    sexId = "2";
                    Tag = "1";
                    XutilsGet("图片验证码", HttpMethods.IMGCODEVALUE, 1);
                    selectPhotoPopupWindow.dismiss();
                }
                break;
        }
    }

    /**
     * Query string is appended directly to HttpMethods.UPDATEINFO. Code 2 makes XutilsPost parse
     * the reply, show its message and post message 7.
     */
    private void updateSex() {
        String requestUrl = HttpMethods.UPDATEINFO + "sex=" + sexId
                + "&validateCode=" + validateCode;
        XutilsPost("更新用戶信息", requestUrl, 2);
    }

    /**
     * Reads the birthday from the label set by setDataTime, not from the birthday field. The text
     * is URL-encoded as UTF-8 so characters such as spaces survive in the query; a space becomes
     * "+".
     */
    private void updateBirthday() {
        // If UTF-8 encoding throws, requestUrl stays null and is still passed to XutilsPost.
        String requestUrl = null;
        try {
            requestUrl = HttpMethods.UPDATEINFO + "birthday="
                    + URLEncoder.encode(tv_user_brithday.getText().toString(), "utf-8")
                    + "&validateCode=" + validateCode;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        XutilsPost("更新用戶信息", requestUrl, 2);
    }

    /**
     * Sends the server path that uploadImg stored in the updatePhoto field, not the local
     * imagePath.
     */
    private void updatePhoto() {
        String requestUrl = HttpMethods.UPDATEINFO + "photo=" + updatePhoto
                + "&validateCode=" + validateCode;
        XutilsPost("更新用戶信息", requestUrl, 2);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the flag that initView and onActivityResult set before loading the picture code.
        HttpMethods.isSessionId = false;
    }

    // xutils get接口
    private void XutilsGet(final String tag, String requestUrl,
                           final int code) {
        System.out.print("==========================" + "requestUrl" + tag
                + "=======>>" + requestUrl);
        SharedPreferences sp = getSharedPreferences("LOGIN",
                Context.MODE_PRIVATE);

        String uid = "uid=" + sp.getString("login_user_token", null);
        // Whatever session string the previous successful fetch stored is sent as this request's
        // Cookie; this method's success path then replaces it.
        String sessionIdString = CBSApplication.getSessionIdString();
        HttpMethods.isSessionId = false;

        RequestParams params = new RequestParams();
        // Only the session cookie goes on this GET, while XutilsPost adds the uid cookie as well.
        params.addHeader("Cookie", sessionIdString);

        // Final because the success callback reads this same client's cookie store to capture the
        // cookies the server set.
        final HttpUtils http = new HttpUtils();
        // Expiry 0 keeps xUtils from answering from its cache, so each call reaches the server and
        // returns the current sessionId.
        http.configCurrentHttpCacheExpiry(0);
        // Timeout in milliseconds: 1000 * 20 gives 20 seconds.
        http.configTimeout(1000 * 20);
        http.send(HttpRequest.HttpMethod.GET, requestUrl, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        System.out.print("==========================" + "onStart"
                                + tag);
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        System.out.print("==========================" + "onLoading"
                                + tag + "=======>>" + total + "==" + current + "=="
                                + isUploading);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String responseValue = responseInfo.result.toString();
                        System.out.print("==========================" + "onSuccess"
                                + tag + "=======>>" + responseValue);
                        // Only code 1 is handled; with any other code the response is just
                        // printed.
                        if (code == 1) {// 图形验证码
                            JSONObject parseObject = JSONObject
                                    .parseObject(responseValue);
                            String status = parseObject.getString("statusCode");
                            // Only status "1000" goes on. Any other status ends the chain
                            // silently, so the pending gender, birthday or avatar update is never
                            // posted.
                            if (status.equals("1000")) {
                                List<Cookie> cookies = ((DefaultHttpClient) http
                                        .getHttpClient()).getCookieStore()
                                        .getCookies();
                                String sessionValue = "";
                                // Each pass overwrites sessionValue, so only the last cookie in
                                // the store survives. An empty store leaves it "".
                                for (Cookie cookie : cookies) {
                                    sessionValue = cookie.getName() + "="
                                            + cookie.getValue();
                                }
                                // "body" arrives as a JSON string, not a nested object, so it is
                                // parsed a second time to read sessionId. The code is the one the
                                // user typed from the picture; the server checks it.
                                JSONObject body = JSONObject
                                        .parseObject(parseObject.getString("body"));
                                // The code is read from et_code when the response arrives, not
                                // when the request was sent, so whatever is in the field at that
                                // moment is stored.
                                validateCode = ((EditText) findViewById(R.id.et_code))
                                        .getText().toString().trim();
                                String sessionId = body
                                        .getString("sessionId");
                                // The stored header is "jeeplus.session.id=<sessionId>;" followed
                                // by one name=value pair. XutilsPost sends this string as a
                                // Cookie, so the update request reaches the same server session
                                // that drew the picture code.
                                CBSApplication.setSessionIdString(
                                        "jeeplus.session.id=" + sessionId + ";"
                                                + sessionValue);
                                // Tag picks the update that runs once the validateCode is
                                // stored: "1" sends message 1 (gender), "2" sends 4 (birthday),
                                // "3" sends 6 (photo). Every caller of XutilsGet sets Tag first,
                                // because this line calls equals on it.
                                if (Tag.equals("1")) {
                                    mHandler.sendEmptyMessage(1);
                                } else if (Tag.equals("2")) {
                                    mHandler.sendEmptyMessage(4);
                                } else if (Tag.equals("3")) {
                                    mHandler.sendEmptyMessage(6);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Failures are only printed, and no handler message is sent, so the
                        // pending update is not posted.
                        System.out.print("==========================" + "onFailure"
                                + tag + "=======>>" + error + "==" + msg);
                    }
                });
    }

    // xutils post接口

    private void XutilsPost(final String tag, String requestUrl, final int code) {
        System.out.print("==========================" + "requestUrl" + tag
                + "=======>>" + requestUrl);
        SharedPreferences sp = getSharedPreferences("LOGIN",
                Context.MODE_PRIVATE);
        String uid = "uid=" + sp.getString("login_user_token", null);
        String sessionIdString = CBSApplication.getSessionIdString();
        HttpMethods.isSessionId = false;
        RequestParams params = new RequestParams();
        // addHeader called twice adds two separate Cookie headers, the uid token first and then
        // the stored session string.
        params.addHeader("Cookie", uid);
        params.addHeader("Cookie", sessionIdString);
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(0);
        http.configTimeout(1000 * 20);
        http.send(HttpRequest.HttpMethod.POST, requestUrl, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        System.out.print("==========================" + "onStart"
                                + tag);
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        System.out.print("==========================" + "onLoading"
                                + tag + "=======>>" + total + "==" + current + "=="
                                + isUploading);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String responseValue = responseInfo.result.toString();
                        System.out.print("==========================" + "onSuccess"
                                + tag + "=======>>" + responseValue);
                        // Only code 2 is handled, and every caller in this class passes 2.
                        if (code == 2) {
                            org.json.JSONObject body = null;
                            try {
                                org.json.JSONObject jsonObject = new org.json.JSONObject(
                                        responseValue);
                                String status = jsonObject
                                        .getString("statusCode");
                                // The reply's "body" is itself a JSON string, so it is parsed a
                                // second time before "message" is read. Message 7 goes out for
                                // every successful update, gender and birthday included.
                                if (status.equals("1000")) {
                                    body = new org.json.JSONObject(
                                            jsonObject.getString("body"));
                                    String message = body.getString("message");
                                    mHandler.sendEmptyMessage(7);
                                    Toast.makeText(PersionalInfoChangeActivity.this, message,
                                            Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        System.out.print("==========================" + "onFailure"
                                + tag + "=======>>" + error + "==" + msg);
                    }
                });
    }

    //--------------------------------------------------------------------------六、显示拍照或者图库

    private void showDialog() {
        // Kept in a field so the two button listeners below can dismiss it after starting their
        // action.
        dialog = new Dialog(this, R.style.dialog_style_default);
        View show_picture = View.inflate(this, R.layout.dialog_pick_picture,
                null);
        ((TextView) show_picture.findViewById(R.id.common_dialog_title)).setText("请您选取照片");
        ((TextView) show_picture.findViewById(R.id.common_dialog_btn_right)).setText("拍照");
        ((TextView) show_picture.findViewById(R.id.common_dialog_btn_left)).setText("相册");

        // The left button, labelled 相册, opens the gallery; the right button, labelled 拍照, goes
        // through the camera permission check.
        show_picture.findViewById(R.id.common_dialog_btn_left).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getPhoto();
                        dialog.dismiss();
                    }
                });

        show_picture.findViewById(R.id.common_dialog_btn_right).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        autoObtainCameraPermission();
                        dialog.dismiss();
                    }
                });
        // The window attributes are set after show(). The width is 80% of getWidth(), cast to int:
        // for example 1080 gives 864.
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (getWidth() * 0.8);
        dialog.getWindow().setAttributes(params);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(show_picture);

    }

    public void getPhoto() {
        // The result comes back to onActivityResult under CODE_GALLERY_REQUEST.
        PhotoUtils.openPic(this, CODE_GALLERY_REQUEST);
    }


    /**
     * 自动获取相机权限
     */
    private void autoObtainCameraPermission() {

        // Both CAMERA and READ_EXTERNAL_STORAGE must be granted. When either is missing, both are
        // requested together under CAMERA_PERMISSIONS_REQUEST_CODE and no photo is taken in this
        // call.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            //有调起相机拍照。
            if (hasSdcard()) {
                takePhoto();
            }
        } else {
            //没有权限申请权限。
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                    CAMERA_PERMISSIONS_REQUEST_CODE);
        }

    }

    private static final int CAMERA_PERMISSIONS_REQUEST_CODE = 163;
    public void takePhoto() {
        // 判断内存卡是否插入
        if (hasSdcard()) {
            imageUri = Uri.fromFile(fileUri);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                //通过FileProvider创建一个content类型的Uri
                imageUri = FileProvider.getUriForFile(this, "com.garvavia.cbs.fileprovider", fileUri);
            }
            PhotoUtils.takePicture(this, imageUri, CODE_CAMERA_REQUEST);
        } else {
            Toast.makeText(this, "设备没有SD卡！", Toast.LENGTH_SHORT).show();
            Log.e("asd", "设备没有SD卡");
        }
    }


    // 判断sdcard是否被挂载
    public static boolean hasSdcard() {
        // True only for MEDIA_MOUNTED, so read-only or removed storage counts as no card.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }


    @Override //-------------------------------------------------------------------------------七、拍照结果处理
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery result: data is null when the user cancels. PhotoUtils.getPath turns the
        // returned Uri into a file path, which is wrapped again as a content Uri on N and later
        // before the crop.
        if (requestCode == CODE_GALLERY_REQUEST) {
            if (hasSdcard()) {
                // 取消选择时没有返回数据
                if (data != null) {
                    cropImageUri = Uri.fromFile(fileCropUri);
                    Uri newUri = Uri.parse(PhotoUtils.getPath(this, data.getData()));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        newUri = FileProvider.getUriForFile(this, "com.garvavia.cbs.fileprovider", new File(newUri.getPath()));
                    }
                    // Crop settings: aspect 1:1 and output 250 by 250 pixels, written to
                    // fileCropUri. The result comes back as CODE_RESULT_REQUEST.
                    PhotoUtils.cropImageUri(this, newUri, cropImageUri, 1, 1, 250, 250, CODE_RESULT_REQUEST);
                }
            } else {
                Toast.makeText(this, "设备没有SD卡!", Toast.LENGTH_SHORT).show();
            }

        } else if (requestCode == CODE_CAMERA_REQUEST) {
            // The camera returns no data here; the photo sits in the file behind imageUri, which
            // is handed straight to the crop.
            cropImageUri = Uri.fromFile(fileCropUri);
            PhotoUtils.cropImageUri(this, imageUri, cropImageUri, 1, 1, 250, 250, CODE_RESULT_REQUEST);

        } else if (requestCode == CODE_RESULT_REQUEST) {
            // data only has to be non-null. The bitmap itself is read from the cropImageUri file,
            // not from the intent extras.
            if (data != null) {
                mBitmap = PhotoUtils.getBitmapFromUri(cropImageUri, this);
                if (mBitmap != null) {
                    // The bitmap is saved to a local file first, because uploadImg sends a file
                    // path.
                    imagePath = FileUtils.saveBitmap(this, mBitmap);
                    Log.e("=path=", imagePath);
                    //调取上传图片的接口
                    uploadImg(imagePath);

                }
            }
        } else if (requestCode == 14) {//学校
            if (data != null) {
                // SchoolListActivity returns the chosen SortModel under "content". The handler
                // applies it through message 3 so that label and preferences change together.
                schoolBean = (SortModel) data.getSerializableExtra("content");
                if (schoolBean != null) {
                    mHandler.sendEmptyMessage(3);
                }
            }
        }
        // Results for 10, 11 and 13 have no handling beyond this reload; their labels are
        // refreshed by onResume from user_infor_sp. isSessionId is set before the image loads, as
        // in initView.
        if (requestCode == 10 || requestCode == 11 || requestCode == 13 || requestCode == 14) {//子页面换过验证码，重新加载
            HttpMethods.isSessionId = true;
            ImageLoader.getInstance().displayImage(URLConstant.PIC_CODE, img_code); //加载图片
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void uploadImg(String path) {
        // The uid cookie built from login_user_token is passed to HttpMethods.getInstance. On
        // success, a non-empty filePath is stored in updatePhoto and preferences, and message 5
        // then runs the code fetch, message 6 and finally XutilsPost. A null bean or an empty path
        // only shows the failure toast.
        HttpMethods.getInstance("uid=" + getSP("LOGIN").getString("login_user_token", null))
                .getUpload(new ProgressSubscriber<UploadReturnBean>(new SubscriberOnNextListener<UploadReturnBean>() {
                    @Override
                    public void onNext(UploadReturnBean info) {
                        if (info != null) {
                            if (IsNonEmptyUtils.isString(info.getFilePath())) {
                                SharedPreferences.Editor editor = getSharedPreferences("user_infor_sp", Context.MODE_PRIVATE).edit();
                                updatePhoto = info.getFilePath();
                                editor.putString("user_infor_photo", updatePhoto);
                                editor.commit();
                                Toast.makeText(PersionalInfoChangeActivity.this, "上传成功！", Toast.LENGTH_SHORT).show();
                                mHandler.sendEmptyMessage(5);
                            } else {
                                Toast.makeText(PersionalInfoChangeActivity.this, "上传失败，请重新上传！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(PersionalInfoChangeActivity.this, "上传失败，请重新上传！", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged, so a failed upload sends no handler message and
                        // the avatar is not updated.
                        Log.i("adsfa", "asdgsadg");
                    }
                }, PersionalInfoChangeActivity.this, true), path);
    }

    /**
     * 裁剪头像
     */
    private void crop(Uri uri) {
        // Generic crop intent: a 1:1, 250 by 250 JPEG with face detection off. With return-data
        // true the cropped bitmap comes back inside the result intent's extras under
        // PHOTO_REQUEST_CUT.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");// 图片格式
        intent.putExtra("noFaceDetection", true);// 取消人脸识别
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);// 结果
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 将Application的context设置成当前activity的上下文
        CBSApplication.setmContext(this);
        // Every field and label is reloaded here on each resume, so changes that this screen or a
        // child page saved to user_infor_sp show up after returning.
        userSp = getSharedPreferences("user_infor_sp", Context.MODE_PRIVATE);
        account = userSp.getString("user_infor_loginname", null);
        nickName = userSp.getString("user_infor_nickname", null);
        photo = userSp.getString("user_infor_photo", null);
        school = userSp.getString("user_infor_schoolName", null);
        schoolid = userSp.getString("user_infor_schoolID", null);
        birthday = userSp.getString("user_infor_birthday", null);
        gender = userSp.getString("user_infor_gender", null);
        name = userSp.getString("user_infor_name", null);
        introduce = userSp.getString("user_infor_user_des", null);

        // A missing key gives null, which is shown as an empty label.
        this.userAccount.setText(account == null ? "" : account);
        this.tv_school_name.setText(school == null ? "" : school);
        this.tv_uer_nickname.setText(nickName == null ? "" : nickName);
        this.tv_user_brithday.setText(birthday == null ? "" : birthday);
        this.tv_user_name.setText(name == null ? "" : name);
        this.tv_personal_des.setText(introduce == null ? "" : introduce);
        if (IsNonEmptyUtils.isString(photo)) {
            // Loaded from URLConstant.PIC_DOMAIN plus the stored path, with the defaultuser image
            // on error. When no path is stored the icon is left as it is.
            Glide.with(this).load(URLConstant.PIC_DOMAIN+photo)
                    .error(R.mipmap.defaultuser).into(iv_user_icon);
        }

        if (gender != null) {
            // Any stored value other than "1", such as "2", shows 女; only a missing value leaves
            // the label empty.
            if (gender.equals("1")) {
                this.tv_gender.setText("男");
            } else {
                this.tv_gender.setText("女");
            }
        } else {
            this.tv_gender.setText("");
        }
    }

    // 显示日期

    @Override
    public void setDataTime(String time) {
        // 更新用戶生日
        tv_user_brithday.setText(time);
        // The chosen date is saved locally, and shown in the label, before the server call.
        SharedPreferences.Editor editor = getSharedPreferences("user_infor_sp", Context.MODE_PRIVATE).edit();
        editor.putString("user_infor_birthday", time);
        editor.commit();
        // Tag "2" makes XutilsGet's success path send message 4, and updateBirthday then reads the
        // label set above.
        Tag = "2";
        XutilsGet("图片验证码", HttpMethods.IMGCODEVALUE, 1);
    }

}
