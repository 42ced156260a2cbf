/*
 * Binds comment and like notices into RecyclerView rows and lets the user reply to one.
 * onCreateViewHolder inflates the row layout and NoticeHolder looks up its views once;
 * onBindViewHolder fills them from the CommentsNotice at that position and attaches three click
 * handlers. Tapping the avatar opens the user page, tapping the row opens the article, and the
 * reply button runs sendComment. sendComment opens a CommentDialog, posts the text from a
 * background thread and, on status 200, opens the article. Every bind and click reads the list
 * given to the constructor, so that list is shared with the caller.
 */
package com.melmevex.edu.functionModule.main.chat.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import okhttp3.Request;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Adapter whose rows are all the same type; the list reference is kept, not copied, so the caller
 * must notify the adapter after changing it.
 */
public class ChatNoticeListAdapter extends RecyclerView.Adapter<ChatNoticeListAdapter.NoticeHolder> {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Read by position in binding, click handlers and the reply request; may be null, in which
     * case the adapter shows no rows.
     */
    private List<CommentsNotice> mList;
    public  ImageLoader imageLoader;

    /**
     * The context is also cast to Activity when a reply dialog is built, so it must be an Activity
     * for replies to work.
     */
    public ChatNoticeListAdapter(Context context, List<CommentsNotice> list) {
        mContext = context;
        mList = list;
        mLayoutInflater = LayoutInflater.from(mContext);
        imageLoader =ImageLoader.getInstance();
    }

