/*
 * Forwards WebView file-chooser requests to the FileChooserListener given at construction. The
 * single-Uri chooseFile variants all end in onFileChoose. The platform's multi-Uri
 * onShowFileChooser goes to showFileChooser, and its boolean goes back to WebView.
 */
package com.melmevex.edu.util;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * file chooser chrome client
 */
public class FileChooserChromeClient extends WebChromeClient {

    private FileChooserListener listener;

    public interface FileChooserListener{
        void onFileChoose(ValueCallback<Uri> uriValueCallback, String type);
        boolean showFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
    }

    public FileChooserChromeClient(FileChooserListener listener){
        // Must be non-null, since every method calls it without a check.
        this.listener = listener;
    }


    /**
     * 选择文件
     * @param uploadFile 选择结果回调
     * @param acceptType 接受的文件类型
     */
    public void chooseFile(ValueCallback<Uri> uploadFile, String acceptType){
        listener.onFileChoose(uploadFile,acceptType);
    }

    public void chooseFileDefault(ValueCallback<Uri> uploadFile){
        // An empty accept type stands for no type filter being passed on.
        chooseFile(uploadFile, "");
    }

    public void chooseFileAccept(ValueCallback<Uri> uploadFile, String acceptType, String capture){
        chooseFile(uploadFile, acceptType);
    }

    /**
     * Returning true tells WebView the listener will later invoke filePathCallback itself.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        //在Android5.0以上系统处理文件选择
        return  listener.showFileChooser(webView, filePathCallback, fileChooserParams);
    }
}
