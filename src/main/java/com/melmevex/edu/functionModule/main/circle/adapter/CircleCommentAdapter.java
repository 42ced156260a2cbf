/*
 * Fills a RecyclerView with one row per article comment: author name and avatar, sex and like
 * icons, like count, text, floor label, time, school, an optional picture and a nested list of
 * replies. onBindViewHolder builds each row from the comment at that position. It creates a fresh
 * CircleReplyAdapter for the nested list and forwards row taps, long presses and reply taps to the
 * listeners the host has set. viewMode, authorId, canManage and articleCreateTime are read during
 * binding and copied into each reply adapter, so they only affect rows bound after they are set. A
 * tap on the like area starts thumbComment, which posts a like request and uses the server's
 * status to toggle the like icon and count in both the row and the comment bean.
 */
package com.melmevex.edu.functionModule.main.circle.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.util.DateTimeUtils;
import com.melmevex.edu.functionModule.main.chat.util.OkHttpManager;
import com.melmevex.edu.functionModule.main.chat.util.SmileUtils;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.functionModule.main.circle.activitys.CircleUserDetailActivity;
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
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CircleCommentAdapter extends RecyclerView.Adapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Passed to each reply adapter and sent with every like request.
	 */
	private int articleCreateTime;
	/**
	 * The value 1 hides the identity of the article's author on comments they wrote, and leaves
	 * avatar taps without a profile link.
	 */
	private int viewMode;
	/**
	 * Compared with each comment's uid to anonymise comments in viewMode 1, and with the logged-in
	 * uid to decide who may long-press.
	 */
	private int authorId;

	/**
	 * The caller owns this list; every position handed to a listener is an index into it.
	 */
	private List<CircleCommonBean> comments;
	/**
	 * Reassigned on every bind, so it holds the reply list of the most recently bound row rather
	 * than that of any fixed row.
	 */
	private List<CircleCommonReplyBean> replies;

	public ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * The placeholder avatar is chosen on each bind: female for sex 1, male for any other value.
	 */
	private int avatarResId;

	private ReplyClickListener replyClickListener;
	private CommentItemClickListener itemClickListener;
	private CommentListener commentListener;
	private CommentLongClickListener commentLongClickListener;
	private ReplyActionListener replyActionListener;
	/**
	 * When set, long-press actions are allowed on every comment; the value is also passed to reply
	 * adapters through setGlobal.
	 */
	private boolean canManage;
	/**
	 * Like replies, this is replaced on each bind, so it refers to the reply adapter of the last
	 * bound row.
	 */
	public CircleReplyAdapter replyAdapter;

	public CircleCommentAdapter(Context context, List<CircleCommonBean> comments) {
		super();
		this.context = context;
		this.comments = comments;
		this.inflater = LayoutInflater.from(context);
	}


	/**
	 * Called with the comment position when a whole row is tapped.
	 */
	public void setItemClickListener(CommentItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public void setCommentListener(CommentListener listener) {
		this.commentListener = listener;
	}

	/**
	 * Called when a reply row is tapped, with the comment position and the reply's index in that
	 * row's nested list.
	 */
	public void setReplyActionListener(ReplyActionListener listener) {
		this.replyActionListener = listener;
	}

	/**
	 * Called when a reply row is long-pressed, with the comment position and the reply's index in
	 * that row's nested list.
	 */
	public void setReplyClickListener(ReplyClickListener listener) {
		this.replyClickListener = listener;
	}

	/**
	 * This listener only reaches rows the current user may manage; all other rows get no
	 * long-press handler.
	 */
	public void setCommentLongClickListener(
			CommentLongClickListener commentLongClickListener) {
		this.commentLongClickListener = commentLongClickListener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		return createCommentViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindCommentViewHolder((CommentViewHolder) holder, position);
	}

	/**
	 * Every row uses the same layout, so viewType is ignored.
	 */
	public CommentViewHolder createCommentViewHolder(final ViewGroup parent, int viewType) {
		View inflate = inflater.inflate(R.layout.circle_comment_recycler_item, parent, false);
		CommentViewHolder holder = new CommentViewHolder(inflate);

		return holder;
	}

	/**
	 * Every value is read from comments.get(position) at bind time. The listeners capture
	 * position, so they act on the index the row had when it was last bound.
	 */
	public void bindCommentViewHolder(final CommentViewHolder holder, final int position) {
		final CommentViewHolder finalHolder = holder;

		String trueName = comments.get(position).getUserTrueName();
		String avatar = comments.get(position).getUserAvatar();
		// In viewMode 1, a comment written by the article's author shows the anonymous name string
		// and an empty avatar URI instead of the real name and avatar.
		if(viewMode == 1) {
			if(comments.get(position).getUid() == authorId) {
				trueName = context.getResources().getString(R.string.circle_article_truename_anonymous);
				avatar = "";
			}

		} else {
			// In every other mode, tapping the avatar opens the commenter's profile, passing their
			// uid as the "userId" extra.
			holder.avatarView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, CircleUserDetailActivity.class);
					intent.putExtra("userId", comments.get(position).getUid());
					context.startActivity(intent);
				}
			});
		}
		holder.trueNameView.setText(trueName);

		// Sex 0 picks the male icon; any other value, not only 1, shows the female icon.
		if(comments.get(position).getSex() == 0) {
			holder.sexView.setImageResource(R.drawable.circle_icon_male);
		} else {
			holder.sexView.setImageResource(R.drawable.circle_icon_female);
		}
		if(comments.get(position).isThumb()) {
			holder.likeIcon.setImageResource(R.drawable.circle_icon_like);
		} else {
			holder.likeIcon.setImageResource(R.drawable.circle_icon_like_grey);
		}

		// A count of zero or less hides the number with INVISIBLE, which still keeps its space in
		// the layout.
		if(comments.get(position).getThumbs() < 1) {
			holder.likeCountView.setVisibility(View.INVISIBLE);
		} else {
			holder.likeCountView.setVisibility(View.VISIBLE);
			holder.likeCountView.setText(String.valueOf(comments.get(position).getThumbs()));

		}
		// Text that is not blank is converted into a Spannable by SmileUtils; blank text is set as
		// it is.
		if(!"".equals(comments.get(position).getContent().trim())) {
			Spannable span = SmileUtils.getSmiledText(context, comments.get(position).getContent());
			holder.contentView.setText(span, TextView.BufferType.SPANNABLE);
		} else {
			holder.contentView.setText(comments.get(position).getContent());
		}
		// The floor number is followed by a localised suffix string, so floor 3 shows "3" and then
		// that suffix.
		holder.floorView.setText(comments.get(position).getFloor() + context.getResources().getString(R.string.circle_article_cetail_comment_floor_text));

		holder.timeView.setText(DateTimeUtils.getCircleTime(context, comments.get(position).getCreatedTime()));

		holder.schoolView.setText(comments.get(position).getSchool());

		// Reset on every bind so that a recycled row never keeps the previous comment's
		// placeholder.
		avatarResId = R.drawable.avatar_male;
		if(comments.get(position).getSex() == 1) {
            avatarResId = R.drawable.avatar_female;
        }
		com.melmevex.edu.util.ImageUtils2.loadImage(context, Uri.parse(avatar), finalHolder.avatarView, 0, avatarResId);



		String pictureUrl = comments.get(position).getPicture();
		// A non-empty URL shows the picture with corners rounded by 5 pixels, cached on disk but
		// not in memory. Otherwise the view is set to GONE and takes no space.
		if(pictureUrl != null && !TextUtils.isEmpty(pictureUrl)) {
			finalHolder.pictureView.setVisibility(View.VISIBLE);
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.loading)
			.showImageForEmptyUri(R.drawable.im_chat_default_image)
			.showImageOnFail(R.drawable.im_chat_default_image)
			.imageScaleType(ImageScaleType.EXACTLY)
			.cacheInMemory(false)
			.cacheOnDisk(true)
			.displayer(new RoundedBitmapDisplayer(5))
			.build();
			imageLoader.displayImage(pictureUrl, finalHolder.pictureView, options);
		} else {
			finalHolder.pictureView.setVisibility(View.GONE);
		}


		// A new vertical LinearLayoutManager is attached on every bind and replaces any manager
		// from an earlier binding of this holder.
		LinearLayoutManager linearLayoutManager=new LinearLayoutManager(context);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		finalHolder.replyRecycler.setLayoutManager(linearLayoutManager);
		// Rows with replies get a dark background behind the nested list. Rows without replies get
		// a transparent background and a null adapter, so a recycled holder drops the replies it
		// showed before.
		if(comments.get(position).getReplyList() != null && comments.get(position).getReplyList().size() > 0) {
			finalHolder.replyRecycler.setBackgroundColor(ContextCompat.getColor(context, R.color.circle_bgcolor_black));
			// Long reply lists are cut to PAGE_LIMIT entries plus one summary row. For example, if
			// the limit were 3 and the comment had 5 replies, the nested list would hold replies 0
			// to 2 and a fourth row made of the "view all" text, 5 and the reply-count suffix.
			if(comments.get(position).getReplyList().size() > AppConstants.PAGE_LIMIT) {
				replies = new ArrayList<CircleCommonReplyBean>();
				for (int i = 0; i < AppConstants.PAGE_LIMIT; i++) {
					replies.add(comments.get(position).getReplyList().get(i));
				}
				// The summary row is a bare bean with commentId 0 and only its content set.
				CircleCommonReplyBean replyBean = new CircleCommonReplyBean();
				replyBean.setCommentId(0);
				replyBean.setContent(context.getString(R.string.circle_view_all) + comments.get(position).getReplyList().size() + context.getString(R.string.circle_article_reply_num));
				replies.add(replyBean);
				replyAdapter = new CircleReplyAdapter(context, replies);
				// Only the shortened list is given the comment bean through setArticle.
				replyAdapter.setArticle(comments.get(position));
				replyAdapter.setArticleCreateTime(articleCreateTime);
				replyAdapter.setArticleUid(authorId);

				replyAdapter.setGlobal(canManage);
			} else {
				// At or below the limit, the comment's own list is shown directly and nothing is
				// copied.
				replies = comments.get(position).getReplyList();
				replyAdapter = new CircleReplyAdapter(context, replies);
				replyAdapter.setArticleCreateTime(articleCreateTime);
				replyAdapter.setArticleUid(authorId);
				replyAdapter.setGlobal(canManage);
			}

			finalHolder.replyRecycler.setAdapter(replyAdapter);
			// replyPosition counts within the nested list, so in a shortened list the index
			// PAGE_LIMIT points at the summary row, not at a real reply.
			replyAdapter.setOnItemLongClickListener(new CircleReplyAdapter.ItemLongClickListener(){

				@Override
				public void onItemLongClick(View itemView, int replyPosition) {
					if (replyClickListener != null) {
						replyClickListener.onReplyClick(itemView, position, replyPosition);
					}
				}
			});
			// A tap on a reply row goes to replyActionListener, while a long press goes to
			// replyClickListener; both also receive the comment position.
			replyAdapter.setOnItemClickListener(new CircleReplyAdapter.ItemClickListener() {

				@Override
				public void onItemClick(View view, int replyPosition) {
					if(replyActionListener != null) {
						replyActionListener.onReplyAction(view, position, replyPosition);
					}
				}
			});

		} else {
			finalHolder.replyRecycler.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
			finalHolder.replyRecycler.setAdapter(null);
		}

		// Set on every bind so that the captured position matches the comment now shown.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(v, position);
				}

			}
		});
		// Reads the logged-in user's uid as a string; it is parsed to an integer for the checks
		// below.
		String uid = Utils.getLoginUser(context).get("uid").toString();
		// Long press is enabled when the user wrote the comment, wrote the article or has
		// canManage set. Returning true consumes the press, so no tap follows it.
		if(Integer.valueOf(uid) == comments.get(position).getUid() || Integer.valueOf(uid) == authorId || isCanManage()) { //评论长按 
			holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					if(commentLongClickListener != null) {
						commentLongClickListener.onCommentLongClick(v, position);
					}
					return true;
				}
			});
		} else {
			// Cleared so that a recycled holder does not keep a handler from a row the user could
			// manage.
			holder.itemView.setOnLongClickListener(null);
		}

		// Like taps pass this holder to thumbComment, so the icon and count are updated in place
		// without rebinding the row.
		holder.likeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				thumbComment(holder, position);
			}
		});
	}

	@Override
	public int getItemCount() {
		// A null list gives an empty adapter instead of failing.
		return comments != null ? comments.size() : 0;
	}

	/**
	 * Holds the row's views, each looked up once by id when the layout is inflated.
	 */
	class CommentViewHolder extends RecyclerView.ViewHolder {

		private ImageView avatarView, levelView, pictureView;
		private TextView contentView, trueNameView, floorView, timeView, likeCountView, schoolView;
		RecyclerView replyRecycler;
		private LinearLayout likeLayout;
		private ImageView likeIcon;
		private ImageView sexView;

		public CommentViewHolder(View itemView) {
			super(itemView);
			trueNameView = (TextView)itemView.findViewById(R.id.comment_truename_tv);
			avatarView = (ImageView)itemView.findViewById(R.id.comment_user_iv);
			levelView = (ImageView)itemView.findViewById(R.id.comment_user_level_iv);
			sexView = (ImageView)itemView.findViewById(R.id.comment_sex_iv);
			likeLayout = (LinearLayout)itemView.findViewById(R.id.comment_like_layout);
			likeIcon = (ImageView)itemView.findViewById(R.id.comment_like_iv);
			likeCountView = (TextView)itemView.findViewById(R.id.comment_like_tv);
			timeView = (TextView)itemView.findViewById(R.id.comment_createdtime_tv);
			contentView = (TextView)itemView.findViewById(R.id.comment_content);
			pictureView = (ImageView)itemView.findViewById(R.id.comment_picture_iv);
			floorView = (TextView)itemView.findViewById(R.id.comment_floor_tv);
			schoolView = (TextView)itemView.findViewById(R.id.comment_school_tv);
			replyRecycler = (RecyclerView)itemView.findViewById(R.id.comment_reply_recycler);
		}

	}

	/**
	 * Renders a flat list of replies, one TextView per row. Each row is a styled string in which
	 * the user names are coloured and can be tapped.
	 */
	private class ReplyAdapter extends RecyclerView.Adapter {
		private Context context;
		private LayoutInflater inflater;

		private List<CircleCommonReplyBean> replies;

		/**
		 * Rebuilt from scratch for each bound row before it is set on the TextView.
		 */
		private SpannableStringBuilder replyText;

		public ReplyAdapter(Context context,
				List<CircleCommonReplyBean> replies) {
			super();
			this.context = context;
			this.replies = replies;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			return createReplyViewHolder(parent, viewType);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindReplyViewHolder((ReplyViewHolder) holder, position);
		}

		public ReplyViewHolder createReplyViewHolder(ViewGroup parent, int viewType) {
			View inflate = inflater.inflate(R.layout.circle_comment_reply_recycler_tiem, parent, false);
			ReplyViewHolder holder = new ReplyViewHolder(inflate);
			return holder;
		}

		/**
		 * A reply to oneself reads "name:content", then a tab and the time. A reply to someone
		 * else reads the name, the reply string, "otherName:content", a tab and the time. Text is
		 * only built when the content is non-empty.
		 */
		public void bindReplyViewHolder(ReplyViewHolder holder, final int position) {
			final String userName = replies.get(position).getUserTrueName();
			final String replyUserName = replies.get(position).getReplyUserTrueName();
			int createdTime = replies.get(position).getCreatedTime();
			String content = replies.get(position).getContent();

			if(!TextUtils.isEmpty(content)) {
				String replyTime = DateTimeUtils.getCircleTime(context, createdTime);
				if(replies.get(position).getUserId() == replies.get(position).getReplyUserId()) {
					replyText = new SpannableStringBuilder();
					replyText.append(userName);
					replyText.append(":" + content);
					replyText.append("\t");
					replyText.append(replyTime);
				} else {
					replyText = new SpannableStringBuilder();
					replyText.append(userName);
					replyText.append(context.getResources().getString(R.string.circle_article_cetail_comment_reply_text));
					replyText.append(replyUserName);
					replyText.append(":");
					replyText.append(content);
					replyText.append("\t");
					replyText.append(replyTime);

					// The second name is coloured and made tappable from userName.length()+2 to
					// userName.length()+replyUserName.length()+2. This lines up when the
					// connecting string is two characters long: a 3-character sender and a
					// 2-character recipient give a span from offset 5 to 7.
					replyText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.circle_line_yellow)), userName.length()+2, userName.length()+replyUserName.length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					replyText.setSpan(new ClickableSpan() {

						@Override
						public void onClick(View widget) {
							Intent intent = new Intent(context, CircleUserDetailActivity.class);
							intent.putExtra("userId",replies.get(position).getReplyUserId());
							context.startActivity(intent);
						}

						@Override
						public void updateDrawState(TextPaint ds) {
							// The underline is removed so the name looks like coloured text rather
							// than a link.
							ds.setUnderlineText(false);
						}
					}, userName.length()+2, userName.length()+replyUserName.length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				// The sender's name always sits at the start of the text; it gets the same colour
				// and a span that opens the sender's profile.
				replyText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.circle_line_yellow)), 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				replyText.setSpan(new ClickableSpan() {

					@Override
					public void onClick(View widget) {
						Intent intent = new Intent(context, CircleUserDetailActivity.class);
						intent.putExtra("userId",replies.get(position).getUserId());
						context.startActivity(intent);
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						ds.setUnderlineText(false);
					}
				}, 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				holder.contentView.setText(replyText);
				holder.contentView.setFocusable(false);
				// LinkMovementMethod is what lets the ClickableSpans react to taps.
				holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
			} 
		}

		@Override
		public int getItemCount() {
			return replies != null ? replies.size() : 0;
		}

		class ReplyViewHolder extends RecyclerView.ViewHolder {

			private TextView contentView;

			public ReplyViewHolder(View itemView) {
				super(itemView);
				contentView = (TextView)itemView.findViewById(R.id.reply_content);
			}
		}
	}





	/**
	 * Positions are indexes into the comments list.
	 */
	public interface CommentItemClickListener {
		public void onItemClick(View itemView, int position);
	}

	public interface ReplyClickListener {
		/**
		 * commentPosition indexes comments; replyPosition indexes the nested list shown for that
		 * comment, which may include the summary row.
		 */
		public void onReplyClick(View itemView, int commentPosition, int replyPosition);
	}

	public interface ReplyActionListener {
		public void onReplyAction(View view, int commentPosition, int replyPosition);
	}

	public interface CommentLongClickListener {
		public void onCommentLongClick(View view, int position);
	}

	public interface CommentListener {
		public void onCommentClick(View view, int position);
	}

	/**
	 * These setters change fields that are read during binding; rows already on screen keep the
	 * old values until they are bound again.
	 */
	public void setArticleCreateTime(int articleCreateTime) {
		this.articleCreateTime = articleCreateTime;
	}

	public void setViewMode(int viewMode) {
		this.viewMode = viewMode;
	}

	public void setAuthorId(int authorId) {
		this.authorId = authorId;
	}

	public void setCanManage(boolean canManage) {
		this.canManage = canManage;
	}

	public boolean isCanManage() {
		return canManage;
	}

	/**
	 * Runs on a new thread that gathers the request parameters and hands them to
	 * OkHttpManager.postAsync. The same request both likes and unlikes, and the status in the
	 * reply says which one happened.
	 */
	private void thumbComment(final CommentViewHolder holder, final int position) {
		new Thread(){
			@Override
			public void run() {
				super.run();

				String uid = Utils.getLoginUser(context).get("uid").toString();

				// Sends the current uid, the comment's id and the article's creation time as
				// request parameters.
				Map<String, String> param = new HashMap<>();
				param.put("uid", uid);
				param.put("commentId", String.valueOf(comments.get(position).getCommentId()));
				param.put("articleCreateTime", String.valueOf(articleCreateTime));

				// The URL is passed through Utils.getServerAddress, together with the application
				// context, before the request is posted.
				OkHttpManager.postAsync(Utils.getServerAddress(context.getApplicationContext(), "http://203.0.113.10:8080/GIeduIM/thumbComment"), param, new OkHttpManager.DataCallBack() {
					@Override
					public void requestFailure(Request httpCall, IOException e) {
						// On failure, an error toast appears only when the exception carries a
						// message.
						if(e != null && e.getMessage() != null) {
							CircleUtils.showErrorToast(context, e.getMessage().toString());
						}
					}

					@Override
					public void requestSuccess(String result) throws Exception {
						JSONObject jsonObject = new JSONObject(result);
						int status = jsonObject.getInt("status");
						String msg = jsonObject.getString("msg");
						String data = jsonObject.getString("data");
						// The server's msg is shown for every parsed reply, whatever its status.
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
						// Status 200 marks the comment as liked. A count below 1 is first treated
						// as 0, so both -1 and 0 become 1.
						if(status == 200) { //点赞成功
							holder.likeIcon.setImageResource(R.drawable.circle_icon_like);
							int thumbCount = comments.get(position).getThumbs();
							if(thumbCount < 1) {
								thumbCount = 0;
							} 
							thumbCount += 1;
							comments.get(position).setThumbs(thumbCount);
							comments.get(position).setIsThumb(true);
							holder.likeCountView.setVisibility(View.VISIBLE);
							holder.likeCountView.setText(String.valueOf(thumbCount));
						} else if(status == 202) {

						} else if(status == 203) { //取消点赞成功

							// Status 203 unlikes, and the count never drops below 0: 5 becomes 4,
							// 1 becomes 0 and hides the number, and 0 stays 0.
							holder.likeIcon.setImageResource(R.drawable.circle_icon_like_grey);
							int thumbCount = comments.get(position).getThumbs();
							if(thumbCount < 1) {
								thumbCount = 0;
							} else {
								thumbCount -= 1;
							}
							comments.get(position).setThumbs(thumbCount);
							comments.get(position).setIsThumb(false);
							if(thumbCount < 1) {
								holder.likeCountView.setVisibility(View.INVISIBLE);
							} else {
								holder.likeCountView.setVisibility(View.VISIBLE);
							}
							holder.likeCountView.setText(String.valueOf(thumbCount));
						}
					}
				});

			}
		}.start();

	}
}
