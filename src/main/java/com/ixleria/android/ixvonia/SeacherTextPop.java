/*
 * Runs the in-page text search popup: show_ builds the panel once per activity, splits
 * IxvoNiaApplication.ReadText into sentences at '，' and '。', and wires up the search button and
 * the result list. A search turns each sentence containing the trimmed query into coordinates
 * taken from IxvoNiaApplication.readBeenList, which is indexed by character offset in ReadText.
 * Tapping a result marks the query's characters on the activity's main view and hides the window.
 * setPanelInfo must run before show_, because show_ reads the activity and root it stores.
 */
package com.ixleria.android.ixvonia;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixleria.klibrary.core.application.ZLApplication;
import com.ixleria.klibrary.ui.android.R;
import com.ixleria.ixvonia.ixvonia.IxvoNiaApp;
import com.ixvonia.util.ReadBean;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class SeacherTextPop extends ZLApplication.PopupPanel {
    final static String ID = "SeacherTextPop";
    /**
     * Static, so the activity from the latest setPanelInfo call is shared by every instance of
     * this class.
     */
    private static IxvoNia myActivity;
    private RelativeLayout myRoot;
    private IxvoNiaApp myIxvoNia;
    private SettingWindow myWindow;
    private EditText et_seacher;
    private Button seacher_btn;
    private ListView seacher_list;
    private SeacherAdapter seacherAdapter;
    List<String> seacherList = new ArrayList<>();
    List<ReadBean> seacherContentList = new ArrayList<>();
    /** The query that the listed results were found for. */
    private String seacherText;

    protected SeacherTextPop(ZLApplication application) {
        super(application);
    }

    SeacherTextPop(IxvoNiaApp ixvonia) {
        super(ixvonia);
        myIxvoNia = ixvonia;
    }

    public void setPanelInfo(IxvoNia activity, RelativeLayout root) {
        myActivity = activity;
        myRoot = root;
    }

    @Override
    protected void hide_() {
        if (myWindow != null) {
            myWindow.hide();
        }
    }

    /**
     * Puts a backslash before each regular-expression metacharacter, e.g. a.b becomes a\.b. The
     * backslash comes first in the list so that backslashes added for later characters are not
     * escaped again; empty or null input is returned as is.
     */
    public static String escapeExprSpecialWord(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            String[] fbsArr = {"\\", "$", "(", ")", "*", "+", ".", "[", "]", "?", "^", "{", "}", "|"};
            for (String key : fbsArr) {
                if (keyword.contains(key)) {
                    keyword = keyword.replace(key, "\\" + key);
                }
            }
        }
        return keyword;

    }

    @Override
    protected void show_() {
        myActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        if (myActivity != null) {
            createPanel(myActivity, myRoot);
        }
        if (myWindow != null) {
            myWindow.show();
        }

        // A new adapter and a refilled sentence list on every show, so results from the previous
        // opening are dropped and the sentences follow the current ReadText.
        seacherAdapter = new SeacherAdapter(myActivity);
        seacher_list.setAdapter(seacherAdapter);
        seacherList.clear();
        // StringTokenizer drops the delimiters and skips empty runs, so two marks in a row produce
        // no empty sentence.
        StringTokenizer st = new StringTokenizer(IxvoNiaApplication.ReadText, "，。");
        int i = st.countTokens();
        System.out.println("i=====" + i);
        try {
            while (st.hasMoreTokens()) {
                // 获取逗号或句号前面的字符串
                String sentences = st.nextToken();
                System.out.println("st.nextToken()===" + sentences);
                seacherList.add(sentences);
            }
        } catch (Exception e) {

        }
        seacher_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seacherContentList.clear();
                String toSeacherText = et_seacher.getText().toString().trim();
                seacherText = toSeacherText;
                // 空的查询内容没有可标记的字符
                if (toSeacherText.isEmpty()) {
                    seacherAdapter.setData(seacherContentList);
                    return;
                }
                // Each matching sentence takes the first occurrence inside that sentence, looked
                // up in ReadText from where the sentence starts.
                int lastIndex = 0;
                // Example: ReadText "你好，世界。世界大" gives sentences 你好, 世界 and 世界大, found at starts 0,
                // 3 and 6; searching 世界 yields indexes 3 and 6.
                for (int i = 0; i < seacherList.size(); i++) {
                    // 句子在页文本中的起点，从上一句的末尾找起
                    int start = IxvoNiaApplication.ReadText.indexOf(seacherList.get(i), lastIndex);
                    // Moving past this sentence means a sentence that repeats earlier text is
                    // matched to its own later position, not to the first copy.
                    lastIndex = start + seacherList.get(i).length();
                    if (seacherList.get(i).contains(toSeacherText)) {
                        // Searching from the sentence start returns an index no later than the
                        // occurrence inside the sentence, so the match begins within this
                        // sentence.
                        int index = IxvoNiaApplication.ReadText.indexOf(toSeacherText, start);
                        // Both the first and last matched characters need layout entries, or the
                        // sentence is left out of the results; in the example, index 3 with a
                        // two-character query needs at least 5 entries.
                        if (index < IxvoNiaApplication.readBeenList.size()
                                && toSeacherText.length() + index - 1 < IxvoNiaApplication.readBeenList.size()) {
                            ReadBean readBean = new ReadBean();
                            readBean.setIndex(index);
                            readBean.setX(IxvoNiaApplication.readBeenList.get(index).getX());
                            readBean.setEndx(IxvoNiaApplication.readBeenList.get(toSeacherText.length() + index - 1).getEndx());
                            readBean.setY(IxvoNiaApplication.readBeenList.get(index).getY());
                            readBean.setEndy(IxvoNiaApplication.readBeenList.get(index + toSeacherText.length() - 1).getEndy());
                            // The row shows the whole sentence, while the coordinates cover only
                            // the matched characters.
                            readBean.setText(seacherList.get(i));
                            seacherContentList.add(readBean);
                        }
                    }
                }
                seacherAdapter.setData(seacherContentList);
            }
        });
        seacher_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ReadBean readBean = seacherContentList.get(position);
                // Uses the query saved at search time, not the field's current text, so the
                // character count matches the listed results even if the field was edited since.
                String text = seacherText;
                // Marks one character per character of the query the results were found for,
                // starting at the match index, with a 5 ms pause between marks.
                if (IxvoNiaApplication.readBeenList.size() >= readBean.getIndex() + text.length()) {
                    for (int i = 0; i < text.length(); i++) {
                        ReadBean charBean = IxvoNiaApplication.readBeenList.get(readBean.getIndex() + i);
                        myActivity.myMainView.drawLine(charBean.getX(), charBean.getY());
                        // This runs inside the click callback, so a four-character query waits 20
                        // ms before the end mark is drawn.
                        SystemClock.sleep(5);
                    }
                } else {
                    ReadBean firstCharBean = IxvoNiaApplication.readBeenList.get(readBean.getIndex());
                    myActivity.myMainView.drawLine(firstCharBean.getX(), firstCharBean.getY());
                }
                ReadBean lastCharBean = IxvoNiaApplication.readBeenList.get(readBean.getIndex() + text.length() - 1);
                // The end mark goes at the last matched character's X and Y, after the
                // per-character marks.
                myActivity.myMainView.drawLineend(lastCharBean.getX(), lastCharBean.getY());
                if (myWindow != null) {
                    myWindow.hide();
                }
            }
        });


    }

    private void createPanel(IxvoNia activity, RelativeLayout root) {
        // Inflating only when there is no window yet, or when the window belongs to another
        // activity, keeps repeated shows from adding a second copy of the layout to root.
        if (myWindow != null && activity == myWindow.getContext()) {
            return;
        }
        activity.getLayoutInflater().inflate(R.layout.seacher_text_pop_layout, root);
        myWindow = (SettingWindow) root.findViewById(R.id.seacher_text_P);
        et_seacher = (EditText) myWindow.findViewById(R.id.et_seacher);
        seacher_btn = (Button) myWindow.findViewById(R.id.seacher_btn);
        seacher_list = (ListView) myWindow.findViewById(R.id.seacher_List);

    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    protected void update() {

    }
}
