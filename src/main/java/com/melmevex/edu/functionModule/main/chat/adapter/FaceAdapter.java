/*
 * Backs the face picker grid: each item is a drawable resource name, looked up by name in the
 * app's own package and shown in the item's ImageView.
 */
package com.melmevex.edu.functionModule.main.chat.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.melmevex.edu.R;

import java.util.List;

public class FaceAdapter extends ArrayAdapter<String> {
    Context context;

    public FaceAdapter(Context context, int resource, List<String> objects) {
        super(context, resource, objects);
        this.context = context;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new item view only when no recycled one is available. The view is then
        // rebound with the face at this position.
        if(convertView == null){
            convertView = View.inflate(getContext(), R.layout.chat_window_face_gridview_item, null);
        }
        ImageView faceImageView = (ImageView) convertView.findViewById(R.id.face_iv);
        String faceName = getItem(position);
        // getIdentifier returns 0 when the package has no drawable with that name.
        int id = getContext().getResources().getIdentifier(faceName, "drawable", getContext().getPackageName());
        faceImageView.setImageResource(id);

        return convertView;
    }
}
