/*
 * Exercises the profile editing screens against the test server: gender, birthday and photo, the
 * nickname and introduction text screens, and the school picker. openProfile runs before each
 * test. It logs lily in, taps the profile row in the personal centre, and builds
 * PersionalInfoChangeActivity from the intent that tap started. The controller is kept so tests
 * can pause and resume the screen and hand it results from child screens. Edits that reach the
 * server need the picture code typed first: typeCode derives it from the session, and shownCode
 * reads it off the image. Outcomes are checked on the server through serverUser and in the
 * user_infor_sp preferences.
 */
package com.garvavia.cbs.activity;

import static com.garvavia.cbs.Ui.*;
import static com.garvavia.cbs.activity.PersonalTest.dialog;
import static com.garvavia.cbs.activity.PersonalTest.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garvavia.cbs.CBSApplication;
import com.garvavia.cbs.R;
import com.garvavia.cbs.TestServer;
import com.garvavia.cbs.Ui;
import com.garvavia.cbs.constants.URLConstant;
import com.garvavia.cbs.sortlistview.SideBar;
import com.garvavia.cbs.sortlistview.SortModel;
import com.ixleria.android.ixvonia.IxvoNiaApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Jobs A9 (profile), A10 (text fields), A11 (school list), and their faults. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @ClassRule
    public static final TestRule SERVER = TestServer.RULE;
    @Rule
    public final TestRule quiet = TestServer.QUIET;
    /**
     * The first element Ui.loggedIn returns; serverUser looks the user up by it.
     */
    private String uid;
    /**
     * Controller of the profile screen, kept so a test can cycle pause and resume after a child
     * screen returns.
     */
    private ActivityController<PersionalInfoChangeActivity> back;
    private PersionalInfoChangeActivity info;

    /** Logged in, the profile screen opened from the personal centre. */
    @Before
    public void openProfile() {
        Ui.fresh();
        uid = Ui.loggedIn("lily", "13700000001", "pw-1")[0];
        PersonalActivity personal = start(PersonalActivity.class);
        personal.findViewById(R.id.rl_change_infor).performClick();
        // Built from the exact intent the personal centre started, so the profile screen sees that
        // intent's extras.
        back = Robolectric.buildActivity(PersionalInfoChangeActivity.class, started(PersionalInfoChangeActivity.class)).setup();
        info = back.get();
    }

    @After
    public void tearDown() {
        leave();
    }

    /**
     * Parses a fresh copy of the user's server record on each call, so awaits that poll it see
     * later changes.
     */
    private JSONObject serverUser() {
        return JSON.parseObject(TestServer.user(uid));
    }

    /**
     * Writes a 2x2 PNG filled with one colour, creating missing parent folders first. This gives
     * the picker and crop steps a real image file.
     */
    private static void writeImage(File file, int color) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(new int[]{color, color, color, color}, 2, 2, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Types the picture code the screen shows, as the user reads it off the image. */
    private static void typeCode(Activity screen) {
        // Waits until the code picture is shown, then types the code that picCode derives from the
        // session id held by CBSApplication.
        await(() -> ((ImageView) screen.findViewById(R.id.img_code)).getDrawable() != null);
        type(screen, R.id.et_code, picCode(CBSApplication.getSessionIdString()));
    }

    @Test
    public void a9_genderBirthdayAndPhotoChangeOnTheServer() throws Exception {
        // The code goes in first. The gender popup item with id tv_from_album must end with sex
        // "2" on the server and "女" on screen.
        typeCode(info);
        info.findViewById(R.id.rl_user_gender).performClick();
        popup(R.id.tv_from_album).performClick();
        await(() -> "2".equals(serverUser().getString("sex")));
        assertEquals("女", ((TextView) info.findViewById(R.id.tv_gender)).getText().toString());

        info.findViewById(R.id.rl_user_brithday).performClick();
        ((DatePicker) popup(R.id.date_picker)).updateDate(1990, 4, 20);
        popup(R.id.tv_date_ok).performClick();
        await(() -> "1990-05-20".equals(serverUser().getString("birthday")));

        // The storage state is set to mounted before the photo row is tapped; the dialog's left
        // button then asks for a picked image.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        info.findViewById(R.id.rl_change_infor).performClick();
        dialog(R.id.common_dialog_btn_left).performClick(); // 相册
        // Two results follow each other. First, the picker's answer carries the file URI. Then a
        // crop request with outputX 250 and an EXTRA_OUTPUT location.
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/picked.png");
        writeImage(picked, Color.RED);
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(250, crop.intent.getIntExtra("outputX", 0));
        // the crop screen writes its result where it was asked to
        writeImage(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), Color.BLUE);
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // The upload finishes in the background. Once the server has a photo, it must equal the
        // stored user_infor_photo and be fetchable under PIC_DOMAIN.
        await(() -> serverUser().getString("photo") != null);
        String photo = serverUser().getString("photo");
        assertEquals(photo, sp("user_infor_sp").getString("user_infor_photo", null));
        assertTrue(PersonalTest.get(URLConstant.PIC_DOMAIN + photo, "").length() > 0); // the avatar address
    }

    @Test
    public void a10_nicknameAndIntroductionChangeOnTheServer() {
        info.findViewById(R.id.rl_user_nick_name).performClick();
        // The nickname screen is built from the recorded intent so its result can later be
        // delivered to the profile screen with receiveResult.
        Intent opened = started(FillInfoActivity2.class);
        FillInfoActivity2 nick = start(FillInfoActivity2.class, opened);
        assertEquals("修改昵称", ((TextView) nick.findViewById(R.id.tv_commons_title)).getText().toString());
        EditText text = (EditText) nick.findViewById(R.id.et_content);
        // Empty text is refused with a toast.
        text.setText("");
        nick.findViewById(R.id.btn_commit_info).performClick();
        assertEquals("信息填写不能为空！", ShadowToast.getTextOfLatestToast());
        text.setText("小丽");
        text.setSelection(2);
        text.getText().insert(2, "\uD83D\uDE00");
        assertEquals("不支持输入Emoji表情符号", ShadowToast.getTextOfLatestToast());
        assertEquals("小丽", text.getText().toString());
        text.setSelection(0, 2);
        text.getText().replace(0, 2, "\uD83D\uDE00"); // pasted over a selection
        assertEquals("小丽", text.getText().toString());
        typeCode(nick);
        nick.findViewById(R.id.btn_commit_info).performClick();
        await(nick::isFinishing);
        assertEquals("小丽", serverUser().getString("nickname"));
        // The child's result is handed over, and the screen goes through pause and resume before
        // the label is checked.
        shadowOf(info).receiveResult(opened, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
        back.pause().resume();
        assertEquals("小丽", ((TextView) info.findViewById(R.id.tv_uer_nickname)).getText().toString());

        info.findViewById(R.id.rl_user_introduction).performClick();
        FillInfoActivity intro = next(FillInfoActivity.class);
        text = (EditText) intro.findViewById(R.id.et_content);
        // new char[150] holds 150 '\0' chars, each replaced by 学, so text of exactly 150
        // characters already raises the limit toast.
        text.setText(new String(new char[150]).replace('\0', '学'));
        assertEquals("最多只能输入150字", ShadowToast.getTextOfLatestToast());
        text.setText("热爱医学");
        // Replacing chars 2 to 4 turns "热爱医学" into "热爱药学", the value expected on the server in the
        // end.
        text.setSelection(2, 4);
        text.getText().replace(2, 4, "药学");
        type(intro, R.id.et_code, "x"); // not the picture's code: the server refuses it
        intro.findViewById(R.id.btn_commit_info).performClick();
        // After the refused code nothing is stored in remarks. Typing the real code then lets the
        // same text through.
        waitToast("修改失败");
        assertEquals(null, serverUser().getString("remarks"));
        typeCode(intro);
        intro.findViewById(R.id.btn_commit_info).performClick();
        await(intro::isFinishing);
        assertEquals("热爱药学", serverUser().getString("remarks"));
    }

    @Test
    public void a11_schoolsSortedByPinyinSideBarAndPick() {
        info.findViewById(R.id.rl_user_graduation).performClick();
        Intent opened = started(SchoolListActivity.class);
        SchoolListActivity schools = start(SchoolListActivity.class, opened);
        ListView list = (ListView) schools.findViewById(R.id.lv_school);
        // Waits for exactly four schools. sorted holds the order expected by the pinyin of their
        // names.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        String[] sorted = {"安徽中医学院", "第一医科大学", "护理学院", "药科大学"};
        for (int i = 0; i < sorted.length; i++)
            assertEquals(sorted[i], ((SortModel) list.getAdapter().getItem(i)).getName());

        SideBar bar = (SideBar) schools.findViewById(R.id.sideBar);
        // The side bar has 27 equal bands, A to Z then #, and y is the middle of band Y. With a
        // height of 540, y = (24 + 0.5) * 540 / 27 = 490. Touching there must select row 3.
        float y = bar.getHeight() * ("ABCDEFGHIJKLMNOPQRSTUVWXYZ#".indexOf('Y') + 0.5f) / 27;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
        assertEquals(3, list.getSelectedItemPosition());

        typeCode(schools);
        // Clicking row 3 sends school s3 to the server before the screen closes. The profile then
        // shows its name and stores its ID under user_infor_schoolID.
        list.performItemClick(list.getChildAt(3), 3, 3);
        await(schools::isFinishing);
        assertEquals("s3", serverUser().getJSONObject("school").getString("id"));
        shadowOf(info).receiveResult(opened, shadowOf(schools).getResultCode(), shadowOf(schools).getResultIntent());
        await(() -> "药科大学".equals(((TextView) info.findViewById(R.id.tv_school_name)).getText().toString()));
        assertEquals("s3", sp("user_infor_sp").getString("user_infor_schoolID", null));
    }

    /** The picture code as the user reads it off the profile screen's image: four seven-segment digits. */
    private static String shownCode(ImageView view) {
        // For each of four characters, samples seven points of a notional 88 by 36 grid scaled to
        // the bitmap. Character i sits 6 + 20 * i units across and 5 units down, and segment s
        // lies at segmentMiddles[s] inside it. A point whose red is below 0x80 sets bit s. The
        // resulting mask is looked up in digits, and its index is appended; a mask matching no
        // entry adds nothing. Example: width 176, i = 1, s = 0 gives x = (6 + 20 + 7) * 176 / 88 =
        // 66.
        Bitmap picture = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] digits = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        int[][] segmentMiddles = {{7, 1}, {13, 7}, {13, 19}, {7, 25}, {1, 19}, {1, 7}, {7, 13}};
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            int lit = 0;
            for (int s = 0; s < 7; s++) {
                int x = (6 + 20 * i + segmentMiddles[s][0]) * picture.getWidth() / 88;
                if (Color.red(picture.getPixel(x, (5 + segmentMiddles[s][1]) * picture.getHeight() / 36)) < 0x80) lit |= 1 << s;
            }
            for (int d = 0; d < 10; d++) if (digits[d] == lit) code.append(d);
        }
        return code.toString();
    }

    /** Back from the nickname screen, the profile shows the session's new picture, whose code the server checks. */
    @Test
    public void codeShownAfterANicknameChangeStoresTheGender() {
        // The first drawable is kept so the later await can tell when a different picture has
        // replaced it.
        ImageView picture = (ImageView) info.findViewById(R.id.img_code);
        await(() -> picture.getDrawable() != null);
        Object firstPicture = picture.getDrawable();
        info.findViewById(R.id.rl_user_nick_name).performClick();
        Intent opened = started(FillInfoActivity2.class);
        FillInfoActivity2 nick = start(FillInfoActivity2.class, opened);
        ((EditText) nick.findViewById(R.id.et_content)).setText("晴空");
        typeCode(nick);
        nick.findViewById(R.id.btn_commit_info).performClick();
        await(nick::isFinishing);
        shadowOf(info).receiveResult(opened, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
        await(() -> picture.getDrawable() != firstPicture);
        // The code is read off the new image instead of from picCode. The gender change then
        // reaching the server shows that it accepts this code.
        type(info, R.id.et_code, shownCode(picture));
        info.findViewById(R.id.rl_user_gender).performClick();
        popup(R.id.tv_from_album).performClick();
        await(() -> "2".equals(serverUser().getString("sex")));
    }

    /** The server refuses the edit (the session ended meanwhile): the text screen says so and stays open. */
    @Test
    public void refusedEditKeepsTheTextScreen() {
        info.findViewById(R.id.rl_user_real_name).performClick();
        FillInfoActivity2 name = next(FillInfoActivity2.class);
        ((EditText) name.findViewById(R.id.et_content)).setText("王丽");
        // The code picture is loaded before the reset, so the only thing changed at submit time is
        // the ended server session.
        await(() -> ((ImageView) name.findViewById(R.id.img_code)).getDrawable() != null);
        TestServer.reset();
        name.findViewById(R.id.btn_commit_info).performClick();
        // Refused, the screen stays open, stores no user_infor_name, and leaves isLogin at "1".
        Ui.waitToast("修改失败");
        assertFalse(name.isFinishing());
        assertEquals(null, sp("user_infor_sp").getString("user_infor_name", null));
        assertEquals("1", IxvoNiaApplication.getIsLogin());
    }
}
