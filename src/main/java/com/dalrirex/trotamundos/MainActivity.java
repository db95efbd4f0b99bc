/*
 * Shows a paginated grid of offers that grows as the user scrolls, and sends notification intents
 * for an offer or raffle to their own screens before any layout is built. Each page request goes
 * through downloadManager with this activity as listener, and onObjectsDownloadedPaginated stores
 * the page bounds, then either builds the adapter on the first page or appends to arrayList.
 * numberOfPage, numberOfMaxPage, arrayList and adapterItemOffer are shared state that
 * pull-to-refresh and a regained connection reset together before downloading again. It also
 * schedules an optional survey prompt, keeps favorite toggles in step with the server and with the
 * offer screen's result, and needs two back presses to exit.
 */
package com.dalrirex.trotamundos;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.dalrirex.showdialog.OnDialogButtonCancelListener;
import com.dalrirex.showdialog.OnDialogButtonOkListener;
import com.dalrirex.showdialog.ShowDialog;
import com.dalrirex.surveys.Surveys;
import com.dalrirex.surveys.objects.ObjectAnswerByUser;
import com.dalrirex.trotamundos.adapters.AdapterItemOffer;
import com.dalrirex.trotamundos.interfaces.OnButtonClick;
import com.dalrirex.trotamundos.interfaces.OnObjectsDownloadedListener;
import com.dalrirex.trotamundos.interfaces.OnObjectsDownloadedPaginatedListener;
import com.dalrirex.trotamundos.login.LoginActivity;
import com.dalrirex.trotamundos.network.NetworkUtil;
import com.dalrirex.trotamundos.objects.ObjectOffer;
import com.dalrirex.trotamundos.stats.TypeStats;
import com.dalrirex.trotamundos.statsUsers.TypeStatsUsers;
import com.dalrirex.trotamundos.statsoffers.TypeStatsOffers;
import com.dalrirex.trotamundos.util.Consts;
import com.dalrirex.trotamundos.util.EndlessRecyclerViewScrollListener;
import com.dalrirex.trotamundos.util.Utils;
import com.dalrirex.trotamundos.util.VerticalSpaceItemDecoration;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Receives paged results through OnObjectsDownloadedPaginatedListener and the card's click,
 * favorite and share taps through AdapterItemOffer.OnItemClickListener; contentPage,
 * downloadManager, userLogged, configAppPreferences and the stats objects are used here without
 * being declared, so they come from ParentMenuActivity.
 */
public class MainActivity extends ParentMenuActivity implements OnObjectsDownloadedPaginatedListener, AdapterItemOffer.OnItemClickListener{

    /**
     * Debug
     */
    private final String TAG = getClass().getSimpleName();


    //Definimos el recyclerview y el swiperefresh para descargar y recargar datos
    private RecyclerView recyclerView;
    /**
     * Stays null until a first page with at least one offer arrives; onObjectsDownloadedPaginated
     * uses that null to choose between building a new adapter and appending to the current one.
     */
    private AdapterItemOffer adapterItemOffer;

    /**
     * The single placeholder shown for an empty list; checkIfExistData removes the previous one
     * before adding another, so placeholders never stack.
     */
    private View viewNoData;

    /**CONSTANTES**/
    //Código de petición para abrir una oferta
    private final int REQUEST_SHOW_OFFER = 100;

    //Para hallar el número de columnas óptimas para el grid
    private final int ESTIMATED_WIDTH_COLUMN = 300;


    //Para pedir datos de la ultima paginación
    private final String OFFSET_BY_PAGE = "10";
    /**
     * Next page to request, starting at 1; it is incremented after each response, whether or not
     * that response carried offers.
     */
    private int numberOfPage = 1;
    /**
     * Page count the server last reported, with -1 meaning no response yet, which lets
     * downloadItems request without a bound. Example: with 3 pages, after three responses
     * numberOfPage is 4 and further scroll loads send nothing.
     */
    private int numberOfMaxPage = -1;

    /**ARRAYS**/
    private ArrayList<ObjectOffer> arrayList;

    /**SWIPEREFRESH**/
    private SwipeRefreshLayout swipeContainer;

