/*
 * Shows a grid of picked image paths plus one trailing add cell, capped at nine cells. Binding
 * loads each path with Glide, a delete icon removes that path from the list, and each cell can
 * report clicks through OnItemClickListener. setImagePaths supplies the list and refreshes the
 * whole grid.
 */
package com.melmevex.edu.functionModule.main.circle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melmevex.edu.R;

import java.util.List;

public class ImageGridAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private List<String> imagePaths;
    public static final int TYPE_ADD = 1;
    public static final int TYPE_IMAGE = 2;
    /**
     * Caps the cell count. With nine images the add cell drops out and all nine cells are images.
     */
    public static final int MAX_IMAGES = 9;
    private OnItemClickListener itemClickListener;

    public ImageGridAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the list by reference, so deletions made here change the caller's list too.
     */
    public void setImagePaths(List<String> datas) {
        this.imagePaths = datas;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createImageViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindImageViewHolder((ImageViewHolder) holder, position);
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {

        private ImageView addImage;
        private ImageView deleteImage;

        public ImageViewHolder(View itemView) {
            super(itemView);
            addImage = (ImageView) itemView.findViewById(R.id.img_add);
            deleteImage = (ImageView) itemView.findViewById(R.id.img_del);
        }

        /**
         * Loads the path at pos into the addImage view of this cell.
         */
        public void loadImage(int pos) {
            com.bumptech.glide.Glide.with(context)
                    .load(imagePaths.get(pos))
                    .into(addImage);
        }
    }

    /**
     * 创建ImageViewHolder
     */
    public ImageViewHolder createImageViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.circle_article_square_item, parent, false);
        return new ImageViewHolder(view);
    }

    /**
     * 数据与ImageViewHolder绑定
     */
    public void bindImageViewHolder(final ImageViewHolder holder, int position) {
        /** 设置点击事件监听器 */
        if (itemClickListener != null) {
            // Uses getAdapterPosition at click time, so the reported index is the cell's current
            // position rather than the one it was bound at.
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            });
        }

        if (getItemViewType(position) == TYPE_IMAGE) {
            holder.loadImage(position);
            holder.deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by the cell's current position, then refreshes the whole grid so the
                    // add cell and the cap are recomputed.
                    imagePaths.remove(holder.getAdapterPosition());
                    notifyDataSetChanged();
                }
            });
        } else
            holder.deleteImage.setVisibility(View.GONE);

    }

    @Override
    public int getItemCount() {
        // An empty or null list still gives one cell, the add cell. Otherwise there is one cell
        // per image plus the add cell: 3 images give 4 cells, and 9 images give 10, which is
        // capped to 9.
        int length = 1;
        if (imagePaths != null && imagePaths.size() != 0) {
            length = imagePaths.size() + 1;
        }
        return length <= MAX_IMAGES ? length : MAX_IMAGES;
    }

    @Override
    public int getItemViewType(int position) {
        // The add cell is the position just after the last image, except when that position equals
        // MAX_IMAGES. So 8 images make position 8 the add cell, while 9 images make every cell an
        // image.
        if (imagePaths == null || imagePaths.size() == 0 ||
                (position == imagePaths.size() && position != MAX_IMAGES)) {
            return TYPE_ADD;
        }
        return TYPE_IMAGE;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
