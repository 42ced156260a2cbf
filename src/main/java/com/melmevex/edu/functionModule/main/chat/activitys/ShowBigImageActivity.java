/*
 * Shows one chat image full screen and closes when the image is tapped. It reads two intent
 * extras: "uri", a thumbnail path or the literal "error", and "absoluteUrl", a server-side path.
 * It strips the thumbnail prefix from the path to find the full-size file, and shows that file if
 * it exists. Otherwise it shows the thumbnail, downloads the full image into the images directory
 * through OkHttpManager, and shows the downloaded file once the download succeeds.
 */
package com.melmevex.edu.functionModule.main.chat.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.util.FileUtils;
import com.melmevex.edu.functionModule.main.chat.util.ImageUtils;
import com.melmevex.edu.functionModule.main.chat.util.OkHttpManager;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.util.AppConstants;

import okhttp3.Request;

import java.io.File;
import java.io.IOException;

/**
 * 显示大图界面
 *
 *
 */
public class ShowBigImageActivity extends Activity {
    private static String TAG = ShowBigImageActivity.class.getSimpleName();
    private ImageView show_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_show_big_image);
        show_img = (ImageView) findViewById(R.id.show_img);
        // 如果本地存在则显示大图，否则显示缩略图
        Intent intent = getIntent();
        // The string "error" marks a missing picture, which gets a toast and no image.
        Uri uri = Uri.parse(intent.getStringExtra("uri"));
        String absoluteUrl = intent.getStringExtra("absoluteUrl");
        if (uri.toString().equals("error")) {
            Toast.makeText(this, getString(R.string.im_chat_pic_not_exists), Toast.LENGTH_SHORT).show();
        } else {
            String netUrl = uri.getPath();
            // Removing AppConstants.IM_IMAGE_THUMB_PREFIX from the thumbnail path gives the path
            // where the full-size image is stored locally.
            netUrl = netUrl.replace(AppConstants.IM_IMAGE_THUMB_PREFIX, "");
            if (uri == null || !FileUtils.isExist(netUrl)) {// 图片不存在，就显示缩略图并且下载图片
                showImage(uri);
                downloadImage(absoluteUrl);
            } else {// 图片存在，显示大图
                showImage(Uri.fromFile(new File(netUrl)));
            }
        }
        show_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // 从网络下载大图
    private void downloadImage(String absoluteUrl) {
        // With no server path nothing is downloaded and the thumbnail stays on screen.
        if (absoluteUrl == null || TextUtils.isEmpty(absoluteUrl)) {
            return;
        }
        String backUrl = FileUtils.getSDPath(getApplicationContext(), AppConstants.IMAGES_DIR);
        Toast.makeText(this, getString(R.string.im_chat_show_pic_down), Toast.LENGTH_SHORT).show();
        // absoluteUrl is appended directly to the base address from Utils.getServerAddress, so any
        // separator between the two must come from absoluteUrl itself.
        OkHttpManager.downloadAsync(Utils.getServerAddress(ShowBigImageActivity.this, "http://203.0.113.10:8080/GIeduIM") + absoluteUrl, backUrl, new OkHttpManager.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                Toast.makeText(ShowBigImageActivity.this, getString(R.string.im_chat_show_pic_down_failure), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void requestSuccess(final String fileUrl) throws Exception {
                // The callback passes the saved file's path, which replaces the thumbnail on
                // screen.
                showImage(Uri.fromFile(new File(fileUrl.toString())));
            }
        });
    }

    // 显示图片
    private void showImage(Uri uri) {
        try {
            // ImageUtils.decodeBitmap is called twice, once for the bytes and once for their
            // length. A null bitmap shows a toast and finishes the activity. Any exception, such
            // as an unreadable file, only shows the toast.
            Bitmap bitmap = BitmapFactory.decodeByteArray(ImageUtils.decodeBitmap(uri.getPath()), 0, ImageUtils.decodeBitmap(uri.getPath()).length);
            if (bitmap == null) {
                Toast.makeText(this, getString(R.string.im_chat_show_pic_check_failure), Toast.LENGTH_SHORT).show();
                Log.i(TAG, "----------------------------------------" + getString(R.string.im_chat_show_pic_check_failure));
                finish();
            }
            show_img.setImageBitmap(bitmap);
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.im_chat_show_pic_check_failure), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
