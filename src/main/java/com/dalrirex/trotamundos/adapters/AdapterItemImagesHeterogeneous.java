/*
 * Binds a list of ObjectImage to RecyclerView thumbnail rows, where the list may be a shorter part
 * of a gallery of numTotalOfImages images. onBindViewHolder loads each thumbnail with Glide, or
 * shows the noimage drawable. When the total exceeds the rows held, it also shows a "see more"
 * overlay on the last row. Both the row click and the overlay click go to the listener set through
 * setOnItemClickListener.
 */
package com.dalrirex.trotamundos.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalrirex.trotamundos.R;
import com.dalrirex.trotamundos.objects.ObjectImage;
import com.dalrirex.trotamundos.util.Consts;
import com.dalrirex.trotamundos.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class AdapterItemImagesHeterogeneous extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ObjectImage> items = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    private Context context;
    /**
     * Size of the whole gallery as given by the caller. It is compared with the item count to
     * decide whether the last row gets the see-more overlay.
     */
    private int numTotalOfImages;

    public interface OnItemClickListener {
        void onItemClick(View view, ObjectImage obj, int position);
        /**
         * onSeeMoreClick fires from the overlay on the last row, onItemClick from any row.
         */
        void onSeeMoreClick(View view,ObjectImage obj, int position);
    }

    public AdapterItemImagesHeterogeneous(Context context, List<ObjectImage> items, int numTotalOfImages){
        this.context =context;
        this.items = items;
        this.numTotalOfImages = numTotalOfImages;
    }

    public void setOnItemClickListener(final AdapterItemImagesHeterogeneous.OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_heterogeneous, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public View parent;
        public ImageView imageView;
        public ViewGroup seeMore;


        public ViewHolder(View view){
            super(view);
            parent = view.findViewById(R.id.contentItem);
            imageView = (ImageView) view.findViewById(R.id.imageView);
            seeMore = (ViewGroup) view.findViewById(R.id.seeMore);



        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof  ViewHolder){


            ViewHolder itemHolder =(ViewHolder)holder;

            final ObjectImage objectImage = items.get(position);
            RequestOptions myOptions = new RequestOptions()
                    .placeholder(R.drawable.noimage);

            // With no image name, nothing is loaded and the view shows the placeholder.
            if(!Utils.isStringNullOrEmpty(objectImage.getImage())){
                String imgUrl = Consts.serverUrl(String.format("https://travelapp.example/public/thumbnails/%s",objectImage.getImage()));

                // dontTransform loads the image without Glide's resizing transformation. The
                // placeholder shows until the load finishes.
                Glide.with(context).load(imgUrl).apply(myOptions) .placeholder(R.drawable.noimage)           .dontTransform().into(itemHolder.imageView);

            } else {
                // Clearing cancels any load still pending for a recycled view, so it cannot later
                // replace the noimage drawable set next.
                Glide.with(context).clear(itemHolder.imageView);
                itemHolder.imageView.setImageResource(R.drawable.noimage);
            }

            // The last visible item opens the full gallery when not all images are shown
            if(numTotalOfImages> getItemCount() && position == getItemCount()-1){
                itemHolder.seeMore.setVisibility(View.VISIBLE);

                itemHolder.seeMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // No null check: the listener must be set before the overlay can be
                        // tapped.
                        mOnItemClickListener.onSeeMoreClick(v, objectImage,position);
                    }
                });

            }else{
                // Hidden in this branch so a recycled view that was last before does not keep the
                // overlay. Its old click listener stays set, but the view is gone.
                itemHolder.seeMore.setVisibility(View.GONE);

            }





            applyClicksEvents(itemHolder, position,objectImage);



        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }



    private void applyClicksEvents(final ViewHolder holder, final int position, final ObjectImage image) {
        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // No null check here either: the listener must be set before rows can be tapped.
                mOnItemClickListener.onItemClick(v, image, position);

            }

        });




    }

}
