/*
 * Lists course chapters as numbered rows, each able to expand into a nested list of its
 * attachments, with at most one chapter expanded at a time. Tapping a chapter header stores its
 * position in clickPosition and sends a GET for that chapter's attachments. The success callback
 * replaces the shared mChildList and posts a message whose handler calls notifyDataSetChanged, so
 * the rebind fills the nested list under the matching row. Tapping an attachment opens a book
 * reader, a web exercise page, a document viewer or a media player. Audio and video depend on the
 * network type and on a stored mobile-data permission that showAlert can grant.
 */
package com.garvavia.cbs.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garvavia.cbs.CBSApplication;
import com.garvavia.cbs.R;
import com.garvavia.cbs.activity.CommonsWebActivity;
import com.garvavia.cbs.activity.TeachReadBookActivity;
import com.garvavia.cbs.activity.WebViewJsActivity;
import com.garvavia.cbs.bean.QcChapters;
import com.garvavia.cbs.bean.QcContentAttachmentBean;
import com.garvavia.cbs.net.HttpMethods;
import com.garvavia.cbs.utils.BitmapUtils;
import com.garvavia.cbs.utils.DialogUtils;
import com.garvavia.cbs.utils.ListViewHeightUtils;
import com.garvavia.cbs.utils.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.liteav.demo.play.NewStudyVodPlayerActivity;
import com.tencent.liteav.demo.play.NewStudyVoicePlayerActivity;

import java.util.List;

public class ClassStudyAdapter extends ListBaseAdapter<QcChapters> {
    private Context mContext;

    /**
     * Position of the expanded chapter, or -1 when none is. It is set as soon as a header is
     * tapped, before the attachments arrive, and goes back to -1 on a collapse, a failed request
     * or an empty result.
     */
    private int clickPosition = -1;
    //点击的二级条目位置
    private int clickChildPosition = -1;
    /**
     * Attachments of the last fetched chapter, shared by every row but bound only to the row at
     * clickPosition; it stays null until the first successful fetch.
     */
    private List<QcContentAttachmentBean> mChildList;
    /**
     * Passed unchanged to the audio player as the "img" extra.
     */
    private String img;
    /**
     * Handler() binds to the Looper of the thread that creates the adapter, so message 1 makes the
     * refresh run on that thread rather than inside the HTTP callback.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                ClassStudyAdapter.this.notifyDataSetChanged();
            }
        }
    };
    /**
     * The alert currently shown by showAlert, kept so dismissAlert can close it; null when no
     * alert is open.
     */
    private Dialog dialog;
    /**
     * Screen size, read once in the constructor; only its width is used, to size the alert.
     */
    private DisplayMetrics metrics;

