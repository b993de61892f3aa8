/*
 * Binds NotificationUser records to rows with one status line that turns status codes into
 * sentences, and recycles row views through a holder in the view tag. A tap gathers the record's
 * food details into a Bundle and asks the hosting NotificationList activity to show a
 * FragNotificationDetail under the tag FragNotificationDetail, so the context passed in must be
 * that activity.
 */
package com.brireren.Adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brireren.Activity.NotificationList;
import com.brireren.Fragment.FragNotificationDetail;
import com.brireren.Gettersetter.NotificationUser;
import com.brireren.R;

import java.util.ArrayList;

public class NotificationListAdapter extends BaseAdapter {
    private class Viewhold {
        TextView txtvw_status;

        public Viewhold(View baseView) {
            txtvw_status = baseView.findViewById(R.id.txtvw_status);
        }
    }
    /**
     * Set to the caller's list by reference, and count and items are read from it on each call.
     */
    ArrayList<NotificationUser> NotificationUser = new ArrayList<>();
    Context context;
    LayoutInflater inflator;

    public NotificationListAdapter(Context activity, ArrayList<NotificationUser> NotificationUser) {
        this.NotificationUser =  NotificationUser;
        this.context = activity;
        inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }


    @Override
    public int getCount() {
        return NotificationUser.size();
    }

    @Override
    public Object getItem(int position) {
        return NotificationUser.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final Viewhold holder;
        // Only new rows are inflated and tagged with a holder. Recycled rows reuse the holder from
        // their tag.
        if (view == null) {
            view = this.inflator.inflate(R.layout.notification_list_adapter, viewGroup, false);
            holder = new Viewhold(view);
            view.setTag(holder);
        } else {
            holder = (Viewhold) view.getTag();
        }
        // The raw status is written first and stays when none of the four codes below is found, so
        // an unknown code is shown as is.
        holder.txtvw_status.setText(NotificationUser.get(i).getStatus());
        // Codes are tested with contains in the order 0, 1, 3, 2, and the first match wins. For
        // example, a status of 13 contains 1 and reads No Action.
        if(NotificationUser.get(i).getStatus().contains("0")){
            holder.txtvw_status.setText("Your food donation request has been accepted");
        }
        else if(NotificationUser.get(i).getStatus().contains("1")){
            holder.txtvw_status.setText("No Action On Your Request");
        }
        else if(NotificationUser.get(i).getStatus().contains("3")){
            holder.txtvw_status.setText("Your food donation request has been picked");
        }
        else if(NotificationUser.get(i).getStatus().contains("2")){
            holder.txtvw_status.setText("Your food donation request has been rejected");
        }
        // The position is kept as a string tag and parsed back in the click handler to find the
        // record.
        holder.txtvw_status.setTag(String.valueOf(i));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pos = String.valueOf(holder.txtvw_status.getTag());

                Bundle bundle = new Bundle();

                // Only the first image goes into the Bundle. With no images, No_Image is put under
                // the same key.
                if(NotificationUser.get(i).getImages().size()!=0){
                    String image = NotificationUser.get(Integer.valueOf(pos)).getImages().get(0);
                    bundle.putString("image",image);
                }
                else{
                    bundle.putString("image", "No_Image");
                }

                bundle.putString("status", NotificationUser.get(Integer.valueOf(pos)).getStatus());
                bundle.putString("f_type", NotificationUser.get(Integer.valueOf(pos)).getFoodtype());
                bundle.putString("quantity", NotificationUser.get(Integer.valueOf(pos)).getQuantity());
                bundle.putString("Cooked_date", NotificationUser.get(Integer.valueOf(pos)).getCooked_date());
                bundle.putString("Cooked_time", NotificationUser.get(Integer.valueOf(pos)).getCooked_time());
                bundle.putString("Comment", NotificationUser.get(Integer.valueOf(pos)).getComment());
                bundle.putString("Address", NotificationUser.get(Integer.valueOf(pos)).getAddress());
                // The cast throws ClassCastException if the adapter was built with any context
                // other than a NotificationList.
                NotificationList notification_list = (NotificationList) context;
                FragNotificationDetail frag_notification_detail = new FragNotificationDetail();
                notification_list.replaceFragment(frag_notification_detail, bundle,"FragNotificationDetail");
            }
        });


        return view;
    }
}
