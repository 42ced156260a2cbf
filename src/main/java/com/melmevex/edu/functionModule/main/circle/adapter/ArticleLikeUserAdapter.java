/*
 * Shows up to five avatars of an article's users in a RecyclerView, plus an optional arrow cell at
 * the end that opens the full user list. The constructor builds the displayed list once, so later
 * changes to the given list do not change what is shown. The setters only store values. The arrow
 * cell's click handler reads them when it is tapped, so they may be set any time before that tap.
 * Tapping an avatar opens that user's detail page.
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

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.circle.activitys.CircleUserDetailActivity;
import com.melmevex.edu.functionModule.main.circle.activitys.CircleUserListActivity;
import com.melmevex.edu.functionModule.main.circle.bean.ArticleUserBean;
import com.melmevex.edu.util.ImageUtils2;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ArticleLikeUserAdapter extends RecyclerView.Adapter{

    private Context context;

    /**
     * Rows actually shown: the first five users, or all of them if there are five or fewer, plus
     * an optional synthetic marker entry whose userId is 0 and whose trueName is
     * "circle_arrows_right_blue".
     */
    private List<ArticleUserBean> visibleItems;
    /**
     * Held by reference only; the constructor reads it once and nothing in this adapter reads it
     * again.
     */
    private List<ArticleUserBean> followers;

    private boolean showMore = false;
    private int dataId = 0;
    /**
     * Sent as the "type" extra to the full list screen unless setListType replaces it.
     */
    private int listType = 1801231439;
    private String title = null;
    private int articleCreateTime;

    public ImageLoader imageLoader = ImageLoader.getInstance();
    private int avatarRes;

    /**
     * Example: 8 users give five avatars plus the marker, six rows in all, whatever showMore is. 3
     * users give three rows, or four if showMore is true.
     */
    public ArticleLikeUserAdapter(Context context, List<ArticleUserBean> followers, boolean showMore) {
        this.context = context;
        this.followers = followers;
        this.showMore = showMore;
        visibleItems = new ArrayList<>();
        if (this.followers.size()>5){
            for (int i=0; i<5; i++){
                visibleItems.add(this.followers.get(i));
            }
            // bindItem recognises the marker by both its name and userId 0, so a real user
            // carrying that same name with userId 0 would be drawn as the arrow cell.
            ArticleUserBean itemMore = new ArticleUserBean();
            itemMore.setUserId(0);
            itemMore.setTrueName("circle_arrows_right_blue");
            visibleItems.add(itemMore);
        }else {
            visibleItems.addAll(this.followers);
            if (this.showMore){ //某个条件满足时 手动添加跳转新页面按钮
                ArticleUserBean itemMore = new ArticleUserBean();
                itemMore.setUserId(0);
                itemMore.setTrueName("circle_arrows_right_blue");
                visibleItems.add(itemMore);
            }
        }
    }

    public void setDataId(int dataId) {
        this.dataId = dataId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setArticleCreateTime(int articleCreateTime) {
        this.articleCreateTime = articleCreateTime;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder itemHolder, int position) {
        // The cast holds because createItemHolder, the only holder factory here, always returns an
        // AvatarHolder.
        bindItem((AvatarHolder) itemHolder, position);
    }


    public AvatarHolder createItemHolder(ViewGroup viewGroup, int i) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.circle_article_userlist_recycler_tiem, viewGroup, false);
        return new AvatarHolder(rootView);
    }

    /**
     * Each branch installs a fresh click listener, so a recycled holder never keeps the action of
     * the row it showed before.
     */
    public void bindItem(AvatarHolder itemHolder, final int position){
        if (visibleItems.size()>0){
            String url = visibleItems.get(position).getHeadImg();
            if (visibleItems.get(position).getTrueName()=="circle_arrows_right_blue"&&visibleItems.get(position).getUserId()==0){ //是最后一个item 跳转到相应查看列表页正文
                // Resolves the arrow drawable by its resource name at run time rather than through
                // R.drawable.
                int resId = context.getResources().getIdentifier("circle_zl_article_more", "drawable", context.getPackageName());
                itemHolder.avatarView.setImageResource(resId);
                itemHolder.avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CircleUserListActivity.class);
                        // These fields are read when the click happens, so the values from the
                        // latest setter calls are the ones sent.
                        intent.putExtra("dataId",dataId);
                        intent.putExtra("type",listType);
                        intent.putExtra("title",title);
                        intent.putExtra("articleCreateTime",articleCreateTime);
                        context.startActivity(intent);
                    }
                });
            } else {
                //加载赞数前五用户头像
                avatarRes = R.drawable.avatar_male;
                // Sex 1 picks the female default avatar and any other value the male one; the
                // result is passed with the head image URL to ImageUtils2.loadImage.
                if (visibleItems.get(position).getSex()==1) {
                    avatarRes = R.drawable.avatar_female;
                }
                ImageUtils2.loadImage(context, Uri.parse(url), itemHolder.avatarView, 0, avatarRes);
                itemHolder.avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CircleUserDetailActivity.class);
                        // Uses the position captured when this row was bound.
                        intent.putExtra("userId",visibleItems.get(position).getUserId());
                        context.startActivity(intent);
                    }
                });
            }
        } else {
            // getItemCount returns the list size, so the adapter itself never binds into an empty
            // list; this branch only hides the avatar if bindItem is called directly then.
            itemHolder.avatarView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return visibleItems != null ? visibleItems.size() : 0;
    }

    class AvatarHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        public AvatarHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.article_like_userlist_avatar_iv);
        }
    }
}
