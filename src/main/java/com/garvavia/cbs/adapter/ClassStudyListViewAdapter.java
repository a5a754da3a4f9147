/*
 * Shows course chapters as numbered rows, with a nested attachment list under the chapter at
 * clickPosition, using a plain BaseAdapter over the caller's list. A header tap on a new chapter
 * stores its position and fetches that chapter's attachments. The success callback replaces
 * mChildList and posts a message whose handler calls notifyDataSetChanged, so getView rebuilds the
 * rows and fills the nested list of the matching one. Attachments open a book reader, an exercise
 * page or a document viewer, with no media or network handling.
 */
package com.garvavia.cbs.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garvavia.cbs.R;
import com.garvavia.cbs.activity.CommonsWebActivity;
import com.garvavia.cbs.activity.TeachReadBookActivity;
import com.garvavia.cbs.activity.WebViewJsActivity;
import com.garvavia.cbs.bean.QcChapters;
import com.garvavia.cbs.bean.QcContentAttachmentBean;
import com.garvavia.cbs.net.HttpMethods;
import com.garvavia.cbs.utils.BitmapUtils;
import com.garvavia.cbs.utils.ListViewHeightUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

public class ClassStudyListViewAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference, so changes the caller makes to this list appear after the next
     * notifyDataSetChanged.
     */
    private List<QcChapters> mQcChapters;
    /**
     * Position of the chapter whose attachments are in mChildList, or -1. It is set on a tap
     * before the request finishes and reset on failure or an empty result. A second tap on the
     * same chapter leaves it unchanged.
     */
    private int clickPosition = -1;
    /**
     * Shared by all rows, but only the row at clickPosition binds it.
     */
    List<QcContentAttachmentBean> mChildList;
    /**
     * Handler() binds to the Looper of the thread that creates the adapter, so message 1 makes the
     * refresh run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                notifyDataSetChanged();
            }
        }
    };

    public ClassStudyListViewAdapter(Context mContext, List<QcChapters> qcChapters) {
        this.mContext = mContext;
        this.mQcChapters = qcChapters;
    }

    @Override
    public int getCount() {
        return mQcChapters.size();
    }

    @Override
    public Object getItem(int i) {
        return mQcChapters.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the item id.
        return i;
    }

    @Override
    public View getView(final int p, View view, ViewGroup viewGroup) {
        // The recycled view is ignored and a fresh row is inflated each time, so the state of the
        // nested list comes only from clickPosition and the layout, not from an earlier bind.
        view = LayoutInflater.from(mContext).inflate(R.layout.classstudy_item, viewGroup, false);
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.rl_zhangjie);
        TextView tv_position = (TextView) view.findViewById(R.id.tv_position);
        TextView tv_describe = (TextView) view.findViewById(R.id.tv_discribe);
        ImageView img_close = (ImageView) view.findViewById(R.id.img_close);
        ListView lv_childlist = (ListView) view.findViewById(R.id.lv_childlist);
        tv_position.setText(p + 1 + "");
        tv_describe.setText(mQcChapters.get(p).getName());
        img_close.setImageBitmap(BitmapUtils.readBitMap(mContext, R.mipmap.ic_right_arrow));
        if (clickPosition == p) {//前期打开
            // The row was just inflated, so this test reads the visibility the layout gives the
            // nested list. If the layout makes it visible, the expanded chapter is shown folded;
            // otherwise the list is filled and shown.
            if (lv_childlist.getVisibility() == View.VISIBLE) {
                lv_childlist.setVisibility(View.GONE);
                img_close.setImageBitmap(BitmapUtils.readBitMap(mContext, R.mipmap.ic_right_arrow));
            } else {
                lv_childlist.setVisibility(View.VISIBLE);
                img_close.setImageBitmap(BitmapUtils.readBitMap(mContext, R.mipmap.ic_item_close));
                QcContentAttachmentAdapter adapter = new QcContentAttachmentAdapter(mContext, mChildList);
                lv_childlist.setAdapter(adapter);
                ListViewHeightUtils.setListViewHeightBasedOnChildren(lv_childlist);
                lv_childlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int childPosition, long l) {
                        // attachmentType "1" opens the book reader. "2" opens the exercise page,
                        // built by filling the empty fileId, contentId and chapterId values of the
                        // stored URL. "3" opens the document viewer. Any other value does nothing.
                        String attachmentType = mChildList.get(childPosition).getAttachmentType();
                        Intent intent = new Intent();
                        if (attachmentType.equals("1")) {
                            intent.setClass(mContext, TeachReadBookActivity.class);
                            intent.putExtra("bookid", mChildList.get(childPosition).getAttachmentId());
                            intent.putExtra("contentId", mChildList.get(childPosition).getContentId());
                            intent.putExtra("capterId", mChildList.get(childPosition).getChapterId());
                            intent.putExtra("title", mChildList.get(childPosition).getAttachmentName());
                            mContext.startActivity(intent);
                        } else if (attachmentType.equals("2")) {
                            String url = mContext.getSharedPreferences("config", Context.MODE_PRIVATE).getString("config_course_exercise_url", null).replaceAll("fileId=&contentId=&chapterId=", "fileId=" + mChildList.get(childPosition).getAttachmentId() + "&contentId=" + mChildList.get(childPosition).getContentId() + "&chapterId=" + mChildList.get(childPosition).getChapterId());
                            intent.setClass(mContext, CommonsWebActivity.class);
                            intent.putExtra("url", url);
                            mContext.startActivity(intent);
                        } else if (attachmentType.equals("3")) {
                            intent.setClass(mContext, WebViewJsActivity.class);
                            intent.putExtra("attachmentId", mChildList.get(childPosition).getAttachmentId());
                            mContext.startActivity(intent);
                        }
                    }
                });
            }
        } else {//初始化状态
            lv_childlist.setVisibility(View.GONE);
            img_close.setImageBitmap(BitmapUtils.readBitMap(mContext, R.mipmap.ic_right_arrow));
        }
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the stored chapter only asks for a rebuild without fetching again, so
                // it shows the same mChildList. A tap on any other chapter marks it and fetches
                // its attachments.
                if (clickPosition == p) {//再次打开,刷新界面
                    mHandler.sendEmptyMessage(1);
                } else {
                    clickPosition = p;
                    String id = mQcChapters.get(p).getId();
                    XutilsGet("课时学习二级数据", HttpMethods.ATTACHMENT + id, 1);
                }
            }
        });
        return view;
    }

    /**
     * GET request with cache expiry 0 and a 20 s timeout. A failure is logged, the list is left as
     * it was and clickPosition goes back to -1.
     */
    private void XutilsGet(final String tag, String url, final int code) {
        System.out.print("==========================requestUrl" + tag + "=======>>" + url);
        RequestParams params = new RequestParams();
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(0);
        http.configTimeout(20000);
        http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                System.out.print("==========================onLoading" + tag + "=======>>" + total + "==" + current + "==" + isUploading);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The response must be a JSON object whose "body" holds a "qcContentAttachment"
                // array; on success, codes other than 1 are ignored.
                String result = responseInfo.result.toString();
                System.out.print("==========================onSuccess" + tag + "=======>>" + result);
                if (code == 1) {//二级数据
                    String body = JSON.parseObject(result).getString("body");
                    String attachments = JSON.parseObject(body).getString("qcContentAttachment");
                    // Replaced even when empty. A chapter without attachments is not expanded,
                    // and the refresh folds the chapter that showed the old list.
                    mChildList = JSON.parseArray(attachments, QcContentAttachmentBean.class);
                    if (mChildList == null || mChildList.size() == 0) {
                        clickPosition = -1;
                    }
                    // notifyDataSetChanged runs through mHandler, on the thread that created the
                    // adapter.
                    mHandler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onStart() {
                System.out.print("==========================onStart" + tag);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                System.out.print("==========================onFailure" + tag + "=======>>" + error + "==" + msg);
                // The tapped chapter got no list, so no row binds the list of another chapter.
                clickPosition = -1;
            }
        });
    }
}