    /**
     * True only while the no-internet snackbar is showing; handleServiceNetwork reloads the list
     * just when this is true and a connection appears.
     */
    private boolean showMessageNoInternet;
    private Snackbar snackBarNoInternet;

    //Encuestas
    private Surveys surveys;

    //Para salir de la app
    private boolean doubleBackToExitPressedOnce = false;

    /**
     * Blocks a second offer from opening on quick repeated taps; onItemClick sets it and onStart
     * clears it when this screen is visible again.
     */
    boolean clickedInOffer = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**Primero comprobamos que no hay que abrir ninguna oferta directamente**/
        //Obtenemos los datos de la oferta si hubiera
        if(!Utils.isStringNullOrEmpty(getIntent().getStringExtra(Consts.ID_OFFER_TO_OPEN))){
            //Siginifica que proviene de una notificación e intent tendrá la oferta
            //Creamos una nueva oferta pasándole el id
            ObjectOffer objectOffer = new ObjectOffer();
            // Only the id is set, so SearchOfferActivity receives an otherwise empty offer under
            // the offer extra.
            objectOffer.setId(getIntent().getStringExtra(Consts.ID_OFFER_TO_OPEN));

            //Abrimos la búsqueda de la oferta en un nuevo intent
            Intent mIntent = new Intent(this, SearchOfferActivity.class);
            mIntent.putExtra("offer", objectOffer);
            startActivity(mIntent);
            // finish plus return stops onCreate here, so no layout, download or survey setup runs
            // for a notification launch; an offer id wins over a raffle id because this check
            // comes first.
            finish();

            return;
        }

        //Obtenemos los datos del sorteos si hubiera
        if(!Utils.isStringNullOrEmpty(getIntent().getStringExtra(Consts.ID_RAFFLE_TO_OPEN))){
            //Siginifica que proviene de una notificación e intent tendrá el sorteo
            //Creamos una nueva actividad con dicho sorteo
            Intent mIntent = new Intent(this, RaffleActivity.class);
            // Passes the raffle id on under the same key it arrived with.
            mIntent.putExtra(Consts.ID_RAFFLE_TO_OPEN, getIntent().getStringExtra(Consts.ID_RAFFLE_TO_OPEN));
            startActivity(mIntent);
            finish();
            return;
        }

        /**Aumentamos estadistica de descargas**/
        //Obtenemos el SharedPreferences
        SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        // The flag defaults to true, so the download stat is counted once until the app's
        // preferences are cleared; commit writes the false value synchronously.
        if (prefs.getBoolean("first_run", true)) {
            stats.addNewStat(TypeStats.DOWNLOAD);
            prefs.edit().putBoolean("first_run", false).commit();
        }

