/*
 * First step of the password change: the user enters a phone number and an image captcha, receives
 * an SMS code, and passes that code on to step 2. getPic fetches the captcha image on a background
 * thread and keeps its Set-Cookie header, which getCodeFromServer sends with the phone number and
 * captcha text. The flags isChecked, isSuccessed and reCounter control resending. A Timer started
 * from onResume ticks every second while a code has been sent and resending is not yet allowed.
 * Each tick posts to mHandler, which shows the remaining seconds and, at zero, resets to 60 and
 * allows a resend.
 */
package com.garvavia.cbs.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvavia.cbs.CBSApplication;
import com.garvavia.cbs.R;
import com.garvavia.cbs.base.BaseActivity;
import com.garvavia.cbs.bean.RegisterGetcodeBean;
import com.garvavia.cbs.constants.URLConstant;
import com.garvavia.cbs.net.HttpMethods;
import com.garvavia.cbs.subscribers.ProgressSubscriber;
import com.garvavia.cbs.subscribers.SubscriberOnNextListener;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class ChangePassStep1Activity extends BaseActivity implements View.OnClickListener {
    private EditText userPhone;
    private TextView tv_click;
    private EditText phoneCode;
    private EditText picCode;
    /**
     * Becomes true when the first code request is made, and goes back to false when the captcha is
     * missing or the request fails, so the next tap counts as a first request again.
     */
    private boolean isChecked = false;
    private ImageView iv_picCode;
    /**
     * True once the 60-second countdown has run out; while it is true the timer task stops
     * counting down and a tap may request a new code.
     */
    private boolean reCounter = false;
    private Timer timer_speed;
    private static final int TIMER_COUNTER = 0;//定义一个静态常量，用于handler中做判断用

    private RegisterGetcodeBean mRegisterGetcodeBean;
    /**
     * Set only when the server reports success, which lets the timer task start counting down.
     */
    private boolean isSuccessed = false;
    private String firstCookie;

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_pass_step1;
    }

    @Override
    public void initView() {
        CBSApplication.setmContext(this);
        findViewById(R.id.iv_mynews_back).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        userPhone = (EditText) findViewById(R.id.tv_user_phone);
        phoneCode = (EditText) findViewById(R.id.tv_phone_code);
        picCode = (EditText) findViewById(R.id.et_test_code);
        iv_picCode = (ImageView) findViewById(R.id.tv_test_code);
        iv_picCode.setOnClickListener(this);
        // Called before tv_click is assigned, which is fine because the download runs on its own
        // thread and only touches iv_picCode.
        getPic();
        tv_click = (TextView) findViewById(R.id.tv_click);
        tv_click.setOnClickListener(this);
        // Shows the stored account as a hint only; the hint does not fill in the field.
        String account = getSharedPreferences("user_infor_sp", MODE_PRIVATE).getString("user_infor_user_account", null);
        if (account == null || "".equals(account)) {
            userPhone.setHint("请输入您的电话号码");
        } else {
            userPhone.setHint(account);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        CBSApplication.setmContext(this);
        // Starts the thread that schedules the one-second countdown task; onPause cancels the
        // Timer.
        new Thread(timerCounter).start();//倒计时在onPause中停止，回到页面时重新开始
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_click:
                String userPhoneS = userPhone.getText().toString().trim();
                if (userPhoneS == null || "".equals(userPhoneS)) {
                    Toast.makeText(this, "请输入电话号码！", Toast.LENGTH_LONG).show();
                } else {
                    // Example: the first tap requests a code. Taps during the countdown only show
                    // the wait message. After the countdown reaches zero, one tap sends a new
                    // request.
                    if (isChecked) {//已请求过验证码，需等倒计时结束才能重发
                        if (reCounter) {
                            reCounter = false;//此处重复进行赋值为了防止多次点击！！！
                            getCodeFromServer();//获取验证码
                        } else {
                            Toast.makeText(this, "让验证码飞一会儿！", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        isChecked = true;
                        getCodeFromServer();//获取验证码   当首次点击按钮的时候  进行服务器获取验证码
                    }
                }
                break;
            case R.id.iv_mynews_back:
                finish();
                break;
            case R.id.tv_test_code://获取图片验证码
                getPic();
                break;
            case R.id.btn_next://带上输入的短信验证码，由服务器在修改密码时校验

                if (mRegisterGetcodeBean != null) {
                    String codeS = phoneCode.getText().toString().trim();
                    if (!"".equals(codeS)) {
                        startActivity(new Intent(this, ChangePassStep2Activity.class).putExtra("code", codeS));
                        finish();
                    } else {
                        Toast.makeText(this, "您的验证码输入错误！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "请检查您是否收到短信验证码！", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void getCodeFromServer() {//获取验证码
        String phone = userPhone.getText().toString().trim();
        String pic_code = picCode.getText().toString().trim();
        if (phone == null || "".equals(phone)) {
            Toast.makeText(this, "请输入电话号码！", Toast.LENGTH_LONG).show();
            return;
        }
        if (pic_code == null || "".equals(pic_code)) {
            // Resetting isChecked means the next tap is handled as a first request and not held
            // back by a countdown that never started.
            isChecked = false;
            Toast.makeText(this, "请输入图片验证码！", Toast.LENGTH_LONG).show();
            return;
        }

        // Stops the countdown until this request succeeds, so a failed resend leaves the timer
        // idle.
        isSuccessed = false;
        HttpMethods.getInstance(firstCookie).registerGetcode(new ProgressSubscriber<RegisterGetcodeBean>(new SubscriberOnNextListener<RegisterGetcodeBean>() {
            @Override
            public void onNext(RegisterGetcodeBean registerGetcodeBean) {
                if (registerGetcodeBean != null) {
                    // "1" is the only success value; any other value shows the server's message
                    // and allows an immediate new attempt.
                    if (registerGetcodeBean.getSuccess().equals("1")) {
                        isSuccessed = true;
                        // Keeping the response object is what lets the Next button go on to step
                        // 2.
                        mRegisterGetcodeBean = registerGetcodeBean;
                        Toast.makeText(ChangePassStep1Activity.this, registerGetcodeBean.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        isChecked = false;
                        Toast.makeText(ChangePassStep1Activity.this, registerGetcodeBean.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ChangePassStep1Activity.this, "获取验证码失败！", Toast.LENGTH_SHORT).show();
                    isChecked = false;
                }
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(ChangePassStep1Activity.this, "获取验证码失败！", Toast.LENGTH_SHORT).show();
                isChecked = false;
            }
        }, this, true), phone, pic_code);
    }

    /**
     * 获取图片验证码，记下它的会话cookie，请求短信验证码时带上
     */
    private void getPic() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each call opens a new connection, so tapping the captcha image fetches a new
                    // image and a new cookie.
                    HttpURLConnection conn = (HttpURLConnection) new URL(URLConstant.PIC_CODE).openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    // Reading a header sends the request. The cookie ties this captcha to a server
                    // session, and getCodeFromServer reuses it through
                    // HttpMethods.getInstance(firstCookie).
                    firstCookie = conn.getHeaderField("Set-Cookie");
                    // Only a 200 response is decoded; any other status or an exception leaves the
                    // previous image in place.
                    if (conn.getResponseCode() == 200) {
                        final Bitmap bmp = BitmapFactory.decodeStream(conn.getInputStream());
                        // The bitmap is decoded on the worker thread but set through post, because
                        // views may only be changed on the UI thread.
                        iv_picCode.post(new Runnable() {
                            @Override
                            public void run() {
                                iv_picCode.setImageBitmap(bmp);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Seconds left before a resend is allowed; the timer thread lowers it and the handler resets
     * it to 60.
     */
    private int mTimeCounter = 60;
    /**
     * Created on the main thread, so it updates tv_click there. Example: after a successful
     * request, ticks show 59, 58 and so on. When the counter is at 0, the handler shows the resend
     * text and sets reCounter, which stops further ticks.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == TIMER_COUNTER) {
                if (mTimeCounter > 0) {
                    tv_click.setText(mTimeCounter + "秒后可重发");
                } else {
                    mTimeCounter = 60;
                    tv_click.setText("点击重新发送");
                    reCounter = true;

                }
            }
        }
    };


    @Override
    protected void onPause() {
        if (timer_speed != null) {
            // Setting the field to null lets timerCounter create a new Timer, since a cancelled
            // Timer cannot schedule tasks again.
            timer_speed.cancel();
            timer_speed = null;
        }
        super.onPause();
    }

    private Thread timerCounter = new Thread(new Runnable() {
        @Override
        public void run() {
            try {
                //创建一个Task类，记录需要执行的任务
                TimerTask task = new TimerTask() {
                    public void run() {//需要线程处理的主方法run
                        // Counts down only after a successful code request and before resending is
                        // unlocked; at all other times the ticks do nothing.
                        if (!reCounter && isSuccessed) {
                            mTimeCounter--;
                            mHandler.sendEmptyMessage(TIMER_COUNTER);
                        }

                    }
                };
                // Reuses a running Timer and creates one only after onPause has cleared it.
                if (timer_speed == null) {
                    timer_speed = new Timer();//创建一个Timer对象
                }
                //schedule(TimerTask task, long delay, long period)方法，task需要执行的任务，delay：第一次启动延迟时间，period：执行间隔（以毫秒为单位）
                timer_speed.schedule(task, 0, 1000L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    });

}
