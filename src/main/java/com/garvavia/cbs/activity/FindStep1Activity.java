/*
 * Runs the first step of password recovery: it fetches an image captcha on a background thread,
 * requests an SMS code using the phone number and captcha text, and passes the phone and typed SMS
 * code on to FindStep2Activity. The captcha download stores the server's Set-Cookie value in
 * firstCookie, which getCodeFromServer later hands to HttpMethods.getInstance. A Timer created in
 * onResume and cancelled in onPause ticks every second, but it only counts down after a successful
 * SMS request, and mHandler turns those ticks into the resend label on the UI thread. The
 * isChecked, reCounter and isSuccessed flags together decide whether a tap on the resend label may
 * reach the server.
 */
package com.garvavia.cbs.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvavia.cbs.CBSApplication;
import com.garvavia.cbs.R;
import com.garvavia.cbs.bean.RegisterGetcodeBean;
import com.garvavia.cbs.constants.URLConstant;
import com.garvavia.cbs.net.HttpMethods;
import com.garvavia.cbs.subscribers.ProgressSubscriber;
import com.garvavia.cbs.subscribers.SubscriberOnNextListener;
import com.garvavia.cbs.utils.IsNonEmptyUtils;
import com.ixleria.android.ixvonia.IxvoNiaApplication;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 找回密码第一步
 * 1、返回
 * 2、图片验证码
 * 3、获取短信验证码
 * 4、跳转下一步
 */
public class FindStep1Activity extends Activity implements View.OnClickListener {
    /**
     * Message code that mHandler treats as one countdown tick.
     */
    private static final int TIMER_COUNTER = 0;
    private static final int REGISTER = 1;
    /**
     * Seconds left before another SMS code may be requested; mHandler puts it back to 60 when it
     * reaches 0.
     */
    private int mTimeCounter = 60;
    /**
     * 输入验证码的EditText，输入手机号的EditText
     */
    private EditText et_register_code, et_phone_number;
    private TextView tvClick;
    /**
     * 倒计时定时器
     */
    private Timer timer_speed;
    /**
     * Set-Cookie header of the last captcha download, written on getPic's worker thread; it keeps
     * its previous value if the request throws before the header is read.
     */
    String firstCookie;
    /**
     * Set only by a successful SMS request; nextStep refuses to continue while it is null.
     */
    private RegisterGetcodeBean mRegisterGetcodeBean;

    private ImageView picCode;

    private EditText etPicCode;
    /**
     * Phone number captured when the SMS code was requested; nextStep forwards this value, not the
     * field's current text.
     */
    private String phone;
    /**
     * 点击次数判断
     */
    private boolean isChecked = false;
    /**
     * 倒计时完成标识
     */
    private boolean reCounter = false;