        //Inflamos el viewGroup con la clase padre
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.activity_main, null, false);
        // Index 0 puts the inflated layout first inside the parent's contentPage, and the
        // findViewById calls below find recyclerView and swipeContainer only after this insertion.
        contentPage.addView(v, 0);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        //Calculando número de columnas
        int mNoOfColumns = Utils.calculateNoOfColumns(getApplicationContext(), ESTIMATED_WIDTH_COLUMN);
        // The span count comes from Utils.calculateNoOfColumns with ESTIMATED_WIDTH_COLUMN, and
        // onConfigurationChanged recomputes it when the configuration changes.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, mNoOfColumns);

        //Inicializamos el recycler view
        recyclerView.setLayoutManager(gridLayoutManager);
        // Makes the grid endless; the page argument is ignored because downloadItems tracks pages
        // itself through numberOfPage and numberOfMaxPage.
        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                downloadItems();
            }

            @Override
            public void onScrollChanged(RecyclerView view, int dx, int dy) {
                // Positive dy means the list moved toward later items and passes true to
                // animateNavigation, negative passes false, and zero changes nothing.
                if(dy > 0){
                    animateNavigation(true);
                } else if(dy < 0) {
                    animateNavigation(false);
                }
            }
        });
        recyclerView.addItemDecoration(new VerticalSpaceItemDecoration(Utils.dpToPx(8)));
        recyclerView.setHasFixedSize(true);

        //Swipe Container
        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        // Refresh drops the page counters and current items, then downloads page 1 again; unlike
        // initiateDownloadItems it does not block clicks, and onObjectsDownloadedPaginated stops
        // the spinner.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                resetNumberPages();
                clearAllItems();
                downloadItems();
            }
        });

        /**Check access of internet**/
        if(NetworkUtil.getConnectivityStatus(this) != NetworkUtil.TYPE_NOT_CONNECTED){
            // Clicks are blocked for the first load and re-enabled when the first page response
            // arrives.
            initiateDownloadItems();
        } else {
            // Without a connection nothing is requested now; handleServiceNetwork starts the first
            // load when connectivity returns.
            showSnackbarNoInternet();
        }

        // Initialize the Mobile Ads SDK
        MobileAds.initialize(this, getString(R.string.id_app_admob));

        //Comprobamos si se puede comprobar una encuesta y le preguntamos si la quiere realizar
        initHandlerToRealiceSurvey();
    }

    //Programa el diálogo de la encuesta si hay encuestas y la activa no se ha descartado
    private void initHandlerToRealiceSurvey() {
        // Returns early when has_surveys is false, which the answer upload sets once it finishes,
        // so a submitted survey is not offered again.
        if(!configAppPreferences.getConfigByKey("has_surveys")){
            return;
        }

        // survey_active holds the current survey id, and a per-id survey_not_showing flag, set
        // from the second dialog's not-show-again button, suppresses the prompt for that survey
        // only.
        String survey_active = configAppPreferences.getConfigByKeyString("survey_active");
        if(survey_active != null){
            //Entonces se comprueba si puede volver a salir la encuesta o no
            if(configAppPreferences.getConfigByKey("survey_not_showing-" + survey_active)){
                return;
            }
        }

        handlerPerformSurvey = new Handler();
        runnablePerformSurvey = new Runnable() {
            @Override
            public void run() {
                //Hacemos la encuesta
                showDialogToRealiceSurvey();
            }
        };

        // The prompt appears 3000 ms after creation; it is scheduled only here, so once onPause
        // removes it the prompt does not return until the activity is created again.
        handlerPerformSurvey.postDelayed(runnablePerformSurvey, 3000);
    }

    /**
     * Kept as fields so onPause can cancel the pending prompt; both stay null when no survey is
     * scheduled.
     */
    private Handler handlerPerformSurvey;
    private Runnable runnablePerformSurvey;

    @Override
    protected void onPause() {
        // Removing the callback keeps the dialog from opening after the user has left this screen
        // within the delay.
        if(handlerPerformSurvey != null && runnablePerformSurvey != null){
            handlerPerformSurvey.removeCallbacks(runnablePerformSurvey);
        }
        super.onPause();
    }

    /**
     * The first dialog asks whether to take the survey; OK downloads and runs it, while cancel
     * opens a second dialog that can mute the current survey.
     */
    public void showDialogToRealiceSurvey(){
        final ShowDialog dialog = new ShowDialog(MainActivity.this, getSupportFragmentManager(), getString(R.string.custom_offers), getString(R.string.custom_offers_desc), R.color.colorAccent);
        dialog.setTextOk(getString(R.string.perform_survey));
        dialog.setTextCancel(getString(R.string.no));

        dialog.setOnDialogButtonOkClickListener(new OnDialogButtonOkListener() {
            @Override
            public void onDialogOkListener() {

                surveys = new Surveys(MainActivity.this,
                        getString(R.string.custom_offers));

                // The survey URL carries the user's access token, or a fixed literal when
                // Consts.ACCESS_TOKEN_USER is null or empty, so the access_token parameter is
                // always present.
                String tokenAuxForSurvey;
                if(!Utils.isStringNullOrEmpty(Consts.ACCESS_TOKEN_USER)) {
                    tokenAuxForSurvey = Consts.ACCESS_TOKEN_USER;
                } else {
                    tokenAuxForSurvey = "ACCESS_TOKEN_PLACEHOLDER";
                }

                String mUrlSurvey = DownloadManager.URL_SURVEY + "?access_token=" + tokenAuxForSurvey;

                //Restringimos el acceso a la app
                disableClicks(contentAllPages, null, true, false);

                // Clicks on contentAllPages were just disabled; onSurveyDownloaded re-enables them
                // once the survey is loaded, and onSurveyCompleted blocks them again only while
                // answers are sent.
                surveys.initDownloadAndSurvey(mUrlSurvey, new Surveys.OnSurveyListener() {
                    @Override
                    public void onSurveyCompleted(ArrayList<ObjectAnswerByUser> arrayAnswerByUsers) {

                        // A null answer list ends the flow without sending anything, and
                        // has_surveys stays true so the prompt can appear on a later launch.
                        if(arrayAnswerByUsers == null){
                            return;
                        } else {
                            //Bloqueamos los clicks mientras se envían las respuestas
                            disableClicks(true, false);
                        }

                        //Escuchamos esperando recibir el token
                        FirebaseInstanceId.getInstance().getInstanceId()
                                .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                                    @Override
                                    public void onSuccess(InstanceIdResult instanceIdResult) {
                                        String token = instanceIdResult.getToken();

                                        //Enviamos los resultados al servidor junto con el token
                                        downloadManager.addAnswerOfSurvey(userLogged, token, arrayAnswerByUsers, new OnObjectsDownloadedListener() {
                                            // Whatever the upload result, clicks come back and
                                            // has_surveys is set to false, so the survey prompt is
                                            // not scheduled again.
                                            @Override
                                            public void onObjectsDownloaded(Object o, int statusDownload) {
                                                //Recibimos error o no error
                                                //Habilitamos los clicks
                                                enabledClicks(true);

                                                //Desactivamos la configuración de encuestas
                                                configAppPreferences.addConfig("has_surveys", false);
                                            }
                                        });
                                    }
                                })
                                .addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(Exception e) {
                                        // If the token cannot be obtained, the answers are not
                                        // sent and has_surveys stays true; only clicks are
                                        // restored.
                                        enabledClicks(true);
                                    }
                                });



                    }

                    @Override
                    public void onSurveyDownloaded() {
                        //Habilitamos los clicks
                        enabledClicks(contentAllPages, true);
                    }
                });

            }
        });
        dialog.setOnDialogButtonCancelClickListener(new OnDialogButtonCancelListener() {
            @Override
            public void onDialogCancelListener() {
                // Second dialog, whose cancel button, labelled not_show_again, stores a mute flag
                // for the active survey.
                final ShowDialog dialog = new ShowDialog(MainActivity.this, getSupportFragmentManager(), getString(R.string.perform_survey), getString(R.string.survey_more_late_desc), R.color.colorAccent);
                dialog.setTextOk(getString(R.string.yes));
                dialog.setTextCancel(getString(R.string.not_show_again));

                dialog.setOnDialogButtonCancelClickListener(new OnDialogButtonCancelListener() {
                    @Override
                    public void onDialogCancelListener() {
                        //Obtenemos la última encuesta
                        String survey_active = configAppPreferences.getConfigByKeyString("survey_active");
                        // With no active survey id there is nothing to mute, and the id -1 is
                        // skipped, so no flag is stored under that key.
                        if(survey_active == null){
                            return;
                        }
                        if(!survey_active.equals("-1")){
                            //Si el string obtenido no es erroneo, se guardar en otra key
                            configAppPreferences.addConfig("survey_not_showing-" + survey_active, true);
                        }

                    }
                });

                dialog.showDialog();
            }
        });
        dialog.showDialog();
    }

    /**
     * Keeps the snackbar so handleServiceNetwork can dismiss it; its button opens the system Wi-Fi
     * settings with request code 0, which matches no case in onActivityResult.
     */
    private void showSnackbarNoInternet() {
        snackBarNoInternet = setTextErrorWithButton(contentPage, getString(R.string.check_internet),
                getString(R.string.check), new OnButtonClick() {
                    @Override
                    public void onButtonClick() {
                        //Intentamos ir a la configuración de WIFI o datos del sistema
                        startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 0);
                    }
                });
        // The flag tells handleServiceNetwork to reload once connectivity returns.
        showMessageNoInternet = true;
    }

    @Override
    protected void handleServiceNetwork(Intent intent) {
        // Only broadcasts whose type extra is network_changed are handled, and a status of -1
        // means the status extra was missing.
        String resultString = intent.getStringExtra("type");
        if (resultString.equals("network_changed")) {
            int resultInt = intent.getIntExtra("network_status", -1);
            // Reload happens only on the move from a shown no-internet message to a connected
            // type, so switching between connected types does not refetch.
            if(showMessageNoInternet && resultInt != -1 && resultInt !=
                    NetworkUtil.TYPE_NOT_CONNECTED){
                showMessageNoInternet = false;
                if(snackBarNoInternet != null){
                    snackBarNoInternet.dismiss();
                    snackBarNoInternet = null;
                }

                //Recargamos todos los elementos con la nueva conexión
                resetNumberPages();
                // Same reset as pull-to-refresh, but initiateDownloadItems also blocks clicks
                // until the first page arrives.
                clearAllItems();
                initiateDownloadItems();
            }

            // Losing the connection shows the snackbar again and re-arms the reload flag, even
            // when a list is already on screen.
            if(resultInt == NetworkUtil.TYPE_NOT_CONNECTED) {
                showSnackbarNoInternet();
            }
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //Calculando número de columnas
        int mNoOfColumns = Utils.calculateNoOfColumns(getApplicationContext(), ESTIMATED_WIDTH_COLUMN);
        // The scroll listener holds this manager, so only its column count changes.
        ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(mNoOfColumns);
    }

    /*Funciones propias de la paginación*/
    private void resetNumberPages(){
        // Back to the no-response state, so the next downloadItems call requests page 1 without a
        // bound.
        numberOfPage = 1;
        numberOfMaxPage = -1;
    }

    /**
     * Binding arrayList to a new list after clearing drops the old contents, and nulling the
     * adapter makes the next page response build a fresh one through setAdapterListView; a null
     * arrayList stays null.
     */
    private void clearAllItems(){
        //Vaciamos la lista de objetos
        if(arrayList != null){
            arrayList.clear();
            arrayList = new ArrayList<>();
        }

        //Vaciamos el adapter
        if(adapterItemOffer != null){
            adapterItemOffer.notifyDataSetChanged();
        }
        adapterItemOffer = null;
    }

    /**
     * Entry point for loads that lock the UI: the first load and the reload after connectivity
     * returns.
     */
    private void initiateDownloadItems(){
        disableClicks(true, false);
        downloadItems();
    }

    private void downloadItems(){
        // Once the server's page count is known, calls past the last page do nothing.
        if(numberOfMaxPage != -1){
            if(numberOfPage <= numberOfMaxPage){
                downloadManager.downloadOffers(userLogged, OFFSET_BY_PAGE,
                        "" + numberOfPage, this);
            }
            return;
        }

        //Primer uso
        downloadManager.downloadOffers(userLogged, OFFSET_BY_PAGE, ""+numberOfPage, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Cleared on every return to visibility, so taps stay blocked after opening an offer only
        // until this screen comes back.
        clickedInOffer = false;
        setItemSelected(0);
    }

    @Override
    public void onBackPressed() {
        closeApp();
    }

    /**
     * Cerramos la app si se pulsa dos veces en el botón atrás
     */
    private void closeApp() {
        // A second press within 2000 ms of the first exits through the default back behaviour;
        // otherwise a toast asks for another press and a delayed runnable clears the flag.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, R.string.exit_message, Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    @Override
    public void onObjectsDownloadedPaginated(Object objectsRetrieved, int typeDownload, int maxPage) {
        //Habilitamos los clicks
        enabledClicks(true);
        // Runs for every page response, so the refresh spinner stops and clicks return even when
        // the page is empty.
        swipeContainer.setRefreshing(false);

        //Rellenamos contenido de las numberOfPaginas y páginas actuales
        numberOfMaxPage = maxPage;
        // The counter advances even for empty responses. Example: maxPage 2 with numberOfPage 2
        // gives 3, which is logged as past the last page and stops further requests in
        // downloadItems.
        numberOfPage++;
        if(numberOfPage > maxPage){
            Utils.logE(TAG, "Ya no hay mas paginas en el servidor");
        }

        //Obtenemos las ObjectOffer si las hubiera
        ArrayList<ObjectOffer> tempArrayList = null;
        if(objectsRetrieved != null){
            // The response object is treated as an ArrayList of ObjectOffer; a null response
            // leaves tempArrayList null, which the empty-data checks below handle.
            tempArrayList = (ArrayList<ObjectOffer>) objectsRetrieved;
        }


        // No adapter means this is the first page, or the first after a reset, so the list is
        // replaced; otherwise the page is appended.
        if (adapterItemOffer == null) {
            setAdapterListView(tempArrayList);
        } else {
            addObjectsToAdapter(tempArrayList);
        }
    }

    private void addObjectsToAdapter(ArrayList<ObjectOffer> tempArrayList) {
        // Null or empty pages add nothing, but checkIfExistData still runs so the placeholder
        // matches the current list.
        if(tempArrayList != null && tempArrayList.size() > 0){
            arrayList.addAll(tempArrayList);
            adapterItemOffer.notifyDataSetChanged();
        }
        checkIfExistData();
    }

    private void setAdapterListView(ArrayList<ObjectOffer> tempArrayList) {
        this.arrayList = tempArrayList;
        // If the first page is null or empty, the placeholder is shown and no adapter is created,
        // so the next response also comes through this method.
        boolean objectsExist = checkIfExistData();
        if(!objectsExist){
            return;
        }

        //Creamos el adaptador, y lo inflamos en el listView
        adapterItemOffer = new AdapterItemOffer(MainActivity.this, arrayList);
        recyclerView.setAdapter(adapterItemOffer);
        adapterItemOffer.setOnItemClickListener(this);
    }

    private boolean checkIfExistData() {
        //Comprobamos si existen datos, sino mostramos un mensaje
        if (arrayList == null || arrayList.size() == 0) {
            if(viewNoData != null){
                contentPage.removeView(viewNoData);
            }
            viewNoData = addViewNoDataAwesome(contentPage, getString(R.string.no_offers),
                    getString(R.string.awesome_exclamation_circle),
                    R.color.colorAccent, null, null);
            return false;
        }
        if(viewNoData != null){
            contentPage.removeView(viewNoData);
        }
        return true;
    }


    @Override
    public void onItemClick(View view, final ObjectOffer object, final int position) {
        Utils.logE(TAG, "Pulsado en: " + object.getTitle());
        if(clickedInOffer){
            //No clickamos dos veces
            return;
        }

        clickedInOffer = true;
        //Intentamos crear una nueva actividad con dicha oferta
        Intent returnIntent = new Intent(MainActivity.this, ShowOfferActivity.class);
        returnIntent.putExtra("offer", object);
        // The offer screen's result comes back to onActivityResult under REQUEST_SHOW_OFFER, where
        // its favorite flag is copied into the list.
        startActivityForResult(returnIntent, REQUEST_SHOW_OFFER);
    }

    @Override
    public void onFavoriteClick(View view, final ObjectOffer object, final int position) {
        Utils.logE(TAG, "Pulsado en favoritos: " + object.getTitle());

        //Lo primero es comprobar si el usuario esta logueado o no
        if(userLogged == null){
            // Guests only get a snackbar; its button records MainActivity as the screen to return
            // to, opens LoginActivity and finishes this one.
            setTextErrorWithButton(contentPage, getString(R.string.init_session_to_add_favorites),
                    getString(R.string.log_in_text), new OnButtonClick() {
                        @Override
                        public void onButtonClick() {
                            //Creamos el nuevo intent con la actividad de LoginActivity
                            LoginActivity.beforeActivity = MainActivity.class;
                            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                            MainActivity.this.startActivity(intent);
                            MainActivity.this.finish();
                        }
                    });
            return;
        }

        // The flag is flipped locally first so the card updates at once; when the server reply's
        // typeDownload is not 1, the callback flips the clicked object back and shows an error.
        if(!object.isFavorite()){
            arrayList.get(position).setFavorite(true);
            adapterItemOffer.notifyDataSetChanged();
            //Se añadirá a favoritos
            downloadManager.addOfferFavorite(userLogged, object, new OnObjectsDownloadedListener() {
                @Override
                public void onObjectsDownloaded(Object objectsRetrieved, int typeDownload) {
                    if(typeDownload != 1){
                        setTextError(getString(R.string.error_add_favorite));
                        object.setFavorite(false);
                        // A refresh may have discarded the adapter before the reply arrives, hence
                        // the null check.
                        if (adapterItemOffer != null) adapterItemOffer.notifyDataSetChanged();
                    }
                }
            });

            //Añadimos a estadisticas
            statsOffers.addNewStat(object.getId(), TypeStatsOffers.ADDED_FAVORITES);
        }
        //Como ya es favorita se borra de favoritos
        else {
            // Removal mirrors the add path with the flags reversed, and records no offer stat.
            arrayList.get(position).setFavorite(false);
            adapterItemOffer.notifyDataSetChanged();
            //Se eliminará este favorito
            downloadManager.deleteOfferFavorite(userLogged, object, new OnObjectsDownloadedListener() {
                @Override
                public void onObjectsDownloaded(Object objectsRetrieved, int typeDownload) {
                    if(typeDownload != 1){
                        setTextError(getString(R.string.error_delete_favorite));
                        object.setFavorite(true);
                        if (adapterItemOffer != null) adapterItemOffer.notifyDataSetChanged();
                    }
                }
            });
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //Si tenemos que recibir algun dato desde Surveys, se enviará los datos de la encuesta realizada
        if(surveys != null){
            // Forwarded first so the survey library sees every result, whatever its request code.
            surveys.onActivityResult(requestCode, resultCode, data);
        }

        int searchIndex;
        ObjectOffer object;
        switch(requestCode) {
            case REQUEST_SHOW_OFFER:
                if (resultCode == RESULT_OK) {
                    //Obtenemos la oferta por si se hubiera modificado sus valores
                    object = (ObjectOffer) data.getSerializableExtra("offer");
                    // Only the favorite flag is copied from the returned offer onto the list entry
                    // with the same id; other fields of the returned offer are not applied.
                    if(object != null){
                        searchIndex = searchOfferInArray(object);
                        // -1 means no entry with that id is in the current list, so nothing is
                        // updated.
                        if(searchIndex != -1){
                            arrayList.get(searchIndex).setFavorite(object.isFavorite());
                            adapterItemOffer.notifyDataSetChanged();
                        }
                    }
                }

                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Linear search by id that returns the first matching index, or -1 for a null, empty or
     * non-matching list. Example: ids a, b, c searched for b return 1.
     */
    private int searchOfferInArray(ObjectOffer object) {
        int index = -1;
        if(arrayList == null || arrayList.size() == 0){
           return index;
        }

        Iterator<ObjectOffer> iterator = arrayList.iterator();
        while(iterator.hasNext()){
            ObjectOffer o = iterator.next();
            if(o.getId().equals(object.getId())){
                index = arrayList.indexOf(o);
                return index;
            }
        }
        return index;
    }

    @Override
    public void onShareClick(View view, ObjectOffer object, int position) {
        Utils.logE(TAG, "Offer");

        // Sharing needs a non-empty web path, which is appended to the app's base web address to
        // form the shared link.
        if(object != null && !Utils.isStringNullOrEmpty(object.getUrlWeb())){
            String urlToShare = "https://trotamundos.app/" + object.getUrlWeb();
            shareContent(urlToShare, getString(R.string.share_offer));

            //Agregamos stats de este evento
            if(userLogged!=null){
                //Añadimos estadistica de compartido desde un usuario concreto
                statsUsers.addNewStat(userLogged, object.getId(), TypeStatsUsers.SHARED);
            }

            //Añadimos estadistica de compartido desde la oferta
            statsOffers.addNewStat(object.getId(), TypeStatsOffers.SHARED);
        } else {
            setTextError(getString(R.string.error_share));
        }
    }


}
