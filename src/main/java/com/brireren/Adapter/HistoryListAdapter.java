/*
 * Binds volunter_notification records to rows that each show one status sentence built from the
 * donor name, the status and the receive date. Row views are recycled through a holder kept in the
 * view tag. Tapping a row packs that record's fields into a Bundle and asks the hosting History
 * activity to show a FragHistory with it, so the context given to the constructor must be a
 * History.
 */
package com.brireren.Adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brireren.Activity.History;
import com.brireren.Fragment.FragHistory;
import com.brireren.Gettersetter.volunter_notification;
import com.brireren.R;

import java.util.ArrayList;

public class HistoryListAdapter extends BaseAdapter {
    /**
     * Caches the status TextView so recycled rows skip findViewById.
     */
    private class Viewhold {
        TextView txtvw_his_status;

        public Viewhold(View baseView) {
            txtvw_his_status = baseView.findViewById(R.id.txtvw_his_status);
        }
    }
    /**
     * Set to the caller's list by reference in the constructor, so count and items always reflect
     * that list.
     */
    ArrayList<volunter_notification> volunter_notification = new ArrayList<>();
    Context context;
    String mresult = "";
    LayoutInflater inflator;

    public HistoryListAdapter(Context activity, ArrayList<volunter_notification> volunter_notification) {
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
        // The id is simply the row position.
        return position;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final Viewhold holder;
        // A null view means there is no recycled row, so a new one is inflated with a fresh holder
        // in its tag. Otherwise the tag already holds the holder created here.
        if (view == null) {
            view = this.inflator.inflate(R.layout.histort_list_adapter, viewGroup, false);
            holder = new Viewhold(view);
            view.setTag(holder);
        } else {
            holder = (Viewhold) view.getTag();
        }

        // Status is matched with contains, not equals, and in this order: "0" accepted, "2"
        // rejected, "3" picked. Any other value clears the line, so a recycled row shows no old
        // text.
        if(volunter_notification.get(i).getStatus().contains("0")){
            // For example, a status of 20 contains 0 and so reads as accepted, because 0 is tested
            // first.
            holder.txtvw_his_status.setText(volunter_notification.get(i).getDonarName()+" request has been accepted on "+volunter_notification.get(i).getRecieveDate());
        }
        else if(volunter_notification.get(i).getStatus().contains("2")){
            holder.txtvw_his_status.setText(volunter_notification.get(i).getDonarName() +" request has been rejected on "+  volunter_notification.get(i).getRecieveDate());

        }
        else if(volunter_notification.get(i).getStatus().contains("3")){
            holder.txtvw_his_status.setText(volunter_notification.get(i).getDonarName()+" request has been picked on "+volunter_notification.get(i).getRecieveDate());
        }
        else{
            holder.txtvw_his_status.setText("");
        }
        // Stores the position as text on the status view, and the click handler parses it back
        // with Integer.valueOf to pick the record.
        holder.txtvw_his_status.setTag(String.valueOf(i));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pos = String.valueOf(holder.txtvw_his_status.getTag());
                Bundle bundle = new Bundle();
                // Only the first image goes into the Bundle. A record with an empty image list
                // sends No_Image under the same key.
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
                // Throws ClassCastException on tap if the adapter was built with any context other
                // than a History activity.
                History history = (History) context;
                FragHistory frag_history = new FragHistory();
                history.replaceFragment(frag_history, bundle);

            }
        });


        return view;
    }
}
