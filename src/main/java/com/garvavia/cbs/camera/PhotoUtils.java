/*
 * Static helpers for getting an image into the app. The open and capture methods launch another
 * activity with a request code, which comes back in the caller's onActivityResult. The crop method
 * sends a picked or captured Uri to a cropping activity, and the read methods turn a result Uri
 * into a Bitmap or a file path. Nothing is kept between calls: the caller holds the Uris and
 * matches each request code to its next step.
 */
package com.garvavia.cbs.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.InputStream;

/**
 * 头像：相册选图、拍照、裁剪，以及读出图片和它的文件路径
 */
public class PhotoUtils {

    /**
     * 打开相册选一张图片
     */
    public static void openPic(Activity activity, int requestCode) {
        Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any image MIME type is accepted, so the picker may return any image format.
        photoPickerIntent.setType("image/*");
        activity.startActivityForResult(photoPickerIntent, requestCode);
    }

    /**
     * 拍照，照片写到imageUri
     */
    public static void takePicture(Activity activity, Uri imageUri, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes to imageUri, which it may not own, so read and write access is
        // granted along with the intent.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 裁剪orgUri的图片，按aspectX:aspectY、width x height输出到desUri
     */
    public static void cropImageUri(Activity activity, Uri orgUri, Uri desUri, int aspectX, int aspectY,
                                    int width, int height, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(orgUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, desUri);
        // The result is written to desUri rather than returned as a bitmap in the result intent,
        // so afterwards the caller reads desUri, for example with getBitmapFromUri.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 读出uri的图片，读不出时返回null
     */
    public static Bitmap getBitmapFromUri(Uri uri, Context mContext) {
        try {
            // Any failure here, such as a Uri that cannot be opened, is caught and turned into
            // null, and data that does not decode also gives null, so callers must check for null.
            InputStream in = mContext.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 相册返回的uri对应的文件路径
     */
    public static String getPath(Context context, Uri uri) {
        // A file Uri already carries the path.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            // 文档选择器给出"image:id"，按id到媒体库查
            String id = DocumentsContract.getDocumentId(uri).split(":")[1];
            // For a document id such as image:42, this looks up the media store row whose _id is
            // 42.
            return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?", new String[]{id});
        }
        return getDataColumn(context, uri, null, null);
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        // Only the _data column is read. The result is null when the query returns no cursor or no
        // rows, and the cursor is closed in every case.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow("_data")) : null;
        } finally {
            cursor.close();
        }
    }
}
