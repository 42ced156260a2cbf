/*
 * Binds a list of CommentsNotice records into RecyclerView rows, one LikeNoticeViewHolder per row
 * inflated from circle_message_like_notice_recycler_item. onBindViewHolder fills a row only when
 * its record has a username. A filled row shows either the article's image or its text, opens
 * CircleUserDetailActivity when the avatar is tapped, and opens CircleArticleDetailActivity when
 * the row is tapped. The list is held by reference, so the caller changes it and notifies the
 * adapter itself. showCommentDialog takes a separate path: it opens CommentDialog, posts the typed
 * reply from a new thread through OkHttpManager, and on a 200 status opens the article detail.
 */
package com.melmevex.edu.functionModule.main.circle.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.util.DateTimeUtils;
import com.melmevex.edu.functionModule.main.chat.util.OkHttpManager;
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

public class CircleLikeNoticeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context context;
	private LayoutInflater inflater;
	private List<CommentsNotice> comments;
	public ImageLoader imageLoader;
	
	/**
	 * The list is stored as given, not copied, and may be null, in which case getItemCount reports
	 * zero rows.
	 */
	public CircleLikeNoticeAdapter(Context context, List<CommentsNotice> list) {
		this.context = context;
		this.comments = list;
		inflater = LayoutInflater.from(this.context);
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.circle_message_like_notice_recycler_item, parent, false);
		return new LikeNoticeViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		// Rows with a null username are cleared, so no text, image or click listener is left over
		// from a reused row.
		if (comments.get(position).getUsername() != null) {
			LikeNoticeViewHolder viewHolder = (LikeNoticeViewHolder) holder;
			viewHolder.nicknameTv.setText(comments.get(position).getTrueName());
			// The avatar string must be non-null here because Uri.parse rejects null;
			// circle_zl_user_default is the fallback drawable handed to ImageUtils2.
			ImageUtils2.loadImage(context, Uri.parse(comments.get(position).getUserAvatar()), viewHolder.avatarIv, 0, R.drawable.circle_zl_user_default);
			viewHolder.timeTv.setText(DateTimeUtils.getCircleTime(context, comments.get(position).getCreatedTime()));
			viewHolder.contentTv.setText(comments.get(position).getContent());
			// A non-empty article image takes the preview slot and hides the text, otherwise the
			// text shows and the image hides; each branch sets both visibilities so a reused row
			// never keeps the other mode.
			if (comments.get(position).getArticleImage() != null && !TextUtils.isEmpty(comments.get(position).getArticleImage())) { // 帖子内容为图片消息
				viewHolder.articleTv.setVisibility(View.GONE);
				viewHolder.articleIv.setVisibility(View.VISIBLE);
				ImageUtils2.loadImage(context, Uri.parse(comments.get(position).getArticleImage()), viewHolder.articleIv, 2, R.drawable.im_chat_default_image);				
			} else {
				viewHolder.articleTv.setVisibility(View.VISIBLE);
				viewHolder.articleTv.setText(comments.get(position).getArticleContent());
				viewHolder.articleIv.setVisibility(View.GONE);
			}
			// Both listeners capture the bound position and read the list only when tapped, so
			// they act on whatever record sits at that index at tap time.
			viewHolder.avatarIv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// 查看发表回复人详情
					Intent intent = new Intent(context, CircleUserDetailActivity.class);
					intent.putExtra("userId", comments.get(position).getUserId());
					context.startActivity(intent);
					
				}
			});
			
			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// 跳到帖子详情，查看回复列表
					Intent intent = new Intent(context, CircleArticleDetailActivity.class);
					// These three extras identify the article for the detail screen; the creation
					// time here is the article's own, not the notice's.
					intent.putExtra("articleId", comments.get(position).getArticleId());
					intent.putExtra("articleUid", comments.get(position).getArticleUid());
					intent.putExtra("articleCreateTime", comments.get(position).getArticleCreateTime());
					context.startActivity(intent);
				}
			});
		} else {
			LikeNoticeViewHolder viewHolder = (LikeNoticeViewHolder) holder;
			viewHolder.nicknameTv.setText("");
			viewHolder.avatarIv.setImageDrawable(null);
			viewHolder.timeTv.setText("");
			viewHolder.contentTv.setText("");
			viewHolder.articleTv.setText("");
			viewHolder.articleIv.setImageDrawable(null);
			viewHolder.avatarIv.setOnClickListener(null);
			viewHolder.itemView.setOnClickListener(null);
		}
	}

	@Override
	public int getItemCount() {
		// A null list yields zero rows instead of a NullPointerException.
		return comments != null ? comments.size() : 0;
	}
	
	/**
	 * show comment dialog
	 * @param position
	 */
	private void showCommentDialog(final int position) {
		// The context is cast to Activity for CommentDialog, so this dialog can only be shown from
		// an adapter built with an Activity; any other Context throws ClassCastException.
		final CommentDialog dialog = new CommentDialog(context,
				(Activity) context);
		dialog.show();

		dialog.setCommentListener(new CommentDialog.OnCommentSendListener() {
			@Override
			public void sendComment(final String content) {
				// The form is built on a new thread, and OkHttpManager.postAsync then sends it and
				// reports back through the callback below.
				new Thread() {
					public void run() {
						super.run();
						// A logged-in user whose map holds a uid is required; a missing entry
						// makes toString throw a NullPointerException on this thread.
						String uid = Utils.getLoginUser(context).get("uid").toString();
						Map<String, String> map = new HashMap<String, String>();
						map.put("uid", uid);
						map.put("content", content);
						// Numeric ids go through String.valueOf because the form map holds only
						// strings.
						map.put("articleId", String.valueOf(comments.get(position).getArticleId()));
						map.put("articleCreateTime", String.valueOf(comments.get(position).getArticleCreateTime()));
						map.put("pid", String.valueOf(comments.get(position).getCommentId()));
						OkHttpManager.postAsync(Utils.getServerAddress(context.getApplicationContext(), "http://203.0.113.10:8080/im/addComment"), map,
								new OkHttpManager.DataCallBack() {
									
									@Override
									public void requestSuccess(String result) throws Exception {
										JSONObject jsonObject = new JSONObject(result);
										int status = jsonObject.getInt("status");
										String msg = jsonObject.getString("msg");
										// The server's msg is toasted for every parsed response,
										// so a non-200 status shows it followed by a second, local
										// failure toast.
										Toast.makeText(context, msg, Toast.LENGTH_SHORT)
												.show();
										// Only status 200 counts as success; the dialog is
										// dismissed first, then the article opens, with
										// articleCreateTime taken from the notice's createdTime in
										// this path.
										if (status == 200) { // 添加评论成功
											dialog.dismiss();
											// 查看该帖子详情
											Intent intent = new Intent(context, CircleArticleDetailActivity.class);
											intent.putExtra("articleId", comments.get(position).getArticleId());
											intent.putExtra("articleUid", comments.get(position).getArticleUid());
											intent.putExtra("articleCreateTime", comments.get(position).getCreatedTime());
											context.startActivity(intent);
										} else { // 添加评论失败
											Toast.makeText(context,
													context.getString(R.string.circle_comment_notice_reply_failure),
													Toast.LENGTH_SHORT).show();
										}
									}
									
									@Override
									public void requestFailure(okhttp3.Request httpCall, IOException e) {
										// A network failure only shows the exception message, so
										// the dialog stays open for another try.
										Toast.makeText(context, e.getMessage().toString(), Toast.LENGTH_SHORT).show();
									}
								});
					}
				}.start();
			}
		});

	}
	
	/**
	 * Looks up the six row views once per inflated item so that each bind can set them without
	 * repeated findViewById calls.
	 */
	public class LikeNoticeViewHolder extends RecyclerView.ViewHolder {
		private TextView nicknameTv;
		private ImageView avatarIv;
		private TextView timeTv;
		private TextView contentTv;
		private ImageView articleIv;
		private TextView articleTv;

		public LikeNoticeViewHolder(View view) {
			super(view);
			nicknameTv = (TextView) view.findViewById(R.id.item_nickname_tv);
			avatarIv = (ImageView) view.findViewById(R.id.item_user_avatar);
			timeTv = (TextView) view.findViewById(R.id.item_time_tv);
			contentTv = (TextView) view.findViewById(R.id.item_content);
			articleIv = (ImageView) view.findViewById(R.id.item_article_iv);
			articleTv = (TextView) view.findViewById(R.id.item_article_tv);
		}
	}
}
