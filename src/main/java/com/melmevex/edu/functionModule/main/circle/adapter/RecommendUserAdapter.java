/*
 * Shows recommended CircleUserBean entries as rows with an avatar and a name, inflated from
 * circle_recommend_userlist_recycler_item. bindView picks a placeholder avatar based on sex and
 * loads the user's avatar URL through ImageUtils2. It also makes the row open
 * CircleUserDetailActivity for that user.
 */
package com.melmevex.edu.functionModule.main.circle.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.circle.activitys.CircleUserDetailActivity;
import com.melmevex.edu.functionModule.main.circle.bean.CircleUserBean;
import com.melmevex.edu.util.ImageUtils2;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RecommendUserAdapter extends RecyclerView.Adapter {

	private Context context;
	private LayoutInflater inflater = null;
	private List<CircleUserBean> users;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Scratch value rewritten on every bind; it only holds the placeholder for the row currently
	 * being bound.
	 */
	private int avatarResId;

	/**
	 * The inflater is created once here and reused for every row; the list is kept by reference
	 * and may be null.
	 */
	public RecommendUserAdapter(Context context, List<CircleUserBean> users) {
		this.context = context;
		this.users = users;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecommendUserViewHolder recommendUserViewHolder = newViewHolder(parent,
				viewType);
		return recommendUserViewHolder;
		
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindView((RecommendUserViewHolder) holder, position);
	}

	public RecommendUserViewHolder newViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.circle_recommend_userlist_recycler_item, parent, false);
		
		RecommendUserViewHolder viewHolder = new RecommendUserViewHolder(view);
		return viewHolder;
	}

	public void bindView(RecommendUserViewHolder viewHolder, final int position) {
		viewHolder.nameTv.setText(users.get(position).getName());
        String avatarUrl = users.get(position).getAvatar();
        // Male is the default placeholder; only sex 1 switches to the female one, so 0 or any
        // other value stays male.
        avatarResId = R.drawable.avatar_male;
        if (users.get(position).getSex() == 1) {
			avatarResId = R.drawable.avatar_female;
		}
        // A null avatarUrl is passed as an empty string, because Uri.parse rejects null.
        ImageUtils2.loadImage(context, Uri.parse(avatarUrl != null ? avatarUrl : ""), viewHolder.avatarIv, 0, avatarResId);
        // The listener looks up the user at tap time using the bound position.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// 跳转到用户详情
				Intent intent = new Intent(context, CircleUserDetailActivity.class);
				intent.putExtra("userId", users.get(position).getUserId());
				context.startActivity(intent);
			}
		});
	}

	@Override
	public int getItemCount() {
		// A null list yields zero rows.
		return users != null ? users.size() : 0;
	}
	
	/**
	 * Holds the avatar and name views, found once per inflated row.
	 */
	class RecommendUserViewHolder extends RecyclerView.ViewHolder{
		
		private ImageView avatarIv;
		private TextView nameTv;
		
		public RecommendUserViewHolder(View view) {
			super(view);
			avatarIv = (ImageView) view.findViewById(R.id.circle_recommend_user_img_iv);
			nameTv = (TextView) view.findViewById(R.id.circle_recommend_user_name_tv);
		}
	}

}
