/*
 * Shows one travel offer in full: the offer passed in the intent is used only for its id, and a
 * fresh copy is downloaded and spread over an image slider, description, housing gallery, map,
 * flights, rental car and excursions cards. onCreate binds the views and starts the MapView, then
 * either calls getOffer or shows a no-internet snackbar; handleServiceNetwork retries the download
 * when the connection returns and nothing has loaded yet. After a successful download,
 * offerSelected is the state that the setup methods and click handlers read, and most setup
 * methods return early while it is null. The map needs both the GoogleMap and the offer, and the
 * favourite icon needs both the menu and the offer, so setupMap and applyIconFavorite are called
 * from each side and only take effect once both are present. Picking an origin in the flights
 * spinner downloads that origin's flights, and the first one becomes flightSelected, whose URL the
 * main reserve button uses for package offers.
 */
package com.dalrirex.trotamundos;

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

/**
 * downloadManager, statsUsers, statsOffers, userLogged, contentAllPages and the snackbar and
 * click-blocking helpers are not declared here, so they come from ParentActivity; implementing
 * OnMapReadyCallback lets the MapView hand its map to onMapReady.
 */
public class SearchOfferActivity extends ParentActivity implements OnMapReadyCallback {

    private final String TAG = getClass().getSimpleName();

    private ViewGroup contentPage;
    private TextView title, description, descriptionFlight, descriptionHousing, descRentalCar, dateText, btnMoreDescription;
    private AppCompatButton btnReserveCar;
    private RecyclerView recyclerImagesHousing, recyclerFlights, recyclerExcursions;
    private LinearLayout flight_content, excursion_content;
    private ViewGroup contentSpinnerOrigin;
    private Spinner select_origin;
    private CardView cardFlights, cardRentalCar, cardExcursions;
    private MenuItem menuItemFavorite;
    private Button btnReserve;

    private AdapterFlights adapterFlights;
    private AdapterExcursions adapterExcursions;
    private AdapterItemImagesHeterogeneous adapterImagesHousing;

    /**
     * Target column width handed to Utils.calculateNoOfColumns, so the number of flight columns
     * follows the screen width.
     */
    private final int ESTIMATED_WIDTH_COLUMN = 300;
    /**
     * Word limit for the collapsed description, and also the threshold at which the read-more
     * button appears.
     */
    private final int NUM_WORDS = 70;
    /**
     * The housing gallery is a two-column grid showing at most four images; the full list is only
     * reachable through ViewImageActivity.
     */
    private final int NUM_COLUMNS_IMAGES_HOUSING = 2;
    private final int NUM_IMAGES_HOUSING_TO_SHOW = 4;


    /**
     * True while the no-internet snackbar is up; handleServiceNetwork only dismisses it and
     * retries the download when this is set.
     */
    private boolean showMessageNoInternet;
    private Snackbar snackBarNoInternet;

    /**
     * offerReceived comes from the intent and is only a key for the download; offerSelected is the
     * downloaded copy, null until the download succeeds, and the favourite flag is toggled on it.
     */
    private ObjectOffer offerReceived, offerSelected;
    /**
     * First flight of the most recently loaded origin, or null after a reset, an empty result or
     * before any origin is chosen; the main reserve button reads it for packages.
     */
    private ObjectFlight flightSelected;

    private ArrayList<ObjectImage> arrayImagesHousing;

    // Slider imagenes
    private ArrayList<ObjectImage> arrayImages;
    private ViewPager viewPager;
    private LinearLayout layoutDots;
    private NestedScrollView scrollView;
    private AdapterImages adapterImages;
    /**
     * Delay in milliseconds between automatic slides, used both for the first post and for each
     * repost.
     */
    private final int DURATION_IMAGE = 4000;
    /**
     * Kept in a field so a later slider start and onDestroy can remove the pending callback from
     * handlerImage.
     */
    private Runnable imageRunnable = null;
    /**
     * The no-argument Handler binds to the thread that builds the activity, which is the main
     * thread, so the slider runnable may touch the ViewPager.
     */
    private Handler handlerImage = new Handler();

