/*
 * Shows each volunteers_list entry as a row with address, number and name, and reuses row views
 * through a holder stored in the view tag. Tapping the number passes that row's number to
 * CommonUtilFunctions.CallFromApp along with the adapter's context.
 */
package com.brireren.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.brireren.CommonUtil.CommonUtilFunctions;
import com.brireren.Gettersetter.volunteers_list;
import com.brireren.R;

import java.util.ArrayList;

public class VolunteerListAdapter extends BaseAdapter {
    private class Viewhold {
        TextView txtvw_address, txtvw_number,txtvw_name;

        public Viewhold(View baseView) {
            txtvw_address = baseView.findViewById(R.id.txtvw_address);
            txtvw_number = baseView.findViewById(R.id.txtvw_number);
            txtvw_name = baseView.findViewById(R.id.txtvw_name);
        }
    }
    /**
     * Holds the caller's list by reference, and getCount and getItem read it directly.
     */
    ArrayList<volunteers_list> volunteers_list = new ArrayList<>();
    Context context;
    LayoutInflater inflator;
    EditText search_edt;
    public VolunteerListAdapter(Context activity, ArrayList<volunteers_list> volunteers_list) {
        this.volunteers_list =  volunteers_list;
        this.context = activity;
        inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }


    @Override
    public int getCount() {
        return volunteers_list.size();
    }

    @Override
    public Object getItem(int position) {
        return volunteers_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final Viewhold holder;
        // New rows are inflated and tagged with a fresh holder. Recycled rows take the holder back
        // from the tag.
        if (view == null) {
            view = this.inflator.inflate(R.layout.volunteer_list_adapter, viewGroup, false);
            holder = new Viewhold(view);
            view.setTag(holder);
        } else {
            holder = (Viewhold) view.getTag();
        }
        // All three fields are set on every bind, which overwrites any text left over from a
        // recycled row.
        holder.txtvw_address.setText(volunteers_list.get(i).getAddress());
        holder.txtvw_number.setText(volunteers_list.get(i).getNumber());
        holder.txtvw_name.setText(volunteers_list.get(i).getName());
        // The listener is set again on every bind, so a recycled row calls the number of the row
        // it now shows and not the one it held before.
        holder.txtvw_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtilFunctions.CallFromApp(context,volunteers_list.get(i).getNumber());
            }
        });


        return view;
    }
}
