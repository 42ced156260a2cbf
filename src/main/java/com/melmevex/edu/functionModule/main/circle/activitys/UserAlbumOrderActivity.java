/*
 * Lets the user reorder a list of album photo strings by dragging, then saves the order to the
 * server. The uid and the string list arrive as intent extras, and the list is handed to
 * PhotoSortAdapter. DragSortCallback, wired through ItemTouchHelper, handles the drag gestures.
 * Tapping the right title runs saveOrder, which posts the uid and the list serialized with
 * fastjson from a new thread. A 200 status goes through MessageHandler, which returns the list to
 * the caller with RESULT_OK and closes the screen.
 */
package com.melmevex.edu.functionModule.main.circle.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.util.OkHttpManager;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.functionModule.main.circle.adapter.PhotoSortAdapter;
import com.melmevex.edu.functionModule.main.circle.controls.DragSortCallback;
import com.melmevex.edu.functionModule.main.circle.helper.CircleUtils;

import okhttp3.Request;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UserAlbumOrderActivity extends AppCompatActivity implements View.OnClickListener
{
    private TextView leftTitle;
    private TextView mainTitle;
    private TextView rightTitle;

    private RecyclerView albumRecycler;

    private PhotoSortAdapter photoAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Comes from the caller's "data" extra and is null when the extra is missing. The same object
     * is given to setPhotos, serialized on save and returned on success.
     */
    private List<String> photos;
    private int userId;
    /**
     * Created with the activity, so it is bound to that thread's Looper, and setResult and finish
     * run there.
     */
    private final MessageHandler messageHandler = new MessageHandler(this);

    /**
     * Codes compared in handleMessage; only their being distinct matters.
     */
    private static int MSG_SORT_SUCCESS = 161;
    private static int MSG_SORT_FAILED = 162;






    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_album_order_activity);
        initData();
        initViews();
    }

    private class MessageHandler extends Handler
    {
        private final WeakReference<UserAlbumOrderActivity> activityRef;

        private MessageHandler(UserAlbumOrderActivity context)
        {
            this.activityRef = new WeakReference<UserAlbumOrderActivity>(context);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // activity 已经为空退出方法
            final UserAlbumOrderActivity activity = activityRef.get();
            if(activity == null)
            {
                return;
            }
            else
            {
                // Returns the list under the same "data" key it arrived with; the cast holds
                // because getStringArrayListExtra yields an ArrayList.
                if(msg.what == MSG_SORT_SUCCESS)
                {
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("data", (ArrayList)photos);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                else if(msg.what == MSG_SORT_FAILED)
                {
                    // On a non-200 status the screen stays open, so the user can tap save again.
                    Toast.makeText(UserAlbumOrderActivity.this, getResources().getString(R.string.hint_setuserinfo_fail), Toast.LENGTH_SHORT).show();

                }
            }
        }
    }

    private void initData()
    {
        userId = getIntent().getIntExtra("uid",0);
        photos = getIntent().getStringArrayListExtra("data");
    }

    private void initViews()
    {
        leftTitle = (TextView) findViewById(R.id.txt_left_title);
        mainTitle = (TextView) findViewById(R.id.txt_main_title);
        rightTitle = (TextView) findViewById(R.id.txt_right_title);
        albumRecycler = (RecyclerView) findViewById(R.id.album_recycler);

        mainTitle.setText(getResources().getString(R.string.user_info_sort));
        // Clears the right title's drawables so it shows only the save text.
        rightTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        rightTitle.setTextColor(ContextCompat.getColor(this, R.color.save_blue_btn));

        rightTitle.setText(getResources().getString(R.string.btn_save));
        rightTitle.setOnClickListener(this);
        leftTitle.setOnClickListener(this);


        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);


        photoAdapter = new PhotoSortAdapter(this);

        albumRecycler.setLayoutManager(layoutManager);
        albumRecycler.setHasFixedSize(true);
        albumRecycler.setNestedScrollingEnabled(false);
        albumRecycler.setAdapter(photoAdapter);

        // The callback receives the adapter, and attaching the ItemTouchHelper to albumRecycler
        // routes the list's touch gestures to that callback.
        DragSortCallback dragSortCallback = new DragSortCallback(photoAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dragSortCallback);
        itemTouchHelper.attachToRecyclerView(albumRecycler);

        // Without a list extra the adapter gets no photos; the long-click listener set below has
        // an empty body.
        if(photos != null)
        {
            photoAdapter.setPhotos(photos);
            photoAdapter.setOnItemLongClickListener(new PhotoSortAdapter.ItemLongClickListener()
            {
                @Override
                public void onItemLongClick(View itemView, int position)
                {
                }
            });

        }



    }

    @Override
    public void onClick(View v)
    {
        if(v.getId() == R.id.txt_left_title)
        {
            finish();
        }
        else if(v.getId() == R.id.txt_right_title)
        {
            saveOrder();

        }
    }

    private void saveOrder()
    {
        // The request is built off the UI thread and postAsync reports to the callback; only the
        // success and status-error paths go through the handler.
        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                super.run();
                Map<String, String> params = new HashMap<String, String>();
                params.put("uid", String.valueOf(userId));
                // The whole list is sent as one JSON array string under "list", in its current
                // order.
                params.put("list", JSON.toJSONString(photos));
                OkHttpManager.postAsync(Utils.getServerAddress(UserAlbumOrderActivity.this.getApplicationContext(),
                        "http://203.0.113.10:8080/im/user/sortAlbum"), params, new OkHttpManager.DataCallBack()
                {
                    @Override
                    public void requestFailure(Request call, IOException e)
                    {
                        // A transport failure bypasses the handler: an error toast appears only
                        // when the exception has a message, and otherwise the user sees nothing.
                        if(e !=null && e.getMessage() != null)
                        {
                            CircleUtils.showErrorToast(UserAlbumOrderActivity.this,e.getMessage().toString());
                        }
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception
                    {
                        // getInt throws if status is missing; requestSuccess declares throws
                        // Exception, so that case sends no message.
                        JSONObject resultObj = new JSONObject(result);
                        int status = resultObj.getInt("status");
                        //请求成功
                        if(status == 200)
                        {
                            messageHandler.sendEmptyMessage(MSG_SORT_SUCCESS);
                        }
                        else
                        {
                            messageHandler.sendEmptyMessage(MSG_SORT_FAILED);
                        }
                    }
                });
            }
        };
        // 开启请求新线程
        thread.start();
    }
}
