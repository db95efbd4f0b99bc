/*
 * Shows one or more images full screen in a swipeable pager, with a "n of total" counter and a
 * black action bar and status bar. onCreate reads an image list, a single image URL, a title and a
 * start position from the launching intent. It closes at once when there is neither a URL nor a
 * non-empty list; otherwise it builds the arrayImages field from them. setupSliderImages then
 * binds that list to an AdapterImageSlider and keeps the counter in step with the selected page
 * through addNumberOfImage, so the field must be filled before it runs.
 */
package com.dalrirex.trotamundos.ViewImageActivity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dalrirex.trotamundos.ParentActivity;
import com.dalrirex.trotamundos.R;
import com.dalrirex.trotamundos.ViewImageActivity.adapters.AdapterImageSlider;
import com.dalrirex.trotamundos.objects.ObjectImage;
import com.dalrirex.trotamundos.util.Utils;

import java.util.ArrayList;

public class ViewImageActivity extends ParentActivity {


    /**
     * Images shown by the pager. Set in onCreate from the intent list, or created just to hold the
     * single URL image.
     */
    private ArrayList<ObjectImage> arrayImages;
    private AdapterImageSlider adapterImageSlider;
    private TextView counter;
    private ViewPager viewPager;
    /**
     * Index of the page opened first, taken from the intent extra "position" (0 when absent).
     */
    private int position = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.activity_view_image, null, false);
        // The inflated layout goes in at index 0 of the container inherited from the parent
        // activity, ahead of any views it already holds.
        contentAllPages.addView(customView, 0);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        counter = findViewById(R.id.counter);
        viewPager = findViewById(R.id.pager);

        String urlImage = getIntent().getStringExtra("url_image");
        ArrayList<ObjectImage> arrayImages = (ArrayList<ObjectImage>) getIntent().getSerializableExtra("array_images");
        String titleActivity = getIntent().getStringExtra("title_activity");
        position = getIntent().getIntExtra("position", 0);


        // Nothing to show: the activity closes and returns, so no view setup runs on an empty
        // list.
        if (isStringNullOrEmpty(urlImage) && (arrayImages == null || arrayImages.size() == 0)) {
            finish();
            return;
        }

        if (arrayImages != null) {
            this.arrayImages = arrayImages;
        }
        // A single URL is added after the intent list, so it becomes the last page. With no list,
        // it is the only page.
        if (!Utils.isStringNullOrEmpty(urlImage)) {
            if (this.arrayImages == null) {
                this.arrayImages = new ArrayList<>();
            }
            ObjectImage image = new ObjectImage();
            image.setImage(urlImage);
            this.arrayImages.add(image);
        }

        if (!isStringNullOrEmpty(titleActivity)) {
            getSupportActionBar().setTitle(titleActivity);
        } else {
            getSupportActionBar().setTitle("");
        }
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.BLACK));

        //Estblecer color oscuro en la barra de estado
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // This flag is needed for setStatusBarColor to take effect. The branch only runs on
            // Lollipop and later, where that call exists.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }


        setupSliderImages();

    }

    private void setupSliderImages() {

        addNumberOfImage(position);
        adapterImageSlider = new AdapterImageSlider(this, arrayImages);
        viewPager.setAdapter(adapterImageSlider);
        // The page listener is added after this call, so the counter for the first page comes from
        // the addNumberOfImage call above.
        viewPager.setCurrentItem(position);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                addNumberOfImage(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    private void addNumberOfImage(int i) {
        // Shows a one-based index against the list size: page 0 of 3 images passes "1" and "3" to
        // the counter_images string.
        counter.setText(getString(R.string.counter_images, "" + (i + 1), "" + arrayImages.size()));
    }


}
