/*
 * Caches child views of a RecyclerView item by id so each id is found with findViewById only once
 * per holder. setText and setBitmapImage both look up their view through getView.
 */
package com.melmevex.edu.functionModule.main.chat.holder;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 功能：RecycleView的ViewHolder类
 */

public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    //view的集合，存放VieHolder里面的view对象
    private SparseArray<View> arrayView;

    public RecyclerViewHolder(View itemView) {
        super(itemView);
        arrayView = new SparseArray<>();
    }

    //通过view的id获取控件
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // Ids looked up earlier come straight from the SparseArray.
        View view = arrayView.get(viewId);

        // On a miss, the result of findViewById is stored even when it is null, and a stored null
        // counts as a miss again next time.
        if (view == null) {
            view = itemView.findViewById(viewId);
            arrayView.put(viewId, view);
        }
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the result is used.
        return (T) view;
    }

    //设置文本
    public void setText(int viewId, String text) {
        ((TextView)getView(viewId)).setText(text);
    }


    //设置图片
    public  void setBitmapImage(int viewId,int imageId){
        ((ImageView)getView(viewId)).setImageResource(imageId);
    }
}
