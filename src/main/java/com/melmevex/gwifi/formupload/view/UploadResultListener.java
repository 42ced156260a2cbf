package com.melmevex.gwifi.formupload.view;

import android.content.Intent;

import com.melmevex.gwifi.base.activity.BaseActivity;
import com.melmevex.gwifi.task.RequestListener;
import com.melmevex.gwifi.net.RequestResult;
import com.melmevex.gwifi.net.RequestTask;
import com.melmevex.gwifi.net.http.HttpRequest;
import com.melmevex.gwifi.net.http.HttpResponse2;
import com.melmevex.gwifi.util.CommonMsg;
import com.melmevex.gwifi.util.JsonUtil;

/**
 * Handles the form upload response and reports it through the "com.giwifi.form_upload_callback"
 * broadcast.
 */
class UploadResultListener
  implements RequestListener
{
  final FormActivity activity;

  UploadResultListener(FormActivity paramFormActivity)
  {
    this.activity = paramFormActivity;
  }

  @Override
public void onTaskStart(RequestTask paramRequestTask)
  {
    // These casts assume the task is an HttpRequest whose result is an HttpResponse2.
    onStart((HttpRequest)paramRequestTask);
  }

  @Override
public void onTaskProgress(RequestTask paramRequestTask, long paramLong1, long paramLong2)
  {
    onProgress((HttpRequest)paramRequestTask, paramLong1, paramLong2);
  }

  @Override
public void onTaskSuccess(RequestTask paramRequestTask, RequestResult paramRequestResult)
  {
    onSuccess((HttpRequest)paramRequestTask, (HttpResponse2)paramRequestResult);
  }

  @Override
public void onTaskFailure(RequestTask paramRequestTask, RequestResult paramRequestResult)
  {
    onFailure((HttpRequest)paramRequestTask, (HttpResponse2)paramRequestResult);
  }

  public void onFailure(HttpRequest paramHttpRequest, HttpResponse2 paramHttpResponse2)
  {
    // The button is re-enabled so the user can retry. No broadcast is sent.
    this.activity.submitButton.setEnabled(true);
    BaseActivity.showMessage("请检查网络");
  }

  public void onProgress(HttpRequest paramHttpRequest, long paramLong1, long paramLong2)
  {
  }

  public void onStart(HttpRequest paramHttpRequest)
  {
  }

  public void onSuccess(HttpRequest paramHttpRequest, HttpResponse2 paramHttpResponse2)
  {
    this.activity.submitButton.setEnabled(true);
    CommonMsg localCommonMsg = CommonMsg.deSerializeJson((byte[])(byte[])paramHttpResponse2.getBody());
    Intent localIntent;
    if (localCommonMsg != null)
    {
      // Result code 0 means success: broadcast code 0 and close the form.
      if (localCommonMsg.getResultCode().intValue() == 0)
      {
        localIntent = new Intent("com.giwifi.form_upload_callback");
        localIntent.putExtra("code", 0);
        localIntent.putExtra("commonMsg", JsonUtil.toJson(localCommonMsg));
        this.activity.sendBroadcast(localIntent);
        this.activity.finish();
      }
      else
      {
        // On rejection, show the server message, broadcast code 1 and keep the form open for
        // another try.
        BaseActivity.showMessage(localCommonMsg.getResultMsg());
        localIntent = new Intent("com.giwifi.form_upload_callback");
        localIntent.putExtra("code", 1);
        localIntent.putExtra("commonMsg", JsonUtil.toJson(localCommonMsg));
        this.activity.sendBroadcast(localIntent);
      }
    }
    else
    {
      // An unparseable body sends no broadcast, and the form stays open.
      BaseActivity.showMessage("解析失败");
    }
  }
}
