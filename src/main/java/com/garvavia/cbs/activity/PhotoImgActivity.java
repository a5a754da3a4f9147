/*
 * Shows one image whose URL arrives in the "image_url" intent extra, loaded into an ImageView by
 * Glide, with a back button that finishes the activity and a save action. Saving first checks for
 * a gallery file keyed by the URL's hash. If there is none, a worker thread downloads the bitmap
 * and writes it to the gallery, then posts message 1 or 2 to mHandler, which shows a success or
 * failure toast.
 */
package com.garvavia.cbs.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garvavia.cbs.R;
import com.garvavia.cbs.utils.BitmapUtils;
import com.garvavia.cbs.utils.ToastUtils;

public class PhotoImgActivity extends AppCompatActivity {
    /**
     * Set once in onCreate and read both by the save click listener and by saveFileRunnable on the
     * worker thread.
     */
    private String imageUrl;
    /**
     * 返回
     */
    private ImageView iv_back;
    /**
     * 图片保存
     */
    private TextView tv_save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_img);
        imageUrl = this.getIntent().getStringExtra("image_url");
        ImageView photoview = (ImageView) findViewById(R.id.photoview);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.ToastMessage(PhotoImgActivity.this, "保存");
                // The gallery file name is the untrimmed URL's hashCode() as decimal text. The
                // save in saveFileRunnable uses the same key, so both places must derive it the same way.
                if (BitmapUtils.isPicExist(imageUrl.hashCode() + "")) {
                    ToastUtils.ToastMessage(PhotoImgActivity.this, "已经保存");
                } else {
                    // The download is network work, so it runs in a new thread instead of the main
                    // thread; its outcome comes back only through mHandler.
                    new Thread(saveFileRunnable).start();
                }

            }
        });
        Glide.with(this).load(imageUrl).into(photoview);
    }

    /**
     * 保存bitmap的线程
     */
    private Runnable saveFileRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // The download uses the trimmed URL, but the file name on the next line hashes the
                // untrimmed one, so it matches the key used by the existence check in the click
                // listener.
                Bitmap bitmap = BitmapUtils.returnBitMap(imageUrl.trim());
                String fileName = imageUrl.hashCode() + "";
                BitmapUtils.saveImageToGallery(getApplicationContext(), bitmap, fileName);
                Message msg = mHandler.obtainMessage();
                msg.what = 1;
                mHandler.sendMessage(msg);
            } catch (Exception e) {
                // Any exception from the download or the gallery write is reported as message 2,
                // and the stack trace is printed after the message is sent.
                Message msg = mHandler.obtainMessage();
                msg.what = 2;
                mHandler.sendMessage(msg);
                e.printStackTrace();
            }
        }

    };
    /**
     * Created by a field initializer while the activity is constructed on the main thread, so
     * handleMessage and its toasts run there even though messages come from the worker thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ToastUtils.ToastMessage(PhotoImgActivity.this, "保存成功");
                    break;
                case 2:
                    ToastUtils.ToastMessage(PhotoImgActivity.this, "保存失败");
                    break;
            }
        }
    };
}