    /**
     * True once the server reports success for the latest SMS request; the countdown ticks only
     * while it is true, and getCodeFromServer clears it before each new request.
     */
    private boolean isSuccessed = false;
    /**
     * Created on the UI thread along with the activity, so the captcha Bitmap posted from getPic's
     * worker thread as message 0 is put into the ImageView here.
     */
    Handler handler = new Handler(){
        public void handleMessage(Message msg){
            if(msg.what == 0){
                Bitmap bmp = (Bitmap) msg.obj;
                picCode.setImageBitmap(bmp);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow()
                    .getAttributes();
            // On KitKat and later the translucent-status flag is ORed into the existing window
            // flags, so flags already set are kept.
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }

        setContentView(getLayoutId());
        // Registers this activity with CBSApplication; onResume repeats the call so the stored
        // value points here again after returning from another screen.
        CBSApplication.setmContext(this);
        initView();
    }
    public void initView(){
        //手机号码展示
        SharedPreferences sp = getSharedPreferences("user_infor_sp",
                Context.MODE_PRIVATE);
        // Stored mobile number, or null when none has been saved; it is shown only to a logged-in
        // user.
        String user_infor_user_mobile = sp.getString("user_infor_user_mobile",
                null);
        /**返回*/
        findViewById(R.id.iv_mynews_back).setOnClickListener(this);
        /**获取验证码*/
        tvClick = (TextView) findViewById(R.id.tv_click);
        tvClick.setOnClickListener(this);
        /**输入验证码*/
        et_register_code = (EditText) findViewById(R.id.et_check_code);
        /**输入电话号码*/
        et_phone_number = (EditText) findViewById(R.id.et_user_phone);
        etPicCode = (EditText)findViewById(R.id.et_test_code);
        picCode = (ImageView)findViewById(R.id.tv_test_code);
        // This flag is set before each captcha download and cleared before the SMS request and on
        // Back; what it does is decided inside HttpMethods.
        HttpMethods.isSessionId  = true;
        // The first captcha loads as soon as the screen opens; tapping the image loads a new one.
        getPic();
        picCode.setOnClickListener(this);
        /**下一步*/
        findViewById(R.id.btn_findpass_next).setOnClickListener(this);

        //判断是否登录,是否显示手机号码
        if (IsNonEmptyUtils.isString(IxvoNiaApplication.getIsLogin())) {
            //已经登录
            if (IxvoNiaApplication.getIsLogin().equals("1")) {
                // A logged-in user (login flag "1") sees the saved number in a read-only field,
                // because the cursor and both focus modes are turned off.
                et_phone_number.setText(user_infor_user_mobile);
                et_phone_number.setCursorVisible(false);
                et_phone_number.setFocusable(false);
                et_phone_number.setFocusableInTouchMode(false);
            } else {
                // Any other login value, or an empty one, leaves the field editable.
                et_phone_number.setCursorVisible(true);
                et_phone_number.setFocusable(true);
                et_phone_number.setFocusableInTouchMode(true);
            }
        } else {
            et_phone_number.setCursorVisible(true);
            et_phone_number.setFocusable(true);
            et_phone_number.setFocusableInTouchMode(true);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        CBSApplication.setmContext(this);
        //开启一个线程进行计数，onPause中关闭，回到页面时重新启动
        new Thread(timerCounter).start();
    }

    //倒计时刷新
    private Handler mHandler = new Handler() {
        // Overrides dispatchMessage, so TIMER_COUNTER ticks are handled here directly. Each tick
        // shows the remaining seconds. When the counter reaches 0 it is reset to 60, the label
        // offers a resend, and reCounter stops further decrements. Example: after a successful
        // request the first tick fires at once and shows 59. The 60th tick, about 59 seconds
        // later, brings the counter to 0 and re-enables sending.
        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == TIMER_COUNTER) {
                if (mTimeCounter > 0) {
                    tvClick.setText(mTimeCounter + "秒后可重发");
                } else {
                    mTimeCounter = 60;
                    tvClick.setText("点击重新发送");
                    reCounter = true;
                }
            }
        }
    };
    /**
     * Downloads the captcha with a plain GET on a new thread, using 5-second connect and read
     * timeouts; Android does not allow network calls on the UI thread. Exceptions, including
     * timeouts, are only printed, and the old image stays.
     */
    private void getPic() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    URL url = new URL(URLConstant.PIC_CODE);//PIC_CODE 图形验证码接口
                    HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    conn.setRequestMethod("GET");
                    conn.setDoOutput(true);
                    //Content-Type：用于说明正文的MIME类型。
                    //application/x-www-form-urlencoded：窗体数据被编码为名称／值对。
                    conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
                    conn.connect();
                    int response = conn.getResponseCode();
                    // The cookie is read before the status check, so it is kept even for a reply
                    // that is not 200.
                    firstCookie = conn.getHeaderField("Set-Cookie");

