/*
 * Binds reply rows under a circle comment, building each line as a SpannableStringBuilder with
 * coloured, clickable names. The owner must call setArticle, setArticleCreateTime, setArticleUid
 * and setGlobal before binding, because the summary row sends those values to the comment page and
 * the long-press rule reads the author id and the flag. The two listeners get the bound position
 * for taps and for permitted long presses.
 */
package com.melmevex.edu.functionModule.main.circle.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.util.DateTimeUtils;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.functionModule.main.circle.activitys.CircleArticleCommentActivity;
import com.melmevex.edu.functionModule.main.circle.activitys.CircleUserDetailActivity;
import com.melmevex.edu.functionModule.main.circle.bean.CircleCommonBean;
import com.melmevex.edu.functionModule.main.circle.bean.CircleCommonReplyBean;
import com.melmevex.edu.util.AppConstants;

import java.util.List;

/**
 * 评论的回复列表。每行是"回复人:内容 时间"或"回复人 回复 被回复人:内容 时间"，名字可点开用户主页。
 * commentId 为 0 的一行是"查看全部回复"的汇总项，点开该评论的回复页（CircleArticleCommentActivity）。
 */
public class CircleReplyAdapter extends RecyclerView.Adapter {

	private Context context;
	private LayoutInflater inflater;

	private List<CircleCommonReplyBean> replies;

	/**
	 * 回复所属的评论，汇总项点开回复页时传过去
	 */
	private CircleCommonBean article;
	/**
	 * Passed unchanged to the reply page as "articleCreateTime".
	 */
	private int articleCreateTime;
	/**
	 * 文章作者，可长按任一回复
	 */
	private int articleUid;
	/**
	 * 有管理权限，可长按任一回复
	 */
	private boolean global;

	private ItemClickListener itemClickListener;
	private ItemLongClickListener itemLongClickListener;

	public CircleReplyAdapter(Context context, List<CircleCommonReplyBean> replies) {
		super();
		this.context = context;
		this.replies = replies;
		this.inflater = LayoutInflater.from(context);
	}

	public void setArticle(CircleCommonBean article) {
		this.article = article;
	}

	public void setArticleCreateTime(int articleCreateTime) {
		this.articleCreateTime = articleCreateTime;
	}

	public void setArticleUid(int articleUid) {
		this.articleUid = articleUid;
	}

	public void setGlobal(boolean global) {
		this.global = global;
	}

	public void setOnItemClickListener(ItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public void setOnItemLongClickListener(ItemLongClickListener listener) {
		this.itemLongClickListener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View inflate = inflater.inflate(R.layout.circle_comment_reply_recycler_tiem, parent, false);
		return new ReplyViewHolder(inflate);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
		ReplyViewHolder holder = (ReplyViewHolder) viewHolder;
		final CircleCommonReplyBean reply = replies.get(position);
		String content = reply.getContent();

		//汇总项：查看全部回复
		if(reply.getCommentId() == 0) {
			holder.contentView.setText(content);
			// Cleared so a recycled view keeps no link handling from an earlier reply row.
			holder.contentView.setMovementMethod(null);
			holder.itemView.setOnLongClickListener(null);
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap before setArticle has been called does nothing.
					if(article == null) {
						return;
					}
					Intent intent = new Intent(context, CircleArticleCommentActivity.class);
					intent.putExtra(AppConstants.ARTICLE_COMMENT_REPLY_KEY, article);
					intent.putExtra("articleCreateTime", articleCreateTime);
					intent.putExtra("articleUid", articleUid);
					intent.putExtra("isGlobal", global);
					context.startActivity(intent);
				}
			});
			return;
		}

		// Empty content gets no name and no time, only the empty text.
		if(!TextUtils.isEmpty(content)) {
			String userName = reply.getUserTrueName() != null ? reply.getUserTrueName() : "";
			String replyUserName = reply.getReplyUserTrueName() != null ? reply.getReplyUserTrueName() : "";
			String replyTime = DateTimeUtils.getCircleTime(context, reply.getCreatedTime());
			SpannableStringBuilder replyText = new SpannableStringBuilder();
			replyText.append(userName);
			// The same sender and target means a direct reply, shown as "Name:content"; otherwise
			// the line is the name, the reply word, then "Target:content".
			if(reply.getUserId() == reply.getReplyUserId()) {
				replyText.append(":" + content);
			} else {
				String replyWord = context.getResources().getString(R.string.circle_article_cetail_comment_reply_text);
				// The target name starts after the sender name and the reply word; e.g. a
				// 2-character sender and a 2-character reply word give start 4, so a 3-character
				// target is coloured and linked over 4..7.
				int start = userName.length() + replyWord.length();
				replyText.append(replyWord);
				replyText.append(replyUserName);
				replyText.append(":");
				replyText.append(content);
				replyText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.circle_line_yellow)), start, start + replyUserName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				replyText.setSpan(new UserSpan(reply.getReplyUserId()), start, start + replyUserName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// A tab separates the content from the relative time, which carries no span.
			replyText.append("\t");
			replyText.append(replyTime);
			// The sender name is styled after the text is complete, over 0..name length, which is
			// the same range in both branches.
			replyText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.circle_line_yellow)), 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			replyText.setSpan(new UserSpan(reply.getUserId()), 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			holder.contentView.setText(replyText);
			// LinkMovementMethod makes the UserSpans respond to taps; without it the names would
			// only be coloured.
			holder.contentView.setFocusable(false);
			holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			holder.contentView.setText(content);
		}

		// The listener gets the position captured when this row was bound.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(itemClickListener != null) {
					itemClickListener.onItemClick(v, position);
				}
			}
		});
		//回复人、文章作者或有管理权限的人才可长按
		String uid = Utils.getLoginUser(context).get("uid").toString();
		// Comparing the boxed Integer with an int unboxes it, so ids compare by value; a uid that
		// is not a number throws NumberFormatException.
		if(Integer.valueOf(uid) == reply.getUserId() || Integer.valueOf(uid) == articleUid || global) {
			holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if(itemLongClickListener != null) {
						itemLongClickListener.onItemLongClick(v, position);
					}
					// Returns true even without a listener, so a permitted long press never also
					// triggers the click.
					return true;
				}
			});
		} else {
			// Cleared so a recycled view does not keep the long press from a reply the current
			// user was allowed to long-press.
			holder.itemView.setOnLongClickListener(null);
		}
	}

	@Override
	public int getItemCount() {
		// A null list shows no rows.
		return replies != null ? replies.size() : 0;
	}

	/**
	 * 点名字打开该用户主页
	 */
	private class UserSpan extends ClickableSpan {
		private int userId;

		UserSpan(int userId) {
			// Each span keeps its own id, so the sender name and the target name open different
			// user pages.
			this.userId = userId;
		}

		@Override
		public void onClick(View widget) {
			Intent intent = new Intent(context, CircleUserDetailActivity.class);
			intent.putExtra("userId", userId);
			context.startActivity(intent);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// No call to super, so the ForegroundColorSpan alone gives the colour, with no link
			// colour and no underline.
			ds.setUnderlineText(false);
		}
	}

	class ReplyViewHolder extends RecyclerView.ViewHolder {

		private TextView contentView;

		public ReplyViewHolder(View itemView) {
			super(itemView);
			contentView = (TextView) itemView.findViewById(R.id.reply_content);
		}
	}

	public interface ItemClickListener {
		public void onItemClick(View view, int position);
	}

	public interface ItemLongClickListener {
		public void onItemLongClick(View view, int position);
	}
}
