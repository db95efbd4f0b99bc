/*
 * Adds a bottom navigation bar to the pages of a parent activity and turns taps on its items into
 * full switches between four top-level screens. Subclasses share the navigation and contentPage
 * fields. The bar can slide off screen and back, the page's views can be locked or unlocked
 * recursively behind a loading overlay, and messages can be shown in colored snackbars anchored on
 * contentPage. onCreate ends by looking up the stored user, which passes a usable one to the
 * updateHeaderMenu hook.
 */
package com.dalrirex.trotamundos;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.dalrirex.trotamundos.objects.ObjectUser;
import com.dalrirex.trotamundos.util.Utils;

public class ParentMenuActivity extends ParentActivity implements
        BottomNavigationView.OnNavigationItemSelectedListener {

    private final String TAG = getClass().getSimpleName();
    protected BottomNavigationView navigation;
    protected FrameLayout contentPage;
    /**
     * Records whether the bar was last slid away, so a repeated request for the same state does
     * nothing.
     */
    boolean isNavigationHide = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The bar is inflated without a parent and inserted at index 0 of contentAllPages, ahead
        // of its existing children. The findViewById for R.id.navigation only works after this
        // insertion.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View navigationBarView = inflater.inflate(R.layout.bottom_menu, null, false);
        contentAllPages.addView(navigationBarView, 0);

        navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(this);

        // The support action bar may be absent; a NullPointerException from any of these calls is
        // only logged, and setup goes on.
        try {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setLogo(R.drawable.ic_toolbar_layer);
            getSupportActionBar().setDisplayUseLogoEnabled(true);
        } catch (NullPointerException e) {
            Utils.logE(TAG, e.toString());
        }

        // checkLoginUser runs last, after contentPage is bound, so an overriding updateHeaderMenu
        // can use the views found above.
        contentPage = findViewById(R.id.contentPage);
        checkLoginUser();
    }

    /**
     * Each known item starts its activity and finishes this one, so only one top-level screen
     * stays on the back stack. overridePendingTransition(0, 0) after finish removes the switch
     * animation. An unknown id does nothing, yet true is still returned.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        switch (item.getItemId()) {
            case R.id.nav_home:
                Intent home = new Intent(this, MainActivity.class);
                startActivity(home);
                finish();
                overridePendingTransition(0, 0);
                break;
            case R.id.nav_favorites:
                Intent favorites = new Intent(this, FavoritesActivity.class);
                startActivity(favorites);
                finish();
                overridePendingTransition(0, 0);
                break;
            case R.id.nav_travels:
                Intent travels = new Intent(this, TravelsActivity.class);
                startActivity(travels);
                finish();
                overridePendingTransition(0, 0);
                break;
            case R.id.nav_settings:
                Intent settings = new Intent(this, SettingsActivity.class);
                startActivity(settings);
                finish();
                overridePendingTransition(0, 0);
                break;
        }

        return true;
    }

    /**
     * Slides the bar down by twice its current height to hide it, or back to 0 to show it, after a
     * 100 ms delay and over 300 ms. The guard returns when the request matches isNavigationHide,
     * for example hide=true while already hidden.
     */
    public void animateNavigation(final boolean hide) {
        if ((isNavigationHide && hide) || (!isNavigationHide && !hide)) return;

        isNavigationHide = hide;
        int moveY = hide ? (2 * navigation.getHeight()) : 0;

        navigation.animate()
                .translationY(moveY)
                .setStartDelay(100)
                .setDuration(300)
                .start();
    }

    /**
     * Same slide as the one-argument version, and it also hides or shows the given button; the
     * button is not touched when the guard returns early.
     */
    public void animateNavigation(final boolean hide, FloatingActionButton btnFAB) {
        if ((isNavigationHide && hide) || (!isNavigationHide && !hide)) return;

        isNavigationHide = hide;
        int moveY = hide ? (2 * navigation.getHeight()) : 0;

        navigation.animate()
                .translationY(moveY)
                .setStartDelay(100)
                .setDuration(300)
                .start();

        if (hide) {
            btnFAB.hide();
        } else {
            btnFAB.show();
        }

    }

    /**
     * Walks the tree depth first and sets the state on every descendant but not on viewGroup
     * itself; for example, a card holding two buttons updates the card and both buttons.
     */
    public static void enableDisableViewGroup(ViewGroup viewGroup, boolean enabled) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = viewGroup.getChildAt(i);
            view.setEnabled(enabled);
            if (view instanceof ViewGroup) {
                enableDisableViewGroup((ViewGroup) view, enabled);
            }
        }
    }

    /**
     * position is an index into the bar's menu, not an item id.
     */
    public void setItemSelected(int position) {
        navigation.getMenu().getItem(position).setChecked(true);
    }

    /**
     * Always disables all views under contentPage. With showLoading, the overlay is shown on a
     * semi-transparent dark color when colorSemiTr is true, or on white otherwise, and the spinner
     * starts.
     */
    public void disableClicks(boolean showLoading, boolean colorSemiTr) {
        enableDisableViewGroup(contentPage, false);

        if (showLoading) {
            RelativeLayout contentLoading = findViewById(R.id.contentLoading);
            if (colorSemiTr) {
                contentLoading.setBackgroundColor(ContextCompat.getColor(this, R.color.black_semitransparent_loading));
            } else {
                contentLoading.setBackgroundColor(Color.WHITE);
            }
            CircularProgressView progressView = (CircularProgressView) findViewById(R.id.progress_view);
            contentLoading.setVisibility(View.VISIBLE);
            progressView.startAnimation();
        }
    }

    /**
     * Re-enables all views under contentPage; only with hideLoading are the overlay and spinner
     * taken down.
     */
    public void enabledClicks(boolean hideLoading) {
        enableDisableViewGroup(contentPage, true);

        if (hideLoading) {
            RelativeLayout contentLoading = findViewById(R.id.contentLoading);
            CircularProgressView progressView = (CircularProgressView) findViewById(R.id.progress_view);
            progressView.setVisibility(View.VISIBLE);
            contentLoading.setVisibility(View.GONE);
            progressView.stopAnimation();
        }
    }

    /**
     * Long red snackbar with 14sp text; setTextSuccess differs only in using the accent color.
     */
    public void setTextError(String msg) {
        Snackbar snackbar = Snackbar
                .make(contentPage, msg, Snackbar.LENGTH_LONG);

        View sbView = snackbar.getView();
        sbView.setBackgroundColor(ContextCompat.getColor(this, R.color.material_red_700));
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextSize(14);

        snackbar.show();
    }

    public void setTextSuccess(String msg) {
        Snackbar snackbar = Snackbar
                .make(contentPage, msg, Snackbar.LENGTH_LONG);

        View sbView = snackbar.getView();
        sbView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent));
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextSize(14);

        snackbar.show();
    }

    /**
     * Returns the first stored user only if its id is non-null, non-empty and not the text "null";
     * otherwise returns null. updateHeaderMenu runs only on the success path, before the return.
     */
    public ObjectUser checkLoginUser() {

        ObjectUser object = realm.where(ObjectUser.class).findFirst();

        if (object != null) {
            if (object.getIduser() != null && !object.getIduser().equals("") && !object.getIduser().equals("null")) {
                updateHeaderMenu(object);
                return object;
            }
        }
        return null;
    }

    /**
     * Empty hook for subclasses, called by checkLoginUser with the accepted user.
     */
    public void updateHeaderMenu(ObjectUser object) {

    }

}
