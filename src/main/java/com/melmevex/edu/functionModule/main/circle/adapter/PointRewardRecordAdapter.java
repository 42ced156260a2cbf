/*
 * Renders PointRewardRecord entries as rows showing a user's name, avatar, sex icon, organisation
 * name, time, a point amount and a preview of an article. onCreateViewHolder and onBindViewHolder
 * only delegate to newViewHolder and bindView. bindView hides the identity of anonymous records,
 * styles the point value with spans, and loads both images through the shared ImageLoader with
 * options built for each row. Tapping a row calls CommentNoticeDao for the article and then opens
 * the article detail.
 */
package com.melmevex.edu.functionModule.main.circle.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.controls.ImageViewFillet;
import com.melmevex.edu.functionModule.main.chat.db.CommentNoticeDao;
import com.melmevex.edu.functionModule.main.chat.util.DateTimeUtils;
import com.melmevex.edu.functionModule.main.circle.activitys.CircleArticleDetailActivity;
import com.melmevex.edu.functionModule.main.circle.activitys.CircleUserDetailActivity;
import com.melmevex.edu.functionModule.main.circle.bean.PointRewardRecord;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class PointRewardRecordAdapter extends RecyclerView.Adapter {

	private Context context;
	private List<PointRewardRecord> records;
	/**
	 * The Universal Image Loader singleton serves both the avatar and the article image; the
	 * library needs to be initialised before its first displayImage call.
	 */
	public ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * The list is stored by reference and may be null, which gives zero rows.
	 */
	public PointRewardRecordAdapter(Context context, List<PointRewardRecord> records) {
		this.context = context;
		this.records = records;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		PointRewardViewHolder pointRewardViewHolder = newViewHolder(parent,
				viewType);
		return pointRewardViewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindView((PointRewardViewHolder) holder, position);
	}

	public PointRewardViewHolder newViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.point_reward_record_recycler_item, parent, false);

		PointRewardViewHolder viewHolder = new PointRewardViewHolder(view);
		return viewHolder;
	}

	public void bindView(PointRewardViewHolder viewHolder, final int position) {

		// name and avatar start from the record and are replaced for anonymous records before
		// anything is shown.
		String name = records.get(position).getTrueName();
		String avatar = records.get(position).getUserAvatar();
		// An articleAnonymous value of 1 shows a fixed anonymous name and an empty avatar URL;
		// only the other branch sets an avatar click listener.
		if (records.get(position).getArticleAnonymous() == 1) { // 匿名
			name = context.getResources().getString(R.string.circle_article_truename_anonymous);
			avatar = "";
		} else { // 非匿名，点击头像查看用户详情
			viewHolder.avatarIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// 跳转到用户详情
					Intent intent = new Intent(context, CircleUserDetailActivity.class);
					intent.putExtra("userId", records.get(position).getArticleUid());
					context.startActivity(intent);
				}
			});
		}
		
		viewHolder.trueNameTv.setText(name);
		// Sex 0 picks the male icon; every other value, not only 1, picks the female icon.
		if (records.get(position).getSex() == 0) { // 男
			viewHolder.sexIv.setImageResource(R.drawable.circle_icon_male);
		} else { // 女
			viewHolder.sexIv.setImageResource(R.drawable.circle_icon_female);
		}
        // The check reads the record's own avatar, so an anonymous record with a stored avatar
        // still calls displayImage with the empty URL, which these options show as
        // circle_zl_user_default.
        if (records.get(position).getUserAvatar() != null) {
        	// Avatar options decode to RGB_565, two bytes per pixel instead of four for ARGB_8888,
        	// cache on disk only, and round corners with a 100 px radius.
        	DisplayImageOptions options = new DisplayImageOptions.Builder()
        	.showImageOnLoading(R.drawable.loading)
			.showImageForEmptyUri(R.drawable.circle_zl_user_default)
			.showImageOnFail(R.drawable.circle_zl_user_default)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.cacheInMemory(false).cacheOnDisk(true)
			.displayer(new RoundedBitmapDisplayer(100))
			.build();
			imageLoader.displayImage(
					avatar, viewHolder.avatarIv,
					options);
		}
		viewHolder.createdTimeTv.setText(DateTimeUtils.getCircleTime(context, records.get(position).getRewardCreateTime()));
		viewHolder.schoolTv.setText(records.get(position).getOrgName());
		SpannableString sp;
		// Positive points get a leading plus and the point colour, while zero and negative values
		// show as they are, e.g. 5 becomes "+5", 0 stays "0" and -3 stays "-3".
		if (records.get(position).getPoint() > 0) {
			String content = "+" + records.get(position).getPoint();
			sp = new SpannableString(content);
			sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.circle_point_button)), 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			String content = "" + records.get(position).getPoint();
			sp = new SpannableString(content);
		}
		// Every amount is drawn at 24, with true making the size density-independent; the span
		// covers the whole string, e.g. indices 0 to 2 for "+5".
		sp.setSpan(new AbsoluteSizeSpan(24, true), 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		viewHolder.contentTv.setText(sp);
		// A non-empty article image replaces the text preview; both visibilities are set in each
		// branch so a recycled row keeps neither mode from its last record.
		if (records.get(position).getArticleImage() != null && !TextUtils.isEmpty(records.get(position).getArticleImage())) { // 帖子内容为图片消息
			viewHolder.activityTv.setVisibility(View.GONE);
			viewHolder.activityIv.setVisibility(View.VISIBLE);
			// Article previews skip both the memory and the disk cache and use a 5 px corner
			// radius.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
	        .showImageOnLoading(R.drawable.loading)
			.showImageForEmptyUri(R.drawable.im_chat_default_image)
			.showImageOnFail(R.drawable.im_chat_default_image)
			.imageScaleType(ImageScaleType.EXACTLY)
			.cacheInMemory(false).cacheOnDisk(false)
			.displayer(new RoundedBitmapDisplayer(5))
			.build();
			imageLoader.displayImage(
					records.get(position).getArticleImage(), viewHolder.activityIv,
					options);
			
		} else {
			viewHolder.activityTv.setVisibility(View.VISIBLE);
			viewHolder.activityTv.setText(records.get(position).getArticleContent());
			viewHolder.activityIv.setVisibility(View.GONE);
		}
		// On tap, CommentNoticeDao.delNoticeById is called with the article id on the calling
		// thread, then CircleArticleDetailActivity opens with the article's id, author uid and
		// creation time.
		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// 跳转到帖子详情
				CommentNoticeDao dao = new CommentNoticeDao(context);
				dao.delNoticeById(records.get(position).getArticleId());
		        Intent intent = new Intent(context, CircleArticleDetailActivity.class);
		        intent.putExtra("articleId", records.get(position).getArticleId());
		        intent.putExtra("articleUid", records.get(position).getArticleUid());
		        intent.putExtra("articleCreateTime", records.get(position).getArticleCreateTime());
		        context.startActivity(intent);
			}
		});
	}

	@Override
	public int getItemCount() {
		// A null list yields zero rows.
		return records != null ? records.size() : 0;
	}
	
	/**
	 * Caches the row's views, found once when the row is inflated; avatarIv is cast to
	 * ImageViewFillet, so the layout must declare that view type.
	 */
	public class PointRewardViewHolder extends RecyclerView.ViewHolder {
		private ImageViewFillet avatarIv;
		private ImageView levelIv;
		private TextView trueNameTv;
		private ImageView sexIv;
		private TextView schoolTv;
		private TextView contentTv;
		private TextView activityTv;
		private TextView createdTimeTv;
		private ImageView activityIv;

		public PointRewardViewHolder(View view) {
			super(view);
			avatarIv = (ImageViewFillet) view.findViewById(R.id.point_reward_record_user_iv);
			levelIv = (ImageView) view.findViewById(R.id.point_reward_record_user_level_iv);
			trueNameTv = (TextView) view.findViewById(R.id.point_reward_record_truename_tv);
			sexIv = (ImageView) view.findViewById(R.id.point_reward_record_sex_iv);
			schoolTv = (TextView) view.findViewById(R.id.point_reward_record_school_tv);
			contentTv = (TextView) view.findViewById(R.id.point_reward_record_content);
			activityTv = (TextView) view.findViewById(R.id.point_reward_record_activity_tv);
			createdTimeTv = (TextView) view.findViewById(R.id.point_reward_record_createdtime_tv);
			activityIv = (ImageView) view.findViewById(R.id.point_reward_record_activity_iv);
		}
	}
}
