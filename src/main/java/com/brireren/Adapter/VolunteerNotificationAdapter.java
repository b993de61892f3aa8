/*
 * Binds volunter_notification records to rows showing the food's first image, the cooked date and
 * time, the food type with the number of people served, and the donor name. Glide loads the image
 * while a loader view stays visible until the load ends, and the holder in each view tag lets
 * recycled rows skip findViewById. A tap packs the record, including the donor number, into a
 * Bundle and asks the hosting VolNotification activity to show a FragFoodDetail, so the context
 * must be that activity.
 */
package com.brireren.Adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.brireren.Activity.VolNotification;
import com.brireren.Fragment.FragFoodDetail;
import com.brireren.Gettersetter.volunter_notification;
import com.brireren.R;

import java.util.ArrayList;

public class VolunteerNotificationAdapter extends BaseAdapter {
    /**
     * Caches the image, loader and text views for one row. It is created once per inflated view
     * and kept in that view's tag.
     */
    private class Viewhold {
        ImageView img_food, ivLoader;
        TextView txtvw_date_time, txtvw_type_serve, txtvw_name;

        public Viewhold(View baseView) {
            img_food = baseView.findViewById(R.id.img_food);
            ivLoader = baseView.findViewById(R.id.ivLoader);
            txtvw_date_time = baseView.findViewById(R.id.txtvw_date_time);
            txtvw_type_serve = baseView.findViewById(R.id.txtvw_type_serve);
            txtvw_name = baseView.findViewById(R.id.txtvw_name);
        }
    }
    /**
     * Set by reference from the constructor, so the adapter reads the caller's list on every call.
     */
    ArrayList<volunter_notification> volunter_notification = new ArrayList<>();
    Context context;
    LayoutInflater inflator;

    public VolunteerNotificationAdapter(Context activity, ArrayList<volunter_notification> volunter_notification) {
        this.volunter_notification =  volunter_notification;
        this.context = activity;
        inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }


    @Override
    public int getCount() {
        return volunter_notification.size();
    }

    @Override
    public Object getItem(int position) {
        return volunter_notification.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final Viewhold holder;
        // Only new rows are inflated, and recycled ones reuse the holder from the tag, which is
        // why every view below is set again on each bind.
        if (view == null) {
            view = this.inflator.inflate(R.layout.vol_notification_adapter, viewGroup, false);
            holder = new Viewhold(view);
            view.setTag(holder);
        } else {
            holder = (Viewhold) view.getTag();
        }


        holder.txtvw_date_time.setText("Cooked time: " + volunter_notification.get(i).getCooked_date() + " " + volunter_notification.get(i).getCooked_time());
        // With food type Veg and quantity 10 this reads: Veg is available for 10 people.
        holder.txtvw_type_serve.setText(volunter_notification.get(i).getFoodtype() + " is available for " + volunter_notification.get(i).getQuantity() + " people");
        holder.txtvw_name.setText(volunter_notification.get(i).getDonarName());
        // The name view's tag carries the position as text, and the click handler parses it back
        // to find the record.
        holder.txtvw_name.setTag(String.valueOf(i));
        // The loader is shown on every bind, including rebinds of recycled rows. It is hidden once
        // the image has loaded or failed, or at once when there is none.
        holder.ivLoader.setVisibility(View.VISIBLE);

        if(volunter_notification.get(i).getImages().size()!=0) {
            Glide
                    .with(context)
                    .load(volunter_notification.get(i).getImages().get(0))
                    .listener(new RequestListener<String, GlideDrawable>() {
                        // Both callbacks hide the loader and return false, which leaves Glide to
                        // set the result on the target as it normally would.
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            holder.ivLoader.setVisibility(View.GONE);
                            return false;
                        }
                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                            holder.ivLoader.setVisibility(View.GONE);

                            return false;
                        }
                    })
                    .override(100, 100)
                    .crossFade()
                    .into(holder.img_food);
        }
        else{

            // With no image the loader is hidden at once, and Glide is given the foodlogo drawable
            // as the placeholder for this view.
            holder.ivLoader.setVisibility(View.GONE);
            Glide
                    .with(context)
                    .load("")
                    .placeholder(R.drawable.foodlogo)
                    .into(holder.img_food);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pos = String.valueOf(holder.txtvw_name.getTag());
                Bundle bundle = new Bundle();
                // The first image is passed on, or No_Image when the record has none.
                if(volunter_notification.get(i).getImages().size()!=0){
                    String image = volunter_notification.get(Integer.valueOf(pos)).getImages().get(0);
                     bundle.putString("image",image);
                }
                else{
                    bundle.putString("image", "No_Image");
                }
                bundle.putString("status", volunter_notification.get(Integer.valueOf(pos)).getStatus());
                bundle.putString("f_id", volunter_notification.get(Integer.valueOf(pos)).getF_id());
                bundle.putString("name", volunter_notification.get(Integer.valueOf(pos)).getDonarName());
                bundle.putString("quantity", volunter_notification.get(Integer.valueOf(pos)).getQuantity());
                bundle.putString("desc", volunter_notification.get(Integer.valueOf(pos)).getDescription());
                bundle.putString("date", volunter_notification.get(Integer.valueOf(pos)).getCooked_date());
                bundle.putString("time", volunter_notification.get(Integer.valueOf(pos)).getCooked_time());
                // The donor number is added here as well, under the key number.
                bundle.putString("number", volunter_notification.get(Integer.valueOf(pos)).getDonarNumber());

                // Throws ClassCastException if the adapter's context is not a VolNotification
                // activity.
                VolNotification vol_notification = (VolNotification) context;
                FragFoodDetail frag_foodDetail = new FragFoodDetail();
                vol_notification.replaceFragment(frag_foodDetail, bundle);
            }
        });


        return view;
    }

}
