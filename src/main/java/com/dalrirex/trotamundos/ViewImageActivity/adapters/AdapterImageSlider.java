/*
 * Supplies the pages of a ViewPager from a list of ObjectImage, one zoomable image per page.
 * instantiateItem inflates a page and starts a Glide load of the image's URL, with a progress
 * spinner over it. It then adds the page to the pager and returns the page view as the key, which
 * isViewFromObject and destroyItem use to match and remove it. setItems swaps the list and
 * notifies the pager of the change.
 */
package com.dalrirex.trotamundos.ViewImageActivity.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.jsibbold.zoomage.ZoomageView;
import com.dalrirex.trotamundos.R;
import com.dalrirex.trotamundos.objects.ObjectImage;

import java.util.List;

public class AdapterImageSlider  extends PagerAdapter {

    /**
     * Backing list. getCount and every page position index into it, so it must not be null.
     */
    private List<ObjectImage> items;

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private Activity act;

    public AdapterImageSlider(Activity act, List<ObjectImage> items) {
        this.act = act;
        this.items = items;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    public ObjectImage getItem(int pos) {
        return items.get(pos);
    }

    public void setItems(List<ObjectImage> items) {
        this.items = items;
        // Notifies the pager, which then rechecks getCount against the new list.
        notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page key is the root view returned by instantiateItem, so a page matches only its
        // own view. The cast assumes item_slider_image has a RelativeLayout root.
        return view == ((RelativeLayout) object);
    }

    @SuppressLint("CheckResult")
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final ObjectImage modelo=items.get(position);
        LayoutInflater inflater = (LayoutInflater) act.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.item_slider_image, container, false);

        final ObjectImage o = getItem(position);

        ZoomageView imageView = v.findViewById(R.id.myZoomageView);
        final CircularProgressView loadingImage =v.findViewById(R.id.loadingImage);

        RequestOptions myOptions = new RequestOptions()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);

        Glide.with(act)
                .load(o.getURLImage())
                .apply(myOptions)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // The spinner is hidden on failure as well, so it does not stay over a
                        // page whose load failed. Returning false lets Glide go on to notify the
                        // target as usual.
                        loadingImage.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false leaves Glide to put the drawable into the zoom view
                        // itself.
                        loadingImage.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(imageView);

        ViewPager vp = (ViewPager) container;
        // The page has to be attached to the pager here, since inflate was called with
        // attachToRoot false.
        vp.addView(v);

        return v ;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ViewPager vp = (ViewPager) container;
        RelativeLayout vo = (RelativeLayout) object;
        // Removes the page view that instantiateItem added and returned for this position.
        vp.removeView(vo);
    }

    public interface OnItemClickListener {
        void onItemSliderClick(View view, ObjectImage obj);
    }
}
