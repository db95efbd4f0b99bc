/*
 * Lists the logged-in user's favourite offers in a grid and keeps it in step with favourite
 * changes made here or in the offer detail screen. onCreate returns early when no user is logged
 * in. Otherwise it sets up the grid and pull-to-refresh, then either starts the download or shows
 * a no-internet snackbar. Results arrive in onObjectsDownloaded, which builds the adapter on the
 * first result and appends afterwards. clearAllItems drops the adapter so that the next result
 * rebuilds it, and network broadcasts reload the list after a reported disconnect.
 */
package com.dalrirex.trotamundos;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.dalrirex.trotamundos.adapters.AdapterItemOffer;
import com.dalrirex.trotamundos.interfaces.OnButtonClick;
import com.dalrirex.trotamundos.interfaces.OnObjectsDownloadedListener;
import com.dalrirex.trotamundos.login.LoginActivity;
import com.dalrirex.trotamundos.network.NetworkUtil;
import com.dalrirex.trotamundos.objects.ObjectOffer;
import com.dalrirex.trotamundos.statsUsers.TypeStatsUsers;
import com.dalrirex.trotamundos.statsoffers.TypeStatsOffers;
import com.dalrirex.trotamundos.util.Utils;
import com.dalrirex.trotamundos.util.VerticalSpaceItemDecoration;

import java.util.ArrayList;

public class FavoritesActivity extends ParentMenuActivity implements OnObjectsDownloadedListener, AdapterItemOffer.OnItemClickListener {

    private final String TAG = getClass().getSimpleName();

    /**
     * Width handed to Utils.calculateNoOfColumns to decide how many grid columns fit the current
     * screen.
     */
    private final int ESTIMATED_WIDTH_COLUMN = 300;

    private SwipeRefreshLayout swipeContainer;
    private RecyclerView recyclerView;
    private ArrayList<ObjectOffer> arrayList;
    private AdapterItemOffer adapterItemOffer;

    private View viewNoData;

    private Snackbar snackBarNoInternet;
    /**
     * Set whenever the no-internet snackbar is shown. handleServiceNetwork reloads on reconnect
     * only while this is true.
     */
    private boolean showMessageNoInternet;

    /**
     * Request code that onActivityResult matches for the offer detail screen.
     */
    private final int REQUEST_SHOW_OFFER = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Incrementamos la vista principal con la vista que debe mostrar esta actividad.
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View mainView = inflater.inflate(R.layout.activity_recycler_swipe, null, false);
        contentPage.addView(mainView, 0);

        getSupportActionBar().setTitle(getString(R.string.nav_favorites));

        // Pedimos que inicie sesión la persona para mostrarle los favoritos
        if (!isUserLogged(contentPage, mainView, getString(R.string.init_session_to_favorites),
                FavoritesActivity.class)) return;

        // Reached only with a logged-in user. When isUserLogged fails, onCreate has already
        // returned, so the grid, refresh and download are never set up.
        recyclerView = findViewById(R.id.recyclerView);

