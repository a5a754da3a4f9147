package com.garvavia.cbs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garvavia.cbs.R;
import com.garvavia.cbs.TestServer;
import com.garvavia.cbs.net.HttpMethods;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClassStudyActivityTest {
    @ClassRule
    public static final TestRule SERVER = TestServer.RULE;
    @Rule
    public final TestRule quiet = TestServer.QUIET;

    /** C12: the course's chapters come from the server; a chapter unfolds to its attachments; the book opens its reader. */
    @Test
    public void chaptersUnfoldToAttachmentsAndTheBookOpensItsReader() {
        WebTest.login();
        ClassStudyActivity activity = open("c1");
        View chapter = row(activity, "第一章 呼吸系统疾病");
        row(activity, "第二章 循环系统疾病");
        chapter.findViewById(R.id.rl_zhangjie).performClick();
        final ListView attachments = attachments(activity, "第一章 呼吸系统疾病");
        assertEquals("生理学（配套教材）", ((TextView) attachments.getAdapter().getView(0, null, attachments).findViewById(R.id.tv_discribe)).getText().toString());

        attachments.performItemClick(null, 0, 0);
        Intent book = shadowOf(activity).getNextStartedActivity();
        assertEquals(TeachReadBookActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("bk2", book.getStringExtra("bookid"));
        assertEquals("c1", book.getStringExtra("contentId"));
        assertEquals("cc1", book.getStringExtra("capterId"));
        assertEquals("生理学（配套教材）", book.getStringExtra("title"));
    }

    /** Tapping a chapter without attachments folds the open chapter, whose items would now index the empty list. */
    @Test
    public void aChapterWithoutAttachmentsFoldsTheOpenOne() {
        ClassStudyActivity activity = open("c2");
        row(activity, "第一章 伦理学基础").findViewById(R.id.rl_zhangjie).performClick();
        attachments(activity, "第一章 伦理学基础");
        row(activity, "第二章 护理伦理规范").findViewById(R.id.rl_zhangjie).performClick();
        TestServer.waitFor(() -> find(activity, "第一章 伦理学基础").findViewById(R.id.lv_childlist).getVisibility() == View.GONE);
    }

    /** The chapters come in one answer: scrolled to the end of twenty, the list says there are no more. */
    @Test
    public void aLongChapterListEnds() {
        ClassStudyActivity activity = open("c12");
        row(activity, "第1讲 全科医学概述");
        View list = activity.findViewById(R.id.rc_classstudy_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800); // the screen shows part of the list
        list.scrollBy(0, 100000);
        assertTrue(WebFaultsTest.text(list).contains("第20讲 全科医疗质量我是有底线的"));
    }

    /** The screen as the learning centre opens it for a course. */
    static ClassStudyActivity open(String contentId) {
        return Robolectric.buildActivity(ClassStudyActivity.class, new Intent(WebTest.app(), ClassStudyActivity.class)
                .putExtra("url", HttpMethods.CLASSSTUDYURL + contentId)).setup().get();
    }

    /** Waits for the chapter row with this name to be laid out in the list. */
    static View row(final ClassStudyActivity activity, final String name) {
        final View[] found = new View[1];
        TestServer.waitFor(() -> (found[0] = find(activity, name)) != null);
        return found[0];
    }

    /** Waits for the chapter's attachment list to be shown with its items. */
    static ListView attachments(final ClassStudyActivity activity, final String chapter) {
        TestServer.waitFor(() -> {
            ListView list = (ListView) find(activity, chapter).findViewById(R.id.lv_childlist);
            return list.getVisibility() == View.VISIBLE && list.getAdapter() != null && list.getAdapter().getCount() > 0;
        });
        return (ListView) find(activity, chapter).findViewById(R.id.lv_childlist);
    }

    static View find(ClassStudyActivity activity, String name) {
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) activity.findViewById(R.id.rc_classstudy_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.tv_discribe);
            if (text != null && name.equals(text.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }
}
