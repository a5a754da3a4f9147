/*
 * Second step of the password change: the user enters the old password and the new one twice.
 * changPass checks that all three are non-empty and that the two new entries match. It then sends
 * the old password, the new password and the SMS code from the intent extra "code" through
 * HttpMethods, using a "uid=" cookie built from the stored login token. A success value of "1"
 * opens step 3 and closes this screen; any other reply shows the server's message.
 */
package com.garvavia.cbs.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.garvavia.cbs.CBSApplication;
import com.garvavia.cbs.R;
import com.garvavia.cbs.base.BaseActivity;
import com.garvavia.cbs.bean.PassChangBean;
import com.garvavia.cbs.net.HttpMethods;
import com.garvavia.cbs.subscribers.ProgressSubscriber;
import com.garvavia.cbs.subscribers.SubscriberOnNextListener;

public class ChangePassStep2Activity extends BaseActivity implements View.OnClickListener {
    private EditText et_old_pass;
    private EditText et_new_pass;
    private EditText et_new_repass;

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_pass_step2;
    }

    @Override
    public void initView() {
        CBSApplication.setmContext(this);
        findViewById(R.id.iv_mynews_back).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        et_old_pass = (EditText) findViewById(R.id.et_old_pass);
        et_new_pass = (EditText) findViewById(R.id.et_new_pass);
        et_new_repass = (EditText) findViewById(R.id.et_new_repass);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_mynews_back:
                finish();
                break;
            case R.id.btn_next://点击修改密码
                // Checks run in field order, so only the first problem found is shown.
                changPass();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        CBSApplication.setmContext(this);
    }

    private void changPass(){
        String old_pass = et_old_pass.getText().toString().trim();
        String new_pass = et_new_pass.getText().toString().trim();
        String new_repass = et_new_repass.getText().toString().trim();
        if(old_pass == null || "".equals(old_pass)){
            Toast.makeText(this, "请输入您的原始密码！", Toast.LENGTH_SHORT).show();
            return;
        }
        if(new_pass == null || "".equals(new_pass)){
            Toast.makeText(this, "请输入您的新密码！", Toast.LENGTH_SHORT).show();
            return;
        }
        if(new_repass == null || "".equals(new_repass)){
            Toast.makeText(this, "请重复输入您的新密码！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Compared after trimming. Example: "abc" against "abd" stops here with the mismatch
        // message and sends no request.
        if(!new_pass.equals(new_repass)){
            Toast.makeText(this, "您两次输入的密码不一致！", Toast.LENGTH_SHORT).show();
            return;
        }

        // Reads the same token that login stored under "LOGIN"; if none is stored, the cookie
        // becomes "uid=null".
        String userToken = getSharedPreferences("LOGIN", MODE_PRIVATE).getString("login_user_token", null);
        String cookie = "uid=" + userToken;
        HttpMethods.getInstance(cookie).getPassChange(new ProgressSubscriber<PassChangBean>(new SubscriberOnNextListener<PassChangBean>() {
            @Override
            public void onNext(PassChangBean passChangBean) {
                if(passChangBean != null){
                    // Putting the literal first means a null success value falls to the else
                    // branch with the server's message.
                    if("1".equals(passChangBean.getSuccess())){
                        Toast.makeText(ChangePassStep2Activity.this, passChangBean.getMessage(), Toast.LENGTH_SHORT).show();
                        // Step 3 opens only after the server confirms the change, and finish
                        // removes this screen from the back stack.
                        startActivity(new Intent(ChangePassStep2Activity.this,ChangePassStep3Activity.class));
                        finish();
                    }
                    else {
                        Toast.makeText(ChangePassStep2Activity.this, passChangBean.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(ChangePassStep2Activity.this, "密码修改失败！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        },this,false),old_pass,new_pass,getIntent().getStringExtra("code"));
    }
}
