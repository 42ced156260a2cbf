/*
 * Request listener for the form upload that adapts the generic task callbacks to HTTP-specific
 * handlers by casting the task and the result. On success it parses the response body into a
 * message. It then either broadcasts the form upload callback with code 0 and closes the form, or
 * broadcasts code 1 and keeps the form open. On failure it re-enables the submit button and shows
 * a message.
 */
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

class UploadResultListener
  implements RequestListener
{
  final FormActivity activity;

  UploadResultListener(FormActivity activity)
  {
    this.activity = activity;
  }

  @Override
public void onTaskStart(RequestTask task)
  {
    onStart((HttpRequest)task);
  }

  @Override
public void onTaskProgress(RequestTask task, long progress, long length)
  {
    onProgress((HttpRequest)task, progress, length);
  }

  @Override
public void onTaskSuccess(RequestTask task, RequestResult result)
  {
    // The casts require the task to be an HttpRequest and the result an HttpResponse2; any other
    // type throws ClassCastException.
    onSuccess((HttpRequest)task, (HttpResponse2)result);
  }

  @Override
public void onTaskFailure(RequestTask task, RequestResult result)
  {
    onFailure((HttpRequest)task, (HttpResponse2)result);
  }

  public void onFailure(HttpRequest request, HttpResponse2 response)
  {
    this.activity.submitButton.setEnabled(true);
    BaseActivity.showMessage("请检查网络");
  }

  public void onProgress(HttpRequest request, long progress, long length)
  {
  }

  public void onStart(HttpRequest request)
  {
  }

  public void onSuccess(HttpRequest request, HttpResponse2 response)
  {
    // The button is enabled again first, so the user can retry whatever the outcome below.
    this.activity.submitButton.setEnabled(true);
    // The body is read as raw bytes. A null msg only shows an error message and sends no
    // broadcast, so the form stays open.
    CommonMsg msg = CommonMsg.deSerializeJson((byte[])response.getBody());
    Intent intent;
    if (msg != null)
    {
      // Result code 0 means success: the serialized message goes to receivers and the form closes.
      // Any other code shows the server's message and broadcasts code 1 without finishing.
      if (msg.getResultCode().intValue() == 0)
      {
        intent = new Intent("com.giwifi.form_upload_callback");
        intent.putExtra("code", 0);
        intent.putExtra("commonMsg", JsonUtil.toJson(msg));
        this.activity.sendBroadcast(intent);
        this.activity.finish();
      }
      else
      {
        BaseActivity.showMessage(msg.getResultMsg());
        intent = new Intent("com.giwifi.form_upload_callback");
        intent.putExtra("code", 1);
        intent.putExtra("commonMsg", JsonUtil.toJson(msg));
        this.activity.sendBroadcast(intent);
      }
    }
    else
    {
      BaseActivity.showMessage("解析失败");
    }
  }
}
