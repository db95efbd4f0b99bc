/*
 * Binds a list of offers to RecyclerView rows and places a banner ad in some of them. Each bind
 * fills the thumbnail, title, publish date, highlight badge and favorite icon, then wires three
 * click callbacks to the listener given through setOnItemClickListener. It then decides whether
 * the row's ad container gets a banner. Rows at every fifth position, except position 0, request a
 * medium-rectangle AdView and attach it only if it loads while the holder still shows that
 * position. All other rows hide and empty the container. The list given to the constructor is
 * kept, not copied, and both getItemCount and onBindViewHolder read it.
 */
package com.dalrirex.trotamundos.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.dalrirex.trotamundos.R;
import com.dalrirex.trotamundos.objects.ObjectOffer;
import com.dalrirex.trotamundos.util.Consts;
import com.dalrirex.trotamundos.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class AdapterItemOffer extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String TAG = getClass().getSimpleName();
    /**
     * The empty list is replaced by the constructor argument, so callers that change their list
     * change what this adapter shows.
     */
    private List<ObjectOffer> items = new ArrayList<>();
    private Context context;
    /**
     * The three row handlers in applyClicksEvents call this directly, so it has to be set before
     * any row is clicked.
     */
    private OnItemClickListener mOnItemClickListener;

    /**
     * Each callback receives the clicked view, the offer and the position captured when the row
     * was last bound.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, ObjectOffer obj, int position);
        void onFavoriteClick(View view, ObjectOffer obj, int position);
        void onShareClick(View view, ObjectOffer obj, int position);
    }

    public AdapterItemOffer(Context context, List<ObjectOffer> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is inflated with attachToRoot false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_offer, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Looks up each child view once per inflated row, so rebinding a recycled row needs no further
     * findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View parent;
        public ImageView imageOffer;
        public TextView buttonFavorite;
        public RelativeLayout highlight;
        public TextView title;
        public TextView buttonShare;
        public TextView date;
        /**
         * Whether this is VISIBLE also serves as the mark that a banner is already attached to
         * this holder.
         */
        public ViewGroup contentAdvertising;

        public ViewHolder(View view) {
            super(view);
            parent = view.findViewById(R.id.contentItem);
            imageOffer = view.findViewById(R.id.imageOffer);
            buttonFavorite = view.findViewById(R.id.buttonFavorite);
            highlight = view.findViewById(R.id.highlight);
            title = view.findViewById(R.id.title);
            buttonShare = view.findViewById(R.id.buttonShare);
            date = view.findViewById(R.id.date);
            contentAdvertising = view.findViewById(R.id.contentAdvertising);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
                final ViewHolder viewHolder = (ViewHolder) holder;
                final ObjectOffer offer = items.get(position);
                // These are default options, so Glide loads the image with no added transformation
                // or placeholder.
                RequestOptions requestOption = new RequestOptions();
                if (!Utils.isStringNullOrEmpty(offer.getMainImage())) {
                    // The thumbnail address is built from the offer's main image name and passed
                    // through Consts.serverUrl before loading.
                    String urlPhoto = Consts.serverUrl(String.format("https://app-backend.example/public/thumbnails/%s", offer.getMainImage()));
                    Glide.with(context).load(urlPhoto).apply(requestOption).into(viewHolder.imageOffer);
                } else {
                    // A recycled row shows no picture of the offer it showed before.
                    Glide.with(context).clear(viewHolder.imageOffer);
                }

                // An empty fallback is still set, so a recycled row never keeps the previous
                // offer's title.
                String strTitle = "";
                if (!Utils.isStringNullOrEmpty(offer.getTitle()))
                    strTitle = offer.getTitle();
                viewHolder.title.setText(strTitle);

                // The date is formatted by Utils.getDateString only when the offer has one.
                // Otherwise the text is cleared for the same recycling reason.
                String strDate = "";
                if (!Utils.isStringNullOrEmpty(offer.getDatePublish()))
                    strDate = Utils.getDateString(context, offer.getDatePublish());
                viewHolder.date.setText(strDate);

                // Both branches set visibility because a reused holder may still show the badge of
                // an earlier highlighted offer.
                if (offer.isHighlight())
                    viewHolder.highlight.setVisibility(View.VISIBLE);
                else
                    viewHolder.highlight.setVisibility(View.GONE);

                // The favorite button is a TextView, so filled versus outlined is chosen by
                // swapping string-resource glyphs.
                if (offer.isFavorite())
                    viewHolder.buttonFavorite.setText(context.getString(R.string.icon_favorite));
                else
                    viewHolder.buttonFavorite.setText(context.getString(R.string.icon_favorite_border));

                applyClicksEvents(viewHolder, position, offer);
                checkIfShowAdView(viewHolder, position, offer);
        }
    }

    /**
     * Worked positions: 5, 10 and 15 satisfy the test and get a banner, 0 is excluded although 0 %
     * 5 == 0, and 4 or 6 take the hiding branch.
     */
    private void checkIfShowAdView(final ViewHolder holder, final int position, final ObjectOffer offer) {
        /*Revisamos si se ocultará o mostrará el anuncio*/
        if (position != 0 && position % 5 == 0) {
            // A container already visible keeps its existing banner, so binding the same holder
            // again does not stack a second AdView.
            if (holder.contentAdvertising.getVisibility() == View.VISIBLE)
                return;

            final AdView adView = new AdView(context);
            adView.setAdUnitId(context.getString(R.string.id_ad_main_activity)); //Establecer la unidad de anuncios de este bloque
            // MEDIUM_RECTANGLE is the standard 300x250 dp banner size.
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // A holder rebound to another position meanwhile does not get this banner.
                    if (holder.getAdapterPosition() != position) {
                        adView.destroy();
                        return;
                    }
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // In RelativeLayout a rule value of -1 means true, so the banner is centred in
                    // the container.
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                    adView.setLayoutParams(params);

                    // Inserting at index 0 puts the banner first among the container's children.
                    holder.contentAdvertising.addView(adView, 0);
                    holder.contentAdvertising.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);

                    Utils.logE(TAG, "Error al cargar el anuncio: " + i);
                    holder.contentAdvertising.setVisibility(View.GONE);
                }
            });
        } else {
            // Non-ad positions hide the container and drop its banner, which resets holders reused
            // from an ad position.
            holder.contentAdvertising.setVisibility(View.GONE);
            holder.contentAdvertising.removeAllViews();
        }
    }

    @Override
    public int getItemCount() {
        // Ads sit inside ordinary offer rows, so the count is just the list size with no extra ad
        // rows.
        return items.size();
    }

    /**
     * Runs on every bind and replaces the previous listeners, so each handler reports the offer
     * and position of the latest bind.
     */
    private void applyClicksEvents(final ViewHolder holder, final int position, final ObjectOffer offer) {
        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(v, offer, position);
            }
        });
        holder.buttonFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onFavoriteClick(v, offer, position);
            }
        });
        holder.buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onShareClick(v, offer, position);
            }
        });
    }
}
