/*
 * Shows InterestCircle records as fixed-size cards, each about a third of the screen wide and
 * 190dp tall. onCreateViewHolder delegates to newViewHolder. Both onBindViewHolder overloads end
 * in bindView, except that the payload overload refreshes only the name when a payload is present.
 * Tapping a card opens CircleDetailActivity with that circle's id.
 */
package com.melmevex.edu.functionModule.main.circle.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.circle.activitys.CircleDetailActivity;
import com.melmevex.edu.functionModule.main.circle.bean.InterestCircle;
import com.melmevex.edu.util.ImageUtils2;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CircleMyCircleAdapter extends RecyclerView.Adapter{
	
	private Context context;
	private List<InterestCircle> circles;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	
	public CircleMyCircleAdapter(Context context, List<InterestCircle> circles) {
		this.context = context;
		this.circles = circles;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
		MyCircleViewHolder holder = newViewHolder(parent, position);
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindView((MyCircleViewHolder)holder, position);
	}

	/**
	 * RecyclerView calls this overload for every bind; routing through bindPayload lets a partial
	 * update refresh only the name without reloading the image.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position,
			List payloads) {
		bindPayload((MyCircleViewHolder)holder, position, payloads);
	}

	public MyCircleViewHolder newViewHolder(ViewGroup parent, int position) {
		// The inflated layout params are overwritten with a width of screen width / 3 minus 45 px,
		// e.g. a 1080 px screen gives 360 - 45 = 315 px per card.
		View view = LayoutInflater.from(context).inflate(R.layout.circle_mycircle_recycler_item, parent, false);

		// set item width and height
		view.getLayoutParams().width = context.getResources().getDisplayMetrics()
				.widthPixels / 3 - 45;
		// 190dp is converted to pixels for the current density, e.g. 570 px at density 3.0.
		view.getLayoutParams().height = (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 190,
						context.getResources().getDisplayMetrics());

		MyCircleViewHolder viewHolder = new MyCircleViewHolder(view);
		return viewHolder;
	}
	
	public void bindPayload(MyCircleViewHolder viewHolder, int position, List<Object> payloads) {
		// An empty payload list means a full rebind; any non-empty payload, whatever it holds,
		// updates only the circle name and leaves the image, counts and listener from the last
		// full bind.
		if (payloads.isEmpty()) {
			bindView(viewHolder, position);
		} else {
			viewHolder.circleNameTv.setText(circles.get(position).getName());
		}
	}
	
	public void bindView(MyCircleViewHolder viewHolder, final int position) {
		viewHolder.circleNameTv.setText(circles.get(position).getName());
		viewHolder.memberNameTv.setText(circles.get(position).getMemberName());
		viewHolder.memberNumTv.setText(String.valueOf(circles.get(position)
						.getMemberNum()));
		viewHolder.articleNameTv.setText(circles.get(position).getArticleName());
		viewHolder.articleNumTv.setText(String.valueOf(circles.get(position)
						.getArticleNum()));
		String url = circles.get(position).getHeadImg();
		// When the URL is null or empty, circleIv is cleared.
		if (url != null && !TextUtils.isEmpty(url)) {
			ImageUtils2.loadImage(context, Uri.parse(url), viewHolder.circleIv, 1, R.drawable.loading);
		} else {
			viewHolder.circleIv.setImageDrawable(null);
		}
		// The listener captures the bound position and looks up the circle's id only when tapped.
		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				// 进入可用圈子
				Intent intent = new Intent(context, CircleDetailActivity.class);
				intent.putExtra("circleId", circles.get(position).getId());
				context.startActivity(intent);
			}
		});
	}

	@Override
	public int getItemCount() {
		// A null list yields no rows.
		return circles != null ? circles.size() : 0;
	}
	
	/**
	 * Holds the card's image and text views, found once when the card is inflated.
	 */
	class MyCircleViewHolder extends RecyclerView.ViewHolder{
		
		LinearLayout itemLayout;
		ImageView circleIv;
		TextView circleNameTv;
		TextView memberNameTv;
		TextView memberNumTv;
		TextView articleNameTv;
		TextView articleNumTv;
		
		public MyCircleViewHolder(View view) {
			super(view);
			itemLayout = (LinearLayout) view.findViewById(R.id.my_circle_item_layout);
			circleIv = (ImageView) view.findViewById(R.id.circle_mycircle_iv);
			circleNameTv = (TextView) view.findViewById(R.id.circle_mycircle_tv);
			memberNameTv = (TextView) view.findViewById(R.id.circle_mycircle_member_name_tv);
			memberNumTv = (TextView) view.findViewById(R.id.circle_mycircle_member_num_tv);
			articleNameTv = (TextView) view.findViewById(R.id.circle_article_name_tv);
			articleNumTv = (TextView) view.findViewById(R.id.circle_article_num_tv);
		}
	}
}
