/*
 * Renders a chat conversation in a ListView, one row per MessageListBean, with separate received
 * and sent layouts for text, voice, image and file messages and one layout for tips rows (data
 * type 1005). getItemViewType and createViewByMessage both decide by dataType and direct, so
 * ListView reuses a row only at a position of the same type. getView fills a ViewHolder once per
 * inflated row; each bind then sets the timestamp header and the sender avatar from the local
 * UserDao, and passes the row to its type handler. Sent rows tag their status icon with the
 * position, and this adapter's onClick forwards taps on it to the registered OnItemClickListener.
 * Taps on avatars and images start activities directly. The message list passed in is stored as
 * given, not copied.
 */
package com.melmevex.edu.functionModule.main.chat.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.activitys.ShowBigImageActivity;
import com.melmevex.edu.functionModule.main.chat.bean.ContactListBean;
import com.melmevex.edu.functionModule.main.chat.bean.MessageListBean;
import com.melmevex.edu.functionModule.main.chat.db.UserDao;
import com.melmevex.edu.functionModule.main.chat.util.DateTimeUtils;
import com.melmevex.edu.functionModule.main.chat.util.FileUtils;
import com.melmevex.edu.functionModule.main.chat.util.SmileUtils;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.functionModule.main.circle.activitys.CircleUserDetailActivity;
import com.melmevex.edu.util.AppConstants;
import com.melmevex.edu.util.ImageUtils2;

import java.io.File;
import java.util.List;

/**
 * The adapter is a View.OnClickListener only for the sent-row status icons, whose tag carries the
 * row position.
 */