        // The column count is recomputed in onConfigurationChanged when the screen width changes.
        int numberOfColumns = Utils.calculateNoOfColumns(getApplicationContext(), ESTIMATED_WIDTH_COLUMN);
        GridLayoutManager layoutManager = new GridLayoutManager(this, numberOfColumns);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Positive dy means the list scrolled down and negative means up. A dy of 0 leaves
                // the navigation as it is.
                if (dy > 0) {
                    // Scroll hacia abajo
                    animateNavigation(true);
                } else if (dy < 0) {
                    // Scroll hacia arriba
                    animateNavigation(false);
                }
            }
        });
        recyclerView.addItemDecoration(new VerticalSpaceItemDecoration(Utils.dpToPx(8)));
        recyclerView.setHasFixedSize(true);

        swipeContainer = findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing first leaves the adapter null, so the refreshed result goes through
                // setAdapterListView instead of being appended to the old list.
                clearAllItems();
                downloadItems();
            }
        });

        // Without a connection only the snackbar is shown. handleServiceNetwork starts the
        // download once a connection is reported.
        if (NetworkUtil.getConnectivityStatus(this) != NetworkUtil.TYPE_NOT_CONNECTED) {
            initiateDownloadItems();
        } else {
            showSnackbarNoInternet();
        }
    }

    private void showSnackbarNoInternet() {
        // The snackbar's button opens the system Wi-Fi settings. Request code 0 is not handled in
        // onActivityResult here.
        snackBarNoInternet = setTextErrorWithButton(contentPage,
                getString(R.string.check_internet),
                getString(R.string.check),
                new OnButtonClick() {
                    @Override
                    public void onButtonClick() {
                        startActivityForResult(new Intent(
                                android.provider.Settings.ACTION_WIFI_SETTINGS),0);
                    }
                });
        showMessageNoInternet = true;
    }

    @Override
    protected void handleServiceNetwork(Intent intent) {
        String dataString = intent.getStringExtra("type");
        // Only "network_changed" broadcasts are acted on. A network_status of -1 means the extra
        // was absent.
        if (dataString.equals("network_changed")) {
            int status = intent.getIntExtra("network_status", -1);
            // Reloads only after a reported disconnect, with a logged-in user and a real
            // connection status. For example, if the flag is true and the status is
            // TYPE_NOT_CONNECTED, this block is skipped and the snackbar is shown again below.
            if (showMessageNoInternet && userLogged != null && status != -1 && status != NetworkUtil.TYPE_NOT_CONNECTED) {
                showMessageNoInternet = false;
                if (snackBarNoInternet != null) {
                    snackBarNoInternet.dismiss();
                    snackBarNoInternet = null;
                }
                clearAllItems();
                initiateDownloadItems();
            }
            // Each disconnected notice builds a new snackbar and overwrites the reference.
            if (status == NetworkUtil.TYPE_NOT_CONNECTED)
                showSnackbarNoInternet();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // A new GridLayoutManager is needed for the recomputed column count to take effect, for
        // example after rotation.
        int numberOfColumns = Utils.calculateNoOfColumns(getApplicationContext(), ESTIMATED_WIDTH_COLUMN);
        GridLayoutManager layoutManager = new GridLayoutManager(this, numberOfColumns);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Notifies the old adapter before dropping it. The null adapter then routes the next download
     * result through setAdapterListView.
     */
    private void clearAllItems() {
        if (arrayList != null) {
            arrayList.clear();
            arrayList = new ArrayList<>();
        }
        if (adapterItemOffer != null) adapterItemOffer.notifyDataSetChanged();
        adapterItemOffer = null;
    }

    private void initiateDownloadItems() {
        // Clicks stay disabled until onObjectsDownloaded re-enables them, whatever the result.
        disableClicks(true, false);

        // Lanzamos la descarga de las ofertas
        downloadItems();
    }

    private void downloadItems() {
        // Results come back to this activity's onObjectsDownloaded.
        downloadManager.downloadFavorites(userLogged, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the navigation selection is restored whenever the user returns
        // to this screen.
        setItemSelected(2);
    }

    @Override
    public void onBackPressed() {
        // Back does not finish this screen. It selects the home item in the navigation instead.
        navigation.setSelectedItemId(R.id.nav_home); // ir al activity inicial
    }

    @Override
    public void onObjectsDownloaded(Object resultDownload, int typeResult) {
        // Siempre habilitamos los clicks
        enabledClicks(true);

        // The refresh spinner stops on every result, including a failed download that returns
        // null.
        swipeContainer.setRefreshing(false);

        ArrayList<ObjectOffer> arrayListOffers = null;
        // A null result is treated as no offers. Otherwise the result is cast unchecked to a list
        // of offers.
        if (resultDownload != null) {
            // Pasamos el objeto descargado al tipo real.
            arrayListOffers = (ArrayList<ObjectOffer>) resultDownload;
        }

        // Configuramos el adapter.
        if (adapterItemOffer == null) {
            setAdapterListView(arrayListOffers);
        } else {
            addObjectsToAdapter(arrayListOffers);
        }
    }

    private void addObjectsToAdapter(ArrayList<ObjectOffer> arrayListObjects) {

        // Añadimos resultados al array representante del adapter
        if (arrayListObjects != null && arrayListObjects.size() > 0) {
            // Appends to the list the adapter was built with. Null or empty results change
            // nothing, but checkIfExistData still refreshes the no-data view.
            arrayList.addAll(arrayListObjects);
            adapterItemOffer.notifyDataSetChanged();
        }

        checkIfExistData();
    }

    private void setAdapterListView(ArrayList<ObjectOffer> arrayListOffers) {
        arrayList = arrayListOffers;
        // With no data the adapter stays null, so the next download result also comes through
        // here.
        if (!checkIfExistData()) return;

        adapterItemOffer = new AdapterItemOffer(this, arrayList);
        recyclerView.setAdapter(adapterItemOffer);
        adapterItemOffer.setOnItemClickListener(this);
    }

    private boolean checkIfExistData() {
        // Returns true only for a non-empty list. Any old no-data view is removed first, so
        // repeated empty results never stack more than one.
        if (arrayList == null || arrayList.size() == 0) {
            // Si no hay datos, añadimos el icono de no datos.
            if (viewNoData != null) contentPage.removeView(viewNoData);
            viewNoData = addViewNoDataAwesome(contentPage,
                    getString(R.string.no_offers_favorites),
                    getString(R.string.awesome_heart_o),R.color.colorAccent, null, null);
            return false;
        } else {

            // Quitamos el icono de no datos
            if (viewNoData != null) contentPage.removeView(viewNoData);
            return true;
        }
    }

    @Override
    public void onItemClick(View view, final ObjectOffer objectOffer, final int position) {
        Utils.logE(TAG, "Pulsado en: "+objectOffer.getTitle());

        // Opened for a result so that onActivityResult can copy any favourite change back into
        // this list.
        Intent showOfferIntent = new Intent(FavoritesActivity.this, ShowOfferActivity.class);
        showOfferIntent.putExtra("offer", objectOffer);
        startActivityForResult(showOfferIntent, REQUEST_SHOW_OFFER);
    }

    @Override
    public void onFavoriteClick(View view, final ObjectOffer objectOffer, final int position) {
        Utils.logE(TAG, "Pulsado en favoritos: "+objectOffer.getTitle());

        // Without a login, the snackbar's button records this screen as the return target, opens
        // the login screen and finishes this one.
        if (userLogged == null) {
            setTextErrorWithButton(contentPage,
                    getString(R.string.init_session_to_favorites),
                    getString(R.string.log_in_text),
                    new OnButtonClick() {
                        @Override
                        public void onButtonClick() {
                            LoginActivity.beforeActivity = FavoritesActivity.class;
                            Intent loginActivity = new Intent(FavoritesActivity.this, LoginActivity.class);
                            startActivity(loginActivity);
                            finish();
                        }
                    });
        } else {
            // The favourite flag is flipped locally before the request and restored on the same
            // offer if typeResult is not 1.
            if (!objectOffer.isFavorite()) {
                arrayList.get(position).setFavorite(true);
                adapterItemOffer.notifyDataSetChanged();

                // Añadimos a favoritos, si devuelve resultado correcto, no cambiamos nada, sino lo dejamos en false
                downloadManager.addOfferFavorite(userLogged, objectOffer, new OnObjectsDownloadedListener() {
                    @Override
                    public void onObjectsDownloaded(Object resultDownload, int typeResult) {
                        if (typeResult != 1) {
                            setTextError(getString(R.string.error_add_favorite));
                            objectOffer.setFavorite(false);
                            // The adapter may have been dropped by a refresh while the request was
                            // pending, so it is checked before notifying.
                            if (adapterItemOffer != null) adapterItemOffer.notifyDataSetChanged();
                        }
                    }
                });
            } else {
                arrayList.get(position).setFavorite(false);
                adapterItemOffer.notifyDataSetChanged();

                // Eliminamos de favoritos, si devuelve resultado correcto, no cambiamos nada, sino lo dejamos en true
                downloadManager.deleteOfferFavorite(userLogged, objectOffer, new OnObjectsDownloadedListener() {
                    @Override
                    public void onObjectsDownloaded(Object resultDownload, int typeResult) {
                        if (typeResult != 1) {
                            setTextError(getString(R.string.error_delete_favorite));
                            objectOffer.setFavorite(true);
                            // Same guard as above: a refresh during the delete request leaves the
                            // adapter null.
                            if (adapterItemOffer != null) adapterItemOffer.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onShareClick(View view, ObjectOffer objectOffer, int position) {
        // Sharing needs an offer with a non-empty web path. Otherwise only an error is shown and
        // no stats are recorded.
        if (objectOffer == null || Utils.isStringNullOrEmpty(objectOffer.getUrlWeb())) {
            setTextError(getString(R.string.error_share));
        } else {
            // The user stat is recorded only with a logged-in user, while the offer stat is
            // recorded on every share.
            shareContent("https://offers.example/"+objectOffer.getUrlWeb(), getString(R.string.share_offer));

            // Añadimos estadística usuario
            if (userLogged != null)
                statsUsers.addNewStat(userLogged, objectOffer.getId(), TypeStatsUsers.SHARED);

            // Añadimos estadística oferta
            statsOffers.addNewStat(objectOffer.getId(), TypeStatsOffers.SHARED);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the detail screen is handled. The offer it returns is matched to
        // this list by id.
        if (requestCode == REQUEST_SHOW_OFFER && resultCode == RESULT_OK) {
            ObjectOffer objectOffer = (ObjectOffer) data.getSerializableExtra("offer");
            if (objectOffer != null) {
                // Buscamos la oferta en el array y la actualizamos.
                int position = searchOfferInArray(objectOffer);
                if (position != -1) {
                    // Ponemos a favorito en el array
                    arrayList.get(position).setFavorite(objectOffer.isFavorite());
                    adapterItemOffer.notifyDataSetChanged();
                }
            }
        }
        // The parent implementation runs after the favourite sync for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Compares ids with equals and returns the index of the first matching offer. It returns -1
     * when the list is null or empty or when no id matches.
     */
    private int searchOfferInArray(ObjectOffer objectOffer) {
        int position = -1;
        if (arrayList != null && arrayList.size() != 0) {
            for (ObjectOffer currentOffer : arrayList) {
                if (currentOffer.getId().equals(objectOffer.getId())) {
                    position = arrayList.indexOf(currentOffer);
                    break;
                }
            }
        }
        return position;
    }
}
