package com.garvavia.cbs.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;

/**
 * Receives the "UPDATA" broadcast and arranges for LoginDataService to be started every interval,
 * which is 60 000 ms.
 */
public class LoginBroadcast extends BroadcastReceiver {
    private Context mContext;
    // 1分钟定时间隔
    private long interval = 1 * 60 * 1000;
    private Handler mHandler = new Handler();
    // 正在定时的接收者，进程中只留一条定时链
    private static LoginBroadcast running;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.mContext = context;
        // On API 19 and below a repeating alarm drives the schedule. Above 19, a Handler loop held
        // by the receiver instance that got the latest broadcast does.
        if (Build.VERSION.SDK_INT <= 19) {
            if (null != intent && intent.getAction().equals("UPDATA")) {
                System.out.println(">>>>>>>>>>>>>>>>>>>" + System.currentTimeMillis());
                Intent i = new Intent(mContext, LoginDataService.class);
                // The same intent and request code 0 give the same PendingIntent each time. That
                // lets cancel() below remove the alarm set by an earlier broadcast, so alarms do
                // not pile up.
                PendingIntent pendingIntent = PendingIntent.getService(context, 0, i, 0);
                AlarmManager mAlarmManager;
                // The first trigger is "now", so the service starts at once and then once a
                // minute.
                long triggerAtTime = SystemClock.elapsedRealtime();
                mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                //先取消
                mAlarmManager.cancel(pendingIntent);
                //再设置
                mAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, interval, pendingIntent);
            }
        } else {
            if (null != intent && intent.getAction().equals("UPDATA")) {
                // The runnable reposts itself, so one broadcast keeps a chain going. A later
                // broadcast, to this or a new instance, first removes the running chain.
                //先取消
                if (running != null) {
                    running.mHandler.removeCallbacks(running.runnable);
                }
                running = this;
                //再设置
                mHandler.postDelayed(runnable, interval);
            }
        }
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                //在这里执行定时的逻辑代码
                mHandler.postDelayed(this, interval);
                Intent i = new Intent(mContext, LoginDataService.class);
                mContext.startService(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
