/*
 * Turns a Uri from a picker into a file path. On KitKat and later, document Uris are resolved by
 * their provider authority. External-storage documents are mapped to the primary storage path.
 * Downloads and media documents become content Uris whose _data column is read through
 * getDataColumn. Any other Uri goes to the gwifi FileUtils.getPath.
 */
package com.melmevex.edu.functionModule.main.chat.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 由图库等返回的 Uri 得到文件路径：4.4 起的文档 Uri 在这里解析，其余交给 gwifi 的 FileUtils.getPath
 */
public class GetPathFrom4kitkat {

    /**
     * @param context
     * @param uri file://、content:// 或文档 Uri
     * @return 文件路径，得不到时为 null
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            String authority = uri.getAuthority();
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.externalstorage.documents".equals(authority)) {
                // 形如 "primary:DCIM/a.jpg"
                String[] split = docId.split(":");
                // Only the primary volume is mapped: "primary:DCIM/a.jpg" becomes the external
                // storage directory plus "/DCIM/a.jpg". Other volumes fall through to null.
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                long id;
                try {
                    // Downloads document ids are expected to be numeric row ids; anything else
                    // yields null.
                    id = Long.parseLong(docId);
                } catch (NumberFormatException e) {
                    return null;
                }
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), id);
                return getDataColumn(context, contentUri, null, null);
            } else if ("com.android.providers.media.documents".equals(authority)) {
                // 形如 "image:12"
                String[] split = docId.split(":");
                Uri contentUri = null;
                // The part before ":" picks the media table, and the part after it is the row id
                // matched by "_id=?". An unknown type leaves contentUri null, which getDataColumn
                // turns into null.
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
            // Any other document provider has no mapping here.
            return null;
        }
        // file:// 与 content:// 同 gwifi 的选取文件
        return com.melmevex.gwifi.util.FileUtils.getPath(context, uri);
    }

    /**
     * 查询 Uri 的 _data 列
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        if (uri == null) {
            return null;
        }
        Cursor cursor = null;
        String column = MediaStore.MediaColumns.DATA;
        try {
            // Only the first row is read. The cursor is closed in finally, even when
            // getColumnIndexOrThrow throws.
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
