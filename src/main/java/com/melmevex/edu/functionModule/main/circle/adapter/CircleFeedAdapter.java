/*
 * Feeds a RecyclerView of campus-circle articles, optionally preceded by one or two header rows
 * and followed by a loading footer. The display mode, set through setDisplayMode or the
 * showUserList, showCircleList and showTopicList calls, works with the row position to decide
 * which view type getItemViewType reports, and onCreateViewHolder must build the matching holder
 * for that same mode. onBindViewHolder fills article rows from the shared articles list, wires
 * taps to the detail, profile and comment screens, and hands like taps to likeArticle, which posts
 * on a worker thread and patches the bound holder from the reply. shareArticle sends an article
 * link to an external app and records the share on the server. The fields likeUserNames, likeUsers
 * and userAvatarAdapter are rewritten on each article bind and by like replies, so they hold data
 * for whatever row was handled last.
 */
package com.melmevex.edu.functionModule.main.circle.adapter;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.Uri;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevex.edu.R;
import com.melmevex.edu.config.ServerUrls;
import com.melmevex.edu.functionModule.main.chat.util.DateTimeUtils;
import com.melmevex.edu.functionModule.main.chat.util.OkHttpManager;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.functionModule.main.circle.activitys.CircleArticleDetailActivity;
import com.melmevex.edu.functionModule.main.circle.activitys.CircleInterestActivity;
import com.melmevex.edu.functionModule.main.circle.activitys.CircleSearchTopicActivity;
import com.melmevex.edu.functionModule.main.circle.activitys.CircleUserDetailActivity;
import com.melmevex.edu.functionModule.main.circle.bean.ArticleBean;
import com.melmevex.edu.functionModule.main.circle.bean.ArticleUserBean;
import com.melmevex.edu.functionModule.main.circle.bean.CircleTopic;
import com.melmevex.edu.functionModule.main.circle.bean.CircleUserBean;
import com.melmevex.edu.functionModule.main.circle.bean.InterestCircle;
import com.melmevex.edu.functionModule.main.circle.controls.ninegrid.NineGridZlLayout;
import com.melmevex.edu.functionModule.main.circle.helper.CircleUtils;
import com.melmevex.edu.functionModule.main.fellow.activitys.FellowActivity;
import com.melmevex.edu.util.AppConstants;
import com.melmevex.edu.util.ImageUtils2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 校园圈滚动适配器
 */