    /**
     * The context is cast to Activity to read the default display's metrics, so it must be an
     * Activity or construction throws ClassCastException.
     */
    public ClassStudyAdapter(final Context context, String img) {
        super(context);
        mContext = context;
        clickPosition = -1;
        this.img = img;
        //获取手机分辨率
        metrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    @Override
    public int getLayoutId() {
        return R.layout.classstudy_item;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int p) {
        final QcChapters qcChapters = mDataList.get(p);
        RelativeLayout relativeLayout = (RelativeLayout) holder.getView(R.id.rl_zhangjie);
        TextView tv_position = (TextView) holder.getView(R.id.tv_position);
        TextView tv_describe = (TextView) holder.getView(R.id.tv_discribe);
        final ImageView img_close = (ImageView) holder.getView(R.id.img_close);
        final ListView lv_childlist = (ListView) holder.getView(R.id.lv_childlist);
        //position位置
        tv_position.setText(p + 1 + "");
        //描述
        tv_describe.setText(qcChapters.getName());
        img_close.setImageBitmap(BitmapUtils.readBitMap(mContext, R.mipmap.ic_right_arrow));
        //子集
        //二级适配器
        if (clickPosition == p) {
            lv_childlist.setVisibility(View.VISIBLE);
            img_close.setImageBitmap(BitmapUtils.readBitMap(mContext, R.mipmap.ic_item_close));
            // The child adapter is rebuilt on every bind, so the nested list always reflects the
            // current mChildList.
            QcContentAttachmentAdapter adapter = new QcContentAttachmentAdapter(mContext, mChildList);
            lv_childlist.setAdapter(adapter);
            ListViewHeightUtils.setListViewHeightBasedOnChildren(lv_childlist);
            lv_childlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int childPosition, long l) {
                    // attachmentType selects the target: "1" opens the book reader with the
                    // attachment, content and chapter ids and the name, "2" opens the exercise
                    // page, and "3" opens a file according to its fileType. Any other value does
                    // nothing.
                    String attachmentType = mChildList.get(childPosition).getAttachmentType();
                    Intent intent = new Intent();
                    if (attachmentType.equals("1")) {//电子书
                        intent.setClass(mContext, TeachReadBookActivity.class);
                        intent.putExtra("bookid", mChildList.get(childPosition).getAttachmentId());
                        intent.putExtra("contentId", mChildList.get(childPosition).getContentId());
                        intent.putExtra("capterId", mChildList.get(childPosition).getChapterId());
                        intent.putExtra("title", mChildList.get(childPosition).getAttachmentName());
                        mContext.startActivity(intent);
                    } else if (attachmentType.equals("2")) {//在线考试
                        // The stored exercise URL carries the empty query part
                        // "fileId=&contentId=&chapterId=", which is filled with this attachment's
                        // ids. For example, ids 12, 5 and 7 give
                        // "fileId=12&contentId=5&chapterId=7".
                        String url = mContext.getSharedPreferences("config", Context.MODE_PRIVATE).getString("config_course_exercise_url", null).replaceAll("fileId=&contentId=&chapterId=", "fileId=" + mChildList.get(childPosition).getAttachmentId() + "&contentId=" + mChildList.get(childPosition).getContentId() + "&chapterId=" + mChildList.get(childPosition).getChapterId());
                        intent.setClass(mContext, CommonsWebActivity.class);
                        intent.putExtra("url", url);
                        mContext.startActivity(intent);
                    } else if (attachmentType.equals("3")) {//文档文件
                        String fileType = mChildList.get(childPosition).getFileType();
                        // Recorded before any branch, so that the continue button of showAlert,
                        // which runs later, can find the attachment to play through
                        // clickChildPosition.
                        clickPosition = p;
                        clickChildPosition = childPosition;
                        if (fileType.equals("2")) {//视频
                            // Network type 0 shows the error dialog and 1 starts the player at
                            // once. Type 2 only shows a toast saying the network is wired. Type 3
                            // (mobile data) plays only if setting_sp_isallow_mob is set and
                            // otherwise asks through showAlert. Any other value does nothing.
                            if (CBSApplication.getNetType() == 0) {//无网络
                                DialogUtils.showNetErrorDialog(mContext, 0);
                            } else if (CBSApplication.getNetType() == 1) {
                                intent.setClass(mContext, NewStudyVodPlayerActivity.class);
                                intent.putExtra("attachmentId", mChildList.get(childPosition).getAttachmentId());
                                mContext.startActivity(intent);
                            } else if (CBSApplication.getNetType() == 2) {
                                Toast.makeText(mContext, "当前为有线网络", Toast.LENGTH_SHORT).show();
                            } else if (CBSApplication.getNetType() == 3) {//移动流量
                                boolean isAllow = mContext.getSharedPreferences("setting_sp_name", Context.MODE_PRIVATE).getBoolean("setting_sp_isallow_mob", false);
                                if (isAllow) {
                                    ToastUtils.ToastMessage(mContext, "正在使用非WIFI网络，播放将产生流量");
                                    intent.setClass(mContext, NewStudyVodPlayerActivity.class);
                                    intent.putExtra("attachmentId", mChildList.get(childPosition).getAttachmentId());
                                    mContext.startActivity(intent);
                                } else {
                                    showAlert("正在使用非WIFI网络，播放将产生流量");
                                }
                            }
                        } else if (fileType.equals("3")) {//音频
                            if (CBSApplication.getNetType() == 0) {//无网络
                                DialogUtils.showNetErrorDialog(mContext, 0);
                            } else if (CBSApplication.getNetType() == 1) {
                                // Audio follows the same network rules as video and also passes
                                // img to the player.
                                intent.setClass(mContext, NewStudyVoicePlayerActivity.class);
                                intent.putExtra("attachmentId", mChildList.get(childPosition).getAttachmentId());
                                intent.putExtra("img", img);
                                mContext.startActivity(intent);
                            } else if (CBSApplication.getNetType() == 2) {
                                Toast.makeText(mContext, "当前为有线网络", Toast.LENGTH_SHORT).show();
                            } else if (CBSApplication.getNetType() == 3) {//移动流量
                                boolean isAllow = mContext.getSharedPreferences("setting_sp_name", Context.MODE_PRIVATE).getBoolean("setting_sp_isallow_mob", false);
                                if (isAllow) {
                                    ToastUtils.ToastMessage(mContext, "正在使用非WIFI网络，播放将产生流量");
                                    intent.setClass(mContext, NewStudyVoicePlayerActivity.class);
                                    intent.putExtra("attachmentId", mChildList.get(childPosition).getAttachmentId());
                                    intent.putExtra("img", img);
                                    mContext.startActivity(intent);
                                } else {
                                    showAlert("正在使用非WIFI网络，播放将产生流量");
                                }
                            }
                        } else {//文档
                            // Any fileType other than "2" or "3" opens the document viewer, with
                            // no network check.
                            intent.setClass(mContext, WebViewJsActivity.class);
                            intent.putExtra("attachmentId", mChildList.get(childPosition).getAttachmentId());
                            mContext.startActivity(intent);
                        }
                    }
                }
            });
        } else {
            lv_childlist.setVisibility(View.GONE);
            img_close.setImageBitmap(BitmapUtils.readBitMap(mContext, R.mipmap.ic_right_arrow));
        }
        // Tapping the expanded chapter folds it in place without a refresh. Tapping another
        // chapter marks it as expanded and fetches its attachments; that row only opens when the
        // refresh from the fetch rebinds it.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickPosition == p) {//再次点击则收起
                    lv_childlist.setVisibility(View.GONE);
                    img_close.setImageBitmap(BitmapUtils.readBitMap(mContext, R.mipmap.ic_right_arrow));
                    clickPosition = -1;
                } else {
                    clickPosition = p;
                    String id = qcChapters.getId();
                    XutilsGet("课时学习二级数据", HttpMethods.ATTACHMENT + id, 1);
                }
            }
        });
    }

    /**
     * Asks whether to play over mobile data. Continue stores setting_sp_isallow_mob as true, so
     * later taps on mobile data play directly with only a toast. It then opens the player for
     * clickChildPosition. Cancel only closes the dialog.
     */
    private void showAlert(String message) {
        final View view = View.inflate(CBSApplication.getmContext(), R.layout.alert_dialog_jiting, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(CBSApplication.getmContext(), R.style.AlertDialog);
        //提示内容
        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        tv_message.setText(message);
        //确认
        TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirms);
        tv_confirm.setText("继续");
        //取消
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_cancel.setText("取消");
        //点击事件
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // commit writes the flag synchronously, before the player is started.
                mContext.getSharedPreferences("setting_sp_name", Context.MODE_PRIVATE).edit().putBoolean("setting_sp_isallow_mob", true).commit();
                // Opens the player of the attachment at clickChildPosition: audio (fileType "3") or video.
                Intent intent = new Intent(mContext, NewStudyVodPlayerActivity.class);
                intent.putExtra("attachmentId", mChildList.get(clickChildPosition).getAttachmentId());
                if ("3".equals(mChildList.get(clickChildPosition).getFileType())) {//音频
                    intent.setClass(mContext, NewStudyVoicePlayerActivity.class);
                    intent.putExtra("img", img);
                }
                mContext.startActivity(intent);
                dismissAlert();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAlert();
            }
        });
        builder.setView(view);
        dialog = builder.create();
        // Shown first, then its window is resized to 65% of the screen width with the height
        // wrapping the content. For example, a width of 1080 px gives (int) 702.0 = 702 px.
        dialog.show();
        //提示框宽度
        dialog.getWindow().setLayout((int) (metrics.widthPixels * 0.65), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Closes the current alert and clears the field, so a second call does nothing.
     */
    private void dismissAlert() {
        if (null != dialog) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * GET request. code 1 parses a chapter's attachment list. A failure is logged, and
     * clickPosition goes back to -1.
     */
    private void XutilsGet(final String tag, String url, final int code) {
        System.out.print("==========================requestUrl" + tag + "=======>>" + url);
        RequestParams params = new RequestParams();
        HttpUtils http = new HttpUtils();
        // A new HttpUtils is made for each call. Cache expiry 0 makes each tap fetch fresh data
        // instead of a cached response, and the timeout is 20000 ms.
        http.configCurrentHttpCacheExpiry(0);
        http.configTimeout(20000);
        http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                System.out.print("==========================onLoading" + tag + "=======>>" + total + "==" + current + "==" + isUploading);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Expects a JSON object whose "body" field holds a "qcContentAttachment" array,
                // each element becoming a QcContentAttachmentBean. On success, codes other than 1
                // are ignored.
                String result = responseInfo.result.toString();
                System.out.print("==========================onSuccess" + tag + "=======>>" + result);
                if (code == 1) {//二级数据
                    String body = JSON.parseObject(result).getString("body");
                    String attachments = JSON.parseObject(body).getString("qcContentAttachment");
                    mChildList = JSON.parseArray(attachments, QcContentAttachmentBean.class);
                    // mChildList is replaced even when empty. A chapter without attachments is not
                    // expanded, and the refresh folds the chapter that showed the old list.
                    if (mChildList == null || mChildList.size() == 0) {
                        clickPosition = -1;
                    }
                    // The refresh goes through mHandler instead of calling notifyDataSetChanged
                    // here.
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
