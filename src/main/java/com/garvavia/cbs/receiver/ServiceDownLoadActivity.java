/*
 * Screen whose button asks DownloadServices to fetch apkurl3. It does so only when a network is
 * connected and the URL is not already a key in DownloadServices.mapDownload. Otherwise it shows a
 * toast that explains the reason. A receiver registered in onCreate and unregistered in onDestroy
 * listens for cancel, pause and restart broadcasts. It relabels the button cached under the
 * broadcast's "url" extra.
 */
package com.garvavia.cbs.receiver;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.garvavia.cbs.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 开启服务的下载
 *
 */
public class ServiceDownLoadActivity extends ActivityGroup {

    private String apkurl1 = "http://c.uzzf.com//ddl/anzhuozhinenguanjia.apk";
    private String apkurl2 = "http://file.liqucn.com/upload/2011/liaotian/Youni_3.4.1.3.apk";
    private String apkurl3 = "http://gdown.baidu.com/data/wisegame/77dae776f870e572/PPTVjuli_61.apk";
    private String apkurl4 = "http://11.gddx1.crsky.com/sj/201302/TaoYouhuiSlide-v3.0.1.apk";
    private String apkurl5 = "http://apka.mumayi.com/2013/07/26/36/366358/zhonghuawannianli_V4.2.0_mumayi_c2b92.apk";


    /**
     * Maps a download URL to its button; the click receiver looks buttons up by the "url" extra of
     * each broadcast.
     */
    private Map<String, Button> buttoncache = new HashMap<String, Button>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_main);
        findViewById(R.id.sdsd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean netflag = isNetworkAvailable();
                Log.i("TAG", "网络状况netflag："+netflag);
                // A URL already present in DownloadServices.mapDownload is not handed to the
                // service again.
                Map<String, DownloadServices.DownloadEpubTask> threadcache = DownloadServices.mapDownload;
                // The file name is used only in the "already running" toast.
                String filename = geturlfilename(apkurl3);
                // Both operands are plain booleans, so the non-short-circuit | gives the same
                // result as ||. When the network is down, that toast wins even if the URL is also
                // already queued.
                if (threadcache.containsKey(apkurl3)|!netflag) {
                    if (!netflag){
                        Toast.makeText(getApplicationContext(), "网络异常，请检查你的网络", Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(getApplication(), filename + "下载运行中---", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // DownloadServices receives the URL to fetch in the "url" extra.
                    Intent intent = new Intent(ServiceDownLoadActivity.this, DownloadServices.class);
                    intent.putExtra("url", apkurl3);
                    startService(intent);
                }
            }
        });


        // The three actions match the ifs in clickReceiver; registering here pairs with the
        // unregister in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.basic.button.click.cancel");
        filter.addAction("android.basic.button.click.pause");
        filter.addAction("android.basic.button.click.restart");
        registerReceiver(clickReceiver, filter);

    }

    private BroadcastReceiver clickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A missing extra gives null, which finds no button unless a null key was stored in
            // buttoncache.
            String url = intent.getStringExtra("url");

            // The action strings differ, so at most one of the three branches runs for a given
            // broadcast.
            if (action.equals("android.basic.button.click.cancel")) {
                Log.i("avi", "cancel   button中         接收到的 url: " + url);
                if (buttoncache.containsKey(url)) {
                    Button button = buttoncache.get(url);
                    button.setText("开始下载");
                }
            }

            if (action.equals("android.basic.button.click.pause")) {
                Log.i("avi", "pause   button中         接收到的 url: " + url);
                if (buttoncache.containsKey(url)) {
                    Button button = buttoncache.get(url);
                    button.setText("下载暂停");

                }
            }

            if (action.equals("android.basic.button.click.restart")) {
                Log.i("avi", "restart   button中         接收到的 url: " + url);
                if (buttoncache.containsKey(url)) {
                    Button button = buttoncache.get(url);
                    button.setText("正在下载中");
                }

            }
        }
    };

    @Override
    protected void onDestroy() {
        unregisterReceiver(clickReceiver);
        super.onDestroy();
    }

    /**
     * 是否有网络 没有网络不继续执行
     */
    public boolean isNetworkAvailable() {
        // Returns true as soon as any network reports CONNECTED. It returns false when the manager
        // or its list is null, or when no entry is connected.
        ConnectivityManager cm = (ConnectivityManager) this.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Takes the text after the last '/' and lowercases it, e.g. "x/A.APK" gives "a.apk". With no
     * '/', lastIndexOf gives -1, so the start index is 0 and the whole string is returned in lower
     * case.
     */
    public String geturlfilename(String url) {

        return url.substring(url.lastIndexOf("/") + 1, url.length()).toLowerCase();
    }
}
