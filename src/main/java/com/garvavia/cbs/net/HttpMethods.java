/*
 * Wraps one shared OkHttp client builder and Retrofit into a singleton that exposes one method per
 * backend request. Each request method rebuilds the retrofit field from the builder's current
 * interceptors and a base URL. It then creates the matching Retrofit interface, unwraps the
 * HttpResult envelope with HttpResultFunc, and hands the Observable to toSubscribe. toSubscribe
 * runs the call on the io scheduler and delivers results on the Android main thread. getInstance
 * must run before any request method, because the constructor creates the static builder.
 * getInstance also installs or swaps the Cookie interceptor that later rebuilt clients pick up.
 */
package com.garvavia.cbs.net;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.garvavia.cbs.CBSApplication;
import com.garvavia.cbs.bean.CodeConfigBean;
import com.garvavia.cbs.bean.CommonBean;
import com.garvavia.cbs.bean.CourseListBean;
import com.garvavia.cbs.bean.IsLoginBean;
import com.garvavia.cbs.bean.IsSignBean;
import com.garvavia.cbs.bean.LoginBean;
import com.garvavia.cbs.bean.LogoutBean;
import com.garvavia.cbs.bean.PassChangBean;
import com.garvavia.cbs.bean.RegisterBean;
import com.garvavia.cbs.bean.RegisterGetcodeBean;
import com.garvavia.cbs.bean.SetPassBean;
import com.garvavia.cbs.bean.SignDaysBean;
import com.garvavia.cbs.bean.SignInBean;
import com.garvavia.cbs.bean.TeachChannelBean;
import com.garvavia.cbs.bean.UpdateBean;
import com.garvavia.cbs.bean.UploadReturnBean;
import com.garvavia.cbs.bean.UserCourseBean;
import com.garvavia.cbs.bean.UserInfoBean;
import com.garvavia.cbs.bean.UserTeachBean;
import com.garvavia.cbs.entitys.HttpResult;
import com.garvavia.cbs.inter.ChangePassInterface;
import com.garvavia.cbs.inter.ConfigInterface;
import com.garvavia.cbs.inter.CourseListInterface;
import com.garvavia.cbs.inter.CourseListRefreshInterface;
import com.garvavia.cbs.inter.GetCodeInterface;
import com.garvavia.cbs.inter.IsOnLineInterface;
import com.garvavia.cbs.inter.IsSignInterface;
import com.garvavia.cbs.inter.LoginInterface;
import com.garvavia.cbs.inter.LogoutInterface;
import com.garvavia.cbs.inter.RegisterInterface;
import com.garvavia.cbs.inter.ResetPassInterface;
import com.garvavia.cbs.inter.SignDaysInterface;
import com.garvavia.cbs.inter.SignInInterface;
import com.garvavia.cbs.inter.TeachChannelInterface;
import com.garvavia.cbs.inter.TeachListInterface;
import com.garvavia.cbs.inter.UpdatePersonInfoInterface;
import com.garvavia.cbs.inter.UploadPhotoface;
import com.garvavia.cbs.inter.UserCourseInterface;
import com.garvavia.cbs.inter.UserInfoInterface;
import com.garvavia.cbs.inter.UserTeachInterface;
import com.garvavia.cbs.inter.UserWeikeInterface;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HttpMethods {
    public static String DOWNLOAD_PATH_NAME = "data/data/com.garvavia.cbs";
    public static String bijiContent;
    public static final int requestTime = 20000;
    public static String shuqianContent;
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * to a half-constructed instance.
     */
    private static volatile HttpMethods INSTANCE = null;
    public static boolean isCompelete = false;
    /**
     * Seconds, applied alike to the connect, read and write timeouts in the constructor.
     */
    private static final int DEFAULT_TIMEOUT = 15;
    public static boolean isSessionId = false;
    /**
     * Created by the constructor and shared by every client built later; interceptors added or
     * removed here only reach clients built afterwards, which is why each request method rebuilds
     * retrofit.
     */
    private static OkHttpClient.Builder builder = null;
    /**
     * Holds the Cookie interceptor currently installed, so getInstance can remove exactly that one
     * before adding a replacement.
     */
    private static Interceptor cookieInterceptor = null;
    public static File tempFile = null;
    /**
     * Read from the cbs.server system property with a built-in default; it should end in a slash
     * because BASE_URL appends qcloud/ straight onto it and Retrofit rejects base URLs whose path
     * lacks a trailing slash.
     */
    public static String BASE_URL1 = System.getProperty("cbs.server", "http://app.medstudy.example/");
    /**
     * Computed once when the class loads, so assigning BASE_URL1 later changes what
     * RefrofitGsonParse() targets but not BASE_URL or the endpoint constants built from it.
     */
    public static final String BASE_URL = HttpMethods.BASE_URL1 + "qcloud/";
    /**
     * Ends with contentId= so a content id can be appended directly.
     */
    public static final String WEIKE = BASE_URL + "/app/course/appWeikeDetail.jspx?contentId=";
    public static final String HOST = ".courseportal.example";
    public static final String HOST1 = ".medstudy.example";
    public final static String COOKIE = "EZMSSO=";
    public final static String ATTACHMENT = BASE_URL + "api/v1/attachment/list/";
    public static final String RESOURCEFILE = BASE_URL + "api/v1/resourceFile/resource/";
    public static final String DOWNLOADIMGCODE = BASE_URL + "servlet/validateCodeServlet";
    public static final String IMGCODEVALUE = BASE_URL + "servlet/validateCodeServlet?cmd=get";
    public static final String UPDATEINFO = BASE_URL + "api/v1/user/edit?";
    public static final String JIHUOMA = BASE_URL + "api/v1/textbooks/activationCode/";
    public static final String SCHOOLLIST = BASE_URL + "api/v1/school/list";
    public static final String CAPTERLISTURL = BASE_URL + "api/v1/textbooks/books/chapter/";
    /**
     * Templates like this one have %s slots for String.format, filled in the order their query
     * parameters appear, here chapterId, booksId, then contentId.
     */
    public static final String BOOKDETAILSURL = BASE_URL + "api/v1/books/booksInfo?chapterId=%s&booksId=%s&contentId=%s";
    public static final String UPDATAPASSURL = BASE_URL + "api/v1/user/forgotPassword?mobile=%s&password=%s&smsCode=%s";
    public static final String STUDYURL = BASE_URL + "app/study/LastStudy.jspx";
    public static final String CLASSSTUDYURL = BASE_URL + "/api/v1/chapter/list/";
    public static final String USERINFOURL = BASE_URL + "api/v1/user/findUser";
    public static final String MYMESSAGEURL = BASE_URL + "api/v1/notice/myNotice?pageSize=%s&pageNo=%s";
    public static final String MYMESSAGEDETAILURL = BASE_URL + "app/study/noticeDetail?id=%s";
    public static final String SIGN_URL = BASE_URL + "portals/getSign";
    public static final String thirdLogin = BASE_URL + "api/v1/user/wechatLogin?openid=%s";
    public static final String bangdingUrl = BASE_URL + "api/v1/qr/wechat/userBound?openid=%s";
    public static final String canncelBangdingUrl = BASE_URL + "api/v1/qr/wechat/unBound?openid=%s";
    /**
     * Overwritten by every request method just before it creates its service, so each service
     * reflects the base URL and interceptors in place at that call.
     */
    private Retrofit retrofit;
    /**
     * Text for the next toast: HttpResultFunc2 writes it on the io thread and mHandler reads it
     * when message 0 arrives.
     */
    private String message;



    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that first
     * calls getInstance; that thread must have a Looper, and the toasts are shown on it.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            // Only what 0 is acted on; it shows the current message field as a short toast using
            // the application context.
            if (msg.what == 0){
                Toast.makeText(CBSApplication.getmContext(), message, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Sets up the shared builder with timeouts and a logging interceptor; the cookie is applied by
     * getInstance, not here.
     */
    private HttpMethods(String cookie) {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {

            public void log(String message) {
                Log.d("zcb", "OkHttp====Message:" + message);

            }
        });
        // 不记请求和应答：地址、请求体和Cookie里有密码和登录凭证
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        // Assigned to the static field, so the single instance leaves the builder in place for
        // getInstance and for every later rebuild.
        builder = new OkHttpClient.Builder();
        // 设置超时
        builder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        builder.readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        builder.writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        //添加拦截器
        builder.addInterceptor(httpLoggingInterceptor);
        // The client built here is not kept; each Retrofit setup builds its own client from
        // builder.
        builder.build();

    }

    /**
     * Creates the instance under a class lock on first use and, when cookie is non-null, sets it
     * as the Cookie header of later requests. Example: getInstance(a) then getInstance(b) leaves
     * only the b interceptor, and a following getInstance(null) keeps sending b. The new header
     * reaches requests only once a request method rebuilds retrofit.
     */
    public static HttpMethods getInstance(final String cookie) {
        if(INSTANCE == null) {
            synchronized (HttpMethods.class) {
                if(INSTANCE == null) {
                    INSTANCE = new HttpMethods(cookie);
                    if (cookie != null) {
                        builder.addInterceptor(cookieInterceptor = new Interceptor() {

                            @Override
                            public Response intercept(Chain chain) throws IOException {
                                Request request = chain.request();
                                // header() replaces any Cookie header the request already carries
                                // instead of adding a second one.
                                Request newRequest = request.newBuilder().header("Cookie", cookie).build();
                                return chain.proceed(newRequest);
                            }
                        }).build();
                    }
                }
            }

        } else if (cookie != null) {
            //换掉上次的Cookie拦截器，不叠加
            builder.interceptors().remove(cookieInterceptor);
            builder.addInterceptor(cookieInterceptor = new Interceptor() {

                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    Request newRequest = request.newBuilder().header("Cookie", cookie).build();
                    return chain.proceed(newRequest);
                }
            }).build();
        }
        return INSTANCE;
    }

    /**
     * 公共配置信息
     *
     */
    public void getConfig(Subscriber<CodeConfigBean> subscriber) {
        // The no-argument variant targets BASE_URL1, the server root, while the other request
        // methods use BASE_URL with the qcloud/ path.
        RefrofitGsonParse();
        Observable observable = retrofit.create(ConfigInterface.class)
                .getConfigInfo()
                .map(new HttpResultFunc<CodeConfigBean>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 注册获取手机验证码
     *
     */
    public void registerGetcode(Subscriber<RegisterGetcodeBean> subscriber,String mobile,String validateCode) {
        RefrofitGsonParse(BASE_URL);
        Observable observable = retrofit.create(GetCodeInterface.class)
                .getRegisterCode(mobile,validateCode)
                .map(new HttpResultFunc<RegisterGetcodeBean>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 用户注册
     *
     */
    public void userRegister(Subscriber<RegisterBean> subscriber, String enterpriseCode ,String loginName, String mobile, String password, String smsCode,
                             String sex, String nickname,  String wechatOpenid, String photo) {
        RefrofitGsonParse(BASE_URL);
        Observable observable = retrofit.create(RegisterInterface.class)
                .getRegister(loginName,mobile,password,smsCode,sex,nickname,wechatOpenid,photo)
                .map(new HttpResultFunc<RegisterBean>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 用户忘记密码
     *
     */
    public void reSetPass(Subscriber<SetPassBean> subscriber, String ssoToken) {
        RefrofitGsonParse(BASE_URL);
        Observable observable = retrofit.create(ResetPassInterface.class)
                .getResetPass(ssoToken)
                .map(new HttpResultFunc<SetPassBean>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 用户登录
     *
     */
    public void getLogin(Subscriber<LoginBean> subscriber, String username, String password, String validateCode) {
        RefrofitGsonParse(BASE_URL);
        Observable observable = retrofit.create(LoginInterface.class)
                .getLogin(username,password,validateCode)
                .map(new HttpResultFunc<LoginBean>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 教学频道
     *
     */
    public void getTeachChannel(Subscriber<TeachChannelBean> subscriber, String parentId) {
        RefrofitGsonParse(BASE_URL);
        Observable observable = retrofit.create(TeachChannelInterface.class)
                .getChannelItem(parentId)
                .map(new HttpResultFunc<TeachChannelBean>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 教学频道列表
     *
     */
    public void getTeachList(Subscriber<CommonBean> subscriber, String channelId,String pageNo,String pageSize,String source) {
        RefrofitGsonParse(BASE_URL);
        Observable observable = retrofit.create(TeachListInterface.class)
                .getTeachList(channelId,pageNo,pageSize,source)
                .map(new HttpResultFunc<CommonBean>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 课程列表
     *
     */
    public void getCourseList(Subscriber<CourseListBean> subscriber,String channelId, String pageNo, String pageSize,String source, String curOpen) {
        RefrofitGsonParse(BASE_URL);
        Observable observable = retrofit.create(CourseListRefreshInterface.class)
                .getCourseList(channelId,pageNo,pageSize,source,curOpen)
                .map(new HttpResultFunc<CourseListBean>());
        toSubscribe(observable, subscriber);
    }

    /**
     * Builds the same request as getCourseList, through the same interface with the same
     * parameters.
     */
    public void getCourseListRefersh(Subscriber<CourseListBean> subscriber, String channelId, String pageNo, String pageSize, String source, String curOpen ) {
        RefrofitGsonParse(BASE_URL);
        Observable observable = retrofit.create(CourseListRefreshInterface.class)
                .getCourseList(channelId,pageNo, pageSize,source, curOpen )
                .map(new HttpResultFunc<CourseListBean>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 我的课程
     *
     */
    public void getUserCourseList(Subscriber<UserCourseBean> subscriber,String userId, String pageNo, String pageSize) {
        RefrofitGsonParse(BASE_URL);
        Observable observable = retrofit.create(UserCourseInterface.class)
                .getUserCourse(userId,pageNo,pageSize)
                .map(new HttpResultFunc<UserCourseBean>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 我的微课
     *
     */
    public void getUserWeikeList(Subscriber<UserCourseBean> subscriber,String userId, String pageNo, String pageSize) {
        RefrofitGsonParse(BASE_URL);
        // Uses the weike interface but parses into UserCourseBean, the same result type as
        // getUserCourseList.
        Observable observable = retrofit.create(UserWeikeInterface.class)
                .getUserCourse(userId,pageNo,pageSize)
                .map(new HttpResultFunc<UserCourseBean>());
        toSubscribe(observable, subscriber);
    }

    public void getUserTeachList(Subscriber<UserTeachBean> subscriber,String userId, String pageNo, String pageSize) {
        RefrofitGsonParse(BASE_URL);
        Observable observable = retrofit.create(UserTeachInterface.class)
                .getUserTeach(userId,pageNo,pageSize)
                .map(new HttpResultFunc<UserTeachBean>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 个人信息
     *
     */
    public void getUserInfo(Subscriber<UserInfoBean> subscriber) {
        RefrofitGsonParse(BASE_URL);
        Observable observable = retrofit.create(UserInfoInterface.class)
                .getUserInfo()
                .map(new HttpResultFunc<UserInfoBean>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 个人信息修改
     *
     */
    public void getUpdatePersonInfo(Subscriber<UpdateBean> subscriber,String nickname,String name,String birthday
            ,String remarks, String validateCode) {
        RefrofitGsonParse(BASE_URL);
        Observable observable = retrofit.create(UpdatePersonInfoInterface.class)
                .getUpDateInfo(nickname,name,birthday,remarks,validateCode)
                .map(new HttpResultFunc<UpdateBean>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 个人密码修改
     *
     */
    public void getPassChange(Subscriber<PassChangBean> subscriber,String oldPassword, String newPassword, String smsCode) {
        RefrofitGsonParse(BASE_URL);
        Observable observable = retrofit.create(ChangePassInterface.class)
                .getPassChange(oldPassword,newPassword,smsCode)
                .map(new HttpResultFunc<PassChangBean>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 签到
     *
     */
    public void getUserSignIn(Subscriber<SignInBean> subscriber) {
        RefrofitGsonParse(BASE_URL);
        Observable observable = retrofit.create(SignInInterface.class)
                .getSignInData()
                .map(new HttpResultFunc<SignInBean>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 用户签到天数
     *
     */
    public void getUserSignDays(Subscriber<SignDaysBean> subscriber) {
        RefrofitGsonParse(BASE_URL);
        Observable observable = retrofit.create(SignDaysInterface.class)
                .getSignInDays()
                .map(new HttpResultFunc<SignDaysBean>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 用户是否有登录
     *
     */
    public void isLoginOnline(Subscriber<IsLoginBean> subscriber, String username) {
        // Targets BASE_URL1 rather than BASE_URL, so the IsOnLineInterface path resolves against
        // the server root; the request passes no arguments and relies on whatever Cookie
        // interceptor is installed.
        RefrofitGsonParse(BASE_URL1);
        Observable observable = retrofit.create(IsOnLineInterface.class)
                .getIsLogin()
                .map(new HttpResultFunc<IsLoginBean>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 退出登录
     *
     */
    public void getLogout(Subscriber<LogoutBean> subscriber) {
        RefrofitGsonParse(BASE_URL);
        Observable observable = retrofit.create(LogoutInterface.class)
                .getLogout()
                .map(new HttpResultFunc<LogoutBean>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 是否签到
     *
     */
    public void getIsSignIn(Subscriber<IsSignBean> subscriber) {
        RefrofitGsonParse(BASE_URL);
        Observable observable = retrofit.create(IsSignInterface.class)
                .getIsSign()
                .map(new HttpResultFunc<IsSignBean>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 上传头像
     *
     */
    public void getUpload(Subscriber<UploadReturnBean> subscriber, String path) {
        //创建File对象
        File file = new File(path);
        //创建RequestBody
        RequestBody photoRequestBody = RequestBody.create(MediaType.parse("image/*"), file);
        //创建MultipartBody，myFile 为后台接收图片流的参数名
        final RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)// 添加参数类型
                .addFormDataPart("myFile", file.getName(), photoRequestBody)// 添加图片数据及参数名称
                .build();

        //添加拦截器，只用于本次上传
        Interceptor uploadInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // 添加信息
                request = request.newBuilder().post(requestBody).build();
                // The file is read only when the body is written, so a missing or unreadable path
                // fails as an IOException inside this call and reaches the subscriber's onError.
                return chain.proceed(request);
            }
        };
        // Adding here and removing right after RefrofitGsonParse is the required order. Building
        // the client copies the interceptor list, so the retrofit built next keeps this
        // interceptor while later rebuilds do not. Removing first would send the request without
        // the photo, and never removing would post this photo on every later call.
        builder.addInterceptor(uploadInterceptor).build();

        RefrofitGsonParse(BASE_URL);
        builder.interceptors().remove(uploadInterceptor);
        Observable observable = retrofit.create(UploadPhotoface.class)
                .getUploadReturn()
                .map(new HttpResultFunc<UploadReturnBean>());
        toSubscribe(observable, subscriber);
    }

    /**
     * Passes a value through unchanged, for responses not wrapped in HttpResult; an empty String
     * result is rejected with ApiException code 100.
     */
    private class HttpResultFunc1<T> implements Func1<T, T> {

        public T call(T courseReturn) {
            Log.e("=courseReturn=", courseReturn.toString());
            if (courseReturn == null || "".equals(courseReturn))
                throw new ApiException(100);
            return courseReturn;
        }
    }

    /**
     * Unwraps the HttpResult envelope and emits its body, which may be null if the server sent
     * none; the rest of the envelope, including its message, is dropped.
     */
    private class HttpResultFunc<T> implements Func1<HttpResult<T>, T> {
        public T call(HttpResult<T> httpResult) {
            Log.e("httpResult=", httpResult.toString());
            if (httpResult == null || "".equals(httpResult))
                throw new ApiException(100);
            return httpResult.getBody();
        }
    }

    /**
     * Same unwrapping as HttpResultFunc, but also shows the server message as a toast.
     */
    private class HttpResultFunc2<T> implements Func1<HttpResult<T>, T> {
        public T call(HttpResult<T> httpResult) {
            Log.e("httpResult=", httpResult.toString());
            if (httpResult == null || "".equals(httpResult))
                throw new ApiException(100);
            message = httpResult.getMsg();
            // Posted to mHandler because this runs on the io thread, where a toast cannot be shown
            // directly; if two results land before the handler runs, both toasts show the later
            // text, since message is one shared field.
            mHandler.sendEmptyMessage(0);
            return httpResult.getBody();
        }
    }
    /**
     * 封装线程管理和订阅的代码
     *
     * @param observable
     * @param subscriber
     */
    private <T> void toSubscribe(Observable<T> observable, Subscriber<T> subscriber) {
        // The map steps run upstream of observeOn, so HttpResultFunc executes on the io thread,
        // while onNext, onError and onCompleted reach the subscriber on the main thread.
        observable.subscribeOn(Schedulers.io()) // 在io线程进行网络请求
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())// 回到主线程去处理请求结果
                .subscribe(subscriber);
    }
    /**
     * 可做网络解析为String类型用
     */
    private void RefrofitNoGsonParse() {
        // Without a converter, Retrofit can only return raw types such as ResponseBody, so
        // interfaces used with this setup must declare those.
        retrofit = new Retrofit
                .Builder()
                .client(builder.build())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(HttpMethods.BASE_URL)
                .build();
    }

    /**
     * 可做网络解析为Bean类型用  默认BASE_URL1
     */
    private void RefrofitGsonParse() {
        // Each call builds a fresh client from builder, picking up the Cookie or upload
        // interceptor present at that moment.
        retrofit = new Retrofit
                .Builder()
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(HttpMethods.BASE_URL1)
                .build();
    }

    /**
     * 可做网络解析为Bean类型用  自定义BASE_URL
     */
    private void RefrofitGsonParse(String baseUrl) {
        // Retrofit accepts baseUrl only if it ends with a slash; BASE_URL does so whenever
        // BASE_URL1 does.
        retrofit = new Retrofit
                .Builder()
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(baseUrl)
                .build();
    }

    //http或https
    public String[] getDomainName(String url) {
        if (url == null || "".equals(url)) {
            new Throwable("地址不能为空！").toString();
        }
        String domain = "";
        if (url.startsWith("http://")) {
            domain = "http://" + url.replace("http://", "").split("/")[0] + "/";
        } else {
            domain = "https://" + url.replace("https://", "").split("/")[0] + "/";
        }
        // replace removes every occurrence of domain, not just the leading one; an address that is
        // only scheme, host and slash leaves an empty path.
        String path = url.replace(domain, "");
        if ("".equals(domain) || "".equals(path)) {
            new Throwable("地址格式不正确！").toString();
        }
        // Index 0 holds the domain, index 1 the path.
        return new String[]{domain, path};
    }
}
