/*
 * Shows one comment floor of a circle article with its list of replies, and lets the user reply to
 * the floor or to a reply, delete a reply, and like or unlike the floor comment. The floor comment
 * and a few extras come from the launching Intent: loadData writes them into the header views and
 * binds the floor's reply list to a CircleReplyAdapter. Each server call starts a new thread that
 * calls OkHttpManager.postAsync. Add and delete results go as Messages to messageHandler, which
 * edits the reply list and refreshes the adapter, while like results update the header views
 * directly in the callback. initViews must run before loadData, because loadData writes into the
 * views that initViews looks up.
 */
package com.melmevex.edu.functionModule.main.circle.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.util.DateTimeUtils;
import com.melmevex.edu.functionModule.main.chat.util.OkHttpManager;
import com.melmevex.edu.functionModule.main.chat.util.SmileUtils;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.functionModule.main.circle.adapter.CircleReplyAdapter;
import com.melmevex.edu.functionModule.main.circle.dialog.CommentDialog;
import com.melmevex.edu.functionModule.main.circle.bean.CircleCommonBean;
import com.melmevex.edu.functionModule.main.circle.bean.CircleCommonReplyBean;
import com.melmevex.edu.functionModule.main.circle.helper.CircleUtils;
import com.melmevex.edu.util.AppConstants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import okhttp3.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 展示文章评论列表
 */
public class CircleArticleCommentActivity extends Activity implements View.OnClickListener {
    private String TAG = CircleArticleCommentActivity.class.getSimpleName();

    private View barBackLayout;                              //返回Bar布局
    private TextView barTitle;                               //标题
    private ImageButton barBack;                             //返回
    private ImageButton barOptionButton;

    /**
     * Header views for the floor comment's author, like state, time, school, text, picture and
     * floor number; loadData fills each of them once.
     */
    private TextView truenameText;
    private ImageView userAvatar;
    private ImageView userLevelIcon;
    private ImageView sexIcon;
    private LinearLayout likeLayout;
    private ImageView likeIcon;
    private TextView likeCountText;

    private TextView createdTimeText;
    private TextView schoolText;
    private TextView contentText;
    private ImageView pictureImage;
    private TextView floorText;

    private RelativeLayout detailButtonLayout;               //文章详情底部固定脱离评论布局

    private CircleCommonBean article;                              //进行评论操作目标文章
    /**
     * Extras from the launching Intent. articleCreateTime goes with every request, and articleUid
     * and isGlobal are handed to the adapter; missing extras fall back to 0 and false.
     */
    private int articleCreateTime;
    private int articleUid;
    private boolean isGlobal;

    private RecyclerView replyRecycler;                     //列表容器
    private CircleReplyAdapter replyAdapter;                 //回复Adapter
    /**
     * Only one delete dialog is tracked at a time; showDeleteDialog dismisses the previous one
     * before replacing this reference.
     */
    private Dialog deleteDialog = null;

    /**
     * Message codes for messageHandler. Only their distinctness matters, since handleMessage
     * compares msg.what against each code in turn.
     */
    private static final int MSG_DELETE_SUCCESS = 1803271820;
    private static final int MSG_DELETE_FAILURE = 1803271821;

    private static final int MSG_ADD_REPLY = 1803271829;
    private static final int MSG_ADD_FAILURE = 1803271830;

