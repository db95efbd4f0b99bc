/*
 * Downloads a list of FAQ entries and shows each one as a row with a title and a description that
 * can be folded away. A caller sets the URL with setUrlToDownload and then calls
 * initiateDownloadFaq. That call disables every child view, shows the loading overlay, and hands
 * the URL to FaqManager with this view as the callback. onFaqDownloaded undoes the loading state,
 * then adds either a no-data notice or one inflated row per entry to containerFaq. Each row opens
 * or closes its description by swapping the arrow glyph on its icon and animating the hidden
 * section.
 */
package com.dalrirex.libs.faq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.dalrirex.customfonts.MaterialIconsTextView;
import com.dalrirex.libs.faq.Interfaces.OnFaqDownloadedListener;
import com.dalrirex.libs.faq.Objects.ObjectFaq;
import com.dalrirex.libs.faq.Utils.Utils;
import com.dalrirex.libs.faq.Utils.ViewAnimation;

import java.util.ArrayList;

public class FaqView extends RelativeLayout implements OnFaqDownloadedListener {

    /**
     * Holds the downloaded rows and the no-data notice. Rows are appended here and never removed,
     * so each finished download adds to what is already shown.
     */
    private LinearLayout containerFaq;

    private String urlToDownload;

    /**
     * Created once per view in init. getFaq reports back through onFaqDownloaded on this view.
     */
    private FaqManager faqManager;

    private final String TAG = this.getClass().getSimpleName();

    public FaqView(Context context) {
        super(context);
        init();
    }

    public FaqView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FaqView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs from every constructor, so the layout and the manager exist before any setter or
     * download call.
     */
    protected void init(){
        inflate(getContext(), R.layout.faq_view, this);
        containerFaq = (LinearLayout)findViewById(R.id.containerFaq);
        faqManager = new FaqManager(getContext());

    }

    public void setUrlToDownload(String urlToDownload) {
        this.urlToDownload = urlToDownload;
    }

    public void initiateDownloadFaq(){
        // Fails before touching the UI, so a missing URL leaves clicks enabled and no spinner
        // showing.
        if(Utils.isStringNullOrEmpty(urlToDownload)) throw new RuntimeException("URL to download can´t be null or empty");
        // Passing this makes the lookups search the whole inflated layout for the loading overlay.
        // The null text gives an empty loading label.
        disableClicks(this, null, true);
        faqManager.getFaq(urlToDownload, this);
    }

    @Override
    public void onFaqDownloaded(ArrayList<ObjectFaq> response){
        // Clicks are restored and the overlay hidden before anything is added, on both the empty
        // path and the filled path.
        enabledClicks(this,true);
        // A null list and an empty list are handled the same way: one notice with the info icon.
        if(response == null || response.size()==0){
            addViewNoData(containerFaq, getContext().getString(R.string.no_faq), getContext().getString(R.string.icon_info));
        } else {
            setFaqInView(response);
        }
    }

    private void setFaqInView(ArrayList<ObjectFaq> response) {
        if(response == null || response.size()==0){
        } else {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for(final ObjectFaq faq : response){
                // Inflated without a parent, so the row takes no layout params from containerFaq
                // until addView.
                View view = inflater.inflate(R.layout.item_faq, null, false);

                final MaterialIconsTextView iconToggle= (MaterialIconsTextView)view.findViewById(R.id.iconToggle);
                TextView title = (TextView)view.findViewById(R.id.title);
                TextView textDescription = (TextView)view.findViewById(R.id.contentDescription);
                final View lyt_expand_text = view.findViewById(R.id.lyt_expand_text);

                // Every description starts hidden; only a tap on the toggle icon opens it.
                lyt_expand_text.setVisibility(View.GONE);

                iconToggle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleSectionText(iconToggle, lyt_expand_text);
                    }
                });

