/*
 * Feeds a RecyclerView with one header row, article rows and, for longer lists, a trailing footer
 * row that shows load state. getItemViewType makes position 0 the header and position
 * articles.size() the footer. getItemCount adds that extra footer position only once the list
 * holds at least AppConstants.CHOICE_TEN entries, and every other position indexes articles
 * directly. Binding an article row formats its text, date and counters, hands its image URLs to a
 * nine-grid view, and wires clicks that either open CircleArticleDetailActivity or send a like
 * request whose reply updates the bean and the row. setArticles, appendArticles and setFooterState
 * swap the backing list or footer mode and then notify the view.
 */
package com.melmevex.edu.functionModule.main.circle.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.util.DateTimeUtils;
import com.melmevex.edu.functionModule.main.chat.util.OkHttpManager;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.functionModule.main.circle.activitys.CircleArticleDetailActivity;
import com.melmevex.edu.functionModule.main.circle.bean.ArticleBean;
import com.melmevex.edu.functionModule.main.circle.controls.ninegrid.NineGridZlLayout;
import com.melmevex.edu.functionModule.main.circle.helper.CircleUtils;
import com.melmevex.edu.util.AppConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 说说列表适配器
 */
public class CircleArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; any value other than TYPE_HEADER and TYPE_FOOTER inflates an article row.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ARTICLE = 1;
    private static final int TYPE_FOOTER = 2;
    /**
     * Backing list; setArticles and appendArticles replace the reference rather than copying
     * entries, and like replies write new counts into its beans.
     */
    private List<ArticleBean> articles;
    /**
     * Scratch list that every collectImageUrls call rebuilds and returns.
     */
    private List<String> imageUrls;
    /**
     * Image URLs of the most recently bound article row, shared by all rows; the line-count
     * Runnable posted in onBindViewHolder reads it when it runs, by which time this bind has
     * already replaced it.
     */
    private List<String> gridImages = new ArrayList<>();
    private Context context;
    /**
     * Footer mode handed to ArticleFooterViewHolder.showState, where it is compared against
     * AppConstants.OPTION_ONE, OPTION_TWO and OPTION_THREE.
     */
    private int footerState = 0;
    /**
     * Chooses the header title string; setSelf does not notify, so the header only shows a change
     * on its next bind.
     */
    private boolean isSelf=false;

    public CircleArticleAdapter(Context context, List<ArticleBean> articles) {
        this.context = context;
        this.articles = articles;
    }

    /**
     * attachToRoot is false so the RecyclerView adds the view itself, while parent still supplies
     * the layout params.
     */
    private View inflateView(ViewGroup parent, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }
    /**
     * Uses notifyDataSetChanged, so every visible row is rebound, not only the footer.
     */
    public void setFooterState(int state){
        this.footerState = state;
        notifyDataSetChanged();
    }
    /**
     * Keeps the caller's list reference, so later edits to that list appear on the next bind.
     */
    public void setArticles(List<ArticleBean> articles){
        this.articles=articles;
        notifyDataSetChanged();
    }

    public boolean isSelf() {
        return isSelf;
    }

    public void setSelf(boolean self) {
        isSelf = self;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_HEADER) {
            View view = inflateView(parent, R.layout.circle_recycler_head_item);
            holder = new ArticleHeaderViewHolder(view);

        } else if (viewType == TYPE_FOOTER) {
            View view = inflateView(parent, R.layout.circle_fragment_recycler_item_foot);
            holder = new ArticleFooterViewHolder(view);
        } else {
            View view = inflateView(parent, R.layout.circle_user_detail_activity_recycler_item);
            holder = new ArticleViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The header text depends only on isSelf.
        if (getItemViewType(position) == TYPE_HEADER) {
            ArticleHeaderViewHolder headerViewHolder = (ArticleHeaderViewHolder) holder;
            if(isSelf==true){
                headerViewHolder.titleText.setText(context.getResources().getString(R.string.circle_user_detail_article_title));
            }else{
                headerViewHolder.titleText.setText(context.getResources().getString(R.string.circle_user_detail_article_title_with_other));
            }

        } else if (getItemViewType(position) == TYPE_FOOTER) {
            ArticleFooterViewHolder footerViewHolder = (ArticleFooterViewHolder) holder;
            footerViewHolder.showState(footerState);

        } else {
            final ArticleViewHolder articleHolder = (ArticleViewHolder) holder;
            // CircleUtils turns topics in the content into highlighted spans; the
            // LinkMovementMethod set next is what lets clickable spans in that text receive taps.
            SpannableStringBuilder stringBuilder = CircleUtils.highlightTopics(context, articles.get(position).getContent());
            articleHolder.contentText.setText(stringBuilder);
            articleHolder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
            // createTime is in seconds, so it is multiplied by 1000L to get milliseconds as a
            // long; the same instant is formatted once with yyyy/M/d for the date view and once
            // with HH:mm for the time view.
            articleHolder.dateText.setText(DateTimeUtils.getTime(articles.get(position).getCreateTime() * 1000L, "yyyy/M/d"));
            articleHolder.timeText.setText(DateTimeUtils.getTime(articles.get(position).getCreateTime() * 1000L, "HH:mm"));

            String likeCount;
            String commentCount;
            String shareCount;
            // Any counter below 1 shows its label string instead of a number, e.g. 0 likes shows
            // the like label and 7 likes shows "7"; the browse count fills the share text view.
            if (articles.get(position).getLikeCount() < 1) {
                likeCount = context.getResources().getString(R.string.circle_article_cetail_like_text);
            } else {
                likeCount = articles.get(position).getLikeCount() + "";
            }
            if (articles.get(position).getCommentCount() < 1) {
                commentCount = context.getResources().getString(R.string.circle_article_cetail_comment_text);
            } else {
                commentCount = articles.get(position).getCommentCount() + "";
            }
            if (articles.get(position).getBrowseCount() < 1) {
                shareCount = context.getResources().getString(R.string.circle_article_cetail_browse_text);
            } else {
                shareCount = articles.get(position).getBrowseCount() + "";
            }
            articleHolder.likeCountText.setText(likeCount);
            articleHolder.commentCountText.setText(commentCount);
            articleHolder.shareCountText.setText(shareCount);

            // The circle name view is hidden for every article row in this list.
            articleHolder.circleText.setVisibility(View.GONE);

            // Resets the line limit first because a recycled holder may still be clamped to 3
            // lines, which would keep getLineCount from seeing the full text.
            articleHolder.contentText.setMaxLines(Integer.MAX_VALUE);
            // getLineCount is only meaningful after layout, so the check is posted to run later on
            // the UI thread; long content is then cut to 3 lines with a trailing ellipsis and the
            // expand text is shown.
            articleHolder.contentText.post(new Runnable() {
                @Override
                public void run() {
                    if (articleHolder.contentText.getLineCount() > 3 || gridImages.size() > 9) {
                        articleHolder.contentText.setMaxLines(3);
                        articleHolder.contentText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                        articleHolder.expandText.setVisibility(View.VISIBLE);
                    } else {
                        articleHolder.expandText.setVisibility(View.GONE);
                    }
                }
            });

            // Only getIsLike() == 1 shows the filled icon; any other value shows the grey one.
            if (articles.get(position).getIsLike() == 1) {
                articleHolder.likeIcon.setImageResource(R.drawable.circle_icon_like);
            } else {
                articleHolder.likeIcon.setImageResource(R.drawable.circle_icon_like_grey);
            }

            // Tapping the row or its content text opens the detail screen with the article's id,
            // author uid and creation time, read through the position captured at bind time.
            articleHolder.articleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, CircleArticleDetailActivity.class);
                    intent.putExtra("articleId", articles.get(position).getArticleId());
                    intent.putExtra("articleUid", articles.get(position).getArticleUid());
                    intent.putExtra("articleCreateTime",articles.get(position).getCreateTime());
                    context.startActivity(intent);
                }
            });

            articleHolder.contentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, CircleArticleDetailActivity.class);
                    intent.putExtra("articleId", articles.get(position).getArticleId());
                    intent.putExtra("articleUid", articles.get(position).getArticleUid());
                    intent.putExtra("articleCreateTime", articles.get(position).getCreateTime());
                    context.startActivity(intent);
                }
            });

            articleHolder.likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    likeArticle(position, articleHolder);
                }
            });

            // Opens the same detail screen as a row click, adding the write-comment extra from
            // AppConstants as the only difference.
            articleHolder.commentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, CircleArticleDetailActivity.class);
                    intent.putExtra("articleId", articles.get(position).getArticleId());
                    intent.putExtra("articleUid", articles.get(position).getArticleUid());
                    intent.putExtra("articleCreateTime", articles.get(position).getCreateTime());
                    intent.putExtra(AppConstants.WRITE_COMMENT_KEY, AppConstants.WRITE_COMMENT_VALUE);
                    context.startActivity(intent);
                }
            });

            // An article with no non-empty image hides the whole grid container; otherwise the
            // grid receives the collected URLs with setIsShowAll(false).
            gridImages = collectImageUrls(position);
            if (gridImages.size() > 0) {
                articleHolder.imageGridLayout.setVisibility(View.VISIBLE);
                articleHolder.nineGrid.setIsShowAll(false);
                articleHolder.nineGrid.setUrlList(gridImages);
            } else {
                articleHolder.imageGridLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        int result = TYPE_ARTICLE;
        if (position == 0) {
            result = TYPE_HEADER;
        } else if (position == articles.size()) {
            result = TYPE_FOOTER;
        }
        return result;
    }

    @Override
    public int getItemCount() {
        int result = 0;
        if (articles.size() < AppConstants.CHOICE_TEN) {
            if (articles != null) {
                result = articles.size();
            }
        } else {
            if (articles != null) {
                result = articles.size() + 1;
            }
        }
        return result;
    }
    /**
     * The given list replaces the current one, so it must hold every page loaded so far. Rows are
     * inserted from the old list size, and their count follows the list actually given.
     */
    public void appendArticles(List<ArticleBean> appendArticles, int page, int size){
        // Both old values are read before the swap because getItemCount depends on the list; e.g.
        // growing from 20 to 30 entries, both at or above CHOICE_TEN, gives counts 21 and 31, so
        // 10 rows are announced at position 20, the old footer position.
        int oldSize = articles.size();
        int oldCount = getItemCount();
        articles=appendArticles;
        notifyItemRangeInserted(oldSize, getItemCount() - oldCount);
    }

    /**
     * Runs on a new thread that reads the logged-in uid and builds the form fields, then posts
     * them asynchronously; the server reply, not the tap, decides whether the row turns liked or
     * unliked.
     */
    private void likeArticle(final int position, final ArticleViewHolder holder) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                String likeUrl = "http://203.0.113.10:8080/GIeduIM/thumbArticle";
                // Expects the map from Utils.getLoginUser to contain a uid entry, since toString()
                // is called on it directly.
                String uid = Utils.getLoginUser(context).get("uid").toString();
                Map<String, String> params = new HashMap<String, String>();
                params.put("uid", uid);
                params.put("articleId", String.valueOf(articles.get(position).getArticleId()));
                params.put("articleCreateTime", String.valueOf(articles.get(position).getCreateTime()));
                // The request address passes through Utils.getServerAddress before it is used.
                OkHttpManager.postAsync(Utils.getServerAddress(context, likeUrl), params, new OkHttpManager.DataCallBack() {
                    @Override
                    public void requestFailure(okhttp3.Request call, IOException e) {
                        // A failure shows a toast only when the exception carries a message; the
                        // row is left unchanged.
                        if (e != null && e.getMessage() != null) {
                            CircleUtils.showErrorToast(context, e.getMessage().toString());
                        }
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        // Every parsed reply shows its msg text as a toast, whatever its status.
                        JSONObject resultObject = new JSONObject(result);
                        int resultStatus = resultObject.getInt("status");
                        String resultMessage = resultObject.getString("msg");
                        Toast.makeText(context, resultMessage, Toast.LENGTH_SHORT).show();

                        // Status 200 marks the article liked: a negative stored count is treated
                        // as 0 and then incremented, e.g. 4 becomes 5 and 0 becomes 1.
                        if (resultStatus == 200) {
                            holder.likeIcon.setImageResource(R.drawable.circle_icon_like);
                            int currentLikeCount = articles.get(position).getLikeCount();
                            if (currentLikeCount < 1) {
                                currentLikeCount = 0;
                            }
                            currentLikeCount++;
                            articles.get(position).setLikeCount(currentLikeCount);
                            holder.likeCountText.setText(String.valueOf(currentLikeCount));

                        } else if (resultStatus == 203) {
                            // Status 203 marks it unliked: the count drops by one unless already
                            // below 1, and a result below 1 shows the like label, e.g. 1 becomes 0
                            // and shows the label, 5 becomes 4; any other status changes nothing
                            // but the toast.
                            holder.likeIcon.setImageResource(R.drawable.circle_icon_like_grey);
                            int currentLikeCount = articles.get(position).getLikeCount();
                            if (currentLikeCount < 1) {
                                currentLikeCount = 0;
                            } else {
                                currentLikeCount--;
                            }
                            articles.get(position).setLikeCount(currentLikeCount);
                            if (currentLikeCount < 1) {
                                holder.likeCountText.setText(context.getString(R.string.circle_article_cetail_like_text));
                            } else {
                                holder.likeCountText.setText(String.valueOf(currentLikeCount));
                            }
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Collects img1 to img9 in order, skipping null and empty values, so the result holds 0 to 9
     * URLs with no gaps; e.g. only img2 and img5 set yields a two-item list. The same list is
     * stored in imageUrls.
     */
    private List<String> collectImageUrls(int position) {
        imageUrls = new ArrayList<>();
        if (!"".equals(articles.get(position).getImg1()) && articles.get(position).getImg1() != null) {
            imageUrls.add(articles.get(position).getImg1());
        }
        if (!"".equals(articles.get(position).getImg2()) && articles.get(position).getImg2() != null) {
            imageUrls.add(articles.get(position).getImg2());
        }
        if (!"".equals(articles.get(position).getImg3()) && articles.get(position).getImg3() != null) {
            imageUrls.add(articles.get(position).getImg3());
        }
        if (!"".equals(articles.get(position).getImg4()) && articles.get(position).getImg4() != null) {
            imageUrls.add(articles.get(position).getImg4());
        }
        if (!"".equals(articles.get(position).getImg5()) && articles.get(position).getImg5() != null) {
            imageUrls.add(articles.get(position).getImg5());
        }
        if (!"".equals(articles.get(position).getImg6()) && articles.get(position).getImg6() != null) {
            imageUrls.add(articles.get(position).getImg6());
        }
        if (!"".equals(articles.get(position).getImg7()) && articles.get(position).getImg7() != null) {
            imageUrls.add(articles.get(position).getImg7());
        }
        if (!"".equals(articles.get(position).getImg8()) && articles.get(position).getImg8() != null) {
            imageUrls.add(articles.get(position).getImg8());
        }
        if (!"".equals(articles.get(position).getImg9()) && articles.get(position).getImg9() != null) {
            imageUrls.add(articles.get(position).getImg9());
        }
        return imageUrls;
    }

    /**
     * Holds the child views of one article row, looked up once when the row view is created and
     * reused on every later bind.
     */
    class ArticleViewHolder extends RecyclerView.ViewHolder {
        private TextView dateText, timeText, contentText, expandText, circleText;
        private TextView likeCountText, commentCountText, shareCountText;
        private ImageView likeIcon, commentIcon;
        private RelativeLayout articleLayout;
        private LinearLayout likeLayout, commentLayout, imageGridLayout;
        private NineGridZlLayout nineGrid;

        public ArticleViewHolder(View view) {
            super(view);
            dateText = (TextView) view.findViewById(R.id.user_detail_article_date);
            timeText = (TextView) view.findViewById(R.id.user_detail_article_time);
            articleLayout = (RelativeLayout) view.findViewById(R.id.article_list_layout);
            contentText = (TextView) view.findViewById(R.id.user_detail_article_content_tv);
            imageGridLayout = (LinearLayout) view.findViewById(R.id.nine_grid_layout_layout);
            nineGrid = (NineGridZlLayout) view.findViewById(R.id.user_detail_nine_grid_layout);
            expandText = (TextView) view.findViewById(R.id.user_detail_expand_or_collapse_tv);
            circleText = (TextView) view.findViewById(R.id.user_detail_article_by_circle_tv);
            likeLayout = (LinearLayout) view.findViewById(R.id.article_like_layout);
            likeIcon = (ImageView) view.findViewById(R.id.user_detail_article_like_iv);
            likeCountText = (TextView) view.findViewById(R.id.user_detail_article_like_num_tv);
            commentLayout = (LinearLayout) view.findViewById(R.id.article_comment_layout);
            commentIcon = (ImageView) view.findViewById(R.id.user_detail_article_comment_iv);
            commentCountText = (TextView) view.findViewById(R.id.user_detail_article_comment_num_tv);
            shareCountText = (TextView) view.findViewById(R.id.user_detail_article_share_num_iv);
        }
    }

    /**
     * Footer row in which stateLayouts[0] is the loading layout and stateLayouts[1] the finished
     * layout; showState switches between them.
     */
    private class ArticleFooterViewHolder extends RecyclerView.ViewHolder {
        private TextView footerText;
        private ContentLoadingProgressBar progressBar;
        private LinearLayout listLayout;
        private LinearLayout[] stateLayouts;

        public ArticleFooterViewHolder(View view) {
            super(view);
            footerText = (TextView) view.findViewById(R.id.finish_text);
            progressBar = (ContentLoadingProgressBar) view.findViewById(R.id.pb_progress);
            listLayout = (LinearLayout) view.findViewById(R.id.circle_fragment_recycler_layout);
            LinearLayout loadLayout = (LinearLayout) view.findViewById(R.id.load_layout);
            LinearLayout finishLayout = (LinearLayout) view.findViewById(R.id.finish_layout);
            stateLayouts = new LinearLayout[]{loadLayout, finishLayout};
        }

        /**
         * OPTION_ONE shows only the loading layout; OPTION_TWO and OPTION_THREE show the finished
         * layout with the end-of-list or the no-network text; any other value hides both layouts.
         */
        private void showState(int state) {
            if (state == AppConstants.OPTION_ONE) {
                stateLayouts[0].setVisibility(View.VISIBLE);
                stateLayouts[1].setVisibility(View.GONE);
            } else if (state == AppConstants.OPTION_TWO) {
                stateLayouts[0].setVisibility(View.GONE);
                stateLayouts[1].setVisibility(View.VISIBLE);
                footerText.setText("我是有底线的");
            } else if (state == AppConstants.OPTION_THREE) {
                stateLayouts[0].setVisibility(View.GONE);
                stateLayouts[1].setVisibility(View.VISIBLE);
                footerText.setText("亲，找不到网络了呢");
            } else {
                stateLayouts[0].setVisibility(View.GONE);
                stateLayouts[1].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Header row whose single text view receives the title chosen by isSelf.
     */
    private class ArticleHeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;

        public ArticleHeaderViewHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.recycler_tv);
        }
    }
}
