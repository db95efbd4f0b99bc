/*
 * Shows one travel offer in two stages. The offer passed in the intent fills the image slider,
 * title and date at once. A download then fetches the full offer, and its result drives the
 * housing images, description, map, flights, rental car, excursions, favourite icon and a banner
 * ad. With no connection, a snackbar is shown and handleServiceNetwork retries when a connection
 * returns. Flights load only after an origin is picked in a spinner, and each reserve or share
 * action records stats for the offer and, when a user is logged in, for that user.
 */
package com.dalrirex.trotamundos;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.dalrirex.trotamundos.ViewImageActivity.ViewImageActivity;
import com.dalrirex.trotamundos.adapters.AdapterExcursions;
import com.dalrirex.trotamundos.adapters.AdapterFlights;
import com.dalrirex.trotamundos.adapters.AdapterImages;
import com.dalrirex.trotamundos.adapters.AdapterItemImagesHeterogeneous;
import com.dalrirex.trotamundos.interfaces.OnButtonClick;
import com.dalrirex.trotamundos.interfaces.OnObjectsDownloadedListener;
import com.dalrirex.trotamundos.login.LoginActivity;
import com.dalrirex.trotamundos.network.NetworkUtil;
import com.dalrirex.trotamundos.objects.ObjectExcursion;
import com.dalrirex.trotamundos.objects.ObjectFlight;
import com.dalrirex.trotamundos.objects.ObjectImage;
import com.dalrirex.trotamundos.objects.ObjectOffer;
import com.dalrirex.trotamundos.statsUsers.TypeStatsUsers;
import com.dalrirex.trotamundos.statsoffers.TypeStatsOffers;
import com.dalrirex.trotamundos.util.SpacingItemDecoration;
import com.dalrirex.trotamundos.util.Utils;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class ShowOfferActivity extends ParentActivity implements OnMapReadyCallback {

    /**
     * Tag used for every log line written by this screen.
     */
    private final String TAG = getClass().getSimpleName();

    private Snackbar snackBarNoInternet;
    /**
     * True while a no-internet snackbar is pending. handleServiceNetwork reads it to decide
     * whether a new connection should trigger the offer download.
     */
    private boolean showMessageNoInternet;

    private ViewGroup contentAdvertising, contentPage, contentSpinnerOrigin;
    private LinearLayout layoutDots, flight_content, excursion_content, contentMap;
    private ViewPager viewPager;
    private TextView title, description, date, alertOfferOld, btnMoreDescription, desc_housing,
            desc_flight, desc_rentalcar;
    /**
     * Created while the activity is constructed on the main thread, so the slider runnable it
     * schedules runs on the UI thread and may touch the ViewPager.
     */
    @SuppressWarnings("deprecation")
    private Handler handlerImage = new Handler();
    /**
     * Kept in a field so the runnable can repost itself and so onDestroy can remove it from the
     * handler.
     */
    private Runnable imageRunnable = null;
    private NestedScrollView scrollView;
    private RecyclerView recyclerImagesHousing, recyclerExcursions, recyclerFlights;
    private Button btnReserve;
    private AppCompatButton btnReserveCar;
    /**
     * offerReceived is the partial offer read from the intent. offerSelected is the full offer
     * from the download and stays null until that succeeds, so most setup and click paths check it
     * first.
     */
    private ObjectOffer offerReceived, offerSelected;
    /**
     * The first flight of the origin loaded most recently. For packages, the main reserve button
     * opens this flight's URL instead of the offer's URL.
     */
    private ObjectFlight flightSelected;
    private ArrayList<ObjectImage> arrayImages, arrayImagesHousing;

    private AdapterImages adapterImages;
    private AdapterItemImagesHeterogeneous adapterImagesHousing;
    private AdapterFlights adapterFlights;
    private AdapterExcursions adapterExcursions;
    private Spinner select_origin;
    private MenuItem menuItemFavorite;
    private CardView cardFlights, cardExcursions, cardRentalCar;

    private GoogleMap gMap;
    private MapView mapView;
    private AdView adView;

    /**
     * Estimated column width handed to Utils.calculateNoOfColumns to size the flights grid for the
     * screen.
     */
    private final int ESTIMATED_WIDTH_COLUMN = 300;
    /**
     * The description is cut to this many words. The read-more toggle appears once the full text
     * reaches this count.
     */
    private final int NUM_WORDS = 70;
    private final int NUM_COLUMNS_IMAGES_HOUSING = 2;
    /**
     * At most four housing images are shown in the two-column grid, while the adapter also
     * receives the real total.
     */
    private final int NUM_IMAGES_HOUSING_TO_SHOW = 4;
    /**
     * Milliseconds between automatic slides of the image pager.
     */
    private final int DURATION_IMAGE = 4000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_show_offer);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        contentAdvertising = (ViewGroup) findViewById(R.id.contentAdvertising);
        contentPage = (ViewGroup) findViewById(R.id.contentPage);
        viewPager = (ViewPager) findViewById(R.id.pager);
        layoutDots = (LinearLayout) findViewById(R.id.layout_dots);
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);

        title = (TextView) findViewById(R.id.title);
        alertOfferOld = (TextView) findViewById(R.id.alertOfferOld);
        description = (TextView) findViewById(R.id.description);
        btnMoreDescription = (TextView) findViewById(R.id.btnMoreDescription);
        recyclerImagesHousing = (RecyclerView) findViewById(R.id.recyclerImagesHousing);

        cardFlights = (CardView) findViewById(R.id.cardFlights);
        recyclerExcursions = (RecyclerView) findViewById(R.id.recyclerExcursions);

        cardRentalCar = (CardView) findViewById(R.id.card_rentalcar);
        cardExcursions = (CardView) findViewById(R.id.cardExcursions);
        recyclerFlights = (RecyclerView) findViewById(R.id.recyclerFlights);
        desc_flight = (TextView) findViewById(R.id.desc_flight);
        desc_rentalcar = (TextView) findViewById(R.id.desc_rentalcar);
        btnReserveCar = (AppCompatButton) findViewById(R.id.btnReserveCar);
        btnReserve = (Button) findViewById(R.id.btnReserve);
        contentMap = (LinearLayout) findViewById(R.id.contentMap);
        mapView = (MapView) findViewById(R.id.mapView);
        // MapView needs its lifecycle forwarded by hand. It is created and resumed here, and
        // getMapAsync later calls onMapReady on this activity.
        if (mapView != null){
            mapView.onCreate(null);
            mapView.onResume();
            mapView.getMapAsync(this);
        }

        desc_housing = (TextView) findViewById(R.id.desc_housing);
        flight_content = (LinearLayout) findViewById(R.id.flight_content);
        contentSpinnerOrigin = (ViewGroup) findViewById(R.id.contentSpinnerOrigin);
        select_origin = (Spinner) findViewById(R.id.select_origin);
        excursion_content = (LinearLayout) findViewById(R.id.excursion_content);

        // The offer arrives as the serializable extra "offer". Without it or without an id, the
        // screen closes before any content is set up.
        offerReceived = (ObjectOffer) getIntent().getSerializableExtra("offer");
        if (offerReceived == null || Utils.isStringNullOrEmpty(offerReceived.getId())){
            finish();
            return;
        }

        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        // The expanded title is transparent, so the country name shows only once the toolbar
        // collapses.
        collapsingToolbar.setExpandedTitleColor(ContextCompat.getColor(this, R.color.transparent));
        collapsingToolbar.setCollapsedTitleTextColor(ContextCompat.getColor(this, R.color.white));

        String country = offerReceived.getDestinationCountry();
        if (!Utils.isStringNullOrEmpty(country)) {
            getSupportActionBar().setTitle(country);
        } else {
            getSupportActionBar().setTitle("");
        }

        // The slider is built from the intent's offer, so its images appear before the full
        // download finishes.
        setUpImages(offerReceived);

        title.setText(offerReceived.getTitle());
        date = (TextView) findViewById(R.id.date);
        date.setText(Utils.getDateString(this, offerReceived.getDatePublish()));

        // The full offer is requested only when a connection exists. Otherwise the snackbar path
        // sets showMessageNoInternet so the download can run later.
        if (NetworkUtil.getConnectivityStatus(this) != NetworkUtil.TYPE_NOT_CONNECTED) {
            getOffer(offerReceived);
        } else {
            showSnackbarNoInternet();
        }
    }

    private void showSnackbarNoInternet(){
        // The snackbar's action opens the Wi-Fi settings. The snackbar is kept so
        // handleServiceNetwork can dismiss it when a connection appears.
        snackBarNoInternet = setTextErrorWithButton(contentPage, getString(R.string.check_internet),
                getString(R.string.check), new OnButtonClick() {
                    @Override
                    public void onButtonClick() {
                        startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 0);
                    }
                });
        showMessageNoInternet = true;
    }

    /**
     * networkStatus -1 means the extra was absent. The offer is reloaded only when a no-internet
     * message is pending, a real connection is reported and no offer is shown yet. The flag is
     * cleared first, so later change events do not reload again.
     */
    @Override
    protected void handleServiceNetwork(Intent intent){
        String type = intent.getStringExtra("type");
        if (type.equals("network_changed")) {
            int networkStatus = intent.getIntExtra("network_status", -1);
            if (showMessageNoInternet && networkStatus != -1 && networkStatus != NetworkUtil.TYPE_NOT_CONNECTED) {
                showMessageNoInternet = false;
                if (snackBarNoInternet != null){
                    snackBarNoInternet.dismiss();
                    snackBarNoInternet = null;
                }
                // An offer already shown is not set up a second time.
                if (offerSelected == null) getOffer(offerReceived);
            }
            // Every not-connected event shows the snackbar again and re-arms the flag, so the next
            // connection can still start the download.
            if (networkStatus == NetworkUtil.TYPE_NOT_CONNECTED){
                showSnackbarNoInternet();
            }
        }
    }

    /**
     * Blocks clicks on the page with a loading message, then asks the download manager for the
     * full offer. The callback re-enables clicks and records a VIEWED stat whatever the result;
     * the per-user stat is recorded only when someone is logged in.
     */
    private void getOffer(final ObjectOffer offer) {
        disableClicks(contentPage, getString(R.string.loading_offer), true, true);
        downloadManager.getOffer(offer, new OnObjectsDownloadedListener() {
            @Override
            public void onObjectsDownloaded(Object values, int requestResponse) {
                enabledClicks(contentPage, true);

                if (userLogged != null){
                    statsUsers.addNewStat(userLogged, offer.getId(), TypeStatsUsers.VIEWED);
                }
                statsOffers.addNewStat(offer.getId(), TypeStatsOffers.VIEWED);

                // The setup steps all read offerSelected, so it is assigned first.
                // applyIconFavorite only has an effect if the menu already exists; otherwise
                // onCreateOptionsMenu applies the icon later.
                if (values != null) {
                    offerSelected = (ObjectOffer) values;
                    setupImagesHousing();
                    setupContent();
                    setupFlights();
                    setupRentalCar();
                    setupExcursions();
                    applyIconFavorite();
                    showAdView();
                } else {
                    setTextError(contentPage, getString(R.string.error_unknown));
                    // On failure the error stays visible for 1500 ms before the screen closes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1500);
                }
            }
        });
    }

    /**
     * Creates a new medium-rectangle banner for each call. The banner is placed in
     * contentAdvertising, centred at index 0, only once an ad has loaded; a failure hides the
     * container instead.
     */
    private void showAdView(){
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.id_ad_show_offer_activity));
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                adView.setLayoutParams(params);
                contentAdvertising.addView(adView, 0);
                contentAdvertising.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Utils.logE(TAG, "Error al cargar el anuncio: " + errorCode);
                contentAdvertising.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Called both from setupContent and from onMapReady, because either the offer or the map may
     * arrive first. Only the later of the two calls gets past both guards and draws the marker. An
     * offer without a geo string hides the map block.
     */
    private void setupMap(){
        if (offerSelected == null || Utils.isStringNullOrEmpty(offerSelected.getDestinationGeo())){
            contentMap.setVisibility(View.GONE);
            return;
        }

        if (gMap == null){
            return;
        }

        // Utils.getZoomFromGeolocation derives the zoom level from the geo string, with 16 passed
        // as its second argument.
        int zoom = Utils.getZoomFromGeolocation(offerSelected.getDestinationGeo(),16);
        final LatLng latLng = Utils.convertGeolocationToLatLng(offerSelected.getDestinationGeo());
        // A geo string that cannot be converted leaves the map container unchanged and adds no
        // marker.
        if (latLng == null){
            return;
        }

        contentMap.setVisibility(View.VISIBLE);
        gMap.addMarker(new MarkerOptions().position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker))
                .draggable(false)
                .visible(true));
        gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));

        // Taps on the map and on the marker both open an external maps app. The marker listener
        // returns true, so the map's default marker behaviour is consumed.
        gMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng coor) {
                Utils.logE(TAG, "Click en el mapa");
                openMapsIntent();
            }
        });
        gMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                openMapsIntent();
                return true;
            }
        });
    }

    /**
     * Builds a geo URI from the offer's coordinates and the map's current zoom, with the offer
     * title URL-encoded as the label. For example, lat 40.4, lng -3.7 and zoom 12.0 give
     * "geo:40.4,-3.7?z=12.0&q=40.4,-3.7(" followed by the encoded title and ")".
     */
    private void openMapsIntent(){
        LatLng ll = Utils.convertGeolocationToLatLng(offerSelected.getDestinationGeo());
        double zoom = gMap.getCameraPosition().zoom;
        Uri location = Uri.parse("geo:" + ll.latitude + "," + ll.longitude +
                "?z=" + zoom +
                "&q=" + ll.latitude + "," + ll.longitude +
                "(" + Uri.encode(offerSelected.getTitle()) + ")");

        Intent mapIntent = new Intent(Intent.ACTION_VIEW, location);
        // The intent is started only when some installed app can handle it, so a device without a
        // maps app does nothing instead of throwing ActivityNotFoundException.
        if (mapIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(mapIntent);
        }
    }

    private void setupContent() {
        if (offerSelected == null){
            return;
        }
        Utils.logE(TAG,"setupmap: " + offerSelected.getDestinationGeo());
        if (offerSelected.isOldOffer()) {
            alertOfferOld.setVisibility(View.VISIBLE);
        } else {
            alertOfferOld.setVisibility(View.GONE);
        }

        // The HTML description is turned into plain text and cut to NUM_WORDS words. The same
        // conversion is repeated below to count words.
        if (!isStringNullOrEmpty(offerSelected.getDescritpion())) {
            String completeTextDescription = fromHtml(offerSelected.getDescritpion()).toString();
            description.setText(Utils.cutStringByWords(completeTextDescription + "", NUM_WORDS));
        }
        // The toggle starts hidden and is shown only for descriptions of at least 70 words, so
        // shorter texts never offer read-more.
        btnMoreDescription.setVisibility(View.GONE);
        if (!Utils.isStringNullOrEmpty(offerSelected.getDescritpion())){
            String completeTextDescription = fromHtml(offerSelected.getDescritpion()).toString();
            if (Utils.countWords(completeTextDescription + "") >= NUM_WORDS) {
                btnMoreDescription.setVisibility(View.VISIBLE);
                btnMoreDescription.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The toggle state lives in the button's label. The read_more label
                        // expands to the full formatted HTML and switches the label to read_less;
                        // any other label restores the truncated plain text. The label set before
                        // the first click therefore decides which branch the first tap takes.
                        if (btnMoreDescription.getText().equals(getString(R.string.read_more))) {
                            description.setText(fromHtml(offerSelected.getDescritpion()));
                            btnMoreDescription.setText(getString(R.string.read_less));
                        } else {
                            String completeTextDescription = fromHtml(offerSelected.getDescritpion()).toString();
                            description.setText(Utils.cutStringByWords(completeTextDescription + "", NUM_WORDS));
                            btnMoreDescription.setText(getString(R.string.read_more));
                        }
                    }
                });
            }
        }

        if (!isStringNullOrEmpty(offerSelected.getHousingDescription())) {
            desc_housing.setText(fromHtml(offerSelected.getHousingDescription()));
        }

        setupMap();

        // Package offers get the travel label and housing-only offers get the housing label.
        if (!offerSelected.isPackage()) {
            btnReserve.setText(getString(R.string.reserve_housing));
        } else {
            btnReserve.setText(getString(R.string.reserve_travel));
        }

        btnReserve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a package with a chosen flight that has a URL, reserving opens that flight.
                // Otherwise, including before any origin is picked, it opens the offer's redirect
                // URL. RESERVE_OFFER stats are recorded in both cases.
                if (offerSelected.isPackage() && flightSelected != null &&
                        !Utils.isStringNullOrEmpty(flightSelected.getUrl())) {
                    Utils.openWeb(ShowOfferActivity.this, flightSelected.getUrl());
                } else {
                    Utils.openWeb(ShowOfferActivity.this, offerSelected.getRedirectUrl());
                }
                if (userLogged != null){
                    statsUsers.addNewStat(userLogged, offerSelected.getId(), TypeStatsUsers.RESERVE_OFFER);
                }
                statsOffers.addNewStat(offerSelected.getId(), TypeStatsOffers.RESERVE_OFFER);
            }
        });
    }

    /**
     * Offers with more than four housing images are copied into a new four-item list; otherwise
     * the offer's own list is used directly. For example, seven images show the first four, and
     * the adapter also receives the total of 7.
     */
    private void setupImagesHousing() {
        if (offerSelected == null){
            return;
        }
        if (offerSelected.getImagesHousing().size() > NUM_IMAGES_HOUSING_TO_SHOW){
            arrayImagesHousing = new ArrayList<>();
            for (int i = 0; i < NUM_IMAGES_HOUSING_TO_SHOW; i++) {
                arrayImagesHousing.add(offerSelected.getImagesHousing().get(i));
            }
        } else {
            arrayImagesHousing = offerSelected.getImagesHousing();
        }

        recyclerImagesHousing.setLayoutManager(new GridLayoutManager(this, NUM_COLUMNS_IMAGES_HOUSING));
        recyclerImagesHousing.setNestedScrollingEnabled(false);
        recyclerImagesHousing.addItemDecoration(new SpacingItemDecoration(NUM_COLUMNS_IMAGES_HOUSING,
                Utils.dpToPx(this, 2), false));

        adapterImagesHousing = new AdapterItemImagesHeterogeneous(this, arrayImagesHousing,
                                offerSelected.getImagesHousing().size());
        recyclerImagesHousing.setAdapter(adapterImagesHousing);

        adapterImagesHousing.setOnItemClickListener(new AdapterItemImagesHeterogeneous.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ObjectImage obj, int position) {
                Intent intent = new Intent(ShowOfferActivity.this, ViewImageActivity.class);
                // Both the item click and the see-more click open the viewer with the full housing
                // list, not the truncated one. An extra "position" is added only when the position
                // is not -1.
                intent.putExtra("array_images", offerSelected.getImagesHousing());
                if (position != -1) {
                    intent.putExtra("position", position);
                }
                startActivity(intent);
            }

            @Override
            public void onSeeMoreClick(View view, ObjectImage obj, int position) {
                Utils.logE(TAG, "Ver más");
                Intent intent = new Intent(ShowOfferActivity.this, ViewImageActivity.class);
                intent.putExtra("array_images", offerSelected.getImagesHousing());
                if (position != -1) {
                    intent.putExtra("position", position);
                }
                startActivity(intent);
            }
        });
    }

    /**
     * The rental-car card is hidden only when neither the description nor the reserve button is
     * shown. The button needs a car URL, and for packages it also needs isShowButtonRentalCar to
     * be true.
     */
    private void setupRentalCar() {
        if (offerSelected == null){
            return;
        }

        boolean showSomething = false;
        if (!Utils.isStringNullOrEmpty(offerSelected.getRentalCarDescription())){
            desc_rentalcar.setVisibility(View.VISIBLE);
            desc_rentalcar.setText(fromHtml(offerSelected.getRentalCarDescription()));
            showSomething = true;
        } else {
            desc_rentalcar.setVisibility(View.GONE);
        }

        if (Utils.isStringNullOrEmpty(offerSelected.getRedirectUrlCar())){
            btnReserveCar.setVisibility(View.GONE);
        } else {
            if (offerSelected.isPackage() && !offerSelected.isShowButtonRentalCar()){
                btnReserveCar.setVisibility(View.GONE);
            } else {
                btnReserveCar.setVisibility(View.VISIBLE);
                btnReserveCar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.openWeb(ShowOfferActivity.this, offerSelected.getRedirectUrlCar());

                        if (userLogged != null){
                            statsUsers.addNewStat(userLogged, offerSelected.getId(), TypeStatsUsers.RESERVE_CAR);
                        }
                        statsOffers.addNewStat(offerSelected.getId(), TypeStatsOffers.RESERVE_CAR);
                    }
                });
                showSomething = true;
            }
        }

        if (!showSomething){
            cardRentalCar.setVisibility(View.GONE);
        }
    }

    private void setupFlights() {
        if (offerSelected == null){
            return;
        }
        if (!Utils.isStringNullOrEmpty(offerSelected.getFlightDescription())) {
            desc_flight.setText(fromHtml(offerSelected.getFlightDescription()));
        } else {
            desc_flight.setText("");
        }

        // Without flights, the list and the origin spinner are hidden. The whole flights card goes
        // only when there is also no flight description, so a description alone still shows.
        if (offerSelected.getFlights() == null || offerSelected.getFlights().size() == 0) {
            recyclerFlights.setVisibility(View.GONE);
            contentSpinnerOrigin.setVisibility(View.GONE);

            if (Utils.isStringNullOrEmpty(offerSelected.getFlightDescription())) {
                flight_content.setVisibility(View.GONE);
                cardFlights.setVisibility(View.GONE);
            }
            return;
        }

        // Index 0 holds the hint and flight i sits at index i + 1. For example, a flight with name
        // "Madrid", code "MAD" and city "Madrid" becomes "Madrid (MAD)   -  Madrid".
        ArrayList<String> optionsOrigins = new ArrayList<String>();
        optionsOrigins.add(getString(R.string.select_origin));
        for (ObjectFlight flight : offerSelected.getFlights()) {
            String placeOrigin = flight.getNameOrigin();
            if (!Utils.isStringNullOrEmpty(flight.getCodeAirportOrigin())) {
                placeOrigin += " (" + flight.getCodeAirportOrigin() + ") ";
            }

            if (!Utils.isStringNullOrEmpty(flight.getCityOrigin())) {
                placeOrigin += "  -  " + flight.getCityOrigin();
            }

            optionsOrigins.add(placeOrigin);
        }

        addOptionsToSpinner(select_origin, optionsOrigins, new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Position 0 is the hint, so selecting it loads nothing. This covers the spinner's
                // initial selection after the adapter is set and the reset done from the flight
                // list.
                if (position > 0) {
                    String idCity = offerSelected.getFlights().get(position - 1).getIdOrigin();
                    Utils.logE(TAG, "ID Origen seleccionado: " + idCity);
                    loadFlights(idCity);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });
    }

    /**
     * Blocks clicks while the flights for the chosen origin are fetched. The callback first clears
     * flightSelected and the list, so an origin with no flights leaves an empty list and an error
     * message.
     */
    private void loadFlights(String idOrigin) {
        if (Utils.isStringNullOrEmpty(idOrigin)) {
            return;
        }
        if (offerSelected == null){
            return;
        }

        disableClicks(contentPage, getString(R.string.searching_flights), true, true);
        downloadManager.getFlightsAssociated(offerSelected, idOrigin, new OnObjectsDownloadedListener() {
            @Override
            public void onObjectsDownloaded(Object values, int requestResponse) {
                enabledClicks(contentPage, true);
                // A new origin replaces the previous one's flights, also when it has none.
                flightSelected = null;
                recyclerFlights.setAdapter(null);
                if (values != null && !((ArrayList<ObjectFlight>) values).isEmpty()) {
                    ArrayList<ObjectFlight> arrayFlights = (ArrayList<ObjectFlight>) values;
                    // The first returned flight becomes flightSelected and is used by the main
                    // reserve button for packages.
                    flightSelected = arrayFlights.get(0);
                    setAdapterFlights(arrayFlights);
                } else {
                    setTextError(contentPage, getString(R.string.error_flights));
                    setAdapterFlights(null);
                }
            }
        });
    }

    /**
     * Builds a grid sized to the screen for a non-empty flight list; an empty or null list returns
     * at once. Because this runs for each origin picked, the spacing decoration is added only
     * while none exists, so spacing does not pile up across loads.
     */
    private void setAdapterFlights(final ArrayList<ObjectFlight> arrayFlights) {
        if (arrayFlights == null || arrayFlights.size() == 0) {
            return;
        }
        int columnas = Utils.calculateNoOfColumns(getApplicationContext(), ESTIMATED_WIDTH_COLUMN);

        GridLayoutManager mLayoutManager = new GridLayoutManager(ShowOfferActivity.this, columnas);
        recyclerFlights.setLayoutManager(mLayoutManager);
        recyclerFlights.setNestedScrollingEnabled(false);

        if (recyclerFlights.getItemDecorationCount() == 0) recyclerFlights.addItemDecoration(new SpacingItemDecoration(columnas,
                Utils.dpToPx(this, 2), false));

        // A new adapter is made for each load, and it takes the list the download returned.
        adapterFlights = new AdapterFlights(ShowOfferActivity.this, arrayFlights, offerSelected.isPackage());
        recyclerFlights.setAdapter(adapterFlights);

        adapterFlights.setOnItemClickListener(new AdapterFlights.OnItemClickListener() {
            @Override
            public void onReserveFlightClick(View v, ObjectFlight object, int position) {
                Utils.logE(TAG, " Click en Reservar Vuelo");
                if (userLogged != null){
                    statsUsers.addNewStat(userLogged, offerSelected.getId(), TypeStatsUsers.RESERVE_FLIGHT);
                }
                statsOffers.addNewStat(offerSelected.getId(), TypeStatsOffers.RESERVE_FLIGHT);

                // A flight without a URL shows an error instead of opening a page. The reserve
                // stats are recorded before this check in both cases.
                if (object != null && !Utils.isStringNullOrEmpty(object.getUrl())) {
                    Utils.openWeb(ShowOfferActivity.this, object.getUrl());
                } else {
                    setTextError(contentPage, getString(R.string.error_unknown));
                }
            }

            @Override
            public void onItemClick(View v, ObjectFlight object, int position) {

            }

            // Resetting clears the chosen flight, puts the spinner back on the hint (which the
            // selection listener ignores) and empties the adapter's list in place so the grid
            // shows nothing.
            @Override
            public void onResetFlightClick(View v, ObjectFlight object, int position) {
                flightSelected = null;
                select_origin.setSelection(0);

                arrayFlights.clear();
                adapterFlights.notifyDataSetChanged();
            }
        });
    }

    /**
     * Wraps the items in an adapter whose first entry is a disabled hint, drawn grey in the
     * dropdown while the other rows use the dark colour. Each dropdown row takes two lines so long
     * origin labels fit.
     */
    private void addOptionsToSpinner(Spinner spinnerDropdown, List<String> itemsDropdown, AdapterView.OnItemSelectedListener listener) {

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, itemsDropdown) {
            @Override
            public boolean isEnabled(int position) {
                if (position == 0) {
                    // Disable the first item from Spinner
                    // First item will be used for hint
                    return false;
                } else {
                    return true;
                }
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setLines(2);
                if (position == 0) {
                    tv.setTextColor(ContextCompat.getColor(ShowOfferActivity.this, R.color.material_grey_400));
                } else {
                    tv.setTextColor(ContextCompat.getColor(ShowOfferActivity.this, R.color.antracita));
                }
                return view;
            }
        };
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerDropdown.setAdapter(spinnerAdapter);
        spinnerDropdown.setOnItemSelectedListener(listener);
    }

    /**
     * Shows the excursions in a horizontal list, or hides their card when there are none. A tap
     * opens the excursion screen with both the excursion and the full offer as extras.
     */
    private void setupExcursions() {
        if (offerSelected == null){
            return;
        }
        if (offerSelected.getExcursions() == null ||
                offerSelected.getExcursions().size() == 0) {
            cardExcursions.setVisibility(View.GONE);
            return;
        }

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(ShowOfferActivity.this,
                LinearLayoutManager.HORIZONTAL, false);

        recyclerExcursions.setLayoutManager(mLayoutManager);
        recyclerExcursions.setHasFixedSize(true);
        recyclerExcursions.setNestedScrollingEnabled(false);

        adapterExcursions = new AdapterExcursions(ShowOfferActivity.this,
                offerSelected.getExcursions(), offerSelected.isPackage());
        recyclerExcursions.setAdapter(adapterExcursions);

        adapterExcursions.setOnItemClickListener(new AdapterExcursions.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ObjectExcursion object, int position) {
                if (object == null) {
                    return;
                }

                Intent intent = new Intent(ShowOfferActivity.this, ShowExcursionActivity.class);
                intent.putExtra("excursion", object);
                intent.putExtra("offer", offerSelected);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.show_offer, menu);
        menuItemFavorite = menu.findItem(R.id.favorite);
        // The offer may have arrived before the menu was created.
        if (offerSelected != null) applyIconFavorite();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.favorite) {
            onFavoriteClicked();
        } else if (id == R.id.share){
            if (offerSelected == null || Utils.isStringNullOrEmpty(offerSelected.getUrlWeb())){
                setTextError(contentPage, getString(R.string.error_share));
                return true;
            }

            shareContent("https://offers.example/" + offerSelected.getUrlWeb(), getString(R.string.share_offer));
            if (userLogged != null){
                statsUsers.addNewStat(userLogged, offerSelected.getId(), TypeStatsUsers.SHARED);
            }
            statsOffers.addNewStat(offerSelected.getId(), TypeStatsOffers.SHARED);
        }

        return true;
    }

    /**
     * Does nothing until the menu exists. Every caller runs it only once offerSelected is set,
     * since the icon reads isFavorite.
     */
    private void applyIconFavorite(){
        if (menuItemFavorite == null){
            return;
        }
        if (offerSelected.isFavorite()){
            menuItemFavorite.setIcon(R.drawable.ic_favorite);
        } else {
            menuItemFavorite.setIcon(R.drawable.ic_favourite_outline);
        }
    }

    /**
     * Without a logged-in user, a snackbar offers login. Its button sets
     * LoginActivity.beforeActivity to MainActivity, opens the login screen and closes this one.
     */
    private void onFavoriteClicked(){
        if (userLogged == null){
            setTextErrorWithButton(contentPage, getString(R.string.init_session_to_add_favorites),
                    getString(R.string.log_in_text), new OnButtonClick() {
                        @Override
                        public void onButtonClick() {
                            LoginActivity.beforeActivity = MainActivity.class;
                            Intent intent = new Intent(ShowOfferActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
            return;
        }
        // Nothing to mark until the offer has been downloaded.
        if (offerSelected == null){
            return;
        }

        // The favourite flag and icon change before the request is sent. Any response other than 1
        // reverts both and shows an error. The ADDED_FAVORITES stat is recorded right away, not on
        // success; removal records no stat.
        if (!offerSelected.isFavorite()){ /// Añadir como favorita
            offerSelected.setFavorite(true);
            applyIconFavorite();

            downloadManager.addOfferFavorite(userLogged, offerSelected, new OnObjectsDownloadedListener() {
                @Override
                public void onObjectsDownloaded(Object values, int requestResponse) {
                    if (requestResponse != 1) {
                        setTextError(contentAllPages, getString(R.string.error_add_favorite));
                        offerSelected.setFavorite(false);
                        applyIconFavorite();
                    }
                }
            });

            statsOffers.addNewStat(offerSelected.getId(), TypeStatsOffers.ADDED_FAVORITES);
        } else { /// Eliminar oferta favorita
            offerSelected.setFavorite(false);
            applyIconFavorite();

            downloadManager.deleteOfferFavorite(userLogged, offerSelected, new OnObjectsDownloadedListener() {
                @Override
                public void onObjectsDownloaded(Object values, int requestResponse) {
                    if (requestResponse != 1) {
                        setTextError(contentAllPages, getString(R.string.error_delete_favorite));
                        offerSelected.setFavorite(true);
                        applyIconFavorite();
                    }
                }
            });
        }
    }

    @SuppressWarnings("deprecation")
    private void startAutoSlider(final int count) {
        imageRunnable = new Runnable() {
            @Override
            public void run() {
                int pos = viewPager.getCurrentItem();
                pos = pos + 1;
                if (pos >= count) pos = 0;
                viewPager.setCurrentItem(pos);

                handlerImage.postDelayed(imageRunnable, DURATION_IMAGE);
            }
        };

        handlerImage.postDelayed(imageRunnable, DURATION_IMAGE);
    }

    @Override
    protected void onDestroy() {
        // Removing the runnable stops the self-reposting loop, so nothing touches the pager after
        // the activity is gone.
        if (imageRunnable != null) {
            handlerImage.removeCallbacks(imageRunnable);
        }
        // The map and the banner are released with the screen.
        if (mapView != null) mapView.onDestroy();
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) mapView.onLowMemory();
    }

    /**
     * The slider lists the main image first, under a random id from 0 to 99999999, followed by the
     * offer's other images in order. An offer with neither gives an empty pager and no dots.
     */
    private void setUpImages(ObjectOffer object) {
        arrayImages = new ArrayList<>();
        if (!Utils.isStringNullOrEmpty(object.getMainImage())){
            ObjectImage imageDefault = new ObjectImage();
            imageDefault.setIdImage(Utils.randomInt(0, 99999999) + "");
            imageDefault.setImage(object.getMainImage());
            arrayImages.add(imageDefault);
        }
        if (object.getImages() != null && object.getImages().size() > 0){
            arrayImages.addAll(object.getImages());
        }
        adapterImages = new AdapterImages(this, arrayImages);
        adapterImages.setOnItemClickListener(new AdapterImages.OnItemClickListener() {
            @Override
            public void onImageClick(View view, ObjectImage obj, int pos) {
                Intent intent = new Intent(ShowOfferActivity.this, ViewImageActivity.class);
                // The viewer receives the same combined list the pager shows, so the tapped
                // position lines up with it.
                intent.putExtra("array_images", arrayImages);
                if (pos != -1) {
                    intent.putExtra("position", pos);
                }
                startActivity(intent);
            }
        });
        viewPager.setAdapter(adapterImages);
        viewPager.setCurrentItem(0);
        addBottomDots(arrayImages.size(), 0);
        // Each page change rebuilds the dots so the selected page's dot is highlighted.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                addBottomDots(arrayImages.size(), i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        startAutoSlider(arrayImages.size());
    }

    /**
     * Removes and rebuilds every dot on each call, as 15-pixel squares with 10-pixel margins. Only
     * the current dot is filled and tinted with the accent colour. The length check skips the
     * highlight when there are no images.
     */
    private void addBottomDots(int size, int current) {
        ImageView[] dots = new ImageView[size];
        layoutDots.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(15, 15));
            params.setMargins(10, 10, 10, 10);
            dots[i].setLayoutParams(params);
            dots[i].setImageResource(R.drawable.shape_circle_outline);
            layoutDots.addView(dots[i]);
        }
        if (dots.length > 0) {
            dots[current].setImageResource(R.drawable.shape_circle);
            dots[current].setColorFilter(ContextCompat.getColor(ShowOfferActivity.this, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public void onBackPressed() {
        // Returns the downloaded offer, so the caller sees changes such as the favourite flag. The
        // extra is null if the download never succeeded.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("offer", offerSelected);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        gMap = googleMap;
        gMap.getUiSettings().setAllGesturesEnabled(false);
        setupMap();
    }
}