                title.setText(faq.getTitle());
                // The description HTML goes through Utils.delTagsFromHtml before it is displayed.
                textDescription.setText(Utils.delTagsFromHtml(faq.getDescription()));
                containerFaq.addView(view);
            }
        }
    }

    private void toggleSectionText(MaterialIconsTextView bt, View lyt_expand_text) {
        boolean show = toggleArrow(bt);
        if (show) {
            ViewAnimation.expand(lyt_expand_text);
        } else {
            ViewAnimation.collapse(lyt_expand_text);
        }
    }

    /**
     * The icon text doubles as the open or closed state. If it shows the down arrow, it becomes
     * the up arrow and true (expand) is returned. Any other text, including the up arrow, becomes
     * the down arrow and false (collapse) is returned.
     */
    public boolean toggleArrow(MaterialIconsTextView icon) {
        if (icon.getText().equals(getContext().getString(R.string.icon_keyboard_arrow_down))) {
            icon.setText(getContext().getString(R.string.icon_keyboard_arrow_up));
            return true;
        } else {
            icon.setText(getContext().getString(R.string.icon_keyboard_arrow_down));
            return false;
        }
    }

    private View addViewNoData(ViewGroup parent, String text, String iconText) {
        View noDataView = inflate(getContext(), R.layout.view_no_data_faq, null);
        parent.setVisibility(VISIBLE);
        // Index 0 places the notice ahead of any rows already in the container. The container is
        // made visible first in case the layout hides it.
        parent.addView(noDataView, 0);
        LinearLayout contentNoData = (LinearLayout)noDataView.findViewById(R.id.contentNoData);
        TextView tvnotdata = (TextView)noDataView.findViewById(R.id.textNoData);
        MaterialIconsTextView fontAwesomeIcon = (MaterialIconsTextView)noDataView.findViewById(R.id.iconNoData);
        tvnotdata.setText(text);
        // Without icon text the icon view is taken out of the layout rather than left blank.
        if(!Utils.isStringNullOrEmpty(iconText)){
            fontAwesomeIcon.setText(iconText);
        } else {
            fontAwesomeIcon.setVisibility(View.GONE);
        }
        return noDataView;
    }

    private void disableClicks(ViewGroup viewGroup, String text, boolean animate) {
        Utils.logE(TAG, "Disable clicks: " + animate);
        enableDisableViewGroup(viewGroup, false);
        if(animate) {
            Utils.logE(TAG, "Disable clicks: contentloading");
            RelativeLayout contentLoading =(RelativeLayout)viewGroup.findViewById(R.id.contentLoading);
            CircularProgressView progressView = (CircularProgressView) viewGroup.findViewById(R.id.progress_view);
            TextView loading_text = (TextView) viewGroup.findViewById(R.id.loading_text);
            loading_text.setText(text == null ? "" : text);
            Utils.logE(TAG, "Disable clicks: contentloading VISIBLe");
            contentLoading.setVisibility(View.VISIBLE);
            Utils.logE(TAG, "Disable clicks: Animation VISIBLe");
            progressView.startAnimation();
        }
    }

    private void enabledClicks(ViewGroup viewGroup, boolean animate) {
        enableDisableViewGroup(viewGroup, true);
        if(animate) {
            RelativeLayout contentLoading =(RelativeLayout)viewGroup.findViewById(R.id.contentLoading);
            CircularProgressView mProgressView = (CircularProgressView) viewGroup.findViewById(R.id.progress_view);
            mProgressView.setVisibility(View.VISIBLE);
            contentLoading.setVisibility(GONE);
            mProgressView.stopAnimation();
        }
    }

    /**
     * Walks the children depth first. The group passed in is not changed itself, only its
     * descendants, and those include the loading overlay.
     */
    private void enableDisableViewGroup(ViewGroup viewGroup, boolean enabled) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = viewGroup.getChildAt(i);
            view.setEnabled(enabled);
            if( view instanceof ViewGroup ) {
                enableDisableViewGroup( (ViewGroup)view, enabled );
            }
        }
    }

}
