/*
 * Shows a list of image strings as rows in which each row is one ImageView, and Glide loads the
 * row's string into that view.
 */
package com.brireren.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brireren.R;

import java.util.List;

public class DonateFoodImageAdapter extends ArrayAdapter<String> {
    private LayoutInflater inflater;
    public DonateFoodImageAdapter(Context context, List<String> imagesList) {
        // Passes 0 as the layout id because getView inflates its own layout and never uses
        // ArrayAdapter's default one.
        super(context, 0, imagesList);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Recycled views are cast straight to ImageView, so the root of list_item_donate_food must
        // be an ImageView, or this and the inflate below throw ClassCastException.
        ImageView donateFoodImage = (ImageView) convertView;
        if( donateFoodImage == null ){
            donateFoodImage = (ImageView) inflater.inflate(R.layout.list_item_donate_food, parent, false);
        }
        Glide
                .with(getContext())
                .load(getItem(position))
                .into(donateFoodImage);

        return donateFoodImage;



    }
}
