/*
 * Shows the users who gave points to an article, at most five of them, each with avatar, name and
 * point count. An optional arrow cell after them opens PointUserListActivity for the whole list.
 * The constructor copies the chosen users into its own list, so the caller's list can change
 * without affecting the rows. For each row, binding checks for a synthetic entry with userId 0 and
 * the arrowTag name to choose between the arrow cell and a user cell. Tapping a user cell opens
 * that user's detail page.
 */
package com.melmevex.edu.functionModule.main.circle.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.circle.activitys.CircleUserDetailActivity;
import com.melmevex.edu.functionModule.main.circle.activitys.PointUserListActivity;
import com.melmevex.edu.functionModule.main.circle.bean.ArticleUserPoint;
import com.melmevex.edu.util.ImageUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章赞用户列表适配器
 * 最多显示5个用户头像 若超过5个需要显示查看更多按钮
 */
public class ArticlePointAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<ArticleUserPoint> items;
    private boolean showMore = false; //是否需要显示更多按钮
    /**
     * Name given to the synthetic arrow entry; onBindViewHolder compares row names against it with
     * equals.
     */
    private String arrowTag = "arrow";
    private int avatarRes;
    /**
     * Fixed at construction and passed, together with articleCreateTime, to the full list screen.
     */
    private int articleId;
    private int articleCreateTime;

    public ArticlePointAdapter(Context context, List<ArticleUserPoint> items, int articleId, int articleCreateTime, boolean showMore) {
        this.context = context;
        this.items = new ArrayList<>();
        this.showMore = showMore;
        this.articleId = articleId;
        this.articleCreateTime = articleCreateTime;

        // Example: 7 users give five user rows plus the arrow, whatever showMore says. 4 users
        // give four rows, or five with the arrow when showMore is true.
        if (items.size() > 5) { //超过5个需要显示更多按钮
            for (int i = 0; i < 5; i++) {
                this.items.add(items.get(i));
            }
            ArticleUserPoint itemMore = new ArticleUserPoint();
            itemMore.setUserId(0);
            itemMore.setTrueName(arrowTag);
            this.items.add(itemMore);
        } else {
            this.items.addAll(items);
            if (showMore) { //某个条件满足时 手动添加跳转新页面按钮
                ArticleUserPoint itemMore = new ArticleUserPoint();
                itemMore.setUserId(0);
                itemMore.setTrueName(arrowTag);
                this.items.add(itemMore);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.circle_article_user_point_recycler_item, viewGroup, false);
        return new UserPointHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        UserPointHolder itemHolder = (UserPointHolder) holder;
        // The null check comes first, so equals is never called on a missing name.
        if (items.get(position).getTrueName() != null&&items.get(position).getTrueName().equals(arrowTag)&&items.get(position).getUserId()==0) {
            // Both visibilities are set in each branch because holders are recycled. A holder
            // reused from the other kind of row would otherwise show both views or neither.
            itemHolder.layout.setVisibility(View.GONE);
            itemHolder.moreView.setVisibility(View.VISIBLE);
            itemHolder.moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PointUserListActivity.class);
                    intent.putExtra("articleId",articleId);
                    intent.putExtra("articleCreateTime",articleCreateTime);
                    context.startActivity(intent);
                }
            });
        } else {
            itemHolder.layout.setVisibility(View.VISIBLE);
            itemHolder.moreView.setVisibility(View.GONE);
            //加载赞数前五 用户头像
            avatarRes = R.drawable.avatar_male;
            // Sex 1 picks the female default avatar and any other value the male one; it goes to
            // ImageUtils2.loadImage along with the parsed head image URL.
            if (items.get(position).getSex()==1) {
                avatarRes = R.drawable.avatar_female;
            }
            ImageUtils2.loadImage(context, Uri.parse(items.get(position).getHeadImg()), itemHolder.avatarView, 0, avatarRes);
            itemHolder.nameText.setText(items.get(position).getTrueName());
            // Appending "" turns the count into text; an int passed to setText would be taken as a
            // string resource id.
            itemHolder.numText.setText(items.get(position).getPointNum()+"");
            itemHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CircleUserDetailActivity.class);
                    // Uses the position captured when this row was bound.
                    intent.putExtra("userId",items.get(position).getUserId());
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    private class UserPointHolder extends RecyclerView.ViewHolder {
        private LinearLayout layout;
        private ImageView moreView;
        private ImageView avatarView;
        private TextView nameText;
        private TextView numText;

        public UserPointHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.user_layout);
            moreView= itemView.findViewById(R.id.circle_right_more);
            avatarView = itemView.findViewById(R.id.user_point_avatar);
            nameText = itemView.findViewById(R.id.user_point_name);
            numText = itemView.findViewById(R.id.user_point_num);
        }
    }
}
