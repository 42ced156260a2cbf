/*
 * Shows a server web page inside a WebView, signed in with login details read from shared
 * preferences, and bridges that page to native screens. onCreate wires the title-bar buttons and
 * the WebView clients, copies the stored cookie, then loads the page URL with a login query string
 * and a Referer header. When the page asks for a file, showFileChooser or onFileChoose stores the
 * WebView's callback and opens a gallery-or-camera dialog. onActivityResult then answers that
 * callback with the chosen image, or with null on failure. Links containing "doScan" open
 * ScanItActivity, and its result is passed back into the page by calling the JavaScript function
 * qrCodeScan.
 */
package com.melmevex.edu.web;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevex.edu.R;
import com.melmevex.edu.config.ServerUrls;
import com.melmevex.edu.functionModule.main.chat.activitys.ScanItActivity;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.functionModule.main.manager.NetManager;
import com.melmevex.edu.util.FileChooserChromeClient;
import com.melmevex.edu.util.ImageUtils2;
import com.melmevex.edu.util.Md5Util;
import com.melmevex.edu.util.PermissionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebViewActivity extends Activity implements FileChooserChromeClient.FileChooserListener {

    private WebView webView;
    //权限请求码
    private static final int requestMediaPermission = 101;
    //扫描二维码返回码
    private static final int requestScanCode = 2018070617;

    /**
     * 请求相册的requestCode
     */
    private static final int REQUEST_PICK_IMAGE = 0;
    /**
     * 请求相机的requestCode
     */
    private static final int REQUEST_CAPTURE_IMAGE = 1;
    /**
     * Android >= 5.0 的文件选择回调
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Starts as the "chooseModel" extra; onCreate then appends the login query string before
     * loading it.
     */
    private String pageUrl = "";
    CookieManager cookieManager;
    /**
     * 当前发起的相册或相机Intent
     */
    private Intent pendingIntent;
    /**
     * Android < 5.0 的文件选择回调
     */
    private ValueCallback<Uri> uploadCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view);
        // Requires the launching Intent to carry extras, because getExtras() returns null when
        // there are none.
        String title = this.getIntent().getExtras().getString("title");
        TextView mTextView = (TextView) findViewById(R.id.common_title_text);
        mTextView.setText(title);

        //公用头部返回键监听事件
        ImageView mImageView = (ImageView) findViewById(R.id.common_title_back);
        // Goes back through the WebView's history first and closes the screen only once no earlier
        // page is left.
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack(); // goBack()表示返回webView的上一页面
                } else {
                    finish();
                }

            }
        });

        //头部栏
        TextView back = (TextView) findViewById(R.id.back);
        TextView finish = (TextView) findViewById(R.id.finish);
        //返回上一步
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack(); // goBack()表示返回webView的上一页面
                } else {
                    finish();
                }
            }
        });
        //关闭
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The base page URL for this screen; the query parameters are added further down in
        // onCreate.
        pageUrl = this.getIntent().getExtras().getString("chooseModel");
        //动态申请权限
        this.requestMediaPermissions();
        webView = (WebView) findViewById(R.id.view2);
        webView.getSettings().setJavaScriptEnabled(true);// 设置支持javascript脚本
        webView.getSettings().setAllowFileAccess(true); // 允许访问文件
        webView.getSettings().setAllowContentAccess(true);
        //启用DOM Storage
        webView.getSettings().setDomStorageEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // 返回false由WebView自行加载
                return false;
            }
        });

        // FileChooserChromeClient is given this activity as its listener, so the page's file
        // requests arrive at onFileChoose or showFileChooser below.
        webView.setWebChromeClient(new FileChooserChromeClient(this) {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(WebViewActivity.this);
                // Set the message and button
                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                result.confirm();
                            }
                        });

                // Not cancelable, so the dialog can only be closed with OK, which always calls
                // result.confirm() and lets the page's script go on.
                builder.setCancelable(false);

                // Create and show the dialog
                builder.create().show();
                // Return true here to let the app handle the dialog.
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url,
                                       String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(WebViewActivity.this);
                // Set the message and buttons
                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                result.confirm();
                            }
                        });
                builder.setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                result.cancel();
                            }
                        });

                // Create and show the dialog
                builder.create().show();
                // Return true here to let the app handle the dialog.
                return true;
            }
        });

        // 打开的是webView自身，而不是打开系统浏览器
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error stops the load; the page is never shown over a connection
                // that failed the check.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean success = false;
                if (url == null) return false;
                // A URL containing "doScan" is never loaded; it starts the scanner, whose answer
                // comes back in onActivityResult under requestScanCode.
                if (url != null && url.contains("doScan")) {
                    Intent intent = new Intent();
                    intent.setClass(WebViewActivity.this, ScanItActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, requestScanCode); //提交跳转
                    success = true;
                } else {
                    try {
                        // These app schemes are handed to whatever app handles them; returning
                        // true keeps the WebView from trying to load them.
                        if (url.startsWith("weixin://") || url.startsWith("alipays://")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                            return true;
                        }
                    } catch (Exception e) {
                        //无法打开外部应用时不拦截
                        return success;
                    }
                    Map<String, String> extraheaders = new HashMap<>();
                    //必须是访问服务器对象上的资源
                    String url2 = ServerUrls.eduUrl.substring(0, ServerUrls.eduUrl.indexOf("/index.php"));
                    extraheaders.put("Referer", url2);
                    // Loads the URL itself so that it can add the header; returning true then
                    // stops the WebView from loading the same URL a second time.
                    view.loadUrl(url, extraheaders);
                    success = true;
                }
                return success;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                WebSettings webSetting = view.getSettings();
                webSetting.setJavaScriptEnabled(true);

                // Below API 21, cookies are written to storage through CookieSyncManager; from 21
                // on, CookieManager.flush does it, so the session cookies survive a restart.
                if (Build.VERSION.SDK_INT < 21) {
                    CookieSyncManager.getInstance().sync();
                } else {
                    CookieManager.getInstance().flush();
                }

            }
        });

        //确保缓存目录存在
        ensureCacheDirectory();

        //添加webview（系统内嵌的组件）所需页面的用户信息等
        SharedPreferences sharedPreferences = getSharedPreferences("EDU_SHARE_LOGIN_TAG", MODE_PRIVATE);
        sharedPreferences.getString("sessionid", "0");
        // Each value falls back to "0" when the key is missing, and that "0" then goes into the
        // URL or the cookie unchanged.
        String pwd = sharedPreferences.getString("EDU_SHARE_LOGIN_PWD", "0");
        String uname = sharedPreferences.getString("EDU_SHARE_LOGIN_UNAME", "0");
        String Cookie = sharedPreferences.getString("rawCookie", "0");
        String orgId = sharedPreferences.getString("SHARE_LOGIN_ORGID", "0");

        // Builds, for example, "base?orgId=7&reqpass=<md5 of pwd>&requsername=<encoded
        // name>&projectType=Android". The name is run through Uri.encode so that spaces and '&'
        // don't break the query.
        pageUrl = pageUrl + "?orgId=" + orgId + "&reqpass=" + Md5Util.md5(pwd) + "&requsername=" + Uri.encode(uname) + "&projectType=Android";
        pageUrl = pageUrl + "&phonemac=" + NetManager.getMacAddress();

        // On older platforms CookieSyncManager.getInstance throws unless createInstance has run
        // first, so this call must come before the sync below.
        CookieSyncManager.createInstance(this);
        cookieManager = CookieManager.getInstance();

        cookieManager.setAcceptCookie(true);
        // The stored raw cookie string is set for the full page URL before loading, so it goes out
        // with the first request.
        cookieManager.setCookie(pageUrl, Cookie);//如果没有特殊需求，此处将从SharePreferences里取出的值原样设置进去即可
        CookieSyncManager.getInstance().sync();

        Map<String, String> extraheaders = new HashMap<String, String>();
        //必须是访问服务器对象上的资源
        String url = ServerUrls.eduUrl.substring(0, ServerUrls.eduUrl.indexOf("/index.php"));
        extraheaders.put("Referer", url);
        // Uses the same Referer rule as shouldOverrideUrlLoading, so the first page load and the
        // links followed later carry the same header.
        webView.loadUrl(pageUrl, extraheaders);
    }

    /**
     * 请求媒体权限
     */
    private void requestMediaPermissions() {
        // Runtime permissions exist only from Android 6.0 (API 23) on; on older versions they are
        // granted at install time, so nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> deniedPermissions = new ArrayList<String>();
            deniedPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            deniedPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            deniedPermissions.add(Manifest.permission.CAMERA);
            PermissionUtils.requestDeniedPermissions(this, requestMediaPermission, deniedPermissions);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than OK, whether from an image pick or a scan, answers both pending
        // file callbacks with null. This releases the page's file input so that it can ask again.
        if (Activity.RESULT_OK != resultCode) {
            // 未成功时回传null
            if (uploadCallback != null) {
                uploadCallback.onReceiveValue(null);
                uploadCallback = null;
            }
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
            return;
        }

        switch (requestCode) {
            /**
             * 调用原生相机和相册控件
             */
            case REQUEST_CAPTURE_IMAGE:
            // Gallery and camera results share one path; ImageUtils2.resolveImagePath gets both
            // the launching Intent and the returned data to find the image file.
            case REQUEST_PICK_IMAGE:
                try {
                    // Below Lollipop the single-Uri callback from onFileChoose is used; from
                    // Lollipop on, the Uri-array callback from showFileChooser is used.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        if (uploadCallback != null) {
                            String sourcePath = ImageUtils2.resolveImagePath(WebViewActivity.this, pendingIntent, data);
                            //检测文件合法性
                            if (!TextUtils.isEmpty(sourcePath) && new File(sourcePath).exists()) {
                                Uri uri = Uri.fromFile(new File(sourcePath));
                                uploadCallback.onReceiveValue(uri);
                                // Cleared after use so a later result can't be sent to a chooser
                                // that has already been answered.
                                uploadCallback = null;
                            } else {
                                Log.e("ContentValues", "sourcePath empty or not exists.");
                            }
                        }
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (filePathCallback != null) {
                            String sourcePath = ImageUtils2.resolveImagePath(WebViewActivity.this, pendingIntent, data);
                            //检测文件合法性
                            if (!TextUtils.isEmpty(sourcePath) && new File(sourcePath).exists()) {
                                Uri uri = Uri.fromFile(new File(sourcePath));
                                filePathCallback.onReceiveValue(new Uri[]{uri});
                                filePathCallback = null;
                            } else {
                                Log.e("ContentValues", "sourcePath empty or not exists.");
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case requestScanCode:
                if (resultCode == RESULT_OK) {
                    // The scan text gets the logged-in user's name and org appended, for example
                    // "CODE|username=amy|orgId=7".
                    String userName = Utils.getLoginUser(this).get("username").toString();
                    String orgId = Utils.getLoginUser(this).get("orgId").toString();
                    String result = "";
                    result += data.getStringExtra("result").trim();
                    result += "|username=" + userName + "|orgId=" + orgId;
                    //转义后再放入js字符串
                    String escaped = result.replace("\\", "\\\\").replace("'", "\\'")
                            .replace("\n", "\\n").replace("\r", "\\r");
                    webView.loadUrl("javascript:qrCodeScan('" + escaped + "')");
                }
                break;
        }
    }

    @Override
    public void onFileChoose(ValueCallback<Uri> uploadFile, String acceptType) {
        // The pre-Lollipop path; the callback waits here until onActivityResult or
        // clearUploadCallbacks answers it.
        uploadCallback = uploadFile;
        showImagePickerDialog();
    }

    @Override
    public boolean showFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallbacks, WebChromeClient.FileChooserParams fileChooserParams) {
        filePathCallback = filePathCallbacks;//赋值给全局变量供拍照能用的到
        showImagePickerDialog();
        // Returning true tells the WebView that the app takes over the chooser and will call
        // filePathCallbacks itself.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case requestMediaPermission:
                //显示被拒绝的权限列表
                showDeniedPermissions(permissions, grantResults);
                // Any pending file callback is answered with null once the permission prompt has
                // been answered, so the page isn't left waiting.
                clearUploadCallbacks();
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * 取消选择文件，清空回调值
     */
    private class CancelDialogListener implements DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialogInterface) {
            // Dismissing the picker dialog without a choice releases the page's pending file
            // request.
            clearUploadCallbacks();
        }
    }

    /**
     * 确保拍照图片存储的缓存目录存在
     */
    private void ensureCacheDirectory() {
        final String dirPath = ImageUtils2.getCameraImageDir();
        final File cameraDirFile = new File(dirPath);
        if (!cameraDirFile.exists()) {
            // mkdirs also creates any missing parent folders; its return value is not checked.
            cameraDirFile.mkdirs();
        }
    }

    /**
     * 选择照片或拍照的dialog
     */
    public void showImagePickerDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Without this listener, backing out of the dialog would leave the WebView's callback
        // pending forever.
        builder.setOnCancelListener(new CancelDialogListener());
        builder.setTitle("\u8bf7\u9009\u62e9\u64cd\u4f5c");
        builder.setItems(new String[]{"\u76f8\u518c", "\u62cd\u7167"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Item 0 is the gallery and any other item is the camera. Each path first checks
                // its permissions on Android 6.0+; if one is missing it shows a toast, releases
                // the callback and asks again.
                if (i == 0) { //选择相册
                    //检测相册访问权限
                    if (PermissionUtils.isMarshmallow()
                            && !PermissionUtils.hasPermission(WebViewActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        Toast.makeText(WebViewActivity.this, "\u8bf7\u53bb\"\u8bbe\u7f6e\"\u4e2d\u5f00\u542f\u672c\u5e94\u7528\u7684\u56fe\u7247\u5a92\u4f53\u8bbf\u95ee\u6743\u9650", Toast.LENGTH_SHORT).show();
                        clearUploadCallbacks();
                        requestMediaPermissions();
                    } else {
                        try {
                            // Saved in pendingIntent before launching, because onActivityResult
                            // needs it to resolve the returned image.
                            pendingIntent = ImageUtils2.createPickImageIntent();
                            startActivityForResult(pendingIntent, REQUEST_PICK_IMAGE);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(WebViewActivity.this, "\u8bf7\u53bb\"\u8bbe\u7f6e\"\u4e2d\u5f00\u542f\u672c\u5e94\u7528\u7684\u56fe\u7247\u5a92\u4f53\u8bbf\u95ee\u6743\u9650", Toast.LENGTH_SHORT).show();
                            clearUploadCallbacks();
                        }
                    }
                } else { //选择拍照
                    //检测相机访问权限
                    if (PermissionUtils.isMarshmallow()
                            && !PermissionUtils.hasPermission(WebViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Toast.makeText(WebViewActivity.this, "\u8bf7\u53bb\"\u8bbe\u7f6e\"\u4e2d\u5f00\u542f\u672c\u5e94\u7528\u7684\u56fe\u7247\u5a92\u4f53\u8bbf\u95ee\u6743\u9650", Toast.LENGTH_SHORT).show();
                        clearUploadCallbacks();
                        requestMediaPermissions();
                    } else if (PermissionUtils.isMarshmallow()
                            && !PermissionUtils.hasPermission(WebViewActivity.this, Manifest.permission.CAMERA)) {
                        Toast.makeText(WebViewActivity.this, "\u8bf7\u53bb\"\u8bbe\u7f6e\"\u4e2d\u5f00\u542f\u672c\u5e94\u7528\u7684\u76f8\u673a\u6743\u9650", Toast.LENGTH_SHORT).show();
                        clearUploadCallbacks();
                        requestMediaPermissions();
                    } else {
                        try {
                            pendingIntent = ImageUtils2.createCameraIntent();
                            startActivityForResult(pendingIntent, REQUEST_CAPTURE_IMAGE);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(WebViewActivity.this, "\u8bf7\u53bb\"\u8bbe\u7f6e\"\u4e2d\u5f00\u542f\u672c\u5e94\u7528\u7684\u76f8\u673a\u548c\u56fe\u7247\u5a92\u4f53\u8bbf\u95ee\u6743\u9650", Toast.LENGTH_SHORT).show();
                            clearUploadCallbacks();
                        }
                    }
                }
            }
        });
        builder.show();
    }
    /**
     * 解析被拒绝权限列表，并弹出toast提示
     */
    public void showDeniedPermissions(String[] requestPermissions, int[] grantResults) {
        //用于接收被拒绝的权限数组
        ArrayList<String> denyPermissions = new ArrayList<String>();
        //如果grantResults数组中不为PackageManager.PERMISSION_GRANTED的话，就说明对应的权限被拒绝
        for (int index = 0; index < grantResults.length; index++) {
            // grantResults matches requestPermissions index by index, so a denied entry at index i
            // picks the permission name at the same index.
            if (grantResults[index] != PackageManager.PERMISSION_GRANTED && PermissionUtils.isMarshmallow()) {
                denyPermissions.add(requestPermissions[index]);
            }
        }

        if (denyPermissions.size() > 0) {
            StringBuilder builder = new StringBuilder();

            for (int i = 0; i < denyPermissions.size(); i++) {
                String permission = denyPermissions.get(i);
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                    builder.append(",");
                } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                    builder.append(",");
                } else if (Manifest.permission.CAMERA.equals(permission)) {
                    builder.append(",");
                }
            }
            Toast.makeText(WebViewActivity.this, "\u8bf7\u5141\u8bb8\u4f7f\u7528\"" + builder.substring(1).toString() + "\"\u6743\u9650, \u4ee5\u6b63\u5e38\u4f7f\u7528APP\u7684\u6240\u6709\u529f\u80fd.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 取消文件选择，清空回调值
     */
    private void clearUploadCallbacks() {
        // The older-API callback is checked first, and the array callback is cleared only when the
        // older one is unset. Each call answers at most one of the two callbacks with null.
        if (uploadCallback != null) {
            uploadCallback.onReceiveValue(null);
            uploadCallback = null;
        } else if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }
}
