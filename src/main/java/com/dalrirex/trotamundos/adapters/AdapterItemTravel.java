/*
 * Binds a list of trips to RecyclerView rows, showing the trip image, the destination as title and
 * a date range. A tap on the row, title or date reports onItemClick to the listener set through
 * setOnItemClickListener. The actions view opens a popup menu whose edit and delete entries
 * forward to onEditItemClick and onDeleteItemClick. The constructor's list is kept as given and is
 * what getItemCount and onBindViewHolder read. Listeners are reattached on every bind, capturing
 * that bind's trip and position.
 */
package com.dalrirex.trotamundos.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalrirex.trotamundos.R;
import com.dalrirex.trotamundos.objects.ObjectTravel;
import com.dalrirex.trotamundos.util.Consts;
import com.dalrirex.trotamundos.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class AdapterItemTravel extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ObjectTravel> items = new ArrayList<>();
    private Context context;
    private OnItemClickListener mOnItemClickListener;

    /**
     * All three callbacks receive the clicked view, the trip and the adapter position captured at
     * bind time.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, ObjectTravel obj, int position);
        void onEditItemClick(View view, ObjectTravel obj, int position);
        void onDeleteItemClick(View view, ObjectTravel obj, int position);
    }

    public AdapterItemTravel(Context context, List<ObjectTravel> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated from item_travel without attaching, leaving insertion to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_travel, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Caches the row's child views once per inflation so rebinding only sets their content.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View parent;
        public ImageView imageView;
        public TextView title;
        public TextView date;
        public TextView actions;

        public ViewHolder(View view) {
            super(view);
            parent = view.findViewById(R.id.contentItem);
            imageView = view.findViewById(R.id.imageView);
            title = view.findViewById(R.id.title);
            date = view.findViewById(R.id.date);
            actions = view.findViewById(R.id.actions);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // onCreateViewHolder only builds this ViewHolder, so the check always passes here.
        if (holder instanceof ViewHolder) {
                final ViewHolder viewHolder = (ViewHolder) holder;
                final ObjectTravel travel = items.get(position);
                RequestOptions options = new RequestOptions();
                // The image URL is the trips path plus the stored file name, loaded only when a
                // name is present; otherwise the view is cleared.
                if (!Utils.isStringNullOrEmpty(travel.getImage())) {
                    String urlImage = Consts.serverUrl(String.format("https://app-backend.example/public/viajes/%s", travel.getImage()));
                    Glide.with(context).load(urlImage).apply(options).into(viewHolder.imageView);
                } else {
                    Glide.with(context).clear(viewHolder.imageView);
                }

                // The destination falls back to an empty string so a recycled row drops the
                // previous trip's title.
                String destination = "";
                if (!Utils.isStringNullOrEmpty(travel.getDestination()))
                    destination = travel.getDestination();
                viewHolder.title.setText(destination);

                // Worked cases: a start date only gives "X", start and end give "X - Y", and an
                // end date only gives " - Y". Neither gives an empty string.
                String date = "";
                if (!Utils.isStringNullOrEmpty(travel.getDateInit()))
                    date = Utils.getDateString(context, travel.getDateInit());
                if (!Utils.isStringNullOrEmpty(travel.getDateFinish()))
                    date += " - "+Utils.getDateString(context, travel.getDateFinish());
                viewHolder.date.setText(date);

                applyClicksEvents(viewHolder, position, travel);
        }
    }

    @Override
    public int getItemCount() {
        // One row per trip; the count changes only when the caller's list does.
        return items.size();
    }

    /**
     * Sets four listeners on each bind, replacing any from an earlier bind of this holder.
     */
    private void applyClicksEvents(final ViewHolder holder, final int position, final ObjectTravel travel) {
        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(v, travel, position);
            }
        });
        // Title and date carry their own listeners that send the same onItemClick, so a tap on
        // them acts like a tap on the row.
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(v, travel, position);
            }
        });
        holder.date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(v, travel, position);
            }
        });
        holder.actions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A new popup is built on each tap and anchored to the actions view, using the
                // edit_delete menu resource.
                PopupMenu popup = new PopupMenu(context, holder.actions);
                popup.inflate(R.menu.edit_delete);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Returning true marks edit or delete as handled. Any other item id
                        // returns false and is left to the default menu handling.
                        switch (item.getItemId()) {
                            case R.id.action_edit:
                                // With no listener set, choosing edit or delete does nothing
                                // beyond closing the menu.
                                if (mOnItemClickListener != null)
                                    mOnItemClickListener.onEditItemClick(v, travel, position);
                                return true;
                            case R.id.action_delete:
                                if (mOnItemClickListener != null)
                                    mOnItemClickListener.onDeleteItemClick(v, travel, position);
                                return true;
                        }
                        return false;
                    }
                });//closing the setOnMenuItemClickListener method
                popup.show();
            }
        });
    }
}