                    //判断服务器是否接到请求
                    if(response == 200){
                        final InputStream inputStream = conn.getInputStream();

                        Bitmap bmp = BitmapFactory.decodeStream(inputStream);//拿到验证码图片
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = bmp;
                        handler.sendMessage(msg);//发送消息到ui线程
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 开启线程
     */
    private Thread timerCounter = new Thread(new Runnable() {

        // Run by the Thread that onResume starts. It only schedules a TimerTask, so the thread
        // ends right away and the ticks come from the Timer's own thread.
        @Override
        public void run() {
            try {
                TimerTask timerT = new TimerTask() {

                    @Override
                    public void run() {
                        // Ticks are skipped until an SMS request succeeds and after the countdown
                        // has finished, so the Timer can run idle for the whole visit.
                        if(!reCounter && isSuccessed){
                            mTimeCounter -= 1;
                            mHandler.sendEmptyMessage(TIMER_COUNTER);
                        }
                    }
                };
                // onPause cancels the Timer and nulls this field, and a cancelled Timer cannot
                // accept new tasks, so each resume makes a fresh Timer.
                if (timer_speed == null) {
                    timer_speed = new Timer();
                }
                // The first tick runs with no delay, then one follows every second.
                timer_speed.schedule(timerT, 0, 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    });
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /**返回*/
            case R.id.iv_mynews_back:
                finish();
                break;
                // Tapping the captcha image fetches a new one.
                case R.id.tv_test_code:
                    HttpMethods.isSessionId = true;
                    getPic();
                    break;
            /**获取验证码*/
            case R.id.tv_click:
                //获取验证码
                getCode();
                break;
            /**下一步*/
            case R.id.btn_findpass_next:
                nextStep();
                break;
        }
    }
    /**
     * 带上输入的验证码跳转下一步，验证码由服务器在重置密码时校验
     */
    public void nextStep() {
        String code = et_register_code.getText().toString().trim();
        // A bean exists only after a successful SMS request, so the user must request a code
        // before continuing.
        if (mRegisterGetcodeBean == null || "".equals(mRegisterGetcodeBean)) {
            Toast.makeText(this, "请获取验证码！", Toast.LENGTH_LONG).show();
            return;
        }
        if (code == null || "".equals(code)) {
            Toast.makeText(this, "请输入验证码！", Toast.LENGTH_LONG).show();
            return;
        }
        // The SMS code is not checked here; it goes to step 2 with the phone number. This screen
        // then finishes, so Back from step 2 does not return to it.
        Intent intent = new Intent(FindStep1Activity.this,
                FindStep2Activity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("code", code);
        startActivity(intent);
        finish();
    }


    /**
     * 获取验证码
     */
    public void getCode() {
        phone = et_phone_number.getText().toString().trim();
        String code = etPicCode.getText().toString().trim();
        if (phone == null || "".equals(phone)) {
            Toast.makeText(this, "请输入电话号码！", Toast.LENGTH_LONG).show();
            return;
        }
        if (code == null || "".equals(code)) {
            Toast.makeText(this, "请输入图片验证码！", Toast.LENGTH_LONG).show();
            return;
        }
        // The first tap goes straight to the server. Later taps go through only after the
        // countdown has finished (reCounter true); otherwise the user is told to wait. A failed
        // request clears isChecked, so the next tap counts as a first tap again.
        if (isChecked) {
            if (reCounter) {
                // reCounter is cleared before the request so a new countdown can run once it
                // succeeds.
                reCounter = false;
                getCodeFromServer();
            } else {
                Toast.makeText(this, "让验证码飞一会儿！", Toast.LENGTH_LONG).show();
                return;
            }
        } else {
            isChecked = true;
            getCodeFromServer();
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the HttpMethods flag when the user leaves this screen with Back.
        HttpMethods.isSessionId = false;
    }
    /**
     * 这里调用接口获取验证码
     */
    private void getCodeFromServer() {
        // Reads both fields again, so the phone sent now is the same value nextStep will forward
        // later.
        phone = et_phone_number.getText().toString().trim();
        String code = etPicCode.getText().toString().trim();
        if (phone == null || "".equals(phone)) {
            Toast.makeText(this, "请输入电话号码！", Toast.LENGTH_LONG).show();
            return;
        }
        if (code == null || "".equals(code)) {
            Toast.makeText(this, "请输入图片验证码！", Toast.LENGTH_LONG).show();
            return;
        }
        HttpMethods.isSessionId = false;
        // Stops the countdown until this request succeeds.
        isSuccessed = false;
        // Sends the phone and captcha text through HttpMethods together with the captcha cookie;
        // the listener below receives the result through the ProgressSubscriber.
        HttpMethods.getInstance(firstCookie).registerGetcode(
                new ProgressSubscriber<RegisterGetcodeBean>(
                        new SubscriberOnNextListener<RegisterGetcodeBean>() {
                            @Override
                            public void onNext(RegisterGetcodeBean registerGetcodeBean) {

                                if (registerGetcodeBean != null) {
                                    // A success value of "1" stores the bean, which unlocks
                                    // nextStep, and starts the countdown. Any other value shows
                                    // the server's message and lets the next tap retry at once.
                                    if (registerGetcodeBean.getSuccess().equals("1")) {
                                        isSuccessed = true;
                                        mRegisterGetcodeBean = registerGetcodeBean;
                                        Toast.makeText(FindStep1Activity.this, registerGetcodeBean.getMessage(), Toast.LENGTH_SHORT).show();
                                    } else {
                                        isChecked = false;
                                        Toast.makeText(FindStep1Activity.this, registerGetcodeBean.getMessage(), Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                } else {
                                    Toast.makeText(FindStep1Activity.this, "获取验证码失败！", Toast.LENGTH_SHORT)
                                            .show();
                                    isChecked = false;
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                Toast.makeText(FindStep1Activity.this, "获取验证码失败！", Toast.LENGTH_SHORT)
                                        .show();
                                // A failed call also lets the next tap retry immediately.
                                isChecked = false;
                            }
                        }, this, true), phone, code);
    }

    @Override
    protected void onPause() {
        //关闭线程
        if (timer_speed != null) {
            // Stops the ticks while the screen is hidden.
            timer_speed.cancel();
            timer_speed = null;
        }
        super.onPause();
    }

    /**
     * Layout used by onCreate.
     */
    public int getLayoutId() {
        return R.layout.activity_find_passs_step1;
    }
}
