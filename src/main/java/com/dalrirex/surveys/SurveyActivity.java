package com.dalrirex.surveys;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.dalrirex.surveys.adapters.AdapterSurvey;
import com.dalrirex.surveys.objects.ObjectSurvey;
import com.dalrirex.surveys.utils.Utils;

/**
 * Shows one question per page. Next only moves forward once the current question is answered, and
 * on the last page it returns the selections under "results" with RESULT_OK.
 */
public class SurveyActivity extends AppCompatActivity implements View.OnClickListener {

    private final String TAG = getClass().getSimpleName();

    // Surveys
    private ObjectSurvey survey;

    // Layouts Views
    private ViewGroup contentView;
    private TextView btnBack;
    private Button btnNext;

    // FragmentPagerAdapter
    private AdapterSurvey adapterSurvey;

    // LayoutDots
    private LinearLayout layoutDots;

    // ViewPager
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey);

        // Obtain the ContentView
        contentView = (ViewGroup) findViewById(R.id.contentView);

        // Obtain the object
        survey = (ObjectSurvey) getIntent().getSerializableExtra("survey");
        // A missing extra or an empty question list ends the activity at once. No result is set,
        // so the caller gets RESULT_CANCELED, and the return keeps the code below from touching a
        // null survey or drawing zero dots.
        if((survey == null) || (survey.getQuestions().size() == 0)){
            finish();
            return;
        }

        // ActionBar
        String title_activity = getIntent().getStringExtra("title_activity");
        // The default action bar title stays unless a non-empty title was passed.
        if (!Utils.isStringNullOrEmpty(title_activity)) {
            getSupportActionBar().setTitle(title_activity);
        }

        // Get all views
        btnBack = (TextView) findViewById(R.id.btnBack);
        btnNext = (Button) findViewById(R.id.btnNext);

        // Set the listener to the buttons
        btnBack.setOnClickListener(this);
        btnNext.setOnClickListener(this);

        // Obtain the ViewPager
        viewPager = (ViewPager) findViewById(R.id.pager);

        // LayoutDots with the points
        layoutDots = (LinearLayout) findViewById(R.id.layout_dots);

        // Create the adapter that will return a view for each question.
        adapterSurvey = new AdapterSurvey(this, survey.getQuestions());

        // Set up the ViewPager with the sections adapter.
        viewPager.setAdapter(adapterSurvey);
        viewPager.setCurrentItem(0);
        // The page listener is registered only below, so the dots for page 0 must be drawn here by
        // hand.
        addBottomDots(survey.getQuestions().size(), 0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Redraws every dot on each page change rather than updating only the old and new
                // ones.
                addBottomDots(survey.getQuestions().size(), position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Add the dots of the total indicating the selected one
     */
    private void addBottomDots(int pages, int selected) {
        // Add dots
        ImageView[] dots = new ImageView[pages];
        // Without clearing, every page change would append another full row of dots.
        layoutDots.removeAllViews();

        // Create the dots and add to layout
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new ImageView(this);
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(15, 15));
            layoutParams.setMargins(10, 10, 10, 10);
            dots[i].setLayoutParams(layoutParams);
            dots[i].setImageResource(R.drawable.shape_circle_outline);
            layoutDots.addView(dots[i]);
        }

        // Put the selected dot
        if (dots.length > 0) {
            dots[selected].setImageResource(R.drawable.shape_circle);
            // SRC_ATOP tints only the drawn part of the circle, so the shape is kept while its
            // colour becomes the accent.
            dots[selected].setColorFilter(ContextCompat.getColor(this, R.color.colorAccent),
                    PorterDuff.Mode.SRC_ATOP);
        }
    }

    private void onButtonBackPressed() {
        // On the first item there is nothing to go back to
        if (viewPager.getCurrentItem() == 0) {
            return;
        }

        // Go to the back item
        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
    }

    private void onButtonNextPressed() {

        // The current question has no answer selected yet
        int selectedItems = adapterSurvey.getItemsSelected().size();
        // The current page counts as unanswered when the number of selections equals its index,
        // for example page 2 with 2 selections. This holds only while selections are stored in
        // page order, one per answered page.
        if (viewPager.getCurrentItem() == selectedItems) {
            Utils.logE(TAG, " NO has seleccionado la respuesta actual");
            setTextError(contentView, getString(R.string.error_selected));
            return;
        }

        // Go to the next item
        int position = viewPager.getCurrentItem() + 1;
        // On the last page Next finishes instead of moving on.
        if (position < survey.getQuestions() .size()) {
            viewPager.setCurrentItem(position);
        }else{
            // Finishes and sends the results to the parent activity
            Intent intent = new Intent();
            // Surveys.onActivityResult reads this key back as an ArrayList of ObjectAnswerByUser.
            intent.putExtra("results", adapterSurvey.getItemsSelected());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Show the Snackbar with an error message.
     */
    public void setTextError(ViewGroup contentView, String message) {
        Snackbar snackbar =
                Snackbar.make(contentView, message, Snackbar.LENGTH_LONG);
        View mView = snackbar.getView();

        // Red background and text size of the message
        mView.setBackgroundColor(ContextCompat.getColor(this, R.color.material_red_700));
        // setTextSize(14) uses sp, the default unit of this overload.
        TextView textView = mView.findViewById(R.id.snackbar_text);
        textView.setTextSize(14);
        snackbar.show();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnBack) {
            onButtonBackPressed();
        } else if (id == R.id.btnNext) {
            onButtonNextPressed();
        }
    }
}
