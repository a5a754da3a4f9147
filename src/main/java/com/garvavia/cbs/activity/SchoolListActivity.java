/*
 * Shows a list of schools sorted by pinyin initial, lets the user pick one, saves that choice to
 * the server and then returns it to the calling screen. initView shows the picture code and
 * fetches the list with XutilsGet; its success handler posts message 1 to mHandler, which runs
 * initAdapter to turn the list into SortModel rows through filledData and fill the ListView. A tap
 * stores the chosen row in sortModel and calls XutilsGet1; a reply whose statusCode is "1000"
 * posts message 2. Message 2 sends the update through updateInfo and XutilsPost, and a "1000"
 * reply there posts message 3, so commitInfo hands sortModel back under the caller's result code.
 * The back arrow and the back key instead return the school that arrived in the intent.
 */
package com.garvavia.cbs.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garvavia.cbs.CBSApplication;
import com.garvavia.cbs.R;
import com.garvavia.cbs.base.BaseActivity;
import com.garvavia.cbs.bean.SchoolBean;
import com.garvavia.cbs.constants.URLConstant;
import com.garvavia.cbs.net.HttpMethods;
import com.garvavia.cbs.progress.ProgressCancelListener;
import com.garvavia.cbs.progress.ProgressDialogHandler;
import com.garvavia.cbs.sortlistview.CharacterParser;
import com.garvavia.cbs.sortlistview.PinyinComparator;
import com.garvavia.cbs.sortlistview.SideBar;
import com.garvavia.cbs.sortlistview.SortAdapter;
import com.garvavia.cbs.sortlistview.SortModel;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

/**
 * Description: 学校列表
 */
public class SchoolListActivity extends BaseActivity implements ProgressCancelListener{

    /**
     * Flow: the list loads first, a tap takes the typed validateCode, the update is posted with the
     * chosen school.id, and only a confirmed update returns the new school to the caller.
     */
    private List<SchoolBean> mList;
    private ImageView img_code;
    private ListView lv_school;
    private ImageView img_back;
    private TextView dialog;
    private SideBar sideBar;
    private ProgressDialogHandler mProgressDialogHandler;
    /**
     * Read from the launching intent's "result" extra, or -1 when that extra is absent; every exit
     * path passes it to setResult, whether or not a school was saved.
     */
    private int resultCode;
    private SortAdapter adapter;
    private CharacterParser characterParser;
    /**
     * Sorted rows built by initAdapter and handed to the adapter as they are, so a ListView
     * position indexes straight into this list.
     */
    private List<SortModel> SourceDateList;
    private PinyinComparator pinyinComparator;
    /**
     * Row tapped last. updateInfo sends its id and commitInfo returns it, so a second tap before
     * message 3 arrives replaces what both of them use.
     */
    private SortModel sortModel;
    /**
     * School received through the "school" extra; it goes back unchanged as "content" whenever the
     * user leaves without a confirmed update.
     */
    private SortModel schoole;