    // Para el mapa
    private LinearLayout contentMap;
    private MapView mapView;
    /**
     * Null until onMapReady runs; setupMap does nothing with the map while it is null.
     */
    private GoogleMap gMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_show_offer);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // setSupportActionBar just installed the toolbar, so getSupportActionBar is not null here;
        // the up arrow is handled as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        contentPage = findViewById(R.id.contentPage);
        viewPager = findViewById(R.id.pager);
        layoutDots = findViewById(R.id.layout_dots);
        scrollView = findViewById(R.id.scrollView);
        title = findViewById(R.id.title);
        description = findViewById(R.id.description);
        btnMoreDescription = findViewById(R.id.btnMoreDescription);
        recyclerImagesHousing = findViewById(R.id.recyclerImagesHousing);



        cardFlights = findViewById(R.id.cardFlights);
        recyclerExcursions = findViewById(R.id.recyclerExcursions);
        recyclerFlights = findViewById(R.id.recyclerFlights);
        descriptionFlight = findViewById(R.id.desc_flight);
        descRentalCar = findViewById(R.id.desc_rentalcar);
        btnReserveCar = findViewById(R.id.btnReserveCar);
        btnReserve = findViewById(R.id.btnReserve);
        dateText = findViewById(R.id.date);


        // Mapa
        contentMap = findViewById(R.id.contentMap);
        mapView = findViewById(R.id.mapView);
        // The MapView has no saved state of its own, so it gets onCreate(null); onResume is called
        // at once so tiles draw, and getMapAsync later calls onMapReady with the map.
        if (mapView != null) {
            mapView.onCreate(null);
            mapView.onResume();// needed to get the map to display immediately
            mapView.getMapAsync(this);
        }


        descriptionHousing = findViewById(R.id.desc_housing);
        flight_content = findViewById(R.id.flight_content);
        contentSpinnerOrigin = findViewById(R.id.contentSpinnerOrigin);
        select_origin = findViewById(R.id.select_origin);
        cardRentalCar = findViewById(R.id.card_rentalcar);

        cardExcursions = findViewById(R.id.cardExcursions);
        excursion_content = findViewById(R.id.excursion_content);

        // Recuperar los parametros recibidos
        offerReceived = (ObjectOffer) getIntent().getSerializableExtra("offer");

        // Without an offer id there is nothing to download, so the screen closes; the return stops
        // the toolbar setup and the download from running on a finishing activity.
        if (offerReceived == null || Utils.isStringNullOrEmpty(offerReceived.getId())) {
            finish();
            return;
        }

        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
        // A transparent expanded title keeps the country name hidden over the header image and
        // shows it in white only once the toolbar collapses.
        collapsingToolbarLayout.setExpandedTitleColor(ContextCompat.getColor(this, R.color.transparent));
        collapsingToolbarLayout.setCollapsedTitleTextColor(ContextCompat.getColor(this, R.color.white));


        // Comprobar conexion ----------------
        if (NetworkUtil.getConnectivityStatus(this) != NetworkUtil.TYPE_NOT_CONNECTED)
            getOffer(offerReceived);
        else
            showSnackbarNoInternet(); // No hay conexion a Internet
    }

    /**
     * Shows a snackbar whose button opens the Wi-Fi settings, and keeps the snackbar so
     * handleServiceNetwork can dismiss it when the connection comes back.
     */
    private void showSnackbarNoInternet() {
        snackBarNoInternet = setTextErrorWithButton(contentPage, getString(R.string.check_internet), getString(R.string.check), new OnButtonClick() {
            @Override
            public void onButtonClick() {
                startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 0);
            }
        });
        // Setting the flag is what lets a later network_changed broadcast remove this snackbar and
        // retry the download.
        showMessageNoInternet = true; // Mostramos si no hay conexion un snackbar
    }

    /**
     * Receives the network broadcasts routed by the parent activity; only the network_changed type
     * is handled here.
     */
    @Override
    protected void handleServiceNetwork(Intent intent) {
        String type = intent.getStringExtra("type");
        if (type.equals("network_changed")) {

            // A missing status reads as -1 and is treated as unknown, so it neither clears nor
            // raises the snackbar.
            int connectionStatus = intent.getIntExtra("network_status", -1);

            // Si tenemos internet, retirar el mensaje si lo hubiese
            if (showMessageNoInternet && connectionStatus != -1 && connectionStatus != NetworkUtil.TYPE_NOT_CONNECTED) {
                showMessageNoInternet = false;
                if (snackBarNoInternet != null) {
                    snackBarNoInternet.dismiss();
                    snackBarNoInternet = null;
                }
                // An offer already shown is not set up a second time.
                if (offerSelected == null) getOffer(offerReceived);
            }
            // Each broadcast that reports no connection raises a new snackbar and replaces the
            // stored one.
            if (connectionStatus == NetworkUtil.TYPE_NOT_CONNECTED) {
                showSnackbarNoInternet();
            }
        }
    }


    /**
     * Downloads the current state of the offer by its id, blocking clicks meanwhile, and fills
     * every section of the screen from the result.
     */
    private void getOffer(ObjectOffer offer){

        disableClicks(contentPage, getString(R.string.loading_offer), true, true);

        // Hacemos una busqueda por ID para tener la oferta actualizada
        downloadManager.getOffer(offer, new OnObjectsDownloadedListener() {
            @Override
            public void onObjectsDownloaded(Object arrayObjects, int responseServer) {
                // Clicks are re-enabled first, so the screen is usable whether or not an offer
                // came back.
                enabledClicks(contentPage, true);

                // Registar que ha sido vista
                if (userLogged != null)
                    statsUsers.addNewStat(userLogged, offer.getId(), TypeStatsUsers.VIEWED_FROM_URL);
                statsOffers.addNewStat(offer.getId(), TypeStatsOffers.VIEWED_FROM_URL);

                // For this request the callback returns a single ObjectOffer rather than a list,
                // and null means the offer could not be found.
                if (arrayObjects != null) {

                    // Volver a recuperar la oferta seleccionada (solo una)
                    offerSelected = (ObjectOffer) arrayObjects;

                    String country = offerSelected.getDestinationCountry();
                    // Setting an empty title when there is no country keeps the default activity
                    // label from showing in the collapsed toolbar.
                    if (!Utils.isStringNullOrEmpty(country)) getSupportActionBar().setTitle(country);
                    else getSupportActionBar().setTitle("");
                    title.setText(offerSelected.getTitle());
                    String date = Utils.getDateString(SearchOfferActivity.this, offerSelected.getDatePublish());
                    dateText.setText(date);


                    // Every setup call below reads offerSelected, so it has to be assigned above
                    // before any of them runs.
                    setUpImages(offerSelected);

                    setupImagesHousing();

                    setupContent();

                    // VUELOS --------------------------
                    setupFlights();

                    setupRentalCar();

                    setupExcursions();

                    // Cambiar icono del favorito
                    applyIconFavorite();

                } else { // NO HAY OFERTA
                    // With no offer the page is replaced by a warning view, and offerSelected
                    // stays null, so a later reconnection would try the download again.
                    addViewNoData(contentPage, getString(R.string.offer_not_avaible), getString(R.string.icon_warning), R.color.colorAccent);
                }

            }
        });

    }

    /**
     * Draws the destination marker and links the preview to an external maps app; it runs from
     * setupContent and from onMapReady, and only the call that finds both the offer and gMap draws
     * anything.
     */
    private void setupMap() {

        // Comprobar que existe una geolocalizacion para mostrar
        if (offerSelected == null || Utils.isStringNullOrEmpty(offerSelected.getDestinationGeo())) {
            // When onMapReady runs before the offer has loaded, this hides the container;
            // setupContent calls again later and shows it once coordinates are known.
            contentMap.setVisibility(View.GONE);
            return;
        }

        // ****************** MAPA ****************
        if (gMap != null) {

            // Convertir la geolocalizacion a zoom y latlng para el mapa
            int zoom = Utils.getZoomFromGeolocation(offerSelected.getDestinationGeo(), 16);
            // The same geolocation string gives both the zoom and the coordinates; if it cannot be
            // parsed into a LatLng the map is not shown.
            LatLng latLng = Utils.convertGeolocationToLatLng(offerSelected.getDestinationGeo());
            if (latLng != null) {

                contentMap.setVisibility(View.VISIBLE);

                // Poner un marcador en las coordenadas
                gMap.addMarker(new MarkerOptions().position(latLng)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker)).draggable(false)
                        .visible(true));

                // Mover la camara y aplicar zoom
                gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));


                // Gestures are disabled in onMapReady, so a tap anywhere on the preview opens the
                // full maps app instead of moving the map.
                gMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        Utils.logE(TAG, "Click en el mapa");

                        // Abrir otra actividad con el mapa
                        openMapsIntent();
                    }
                });

                // Returning true consumes the marker click, so the default info window and camera
                // move do not happen and only the external app opens.
                gMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        openMapsIntent();
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Builds a geo URI carrying the current camera zoom and a pin labelled with the offer title.
     * For example, coordinates 40.4, -3.7 at zoom 16 give geo:40.4,-3.7?z=16.0&q=40.4,-3.7(title),
     * with the title URI-encoded so its spaces and brackets do not break the query.
     */
    private void openMapsIntent() {
        LatLng latLng = Utils.convertGeolocationToLatLng(offerSelected.getDestinationGeo());
        double zoom = gMap.getCameraPosition().zoom;

        // Crear intent para abrir en el mapa
        Uri gmmIntentUri = Uri.parse("geo:" + latLng.latitude + "," + latLng.longitude + "?z=" + zoom + "&q=" + latLng.latitude + ","
                + latLng.longitude + "(" + Uri.encode(offerSelected.getTitle()) + ")");
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        // With no app able to handle the geo URI, resolveActivity returns null and nothing starts,
        // which avoids an ActivityNotFoundException.
        if (mapIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(mapIntent);
        }
    }

    /**
     * Carga la descripcion general, el alojamiento, el mapa y el boton de reserva de la oferta
     */
    private void setupContent() {

         // No deberia pasar nunca, solo se llama tras cargar la oferta
        if (offerSelected == null) return;


        // General -----------------------
        Utils.logE(TAG, "setupmap: " + offerSelected.getDestinationGeo());

        // fromHtml turns the stored HTML into styled text, and the empty-string concatenation
        // flattens it to plain text before it is cut to NUM_WORDS words.
        if (!isStringNullOrEmpty(offerSelected.getDescritpion()))
            description.setText(Utils.cutStringByWords("" + fromHtml(offerSelected.getDescritpion()), NUM_WORDS));

        // The button starts hidden and appears only when the rendered description has at least
        // NUM_WORDS words; a description of exactly 70 words already shows it.
        btnMoreDescription.setVisibility(View.GONE);
        if (!Utils.isStringNullOrEmpty(offerSelected.getDescritpion()) && Utils.countWords("" + fromHtml(offerSelected.getDescritpion())) >= NUM_WORDS) {
            btnMoreDescription.setVisibility(View.VISIBLE);
            btnMoreDescription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button's own label holds the toggle state: while it reads read_more, a
                    // click shows the full HTML and switches the label to read_less, and the next
                    // click cuts the text again.
                    if (btnMoreDescription.getText().equals(getString(R.string.read_more))) {
                        description.setText(fromHtml(offerSelected.getDescritpion()));
                        btnMoreDescription.setText(getString(R.string.read_less));
                    } else {
                        description.setText(Utils.cutStringByWords("" + fromHtml(offerSelected.getDescritpion()), NUM_WORDS));
                        btnMoreDescription.setText(getString(R.string.read_more));
                    }
                }
            });
        }

        // ***************** MAPA ******************
        if (!isStringNullOrEmpty(offerSelected.getHousingDescription()))
            descriptionHousing.setText(fromHtml(offerSelected.getHousingDescription()));

        // Drawing the map belongs here because the offer's geolocation only exists once the
        // download has finished.
        setupMap();


        // Alojamiento ---------------
        // Cambiar el TEXTO del botón en funcion de si es paquete o alojamiento
        if (!offerSelected.isPackage()) btnReserve.setText(getString(R.string.reserve_housing));
        else btnReserve.setText(getString(R.string.reserve_travel));

        // The target is chosen when the button is clicked, so a flight picked after the page
        // loaded is taken into account.
        btnReserve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Si es un paquete redirigir a la URL del vuelo seleccionado
                if (offerSelected.isPackage() && flightSelected != null && !Utils.isStringNullOrEmpty(flightSelected.getUrl())) {
                    Utils.openWeb(SearchOfferActivity.this, flightSelected.getUrl());
                } else { // Sino a la URL de reserva
                    Utils.openWeb(SearchOfferActivity.this, offerSelected.getRedirectUrl());
                }

                // Registar click en el botón -------
                if (userLogged != null)
                    statsUsers.addNewStat(userLogged, offerSelected.getId(), TypeStatsUsers.RESERVE_OFFER);
                statsOffers.addNewStat(offerSelected.getId(), TypeStatsOffers.RESERVE_OFFER);
            }
        });
    }

    /**
     * Fills the two-column housing grid with at most NUM_IMAGES_HOUSING_TO_SHOW images, while
     * clicks open the viewer on the full list.
     */
    private void setupImagesHousing() {

        // No deberia pasar nunca, solo se llama tras cargar la oferta
        if (offerSelected == null) return;

        int numImageShow = offerSelected.getImagesHousing().size();
        // For example, seven housing images give a new list holding the first four; with four or
        // fewer, the offer's own list is used as it is.
        if (numImageShow > NUM_IMAGES_HOUSING_TO_SHOW) {
            arrayImagesHousing = new ArrayList<>();

            for (int i = 0; i < NUM_IMAGES_HOUSING_TO_SHOW; i++) {
                arrayImagesHousing.add(offerSelected.getImagesHousing().get(i));
            }
        } else
            arrayImagesHousing = offerSelected.getImagesHousing();

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, NUM_COLUMNS_IMAGES_HOUSING);
        recyclerImagesHousing.setLayoutManager(gridLayoutManager);
        // The grid sits inside the page's NestedScrollView, so its own nested scrolling is turned
        // off and it scrolls with the page.
        recyclerImagesHousing.setNestedScrollingEnabled(false);

        // definir un espaciado del recycler
        SpacingItemDecoration itemDecoration = new SpacingItemDecoration(NUM_COLUMNS_IMAGES_HOUSING, Utils.dpToPx(SearchOfferActivity.this, 2), false);
        // The spacing decoration is added only when none is present, so running the setup again
        // does not stack gaps; the 2 dp gap is converted to pixels first.
        if (recyclerImagesHousing.getItemDecorationCount() == 0) recyclerImagesHousing.addItemDecoration(itemDecoration);

        // Crear el adaptador del recycler
        adapterImagesHousing = new AdapterItemImagesHeterogeneous(SearchOfferActivity.this, arrayImagesHousing, offerSelected.getImagesHousing().size());
        recyclerImagesHousing.setAdapter(adapterImagesHousing);
        adapterImagesHousing.setOnItemClickListener(new AdapterItemImagesHeterogeneous.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ObjectImage obj, int position) {
                Intent i = new Intent(SearchOfferActivity.this, ViewImageActivity.class);
                // Both click paths hand the viewer the full housing list, not the trimmed one, and
                // pass the position only when it is not -1.
                i.putExtra("array_images", offerSelected.getImagesHousing());

                if (position != -1) i.putExtra("position", position);

                startActivity(i);
            }

            @Override
            public void onSeeMoreClick(View view, ObjectImage obj, int position) {
                Utils.logE(TAG, "Ver más");

                Intent i = new Intent(SearchOfferActivity.this, ViewImageActivity.class);
                i.putExtra("array_images", offerSelected.getImagesHousing());

                if (position != -1) i.putExtra("position", position);

                startActivity(i);
            }
        });
    }

    /**
     * Shows the rental car card's description and reserve button independently, and hides the
     * whole card when neither applies.
     */
    private void setupRentalCar() {

        // No deberia pasar nunca, solo se llama tras cargar la oferta
        if (offerSelected == null) return;


        // Becomes true as soon as either the description or the button is shown; false at the end
        // means the card is empty.
        boolean isValid = false;

        // ALQUILER ------------------
        // Descripcion del alquiler comprobar que esta definida
        if (Utils.isStringNullOrEmpty(offerSelected.getRentalCarDescription())) descRentalCar.setVisibility(View.GONE);  // No esta definida
        else {
            isValid = true;
            descRentalCar.setVisibility(View.VISIBLE);
            descRentalCar.setText(fromHtml(offerSelected.getRentalCarDescription()));
        }


        // Boton de reserva, comprobar que este definido
        if (Utils.isStringNullOrEmpty(offerSelected.getRedirectUrlCar())) btnReserveCar.setVisibility(View.GONE);
        else { // Existe URL, comprobar que se muestre en el caso de ser paquete

            // Si es paquete solo mostrar el boton si esta definido como que se muestre
            if (offerSelected.isPackage() && !offerSelected.isShowButtonRentalCar()) btnReserveCar.setVisibility(View.GONE);
            else { // No es paquete o es un paquete y se debe mostrar

                isValid = true;
                btnReserveCar.setVisibility(View.VISIBLE);

                // Definir el OnClick del botón
                btnReserveCar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Utils.openWeb(SearchOfferActivity.this, offerSelected.getRedirectUrlCar());

                        if (userLogged != null)
                            statsUsers.addNewStat(userLogged, offerSelected.getId(), TypeStatsUsers.RESERVE_CAR);
                        statsOffers.addNewStat(offerSelected.getId(), TypeStatsOffers.RESERVE_CAR);
                    }
                });

            }

        }

        // Significa que no hay que mostrar ni el boton ni la descripcion, ocultar la tarjeta
        if (!isValid) cardRentalCar.setVisibility(View.GONE);
    }


    /**
     * Fills the flight card: the description, plus an origin spinner that loads flights on demand
     * when the offer has any.
     */
    private void setupFlights() {

        // No deberia pasar nunca, solo se llama tras cargar la oferta
        if (offerSelected == null) return;


        if (!Utils.isStringNullOrEmpty(offerSelected.getFlightDescription())) descriptionFlight.setText(fromHtml(offerSelected.getFlightDescription()));
        else descriptionFlight.setText("");

        // With no flights, the list and spinner go, but the card stays if there is a description
        // to show; only with neither is the whole card hidden.
        if (offerSelected.getFlights() == null || offerSelected.getFlights().size() == 0) {
            recyclerFlights.setVisibility(View.GONE);
            contentSpinnerOrigin.setVisibility(View.GONE);
            if (Utils.isStringNullOrEmpty(offerSelected.getFlightDescription())) {
                flight_content.setVisibility(View.GONE);
                cardFlights.setVisibility(View.GONE);
            }
            return;
        }

        // Recuperamos los nombres de los origenes de vuelos para añadirlos al SPINNER
        List<String> listOrigins = new ArrayList<>(); // nombre origen (codigo aeropuerto)  -  ciudad

        // A placeholder occupies index 0, so each flight's entry sits one position later in the
        // spinner than in the offer's list.
        listOrigins.add(getString(R.string.select_origin));

        for (ObjectFlight objectFlight : offerSelected.getFlights()) {

            // Each label is the origin name with an optional airport code and city; for example
            // name Madrid, code MAD and city Madrid give "Madrid (MAD)   -  Madrid".
            String city = objectFlight.getNameOrigin();
            if (!Utils.isStringNullOrEmpty(objectFlight.getCodeAirportOrigin())) {
                city += " (" + objectFlight.getCodeAirportOrigin() + ") ";
            }

            if (!Utils.isStringNullOrEmpty(objectFlight.getCityOrigin())) city += "  -  " + objectFlight.getCityOrigin();

            listOrigins.add(city);

        }

        // Agregar los origenes al SPINNER
        addOptionsToSpinner(select_origin, listOrigins, new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 is the placeholder, which the spinner selects when it is first set up
                // and again after a reset, so it never triggers a download.
                if (position > 0) {
                    int idxPos = position - 1;
                    // There is one spinner entry per flight, so two flights sharing an origin give
                    // two entries that load the same id.
                    String idOrigin = offerSelected.getFlights().get(idxPos).getIdOrigin();

                    Utils.logE(TAG, "ID Origen seleccionado: " + idOrigin);
                    loadFlights(idOrigin);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Cargar los vuelos asociados al origen del id que recibimos por parametros
     *
     * @param idOrigin
     */
    private void loadFlights(String idOrigin) {

        // A missing origin id or an offer that has not loaded leaves the list as it is and sends
        // no request.
        if (Utils.isStringNullOrEmpty(idOrigin)) return;

        if (offerSelected == null) return;

        // Clicks stay blocked until the flight download answers, which keeps a second origin from
        // being picked mid-request.
        disableClicks(contentPage, getString(R.string.searching_flights), true, true);

        // Recuperar los vuelos asociados al id que recibimos
        downloadManager.getFlightsAssociated(offerSelected, idOrigin, new OnObjectsDownloadedListener() {
            @Override
            public void onObjectsDownloaded(Object arrayObjects, int responseServer) {
                enabledClicks(contentPage, true);
                // A new origin replaces the previous one's flights, also when it has none.
                flightSelected = null;
                recyclerFlights.setAdapter(null);

                if (arrayObjects != null) {
                    ArrayList<ObjectFlight> arrayFlights = (ArrayList<ObjectFlight>) arrayObjects;
                    // The first flight returned becomes the one the main reserve button uses for
                    // packages.
                    if (!arrayFlights.isEmpty()) flightSelected = arrayFlights.get(0);

                    setAdapterFlights(arrayFlights);

                } else {
                    setTextError(contentPage, getString(R.string.error_flights));
                    // setAdapterFlights ignores null, so after an error the flight list stays
                    // empty, having been cleared just above.
                    setAdapterFlights(null);
                }

            }
        });

    }

    /**
     * Configura el recycler de vuelos y el adaptador
     *
     * @param arrayFlights
     */
    private void setAdapterFlights(ArrayList<ObjectFlight> arrayFlights) {

        // An empty or null result leaves the recycler without an adapter, as cleared by
        // loadFlights.
        if (arrayFlights == null || arrayFlights.size() == 0) return;

        // Calcular tamano de la grid
        int mNoOfColumns = Utils.calculateNoOfColumns(getApplicationContext(), ESTIMATED_WIDTH_COLUMN);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, mNoOfColumns);

        recyclerFlights.setLayoutManager(gridLayoutManager);
        recyclerFlights.setNestedScrollingEnabled(false);

        // definir un espaciado del recycler
        SpacingItemDecoration itemDecoration = new SpacingItemDecoration(mNoOfColumns, Utils.dpToPx(this, 2), false);
        // The decoration is added only once, so reloading flights for another origin does not add
        // gaps again.
        if (recyclerFlights.getItemDecorationCount() == 0) recyclerFlights.addItemDecoration(itemDecoration);

        // Crear el adaptador del recycler
        adapterFlights = new AdapterFlights(this, arrayFlights, offerSelected.isPackage());
        recyclerFlights.setAdapter(adapterFlights);
        // Reserving records the click and opens the flight's own URL, and resetting returns the
        // card to the placeholder state.
        adapterFlights.setOnItemClickListener(new AdapterFlights.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ObjectFlight obj, int position) {

            }

            @Override
            public void onReserveFlightClick(View view, ObjectFlight obj, int position) {
                Utils.logE(TAG, " Click en Reservar Vuelo");

                // Registar click en el botón -------
                if (userLogged != null)
                    statsUsers.addNewStat(userLogged, offerSelected.getId(), TypeStatsUsers.RESERVE_FLIGHT);
                // The stats are recorded before the URL is checked, so a flight without a URL
                // still counts as a reserve click and then shows an error.
                statsOffers.addNewStat(offerSelected.getId(), TypeStatsOffers.RESERVE_FLIGHT);

                // Redirigir a la URL
                if (obj != null && !Utils.isStringNullOrEmpty(obj.getUrl())) Utils.openWeb(SearchOfferActivity.this, obj.getUrl());
                else setTextError(contentPage, getString(R.string.error_unknown));
            }

            @Override
            public void onResetFlightClick(View view, ObjectFlight obj, int position) {
                // Reiniciar el vuelo seleccionado y vaciar el recycler
                flightSelected = null;
                // Returning the spinner to the placeholder does not start a download, because
                // onItemSelected ignores position 0.
                select_origin.setSelection(0);
                // The list handed to the adapter is emptied in place and the adapter notified, so
                // the flight cards disappear without building a new adapter.
                arrayFlights.clear();
                adapterFlights.notifyDataSetChanged();
            }
        });
    }


    /**
     * Agrega las opciones de la lista al SPINNER y crea el listener para cuando selecciona uno
     *
     * @param spinner
     * @param list
     * @param listener
     */
    private void addOptionsToSpinner(Spinner spinner, List<String> list, AdapterView.OnItemSelectedListener listener) {
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                // Each dropdown row gets two lines so long origin labels with airport and city
                // stay readable.
                tv.setLines(2);

                // The placeholder row is drawn in light grey to set it apart from the real
                // options.
                if (position == 0)
                    tv.setTextColor(ContextCompat.getColor(SearchOfferActivity.this, R.color.material_grey_400));
                else
                    tv.setTextColor(ContextCompat.getColor(SearchOfferActivity.this, R.color.antracita));

                return view;
            }

            @Override
            public boolean isEnabled(int position) {
                // Disabling position 0 means the placeholder cannot be picked from the dropdown;
                // it can only be set by code.
                return position != 0;
            }
        };
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);

        // Añadir el listener
        spinner.setOnItemSelectedListener(listener);

    }

    /**
     * Shows the excursions as a horizontal list, or hides the card when the offer has none.
     */
    private void setupExcursions() {

        // No deberia pasar nunca, solo se llama tras cargar la oferta
        if (offerSelected == null) return;

        if (offerSelected.getExcursions() == null || offerSelected.getExcursions().size() == 0) {
            cardExcursions.setVisibility(View.GONE);
            return;
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerExcursions.setLayoutManager(linearLayoutManager);
        // The list's size does not depend on its contents, and nested scrolling is off so it does
        // not fight the page's vertical scroll.
        recyclerExcursions.setHasFixedSize(true);
        recyclerExcursions.setNestedScrollingEnabled(false);

        // Crear el adaptador del recycler
        adapterExcursions = new AdapterExcursions(this, offerSelected.getExcursions(), offerSelected.isPackage());
        recyclerExcursions.setAdapter(adapterExcursions);
        adapterExcursions.setOnItemClickListener(new AdapterExcursions.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ObjectExcursion obj, int position) {

                // A tap with no excursion object is ignored; otherwise the excursion and its offer
                // are passed to ShowExcursionActivity.
                if (obj == null) return;

                Intent i = new Intent(SearchOfferActivity.this, ShowExcursionActivity.class);
                i.putExtra("excursion", obj);
                i.putExtra("offer", offerSelected);

                startActivity(i);
            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.show_offer, menu);

        // The favourite item is kept so applyIconFavorite can change its icon after each toggle.
        menuItemFavorite = menu.findItem(R.id.favorite);

        // The offer may have arrived before the menu was created.
        if (offerSelected != null) applyIconFavorite();
        return true;
    }

    /**
     * Every menu item, known or not, is reported as handled by returning true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // The up arrow behaves like the back key, which here always returns to
                // MainActivity.
                onBackPressed();
                break;

            case R.id.share:
                // Sharing needs a loaded offer with a web path; otherwise an error message is
                // shown and nothing is shared or recorded.
                if (offerSelected == null || Utils.isStringNullOrEmpty(offerSelected.getUrlWeb())) {
                    setTextError(contentPage, getString(R.string.error_share));
                    break;
                }

                // The offer's web path is appended to a fixed base address to form the link
                // shared.
                String urlToShare = "https://travel.example/" + offerSelected.getUrlWeb();
                shareContent(urlToShare, getString(R.string.share_offer));

                // Registar acción -----------
                if (userLogged != null)
                    statsUsers.addNewStat(userLogged, offerSelected.getId(), TypeStatsUsers.SHARED);
                statsOffers.addNewStat(offerSelected.getId(), TypeStatsOffers.SHARED);

                break;

            case R.id.favorite:
                onFavoriteClicked();
                break;
        }

        return true;
    }

    /**
     * Cambia el icono dependiendo de si la oferta es favorita o no
     */
    private void applyIconFavorite() {

        // Without the menu item there is no icon to change yet; onCreateOptionsMenu will apply the
        // icon once the menu exists.
        if (menuItemFavorite == null) return;

        // All callers reach this only after offerSelected is set, since the favourite flag is read
        // from it.
        if (offerSelected.isFavorite())
            menuItemFavorite.setIcon(R.drawable.ic_favorite);
        else
            menuItemFavorite.setIcon(R.drawable.ic_favourite_outline);
    }


    /**
     * Añade o elimina la oferta de favoritos; si no hay usuario logueado ofrece ir al login
     */
    private void onFavoriteClicked() {

        // Si el usuario no esta logueado llevarlo a la pantalla de login
        if (userLogged == null) {
            // A guest gets a message with a login button; the login screen is told to return to
            // MainActivity and this screen closes.
            setTextErrorWithButton(contentPage, getString(R.string.init_session_to_add_favorites), getString(R.string.log_in_text), new OnButtonClick() {
                @Override
                public void onButtonClick() {
                    // Ir al Login
                    LoginActivity.beforeActivity = MainActivity.class;
                    Intent intent = new Intent(SearchOfferActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
            return;
        }
        // Nothing to mark until the offer has been downloaded.
        if (offerSelected == null) return;


        // The flag and icon change before the server answers, and the callback puts them back if
        // the request fails.
        if (!offerSelected.isFavorite()) { // Añadir a favoritos

            // Cambiar icono inmediatamente
            offerSelected.setFavorite(true);
            applyIconFavorite();

            downloadManager.addOfferFavorite(userLogged, offerSelected, new OnObjectsDownloadedListener() {
                @Override
                public void onObjectsDownloaded(Object arrayObjects, int responseServer) {
                    // Ha habido algún error añadiendo a favoritos y hay que cambiar el icono
                    if (responseServer != 1) {
                        setTextError(contentAllPages, getString(R.string.error_add_favorite));
                        offerSelected.setFavorite(false);
                        applyIconFavorite();
                    }
                }
            });

            // Guardar la acción
            statsOffers.addNewStat(offerSelected.getId(), TypeStatsOffers.ADDED_FAVORITES);


        } else { // Eliminar de favoritos
            // Cambiar icono inmediatamente
            offerSelected.setFavorite(false);
            applyIconFavorite();

            downloadManager.deleteOfferFavorite(userLogged, offerSelected, new OnObjectsDownloadedListener() {
                @Override
                public void onObjectsDownloaded(Object arrayObjects, int responseServer) {

                    // A failed removal marks the offer as favourite again and restores the filled
                    // icon.
                    if (responseServer != 1) {
                        setTextError(contentAllPages, getString(R.string.error_delete_favorite));
                        offerSelected.setFavorite(true);
                        applyIconFavorite();
                    }

                }
            });
        }
    }


    /**
     * Arranca el autoslider que cada x segundos cambia la imagen
     *
     * @param len
     */
    private void startAutoSlider(final int len) {
        // auto start of view pager; a slider started before stops, so only one chain runs
        if (imageRunnable != null) handlerImage.removeCallbacks(imageRunnable);
        // Each run moves one page forward and wraps at len, then reposts itself, so with three
        // images the pages go 0, 1, 2, 0 every DURATION_IMAGE.
        imageRunnable = new Runnable() {
            public void run() {
                int posActual = viewPager.getCurrentItem() + 1;
                if (posActual >= len) posActual = 0;

                viewPager.setCurrentItem(posActual);
                handlerImage.postDelayed(this, DURATION_IMAGE);
            }
        };
        handlerImage.postDelayed(imageRunnable, DURATION_IMAGE);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending slide stops the chain, so no runnable touches the ViewPager after
        // the activity is gone.
        if (imageRunnable != null)
            handlerImage.removeCallbacks(imageRunnable);
        // The map is released with the screen.
        if (mapView != null) mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // The MapView needs the activity's lifecycle events passed on, including low-memory
        // warnings.
        if (mapView != null) mapView.onLowMemory();
    }


    /**
     * Builds the header slider from the main image followed by the gallery images, draws the page
     * dots and starts the automatic slider.
     */
    private void setUpImages(ObjectOffer offer) {

        // A new list is built on each call, and the click handler below reads this field, so the
        // viewer always gets the images currently shown.
        arrayImages = new ArrayList<>();

        // Crear un ObjectImage y añadirle la URL de la imagen principal
        if (!Utils.isStringNullOrEmpty(offer.getMainImage())) {
            ObjectImage objectImageMain = new ObjectImage();
            // The main image is only a URL on the offer, so an ObjectImage is built for it with a
            // random numeric id.
            objectImageMain.setIdImage("" + Utils.randomInt(0, 99999999));
            objectImageMain.setImage(offer.getMainImage());

            arrayImages.add(objectImageMain);
        }

        if (offer.getImages() != null && offer.getImages().size() > 0)
            arrayImages.addAll(offer.getImages());

        adapterImages = new AdapterImages(this, arrayImages);
        adapterImages.setOnItemClickListener(new AdapterImages.OnItemClickListener() {
            @Override
            public void onImageClick(View view, ObjectImage obj, int position) {
                Intent i = new Intent(SearchOfferActivity.this, ViewImageActivity.class);
                i.putExtra("array_images", arrayImages);

                if (position != -1) i.putExtra("position", position);

                startActivity(i);
            }
        });
        viewPager.setAdapter(adapterImages);
        // The first page is selected explicitly so the dots drawn next match the page shown.
        viewPager.setCurrentItem(0);

        // displaying selected image first
        addBottomDots(arrayImages.size(), 0);
        // Each page change redraws the dots with the new position highlighted, whether it came
        // from a swipe or from the slider.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                addBottomDots(arrayImages.size(), position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The slider length is the full image list, main image included, so wrapping returns to
        // the main image.
        startAutoSlider(arrayImages.size());
    }

    /**
     * Dibuja los puntos indicadores del ViewPager marcando la posicion actual
     */
    private void addBottomDots(int len, int pos) {
        ImageView[] dots = new ImageView[len];

        layoutDots.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new ImageView(this);
            // The 15 by 15 size and 10 margins are raw pixels, since LayoutParams and setMargins
            // take pixel values.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(15, 15));
            params.setMargins(10, 10, 10, 10);
            dots[i].setLayoutParams(params);
            dots[i].setImageResource(R.drawable.shape_circle_outline);
            layoutDots.addView(dots[i]);
        }

        // With no images there are no dots, and this check keeps dots[pos] from indexing an empty
        // array.
        if (dots.length > 0) {
            dots[pos].setImageResource(R.drawable.shape_circle);
            dots[pos].setColorFilter(ContextCompat.getColor(SearchOfferActivity.this, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        }
    }


    /**
     * Back always opens MainActivity and closes this screen instead of returning to whatever
     * screen was there before.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        gMap = googleMap;
        gMap.getUiSettings().setAllGesturesEnabled(false);

        // Mostrar el MAPA
        setupMap();

    }
}