    /**
     * Shared Universal Image Loader singleton, used for the avatar and the attached picture.
     */
    public ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: loadData dereferences the view fields that initViews assigns, so swapping
        // these two calls would hit null fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_article_comment_activity);
        initViews();
        loadData();
    }

    /**
     * 初始化Views
     */
    private void initViews() {
        barBackLayout = findViewById(R.id.circle_bar_back_layout);
        barTitle = (TextView) findViewById(R.id.bar_title);
        barBack = (ImageButton) findViewById(R.id.bar_back);
        barBack.setOnClickListener(finishClickListener);
        // Alpha 1.0 makes the back bar fully opaque.
        barBackLayout.setAlpha(1.0f);

        truenameText = (TextView) findViewById(R.id.comment_truename_tv);
        userAvatar = (ImageView) findViewById(R.id.comment_user_iv);
        userLevelIcon = (ImageView) findViewById(R.id.comment_user_level_iv);
        sexIcon = (ImageView) findViewById(R.id.comment_sex_iv);
        likeLayout = (LinearLayout) findViewById(R.id.comment_like_layout);
        likeIcon = (ImageView) findViewById(R.id.comment_like_iv);
        likeCountText = (TextView) findViewById(R.id.comment_like_tv);

        createdTimeText = (TextView) findViewById(R.id.comment_createdtime_tv);
        contentText = (TextView) findViewById(R.id.comment_content);
        pictureImage = (ImageView) findViewById(R.id.comment_picture_iv);
        floorText = (TextView) findViewById(R.id.comment_floor_tv);
        schoolText = (TextView) findViewById(R.id.comment_school_tv);

        replyRecycler = (RecyclerView) findViewById(R.id.comment_reply_recycler);

        detailButtonLayout = (RelativeLayout) findViewById(R.id.article_comment_detail_btn_layout);
        // Clicks on the bottom detail layout reach this activity's onClick, which opens the reply
        // dialog aimed at the floor comment itself.
        detailButtonLayout.setOnClickListener(this);
    }

    /**
     * 加载业务数据
     */
    private void loadData() {
        // The caller must put the floor comment under this key; the rest of loadData dereferences
        // article without a null check.
        article = getIntent().getParcelableExtra(AppConstants.ARTICLE_COMMENT_REPLY_KEY);
        articleCreateTime = getIntent().getIntExtra("articleCreateTime", 0);
        articleUid = getIntent().getIntExtra("articleUid", 0);
        isGlobal = getIntent().getBooleanExtra("isGlobal", false);

        // The title joins the floor number, the floor suffix string and the comment title string;
        // floor 3, for example, gives "3" followed by both strings.
        barTitle.setText(article.getFloor() + getResources().getString(R.string.circle_article_cetail_comment_floor_text) + getResources().getString(R.string.circle_comment_title));
        truenameText.setText(article.getUserTrueName());

        // A sex value of 1 picks the male icon, and every other value, 0 included, picks the
        // female icon.
        if (article.getSex() == 1) {
            userAvatar.setImageResource(R.drawable.circle_icon_male);
        } else {
            userAvatar.setImageResource(R.drawable.circle_icon_female);
        }

        if (article.isThumb()) {
            likeIcon.setImageResource(R.drawable.circle_zl_like_check);
        } else {
            likeIcon.setImageResource(R.drawable.circle_zl_like_normal);
        }
        // A count below 1 hides the number with INVISIBLE, which keeps its space in the layout so
        // the like icon does not shift.
        if (article.getThumbs() < 1) {
            likeCountText.setVisibility(View.INVISIBLE);
        } else {
            likeCountText.setVisibility(View.VISIBLE);
            likeCountText.setText(String.valueOf(article.getThumbs()));
        }
        // Non-blank content goes through SmileUtils.getSmiledText and is set as a Spannable; blank
        // content is set as is. A null content would throw on trim.
        if (!"".equals(article.getContent().trim())) {
            Spannable span = SmileUtils.getSmiledText(this, article.getContent());
            contentText.setText(span, TextView.BufferType.SPANNABLE);
        } else {
            contentText.setText(article.getContent());
        }

        floorText.setText(article.getFloor() + getResources().getString(R.string.circle_article_cetail_comment_floor_text));

        userLevelIcon.setImageResource(R.drawable.circle_icon_real_v);
        // The stored creation time is turned into display text by DateTimeUtils.getCircleTime.
        createdTimeText.setText(DateTimeUtils.getCircleTime(this, article.getCreatedTime()));
        schoolText.setText(article.getSchool());

        /*******************************处理用户头像信息*********************************/
        String imageUrl = article.getUserAvatar();
        // Avatar options: disk cache only, no memory cache, and the default user image for an
        // empty or failing URI.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading)
                .showImageForEmptyUri(R.drawable.circle_zl_user_default)
                .showImageOnFail(R.drawable.circle_zl_user_default)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .build();
        imageLoader.displayImage(imageUrl, userAvatar, options);
        /***************************处理配图*********************************/
        String articleImageUrl = article.getPicture();
        // The picture view appears only for a non-empty URL; otherwise GONE removes it from the
        // layout entirely. Loaded pictures get rounded corners with radius 5.
        if (articleImageUrl != null && !TextUtils.isEmpty(articleImageUrl)) {
            pictureImage.setVisibility(View.VISIBLE);
            DisplayImageOptions articleOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.loading)
                    .showImageForEmptyUri(R.drawable.im_chat_default_image)
                    .showImageOnFail(R.drawable.im_chat_default_image)
                    .imageScaleType(ImageScaleType.EXACTLY)                 //设置图像缩放方式
                    .cacheInMemory(false)
                    .cacheOnDisk(true)
                    .displayer(new RoundedBitmapDisplayer(5))
                    .build();
            imageLoader.displayImage(articleImageUrl, pictureImage, articleOptions);
        } else {
            pictureImage.setVisibility(View.GONE);
        }

        // Replies stack in a single vertical column.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        replyRecycler.setLayoutManager(layoutManager);

        // A floor without replies gets an empty list (new replies are added to it) and a
        // transparent background; the adapter and its click listeners are always set up.
        if (article.getReplyList() == null || article.getReplyList().size() < 1) {
            article.setReplyList(new ArrayList<CircleCommonReplyBean>());
            replyRecycler.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        }
        // The adapter reads article.getReplyList(); the handler edits the list returned by that
        // same getter and then calls notifyDataSetChanged to redraw.
        replyAdapter = new CircleReplyAdapter(this, article.getReplyList());
        // articleUid and isGlobal are only passed on here; how they change each row is decided
        // inside the adapter.
        replyAdapter.setArticleUid(articleUid);
        replyAdapter.setGlobal(isGlobal);
        replyRecycler.setAdapter(replyAdapter);
        // A long press on a reply opens the delete dialog for that row's position.
        replyAdapter.setOnItemLongClickListener(new CircleReplyAdapter.ItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                showDeleteDialog(position);
            }
        });
        // Tapping a reply opens the reply dialog with that reply's commentId as parent and its
        // position, so the handler can later name the reply's author as the reply target.
        replyAdapter.setOnItemClickListener(new CircleReplyAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                showReplyDialog(article.getReplyList().get(position).getCommentId(), position);
            }
        });
        // Tapping the avatar opens the user detail screen for the floor comment's author.
        userAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent detail = new Intent(CircleArticleCommentActivity.this, CircleUserDetailActivity.class);
                detail.putExtra("userId", article.getUid());
                startActivity(detail);
            }
        });
        // The like layout toggles through the server: the returned status, not the current icon,
        // decides whether the view shows liked or unliked.
        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLike();
            }
        });
    }

    /**
     * 回复评论
     */
    private void showReplyDialog(final int parentCommentId, final int position) {
        // parentCommentId is sent as pid. position points into the reply list and is read by the
        // handler only when pid differs from the floor comment's id.
        final CommentDialog dialog = new CommentDialog(this, this);
        dialog.show();
        // A parent id of 0 also shows the comment layout of the dialog. The shown callers pass a
        // reply's commentId or the floor's commentId, so this branch runs only when that id is 0.
        if (parentCommentId == 0) {
            dialog.showCommentLayout();
        }
        dialog.setCommentListener(new CommentDialog.OnCommentSendListener() {
            @Override
            public void sendComment(final String s) {
                // The thread only builds the parameters and calls postAsync. The request itself
                // completes later through the callback.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // The user id is read from the login user map; toString throws if that map
                        // has no uid entry.
                        final String uid = Utils.getLoginUser(CircleArticleCommentActivity.this).get("uid").toString();
                        Map<String, String> params = new HashMap<>();
                        params.put("uid", uid);
                        params.put("content", s);
                        params.put("articleId", String.valueOf(article.getArticleId()));
                        params.put("articleCreateTime", String.valueOf(articleCreateTime));
                        params.put("pid", String.valueOf(parentCommentId));
                        // The address is resolved through Utils.getServerAddress with the
                        // addComment path as its argument.
                        OkHttpManager.postAsync(Utils.getServerAddress(CircleArticleCommentActivity.this.getApplicationContext(), "http://203.0.113.10:8080/GIeduIM/addComment"), params, new OkHttpManager.DataCallBack() {
                            @Override
                            public void requestFailure(Request request, IOException e) {
                                // A failure shows a toast only when the exception carries a
                                // message; otherwise it passes silently and the dialog stays open.
                                if (e != null && e.getMessage() != null) {
                                    CircleUtils.showErrorToast(CircleArticleCommentActivity.this, e.getMessage().toString());
                                }
                            }

                            @Override
                            public void requestSuccess(String result) throws Exception {
                                JSONObject jsonObject = new JSONObject(result);
                                int code = jsonObject.getInt("status");
                                String msg = jsonObject.getString("msg");
                                // The server's msg text is shown for every status, success or not.
                                Toast.makeText(CircleArticleCommentActivity.this, msg, Toast.LENGTH_SHORT).show();
                                // On status 200, data holds the new comment's id as text (kept in
                                // a variable named articleId), parsed with Integer.valueOf; for
                                // example "57" becomes commentId 57. Non-numeric data throws
                                // NumberFormatException out of requestSuccess.
                                if (code == 200) { // 评论成功
                                    String articleId = jsonObject.getString("data");
                                    dialog.dismiss();
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("commentId", Integer.valueOf(articleId));
                                    bundle.putString("commentContent", s);
                                    bundle.putInt("position", position);
                                    bundle.putInt("uid", Integer.valueOf(uid));
                                    bundle.putInt("pid", parentCommentId);
                                    // Everything the handler needs to build the new reply row
                                    // travels in this Bundle, so the list is changed only inside
                                    // handleMessage.
                                    Message message = new Message();
                                    message.setData(bundle);
                                    message.what = MSG_ADD_REPLY;
                                    messageHandler.sendMessage(message);
                                } else {
                                    // Any status other than 200 sends MSG_ADD_FAILURE, and the
                                    // dialog is not dismissed.
                                    messageHandler.sendEmptyMessage(MSG_ADD_FAILURE);
                                }
                            }
                        });
                    }
                }.start();
            }
        });
    }

    // 删除评论
    private void deleteComment(final int position, final int articleId, final int commentId) {
        // The dialog closes before the request starts, so the toasts from the handler and the
        // failure callback are the only feedback.
        dismissDeleteDialog();        //关闭删除dialog
        new Thread() {
            @Override
            public void run() {
                super.run();
                final String uid = Utils.getLoginUser(CircleArticleCommentActivity.this).get("uid").toString();
                Map<String, String> params = new HashMap<>();
                params.put("uid", uid);
                // The commentId is the one looked up when the delete button was tapped; the
                // articleId comes from the caller, which passes article.getArticleId().
                params.put("commentId", String.valueOf(commentId));
                params.put("articleId", String.valueOf(articleId));
                params.put("articleCreateTime", String.valueOf(articleCreateTime));
                OkHttpManager.postAsync(Utils.getServerAddress(CircleArticleCommentActivity.this.getApplicationContext(), "http://203.0.113.10:8080/GIeduIM/delComment"), params, new OkHttpManager.DataCallBack() {
                    @Override
                    public void requestFailure(Request request, IOException e) {
                        if (e != null && e.getMessage() != null) {
                            CircleUtils.showErrorToast(CircleArticleCommentActivity.this, e.getMessage().toString());
                        }
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("status");
                        // Only status 200 removes the row, at the position captured when the
                        // dialog opened; any other status shows the failure toast.
                        if (code == 200) { // 删除评论成功
                            Message message = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putInt("position", position);      // 删除评论在评论列表中的位置
                            message.setData(bundle);
                            message.what = MSG_DELETE_SUCCESS;
                            messageHandler.sendMessage(message);
                        } else {
                            messageHandler.sendEmptyMessage(MSG_DELETE_FAILURE);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Sends the floor comment's commentId to thumbComment. Status 200 means liked and adds one,
     * 203 means unliked and subtracts one, and 202 leaves the views as they are. For example, 4
     * thumbs become 5 on 200 and 3 on 203.
     */
    private void toggleLike() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                final String uid = Utils.getLoginUser(CircleArticleCommentActivity.this).get("uid").toString();
                Map<String, String> params = new HashMap<>();
                params.put("uid", uid);
                params.put("commentId", String.valueOf(article.getCommentId()));
                params.put("articleCreateTime", String.valueOf(articleCreateTime));
                OkHttpManager.postAsync(Utils.getServerAddress(CircleArticleCommentActivity.this.getApplicationContext(), "http://203.0.113.10:8080/GIeduIM/thumbComment"), params, new OkHttpManager.DataCallBack() {
                    @Override
                    public void requestFailure(Request request, IOException e) {
                        if (e != null && e.getMessage() != null) {
                            Toast.makeText(CircleArticleCommentActivity.this, e.getMessage().toString(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("status");
                        String msg = jsonObject.getString("msg");
                        // getString throws JSONException when a key is absent, so a response
                        // without status, msg or data ends before the toast.
                        String data = jsonObject.getString("data");
                        Toast.makeText(CircleArticleCommentActivity.this, msg, Toast.LENGTH_SHORT).show();
                        if (code == 200) { // 点赞成功
                            likeIcon.setImageResource(R.drawable.circle_zl_like_check);
                            int count = article.getThumbs();
                            // Negative counts are clamped to 0 before the increment, so -2 becomes
                            // 1 rather than -1.
                            if (count < 1) {
                                count = 0;
                            }
                            count++;
                            article.setThumbs(count);
                            article.setIsThumb(true);
                            likeCountText.setVisibility(View.VISIBLE);
                            likeCountText.setText(String.valueOf(count));
                        } else if (code == 202) {
                        } else if (code == 203) {
                            likeIcon.setImageResource(R.drawable.circle_zl_like_normal);
                            // The count drops only when positive; 0 stays 0 and the number is then
                            // hidden below.
                            int count = article.getThumbs();
                            if (count < 1) {
                                count = 0;
                            } else {
                                count--;
                            }
                            article.setThumbs(count);
                            article.setIsThumb(false);
                            // At zero the number is hidden with INVISIBLE, matching how loadData
                            // shows a count below 1.
                            if (count < 1) {
                                likeCountText.setVisibility(View.INVISIBLE);
                            } else {
                                likeCountText.setVisibility(View.VISIBLE);
                            }
                            likeCountText.setText(String.valueOf(count));
                        }
                    }
                });
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        // Replying from the detail layout uses the floor's own commentId as parent with position
        // 0. The handler then sees pid equal to that id and takes the floor author as target, so
        // index 0 is never read from a possibly empty list.
        if (v.getId() == R.id.article_comment_detail_btn_layout) {
            showReplyDialog(article.getCommentId(), 0);
        }
    }

    private void showDeleteDialog(final int position) {
        dismissDeleteDialog();        //关闭是否选择dialog
        // The dialog uses the bottom-sheet style and is rebuilt on every long press, so its
        // listeners always carry the current position.
        deleteDialog = new Dialog(this, R.style.CircleArticleBottomDialog);
        LinearLayout deleteLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.circle_article_comment_dialog_del, null);
        deleteLayout.findViewById(R.id.article_comment_del_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reply's commentId is looked up from the list at the moment the delete button
                // is tapped.
                deleteComment(position, article.getArticleId(), article.getReplyList().get(position).getCommentId());
            }
        });
        deleteLayout.findViewById(R.id.article_comment_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDeleteDialog();
            }
        });
        deleteDialog.setContentView(deleteLayout);
        Window dialogWindow = deleteDialog.getWindow();
        // The window is pinned to the bottom edge at offset 0,0 and stretched to the full screen
        // width.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = getResources().getDisplayMetrics().widthPixels;
        // measure(0, 0) passes UNSPECIFIED specs, so the measured height is the layout's natural
        // height, which then becomes the window height.
        deleteLayout.measure(0, 0);
        lp.height = deleteLayout.getMeasuredHeight();
        lp.alpha = 9.0f;
        dialogWindow.setAttributes(lp);

        deleteDialog.show();
    }

    private void dismissDeleteDialog() {
        // This is a no-op when no dialog exists yet or the current one is already hidden, so it
        // can be called before any dialog was shown.
        if (deleteDialog != null && deleteDialog.isShowing())
            deleteDialog.dismiss();
    }

    /**
     * A Handler built without a Looper binds to the thread that creates it. This field is
     * initialized while the activity is constructed, so handleMessage runs on that thread and
     * edits the list and views there.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_DELETE_SUCCESS) { // 删除评论成功
                int position = msg.getData().getInt("position");
                // position is an int, so List.remove(int) removes by index, not by value.
                article.getReplyList().remove(position);
                replyAdapter.notifyDataSetChanged();
                // An emptied list hides the recycler with INVISIBLE; a later add makes it VISIBLE
                // again.
                if (article.getReplyList().size() < 1) {
                    replyRecycler.setVisibility(View.INVISIBLE);
                } else {
                    replyRecycler.setVisibility(View.VISIBLE);
                }
                Toast.makeText(CircleArticleCommentActivity.this, getString(R.string.circle_del_success), Toast.LENGTH_SHORT).show();
            } else if (msg.what == MSG_DELETE_FAILURE) {
                Toast.makeText(CircleArticleCommentActivity.this, getString(R.string.circle_del_failure), Toast.LENGTH_SHORT).show();
            } else if (msg.what == MSG_ADD_REPLY) { // 评论完刷新
                int commentId = msg.getData().getInt("commentId");
                int uid = msg.getData().getInt("uid");
                int pid = msg.getData().getInt("pid");
                int position = msg.getData().getInt("position");
                String commentContent = msg.getData().getString("commentContent");
                // The new reply's author name comes from the login user map under this key;
                // toString throws if the entry is missing.
                String trueName = Utils.getLoginUser(CircleArticleCommentActivity.this).get("EDU_SHARE_TRUE_UNAME").toString();
                CircleCommonReplyBean newComment = new CircleCommonReplyBean();
                newComment.setCommentId(commentId);
                newComment.setUid(uid);
                newComment.setUserTrueName(trueName);
                newComment.setContent(commentContent);
                // The creation time is Utils.getTime parsed as an int; a non-numeric string throws
                // NumberFormatException here.
                newComment.setCreatedTime(Integer.parseInt(Utils.getTime()));
                // A pid equal to the top comment's id is a reply to the comment shown at the top,
                // which is what the bottom detail button sends. The reply target is then the
                // article author and not an entry of the reply list.
                if (pid == article.getCommentId()) {
                    newComment.setReplyUid(article.getUid());
                    newComment.setReplyTrueName(article.getUserTrueName());
                } else {
                    // For any other pid, the reply's author at the captured position becomes the
                    // reply target, so that index must still be valid in the list.
                    newComment.setReplyUid(article.getReplyList().get(position).getUid());
                    newComment.setReplyTrueName(article.getReplyList().get(position).getUserTrueName());
                }
                if (replyRecycler.getVisibility() != View.VISIBLE) {
                    replyRecycler.setVisibility(View.VISIBLE);
                }
                // The new reply is always appended at the end of the list, not next to the reply
                // it answers.
                article.getReplyList().add(newComment);
                replyAdapter.notifyDataSetChanged();
            } else if (msg.what == MSG_ADD_FAILURE) {

            }
        }
    };


/***************************Action************************************/

    private View.OnClickListener finishClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Finishing closes this screen.
            CircleArticleCommentActivity.this.finish();
        }
    };
}
