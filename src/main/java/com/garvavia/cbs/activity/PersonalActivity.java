/*
 * Builds the personal-centre screen. initView registers this activity as click listener for the
 * rows and buttons, fills the nickname, the version name and two mobile-network toggles from
 * SharedPreferences, and shows the order row only when the "config" store says "TRUE". onClick
 * dispatches on view id: it opens other screens, checks the network type or the login flag "1"
 * before some of them, flips stored toggles, or starts sharing, cache clearing or logout. onResume
 * reloads the avatar and sets the logout button's text from the login flag, and onClick later
 * reads that text back to choose between login and logout. The "config" store supplies the share
 * data and optional web addresses that replace local pages.
 */
package com.garvavia.cbs.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.AppCompatButton;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.activity.CaptureActivity;
import com.garvavia.cbs.CBSApplication;
import com.garvavia.cbs.R;
import com.garvavia.cbs.base.BaseActivity;
import com.garvavia.cbs.bean.LogoutBean;
import com.garvavia.cbs.bean.ShareBean;
import com.garvavia.cbs.constants.URLConstant;
import com.garvavia.cbs.net.HttpMethods;
import com.garvavia.cbs.share.ShareModel;
import com.garvavia.cbs.share.SharePopupWindow;
import com.garvavia.cbs.subscribers.ProgressSubscriber;
import com.garvavia.cbs.subscribers.SubscriberOnNextListener;
import com.garvavia.cbs.utils.CleanMessageUtil;
import com.garvavia.cbs.utils.DialogUtils;
import com.garvavia.cbs.utils.IsNonEmptyUtils;
import com.garvavia.cbs.widget.CircleImageView;
import com.garvavia.multifiledownloader.DownLoadBean;
import com.garvavia.multifiledownloader.DownloadManager;
import com.garvavia.multifiledownloader.db.DataBaseUtil;
import com.ixleria.android.ixvonia.IxvoNiaApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 个人信息
 */
