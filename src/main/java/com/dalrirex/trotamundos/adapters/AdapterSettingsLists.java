/*
 * Shows settings rows, each with a title, a description and icon text, and routes taps to an
 * ItemsAdapterListener supplied at construction. onBindViewHolder chooses the callback from the
 * item's isActive flag: active rows call onRowClicked and inactive rows call onRowClickedDisabled,
 * both with the bound position. Item ids come from each ObjectSettings id through getItemId.
 */
package com.dalrirex.trotamundos.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrirex.customfonts.MaterialIconsTextView;
import com.dalrirex.trotamundos.R;
import com.dalrirex.trotamundos.objects.ObjectSettings;

import java.util.List;

public class AdapterSettingsLists extends RecyclerView.Adapter<AdapterSettingsLists.MyViewHolder> {

    /**
     * Called directly by every click handler set in onBindViewHolder.
     */
    private ItemsAdapterListener listener;
    private Context mContext;
    /**
     * Stored as given; getItemCount treats a null list as empty.
     */
    private List<ObjectSettings> items;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout contentRowSettings;
        public TextView title, description;
        public MaterialIconsTextView icon;

        public MyViewHolder(View view) {
            super(view);
            // Views are looked up once per inflated row and reused on every bind.
            contentRowSettings = (RelativeLayout) view.findViewById(R.id.contentRowSettings);
            title = (TextView) view.findViewById(R.id.title);
            description = (TextView) view.findViewById(R.id.description);
            icon = (MaterialIconsTextView) view.findViewById(R.id.iconSetting);


        }
    }


    public AdapterSettingsLists(Context mContext, List<ObjectSettings> items, ItemsAdapterListener listener) {
        this.mContext = mContext;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public AdapterSettingsLists.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_settings, parent, false);

        return new AdapterSettingsLists.MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final AdapterSettingsLists.MyViewHolder holder, final int position) {
        ObjectSettings setting = items.get(position);

        holder.title.setText(setting.getTitle());
        holder.description.setText(setting.getDescription());
        // The icon is set as text, taken from the settings item like the title and description.
        holder.icon.setText(setting.getIcon());

        // Both branches set listeners on all four views, so a recycled holder never keeps the
        // callback of the row it showed before. The icon, title and description each get their own
        // listener, so a tap on any of them reports the same callback as a tap elsewhere on the
        // row.
        if (setting.isActive()) {

            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is captured at bind time, so it is the index the row had when
                    // bound, not when tapped.
                    listener.onRowClicked(position);
                }
            });
            holder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onRowClicked(position);
                }
            });
            holder.description.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onRowClicked(position);
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRowClicked(position);
                }
            });
        } else {
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onRowClickedDisabled(position);
                }
            });
            holder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onRowClickedDisabled(position);
                }
            });
            holder.description.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onRowClickedDisabled(position);
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRowClickedDisabled(position);
                }
            });
        }
    }

    @Override
    public long getItemId(int i) {
        // RecyclerView relies on these ids only when stable ids are enabled for this adapter.
        return items.get(i).getId();
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return items == null ? 0 : items.size();
    }

    /**
     * onRowClicked fires for active rows and onRowClickedDisabled for inactive ones, each with the
     * position the row was bound at.
     */
    public interface ItemsAdapterListener {
        void onRowClicked(int position);

        void onRowClickedDisabled(int position);
    }

}
