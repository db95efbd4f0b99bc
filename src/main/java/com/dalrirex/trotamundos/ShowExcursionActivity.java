package com.dalrirex.trotamundos;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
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
import com.dalrirex.trotamundos.objects.ObjectExcursion;
import com.dalrirex.trotamundos.objects.ObjectOffer;
import com.dalrirex.trotamundos.statsUsers.TypeStatsUsers;
import com.dalrirex.trotamundos.statsoffers.TypeStatsOffers;
import com.dalrirex.trotamundos.util.Consts;
import com.dalrirex.trotamundos.util.Utils;

public class ShowExcursionActivity extends ParentActivity implements OnMapReadyCallback {

    // Tag de depuración
    private final String TAG = getClass().getSimpleName();

    // Elementos de la pantalla
    private ViewGroup contentPage;
    private ImageView imageHeader;
    private NestedScrollView scrollView;

    private TextView title;
    private TextView description;
    private TextView price;

    private Button btnReserve;

    // Mapa
    private CardView cardMap;
    private MapView mapView;
    private AdView adView;
    private GoogleMap gMap;

    // Objetos activity
    private ObjectExcursion excursionSelected;
    private ObjectOffer offerReceived;

    // Banner ad
    private ViewGroup contentAdvertising;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_excursion);

        // Action bar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Elementos de la pantalla
        contentAdvertising = findViewById(R.id.contentAdvertising);
        contentPage = findViewById(R.id.contentPage);
        imageHeader = findViewById(R.id.imageView);
        scrollView = findViewById(R.id.scrollView);
        title = findViewById(R.id.title);
        description = findViewById(R.id.description);
        price = findViewById(R.id.price);
        btnReserve = findViewById(R.id.btnReserve);

        // Objetos recibidos en la activity
        excursionSelected = (ObjectExcursion) getIntent().getSerializableExtra("excursion");
        offerReceived = (ObjectOffer) getIntent().getSerializableExtra("offer");
        // Both extras must be present with non-empty ids. The return is needed because finish()
        // does not stop the rest of onCreate from running.
        if (excursionSelected == null || Utils.isStringNullOrEmpty(excursionSelected.getId()) || offerReceived == null || Utils.isStringNullOrEmpty(offerReceived.getId())) {
            finish();
            return;
        }

        // Mapa
        cardMap = findViewById(R.id.cardMap);
        mapView = findViewById(R.id.mapView);
        if (mapView != null) {
            // The MapView gets onCreate and onResume here, and onDestroy with the screen. Passing
            // null means no saved map state is restored.
            mapView.onCreate(null);
            mapView.onResume();
            mapView.getMapAsync(this);
        }

        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
        // A transparent expanded title means the title is visible only when the toolbar collapses.
        collapsingToolbarLayout.setExpandedTitleColor(ContextCompat.getColor(this, R.color.transparent));
        collapsingToolbarLayout.setCollapsedTitleTextColor(ContextCompat.getColor(this, R.color.white));

        // Asignar titulo a la toolbar
        String title = excursionSelected.getTitle();
        if (!Utils.isStringNullOrEmpty(title)) {
            getSupportActionBar().setTitle(title);
        } else {
            // An empty string replaces the default activity label when there is no title.
            getSupportActionBar().setTitle("");
        }

        // Asignar imagen al header
        // Opciones para la carga de la imagen del header
        if (!Utils.isStringNullOrEmpty(excursionSelected.getImage())) {
            RequestOptions requestOptions = new RequestOptions();
            // The image field is a file name appended to the thumbnails path. For example, "a.jpg"
            // becomes ".../thumbnails/a.jpg".
            String imageUrl = Consts.serverUrl(String.format("https://app-host.example/public/thumbnails/%s", excursionSelected.getImage()));
            Glide.with(this).load(imageUrl).apply(requestOptions).into(imageHeader);
        }

        // Cargar texto
        this.title.setText(excursionSelected.getTitle());

        // Convertir texto html en formato
        if (!Utils.isStringNullOrEmpty(excursionSelected.getDescription()))
            description.setText(fromHtml(excursionSelected.getDescription()));

        // Convertir decimales
        if (excursionSelected.getPrice() >= 0)
            price.setText(getString(R.string.price_from, Utils.formatDecimal(excursionSelected.getPrice())));
        else
            price.setText("");

        // The reserve button only appears when a redirect URL exists.
        if (Utils.isStringNullOrEmpty(excursionSelected.getRedirectUrl())) {
            btnReserve.setVisibility(View.GONE);
        } else {
            btnReserve.setVisibility(View.VISIBLE);
            btnReserve.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Abrir la url a reservar
                    Utils.openWeb(ShowExcursionActivity.this, excursionSelected.getRedirectUrl());

                    // Guardar estadísticas
                    if (userLogged != null) {
                        // The user stat is recorded only when someone is logged in, while the
                        // offer stat is always recorded. Both use the offer id, not the excursion
                        // id.
                        statsUsers.addNewStat(userLogged, offerReceived.getId(), TypeStatsUsers.RESERVE_EXCURSION);
                    }
                    statsOffers.addNewStat(offerReceived.getId(), TypeStatsOffers.RESERVE_EXCURSION);
                }
            });
        }

        // Cargar la bannner ad view
        showAdView();
    }

    private void showAdView() {
        // Cargar el ad banner
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.id_ad_show_excursion_activity));
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Cuando el anuncio se haya cargado
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                // Centrar el anuncio en el contenedor
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                adView.setLayoutParams(params);

                // Añadir la vista al contenedor de publicidad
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
     * Método para configurar el mapa con la posición de la excursión en el, si
     * no se ofrece una posición correcta ocultará el mapa.
     */
    private void setupMap() {
        // Coger la localización de la excursión
        if (excursionSelected == null || Utils.isStringNullOrEmpty(excursionSelected.getDestinationGeo())) {
            cardMap.setVisibility(View.GONE);
        } else {
            // Comprueba que el mapa haya sido cargado correctamente
            if (gMap != null) {
                // Calcular el zoom según la geolocalización
                int zoom = Utils.getZoomFromGeolocation(excursionSelected.getDestinationGeo(), 16);

                // Convertir la geolocalización a posición de Latitud y Longitud
                LatLng position = Utils.convertGeolocationToLatLng(excursionSelected.getDestinationGeo());

                if (position != null) {
                    cardMap.setVisibility(View.VISIBLE);

                    // Agregar un marcador en una posición específica
                    gMap.addMarker(new MarkerOptions().position(position)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker))
                            .draggable(false)
                            .visible(true));

                    // Mover la cámara y hacer zoom para que se muestre el marcador
                    gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, zoom));

                    // Controlar el click del mapa
                    gMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                        @Override
                        public void onMapClick(LatLng latLng) {
                            Utils.logE(TAG, "Click en el mapa");
                            openMapsIntent();
                        }
                    });

                    // Controlar el click del marcador insertado
                    gMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(Marker marker) {
                            openMapsIntent();
                            // Returning true consumes the click, so the map's default marker
                            // behaviour does not run.
                            return true;
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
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

    private void openMapsIntent() {
        // Coger la posición según la cadena geolocation
        LatLng offerLocation = Utils.convertGeolocationToLatLng(excursionSelected.getDestinationGeo());

        // Recogemos el zoom actual del mapa q estamos mostrando para que cuando abra el mapa muestre el mismo zoom
        double currentZoom = gMap.getCameraPosition().zoom;

        // Crear la dirección con las coordenadas donde marcará una ubicación en el mapa
        Uri uriMaps = Uri.parse("geo:" + offerLocation.latitude + "," + offerLocation.longitude + "?z=" + currentZoom + "&q=" + offerLocation.latitude + "," + offerLocation.longitude + "(" + Uri.encode(excursionSelected.getTitle()) + ")");

        // Crear intención para ir a maps
        Intent googleMapsIntent = new Intent(Intent.ACTION_VIEW, uriMaps);

        // Abrir google maps en el mapa si existe en el dispositivo
        if (googleMapsIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(googleMapsIntent);
        }
    }

    /**
     * Listener para saber cuando el mapa se ha cargado
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // setupMap needs gMap, so it runs only from this callback. Before that, the card keeps its
        // layout visibility.
        gMap = googleMap;

        // Bloquear la interacción con el mapa
        gMap.getUiSettings().setAllGesturesEnabled(false);

        setupMap();
    }
}
