/*
 * Shows comment notices as RecyclerView rows and lets the user reply to one from a dialog. Each
 * row shows the commenter's name, avatar, time, emoji-converted text, and either the article image
 * or the article text. Type 0 rows read as a comment, and other types read as a reply that also
 * quotes the source comment. The avatar opens the commenter's profile and the row opens the
 * article. The reply button calls showReplyDialog, which posts the reply on a new thread and
 * closes the dialog only when the server answers with status 200.
 */
package com.melmevex.edu.functionModule.main.circle.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.util.DateTimeUtils;
import com.melmevex.edu.functionModule.main.chat.util.OkHttpManager;
import com.melmevex.edu.functionModule.main.chat.util.SmileUtils;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.functionModule.main.circle.activitys.CircleArticleDetailActivity;
import com.melmevex.edu.functionModule.main.circle.activitys.CircleUserDetailActivity;
import com.melmevex.edu.functionModule.main.circle.dialog.CommentDialog;
import com.melmevex.edu.functionModule.main.circle.bean.CommentsNotice;
import com.melmevex.edu.util.ImageUtils2;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Keeps the caller's list by reference and reads from it both at bind time and inside click
 * handlers when they fire.
 */
public class CommentNoticeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<CommentsNotice> comments;
    private LayoutInflater inflater;
    //图片加载器
    public ImageLoader imageLoader;

    /**
     * The inflater comes from this context, and showReplyDialog later casts the same context to
     * Activity, so an Activity context is expected.
     */
    public CommentNoticeAdapter(Context context, List<CommentsNotice> comments){
        this.context = context;
        this.comments = comments;
        this.inflater = LayoutInflater.from(this.context);
        this.imageLoader = ImageLoader.getInstance();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent but attachToRoot false, so the item gets layout params from the
        // RecyclerView, which attaches the view itself.
        View view = inflater.inflate(R.layout.circle_message_comment_notice_recycler_item, parent, false);
        return new CommentNoticeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only notices with a non-null user name are bound; for any other notice no text, image or
        // listener is set on the holder.
        if (comments.get(position).getUserName() != null){
            ((CommentNoticeViewHolder)holder).nicknameText.setText(comments.get(position).getNickname());
            //获取用户头像路径
            String path = comments.get(position).getAvatar();
            // The avatar path goes straight into Uri.parse, so it must be non-null here.
            ImageUtils2.loadImage(context, Uri.parse(path), ((CommentNoticeViewHolder)holder).avatarView, 0, R.drawable.circle_zl_user_default);
            //显示时间
            ((CommentNoticeViewHolder)holder).timeText.setText(DateTimeUtils.getCircleTime(context, comments.get(position).getCreateTime()));
            //显示评论内容
            if (TextUtils.isEmpty(comments.get(position).getContent().trim())){
                ((CommentNoticeViewHolder)holder).contentText.setText(comments.get(position).getContent());
            }else{
                // Content must be non-null because it is trimmed first. Whitespace-only content is
                // set as plain text, and anything else goes through SmileUtils to become a
                // spannable with emoji rendered.
                Spannable span = SmileUtils.getSmiledText(context, comments.get(position).getContent());
                ((CommentNoticeViewHolder)holder).contentText.setText(span, TextView.BufferType.SPANNABLE);
            }
            String pathArticle = comments.get(position).getArticleImage();
            // A row shows either the article image or the article text, never both. Each branch
            // sets both visibilities so a recycled holder does not keep the other mode.
            if (pathArticle != null && !TextUtils.isEmpty(pathArticle)){
                ((CommentNoticeViewHolder)holder).articleText.setVisibility(View.GONE);
                ((CommentNoticeViewHolder)holder).articleImage.setVisibility(View.VISIBLE);
                ImageUtils2.loadImage(context, Uri.parse(pathArticle), ((CommentNoticeViewHolder)holder).articleImage, 2, R.drawable.im_chat_default_image);
            }else{
                ((CommentNoticeViewHolder)holder).articleText.setText(comments.get(position).getArticleContent());
                ((CommentNoticeViewHolder)holder).articleText.setVisibility(View.VISIBLE);
                ((CommentNoticeViewHolder)holder).articleImage.setVisibility(View.GONE);
            }

            //type状态为0显示为“我”与“评论”标签
            if (comments.get(position).getType() == 0){
                // The label is nickname + comment string + me + ":". The spans below cover only
                // the nickname: "Ann" gives range 0 to 3, which is colored, 1.1 times larger and
                // bold.
                SpannableString spannableString = new SpannableString(comments.get(position).getNickname() + context.getString(R.string.circle_message_notice_comment) + context.getString(R.string.me) + ":");
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.circle_titlce)), 0, comments.get(position).getNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new RelativeSizeSpan(1.1f), 0, comments.get(position).getNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, comments.get(position).getNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((CommentNoticeViewHolder)holder).nicknameText.setText(spannableString);
                ((CommentNoticeViewHolder)holder).replyView.setVisibility(View.GONE);
                ((CommentNoticeViewHolder)holder).replyLayout.setVisibility(View.GONE);
            }else{
                // Same label shape as the comment case but with the reply string, and the reply
                // area is made visible so the quoted source comment can show.
                SpannableString spannableString = new SpannableString(comments.get(position).getNickname() + context.getString(R.string.circle_message_notice_reply) + context.getString(R.string.me) + ":");
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.circle_titlce)), 0, comments.get(position).getNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new RelativeSizeSpan(1.1f), 0, comments.get(position).getNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, comments.get(position).getNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((CommentNoticeViewHolder)holder).nicknameText.setText(spannableString);
                ((CommentNoticeViewHolder)holder).replyView.setVisibility(View.VISIBLE);
                ((CommentNoticeViewHolder)holder).replyLayout.setVisibility(View.VISIBLE);
                //显示评论源
                String commentText = context.getString(R.string.circle_article_cetail_comment_text);
                // The quoted line reads mine + comment label + ": " + the notice's source content.
                StringBuilder stringBuilder = new StringBuilder(context.getString(R.string.mine)).append(commentText).append(": ").append(comments.get(position).getSourceContent());
                SpannableString spannableStringComment = new SpannableString(stringBuilder.toString());
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.circle_titlce));
                // These spans use range 0 to 1, so only the first character of the quoted line is
                // enlarged, bolded and colored.
                spannableStringComment.setSpan(new RelativeSizeSpan(1.1f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringComment.setSpan(new StyleSpan(Typeface.BOLD), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringComment.setSpan(foregroundColorSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((CommentNoticeViewHolder)holder).replyContentText.setText(spannableStringComment);

            }

            //根据用户id查看用户
            ((CommentNoticeViewHolder)holder).avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position was captured at bind time, so the click reads whichever notice
                    // sits at that index when it fires.
                    Intent intent = new Intent(context, CircleUserDetailActivity.class);
                    intent.putExtra("userId", comments.get(position).getUid());
                    context.startActivity(intent);
                }
            });

            //弹出输入窗口
            ((CommentNoticeViewHolder)holder).replyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the reply dialog for the notice at the bound position.
                    showReplyDialog(position);
                }
            });

            ((CommentNoticeViewHolder)holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //查看文章详情
                    Intent intent = new Intent(context, CircleArticleDetailActivity.class);
                    // The article screen receives the article id, its author uid and its creation
                    // time as extras.
                    intent.putExtra("articleId", comments.get(position).getArticleId());
                    intent.putExtra("articleUid", comments.get(position).getArticleUid());
                    intent.putExtra("articleCreateTime", comments.get(position).getArticleCreateTime());
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return comments != null ? comments.size() : 0;
    }

    /**
     * Finds every row view once by id so that binding does not search the hierarchy again.
     */
    public class CommentNoticeViewHolder extends RecyclerView.ViewHolder{
        private TextView nicknameText;
        private ImageView avatarView;
        private TextView timeText;
        private TextView contentText;

        private TextView replyText;
        private ImageView articleImage;
        private TextView articleText;
        private TextView replyContentText;
        private View replyView;

        private LinearLayout replyLayout;
        private TextView replyButton;

        public CommentNoticeViewHolder(View itemView) {
            super(itemView);

            nicknameText = (TextView) itemView.findViewById(R.id.item_nickname_tv);
            avatarView = (ImageView) itemView.findViewById(R.id.item_user_avatar);
            timeText = (TextView) itemView.findViewById(R.id.item_time_tv);
            contentText = (TextView) itemView.findViewById(R.id.item_content);

            articleImage = (ImageView) itemView.findViewById(R.id.item_article_iv);
            articleText = (TextView) itemView.findViewById(R.id.item_article_tv);
            replyContentText = (TextView) itemView.findViewById(R.id.item_source_tv);
            replyView = itemView.findViewById(R.id.item_reply_view);

            replyLayout = (LinearLayout) itemView.findViewById(R.id.item_replay_layout);
            replyButton = (TextView) itemView.findViewById(R.id.item_reply_btn);
        }
    }

    /**
     * Casts context to Activity, so the adapter must be built with an Activity. The listener is
     * attached after show(), and each send starts its own thread.
     */
    private void showReplyDialog(final int position) {
        final CommentDialog commentDialog = new CommentDialog(context, (Activity) context);
        commentDialog.show();
        commentDialog.setCommentListener(new CommentDialog.OnCommentSendListener() {
            @Override
            public void sendComment(final String inputContent) {
                // A new thread is started per send, so reading the login user and building the
                // form happen off the calling thread.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        //获取当前登录用户uid
                        String hostId = Utils.getLoginUser(context).get("uid")
                                .toString();
                        //提交请求到服务器
                        Map<String, String> map = new HashMap<String, String>();
                        // Expects a logged-in user map that holds a uid; its toString() value
                        // becomes the form's uid.
                        map.put("uid", hostId);
                        map.put("content", inputContent);
                        map.put("articleId", String.valueOf(comments.get(position).getArticleId()));
                        map.put("articleCreateTime", String.valueOf(comments.get(position).getArticleCreateTime()));
                        // pid carries this notice's own id, while articleId and articleCreateTime
                        // come from the same notice.
                        map.put("pid", String.valueOf(comments.get(position).getId()));
                        // The request URL is obtained from Utils.getServerAddress, which is handed
                        // a default address.
                        String reqUrl = Utils.getServerAddress(context.getApplicationContext(), "http://203.0.113.10:8080/chatserver/addComment");
                        OkHttpManager.postAsync(reqUrl, map,
                                new OkHttpManager.DataCallBack() {

                                    @Override
                                    public void requestFailure(okhttp3.Request request, IOException e) {
                                        // On a transport failure the exception text is toasted and
                                        // the dialog stays open for another try.
                                        Toast.makeText(context, e.toString(),Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void requestSuccess(String result)throws Exception {
                                        // The body must be JSON with an int status and a string
                                        // msg. Otherwise getInt or getString throws JSONException,
                                        // which leaves requestSuccess through its throws clause.
                                        JSONObject resultJson = new JSONObject(result);
                                        int status = resultJson.getInt("status");
                                        String desc = resultJson.getString("msg");
                                        // msg is toasted in every case, so a non-200 answer shows
                                        // two toasts: the server message and then the local
                                        // failure text.
                                        Toast.makeText(context, desc, Toast.LENGTH_SHORT).show();
                                        if (status == 200) {
                                            //评论成功 关闭输入框
                                            commentDialog.dismiss();
                                        }else{
                                            Toast.makeText(context, context.getString(R.string.circle_comment_notice_reply_failure), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                    }
                }.start();
            }
        });
    }
}