public class PersonalActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The avatar view; onResume reloads it on every return to the screen, so a changed photo shows
     * up.
     */
    private CircleImageView userIcon;
    /**
     * The clear-cache dialog while it is shown; dismissAlert sets it back to null.
     */
    private Dialog dialog;
    /**
     * Screen size, filled in initView and used by showAlert to size the dialog.
     */
    private DisplayMetrics metrics;
    private TextView tv_version;
    /**
     * Keeps -1 and versionName keeps "" when the package lookup in getAPKVersionCode fails.
     */
    int versionCode = -1;//版本号
    String versionName = "";//版本名
    /**
     * Each setting has a yes and a no indicator, and the code keeps exactly one of each pair
     * visible.
     */
    private ImageView iv_no, iv_yes, iv_no_down, iv_yes_down;
    private AppCompatButton btn_logout;
    private TextView userName;
    /**
     * Obtained in initView; the clear-cache confirm button uses it to delete each stored download.
     */
    private DownloadManager mDownloadManager;

    /**
     * layout布局
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_personal;
    }


    /**
     * 初始化数据
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public void initView() {
        // showAlert inflates and builds its dialog with CBSApplication.getmContext(), so this
        // activity is registered here, and again in onResume.
        CBSApplication.setmContext(this);
        mDownloadManager = DownloadManager.getInstance(PersonalActivity.this);
        // Must run before the tv_version check below, otherwise versionName would still be "".
        getAPKVersionCode();
        // Captured here because showAlert needs the screen width.
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        iv_yes_down = (ImageView) findViewById(R.id.iv_yes_down);
        iv_no_down = (ImageView) findViewById(R.id.iv_no_down);
        iv_yes = (ImageView) findViewById(R.id.iv_yes);
        iv_no = (ImageView) findViewById(R.id.iv_no);
        tv_version = (TextView) findViewById(R.id.tv_version);
        // When the name fails the check, the layout's own text stays.
        if (IsNonEmptyUtils.isString(versionName)) {
            tv_version.setText(versionName);
        }
        userName = (TextView) findViewById(R.id.tv_username);
        //获取用户的昵称
        SharedPreferences user_inforSharedPreferences = getSharedPreferences("user_infor_sp", MODE_PRIVATE);
        // A missing key returns the null default, which is turned into "" before setText.
        String loginName = user_inforSharedPreferences.getString("user_infor_loginname", null);
        if (loginName == null) {
            loginName = "";
        }
        userName.setText(loginName);
        //移动端下载
        SharedPreferences mSettingYesNoSp = getSharedPreferences("setting_sp_name", MODE_PRIVATE);
        // The default is false, so with no stored value the "no" indicator shows.
        boolean sp_isallow_mob_down = mSettingYesNoSp.getBoolean("setting_sp_isallow_mob_down", false);
        if (sp_isallow_mob_down) {
            iv_yes_down.setVisibility(View.VISIBLE);
            iv_no_down.setVisibility(View.GONE);
        } else {
            iv_yes_down.setVisibility(View.GONE);
            iv_no_down.setVisibility(View.VISIBLE);
        }

        //获取移动端阅读选项
        SharedPreferences isAllowMobSp = getSharedPreferences("setting_sp_name", MODE_PRIVATE);
        boolean allow_mob = isAllowMobSp.getBoolean("setting_sp_isallow_mob", false);
        if (allow_mob) {
            iv_yes.setVisibility(View.VISIBLE);
            iv_no.setVisibility(View.GONE);
        } else {
            iv_yes.setVisibility(View.GONE);
            iv_no.setVisibility(View.VISIBLE);
        }

        userIcon = (CircleImageView) findViewById(R.id.iv_user_icon);
        userIcon.setOnClickListener(this);
        findViewById(R.id.rl_change_personal_infor).setOnClickListener(this);
        findViewById(R.id.rl_my_news).setOnClickListener(this);
        findViewById(R.id.rl_scan).setOnClickListener(this);
        findViewById(R.id.rl_change_infor).setOnClickListener(this);
        findViewById(R.id.rl_share_others).setOnClickListener(this);
        findViewById(R.id.rl_about_us).setOnClickListener(this);
        findViewById(R.id.rl_our_right).setOnClickListener(this);
        findViewById(R.id.rl_change_pass).setOnClickListener(this);
        findViewById(R.id.rl_your_suggestion).setOnClickListener(this);
        findViewById(R.id.rl_allow_mobil).setOnClickListener(this);
        findViewById(R.id.rl_allow_mobil_down).setOnClickListener(this);
        findViewById(R.id.rl_clear_cache).setOnClickListener(this);
        findViewById(R.id.rl_version).setOnClickListener(this);
        findViewById(R.id.rl_download).setOnClickListener(this);
        // The order row and its divider line are shown or hidden together.
        View myOrderView = findViewById(R.id.my_order_rl);
        View dingdanLine = findViewById(R.id.dingdan_line);
        myOrderView.setOnClickListener(this);
        btn_logout = (AppCompatButton) findViewById(R.id.btn_logout);
        btn_logout.setOnClickListener(this);
        findViewById(R.id.iv_persional_title_back).setOnClickListener(this);
        findViewById(R.id.rl_scan).setOnClickListener(this);
        // Only the exact string "TRUE" shows the row; a missing key (null), "true" or any other
        // value hides it.
        SharedPreferences configsp = getSharedPreferences("config", MODE_PRIVATE);
        String is_show_my_order = configsp.getString("config_my_order_show", null);
        if ("TRUE".equals(is_show_my_order)) {
            myOrderView.setVisibility(View.VISIBLE);
            dingdanLine.setVisibility(View.VISIBLE);
        } else {
            myOrderView.setVisibility(View.GONE);
            dingdanLine.setVisibility(View.GONE);
        }
    }

    /**
     * Reads this app's own package info with flags 0; on NameNotFoundException both version fields
     * keep their defaults.
     */
    private void getAPKVersionCode() {
//        获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
//        获取当前应用的包信息
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionCode = packInfo.versionCode;
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // One Intent is shared by all cases and each case sets its target class.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.iv_persional_title_back:
                //返回按钮
                finish();
                break;
            case R.id.iv_user_icon:
                // Opens login only when the flag is not "1"; a tap while logged in does nothing.
                if (!"1".equals(IxvoNiaApplication.getIsLogin())) {
                    intent.setClass(PersonalActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_change_personal_infor://账号绑定
                // When getNetType returns 0, the net-error dialog is shown instead of opening the
                // screen.
                if (CBSApplication.getNetType() == 0) {
                    DialogUtils.showNetErrorDialog(this, 0);
                } else {
                    intent.setClass(PersonalActivity.this, AccountBindActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_my_news:
                if (CBSApplication.getNetType() == 0) {
                    DialogUtils.showNetErrorDialog(this, 0);
                } else if (IsNonEmptyUtils.isString(IxvoNiaApplication.getIsLogin())) {
                    if (IxvoNiaApplication.getIsLogin().equals("1")) {
                        intent.setClass(PersonalActivity.this, MyNewsActivity.class);
                        startActivity(intent);
                    }
                }

                break;
            case R.id.rl_scan://扫一扫
                intent.setClass(PersonalActivity.this, CaptureActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_change_infor://修改个人信息
                // Login is checked before the network, so a logged-out user goes to login whatever
                // the network type is.
                if ("1".equals(IxvoNiaApplication.getIsLogin())) {
                    if (CBSApplication.getNetType() == 0) {
                        DialogUtils.showNetErrorDialog(this, 0);
                    } else {
                        intent.setClass(PersonalActivity.this, PersionalInfoChangeActivity.class);
                        startActivity(intent);
                    }
                } else {
                    intent.setClass(PersonalActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_share_others: // 分享
                // All four share values are read again on each tap; a missing key passes null into
                // ShareBean.
                String config_share_title = getSharedPreferences("config", MODE_PRIVATE).getString("config_share_title", null);
                String config_share_introduce = getSharedPreferences("config", MODE_PRIVATE).getString("config_share_introduce", null);
                String config_share_image = getSharedPreferences("config", MODE_PRIVATE).getString("config_share_image", null);
                String config_share_link = getSharedPreferences("config", MODE_PRIVATE).getString("config_share_link", null);
                ShareBean shareBean = new ShareBean();
                shareBean.setContent(config_share_introduce);
                shareBean.setIcon(config_share_image);
                shareBean.setTitle(config_share_title);
                shareBean.setUrl(config_share_link);
                postShare(PersonalActivity.this, shareBean);
                break;
            case R.id.rl_about_us://没有配置地址时打开本地的关于、版权、建议页面
                // Example: a non-empty config_about_us opens CommonsWebActivity with it as "url";
                // an absent value opens AboutUsActivity, which still gets a null "url" extra.
                intent.setClass(PersonalActivity.this, IsNonEmptyUtils.isString(getSharedPreferences("config", MODE_PRIVATE).getString("config_about_us", null)) ? CommonsWebActivity.class : AboutUsActivity.class);
                intent.putExtra("url", getSharedPreferences("config", MODE_PRIVATE).getString("config_about_us", null));
                startActivity(intent);
                break;
            case R.id.rl_our_right:
                // Same rule as about-us, using config_copyright and OurRightActivity.
                intent.setClass(PersonalActivity.this, IsNonEmptyUtils.isString(getSharedPreferences("config", MODE_PRIVATE).getString("config_copyright", null)) ? CommonsWebActivity.class : OurRightActivity.class);
                intent.putExtra("url", getSharedPreferences("config", MODE_PRIVATE).getString("config_copyright", null));
                startActivity(intent);
                break;
            case R.id.rl_change_pass://修改密码
                if (CBSApplication.getNetType() == 0) {
                    DialogUtils.showNetErrorDialog(this, 0);
                } else {
                    intent.setClass(PersonalActivity.this, FindStep1Activity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_your_suggestion://您的建议
                // Same rule, using config_my_faq_set and SuggestionActivity.
                intent.setClass(PersonalActivity.this, IsNonEmptyUtils.isString(getSharedPreferences("config", MODE_PRIVATE).getString("config_my_faq_set", null)) ? CommonsWebActivity.class : SuggestionActivity.class);
                intent.putExtra("url", getSharedPreferences("config", MODE_PRIVATE).getString("config_my_faq_set", null));
                startActivity(intent);
                break;
            case R.id.rl_allow_mobil://移动网络阅读
                // Reads the current value, flips both indicators and writes the opposite with
                // commit, so initView shows the new state the next time the screen opens.
                SharedPreferences mSettingYesNoSp = getSharedPreferences("setting_sp_name", MODE_PRIVATE);
                boolean sp_isallow_mob = mSettingYesNoSp.getBoolean("setting_sp_isallow_mob", false);
                if (sp_isallow_mob) {
                    iv_yes.setVisibility(View.GONE);
                    iv_no.setVisibility(View.VISIBLE);
                    //记录状态
                    getSharedPreferences("setting_sp_name", MODE_PRIVATE).edit().putBoolean("setting_sp_isallow_mob", false).commit();
                } else {
                    iv_yes.setVisibility(View.VISIBLE);
                    iv_no.setVisibility(View.GONE);
                    //记录状态
                    getSharedPreferences("setting_sp_name", MODE_PRIVATE).edit().putBoolean("setting_sp_isallow_mob", true).commit();
                }
                break;
            case R.id.rl_allow_mobil_down://移动网络下载
                SharedPreferences mSettingYesNoSpDown = getSharedPreferences("setting_sp_name", MODE_PRIVATE);
                // Same flip for the download key that initView reads for iv_yes_down and
                // iv_no_down.
                boolean sp_isallow_mob_dowm = mSettingYesNoSpDown.getBoolean("setting_sp_isallow_mob_down", false);
                if (sp_isallow_mob_dowm) {
                    iv_yes_down.setVisibility(View.GONE);
                    iv_no_down.setVisibility(View.VISIBLE);
                    //记录状态
                    getSharedPreferences("setting_sp_name", MODE_PRIVATE).edit().putBoolean("setting_sp_isallow_mob_down", false).commit();
                } else {
                    iv_yes_down.setVisibility(View.VISIBLE);
                    iv_no_down.setVisibility(View.GONE);
                    //记录状态
                    getSharedPreferences("setting_sp_name", MODE_PRIVATE).edit().putBoolean("setting_sp_isallow_mob_down", true).commit();
                }
                break;
            case R.id.my_order_rl://我的订单
                // When logged in, the order page always opens in CommonsWebActivity; its URL comes
                // from config_my_order and may be null.
                if ("1".equals(IxvoNiaApplication.getIsLogin())) {
                    Intent orderIntent = new Intent(this, CommonsWebActivity.class);
                    orderIntent.putExtra("url", getSharedPreferences("config", MODE_PRIVATE).getString("config_my_order", null));
                    startActivity(orderIntent);
                } else {
                    intent.setClass(PersonalActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_clear_cache://清除缓存
                showAlert();
                break;
            case R.id.btn_logout:
                // The text set in onResume serves as the login state: "登录" opens login, "退出登录"
                // calls logout, and any other text does nothing. If the strings in onResume
                // change, these comparisons must change too.
                String btntext = btn_logout.getText().toString();
                if (btntext.equals("登录")) {
                    startActivity(new Intent(PersonalActivity.this, LoginActivity.class));
                } else if (btntext.equals("退出登录")) {
                    logout();
                }
                break;
        }
    }


    /**
     * 清除缓存的弹出框
     */
    private void showAlert() {
        // Inflates and builds with the application-held context set in initView and onResume, not
        // with this.
        View view = View.inflate(CBSApplication.getmContext(), R.layout.alert_dialog_jiting, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(CBSApplication.getmContext(), R.style.AlertDialog);
        TextView tvMessage = (TextView) view.findViewById(R.id.tv_message);
        tvMessage.setText("确定要清除缓存吗？将会清楚已经缓存过的电子书");
        TextView tvConfirms = (TextView) view.findViewById(R.id.tv_confirms);
        tvConfirms.setText("确定");
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvCancel.setText("取消");
        tvConfirms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every recorded download is deleted through the manager, but only when isList
                // accepts the list, and this happens before the general cache wipe.
                ArrayList<DownLoadBean> downLoad = DataBaseUtil.getDownLoad(PersonalActivity.this);
                if (IsNonEmptyUtils.isList(downLoad)) {
                    for (int i = 0; i < downLoad.size(); i++) {
                        DownLoadBean downLoadBean = downLoad.get(i);
                        mDownloadManager.delete(downLoadBean);
                    }
                }
                // The cache is cleared and the success toast shown whether or not there were
                // downloads.
                CleanMessageUtil.clearAllCache(PersonalActivity.this);
                Toast.makeText(PersonalActivity.this, "清除成功", Toast.LENGTH_SHORT).show();
                dismissAlert();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAlert();
            }
        });

        builder.setView(view);
        dialog = builder.create();
        dialog.show();
        // Width is 65% of the screen: on a 1080-pixel-wide display, 1080 × 0.65 = 702 pixels; the
        // height wraps the content.
        dialog.getWindow().setLayout((int) (metrics.widthPixels * 0.65), ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    /**
     * The null check lets both buttons and repeated calls go through this one path.
     */
    private void dismissAlert() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * key names the preferences file, not the entry; the entry is always "iscompelete". For
     * example, putString("book1", true) stores iscompelete=true in file "book1".
     */
    public void putString(String key, boolean info) {
        SharedPreferences sp = getSharedPreferences(key, MODE_PRIVATE);
        sp.edit().putBoolean("iscompelete", info).commit();

    }

    /**
     * Reads the same "iscompelete" entry from file key and returns b when it is absent.
     */
    public boolean getString(String key, boolean b) {
        SharedPreferences sp = getSharedPreferences(key, MODE_PRIVATE);
        boolean info = sp.getBoolean("iscompelete", b);
        return info;
    }

    /**
     * Example: "/sdcard/books/novel.epub" has its last slash at 13 and its last dot at 19, so
     * substring(14, 19) gives "novel". With no "/" the start is 0; with no "." the end is -1 and
     * substring throws StringIndexOutOfBoundsException.
     */
    public String getPathName(String path) {
        int slash = path.lastIndexOf("/");
        int dot = path.lastIndexOf(".");
        path = path.substring(slash + 1, dot);
        return path;

    }

    /**
     * Copies the ShareBean fields into a ShareModel and shows the popup at the bottom centre of
     * cdl_content; the value 3 is passed to SharePopupWindow unchanged.
     */
    private void postShare(Activity context, ShareBean shareBean) {
        //显示分享
        SharePopupWindow pw = new SharePopupWindow(this, 3);
        ShareModel model = new ShareModel();
        model.setImageUrl(shareBean.getIcon());
        model.setUrl(shareBean.getUrl());
        model.setTitle(shareBean.getTitle());
        model.setText(shareBean.getContent());
        pw.initShareParams(model);
        pw.showShareWindow();
        pw.showAtLocation(findViewById(R.id.cdl_content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 退出登录
     */
    private void logout() {
        //保存用户名，为下次自动填充
        String name = getSharedPreferences("LOGIN", MODE_PRIVATE).getString("login_username", null);
        // The name is read before the request because a successful logout clears the LOGIN store.
        // A missing token gives the string "uid=null".
        String token = "uid=" + getSharedPreferences("LOGIN", MODE_PRIVATE).getString("login_user_token", null);

        HttpMethods.getInstance(token).getLogout(
                new ProgressSubscriber<LogoutBean>(new SubscriberOnNextListener<LogoutBean>() {
                    @Override
                    public void onNext(LogoutBean logoutBean) {
                        Log.e("==========", String.valueOf(logoutBean));
                        // Only a success value of "1" logs out; a null bean or a null success
                        // shows the generic failure toast, and any other value shows the server's
                        // message.
                        if (logoutBean != null) {
                            if (logoutBean.getSuccess() != null) {
                                if (logoutBean.getSuccess().equals("1")) {
                                    Toast.makeText(PersonalActivity.this, "退出成功！", Toast.LENGTH_SHORT).show();
                                    // Both stores are cleared first and then only the username is
                                    // written back, so the login screen can prefill it; writing it
                                    // before the clear would erase it.
                                    getSharedPreferences("LOGIN", MODE_PRIVATE).edit().clear().commit();
                                    getSharedPreferences("user_infor_sp", MODE_PRIVATE).edit().clear().commit();
                                    SharedPreferences.Editor edit = getSharedPreferences("LOGIN", MODE_PRIVATE).edit();
                                    edit.putString("login_username", name);
                                    edit.commit();
                                    // The flag becomes "0" so other screens see the logout; then
                                    // login opens, and this activity and the main activity are
                                    // finished.
                                    IxvoNiaApplication.setIsLogin("0");
                                    startActivity(new Intent(PersonalActivity.this, LoginActivity.class));
                                    finish();
                                    ((CBSApplication) getApplication()).getMainActivity().finish();
                                } else {
                                    Toast.makeText(PersonalActivity.this, logoutBean.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(PersonalActivity.this, "退出失败！请重新尝试！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(PersonalActivity.this, "退出失败！请重新尝试！", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                }, this, true)
        );

    }

    @Override
    public void onResume() {
        super.onResume();
        CBSApplication.setmContext(this);
        //获取用户头像
        SharedPreferences user_inforSharedPreferences = getSharedPreferences("user_infor_sp", MODE_PRIVATE);
        // A missing photo makes the URL PIC_DOMAIN followed by "null".
        String photo = user_inforSharedPreferences.getString("user_infor_photo", null);
        /**拼接上前缀*/
        String photoUrll = URLConstant.PIC_DOMAIN + photo;
        //设置用户头像
        ImageLoader.getInstance().displayImage(
                photoUrll,
                userIcon);
        // A non-empty "1" gives "退出登录"; anything else gives "登录" and clears the nickname, and
        // btn_logout's click branch depends on these exact texts.
        String islogin = IxvoNiaApplication.getIsLogin();
        if (IsNonEmptyUtils.isString(islogin)) {
            if (islogin.equals("1")) {
                btn_logout.setText("退出登录");
            } else {
                btn_logout.setText("登录");
                if (userName != null) {
                    userName.setText("");
                }
            }
        } else {
            btn_logout.setText("登录");
            if (userName != null) {
                userName.setText("");
            }
        }
    }

}
