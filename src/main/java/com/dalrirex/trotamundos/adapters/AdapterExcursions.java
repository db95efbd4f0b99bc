/*
 * Binds a list of ObjectExcursion to RecyclerView rows that show a thumbnail, a title and a "from"
 * price. Each bind loads the thumbnail with Glide, either from a URL built from the excursion's
 * image name or, when there is none, the noimage drawable. It then fills or clears the text views
 * and attaches a row click. That click reports the excursion and its position to the listener set
 * through setOnItemClickListener.
 */
package com.dalrirex.trotamundos.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dalrirex.trotamundos.R;
import com.dalrirex.trotamundos.objects.ObjectExcursion;
import com.dalrirex.trotamundos.util.Consts;
import com.dalrirex.trotamundos.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class AdapterExcursions extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced by the list passed to the constructor. getItemCount and onBindViewHolder index into
     * it.
     */
    private List<ObjectExcursion> items = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    private Context context;
    private boolean isPackage;

    /**
     * Callback for taps on a row, given the tapped view, its excursion and its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, ObjectExcursion obj, int position);
    }

    public AdapterExcursions(Context context, List<ObjectExcursion> items,boolean isPackage){
        this.context =context;
        this.items = items;
        this.isPackage = isPackage;
    }

    public void setOnItemClickListener(final AdapterExcursions.OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout; viewType is not consulted.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_excursion, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public View parent;
        public ImageView previewImage;
        public TextView titleItem,price;

        public ViewHolder(View view){
            super(view);
            // Click target for the whole row.
            parent = view.findViewById(R.id.contentItem);
            previewImage = (ImageView) view.findViewById(R.id.previewItem);
            titleItem = (TextView) view.findViewById(R.id.titleItem);
            price = (TextView) view.findViewById(R.id.price);

        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof  ViewHolder){



            ViewHolder itemHolder =(ViewHolder)holder;

            final ObjectExcursion objectExcursion = items.get(position);




            // Caches all data on disk and shows the noimage drawable when a load fails.
            RequestOptions myOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.noimage);
            if(!Utils.isStringNullOrEmpty(objectExcursion.getImage())){
                // The image name fills the thumbnail path template, and the result goes through
                // Consts.serverUrl before loading.
                String imgUrl = Consts.serverUrl(String.format("https://travelapp.example/public/thumbnails/%s",objectExcursion.getImage()));

                Glide.with(context)
                        .load(imgUrl)
                        .apply(myOptions)
                        .into(itemHolder.previewImage);
            }else{

                // With no image name, the noimage drawable is loaded through Glide too, which
                // replaces any request the recycled view still had running.
                Glide.with(context)
                        .load(R.drawable.noimage)
                        .apply(myOptions)
                        .into(itemHolder.previewImage);
            }

            // With an empty title, the view is emptied, so a recycled row shows no other title.
            if(!Utils.isStringNullOrEmpty(objectExcursion.getTitle())){
                itemHolder.titleItem.setText(objectExcursion.getTitle());
            } else {
                itemHolder.titleItem.setText("");
            }

            //Visibilidad del precio

            if(objectExcursion.getPrice()>=0){
                // Zero and up are shown through the price_from string with the formatted amount. A
                // negative price such as -1 leaves the field empty.
                itemHolder.price.setText(context.getString(R.string.price_from,Utils.formatDecimal(objectExcursion.getPrice())));

            }else{
                itemHolder.price.setText("");
            }



            // The click is rebound on each bind, so a recycled row reports its current excursion
            // and position.
            applyClicksEvents(itemHolder, position,objectExcursion);



        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }



    private void applyClicksEvents(final ViewHolder holder, final int position, final ObjectExcursion excursion) {
        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // There is no null check, so setOnItemClickListener must be called before any row
                // can be tapped.
                mOnItemClickListener.onItemClick(v, excursion, position);

            }

        });


    }

}