public class MessageListAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Messages are held as passed in. getCount treats null as empty, but getItem, getItemViewType
     * and getView index the list directly.
     */
    private List<MessageListBean> mDatas;

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * These widths are 15% and 70% of the screen width, set in the constructor, and
     * handleRecordMessage uses them to size the voice bubble.
     */
    private int mMinItemWidth;
    private int mMaxItemWidth;

    private Activity mActivity;
    /**
     * Placeholder drawable for the avatar being bound. setUserAvatar resets it on each call, so a
     * female sender's value does not carry into the next row.
     */
    private int avatarType = R.drawable.avatar_male;

    /**
     * These are the view type ids returned by getItemViewType. They have to stay within 0..8
     * because getViewTypeCount reports 9.
     */
    private static final int IM_MESSAGE_RECV_TXT = 0;
    private static final int IM_MESSAGE_SENT_TXT = 1;
    private static final int IM_MESSAGE_RECV_IMAGE = 2;
    private static final int IM_MESSAGE_SENT_IMAGE = 3;
    private static final int IM_MESSAGE_RECV_RECORD = 4;
    private static final int IM_MESSAGE_SENT_RECORD = 5;
    private static final int IM_MESSAGE_RECV_FILE = 6;
    private static final int IM_MESSAGE_SENT_FILE = 7;
    private static final int IM_MESSAGE_SENT_TIPS = 8;

    /**
     * The context has to be an Activity because it is cast to one here for starting the image
     * viewer. A plain Context throws ClassCastException.
     */
    public MessageListAdapter(Context context, List<MessageListBean> datas) {
        this.mContext = context;
        this.mActivity = (Activity) mContext;
        this.mDatas = datas;

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Example: a 1080-pixel-wide screen gives a maximum of 756 and a minimum of 162 pixels.
        mMaxItemWidth = (int) (outMetrics.widthPixels * 0.7f);
        mMinItemWidth = (int) (outMetrics.widthPixels * 0.15f);
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Data types are 1001 text, 1002 voice, 1003 image and 1004 file. Each maps to the received
     * type when direct equals FLAG_ZERO and to the sent type otherwise. Tips (1005) have no
     * direction. Any other value returns -1, which is ListView's ignore value, so such rows are
     * never handed a recycled view.
     */
    @Override
    public int getItemViewType(int position) {
        MessageListBean message = mDatas.get(position);
        if (message.getDataType() == 1003) {
            return message.getDirect() == AppConstants.FLAG_ZERO ? IM_MESSAGE_RECV_IMAGE : IM_MESSAGE_SENT_IMAGE;
        } else if (message.getDataType() == 1001) {
            return message.getDirect() == AppConstants.FLAG_ZERO ? IM_MESSAGE_RECV_TXT : IM_MESSAGE_SENT_TXT;
        } else if (message.getDataType() == 1002) {
            return message.getDirect() == AppConstants.FLAG_ZERO ? IM_MESSAGE_RECV_RECORD : IM_MESSAGE_SENT_RECORD;
        } else if (message.getDataType() == 1004) {
            return message.getDirect() == AppConstants.FLAG_ZERO ? IM_MESSAGE_RECV_FILE : IM_MESSAGE_SENT_FILE;
        } else if (message.getDataType() == 1005) {
            return IM_MESSAGE_SENT_TIPS;
        } else
            return -1;
    }

    @Override
    public int getViewTypeCount() {
        return 9;
    }

    @SuppressLint("NewApi")
    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final MessageListBean message = mDatas.get(position);
        ViewHolder holder;
        // Holder fields are looked up once per inflated row. Which fields get set depends on the
        // row's dataType, and the rest stay null, so later code should only touch the fields that
        // exist for that type.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = createViewByMessage(message, position);
            if (message.getDataType() == 1003) { // 图片
                holder.sendPicture_iv = (ImageView) convertView.findViewById(R.id.sendPicture_iv);
                holder.userhead_iv = (ImageView) convertView.findViewById(R.id.userhead_iv);
                holder.percentage = (TextView) convertView.findViewById(R.id.percentage);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
                holder.msg_status = (ImageView) convertView.findViewById(R.id.msg_status);
                holder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);
            } else if (message.getDataType() == 1002) { // 语音
                holder.userhead_iv = (ImageView) convertView.findViewById(R.id.userhead_iv);
                holder.seconds = (TextView) convertView.findViewById(R.id.list_recorder_time);
                holder.length = convertView.findViewById(R.id.list_recorder_length);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_sending);
                holder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);
                // The received and sent voice layouts differ. A view missing from the inflated
                // layout leaves its field null.
                try {
                    holder.unread_voice_iv = (ImageView) convertView.findViewById(R.id.unread_voice_iv);
                    holder.msg_status = (ImageView) convertView.findViewById(R.id.msg_status);
                    holder.percentage = (TextView) convertView.findViewById(R.id.percentage);
                } catch (Exception e) {
                }
            } else if (message.getDataType() == 1005) { // 专线会话提示
                holder.private_chat_tv = (TextView) convertView.findViewById(R.id.private_chat_tv);
            } else if (message.getDataType() == 1001 || message.getDataType() == 1004) { // 消息
                holder.userhead_iv = (ImageView) convertView.findViewById(R.id.userhead_iv);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_sending);
                holder.msg_status = (ImageView) convertView.findViewById(R.id.msg_status);
                holder.chatcontent_tv = (TextView) convertView.findViewById(R.id.chatcontent_tv);
                holder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);
            } else if (message.getDataType() == 1004) { // 文件
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Tips rows fill only the tips text. Every other row gets a timestamp, an
        // avatar and its type handler below.
        if (message.getDataType() == 1005) {
            holder.private_chat_tv.setText(message.getContent());
        } else {
            // Only sent rows (direct other than FLAG_ZERO) wire the status icon. Its tag holds the
            // position that onClick passes to the OnItemClickListener.
            if (message.getDirect() == AppConstants.FLAG_ZERO) {
                if (message.getChatType() == 1 && message.getDataType() == 1001) {
                }

            } else {
                holder.ack_tv = (TextView) convertView.findViewById(R.id.ack_tv);
                holder.delivered_tv = (TextView) convertView.findViewById(R.id.delivered_tv);
                holder.msg_status.setTag(position);
                holder.msg_status.setOnClickListener(this);

            }
            // createTime counts seconds: it is multiplied by 1000 for DateTimeUtils and compared
            // with a gap of 60.
            Long createTime = (long) message.getCreateTime();
            // The header is hidden by default. It shows on the first row, or when more than 60
            // seconds separate a row from the one above. For example, times 1000 and 1075 give a
            // span of 75, so the header shows; 1000 and 1050 keep it hidden.
            holder.timestamp.setVisibility(View.GONE);
            if (position > 0) {
                if (mDatas != null && mDatas.get(position - 1) != null && mDatas.get(position) != null) {
                    int spanTime = (int) (mDatas.get(position).getCreateTime() - mDatas.get(position - 1).getCreateTime());

                    if (spanTime > 60) {
                        holder.timestamp.setVisibility(View.VISIBLE);
                        holder.timestamp.setText(DateTimeUtils.getNewChatTime(mContext, createTime * 1000));
                    }
                }
            } else {
                holder.timestamp.setVisibility(View.VISIBLE);
                holder.timestamp.setText(DateTimeUtils.getNewChatTime(mContext, createTime * 1000));
            }

            // The sender is looked up in the local database on every bind.
            setUserAvatar(mContext, message.getFromUsername(), holder.userhead_iv);

            // A new listener is made on each bind and captures this row's message, so a recycled
            // avatar opens the profile of its current sender through the userId extra.
            holder.userhead_iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {


                    Intent intent = new Intent(mContext, CircleUserDetailActivity.class);
                    intent.putExtra("userId", message.getFromUid());
                    mContext.startActivity(intent);
                }
            });

            // File messages (1004) have no handler here, so only their timestamp and avatar are
            // refreshed.
            if (message.getDataType() == 1002) {
                handleRecordMessage(message, holder, position, convertView);
            } else if (message.getDataType() == 1001) {
                handleTxtMessage(message, holder, position);
            } else if (message.getDataType() == 1003) {
                handleImageMessage(message, holder, position, convertView);
            }
        }
        return convertView;
    }

    /**
     * The thumbnail path is derived from the message's file path, and the thumbnail is shown only
     * if that file exists; otherwise the default image appears. Received image with sendStatus 1:
     * the placeholder is shown with the percentage text. Received image with any other status:
     * progress is hidden and the thumbnail is shown. Sent image: status 2 hides every indicator, 0
     * shows the status icon, and 1 shows progress and percentage.
     */
    private void handleImageMessage(final MessageListBean message, ViewHolder holder, final int position, View convertView) {

        holder.progressBar.setTag(position);

        String thimbPath = FileUtils.getThumbnailImagePath(message.getFilePath());
        if (message.getDirect() == AppConstants.FLAG_ZERO) {
            if (message.getSendStatus() == 1) {

                holder.sendPicture_iv.setImageResource(R.drawable.im_chat_default_image);
                holder.percentage.setVisibility(View.VISIBLE);
                Log.d("im_pic===00000-->", "===message456");

            } else {
                holder.progressBar.setVisibility(View.GONE);
                holder.percentage.setVisibility(View.GONE);

                if ((message.getFilePath() != null && FileUtils.isExist(thimbPath))) {
                    Log.d("im_pic===11111-->", "===message.getFilePath()=" + message.getFilePath() + "====thimbPath=" + thimbPath + "===");
                    showImageView(message, thimbPath, message.getFilePath(), holder.sendPicture_iv);

                } else {

                    holder.sendPicture_iv.setImageResource(R.drawable.im_chat_default_image);
                    Log.d("im_pic===22222-->", "===message.getFilePath()=" + message.getFilePath() + "====thimbPath=" + thimbPath + "===");

                }

            }

        } else {
            if (message.getFilePath() != null && FileUtils.isExist(thimbPath)) {

                showImageView(message, thimbPath, message.getFilePath(), holder.sendPicture_iv);
            } else {
                holder.sendPicture_iv.setImageResource(R.drawable.im_chat_default_image);
            }
            if (message.getSendStatus() == 2) {
                holder.progressBar.setVisibility(View.GONE);
                holder.sendPicture_iv.setVisibility(View.VISIBLE);
                holder.msg_status.setVisibility(View.GONE);
                holder.percentage.setVisibility(View.GONE);
            } else if (message.getSendStatus() == 0) {
                holder.progressBar.setVisibility(View.GONE);
                holder.sendPicture_iv.setVisibility(View.VISIBLE);
                holder.msg_status.setVisibility(View.VISIBLE);
                holder.percentage.setVisibility(View.GONE);
            } else if (message.getSendStatus() == 1) {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.sendPicture_iv.setVisibility(View.VISIBLE);
                holder.msg_status.setVisibility(View.GONE);
                holder.percentage.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(mContext, "handleImageMessage default", Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * The thumbnail is decoded on the calling thread and set directly. A tap opens
     * ShowBigImageActivity with the thumbnail's file URI in "uri" and the message's absolute file
     * path in "absoluteUrl". If the thumbnail is gone by the time of the tap, "uri" is "error" and
     * no absoluteUrl is sent.
     */
    private void showImageView(final MessageListBean message, final String fileThumbnailsPath, final String absolutePath, ImageView imageView) {
        imageView.setImageBitmap(Utils.getBitmapFromPath(fileThumbnailsPath));
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                System.out.println("image view on click");
                Intent intent = new Intent(mActivity, ShowBigImageActivity.class);
                File file = new File(fileThumbnailsPath);
                if (file.exists()) {
                    Uri uri = Uri.fromFile(file);
                    intent.putExtra("uri", uri.toString());
                    intent.putExtra("absoluteUrl", message.getAbsoluteFilePath());

                } else {

                    intent.putExtra("uri", "error");
                }

                mActivity.startActivity(intent);
            }

        });
    }

    /**
     * SmileUtils turns the text into a Spannable, and BufferType.SPANNABLE keeps those spans on
     * the TextView. Only sent rows (FLAG_ONE) update progress and status: 2 hides both, 0 shows
     * the status icon, and 1 shows progress. Other values leave the state a recycled row already
     * had.
     */
    private void handleTxtMessage(MessageListBean message, ViewHolder holder, final int position) {
        Spannable span = SmileUtils.getSmiledText(mContext, (mDatas.get(position)).getContent());
        // 设置内容
        holder.chatcontent_tv.setText(span, TextView.BufferType.SPANNABLE);

        if (message.getDirect() == AppConstants.FLAG_ONE) {
            if (message.getSendStatus() == 2) {
                holder.progressBar.setVisibility(View.GONE);
                holder.msg_status.setVisibility(View.GONE);


            } else if (message.getSendStatus() == 0) {
                holder.progressBar.setVisibility(View.GONE);
                holder.msg_status.setVisibility(View.VISIBLE);

            } else if (message.getSendStatus() == 1) {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.msg_status.setVisibility(View.GONE);

            }
        }

    }

    /**
     * Shows the duration rounded to a whole number with a trailing double-quote mark. The bubble
     * widens linearly as min + max / 60 * time. With min 162 and max 756, a time of 10 gives 162 +
     * 12.6 * 10 = 288 pixels, and a time of 60 gives 918.
     */
    private void handleRecordMessage(MessageListBean message, ViewHolder holder, final int position, View convertView) {

        holder.seconds.setText(Math.round((mDatas.get(position)).getTime()) + "\"");
        ViewGroup.LayoutParams lParams = holder.length.getLayoutParams();

        lParams.width = (int) (mMinItemWidth + mMaxItemWidth / 60f * (mDatas.get(position)).getTime());
        if (message.getDirect() == AppConstants.FLAG_ZERO) {
            // For received clips, status 1 hides the unread mark with INVISIBLE, which keeps its
            // space; any other status shows it.
            if (message.getStatus() == 1) {
                holder.unread_voice_iv.setVisibility(View.INVISIBLE);
            } else {
                holder.unread_voice_iv.setVisibility(View.VISIBLE);
            }

            if (message.getSendStatus() == 2) {
                holder.progressBar.setVisibility(View.GONE);
            } else if (message.getSendStatus() == 0) {
                holder.progressBar.setVisibility(View.GONE);
            } else if (message.getSendStatus() == 1) {
                holder.progressBar.setVisibility(View.VISIBLE);
            }
        } else {

            if (message.getSendStatus() == 2) {
                holder.progressBar.setVisibility(View.GONE);
                holder.msg_status.setVisibility(View.GONE);
                holder.percentage.setVisibility(View.GONE);
            } else if (message.getSendStatus() == 0) {
                holder.progressBar.setVisibility(View.GONE);
                holder.msg_status.setVisibility(View.VISIBLE);
                holder.percentage.setVisibility(View.GONE);
            } else if (message.getSendStatus() == 1) {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.msg_status.setVisibility(View.GONE);
                holder.percentage.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Inflates with a null parent, so no parent supplies layout params for the root. Text (1001),
     * file (1004) and any unknown type fall through to the default message layouts.
     */
    private View createViewByMessage(MessageListBean message, int position) {

        View res_view = null;
        switch (message.getDataType()) {
            case 1002:
                res_view = message.getDirect() == AppConstants.FLAG_ZERO ? mInflater.inflate(R.layout.chat_row_received_record, null) : mInflater.inflate(R.layout.chat_row_sent_record, null);
                break;
            case 1003:
                res_view = message.getDirect() == AppConstants.FLAG_ZERO ? mInflater.inflate(R.layout.chat_row_received_picture, null) : mInflater.inflate(R.layout.chat_row_sent_picture, null);
                break;
            case 1005:
                res_view = mInflater.inflate(R.layout.chat_row_sent_tips, null);
                break;
            default:
                res_view = message.getDirect() == AppConstants.FLAG_ZERO ? mInflater.inflate(R.layout.chat_row_received_message, null) : mInflater.inflate(R.layout.chat_row_sent_message, null);
                break;
        }
        return res_view;
    }

    /**
     * Caches a row's child views. It is stored as the row's tag, so reused rows skip findViewById.
     */
    private class ViewHolder {
        TextView seconds;
        View length;
        ImageView userhead_iv;
        ProgressBar progressBar;
        ImageView unread_voice_iv;
        ImageView msg_status;
        TextView chatcontent_tv;
        TextView timestamp;
        TextView ack_tv;
        TextView delivered_tv;
        ImageView sendPicture_iv;
        TextView percentage;
        TextView private_chat_tv;

    }

    /**
     * An unknown user gets a URI parsed from "noAvatar" and the male drawable. For a known user,
     * mSex "1" picks the female drawable, and getmSex has to be non-null because equals is called
     * on it.
     */
    private void setUserAvatar(Context context, String userName, ImageView imageView) {
        // Default avatar for each row; replaced below when the sender is female
        avatarType = R.drawable.avatar_male;
        UserDao dao = new UserDao(context);
        ContactListBean user = dao.getUserDetail(userName);
        String avatar = "noAvatar";
        if (user != null) {
            if (user.getmSex().equals("1"))
                avatarType = R.drawable.avatar_female;
            avatar = user.getmImage();

        }
        ImageUtils2.loadImage(context, Uri.parse(avatar), imageView, 0, avatarType);

    }

    /**
     * Stays null until setOnItemClickListener runs, and until then onClick does nothing.
     */
    private OnItemClickListener mOnItemClickListener = null;

    /**
     * Only the status icon registers this adapter, and its tag is the Integer position set in
     * getView, so the cast to int matches.
     */
    @Override
    public void onClick(View v) {

        if (mOnItemClickListener != null)
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }


}