    /**
     * Created while the activity is built, so it handles messages on the main thread; each of the
     * three messages is sent only after a reply whose statusCode is "1000".
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    initAdapter();
                    break;
                case 2:
                    // sortModel was set by the tap that started this chain of requests.
                    updateInfo(sortModel.getId());
                    break;
                case 3:
                    commitInfo();
                    break;
            }
        }
    };

    /**
     * 初始化View
     */
    @Override
    public void initView() {
        CBSApplication.setmContext(this);
        resultCode = getIntent().getIntExtra("result", -1);
        // getSerializableExtra gives null when the caller sent no "school"; the back paths then
        // return null as "content".
        schoole = (SortModel) getIntent().getSerializableExtra("school");
        img_code = (ImageView) findViewById(R.id.img_code);
        lv_school = (ListView) findViewById(R.id.lv_school);
        img_back = (ImageView) findViewById(R.id.iv_change_info_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SchoolListActivity.this,PersionalInfoChangeActivity.class);
                intent.putExtra("content",schoole);
                setResult(resultCode,intent);
                finish();
            }
        });
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar = (SideBar) findViewById(R.id.sideBar);
        // Raised before the picture code is loaded; XutilsGet1, XutilsPost and onBackPressed lower
        // it again.
        HttpMethods.isSessionId = true;
        ImageLoader.getInstance().displayImage(URLConstant.PIC_CODE,img_code);
        // initAdapter is the only place that dismisses this dialog, so it goes away only after a
        // non-empty list has arrived.
        showProgressDialog();
        XutilsGet("获取学校列表", HttpMethods.SCHOOLLIST, 1);

        lv_school.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes SourceDateList, the list the adapter was built from. The
                // update waits for the image-code request, whose success reads et_code, so the
                // code has to be typed before the tap.
                sortModel = SourceDateList.get(position);
                //请求图片验证码
                XutilsGet1("图片验证码", HttpMethods.IMGCODEVALUE, 1);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_school_list;
    }

    @Override
    protected void onResume() {
        super.onResume();
        CBSApplication.setmContext(this);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this,PersionalInfoChangeActivity.class);
        intent.putExtra("content",schoole);
        setResult(resultCode,intent);
        HttpMethods.isSessionId = false;
        finish();
    }

    private void showProgressDialog() {
        // A new handler is made on each call; dismissProgressDialog nulls it, so a second dismiss
        // does nothing.
        mProgressDialogHandler = new ProgressDialogHandler(this, this, true,true);
        if (mProgressDialogHandler != null) {
            // 显示加载框
            mProgressDialogHandler.obtainMessage(ProgressDialogHandler.SHOW_PROGRESS_DIALOG).sendToTarget();
        }
    }

    private void dismissProgressDialog() {
        if (mProgressDialogHandler != null) {
            // 隐藏加载框
            mProgressDialogHandler.obtainMessage(ProgressDialogHandler.DISMISS_PROGRESS_DIALOG).sendToTarget();
            mProgressDialogHandler = null;
        }
    }

    @Override
    public void onCancelProgress() {

    }

    /**
     * Sends a GET that carries only the session string from CBSApplication as its cookie. For code
     * 1, a "1000" reply captures the typed code and posts message 2; a failure is only printed, so
     * the tapped school is then not sent.
     */
    private void XutilsGet1(final String tag, String url,final int code) {
        System.out.print("==========================requestUrl" + tag + "=======>>" + url);
        String token = getSharedPreferences("LOGIN", MODE_PRIVATE).getString("login_user_token", null);
        String cookie = "uid=" + token;
        String session = CBSApplication.getSessionIdString();
        HttpMethods.isSessionId = false;
        RequestParams params = new RequestParams();
        params.addHeader("Cookie", session);
        HttpUtils httpUtils = new HttpUtils();
        // An expiry of 0 keeps the reply from being served out of the HTTP cache, so each tap
        // reaches the server again.
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.configTimeout(20000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                System.out.print("==========================onStart" + tag);
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                System.out.print("==========================onLoading" + tag + "=======>>" + total + "==" + current + "==" + isUploading);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result.toString();
                System.out.print("==========================onSuccess" + tag + "=======>>" + result);
                if(code == 1){
                    JSONObject jsonObject = com.alibaba.fastjson.JSON.parseObject(result);
                    if (jsonObject.getString("statusCode").equals("1000")){
                        // Kept in a field because updateInfo reads it later, through message 2. The
                        // code is the one the user typed from the picture; the server checks it.
                        validateCode = ((EditText) findViewById(R.id.et_code)).getText().toString().trim();
                        mHandler.sendEmptyMessage(2);
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                System.out.print("==========================onFailure" + tag + "=======>>" + error + "==" + msg);
            }
        });
    }

    /**
     * The typed code, taken when the image-code request succeeds; null until one does.
     */
    String validateCode;

    /**
     * The parameters go into the URL itself, for example id 12 and typed code ab3 add
     * "school.id=12&validateCode=ab3" directly after HttpMethods.UPDATEINFO; the POST gets no body
     * parameters.
     */
    private void updateInfo(String id) {
        XutilsPost("更新用戶信息", HttpMethods.UPDATEINFO +"school.id="+id+"&validateCode="+validateCode, 2);
    }

    /**
     * Posts with two Cookie headers, the uid token from the LOGIN preferences and the session
     * string. For code 2, a "1000" reply shows the body's message and posts message 3; any other
     * status or a network failure shows "修改失败" and leaves the screen open.
     */
    private void XutilsPost(final String tag, String url,final int code) {
        System.out.print("==========================requestUrl" + tag + "=======>>" + url);
        String token = getSharedPreferences("LOGIN", MODE_PRIVATE).getString("login_user_token", null);
        String cookie = "uid=" + token;
        String session = CBSApplication.getSessionIdString();
        HttpMethods.isSessionId = false;
        RequestParams params = new RequestParams();
        params.addHeader("Cookie", cookie);
        params.addHeader("Cookie", session);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.configTimeout(20000);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                System.out.print("==========================onStart" + tag);
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                System.out.print("==========================onLoading" + tag + "=======>>" + total + "==" + current + "==" + isUploading);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result.toString();
                System.out.print("==========================onSuccess" + tag + "=======>>" + result);
                String message = "";
                if(code == 2){
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                        if (jsonObject.getString("statusCode").equals("1000")){
                            // body is parsed again from its text. A missing "message" throws
                            // JSONException, which is only printed, so there is neither a toast
                            // nor a return to the caller.
                            org.json.JSONObject body = new org.json.JSONObject(jsonObject.getString("body"));
                            message = body.getString("message");
                            Toast.makeText(SchoolListActivity.this,message,Toast.LENGTH_SHORT).show();
                            mHandler.sendEmptyMessage(3);
                        }else {
                            Toast.makeText(SchoolListActivity.this,"修改失败",Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                System.out.print("==========================onFailure" + tag + "=======>>" + error + "==" + msg);
                Toast.makeText(SchoolListActivity.this,"修改失败",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Uses the same "content" key as the back paths, so the caller reads one extra on every exit,
     * but here it holds the newly saved row.
     */
    private void commitInfo() {
        Intent intent = new Intent(SchoolListActivity.this,PersionalInfoChangeActivity.class);
        intent.putExtra("content",sortModel);
        setResult(resultCode,intent);
        finish();
    }

    /**
     * Runs on message 1 after each non-empty list load: it converts mList, sorts the rows with
     * PinyinComparator, builds a new SortAdapter and then dismisses the loading dialog. The
     * side-bar listener jumps to the first row for the touched letter; -1 means no row has that
     * letter, and the list stays where it is.
     */
    private void initAdapter() {
        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sideBar.setTextView(dialog);
        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                sideBar.setPosition(s);
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    lv_school.setSelection(position);
                }

            }
        });
        SourceDateList = filledData(mList);
        Collections.sort(SourceDateList,pinyinComparator);
        adapter = new SortAdapter(this, SourceDateList);
        lv_school.setAdapter(adapter);
        //最终调用dismissProgressDialog() 隐藏加载框
        dismissProgressDialog();
    }

    /**
     * 为ListView填充数据
     */
    private List<SortModel> filledData(List<SchoolBean> date) {
        // Copies each SchoolBean field by field into a SortModel and tags it with a sort letter.
        // If getSelling returns "beijing" the letter is "B", and a first character outside A to Z,
        // such as "1", gives "#".
        List<SortModel> mSortList = new ArrayList<SortModel>();

        for (int i = 0; i < date.size(); i++) {
            // This local hides the sortModel field, so building rows never changes the tapped
            // selection.
            SortModel sortModel = new SortModel();
            sortModel.setName(date.get(i).getName());
            sortModel.setId(date.get(i).getId());
            sortModel.setIsNewRecord(date.get(i).getIsNewRecord());
            sortModel.setRemarks(date.get(i).getRemarks());
            sortModel.setCreateDate(date.get(i).getCreateDate());
            sortModel.setUpdateDate(date.get(i).getUpdateDate());
            sortModel.setIdentifier(date.get(i).getIdentifier());
            sortModel.setLogo(date.get(i).getLogo());
            sortModel.setSiteId(date.get(i).getSiteId());
            sortModel.setProvince(date.get(i).getProvince());
            sortModel.setCity(date.get(i).getCity());
            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(date.get(i).getName());
            // getSelling must return a non-empty string here, or substring(0, 1) throws.
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }

    /**
     * Fetches the school list with only the uid cookie and with caching off; a saved token that is
     * missing makes the cookie "uid=null". On "1000" it reads body.qcSchools into mList and posts
     * message 1 only when at least one school came back.
     */
    private void XutilsGet(final String tag, String url,final int code) {
        System.out.print("==========================requestUrl" + tag + "=======>>" + url);
        String token = getSharedPreferences("LOGIN", MODE_PRIVATE).getString("login_user_token", null);
        String cookie = "uid=" + token;
        RequestParams params = new RequestParams();
        params.addHeader("Cookie", cookie);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.configTimeout(20000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                System.out.print("==========================onStart" + tag);
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                System.out.print("==========================onLoading" + tag + "=======>>" + total + "==" + current + "==" + isUploading);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result.toString();
                System.out.print("==========================onSuccess" + tag + "=======>>" + result);
                if(code == 1){
                    JSONObject jsonObject = com.alibaba.fastjson.JSON.parseObject(result);
                    if (jsonObject.getString("statusCode").equals("1000")){
                        JSONObject body = com.alibaba.fastjson.JSON.parseObject(jsonObject.getString("body"));
                        mList = com.alibaba.fastjson.JSON.parseArray(body.getString("qcSchools"),SchoolBean.class);
                        if (mList != null && mList.size() > 0) {
                            mHandler.sendEmptyMessage(1);
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                System.out.print("==========================onFailure" + tag + "=======>>" + error + "==" + msg);
            }
        });
    }
}
