/*
 * Turns an HTML string into text for a TextView and loads its images afterwards. Each img tag gets
 * an empty placeholder straight away, and a background thread of its own downloads the image. The
 * decoded bitmap is posted to the TextView's UI thread, which sizes the placeholder and sets the
 * text again so the layout makes room for it.
 */
package com.garvavia.cbs.html;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

/**
 * html 转成 TextView 可显示的文本
 */
public class HtmlUtils {

    /**
     * 图片先占位，在后台下载，下载完成后按 TextView 的宽度缩放并刷新 TextView
     */
    public static CharSequence getHtml(final Context context, final TextView textView, String html) {
        return Html.fromHtml(html, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(final String source) {
                final UrlDrawable urlDrawable = new UrlDrawable();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // This runs off the UI thread. If the download or read fails, the
                            // error is logged and the placeholder stays empty and zero-sized.
                            InputStream is = new URL(source).openStream();
                            final Bitmap bitmap = BitmapFactory.decodeStream(is);
                            is.close();
                            if (bitmap == null) {
                                // Data that does not decode as an image leaves the placeholder as
                                // it is.
                                return;
                            }
                            textView.post(new Runnable() {
                                @Override
                                public void run() {
                                    // A wide image shrinks to the TextView's width. Before layout
                                    // that width is 0, so the image keeps its own width. Example:
                                    // a 1200x800 image in a 600 px view becomes 600x400.
                                    int width = textView.getWidth() > 0 && bitmap.getWidth() > textView.getWidth()
                                            ? textView.getWidth() : bitmap.getWidth();
                                    int height = bitmap.getHeight() * width / bitmap.getWidth();
                                    urlDrawable.drawable = new BitmapDrawable(context.getResources(), bitmap);
                                    urlDrawable.drawable.setBounds(0, 0, width, height);
                                    urlDrawable.setBounds(0, 0, width, height);
                                    // 重新设置文本，让 TextView 按图片的新尺寸排版
                                    textView.setText(textView.getText());
                                }
                            });
                        } catch (Exception e) {
                            Log.e("HtmlUtils", "图片加载失败：" + source, e);
                        }
                    }
                }).start();
                return urlDrawable;
            }
        }, null);
    }

    /**
     * This placeholder is returned to Html at once and draws nothing until the downloaded drawable
     * is set.
     */
    private static class UrlDrawable extends BitmapDrawable {
        Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }
}
