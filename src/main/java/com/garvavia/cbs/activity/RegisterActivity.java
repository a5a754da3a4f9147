/*
 * Drives a sign-up screen that puts a picture code and an SMS code in front of registration. On
 * open it downloads the picture code over a raw background connection, keeps that response's
 * Set-Cookie value and shows the image through a main-thread Handler; tapping the image downloads
 * a new one. Requesting the SMS code sends the phone number and the typed picture code through
 * HttpMethods built with that cookie. A successful reply lets the ticks of a one-second Timer
 * drive a 60-second resend countdown through a second Handler. Registration validates the fields,
 * then submits them with profile values from the launching Intent, and closes the screen when the
 * server reports success.
 */
package com.garvavia.cbs.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvavia.cbs.CBSApplication;
import com.garvavia.cbs.R;
import com.garvavia.cbs.bean.RegisterBean;
import com.garvavia.cbs.bean.RegisterGetcodeBean;
import com.garvavia.cbs.constants.URLConstant;
import com.garvavia.cbs.net.HttpMethods;
import com.garvavia.cbs.subscribers.ProgressSubscriber;
import com.garvavia.cbs.subscribers.SubscriberOnNextListener;
import com.garvavia.cbs.utils.ToastUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own click listener, and onClick routes on view id.
 */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText userAccount, userPhone, userPass;
    private CheckBox cb_gree;
    private EditText picCode, phoneCode;
    /**
     * isChecked becomes true once an SMS code request is made and is reset on any failure, so the
     * next tap requests again. reCounter turns true when the countdown reaches zero and permits a
     * repeat request. isSuccessed turns true only when the server accepts the code request, and
     * only then do timer ticks count down.
     */
    private boolean isChecked = false, reCounter = false, isSuccessed = false;
    private TextView tv_phone_code, tv_text_tip;
    private ImageView iv_picCode;
    /**
     * Set-Cookie header of the latest picture-code response, written on the download thread and
     * passed to HttpMethods.getInstance when the SMS code is requested.
     */
    String firstCookie;
    private RelativeLayout rl_imgcode;
    /**
     * Profile values read from the launching Intent; any missing extra is null. After a successful
     * registration, third is compared with "1" and "0" to pick the message.
     */
    private String opendid, name, user_img, opentype, sex, third;
    /**
     * Both handlers check msg.what against this one code: the picture handler and the countdown
     * handler.
     */
    private static final int TIMER_COUNTER = 0;
    /**
     * Seconds left before a resend is allowed; the Timer thread decrements it, and mHandler resets
     * it to 60 when it reaches zero.
     */
    private int mTimeCounter = 60;
    /**
     * Set when the SMS-code button is tapped and cleared when sign-in proceeds, so sign-in goes
     * ahead only after a tap on the code button since the last attempt.
     */
    private boolean isSendMessage;
    /**
     * Created lazily by timerCounter, then cancelled and nulled in onPause; a cancelled Timer
     * cannot schedule again, which is why the reference is dropped.
     */
    private Timer timer_speed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS exists from API 19, so older devices keep the default status
        // bar.
        if (Build.VERSION.SDK_INT >= 19) {
            WindowManager.LayoutParams localLayoutParams = getWindow()
                    .getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }

        setContentView(R.layout.activity_register);
        // Hands this activity to CBSApplication, here and again in onResume.
        CBSApplication.setmContext(this);
        opendid = getIntent().getStringExtra("openid");
        name = getIntent().getStringExtra("name");
        user_img = getIntent().getStringExtra("photourl");
        opentype = getIntent().getStringExtra("opentype");
        sex = getIntent().getStringExtra("sex");
        third = getIntent().getStringExtra("third");
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_register_back).setOnClickListener(this);
        userPhone = (EditText) findViewById(R.id.et_user_phone);
        userAccount = (EditText) findViewById(R.id.et_user_account);
        picCode = (EditText) findViewById(R.id.et_test_code);
        phoneCode = (EditText) findViewById(R.id.et_phone_code);
        userPass = (EditText) findViewById(R.id.et_user_pass);
        iv_picCode = (ImageView) findViewById(R.id.tv_test_code);
        tv_phone_code = (TextView) findViewById(R.id.tv_phone_code);
        tv_text_tip = (TextView) findViewById(R.id.tv_text_tip);
        tv_phone_code.setOnClickListener(this);
        iv_picCode.setOnClickListener(this);
        findViewById(R.id.sign_in_button).setOnClickListener(this);
        // The static flag is set before every picture fetch and cleared before the SMS-code
        // request and on back press.
        HttpMethods.isSessionId = true;
        System.out.println("URLConstant.PIC_CODE===" + URLConstant.PIC_CODE);
        getPic();

    }

    private void getPic() {
        final String urlStr = URLConstant.PIC_CODE;
        // Network I/O cannot run on the main thread, so the download runs on its own thread and
        // only the decoded bitmap is passed back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(urlStr);
                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    conn.setConnectTimeout(5 * 1000);
                    conn.setReadTimeout(5 * 1000);
                    conn.setRequestMethod("GET");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded");
                    conn.connect();
                    int code = conn.getResponseCode();
                    // This is read before the status is checked, so even a non-200 reply replaces
                    // the cookie, with null if the header is absent.
                    firstCookie = conn.getHeaderField("Set-Cookie");
                    System.out.println("第一次得到的cookie=" + (firstCookie != null));
                    if (code == 200) {
                        Bitmap bitmap = BitmapFactory.decodeStream(conn
                                .getInputStream());
                        Message message = new Message();
                        message.what = TIMER_COUNTER;
                        message.obj = bitmap;
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    // A timeout after the 5-second limits, or any other failure, is only printed;
                    // nothing reaches the screen and the old image stays.
                    e.printStackTrace();
                }
            }
        }).start();

    }

    // 显示图片验证码
    Handler handler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that builds the activity, the
        // main thread, so the bitmap is set there and not on the download thread.
        public void handleMessage(Message msg) {
            if (msg.what == TIMER_COUNTER) {
                Bitmap bitmap = (Bitmap) msg.obj;
                iv_picCode.setImageBitmap(bitmap);

            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        CBSApplication.setmContext(this);
        new Thread(timerCounter).start();//倒计时在onPause中停止，回到页面时重新开始
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_register_back:
                finish();
                break;
            // A new picture also replaces firstCookie, so the next code request goes with the
            // newest cookie.
            case R.id.tv_test_code://获取图片验证码
                HttpMethods.isSessionId = true;
                getPic();
                break;
            // Trace: the first tap with a phone number sets isChecked and sends a request. A later
            // tap while the countdown runs only shows a wait message. Once the countdown has
            // reached zero, reCounter is true, so it is cleared and a new request is sent. Any
            // failure resets isChecked, which lets the next tap request at once.
            case R.id.tv_phone_code:
                isSendMessage = true;
                String phoneNum = userPhone.getText().toString().trim();
                if (phoneNum == null || "".equals(phoneNum)) {
                    Toast.makeText(RegisterActivity.this, "请输入电话号码！", Toast.LENGTH_LONG).show();
                } else {
                    if (isChecked) {
                        if (reCounter) {
                            reCounter = false;
                            getCodeFromServer();
                        } else {
                            Toast.makeText(RegisterActivity.this, "让验证码飞一会儿！", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        isChecked = true;//设置成true之后，点击再次点击不设置为false不再请求数据
                        getCodeFromServer();
                    }
                }
                break;
            // isSendMessage is consumed here even when validation then stops the attempt, so
            // another tap on the code button is needed before sign-in proceeds again.
            case R.id.sign_in_button:
                if (isSendMessage) {
                    isSendMessage = false;
                    registerAction();
                } else {
                    ToastUtils.ToastMessage(RegisterActivity.this, "请输入正确验证码");
                }

                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the static flag after the activity starts finishing.
        HttpMethods.isSessionId = false;
    }

    /**
     * Returns before any request if either field is empty, and an empty picture code also resets
     * isChecked so the next tap retries. Clearing isSuccessed before the call holds the countdown
     * still until the server accepts.
     */
    private void getCodeFromServer() {
        String phone = userPhone.getText().toString().trim();
        String pic = picCode.getText().toString().trim();
        if (phone == null || "".equals(phone)) {
            Toast.makeText(RegisterActivity.this, "请输入电话号码！", Toast.LENGTH_LONG).show();
            return;
        }

        if (pic == null || "".equals(pic)) {
            isChecked = false;
            Toast.makeText(RegisterActivity.this, "请输入图片验证码！", Toast.LENGTH_LONG).show();
            return;
        }
        String picSession = CBSApplication.getSessionIdString();
        System.out.println("picSession===" + (picSession != null));

        HttpMethods.isSessionId = false;
        isSuccessed = false;
        // Only a success value of "1" sets isSuccessed and so starts the countdown; a failure
        // reply, a null bean or an error clears isChecked and shows a message.
        HttpMethods.getInstance(firstCookie).registerGetcode(new ProgressSubscriber<RegisterGetcodeBean>(new SubscriberOnNextListener<RegisterGetcodeBean>() {
            @Override
            public void onNext(RegisterGetcodeBean mRegisterGetcodeBean) {
                if (mRegisterGetcodeBean != null) {
                    if (mRegisterGetcodeBean.getSuccess().equals("1")) {
                        isSuccessed = true;
                        Toast.makeText(RegisterActivity.this, mRegisterGetcodeBean.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        isChecked = false;
                        Toast.makeText(RegisterActivity.this, mRegisterGetcodeBean.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(RegisterActivity.this, "获取验证码失败！", Toast.LENGTH_SHORT).show();
                    isChecked = false;
                }
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(RegisterActivity.this, "获取验证码失败！", Toast.LENGTH_SHORT).show();
                isChecked = false;
            }
        }, RegisterActivity.this, true), phone, pic);
    }

    /**
     * dispatchMessage is overridden rather than handleMessage, and it runs on the main looper.
     * Example: after a successful request, ticks take the counter to 59, 58 and onward, each shown
     * as "N秒后可重发". The sixtieth tick brings it to 0, and the handler then puts it back to 60,
     * shows the resend text and sets reCounter, which stops further ticks from counting.
     */
    private Handler mHandler = new Handler() {
        public void dispatchMessage(Message msg) {
            if (msg.what == TIMER_COUNTER) {
                if (mTimeCounter > 0) {
                    // 重新定义验证码按钮状态
                    tv_phone_code.setText(mTimeCounter + "秒后可重发");

                } else {
                    // 重新定义验证码按钮状态
                    mTimeCounter = 60;
                    tv_phone_code.setText("点击重新发送");
                    reCounter = true;
                }
            }
        }
    };
    /**
     * A schedule with delay 0 and period 1000 ms hands the ticks to the Timer's own thread; this
     * thread only sets that up and returns. A tick counts only while a request has succeeded and
     * the countdown is unfinished, so the rest of the time the Timer runs idle.
     */
    private Thread timerCounter = new Thread(new Runnable() {
        @Override
        public void run() {
            try {

                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        if (!reCounter && isSuccessed) {
                            mTimeCounter--;
                            mHandler.sendEmptyMessage(TIMER_COUNTER);
                        }
                    }
                };

                // onPause nulls the Timer, so a fresh one is made here after a pause.
                if (timer_speed == null) {
                    timer_speed = new Timer();
                }
                timer_speed.schedule(timerTask, 0, 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    });

    @Override
    protected void onPause() {
        // Stops the tick source while the screen is hidden; the remaining seconds stay in
        // mTimeCounter.
        if (null != timer_speed) {
            timer_speed.cancel();
            timer_speed = null;
        }
        super.onPause();
    }

    /**
     * Checks account, phone, SMS code, picture code and password in that order; the first empty
     * field shows its own message and stops, so each attempt shows at most one message.
     */
    public void registerAction() {
        String uAccount = userAccount.getText().toString().trim();
        String uPhone = userPhone.getText().toString().trim();
        String pCode = phoneCode.getText().toString().trim();
        String picCodeNum = picCode.getText().toString().trim();
        String uPass = userPass.getText().toString().trim();
        if (uAccount == null || "".equals(uAccount)) {
            Toast.makeText(RegisterActivity.this, "请输入账号名称！", Toast.LENGTH_LONG).show();
            return;
        }
        if (uPhone == null || "".equals(uPhone)) {
            Toast.makeText(RegisterActivity.this, "请输入电话号码！", Toast.LENGTH_LONG).show();
            return;
        }

        if (pCode == null || "".equals(pCode)) {
            Toast.makeText(RegisterActivity.this, "请输入验证码！", Toast.LENGTH_LONG).show();
            return;
        }
        if (picCodeNum == null || "".equals(picCodeNum)) {
            Toast.makeText(RegisterActivity.this, "请输入图片验证码！", Toast.LENGTH_LONG).show();
            return;
        }
        if (uPass == null || "".equals(uPass)) {
            Toast.makeText(RegisterActivity.this, "请输入密码！", Toast.LENGTH_LONG).show();
            return;
        }

        register2Server();


    }

    /**
     * Reads the fields again and sends them, with the Intent profile values, through an
     * HttpMethods instance built with a null cookie. On a success value of "1" the activity
     * finishes after a message chosen by third; a server-reported failure shows the server's
     * message and keeps the screen open for another try.
     */
    private void register2Server() {
        String uAccount = userAccount.getText().toString().trim();
        String uPhone = userPhone.getText().toString().trim();
        String pCode = phoneCode.getText().toString().trim();
        String uPass = userPass.getText().toString().trim();

        HttpMethods.getInstance(null).userRegister(new ProgressSubscriber<RegisterBean>(new SubscriberOnNextListener<RegisterBean>() {
            @Override
            public void onNext(RegisterBean mRegisterBean) {
                if (mRegisterBean != null) {
                    if (mRegisterBean.getSuccess().equals("1")) {
                        if (third.equals("1")) {
                            Toast.makeText(RegisterActivity.this, "" + mRegisterBean.getMessage() + "请先登录在进行绑定", Toast.LENGTH_SHORT).show();
                        } else if (third.equals("0")) {
                            Toast.makeText(RegisterActivity.this, "" + mRegisterBean.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        finish();
                    } else {
                        Toast.makeText(RegisterActivity.this, "" + mRegisterBean.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(RegisterActivity.this, "注册失败！", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        }, RegisterActivity.this, true), "", uAccount, uPhone, uPass, pCode, sex, name, opendid, user_img);


    }
}
