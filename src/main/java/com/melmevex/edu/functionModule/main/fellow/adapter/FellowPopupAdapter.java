/*
 * Shows a list of strings as tappable rows, each row's root view being a TextView, and reports the
 * tapped position through an optional ItemClickListener.
 */
package com.melmevex.edu.functionModule.main.fellow.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmevex.edu.R;

import java.util.List;

/**
 * 弹出框选项列表 适配器
 */
public class FellowPopupAdapter extends RecyclerView.Adapter<FellowPopupAdapter.OptionHolder> {

    private final List<String> options;
    private final LayoutInflater inflater;
    private ItemClickListener itemClickListener;

    public FellowPopupAdapter(Context context, List<String> options) {
        this.options = options;
        this.inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @NonNull
    @Override
    public OptionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The cast assumes the root of fellow_list_item is a TextView; OptionHolder keeps that
        // same view as optionText.
        return new OptionHolder((TextView) inflater.inflate(R.layout.fellow_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final OptionHolder holder, int position) {
        holder.optionText.setText(options.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps are ignored.
                if (itemClickListener != null) {
                    // The position is read at tap time, not captured at bind time, so it stays
                    // right after rows move; it can be RecyclerView.NO_POSITION if the row is
                    // being removed.
                    itemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null options list shows nothing instead of failing.
        return options == null ? 0 : options.size();
    }

    static class OptionHolder extends RecyclerView.ViewHolder {
        private final TextView optionText;

        OptionHolder(TextView itemView) {
            super(itemView);
            optionText = itemView;
        }
    }

    /**
     * 选项点击事件 回调接口
     */
    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
