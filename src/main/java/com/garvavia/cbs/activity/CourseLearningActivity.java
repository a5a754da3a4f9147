/*
 * Shows course entries grouped under sticky section headers. Pull-to-refresh is disabled and this
 * activity fetches nothing; the rows come entirely from CourseStickyAdapter. A single adapter
 * instance is wrapped by LRecyclerViewAdapter and also feeds StickyHeaderDecoration, so headers
 * line up with the rows. Tapping a row only toasts its position.
 */
package com.garvavia.cbs.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Toast;

import com.garvavia.cbs.CBSApplication;
import com.garvavia.cbs.R;
import com.garvavia.cbs.adapter.CourseStickyAdapter;
import com.garvavia.cbs.adapter.StickyHeaderDecoration;
import com.garvavia.cbs.base.BaseActivity;
import com.garvavia.cbs.inter.OnItemClickListener;
import com.garvavia.cbs.itemDecoration.DividerDecoration;
import com.garvavia.cbs.recyclerview.LRecyclerView;
import com.garvavia.cbs.recyclerview.LRecyclerViewAdapter;

public class CourseLearningActivity extends BaseActivity implements View.OnClickListener {
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private boolean mIsHasHeader = false;
    @Override
    public void initView() {
        CBSApplication.setmContext(CourseLearningActivity.this);
        findViewById(R.id.iv_mynews_back).setOnClickListener(this);
        LRecyclerView recyclerView = (LRecyclerView) findViewById(R.id.rl_content);
        // Refresh is turned off because nothing here could reload the rows.
        recyclerView.setPullRefreshEnabled(false);
        DividerDecoration divider = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.default_divider_height)
                .setPadding(R.dimen.default_divider_padding1)
                .setColorResource(R.color.line_bg)
                .build();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(divider);
        CourseStickyAdapter adapter = new CourseStickyAdapter(this);
        // Built on the same adapter instance that is wrapped below, so the header grouping follows
        // that adapter's rows.
        StickyHeaderDecoration decoration = new StickyHeaderDecoration(adapter);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(mLRecyclerViewAdapter);
        // Inserted at index 1 of the decoration list, after the divider, so the sticky headers
        // draw after the dividers.
        recyclerView.addItemDecoration(decoration,1);
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Shows the position reported by LRecyclerViewAdapter's click listener.
                Toast.makeText(CourseLearningActivity.this,"-----"+position,Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        CBSApplication.setmContext(CourseLearningActivity.this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_mynews_back:
                finish();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_course_learning;
    }
}
