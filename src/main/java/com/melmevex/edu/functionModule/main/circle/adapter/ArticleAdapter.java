/*
 * Binds a list of article beans to card rows in a RecyclerView. onBindViewHolder fills in the
 * author, pin state, highlighted and clipped content, counters, the source-circle link, the like
 * icon, the image grid and a horizontal list of liking users. It also wires click listeners that
 * open detail screens or toggle a like. Like and share requests each run on a new thread that
 * posts through OkHttpManager, and their callbacks change the shared article list in place before
 * redrawing the holder or calling notifyItemChanged. Fields such as tags, users and avatarAdapter
 * are overwritten on every bind or callback, so they hold only the latest values, not per-row
 * state.
 */
package com.melmevex.edu.functionModule.main.circle.adapter;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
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
import com.melmevex.edu.functionModule.main.circle.activitys.CircleDetailActivity;
import com.melmevex.edu.functionModule.main.circle.activitys.CircleUserDetailActivity;
import com.melmevex.edu.functionModule.main.circle.bean.ArticleBean;
import com.melmevex.edu.functionModule.main.circle.bean.ArticleUserBean;
import com.melmevex.edu.functionModule.main.circle.controls.SpaceItemDecoration;
import com.melmevex.edu.functionModule.main.circle.controls.ninegrid.NineGridZlLayout;
import com.melmevex.edu.functionModule.main.circle.helper.CircleUtils;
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
 * Every row uses one layout and one holder class, and onBindViewHolder casts each holder to
 * ArticleViewHolder without checking its type.
 */