public class CircleFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Reported for position 0 in CHOICE_TWO mode and mapped to CircleViewHolder there; it has the
     * same value 1 as VIEW_TYPE_CIRCLE_LIST, so a comparison against either constant gives the
     * same result.
     */
    public static final int VIEW_TYPE_CIRCLE = 1;

    /**
     * Header type for the recommended-user strip in CHOICE_THREE mode. View type values only need
     * to differ within one mode, because onCreateViewHolder reads them per display mode.
     */
    private static final int VIEW_TYPE_USER = 0;

    private static final int VIEW_TYPE_CIRCLE_LIST = 1;

    private static final int VIEW_TYPE_TOPIC = 2;

    /**
     * Never tested by name in onCreateViewHolder or onBindViewHolder; article rows reach the
     * article layout and binding through each mode's final else branch.
     */
    private static final int VIEW_TYPE_ARTICLE = 3;

    /**
     * Reported for position articles.size(), a position that exists only when getItemCount counts
     * the extra footer row.
     */
    private static final int VIEW_TYPE_FOOTER = 4;

    /**
     * Header type for the single entry row at position 0 in CHOICE_ONE mode.
     */
    private static final int VIEW_TYPE_MODULE = 5;

    private RecyclerView.LayoutManager layoutManager;

    /**
     * Kept as the caller's list object, not copied. Row positions index straight into it, so
     * header rows at position 0 (and 1 in CHOICE_TWO) take the indices of the first entries, and
     * the footer sits at index size.
     */
    private List<ArticleBean> articles;

    private Context context;

    /**
     * Extra bottom margin in pixels for the footer's finish layout; 0 or below leaves the layout
     * untouched.
     */
    private int bottomMargin;

    /**
     * Most recent dialog built by showShareDialog, kept so dismissShareDialog can close it before
     * a share starts.
     */
    private Dialog shareDialog = null;

    /**
     * Rebuilt and returned by collectTags on each call, so it is the same list object that
     * likeUserNames then points at.
     */
    private List<String> tagList;

    /**
     * Backing data for the CHOICE_THREE user strip; read when that header row is bound, so it has
     * to be set before the rebind, as showUserList does.
     */
    private List<CircleUserBean> userList;

    /**
     * Backing data for the circle strip at position 0 in CHOICE_TWO mode, read on each bind of
     * that row.
     */
    private List<InterestCircle> circleList;

    /**
     * Backing data for the topic strip at position 1 in CHOICE_TWO mode, read on each bind of that
     * row.
     */
    private List<CircleTopic> topicList;

    /**
     * Footer state handed to FooterViewHolder.updateState: OPTION_ONE shows the spinner layout,
     * OPTION_TWO and OPTION_THREE the finish layout with different texts, and any other value
     * hides both.
     */
    private int loadState = 0;

    /**
     * True only when the stored SHARE_LOGIN_PLAY_VIDEO flag is 1; while false, tapping an article
     * whose videoFlag is 1 shows a toast instead of opening the detail screen.
     */
    private boolean playVideo;

    /**
     * Selects the header arrangement: CHOICE_ONE, CHOICE_TWO and CHOICE_THREE add header rows, and
     * any other value gives plain article rows plus the footer.
     */
    private int displayMode = AppConstants.CHOICE_ZERO;

    /**
     * Despite its name, holds the image strings collectTags gathered for the most recently bound
     * article; the deferred truncation check in onBindViewHolder reads its size when the posted
     * runnable runs.
     */
    private List<String> likeUserNames = new ArrayList<>();

    /**
     * Avatar adapter created last, either by an article bind or by a like reply; every creation is
     * also set on one row's likeUserList.
     */
    private ArticleLikeUserAdapter userAvatarAdapter = null;

    /**
     * Filled either from the article's own like users during a bind or from the data array of a
     * like reply.
     */
    private List<ArticleUserBean> likeUsers = new ArrayList<>();

    /**
     * When true, article text gets LinkMovementMethod so clickable spans in it respond to taps; a
     * change only reaches rows bound afterwards, because the setter does not notify.
     */
    public boolean linkEnabled = true;

    /**
     * The play-video preference is read once here, so a later change to it is not seen by this
     * adapter instance.
     */
    public CircleFeedAdapter(Context context, List<ArticleBean> articles) {
        this.context = context;
        this.articles = articles;
        SharedPreferences preferences = context.getSharedPreferences("EDU_SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
        int tag = preferences.getInt("SHARE_LOGIN_PLAY_VIDEO", 1);
        // A missing key defaults to 1, so playVideo starts true; a stored 0 or any other value
        // leaves the field at its default false.
        if (tag == 1) {
            playVideo = true;
        }
    }

    public void setLinkEnabled(boolean enabled) {
        this.linkEnabled = enabled;
    }

    public int getBottomMargin() {
        return bottomMargin;
    }

    public void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    /**
     * Picks the layout from displayMode first and the view type second, mirroring getItemViewType;
     * any view type a mode does not name falls through to the article layout. Changing one of the
     * two methods without the other would make onBindViewHolder cast a holder to the wrong class.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;
        if (displayMode == AppConstants.CHOICE_ONE) {
            if (viewType == VIEW_TYPE_MODULE) {
                View view = inflateItem(viewGroup, R.layout.circle_fragment_recycler_item_module);
                holder = new ModuleViewHolder(view);
            } else if (viewType == VIEW_TYPE_FOOTER) {
                View view = inflateItem(viewGroup, R.layout.circle_fragment_recycler_item_foot);
                holder = new FooterViewHolder(view);
            } else {
                View view = inflateItem(viewGroup, R.layout.circle_fragment_recycler_item);
                holder = new ArticleViewHolder(view);
            }
        } else if (displayMode == AppConstants.CHOICE_TWO) {
            if (viewType == VIEW_TYPE_CIRCLE) {
                View view = inflateItem(viewGroup, R.layout.circle_fragment_recycler_item_circle);
                holder = new CircleViewHolder(view);
            } else if (viewType == VIEW_TYPE_TOPIC) {
                View view = inflateItem(viewGroup, R.layout.circle_fragment_recycler_item_topic);
                holder = new TopicViewHolder(view);
            } else if (viewType == VIEW_TYPE_FOOTER) {
                View view = inflateItem(viewGroup, R.layout.circle_fragment_recycler_item_foot);
                holder = new FooterViewHolder(view);
            } else {
                View view = inflateItem(viewGroup, R.layout.circle_fragment_recycler_item);
                holder = new ArticleViewHolder(view);
            }
        } else if (displayMode == AppConstants.CHOICE_THREE) {
            if (viewType == VIEW_TYPE_USER) {
                View view = inflateItem(viewGroup, R.layout.circle_fragment_recycler_item_user);
                holder = new UserViewHolder(view);
            } else if (viewType == VIEW_TYPE_FOOTER) {
                View view = inflateItem(viewGroup, R.layout.circle_fragment_recycler_item_foot);
                holder = new FooterViewHolder(view);
            } else {
                View view = inflateItem(viewGroup, R.layout.circle_fragment_recycler_item);
                holder = new ArticleViewHolder(view);
            }
        } else {
            if (viewType == VIEW_TYPE_FOOTER) {
                View view = inflateItem(viewGroup, R.layout.circle_fragment_recycler_item_foot);
                holder = new FooterViewHolder(view);
            } else {
                View view = inflateItem(viewGroup, R.layout.circle_fragment_recycler_item);
                holder = new ArticleViewHolder(view);
            }
        }
        return holder;
    }

    /**
     * Inflates against the parent for correct layout params but with attachToRoot false, since
     * RecyclerView attaches item views itself.
     */
    private View inflateItem(ViewGroup viewGroup, @LayoutRes int layout) {
        return LayoutInflater.from(context).inflate(layout, viewGroup, false);
    }

    /**
     * Rebinds every row rather than only the footer; the footer picks up the new state through
     * updateState during that rebind.
     */
    public void setLoadState(int state) {
        this.loadState = state;
        notifyDataSetChanged();
    }

    /**
     * Stores the mode without notifying; the show methods below pair it with notifyDataSetChanged
     * so the row layout is recomputed.
     */
    public void setDisplayMode(int mode) {
        this.displayMode = mode;
    }

    public void setArticles(List<ArticleBean> articles) {
        this.articles = articles;
        notifyDataSetChanged();
    }

    /**
     * Switches to CHOICE_THREE and rebinds, so position 0 becomes the user strip built from this
     * list.
     */
    public void showUserList(List<CircleUserBean> userList) {
        setDisplayMode(AppConstants.CHOICE_THREE);
        this.userList = userList;
        notifyDataSetChanged();
    }

    /**
     * Switches to CHOICE_TWO and rebinds; the circle strip at position 0 uses this list.
     */
    public void showCircleList(List<InterestCircle> circleList) {
        setDisplayMode(AppConstants.CHOICE_TWO);
        this.circleList = circleList;
        notifyDataSetChanged();
    }

    /**
     * Also uses CHOICE_TWO, since that mode shows both the circle strip at position 0 and the
     * topic strip at position 1; each call replaces only its own list.
     */
    public void showTopicList(List<CircleTopic> topicList) {
        setDisplayMode(AppConstants.CHOICE_TWO);
        this.topicList = topicList;
        notifyDataSetChanged();
    }

    /**
     * Dispatches on getItemViewType(position), so each branch follows the same mode and position
     * rules that chose the holder in onCreateViewHolder.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        if (getItemViewType(position) == VIEW_TYPE_FOOTER) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) viewHolder;
            if (getBottomMargin() > 0) {
                footerViewHolder.applyBottomMargin(getBottomMargin());
            }
            footerViewHolder.updateState(loadState);
        } else if (getItemViewType(position) == VIEW_TYPE_MODULE) {
            ModuleViewHolder moduleViewHolder = (ModuleViewHolder) viewHolder;
            moduleViewHolder.moduleIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, FellowActivity.class);
                    context.startActivity(intent);
                }
            });
        } else if (getItemViewType(position) == VIEW_TYPE_USER) {
            final UserViewHolder userViewHolder = (UserViewHolder) viewHolder;
            // Each bind gives the strip a fresh horizontal layout manager and a new adapter over
            // the current userList; nested scrolling is off so the inner list does not take part
            // in the outer list's nested scrolling.
            userViewHolder.userList.setHasFixedSize(true);
            userViewHolder.userList.setNestedScrollingEnabled(false);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            userViewHolder.userList.setLayoutManager(layoutManager);
            RecommendUserAdapter adapter = new RecommendUserAdapter(context, userList);
            userViewHolder.userList.setAdapter(adapter);
        } else if (getItemViewType(position) == VIEW_TYPE_CIRCLE) {
            final CircleViewHolder circleViewHolder = (CircleViewHolder) viewHolder;
            // The button opens the full interest-circle screen; the strip under it is rebuilt on
            // each bind the same way as the user strip.
            circleViewHolder.allPageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CircleInterestActivity.class);
                    context.startActivity(intent);
                }
            });
            circleViewHolder.circleList.setHasFixedSize(true);
            circleViewHolder.circleList.setNestedScrollingEnabled(false);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            circleViewHolder.circleList.setLayoutManager(layoutManager);
            RecommendCircleAdapter adapter = new RecommendCircleAdapter(context, circleList);
            circleViewHolder.circleList.setAdapter(adapter);
        } else if (getItemViewType(position) == VIEW_TYPE_TOPIC) {
            final TopicViewHolder topicViewHolder = (TopicViewHolder) viewHolder;
            // The button opens the topic search screen; the topic strip is rebuilt per bind from
            // topicList.
            topicViewHolder.pageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CircleSearchTopicActivity.class);
                    context.startActivity(intent);
                }
            });
            topicViewHolder.topicList.setHasFixedSize(true);
            topicViewHolder.topicList.setNestedScrollingEnabled(false);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            topicViewHolder.topicList.setLayoutManager(layoutManager);
            CircleHotTopicAdapter adapter = new CircleHotTopicAdapter(context, topicList);
            topicViewHolder.topicList.setAdapter(adapter);
        } else if (articles.get(position).getContent() == null && articles.get(position).getSchoolName() == null && articles.get(position).getImage1() == null) {
            // 没有内容的文章不做绑定
        } else {
            // Reached for article rows where content, school name or first image is set; a row
            // with all three null skips binding entirely, so its views keep whatever they showed
            // before.
            final ArticleViewHolder articleViewHolder = (ArticleViewHolder) viewHolder;
            String trueName = articles.get(position).getTrueName();
            String avatar = articles.get(position).getHeadImg();
            // An anonymous article shows the anonymous name string, clears the avatar, and clears
            // the avatar click listener, so the author's profile cannot be opened from it.
            if (articles.get(position).getAnonymous() == 1) {
                trueName = context.getResources().getString(R.string.circle_article_truename_anonymous);
                avatar = "";
                articleViewHolder.avatar.setOnClickListener(null);
            } else {
                articleViewHolder.avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CircleUserDetailActivity.class);
                        intent.putExtra("userId", articles.get(position).getUid());
                        context.startActivity(intent);
                    }
                });
            }
            articleViewHolder.trueName.setText(trueName);
            // The default avatar follows the sex field: 0 picks the male icon and male avatar
            // resource, any other value the female ones, and resId goes to ImageUtils2.loadImage
            // together with the avatar URI.
            int resId = R.drawable.avatar_male;
            if (articles.get(position).getSex() == 0) {
                articleViewHolder.sexIcon.setImageResource(R.drawable.circle_icon_male);
            } else {
                resId = R.drawable.avatar_female;
                articleViewHolder.sexIcon.setImageResource(R.drawable.circle_icon_female);
            }
            ImageUtils2.loadImage(context, Uri.parse(avatar), articleViewHolder.avatar, 0, resId);
            articleViewHolder.schoolText.setText(articles.get(position).getSchoolName());
            // TextUtils.isEmpty covers both null and empty content, hiding the text view in either
            // case.
            if (!TextUtils.isEmpty(articles.get(position).getContent())) {
                articleViewHolder.contentText.setVisibility(View.VISIBLE);
                final String contentStr = articles.get(position).getContent();
                // Spans for the content come from CircleUtils.highlightTopics and are set as the
                // view's text.
                SpannableStringBuilder spannableString = CircleUtils.highlightTopics(context, contentStr);
                articleViewHolder.contentText.setText(spannableString);
                if (this.linkEnabled) {
                    articleViewHolder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
                }
                // Queued on the view's message queue, so it runs after this bind returns; by then
                // likeUserNames holds the images of whichever article was bound last. Example: a
                // 60-character text is cut to three lines with an end ellipsis and the expand
                // button shown, while a 20-character text hides the button.
                articleViewHolder.contentText.post(new Runnable() {
                    @Override
                    public void run() {
                        if (contentStr.length() > 50 || likeUserNames.size() > 9) {
                            articleViewHolder.contentText.setMaxLines(3);
                            articleViewHolder.contentText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                            articleViewHolder.expandButton.setVisibility(View.VISIBLE);
                        } else {
                            articleViewHolder.expandButton.setVisibility(View.GONE);
                        }
                    }
                });
            } else {
                articleViewHolder.contentText.setVisibility(View.GONE);
            }
            articleViewHolder.createdTime.setText(DateTimeUtils.getCircleTime(context, articles.get(position).getCreatedTime()));
            // Counts below 1 show a text label instead of a number: likeNum 0 shows the like
            // label, likeNum 3 shows "3"; comment and browse counts follow the same rule.
            String likeNum = articles.get(position).getLikeNum() < 1 ? context.getResources().getString(R.string.circle_article_cetail_like_text) : articles.get(position).getLikeNum() + "";
            String commentNum = articles.get(position).getCommentNum() < 1 ? context.getResources().getString(R.string.circle_article_cetail_comment_text) : articles.get(position).getCommentNum() + "";
            String browseNum = articles.get(position).getBrowseNum() < 1 ? context.getResources().getString(R.string.circle_article_cetail_browse_text) : articles.get(position).getBrowseNum() + "";
            articleViewHolder.likeCount.setText(likeNum);
            articleViewHolder.commentCount.setText(commentNum);
            // The browse count goes into the view named shareCount; shareNum, which shareArticle
            // increments, is not displayed by this bind.
            articleViewHolder.shareCount.setText(browseNum);
            articleViewHolder.circleName.setVisibility(View.GONE);
            // Only likeStatus 1 picks the coloured like icon; every other value shows the grey
            // one.
            if (articles.get(position).getLikeStatus() == 1) {
                articleViewHolder.likeIcon.setImageResource(R.drawable.circle_icon_like);
            } else {
                articleViewHolder.likeIcon.setImageResource(R.drawable.circle_icon_like_grey);
            }

            // The previous list object is emptied before the field is pointed at the fresh list
            // collectTags builds for this row.
            likeUserNames.clear();
            likeUserNames = collectTags(position);
            // Images come in order image1 to image9 with empty slots dropped, so the grid gets at
            // most nine entries and its container is hidden when none are set.
            if (likeUserNames.size() > 0) {
                articleViewHolder.gridContainer.setVisibility(View.VISIBLE);
                articleViewHolder.nineGrid.setShowAll(false);
                articleViewHolder.nineGrid.setDataList(likeUserNames);
            } else {
                articleViewHolder.gridContainer.setVisibility(View.GONE);
            }

            // likeUsers is replaced with a fresh list on every article bind, so each row's avatar
            // adapter keeps its own list. Only uid, user name, true name, org name and head image
            // are copied into each new bean.
            likeUsers = new ArrayList<>();
            if (articles.get(position).getLikeUsers() != null && articles.get(position).getLikeUsers().size() > 0) {
                for (int i = 0; i < articles.get(position).getLikeUsers().size(); i++) {
                    ArticleUserBean model = new ArticleUserBean();
                    model.setUid(articles.get(position).getLikeUsers().get(i).getUid());
                    model.setUserName(articles.get(position).getLikeUsers().get(i).getUserName());
                    model.setTrueName(articles.get(position).getLikeUsers().get(i).getTrueName());
                    model.setOrgName(articles.get(position).getLikeUsers().get(i).getOrgName());
                    model.setHeadImg(articles.get(position).getLikeUsers().get(i).getHeadImg());
                    likeUsers.add(model);
                }
            }
            // 点赞用户列表
            LinearLayoutManager likeUserLayoutManager = new LinearLayoutManager(context);
            likeUserLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            articleViewHolder.likeUserList.setLayoutManager(likeUserLayoutManager);
            // Added once per holder, only when the row at position 0 is bound. Every child except
            // adapter position 4 gets a right offset of -15 px, so neighbouring avatars overlap,
            // while position 4 keeps its own right edge.
            if (position == 0 && !articleViewHolder.likeUserDecorated) {
                articleViewHolder.likeUserDecorated = true;
                articleViewHolder.likeUserList.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        int count = parent.getChildAdapterPosition(view);
                        if (count != 4) {
                            outRect.right = -15;
                        }
                    }
                });
            }
            // A new avatar adapter per bind ties the avatar list to this article's id and creation
            // time, passed in through its setters.
            userAvatarAdapter = new ArticleLikeUserAdapter(context, likeUsers, false);
            userAvatarAdapter.setDataId(articles.get(position).getId());
            userAvatarAdapter.setArticleCreateTime(articles.get(position).getCreatedTime());
            articleViewHolder.likeUserList.setAdapter(userAvatarAdapter);
            // Row taps and text taps follow the same rule: with playVideo false, a video article
            // (videoFlag 1) only shows a toast; otherwise the detail screen opens with the article
            // id, author uid and creation time. Each listener reads articles at the position
            // captured when the row was bound.
            articleViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!playVideo && articles.get(position).getVideoFlag() == 1) {
                        Toast.makeText(context, context.getString(R.string.not_supported_article), Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(context, CircleArticleDetailActivity.class);
                        intent.putExtra("articleId", articles.get(position).getId());
                        intent.putExtra("articleUid", articles.get(position).getUid());
                        intent.putExtra("articleCreateTime", articles.get(position).getCreatedTime());
                        context.startActivity(intent);
                    }
                }
            });
            articleViewHolder.contentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!playVideo && articles.get(position).getVideoFlag() == 1) {
                        Toast.makeText(context, context.getString(R.string.not_supported_article), Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(context, CircleArticleDetailActivity.class);
                        intent.putExtra("articleId", articles.get(position).getId());
                        intent.putExtra("articleUid", articles.get(position).getUid());
                        intent.putExtra("articleCreateTime", articles.get(position).getCreatedTime());
                        context.startActivity(intent);
                    }
                }
            });
            // The logged-in uid from Utils.getLoginUser is compared as text with the article uid;
            // a match shows the cannot-like-yourself toast, otherwise likeArticle sends the
            // request and the server reply decides whether it counts as a like or an unlike.
            articleViewHolder.likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.getLoginUser(context).get("uid").toString().equals(articles.get(position).getUid() + "")) {
                        Toast.makeText(context, context.getString(R.string.circle_cant_like_myself), Toast.LENGTH_SHORT).show();
                    } else {
                        // The holder is captured now, and the reply later writes straight into its
                        // views.
                        likeArticle(position, (ArticleViewHolder) viewHolder);
                    }
                }
            });
            // Sends the same extras as a row tap plus WRITE_COMMENT_KEY, and makes no video check
            // on this path.
            articleViewHolder.commentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CircleArticleDetailActivity.class);
                    intent.putExtra("articleId", articles.get(position).getId());
                    intent.putExtra("articleUid", articles.get(position).getUid());
                    intent.putExtra("articleCreateTime", articles.get(position).getCreatedTime());
                    intent.putExtra(AppConstants.WRITE_COMMENT_KEY, AppConstants.WRITE_COMMENT_VALUE);
                    context.startActivity(intent);
                }
            });

        }
    }

    /**
     * Header positions are fixed per mode and the footer is at articles.size(); every other
     * position is an article. Header checks come first, so in CHOICE_TWO with one article,
     * position 1 reports the topic strip rather than the footer.
     */
    @Override
    public int getItemViewType(int position) {
        if (displayMode == AppConstants.CHOICE_ONE) {
            if (position == 0) {
                return VIEW_TYPE_MODULE;
            } else if (position == articles.size()) {
                return VIEW_TYPE_FOOTER;
            } else {
                return VIEW_TYPE_ARTICLE;
            }
        } else if (displayMode == AppConstants.CHOICE_TWO) {
            if (position == 0) {
                return VIEW_TYPE_CIRCLE;
            } else if (position == 1) {
                return VIEW_TYPE_TOPIC;
            } else if (position == articles.size()) {
                return VIEW_TYPE_FOOTER;
            } else {
                return VIEW_TYPE_ARTICLE;
            }
        } else if (displayMode == AppConstants.CHOICE_THREE) {
            if (position == 0) {
                return VIEW_TYPE_USER;
            } else if (position == articles.size()) {
                return VIEW_TYPE_FOOTER;
            } else {
                return VIEW_TYPE_ARTICLE;
            }
        } else {
            // articles list for default
            if (position == articles.size()) {
                return VIEW_TYPE_FOOTER;
            } else {
                return VIEW_TYPE_ARTICLE;
            }
        }
    }

    /**
     * The footer row is counted only once the list reaches PAGE_SIZE: with PAGE_SIZE at P, P−1
     * articles give P−1 rows and no footer, P articles give P+1 rows with the footer at position
     * P, and a null list gives 0.
     */
    @Override
    public int getItemCount() {
        if (articles != null && articles.size() < AppConstants.PAGE_SIZE) {
            return articles.size();
        } else {
            return articles != null ? articles.size() + 1 : 0;
        }
    }

    /**
     * Footer row holding a loading layout and a finish layout; updateState switches between them
     * and applyBottomMargin pads the finish layout.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {
        private TextView finishText;
        private ContentLoadingProgressBar progressBar;
        private LinearLayout footerLayout;
        /**
         * Footer布局
         * 0-加载中
         * 1-加载结束提示
         */
        private LinearLayout[] stateLayouts;

        public FooterViewHolder(View itemView) {
            super(itemView);
            finishText = (TextView) itemView.findViewById(R.id.finish_text);
            progressBar = (ContentLoadingProgressBar) itemView.findViewById(R.id.pb_progress);
            footerLayout = (LinearLayout) itemView.findViewById(R.id.circle_fragment_recycler_layout);
            stateLayouts = new LinearLayout[]{(LinearLayout) itemView.findViewById(R.id.load_layout)
                    , (LinearLayout) itemView.findViewById(R.id.finish_layout)};
        }

        /**
         * Example: OPTION_THREE shows the finish layout with the no-network text; a state matching
         * none of the three options hides both layouts, leaving the footer blank.
         */
        private void updateState(int state) {
            if (state == AppConstants.OPTION_ONE) {
                stateLayouts[0].setVisibility(View.VISIBLE);
                stateLayouts[1].setVisibility(View.GONE);
            } else if (state == AppConstants.OPTION_TWO) {
                stateLayouts[0].setVisibility(View.GONE);
                stateLayouts[1].setVisibility(View.VISIBLE);
                finishText.setText(context.getResources().getString(R.string.refresh_footer_finish));
            } else if (state == AppConstants.OPTION_THREE) {
                stateLayouts[0].setVisibility(View.GONE);
                stateLayouts[1].setVisibility(View.VISIBLE);
                finishText.setText(context.getResources().getString(R.string.refresh_no_net));
            } else {
                stateLayouts[0].setVisibility(View.GONE);
                stateLayouts[1].setVisibility(View.GONE);
            }
        }

        /**
         * Only the finish layout gets the margin, and the cast requires its parent to be a
         * LinearLayout; the params object is changed in place, so the margin stays on that view
         * when the holder is reused.
         */
        private void applyBottomMargin(int length) {
            if (length > 0) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) stateLayouts[1].getLayoutParams();
                lp.setMargins(0, 0, 0, length);
                stateLayouts[1].setLayoutParams(lp);
            }
        }
    }

    /**
     * Holds the views of one article row, looked up once per inflated layout so binding does no
     * repeated findViewById calls.
     */
    public class ArticleViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        RelativeLayout topLayout;
        ImageView topIcon;
        ImageView noTopIcon;
        TextView trueName;
        ImageView avatar;
        ImageView sexIcon;
        ImageView levelIcon;
        TextView createdTime;
        TextView schoolText;
        TextView circleName;
        TextView contentText;
        private LinearLayout gridContainer;
        NineGridZlLayout nineGrid;
        TextView expandButton;
        private LinearLayout likeLayout;
        private LinearLayout commentLayout;
        private LinearLayout browseLayout;
        public ImageView likeIcon;
        TextView likeCount;
        ImageView commentIcon;
        TextView commentCount;
        ImageView shareIcon;
        TextView shareCount;
        RecyclerView likeUserList;
        /**
         * Set when the overlap decoration is added, so a reused holder does not get a second
         * decoration; Java starts it at false on each new holder.
         */
        boolean likeUserDecorated;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.circle_fragment_recycler_layout);
            topLayout = (RelativeLayout) itemView.findViewById(R.id.article_top_layout);
            topIcon = (ImageView) itemView.findViewById(R.id.article_top_iv);
            noTopIcon = (ImageView) itemView.findViewById(R.id.article_no_top_iv);
            trueName = (TextView) itemView.findViewById(R.id.article_truename_tv);
            avatar = (ImageView) itemView.findViewById(R.id.article_user_avatar_iv);
            sexIcon = (ImageView) itemView.findViewById(R.id.article_sex_iv);
            levelIcon = (ImageView) itemView.findViewById(R.id.article_user_level_iv);
            createdTime = (TextView) itemView.findViewById(R.id.article_createdtime_tv);
            schoolText = (TextView) itemView.findViewById(R.id.article_school_tv);
            circleName = (TextView) itemView.findViewById(R.id.article_circle_name);
            contentText = (TextView) itemView.findViewById(R.id.article_content_tv);
            gridContainer = (LinearLayout) itemView.findViewById(R.id.nine_grid_layout_layout);
            nineGrid = (NineGridZlLayout) itemView.findViewById(R.id.nine_grid_layout);
            expandButton = (TextView) itemView.findViewById(R.id.expand_or_collapse_tv);
            likeLayout = (LinearLayout) itemView.findViewById(R.id.article_like_layout);
            commentLayout = (LinearLayout) itemView.findViewById(R.id.article_comment_layout);
            browseLayout = (LinearLayout) itemView.findViewById(R.id.article_browse_layout);
            likeIcon = (ImageView) itemView.findViewById(R.id.article_like_iv);
            likeCount = (TextView) itemView.findViewById(R.id.article_like_num_tv);
            commentIcon = (ImageView) itemView.findViewById(R.id.article_comment_iv);
            commentCount = (TextView) itemView.findViewById(R.id.article_comment_num_tv);
            shareIcon = (ImageView) itemView.findViewById(R.id.article_share_iv);
            shareCount = (TextView) itemView.findViewById(R.id.article_share_num_iv);
            likeUserList = (RecyclerView) itemView.findViewById(R.id.article_user_list_recyclerView);
        }
    }

    /**
     * Builds a new bottom dialog on each call; the four share buttons call shareArticle with types
     * 1 to 4 for the captured position, and cancel only dismisses.
     */
    private void showShareDialog(final int position) {
        shareDialog = new Dialog(context, R.style.CircleArticleBottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.circle_article_dialog_share, null);
        root.findViewById(R.id.article_share_weixin_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareArticle(position, 1, context);
            }
        });
        root.findViewById(R.id.article_share_weixin_quan_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareArticle(position, 2, context);
            }
        });
        root.findViewById(R.id.article_share_qq_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareArticle(position, 3, context);
            }
        });
        root.findViewById(R.id.article_share_weibo_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareArticle(position, 4, context);
            }
        });
        root.findViewById(R.id.article_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissShareDialog();
            }
        });

        shareDialog.setContentView(root);
        Window dialogWindow = shareDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = context.getResources().getDisplayMetrics().widthPixels;
        // measure(0, 0) passes UNSPECIFIED specs, so the root reports its natural height, which
        // becomes the window height; the width is the full screen width in pixels.
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        lp.alpha = 9f;
        dialogWindow.setAttributes(lp);
        shareDialog.show();
    }

    /**
     * Safe to call with no dialog built yet or with one already closed; it dismisses only a
     * showing dialog.
     */
    private void dismissShareDialog() {
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
    }

    /**
     * 分享文章
     */
    private void shareArticle(final int position, final int shareType, final Context context) {
        // Everything up to starting the activity runs inside this try: if startActivity throws,
        // for example ActivityNotFoundException when the pinned app is not installed, the failure
        // toast shows and the server share record is never sent.
        try {
            dismissShareDialog();
            // This text, without the db and client parameters, is used only for shareType 2; the
            // plain-text branch rebuilds the link with them.
            String text = context.getString(R.string.circle_share_article_title) + "http://circle.share.example/article?id="
                    + articles.get(position).getId() + "&createdTime=" + articles.get(position).getCreatedTime();
            Intent intent = new Intent();
            // Types 1 to 4 pin an explicit component in an external app; any other type leaves the
            // intent without a component.
            if (shareType == 1) {
                ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                intent.setComponent(comp);
            } else if (shareType == 2) {
                ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                intent.setComponent(comp);
            } else if (shareType == 3) {
                ComponentName comp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                intent.setComponent(comp);
            } else if (shareType == 4) {
                ComponentName comp = new ComponentName("com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity");
                intent.setComponent(comp);
            }
            // dbFlag is 1 when ServerUrls.eduUrl equals eduUrlF, else 0; shareClient is 0 when the
            // stored SHARE_LOGIN_SOURCE equals AppConstants.SUCCESS_CODE, else 1. Both are
            // appended to the link only in the plain-text branch.
            int dbFlag = 0;
            int shareClient = 1;
            if (ServerUrls.eduUrl.equals(ServerUrls.eduUrlF)) {
                dbFlag = 1;
            }
            SharedPreferences preferences = context.getSharedPreferences("EDU_SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
            String source = preferences.getString("SHARE_LOGIN_SOURCE", "0");
            if (source.equals(AppConstants.SUCCESS_CODE)) {
                shareClient = 0;
            }
            // Type 2 sends one bundled logo image as a multi-item stream, carries the description
            // and link in the Kdescription extra, and starts the pinned component without a
            // chooser.
            if (shareType == 2) {
                // 分享到朋友圈
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                ArrayList<Uri> imagearray = new ArrayList<Uri>();
                imagearray.add(CircleUtils.createDefaultImageUri(context, "logo.png"));
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imagearray);
                intent.putExtra("Kdescription", context.getString(R.string.circle_share_name) + text);
                context.startActivity(intent);
            } else {
                // All other types send plain text with a subject and the full link, started
                // through a chooser titled with circle_share_to.
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.circle_share_name));
                intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.circle_share_article_title) + "http://circle.share.example/article?id="
                        + articles.get(position).getId() + "&createdTime=" + articles.get(position).getCreatedTime() + "&db=" + dbFlag + "&client=" + shareClient);
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.circle_share_to)));
            }
            // The share record is posted from a new thread once the share activity has started,
            // without checking whether the user finished sharing; it carries uid, targetType
            // LEVEL_ONE, the article id, the share type and the creation time.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    String uid = Utils.getLoginUser(context).get("uid").toString();
                    Map<String, String> map = new HashMap<>();
                    map.put("uid", uid);
                    map.put("targetType", String.valueOf(AppConstants.LEVEL_ONE));
                    map.put("targetID", String.valueOf(articles.get(position).getId()));
                    map.put("shareTo", String.valueOf(shareType));
                    map.put("articleCreateTime", String.valueOf(articles.get(position).getCreatedTime()));
                    OkHttpManager.postAsync(Utils.getServerAddress(context.getApplicationContext(), "http://203.0.113.10:8080/GIeduIM/share"), map, new OkHttpManager.DataCallBack() {
                        @Override
                        public void requestFailure(okhttp3.Request call, IOException e) {
                            // The error toast appears only when both the exception and its message
                            // are present.
                            if (e != null && e.getMessage() != null) {
                                CircleUtils.showErrorToast(context, e.getMessage().toString());
                            }
                        }

                        @Override
                        public void requestSuccess(String data) throws Exception {
                            Log.d("log", data);
                            JSONObject jsonObject = new JSONObject(data);
                            int status = jsonObject.getInt("status");
                            // Only status 200 counts the share: shareNum rises by one and the row
                            // is rebound; any other status changes nothing.
                            if (status == 200) {
                                // 分享成功，更新分享数
                                articles.get(position).setShareNum(articles.get(position).getShareNum() + 1);
                                notifyItemChanged(position);
                            }
                        }
                    });
                }
            }.start();
        } catch (Exception e) {
            Toast.makeText(context, context.getString(R.string.circle_share_failure), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 给文章点赞和取消赞
     */
    private void likeArticle(final int position, final ArticleViewHolder articleViewHolder) {
        // Sends uid, article id and creation time; the same request serves like and unlike, and
        // the reply status says which one happened: 200 liked, 202 no view change, 203 unliked.
        // The msg field is toasted for every reply that parses.
        new Thread() {
            @Override
            public void run() {
                super.run();
                String uid = Utils.getLoginUser(context).get("uid").toString();
                Map<String, String> map = new HashMap<>();
                map.put("uid", uid);
                map.put("articleId", String.valueOf(articles.get(position).getId()));
                map.put("articleCreateTime", String.valueOf(articles.get(position).getCreatedTime()));
                OkHttpManager.postAsync(Utils.getServerAddress(context.getApplicationContext(), "http://203.0.113.10:8080/GIeduIM/thumbArticle"), map, new OkHttpManager.DataCallBack() {
                    @Override
                    public void requestFailure(okhttp3.Request call, IOException e) {
                        if (e != null && e.getMessage() != null) {
                            CircleUtils.showErrorToast(context, e.getMessage().toString());
                        }
                    }

                    @Override
                    public void requestSuccess(String data) throws Exception {
                        // 点赞的用户
                        JSONObject jsonObject = new JSONObject(data);
                        int status = jsonObject.getInt("status");
                        String msg = jsonObject.getString("msg");
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        // Example for a like: likeNum 0 becomes 1 and 4 becomes 5, a negative
                        // stored count is treated as 0 first, and the new count is also written to
                        // the article so a later rebind shows the same number.
                        if (status == 200) {
                            articleViewHolder.likeIcon.setImageResource(R.drawable.circle_icon_like);
                            int likeNum = articles.get(position).getLikeNum();
                            if (likeNum < 1) {
                                likeNum = 0;
                            }
                            likeNum = likeNum + 1;
                            articles.get(position).setLikeNum(likeNum);
                            articleViewHolder.likeCount.setText(String.valueOf(likeNum));
                            likeUsers = new ArrayList<>();
                            // The data array replaces the row's like-avatar list. Each entry needs
                            // numeric uid and sex values: if either is absent, parseInt gets the
                            // empty default and throws NumberFormatException, which ends the
                            // update before the new adapter is set.
                            JSONArray userList = jsonObject.getJSONArray("data");
                            for (int i = 0; i < userList.length(); i++) {
                                JSONObject obj = (JSONObject) userList.get(i);
                                ArticleUserBean model = new ArticleUserBean();
                                model.setUid(Integer.parseInt(Utils.getJsonDataFromField(obj, "uid", "")));
                                model.setUserName(Utils.getJsonDataFromField(obj, "userName", ""));
                                model.setTrueName(Utils.getJsonDataFromField(obj, "trueName", ""));
                                model.setSex(Integer.parseInt(Utils.getJsonDataFromField(obj, "sex", "")));
                                model.setHeadImg(Utils.getJsonDataFromField(obj, "headImg", ""));
                                model.setOrgName(Utils.getJsonDataFromField(obj, "orgName", ""));
                                likeUsers.add(model);
                            }
                            userAvatarAdapter = new ArticleLikeUserAdapter(context, likeUsers, false);
                            userAvatarAdapter.setDataId(articles.get(position).getId());
                            userAvatarAdapter.setArticleCreateTime(articles.get(position).getCreatedTime());
                            articleViewHolder.likeUserList.setAdapter(userAvatarAdapter);
                        } else if (status == 202) {
                            // 此状态不更新界面

                        } else if (status == 203) {
                            // 取消赞
                            articleViewHolder.likeIcon.setImageResource(R.drawable.circle_icon_like_grey);
                            // Example for an unlike: likeNum 5 becomes 4, 1 becomes 0 and shows
                            // the like label instead of a number, and a count already below 1 is
                            // stored as 0.
                            int likeNum = articles.get(position).getLikeNum();
                            if (likeNum < 1) {
                                likeNum = 0;
                            } else {
                                likeNum = likeNum - 1;
                            }
                            articles.get(position).setLikeNum(likeNum);
                            if (likeNum < 1) {
                                articleViewHolder.likeCount.setText(context.getString(R.string.circle_article_cetail_like_text));
                            } else {
                                articleViewHolder.likeCount.setText(String.valueOf(likeNum));
                            }
                            likeUsers = new ArrayList<>();
                            // Rebuilt from the data array exactly as in the 200 branch, with the
                            // same uid and sex parsing rule.
                            JSONArray userList = jsonObject.getJSONArray("data");
                            for (int i = 0; i < userList.length(); i++) {
                                JSONObject obj = (JSONObject) userList.get(i);
                                ArticleUserBean model = new ArticleUserBean();
                                model.setUid(Integer.parseInt(Utils.getJsonDataFromField(obj, "uid", "")));
                                model.setUserName(Utils.getJsonDataFromField(obj, "userName", ""));
                                model.setTrueName(Utils.getJsonDataFromField(obj, "trueName", ""));
                                model.setSex(Integer.parseInt(Utils.getJsonDataFromField(obj, "sex", "")));
                                model.setHeadImg(Utils.getJsonDataFromField(obj, "headImg", ""));
                                model.setOrgName(Utils.getJsonDataFromField(obj, "orgName", ""));
                                likeUsers.add(model);
                            }
                            userAvatarAdapter = new ArticleLikeUserAdapter(context, likeUsers, false);
                            userAvatarAdapter.setDataId(articles.get(position).getId());
                            userAvatarAdapter.setArticleCreateTime(articles.get(position).getCreatedTime());
                            articleViewHolder.likeUserList.setAdapter(userAvatarAdapter);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * 收集九宫格中需要展现的非空内容
     */
    private List<String> collectTags(int position) {
        // Example: image1 "a", image2 empty, image3 "c" and the rest null give ["a", "c"];
        // TextUtils.isEmpty treats null and "" alike, so either one drops the slot.
        tagList = new ArrayList<>();
        if (!TextUtils.isEmpty(articles.get(position).getImage1())) {
            tagList.add(articles.get(position).getImage1());
        }
        if (!TextUtils.isEmpty(articles.get(position).getImage2())) {
            tagList.add(articles.get(position).getImage2());
        }
        if (!TextUtils.isEmpty(articles.get(position).getImage3())) {
            tagList.add(articles.get(position).getImage3());
        }
        if (!TextUtils.isEmpty(articles.get(position).getImage4())) {
            tagList.add(articles.get(position).getImage4());
        }
        if (!TextUtils.isEmpty(articles.get(position).getImage5())) {
            tagList.add(articles.get(position).getImage5());
        }
        if (!TextUtils.isEmpty(articles.get(position).getImage6())) {
            tagList.add(articles.get(position).getImage6());
        }
        if (!TextUtils.isEmpty(articles.get(position).getImage7())) {
            tagList.add(articles.get(position).getImage7());
        }
        if (!TextUtils.isEmpty(articles.get(position).getImage8())) {
            tagList.add(articles.get(position).getImage8());
        }
        if (!TextUtils.isEmpty(articles.get(position).getImage9())) {
            tagList.add(articles.get(position).getImage9());
        }
        return tagList;
    }

    /**
     * Header holding the horizontal recommended-user list; onBindViewHolder gives it a new
     * RecommendUserAdapter on each bind.
     */
    private class UserViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView userList;

        private TextView emptyText;

        public UserViewHolder(View itemView) {
            super(itemView);
            this.userList = (RecyclerView) itemView.findViewById(R.id.circle_hot_user_list);
            this.emptyText = (TextView) itemView.findViewById(R.id.circle_recommend_user_empty);
        }
    }


    /**
     * Header holding the horizontal circle list and a button to the full circle screen, both wired
     * in onBindViewHolder.
     */
    private class CircleViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView circleList;

        private TextView emptyText;

        private Button allPageButton;

        public CircleViewHolder(View itemView) {
            super(itemView);
            this.circleList = (RecyclerView) itemView.findViewById(R.id.circle_hot_recommend_circle);
            this.emptyText = (TextView) itemView.findViewById(R.id.circle_recommend_circle_empty);
            this.allPageButton = (Button) itemView.findViewById(R.id.circle_view_all_page_btn);
        }
    }

    /**
     * Header holding the horizontal hot-topic list and a button to the topic search screen, both
     * wired in onBindViewHolder.
     */
    private class TopicViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView topicList;

        private TextView emptyText;

        private Button pageButton;

        public TopicViewHolder(View itemView) {
            super(itemView);
            this.topicList = (RecyclerView) itemView.findViewById(R.id.circle_hot_recommend_topic);
            this.emptyText = (TextView) itemView.findViewById(R.id.circle_view_topic_empty);
            this.pageButton = (Button) itemView.findViewById(R.id.circle_view_topic_page_btn);
        }
    }

    /**
     * Single-icon header for CHOICE_ONE; onBindViewHolder makes the icon open FellowActivity.
     */
    private class ModuleViewHolder extends RecyclerView.ViewHolder {

        private ImageView moduleIcon;


        public ModuleViewHolder(View itemView) {
            super(itemView);
            this.moduleIcon = (ImageView) itemView.findViewById(R.id.module_iv);
        }
    }

}