    @Override
    public ChatNoticeListAdapter.NoticeHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with the parent but not attached, so RecyclerView can add the row itself.
        View view = mLayoutInflater.inflate(R.layout.circle_comment_notice_recycler_item, parent, false);
        return new NoticeHolder(view);
    }

    @Override
    public void onBindViewHolder(ChatNoticeListAdapter.NoticeHolder holder, final int position) {

        //赋值
        //昵称
        holder.comment_truename_tv.setText(mList.get(position).getTrueName());
        //性别
        int sex = mList.get(position).getSex();
        // Only 0 selects the male icon; any other value, including unknown ones, shows the female
        // icon.
        if (sex == 0) {
            holder.comment_sex_iv.setImageResource(R.drawable.circle_icon_male);
        } else {
            holder.comment_sex_iv.setImageResource(R.drawable.circle_icon_female);
        }

        //认证等级
        holder.comment_user_level_iv.setImageResource(R.drawable.circle_icon_real_v);
        //发布时间
        holder.comment_createdtime_tv.setText(DateTimeUtils.getCircleTime(mContext, mList.get(position).getCreatedTime()));
        //组织机构
        holder.comment_school_tv.setText(mList.get(position).getOrgName());

        //头像
        String headUrl = mList.get(position).getUserAvatar();
        // The avatar is cropped with a corner radius of 100, which rounds it heavily; it is cached
        // on disk but not in memory, and a missing or failed URL shows the default user image.
        DisplayImageOptions options_head = new DisplayImageOptions.Builder()

                .showImageOnLoading(R.drawable.loading) //设置图片在下载期间显示
                .showImageForEmptyUri(R.drawable.circle_zl_user_default)        //设路径为空时显示的图片
                .showImageOnFail(R.drawable.circle_zl_user_default)//设置图片加载(下载)失败时显示的默认图
                .imageScaleType(ImageScaleType.EXACTLY)  //设置图片缩小方式
                .cacheInMemory(false)//设置是否缓存到内存中
                .cacheOnDisk(true)//设置是否缓存到sdcard中
                .displayer(new RoundedBitmapDisplayer(100)) //圆角半径
                .build();
        imageLoader.displayImage(headUrl, holder.comment_user_iv, options_head);

        // 内容
        if (!"".equals(mList.get(position).getContent().trim())) {
            //表情
            Spannable span = SmileUtils.getSmiledText(mContext, mList.get(position).getContent());
            // 设置内容
            holder.comment_content.setText(span, TextView.BufferType.SPANNABLE);
        } else {
            // Blank content (only whitespace) skips emoticon parsing and is shown as is; any other
            // content goes through SmileUtils.getSmiledText and is set as a spannable.
            holder.comment_content.setText(mList.get(position).getContent());
        }

        // 图片
        if (mList.get(position).getIsThumb() == 1) {//点赞，隐藏图片和回复源
            // A like (isThumb 1) has no picture or reply source, so both views are hidden; every
            // other value is treated as a comment.
            holder.comment_picture_iv.setVisibility(View.GONE);
            holder.comment_notice_source_tv.setVisibility(View.GONE);
        } else {
            // Both branches below set visibility explicitly because a recycled row may still carry
            // the state of a like.
            holder.comment_picture_iv.setVisibility(View.VISIBLE);
            String url = mList.get(position).getPicture();
            // A null or empty picture URL hides the picture view instead of showing a placeholder.
            if (url != null && !TextUtils.isEmpty(url)) {
                holder.comment_picture_iv.setVisibility(View.VISIBLE);
                DisplayImageOptions options2 = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.loading)    //设置图片在下载期间显示
                        .showImageForEmptyUri(R.drawable.im_chat_default_image)    //设置图片 Uri为空或是错误的时候显示
                        .showImageOnFail(R.drawable.im_chat_default_image)    //设置图片加载(下载)失败时显示的默认图
                        .imageScaleType(ImageScaleType.EXACTLY)    //设置图片缩小方式
                        .cacheInMemory(false)    //设置是否缓存到内存中
                        .cacheOnDisk(true)    //设置是否缓存到sdcard中
                        .displayer(new RoundedBitmapDisplayer(5)) //圆角半径
                        .build();
                imageLoader.displayImage(url, holder.comment_picture_iv, options2);
            } else {
                // Hidden rather than left visible so a recycled row does not keep an earlier
                // notice's picture.
                holder.comment_picture_iv.setVisibility(View.GONE);
            }

            //回复源
            String articleStr = mContext.getString(R.string.circle_article_cetail_comment_text);//评论
            //判断回复源
            int parentId = mList.get(position).getParentId();//pid:回复源，文章时为0

            // A parent id of 0 means the reply went to the article itself, so the label switches
            // from comment to article.
            if (parentId == 0) {
                articleStr = mContext.getString(R.string.circle_topic_detail_article_text);//文章
            }

            // The source line is the reply prefix, the label, a colon and the parent content, for
            // example prefix + "article" + ": " + parentContent.
            SpannableString ss = new SpannableString(
                    mContext.getString(R.string.circle_comment_notice_reply)
                            + articleStr + (": ")
                            + mList.get(position).getParentContent());
            // Colours the first seven characters of the composed line, whatever the prefix length,
            // so the composed text must be at least seven characters long.
            ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.circle_line_yellow)), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.comment_notice_source_tv.setVisibility(View.VISIBLE);
            holder.comment_notice_source_tv.setText(ss);

        }

        //文章内容
        //文章图片
        if (mList.get(position).getArticleImage() != null && !TextUtils.isEmpty(mList.get(position).getArticleImage())) {
            // When an article image exists it replaces the article text, so only one of the two
            // views is ever visible.
            holder.comment_notice_article_tv.setVisibility(View.GONE);
            holder.comment_notice_article_iv.setVisibility(View.VISIBLE);

            // Unlike the avatar and picture, the article image is cached neither in memory nor on
            // disk.
            DisplayImageOptions articleOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.loading)    //设置图片在下载期间显示
                    .showImageForEmptyUri(R.drawable.im_chat_default_image)    //设置图片 Uri为空或是错误的时候显示
                    .showImageOnFail(R.drawable.im_chat_default_image)    //设置图片加载(下载)失败时显示的默认图
                    .imageScaleType(ImageScaleType.EXACTLY)    //设置图片缩小方式
                    .cacheInMemory(false)    //设置是否缓存到内存中
                    .cacheOnDisk(false)    //设置是否缓存到sdcard中
                    .displayer(new RoundedBitmapDisplayer(5)) //圆角半径
                    .build();
            imageLoader.displayImage(mList.get(position).getArticleImage(), holder.comment_notice_article_iv, articleOptions);
        } else {
            //文章文字
            holder.comment_notice_article_tv.setVisibility(View.VISIBLE);
            // Without an image the article is shown as text and the image view is hidden, again to
            // reset recycled rows.
            holder.comment_notice_article_tv.setText(mList.get(position).getArticleContent());
            holder.comment_notice_article_iv.setVisibility(View.GONE);

        }


        //事件
        //用户信息跳转
        holder.comment_user_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CircleUserDetailActivity.class);
                // Uses the position captured at bind time, so it reads whatever notice is at that
                // index when clicked.
                intent.putExtra("userId", mList.get(position).getUserId());
                mContext.startActivity(intent);
            }
        });

        //回复
        holder.comment_notice_reply_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reply flow runs in sendComment, which reads the same captured position.
                sendComment(position);
            }
        });

        //跳转到文章详情
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CircleArticleDetailActivity.class);
                // Article id, owner uid and creation time are passed together; the reply flow
                // sends the same three extras.
                intent.putExtra("articleId", mList.get(position).getArticleId());
                intent.putExtra("articleUid", mList.get(position).getArticleUid());
                intent.putExtra("articleCreateTime", mList.get(position).getArticleCreateTime());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {

        // A null list counts as empty.
        return mList != null ? mList.size() : 0;
    }


    /**
     * Caches the row's views so binding does not repeat findViewById for each row.
     */
    public class NoticeHolder extends RecyclerView.ViewHolder {
        private TextView comment_truename_tv;
        private ImageView comment_user_iv;
        private ImageView comment_user_level_iv;
        private ImageView comment_sex_iv;
        private TextView comment_createdtime_tv;
        private TextView comment_content;
        private ImageView comment_picture_iv;
        private TextView comment_school_tv;
        private TextView comment_notice_source_tv;
        private TextView comment_notice_article_tv;
        private ImageView comment_notice_article_iv;
        private Button comment_notice_reply_tv;

        /**
         * The content view is looked up by the id comment_notice_content while the field is named
         * comment_content.
         */
        public NoticeHolder(View view) {
            super(view);
            comment_truename_tv = (TextView) view.findViewById(R.id.comment_truename_tv);
            comment_user_iv = (ImageView) view.findViewById(R.id.comment_user_iv);
            comment_user_level_iv = (ImageView) view.findViewById(R.id.comment_user_level_iv);
            comment_sex_iv = (ImageView) view.findViewById(R.id.comment_sex_iv);
            comment_createdtime_tv = (TextView) view.findViewById(R.id.comment_createdtime_tv);
            comment_content = (TextView) view.findViewById(R.id.comment_notice_content);
            comment_picture_iv = (ImageView) view.findViewById(R.id.comment_picture_iv);
            comment_school_tv = (TextView) view.findViewById(R.id.comment_school_tv);
            comment_notice_source_tv = (TextView) view.findViewById(R.id.comment_notice_source_tv);
            comment_notice_article_tv = (TextView) view.findViewById(R.id.comment_notice_article_tv);
            comment_notice_article_iv = (ImageView) view.findViewById(R.id.comment_notice_article_iv);
            comment_notice_reply_tv = (Button) view.findViewById(R.id.comment_notice_reply_tv);

        }
    }


    /**
     * 回复评论
     */
    private void sendComment(int position) {
        final CommentDialog commentDialog;
        final int mPosition = position;
        // Casting mContext to Activity throws ClassCastException if the adapter was built with a
        // non-Activity context.
        commentDialog = new CommentDialog(mContext, (Activity) mContext);
        commentDialog.show();
        // The listener is set after show(), so the dialog is already visible when the callback is
        // installed.
        commentDialog.setCommentListener(

                new CommentDialog.OnCommentSendListener() {

                    @Override

                    public void sendComment(final String content) {
                        //提交网络
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                // Reads the logged-in user's uid; if no login user or uid is
                                // stored, the get or toString call throws on this thread.
                                String uid = Utils.getLoginUser(mContext)
                                        .get("uid").toString();
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("uid", uid);
                                params.put("content", content);
                                // The article id and creation time identify the article the reply
                                // is attached to.
                                params.put("articleId", String.valueOf(mList.get(mPosition).getArticleId()));
                                params.put("articleCreateTime", String.valueOf(mList.get(mPosition).getArticleCreateTime()));
                                // The notice's comment id is sent as pid, so the new comment is
                                // posted as a reply to that comment.
                                params.put("pid", String.valueOf(mList.get(mPosition).getCommentId()));
                                // Utils.getServerAddress is given the application context and a
                                // default endpoint for the add-comment request.
                                String url_comment = Utils.getServerAddress(mContext.getApplicationContext(), "http://203.0.113.10:8080/GIeduIM/addComment");
                                OkHttpManager
                                        .postAsync(url_comment, params,
                                                new OkHttpManager.DataCallBack() {
                                                    @Override
                                                    public void requestFailure(
                                                            Request request,
                                                            IOException e) {
                                                        // On a network failure the exception message is
                                                        // shown and the dialog stays open so the user can
                                                        // retry.
                                                        Toast toast = Toast.makeText(
                                                                mContext, e.getMessage()
                                                                        .toString(),
                                                                Toast.LENGTH_SHORT);
                                                        toast.show();
                                                    }

                                                    @Override
                                                    public void requestSuccess(
                                                            String result)
                                                            throws Exception {
                                                        // 提示信息
                                                        JSONObject object = new JSONObject(result);
                                                        // The response must be JSON with an integer status
                                                        // and a string msg; a missing key makes JSONObject
                                                        // throw.
                                                        int status = object.getInt("status");
                                                        String msg = object.getString("msg");
                                                        Toast.makeText(
                                                                mContext, msg,
                                                                Toast.LENGTH_SHORT).show();
                                                        //添加成功，跳转到当前文章，在详情页面装载此评论
                                                        if (status == 200) {

                                                            // Only status 200 closes the dialog and opens the
                                                            // article so the new comment is loaded there; msg
                                                            // has already been shown.
                                                            commentDialog.dismiss();
                                                            Intent intent = new Intent(mContext, CircleArticleDetailActivity.class);
                                                            intent.putExtra("articleId", mList.get(mPosition).getArticleId());
                                                            intent.putExtra("articleUid", mList.get(mPosition).getArticleUid());
                                                            intent.putExtra("articleCreateTime", mList.get(mPosition).getArticleCreateTime());
                                                            mContext.startActivity(intent);


                                                        } else {
                                                            // Any other status shows a second, generic failure
                                                            // toast after the server's msg, and the dialog stays
                                                            // open.
                                                            Toast.makeText(mContext, mContext.getString(R.string.circle_comment_notice_reply_failure), Toast.LENGTH_SHORT).show();
                                                        }

                                                    }
                                                });
                            }
                        }.start();

                    }
                });
    }

}
