/*
 * Supplies ViewPager pages from a list of ObjectImage. Each page shows one image, loaded with
 * Glide from a thumbnail URL built from the image name. instantiateItem inflates a page, starts
 * the load and attaches a click that reports the image and its position. It then adds the page to
 * the pager and returns it as the key that isViewFromObject and destroyItem use. The click
 * listener is optional.
 */
package com.dalrirex.trotamundos.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalrirex.trotamundos.R;
import com.dalrirex.trotamundos.objects.ObjectImage;
import com.dalrirex.trotamundos.util.Consts;
import com.dalrirex.trotamundos.util.Utils;

import java.util.ArrayList;

public class AdapterImages extends PagerAdapter {


    private ArrayList<ObjectImage> items;

    private OnItemClickListener onItemClickListener;

    private Activity activity;

    public AdapterImages(Activity activity, ArrayList<ObjectImage> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key is the root view returned by instantiateItem. The cast assumes item_image has a
        // LinearLayout root.
        return view == ((LinearLayout) object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        ObjectImage item = items.get(position);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_image, container, false);


        ImageView image= view.findViewById(R.id.image);


        // Default options: no placeholder or error drawable, so a failed load leaves the image
        // empty.
        RequestOptions myOptions = new RequestOptions();

        // With no image name, nothing is loaded. The page is freshly inflated, so it shows no
        // earlier image.
        if (!Utils.isStringNullOrEmpty(item.getImage())) {
            String imgUrl = Consts.serverUrl(String.format("https://travelapp.example/public/thumbnails/%s", item.getImage()));

            Glide.with(activity)
                    .load(imgUrl)
                    .apply(myOptions)
                    .into(image);
        }

        final ObjectImage clicked = item;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until setOnItemClickListener is called.
                if (onItemClickListener != null) {
                    onItemClickListener.onImageClick(v, clicked, position);
                }
            }
        });

        ((ViewPager) container).addView(view);
        // The returned view is the key the pager passes back to isViewFromObject and destroyItem.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((LinearLayout) object);
    }

    public void setOnItemClickListener(final AdapterImages.OnItemClickListener mItemClickList) {
        this.onItemClickListener = mItemClickList;
    }

    public interface OnItemClickListener {
        void onImageClick(View view, ObjectImage modelo, int position);
    }
}
