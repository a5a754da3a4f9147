package com.garvavia.cbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garvavia.cbs.activity.AboutUsActivity;
import com.garvavia.cbs.activity.CommonsWebActivity;
import com.garvavia.cbs.activity.FillInfoActivity2;
import com.garvavia.cbs.activity.LoginActivity;
import com.garvavia.cbs.activity.OurRightActivity;
import com.garvavia.cbs.activity.PersionalInfoChangeActivity;
import com.garvavia.cbs.activity.PersonalActivity;
import com.garvavia.cbs.activity.PhotoImgActivity;
import com.garvavia.cbs.activity.SchoolListActivity;
import com.garvavia.cbs.activity.SuggestionActivity;
import com.garvavia.cbs.net.HttpMethods;
import com.garvavia.cbs.sortlistview.SortModel;
import com.garvavia.cbs.utils.BitmapUtils;
import com.ixleria.android.ixvonia.IxvoNiaApplication;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Jobs A8, A9, A10, A11, A14, A17: personal centre, profile editing, school list, image view, info screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountProfileTest {
    @ClassRule
    public static final TestRule SERVER = TestServer.RULE;
    private String[] user;

    @Before
    public void setUp() {
        Ui.fresh();
        user = Ui.loggedIn("chen", "13300000000", "pass11");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider keeps the storage root of the test that used it first; each test has its own
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    private String stored(String key) {
        return JSON.parseObject(TestServer.user(user[0])).getString(key);
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The profile screen as the personal centre opens it, once its picture code has been fetched. */
    private static Activity profile() {
        Ui.tap(Ui.start(PersonalActivity.class), R.id.rl_change_infor);
        Activity info = Ui.next(PersionalInfoChangeActivity.class);
        Ui.await(() -> CBSApplication.getSessionIdString() != null);
        return info;
    }

    @Test
    public void a8_logoutEndsTheSession() throws Exception {
        ((CBSApplication) RuntimeEnvironment.getApplication()).setMainActivity(Robolectric.buildActivity(Activity.class).get());
        Activity personal = Ui.start(PersonalActivity.class);
        assertEquals("退出登录", ((TextView) personal.findViewById(R.id.btn_logout)).getText().toString());
        Ui.tap(personal, R.id.btn_logout);
        Ui.started(LoginActivity.class);
        assertEquals("0", IxvoNiaApplication.getIsLogin());
        assertEquals("chen", RuntimeEnvironment.getApplication().getSharedPreferences("LOGIN", 0).getString("login_username", null));
        assertEquals("2", JSON.parseObject(Ui.body(HttpMethods.USERINFOURL, "uid=" + user[1])).getString("success"));
    }

    @Test
    public void a8_rowsOfThePersonalCentre() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit()
                .putString("config_about_us", TestServer.url() + "page/about").commit();
        Activity personal = Ui.start(PersonalActivity.class);
        Ui.tap(personal, R.id.rl_allow_mobil); // the first tap turns reading over mobile data on
        assertEquals(View.VISIBLE, personal.findViewById(R.id.iv_yes).getVisibility());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("setting_sp_name", 0).getBoolean("setting_sp_isallow_mob", false));
        Ui.tap(personal, R.id.rl_share_others);
        ((android.view.ViewGroup) popup().getContentView().findViewById(R.id.ll_share_platforms)).getChildAt(0).performClick();
        Ui.waitToast("分享成功");
        File cached = png(new File(personal.getCacheDir(), "cached.png"));
        Ui.tap(personal, R.id.rl_clear_cache);
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_confirms).performClick();
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
        Ui.tap(personal, R.id.rl_about_us);
        assertEquals(TestServer.url() + "page/about", Ui.started(CommonsWebActivity.class).getStringExtra("url"));
    }

    @Test
    public void a9_genderAndBirthdayChangeOnTheServer() {
        Activity info = profile();
        Ui.tap(info, R.id.rl_user_gender);
        popup().getContentView().findViewById(R.id.tv_from_album).performClick();
        Ui.await(() -> "2".equals(stored("sex")));
        Ui.tap(info, R.id.rl_user_brithday);
        ((DatePicker) popup().getContentView().findViewById(R.id.date_picker)).updateDate(1990, 4, 20);
        popup().getContentView().findViewById(R.id.tv_date_ok).performClick();
        Ui.await(() -> "1990-05-20".equals(stored("birthday")));
        assertEquals("女", ((TextView) info.findViewById(R.id.tv_gender)).getText().toString());
    }

    @Test
    public void a9_pickedPhotoIsCroppedUploadedAndBecomesTheAvatar() throws Exception {
        Activity info = profile();
        Ui.tap(info, R.id.rl_change_infor);
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_btn_left).performClick();
        File picked = png(new File(Environment.getExternalStorageDirectory(), "picked.png"));
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        png(new File(Environment.getExternalStorageDirectory(), "crop_photo.jpg")); // what the cropper writes
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        Ui.await(() -> stored("photo") != null && !stored("photo").isEmpty());
        assertEquals(stored("photo"), RuntimeEnvironment.getApplication().getSharedPreferences("user_infor_sp", 0).getString("user_infor_photo", null));
    }

    @Test
    public void a10_nicknameChangesOnTheServer() {
        Ui.tap(profile(), R.id.rl_user_nick_name);
        Activity fill = Ui.next(FillInfoActivity2.class);
        assertEquals("修改昵称", ((TextView) fill.findViewById(R.id.tv_commons_title)).getText().toString());
        Ui.type(fill, R.id.et_content, "小陈");
        Ui.tap(fill, R.id.btn_commit_info);
        Ui.await(fill::isFinishing);
        assertEquals("小陈", stored("nickname"));
    }

    @Test
    public void a10_textChecks() {
        Activity fill = Ui.start(FillInfoActivity2.class, new Intent(RuntimeEnvironment.getApplication(), FillInfoActivity2.class)
                .putExtra("title", "修改个人介绍").putExtra("result", 13));
        EditText et = (EditText) fill.findViewById(R.id.et_content);
        et.setText("好\uD83D\uDE00");
        assertEquals("不支持输入Emoji表情符号", ShadowToast.getTextOfLatestToast());
        et.setText(new String(new char[150]).replace('\0', '字'));
        assertEquals("最多只能输入150字", ShadowToast.getTextOfLatestToast());
        et.setText("");
        Ui.tap(fill, R.id.btn_commit_info);
        assertEquals("信息填写不能为空！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void a11_schoolsSortedByPinyinAndPickedOne() {
        Activity info = profile();
        Ui.tap(info, R.id.rl_user_graduation);
        Intent opened = Ui.started(SchoolListActivity.class);
        Activity schools = Ui.start(SchoolListActivity.class, opened);
        ListView list = (ListView) schools.findViewById(R.id.lv_school);
        Ui.await(() -> list.getAdapter() != null);
        StringBuilder letters = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) letters.append(((SortModel) list.getItemAtPosition(i)).getSortLetters());
        assertEquals("ADHY", letters.toString());
        View bar = schools.findViewById(R.id.sideBar);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 24.5f / 27, 0));
        assertEquals("Y", ((TextView) schools.findViewById(R.id.dialog)).getText().toString());
        shadowOf(list).performItemClick(2);
        Ui.await(schools::isFinishing);
        assertEquals("护理学院", stored("schoolName"));
        shadowOf(info).receiveResult(opened, shadowOf(schools).getResultCode(), shadowOf(schools).getResultIntent());
        Ui.await(() -> "护理学院".equals(((TextView) info.findViewById(R.id.tv_school_name)).getText().toString()));
    }

    @Test
    public void a14_imageShowsAndIsSaved() {
        String url = TestServer.url() + "img/share.png";
        Activity photo = Ui.start(PhotoImgActivity.class, new Intent(RuntimeEnvironment.getApplication(), PhotoImgActivity.class).putExtra("image_url", url));
        Ui.tap(photo, R.id.tv_save);
        Ui.waitToast("保存成功");
        assertTrue(BitmapUtils.isPicExist(url.hashCode() + ""));
    }

    @Test
    public void a17_infoScreensOpenAndGoBack() {
        for (Class<? extends Activity> c : java.util.Arrays.asList(AboutUsActivity.class, OurRightActivity.class, SuggestionActivity.class)) {
            Activity a = Ui.start(c);
            Ui.tap(a, c == AboutUsActivity.class ? R.id.iv_mynews_back : R.id.iv_title_left_back);
            assertTrue(a.isFinishing());
        }
    }

    private static File png(File f) throws Exception {
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
