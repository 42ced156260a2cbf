/*
 * Shows album photos loaded with Glide, with a null entry shown as the add button. The caller's
 * own list is kept, so later changes show after a refresh. Taps and long presses go to the set
 * listeners with the holder's current adapter position, which stays right after moves such as
 * those made by PhotoSortAdapter.
 */
package com.melmevex.edu.functionModule.main.circle.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melmevex.edu.R;

import java.util.List;

/**
 * 个人相册广场 适配器: 列表中为null的一格是添加按钮, 其余是相册图片
 */
public class PhotoSquareAdapter extends RecyclerView.Adapter<PhotoSquareAdapter.PhotoHolder> {

    public static final int TYPE_ADD = 1;
    public static final int TYPE_PHOTO = 2;

    private final Context context;
    protected final LayoutInflater inflater;
    /**
     * Held by reference, not copied, so the caller and PhotoSortAdapter act on the same list.
     */
    protected List<String> photos;
    private boolean editMode = false;
    private ItemClickListener itemClickListener;
    private ItemLongClickListener itemLongClickListener;

    public PhotoSquareAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 保存调用者的列表并刷新
     */
    public void setPhotos(List<String> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(ItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry at any position becomes the add button, not only the last one; RecyclerView
        // calls this only for positions below getItemCount.
        return photos.get(position) == null ? TYPE_ADD : TYPE_PHOTO;
    }

    @Override
    public int getItemCount() {
        // There are no rows until setPhotos has been called.
        return photos == null ? 0 : photos.size();
    }

    @NonNull
    @Override
    public PhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PhotoHolder(inflater.inflate(R.layout.photo_square_recycler_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final PhotoHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            holder.photoView.setImageResource(R.drawable.circle_article_add);
        } else {
            // Glide centre-crops into the cell and shows circle_pic_default while loading; a new
            // load into the same ImageView replaces the one from the cell's earlier use.
            Glide.with(context).load(photos.get(position)).placeholder(R.drawable.circle_pic_default).centerCrop().into(holder.photoView);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // getAdapterPosition is read at tap time, so the index is current after drag
                    // moves; it is NO_POSITION (-1) while the row is being removed.
                    itemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemLongClickListener != null) {
                    itemLongClickListener.onItemLongClick(v, holder.getAdapterPosition());
                    // The long press is consumed only when a listener exists; otherwise false lets
                    // normal touch handling continue.
                    return true;
                }
                return false;
            }
        });
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {
        private final ImageView photoView;

        PhotoHolder(View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.item_iv);
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface ItemLongClickListener {
        void onItemLongClick(View view, int position);
    }
}