public class ArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Assigned by reference in the constructor, so outside changes to this list are seen here; the
     * like and share callbacks also mutate its beans in place.
     */
    private List<ArticleBean> articles;
    public static final int VIEW_TYPE_ITEM = 1;
    private Context context;
    /**
     * Replaced with a new Dialog each time showShareDialog runs, so dismissShareDialog acts only
     * on the most recent one.
     */
    private Dialog shareDialog = null;
    /**
     * Reassigned to the list returned by buildTags on every bind; the image grid receives this
     * same list object.
     */
    private List<String> tags = new ArrayList<>();
    /**
     * A fresh list is created on each buildTags call, and tags then points to that same list.
     */
    private List<String> tagBuffer;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Holds the liking-user adapter created most recently, either in a bind or in a like callback.
     * Each one is set on a holder's userList right away, so the field itself keeps only the last.
     */
    private ArticleLikeUserAdapter avatarAdapter = null;
    /**
     * Rebuilt on every bind and every like response; the avatar adapter created right after it
     * receives this list.
     */
    private List<ArticleUserBean> users = new ArrayList<>();
    /**
     * When false, bind skips installing LinkMovementMethod on the content text. The field is
     * public, so it can also be set directly, and a change affects only rows bound after it.
     */
    public boolean movementEnabled = true;

    /**
     * The context is used for inflating views, reading resources and starting activities. A null
     * article list is accepted, and getItemCount then reports zero rows.
     */
    public ArticleAdapter(Context context, List<ArticleBean> articles) {
        this.context = context;
        this.articles = articles;
    }

    public void setMovementEnabled(boolean movementEnabled) {
        this.movementEnabled = movementEnabled;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false, so the RecyclerView, not the inflater, adds the row to its
        // parent.
        View itemView = LayoutInflater.from(context).inflate(R.layout.circle_fragment_recycler_item, viewGroup, false);
        return new ArticleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // A recycled holder still shows an earlier article, so each bind resets text, icons,
        // visibility and listeners. These locals may be overridden below for anonymous posts.
        String trueName = articles.get(position).getTrueName();
        String headImg = articles.get(position).getHeadImg();

        // isAnonymous == 1 hides the author. The name comes from a resource string, headImg is
        // blanked so the image load further down is skipped, the avatar click is cleared so no
        // profile screen opens, and the default drawable is set directly.
        if (articles.get(position).getIsAnonymous() == 1) {
            trueName = context.getResources().getString(R.string.circle_article_truename_anonymous);
            headImg = "";
            ((ArticleViewHolder) holder).avatarImage.setOnClickListener(null);
            ((ArticleViewHolder) holder).avatarImage.setImageResource(R.drawable.circle_zl_user_default);
        } else {
            ((ArticleViewHolder) holder).avatarImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is captured at bind time, and the uid is read from the list only
                    // when the avatar is clicked.
                    Intent intent = new Intent(context, CircleUserDetailActivity.class);
                    intent.putExtra("userId", articles.get(position).getUid());
                    context.startActivity(intent);
                }
            });
        }

        ((ArticleViewHolder) holder).trueNameText.setText(trueName);

        // Sex 0 shows the male icon; any other value shows the female icon.
        if (articles.get(position).getSex() == 0) {
            ((ArticleViewHolder) holder).sexIcon.setImageResource(R.drawable.circle_icon_male);
        } else {
            ((ArticleViewHolder) holder).sexIcon.setImageResource(R.drawable.circle_icon_female);
        }

        // Loads only when the bean's own headImg is non-null and the local headImg, possibly
        // blanked above, is non-empty. For an anonymous article the local value is "", so the
        // default drawable set earlier stays in place.
        if (articles.get(position).getHeadImg() != null && headImg != null && !"".equals(headImg) && !TextUtils.isEmpty(headImg)) {
            // The parsed URI and the target view go to ImageUtils2.loadImage together with the
            // default avatar drawable.
            ImageUtils2.loadImage(context, Uri.parse(headImg), ((ArticleViewHolder) holder).avatarImage, 0, R.drawable.circle_zl_user_default);
        }

        // 置顶文章
        if (articles.get(position).getIsTop() == 1) {
            ((ArticleViewHolder) holder).topLayout.setVisibility(View.VISIBLE);
            ((ArticleViewHolder) holder).noTopIcon.setVisibility(View.GONE);
        } else {
            ((ArticleViewHolder) holder).topLayout.setVisibility(View.GONE);
            ((ArticleViewHolder) holder).noTopIcon.setVisibility(View.VISIBLE);
        }

        ((ArticleViewHolder) holder).schoolText.setText(articles.get(position).getSchool());

        // 文章内容
        if ("".equals(articles.get(position).getContent().trim()) || TextUtils.isEmpty(articles.get(position).getContent().trim())) {
            ((ArticleViewHolder) holder).contentText.setVisibility(View.GONE);
        } else {
            ((ArticleViewHolder) holder).contentText.setVisibility(View.VISIBLE);

            // Content is known to be non-blank here; highlightTopics styles the raw, untrimmed
            // text and returns a builder that is set directly on the view.
            String content = articles.get(position).getContent();
            SpannableStringBuilder builder = CircleUtils.highlightTopics(context, content);
            ((ArticleViewHolder) holder).contentText.setText(builder);
            // Without a movement method, clickable spans in the content do not react to touches.
            if (this.movementEnabled) ((ArticleViewHolder) holder).contentText.setMovementMethod(LinkMovementMethod.getInstance());

            // 页面刷新之后，判断内容是否超过3行
            if (articles.get(position).getContent().trim().length() > 50){
                ((ArticleViewHolder) holder).contentText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    // The pre-draw listener runs before the next frame, after layout has given the
                    // TextView its width. It removes itself first, so the three-line clipping runs
                    // once per bind. Only content longer than 50 trimmed characters gets this
                    // check: a 40-character text is never clipped, even if it wraps past three
                    // lines.
                    @Override
                    public boolean onPreDraw() {
                        ((ArticleViewHolder) holder).contentText.getViewTreeObserver().removeOnPreDrawListener(this);
                        // ellipsizeText gets the full content and a limit of 3 lines; returning
                        // true lets the pending draw continue.
                        CircleUtils.ellipsizeText(context, ((ArticleViewHolder) holder).contentText, articles.get(position).getContent(), 3);
                        return true;
                    }
                });
            }
        }

        ((ArticleViewHolder) holder).createdTimeText.setText(DateTimeUtils.getCircleTime(context, articles.get(position).getCreateTime()));

        // 点赞数
        String likes = articles.get(position).getLikeCount() < 1 ? context.getResources().getString(R.string.circle_article_cetail_like_text) : "" + articles.get(position).getLikeCount();
        // 评论数
        String comments = articles.get(position).getCommentCount() < 1 ? context.getResources().getString(R.string.circle_article_cetail_comment_text) : "" + articles.get(position).getCommentCount();
        // 阅读量（浏览量）
        String browse = articles.get(position).getBrowseCount() < 1 ? context.getResources().getString(R.string.circle_article_cetail_browse_text) : "" + articles.get(position).getBrowseCount();
        ((ArticleViewHolder) holder).likeCountText.setText(likes);
        ((ArticleViewHolder) holder).commentCountText.setText(comments);
        ((ArticleViewHolder) holder).shareCountText.setText(browse);

        // 文章来源：小圈名称
        if (TextUtils.isEmpty(articles.get(position).getCircleName()) || articles.get(position).getCircleName() == null) {
            ((ArticleViewHolder) holder).circleNameText.setText("");
        } else {
            // The text is the "from" prefix resource, a space, then the circle name. The color
            // span covers characters 0 to 2 and the click span starts at 3, so the offsets fit
            // only a two-character prefix. Example: a circle name of length 5 gives a click span
            // from 3 to 8, which is the end of the string.
            SpannableString spannableString = new SpannableString(context.getString(R.string.circle_hot_article_from) + " " + articles.get(position).getCircleName());
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.circle_text_black)), 0, 2, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Clicking the name opens the circle detail screen with the article's circle id, read
            // at click time.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(context, CircleDetailActivity.class);
                    intent.putExtra("circleId", articles.get(position).getCircleId());
                    context.startActivity(intent);
                }

                // Overriding without calling super leaves out both the link color and the
                // underline that ClickableSpan would normally apply.
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, 3, articles.get(position).getCircleName().length()+3, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((ArticleViewHolder) holder).circleNameText.setText(spannableString);
            ((ArticleViewHolder) holder).circleNameText.setFocusable(false);
            ((ArticleViewHolder) holder).circleNameText.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // 点赞
        if (articles.get(position).getIsLike() == 1) {
            ((ArticleViewHolder) holder).likeIcon.setImageResource(R.drawable.circle_icon_like);
        } else {
            ((ArticleViewHolder) holder).likeIcon.setImageResource(R.drawable.circle_icon_like_grey);
        }

        // 文章图片设置
        tags = buildTags(position);
        ((ArticleViewHolder) holder).imageGrid.setShowAll(false);
        ((ArticleViewHolder) holder).imageGrid.setUrlList(tags);

        // 设置文章点赞用户信息
        users = new ArrayList<>();
        // Copies uid, user name, true name, org name and avatar of each liking user into new beans
        // for the avatar adapter.
        for (int i = 0; i < articles.get(position).getLikeUsers().size(); i++) {
            ArticleUserBean user = new ArticleUserBean();
            user.setUid(articles.get(position).getLikeUsers().get(i).getUid());
            user.setUserName(articles.get(position).getLikeUsers().get(i).getUserName());
            user.setTrueName(articles.get(position).getLikeUsers().get(i).getTrueName());
            user.setOrgName(articles.get(position).getLikeUsers().get(i).getOrgName());
            user.setHeadImg(articles.get(position).getLikeUsers().get(i).getHeadImg());
            users.add(user);
        }
        // Each bind gives the avatar list a new horizontal manager and adapter, tied to this
        // article's id and create time. The spacing decoration is added once per holder.
        LinearLayoutManager manager = new LinearLayoutManager(context);
        // Horizontal orientation lays the liking-user avatars out in one row.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        ((ArticleViewHolder) holder).userList.setLayoutManager(manager);
        // The spacing comes from a dimension resource and reaches SpaceItemDecoration under the
        // "bottom_decoration" key.
        int spacingInPixels = context.getResources().getDimensionPixelSize(R.dimen.circle_article_list_tom_margin);
        HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
        hashMap.put("bottom_decoration", spacingInPixels);
        // Without this null check, every rebind of the same holder would stack one more decoration
        // and widen the gaps.
        if (((ArticleViewHolder) holder).spaceDecoration == null) {
            ((ArticleViewHolder) holder).spaceDecoration = new SpaceItemDecoration(hashMap);
            ((ArticleViewHolder) holder).userList.addItemDecoration(((ArticleViewHolder) holder).spaceDecoration);
        }
        // The adapter is built from the freshly copied users together with the article id and
        // create time, and it replaces whatever list the recycled holder showed.
        avatarAdapter = new ArticleLikeUserAdapter(context, users, false);
        avatarAdapter.setDataId(articles.get(position).getId());
        avatarAdapter.setArticleCreateTime(articles.get(position).getCreateTime());

        ((ArticleViewHolder) holder).userList.setAdapter(avatarAdapter);

        // 点击整条帖子跳入详情页面
        ((ArticleViewHolder) holder).itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The card, the content text and the comment button all open the article detail
                // screen with the same id, uid and create-time extras, read from the list at click
                // time.
                Intent intent = new Intent(context, CircleArticleDetailActivity.class);
                intent.putExtra("articleId", articles.get(position).getId());
                intent.putExtra("articleUid", articles.get(position).getUid());
                intent.putExtra("articleCreateTime", articles.get(position).getCreateTime());
                context.startActivity(intent);
            }
        });

        // 点击文章内容跳入详情页面
        ((ArticleViewHolder) holder).contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CircleArticleDetailActivity.class);
                intent.putExtra("articleId", articles.get(position).getId());
                intent.putExtra("articleUid", articles.get(position).getUid());
                intent.putExtra("articleCreateTime", articles.get(position).getCreateTime());
                context.startActivity(intent);
            }
        });

        // 点赞
        ((ArticleViewHolder) holder).likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 防止给自己点赞
                if (Utils.getLoginUser(context).get("uid").toString().equals(articles.get(position).getUid()+"")) {
                    // The logged-in uid from Utils.getLoginUser is compared as a string with the
                    // author's uid. Equal ids only show this toast and send no request.
                    Toast.makeText(context, context.getString(R.string.circle_cant_like_myself), Toast.LENGTH_SHORT).show();
                } else {
                    // Otherwise the request toggles the like, and likeArticle updates this same
                    // holder when the response arrives.
                    likeArticle(position, (ArticleViewHolder) holder);
                }
            }
        });

        // 评论
        ((ArticleViewHolder) holder).commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CircleArticleDetailActivity.class);
                intent.putExtra("articleId", articles.get(position).getId());
                intent.putExtra("articleUid", articles.get(position).getUid());
                intent.putExtra("articleCreateTime", articles.get(position).getCreateTime());
                // This extra pair under WRITE_COMMENT_KEY is the only difference from the card and
                // content clicks.
                intent.putExtra(AppConstants.WRITE_COMMENT_KEY, AppConstants.WRITE_COMMENT_VALUE);
                context.startActivity(intent);
            }
        });

    }

    /**
     * A null list yields zero rows instead of throwing.
     */
    @Override
    public int getItemCount() {
        /*返回集合里含有的Item的个数*/
        return articles != null ? articles.size() : 0;
    }

    /**
     * Looks up every child view once per inflated row, so binds reuse these references. It is an
     * inner class, so each holder refers to its adapter instance. spaceDecoration starts null and
     * is set by the first bind of the holder.
     */
    public class ArticleViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        RelativeLayout topLayout;
        ImageView topIcon;
        ImageView noTopIcon;
        TextView trueNameText;
        ImageView avatarImage;
        ImageView sexIcon;
        ImageView levelIcon;
        TextView createdTimeText;
        TextView schoolText;
        TextView circleNameText;
        TextView contentText;
        NineGridZlLayout imageGrid;
        TextView expandText;
        private LinearLayout likeLayout, commentLayout, browseLayout;
        public ImageView likeIcon;
        TextView likeCountText;
        ImageView commentIcon;
        TextView commentCountText;
        ImageView shareIcon;
        /**
         * onBindViewHolder writes the browse count into this view.
         */
        TextView shareCountText;
        RecyclerView userList;
        /**
         * Set once per holder so the decoration is added to userList a single time.
         */
        SpaceItemDecoration spaceDecoration;

        public ArticleViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.circle_fragment_recycler_layout);
            topLayout = view.findViewById(R.id.article_top_layout);
            topIcon = view.findViewById(R.id.article_top_iv);
            noTopIcon = view.findViewById(R.id.article_no_top_iv);
            trueNameText = view.findViewById(R.id.article_truename_tv);
            avatarImage = view.findViewById(R.id.article_user_avatar_iv);
            sexIcon = view.findViewById(R.id.article_sex_iv);
            levelIcon = view.findViewById(R.id.article_user_level_iv);
            createdTimeText = view.findViewById(R.id.article_createdtime_tv);
            schoolText = view.findViewById(R.id.article_school_tv);
            circleNameText = view.findViewById(R.id.article_circle_name);
            contentText = view.findViewById(R.id.article_content_tv);
            imageGrid = view.findViewById(R.id.nine_grid_layout);
            expandText = view.findViewById(R.id.expand_or_collapse_tv);
            likeLayout = view.findViewById(R.id.article_like_layout);
            commentLayout = view.findViewById(R.id.article_comment_layout);
            browseLayout = view.findViewById(R.id.article_browse_layout);
            likeIcon = view.findViewById(R.id.article_like_iv);
            likeCountText = view.findViewById(R.id.article_like_num_tv);
            commentIcon = view.findViewById(R.id.article_comment_iv);
            commentCountText = view.findViewById(R.id.article_comment_num_tv);
            shareIcon = view.findViewById(R.id.article_share_iv);
            shareCountText = view.findViewById(R.id.article_share_num_iv);
            userList = view.findViewById(R.id.article_user_list_recyclerView);
        }
    }

    /**
     * 分享
     */
    private void showShareDialog(int position) {
        // Builds a dialog from the share layout. Four buttons each pass a target code from 1 to 4
        // to shareArticle, and the cancel button only dismisses.
        shareDialog = new Dialog(context, R.style.CircleArticleBottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.circle_article_dialog_share, null);
        root.findViewById(R.id.article_share_weixin_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                shareArticle(position, 1, context);
            }
        });
        root.findViewById(R.id.article_share_weixin_quan_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                shareArticle(position, 2, context);
            }
        });
        root.findViewById(R.id.article_share_qq_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                shareArticle(position, 3, context);
            }
        });
        root.findViewById(R.id.article_share_weibo_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                shareArticle(position, 4, context);
            }
        });
        root.findViewById(R.id.article_cancel_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismissShareDialog();
            }
        });
        // Window attributes are set after setContentView and before show, so the dialog opens
        // pinned to the bottom edge at full screen width.
        shareDialog.setContentView(root);
        Window dialogWindow = shareDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);// 底部
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = context.getResources().getDisplayMetrics().widthPixels;// 宽度
        // measure(0, 0) passes UNSPECIFIED specs for both axes, so the content reports its natural
        // height, which becomes the window height.
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        lp.alpha = 9f; // 透明度
        dialogWindow.setAttributes(lp);
        shareDialog.show();
    }

    /**
     * 取消分享
     */
    private void dismissShareDialog() {
        // Guards both against a dialog that was never created and against dismissing one already
        // closed.
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
    }

    /**
     * 分享文章
     */
    private void shareArticle(int position, int shareTo, Context context) {
        // Any exception while building or launching the share intent, for example when no activity
        // can handle it, is caught below and shown as a failure toast. In that case the server
        // report thread is not started.
        try {
            dismissShareDialog();

            // 文章内容
            String content = context.getString(R.string.circle_share_article_title);
            // 分享链接
            String link = "http://circle.example/article?id=" + articles.get(position).getId() + "&createdTime=" + articles.get(position).getCreateTime();
            // value joins the title and the link without the db and client parameters, and only
            // the image-sharing branch uses it.
            String value = content + link;

            // Codes 1 to 4 each set an explicit component of another installed app; any other code
            // leaves the intent without one.
            Intent intent = new Intent();
            if (shareTo == 1) {
                // 微信
                intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
            } else if (shareTo == 2) {
                // 微信朋友圈
                intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
            } else if (shareTo == 3) {
                // QQ
                intent.setComponent(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
            } else if (shareTo == 4) {
                // 新浪微博
                intent.setComponent(new ComponentName("com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity"));
            }

            // db is 1 only when ServerUrls.eduUrl equals ServerUrls.eduUrlF, otherwise 0. client
            // is 0 when the stored login source equals AppConstants.SUCCESS_CODE and 1 otherwise,
            // and a missing preference reads as "0". Both values are appended only to the
            // plain-text link.
            int db = 0;
            int client = 0;
            if (ServerUrls.eduUrl.equals(ServerUrls.eduUrlF)) {
                db = 1;
            }

            SharedPreferences sp = context.getSharedPreferences("EDU_SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
            String loginSource = sp.getString("SHARE_LOGIN_SOURCE", "0");
            if (loginSource.equals(AppConstants.SUCCESS_CODE)) {
                client = 0;
            } else {
                client = 1;
            }

            // Code 2 sends a packaged logo image with SEND_MULTIPLE and puts the text under
            // "Kdescription", starting the activity directly. Every other code sends plain text
            // through a chooser titled with the share-to string.
            if (shareTo == 2) {
                // 微信朋友圈分享图片
                intent.setType("image/*");
                intent.setAction("android.intent.action.SEND_MULTIPLE");
                ArrayList<Uri> imageUris = new ArrayList<Uri>();
                // CircleUtils builds the Uri of the bundled image from the file name logo.png.
                imageUris.add(CircleUtils.createDefaultImageUri(context, "logo.png"));
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                intent.putExtra("Kdescription", context.getString(R.string.circle_share_name) + value);
                context.startActivity(intent);
            } else {
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.circle_share_name));
                intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.circle_share_article_title) + link + "&db=" + db + "&client=" + client);
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.circle_share_to)));
            }

            // Reports the share to the server off the UI thread once the intent has been launched.
            // The article and its create time are read from the list by the captured position when
            // the thread runs.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    String uid = Utils.getLoginUser(context).get("uid").toString();

                    Map<String, String> params = new HashMap<>();
                    params.put("uid", uid);
                    params.put("targetType", AppConstants.LEVEL_ONE + "");
                    params.put("targetID", articles.get(position).getId() + "");
                    params.put("shareTo", shareTo + "");
                    params.put("articleCreateTime", articles.get(position).getCreateTime() + "");

                    // The endpoint passed here goes through Utils.getServerAddress, whose return
                    // value is the URL that is actually posted to.
                    String url = Utils.getServerAddress(context.getApplicationContext(), "http://203.0.113.10:8080/GIeduIM/share");
                    OkHttpManager.postAsync(url, params, new OkHttpManager.DataCallBack() {
                        @Override
                        public void requestSuccess(String result) throws Exception {
                            Log.d("log", result);
                            JSONObject jsonObjectResult = new JSONObject(result);
                            int status = jsonObjectResult.getInt("status");
                            // On status 200 the bean's share count rises by one and the row is
                            // rebound; for example 4 becomes 5. Other statuses change nothing.
                            if (status == 200) {
                                // 分享数自加一
                                articles.get(position).setShareCount(articles.get(position).getShareCount()+1);
                                notifyItemChanged(position);
                            }
                        }

                        @Override
                        public void requestFailure(okhttp3.Request request, IOException e) {
                            // Only failures that carry a message show a toast; any other failure
                            // is silent.
                            if (e != null && e.getMessage() != null) {
                                CircleUtils.showErrorToast(context, e.getMessage().toString());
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
     * 点赞或取消点赞
     */
    private void likeArticle(final int position, final ArticleViewHolder holder) {
        // Sends the like toggle off the UI thread, and the callback reads the response status. On
        // 200 it applies the liked icon and count, on 203 the unliked icon and count, and on 202
        // it does nothing more. The server's msg is toasted for every status before the branch
        // runs.
        new Thread() {
            @Override
            public void run() {
                super.run();
                String uid = Utils.getLoginUser(context).get("uid").toString();

                Map<String, String> params = new HashMap<>();
                params.put("uid", uid);
                params.put("articleId", articles.get(position).getId() + "");
                params.put("articleCreateTime", articles.get(position).getCreateTime() + "");

                String url = Utils.getServerAddress(context.getApplicationContext(), "http://203.0.113.10:8080/GIeduIM/thumbArticle");
                OkHttpManager.postAsync(url, params, new OkHttpManager.DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        JSONObject jsonObjectResult = new JSONObject(result);
                        int status = jsonObjectResult.getInt("status");
                        String msg = jsonObjectResult.getString("msg");
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

                        if (status == 200) {
                            // 设置已点赞样式
                            holder.likeIcon.setImageResource(R.drawable.circle_icon_like);

                            // 设置点赞数加一
                            int likeCount = articles.get(position).getLikeCount();
                            if (likeCount < 1) likeCount = 0;
                            likeCount += 1;

                            articles.get(position).setLikeCount(likeCount);
                            holder.likeCountText.setText(String.valueOf(likeCount));

                            // 设置文章点赞用户列表信息
                            users = new ArrayList<>();
                            // data is read as the full current list of liking users and rebuilt
                            // into beans. uid and sex go through Integer.parseInt, so a field that
                            // comes back as "" throws NumberFormatException out of requestSuccess.
                            JSONArray jsonArray = jsonObjectResult.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                ArticleUserBean user = new ArticleUserBean();
                                user.setUid(Integer.parseInt(Utils.getJsonDataFromField(jsonObject, "uid", "")));
                                user.setUserName(Utils.getJsonDataFromField(jsonObject, "userName", ""));
                                user.setTrueName(Utils.getJsonDataFromField(jsonObject, "trueName", ""));
                                user.setSex(Integer.parseInt(Utils.getJsonDataFromField(jsonObject, "sex", "")));
                                user.setHeadImg(Utils.getJsonDataFromField(jsonObject, "headImg", ""));
                                user.setOrgName(Utils.getJsonDataFromField(jsonObject, "orgName", ""));
                                users.add(user);
                            }
                            // A new adapter replaces the holder's avatar list at once instead of
                            // waiting for a rebind.
                            avatarAdapter = new ArticleLikeUserAdapter(context, users, false);
                            avatarAdapter.setDataId(articles.get(position).getId());
                            avatarAdapter.setArticleCreateTime(articles.get(position).getCreateTime());
                            holder.userList.setAdapter(avatarAdapter);

                        } else if (status == 202) {

                        } else if (status == 203) {
                            // 设置未点赞样式
                            holder.likeIcon.setImageResource(R.drawable.circle_icon_like_grey);

                            // 设置点赞数减一
                            int likeCount = articles.get(position).getLikeCount();
                            // The decrement stops at zero: 1 becomes 0, and 0 or a negative value
                            // stays 0. A result below 1 shows the like label instead of a number,
                            // which matches how bind displays it.
                            if (likeCount < 1) {
                                likeCount = 0;
                            } else {
                                likeCount -= 1;
                            }
                            articles.get(position).setLikeCount(likeCount);
                            if (likeCount < 1) {
                                holder.likeCountText.setText(context.getString(R.string.circle_article_cetail_like_text));
                            } else {
                                holder.likeCountText.setText(String.valueOf(likeCount));
                            }

                            // 设置文章点赞用户列表信息
                            users = new ArrayList<>();
                            JSONArray jsonArray = jsonObjectResult.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                ArticleUserBean user = new ArticleUserBean();
                                user.setUid(Integer.parseInt(Utils.getJsonDataFromField(jsonObject, "uid", "")));
                                user.setUserName(Utils.getJsonDataFromField(jsonObject, "userName", ""));
                                user.setTrueName(Utils.getJsonDataFromField(jsonObject, "trueName", ""));
                                user.setSex(Integer.parseInt(Utils.getJsonDataFromField(jsonObject, "sex", "")));
                                user.setHeadImg(Utils.getJsonDataFromField(jsonObject, "headImg", ""));
                                user.setOrgName(Utils.getJsonDataFromField(jsonObject, "orgName", ""));
                                users.add(user);
                            }
                            avatarAdapter = new ArticleLikeUserAdapter(context, users, false);
                            avatarAdapter.setDataId(articles.get(position).getId());
                            avatarAdapter.setArticleCreateTime(articles.get(position).getCreateTime());
                            holder.userList.setAdapter(avatarAdapter);
                        }

                    }

                    @Override
                    public void requestFailure(okhttp3.Request request, IOException e) {
                        if (e != null && e.getMessage() != null) {
                            CircleUtils.showErrorToast(context, e.getMessage().toString());
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * 获取图片URL汇总
     */
    private List<String> buildTags(int position) {
        // Collects the nine image slots in order, skipping null and empty ones. An article with
        // only images 1, 2 and 5 set yields three URLs in that order with no gaps. A new list is
        // returned on each call.
        tagBuffer = new ArrayList<>();

        // "".equals(null) is false, so a null slot passes the first test and is rejected by the
        // null test after it.
        if (!"".equals(articles.get(position).getImage1()) && articles.get(position).getImage1() != null) {
            tagBuffer.add(articles.get(position).getImage1());
        }
        if (!"".equals(articles.get(position).getImage2()) && articles.get(position).getImage2() != null) {
            tagBuffer.add(articles.get(position).getImage2());
        }
        if (!"".equals(articles.get(position).getImage3()) && articles.get(position).getImage3() != null) {
            tagBuffer.add(articles.get(position).getImage3());
        }
        if (!"".equals(articles.get(position).getImage4()) && articles.get(position).getImage4() != null) {
            tagBuffer.add(articles.get(position).getImage4());
        }
        if (!"".equals(articles.get(position).getImage5()) && articles.get(position).getImage5() != null) {
            tagBuffer.add(articles.get(position).getImage5());
        }
        if (!"".equals(articles.get(position).getImage6()) && articles.get(position).getImage6() != null) {
            tagBuffer.add(articles.get(position).getImage6());
        }
        if (!"".equals(articles.get(position).getImage7()) && articles.get(position).getImage7() != null) {
            tagBuffer.add(articles.get(position).getImage7());
        }
        if (!"".equals(articles.get(position).getImage8()) && articles.get(position).getImage8() != null) {
            tagBuffer.add(articles.get(position).getImage8());
        }
        if (!"".equals(articles.get(position).getImage9()) && articles.get(position).getImage9() != null) {
            tagBuffer.add(articles.get(position).getImage9());
        }
        return tagBuffer;
    }

}
