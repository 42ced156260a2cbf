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
import com.melmevex.edu.functionModule.main.circle.controls.DragSortCallback;

import java.util.Collections;
import java.util.List;

/**
 * 相册排序 适配器: 每张图片一行, 拖动时直接调整调用者列表中的顺序
 */
public class PhotoSortAdapter extends RecyclerView.Adapter<PhotoSortAdapter.PhotoHolder> implements DragSortCallback.ItemMoveListener {

    private final Context context;
    private final LayoutInflater inflater;
    private List<String> photos;
    private ItemLongClickListener itemLongClickListener;

    public PhotoSortAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 保存调用者的列表并刷新, 排序结果写回这个列表
     */
    public void setPhotos(List<String> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    public void setOnItemLongClickListener(ItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    /**
     * 把fromPosition的图片移到toPosition
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(photos, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(photos, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public int getItemCount() {
        return photos == null ? 0 : photos.size();
    }

    @NonNull
    @Override
    public PhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PhotoHolder(inflater.inflate(R.layout.photo_sort_recycler_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final PhotoHolder holder, int position) {
        Glide.with(context).load(photos.get(position)).placeholder(R.drawable.circle_pic_default).centerCrop().into(holder.photoView);
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemLongClickListener != null) {
                    itemLongClickListener.onItemLongClick(v, holder.getAdapterPosition());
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

    public interface ItemLongClickListener {
        void onItemLongClick(View itemView, int position);
    }
}
