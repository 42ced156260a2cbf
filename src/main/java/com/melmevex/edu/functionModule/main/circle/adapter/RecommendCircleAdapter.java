/*
 * Lists recommended InterestCircle entries as narrow tiles holding a head image and a name, each a
 * fifth of the screen wide. onCreateViewHolder delegates to newViewHolder. Both onBindViewHolder
 * overloads lead to bindView, except that a non-empty payload refreshes only the name. Tapping a
 * tile opens CircleDetailActivity with the circle's id.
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

public class RecommendCircleAdapter extends RecyclerView.Adapter {

	private Context context;
	private List<InterestCircle> circles;
	public ImageLoader imageLoader = ImageLoader.getInstance();

	public RecommendCircleAdapter(Context context, List<InterestCircle> circles) {
		this.context = context;
		this.circles = circles;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
		RecommendCircleViewHolder holder = newViewHolder(parent, position);
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindView((RecommendCircleViewHolder)holder, position);
		
	}
	
	/**
	 * RecyclerView calls this overload on every bind; bindPayload decides between a full bind and
	 * a name-only refresh.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position,
			List payloads) {
		bindPayload((RecommendCircleViewHolder)holder, position, payloads);
	}


	/**
	 * The tile width is screen width / 5 in pixels, set on the layout params before the holder is
	 * built, e.g. a 1080 px screen gives 216 px per tile.
	 */
	public RecommendCircleViewHolder newViewHolder(ViewGroup parent, int position) {
		View view = LayoutInflater.from(context).inflate(R.layout.circle_recommend_circle_recycler_item, parent, false);

		view.getLayoutParams().width = context.getResources().getDisplayMetrics()
				.widthPixels / 5;
		view.getLayoutParams().height = (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						ViewGroup.LayoutParams.WRAP_CONTENT, context.getResources()
								.getDisplayMetrics());

		RecommendCircleViewHolder viewHolder = new RecommendCircleViewHolder(
				view);
		return viewHolder;
	}

	public void bindPayload(RecommendCircleViewHolder viewHolder, int position,
			List<Object> payloads) {
		// Empty payloads mean a full bind; any non-empty payload only updates the name text and
		// leaves the image and listener as they were.
		if (payloads.isEmpty()) {
			bindView(viewHolder, position);
		} else {
			viewHolder.circleNameTv.setText(circles.get(position).getName());
		}
	}
	
	public void bindView(RecommendCircleViewHolder viewHolder, final int position) {
		viewHolder.circleNameTv.setText(circles.get(position).getName());
		String url = circles.get(position).getHeadImg();
		// A null or empty URL clears circleIv.
		if (url != null && !TextUtils.isEmpty(url)) {
			ImageUtils2.loadImage(context, Uri.parse(url), viewHolder.circleIv, 1, R.drawable.loading);
		} else {
			viewHolder.circleIv.setImageDrawable(null);
		}
		// The captured position is read at tap time to find the circle's id.
		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// 跳转到圈子详情
				Intent intent = new Intent(context, CircleDetailActivity.class);
				intent.putExtra("circleId", circles.get(position).getId());
				context.startActivity(intent);
			}
		});
	}

	@Override
	public int getItemCount() {
		// A null list yields zero tiles.
		return circles != null ? circles.size() : 0;
	}

	/**
	 * Holds the tile's layout, image and name views, looked up once when inflated.
	 */
	class RecommendCircleViewHolder extends RecyclerView.ViewHolder {

		LinearLayout itemLayout;
		ImageView circleIv;
		TextView circleNameTv;

		public RecommendCircleViewHolder(View itemView) {
			super(itemView);
			itemLayout = (LinearLayout) itemView
					.findViewById(R.id.my_circle_item_layout);
			circleIv = (ImageView) itemView.findViewById(R.id.circle_mycircle_iv);
			circleNameTv = (TextView) itemView.findViewById(R.id.circle_mycircle_tv);
		}

	}
}
