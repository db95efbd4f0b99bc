/*
 * Shows the logged-in user's travels in a grid with a floating button to add one, and requests the
 * list one page at a time from the download manager. numberOfPage and numberOfMaxPage decide
 * whether another page is requested, and the adapter and arrayList are rebuilt on a
 * pull-to-refresh or when the connection comes back. Creating and editing both go through
 * CreateFormsActivity under one request code. The form results come back through onActivityResult
 * into createTravel, which merges the server's copy into the list. A delete is confirmed in a
 * dialog and then removed from the list by matching its id.
 */
package com.dalrirex.trotamundos;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.dalrirex.libs.createform.enums.TypeField;
import com.dalrirex.libs.createform.objects.ObjectField;
import com.dalrirex.showdialog.OnDialogButtonOkListener;
import com.dalrirex.showdialog.ShowDialog;
import com.dalrirex.trotamundos.adapters.AdapterItemTravel;
import com.dalrirex.trotamundos.enums.TypeItemTravel;
import com.dalrirex.trotamundos.interfaces.OnButtonClick;
import com.dalrirex.trotamundos.interfaces.OnObjectsDownloadedListener;
import com.dalrirex.trotamundos.interfaces.OnObjectsDownloadedPaginatedListener;
import com.dalrirex.trotamundos.network.NetworkUtil;
import com.dalrirex.trotamundos.objects.ObjectTravel;
import com.dalrirex.trotamundos.util.EndlessRecyclerViewScrollListener;
import com.dalrirex.trotamundos.util.Utils;
import com.dalrirex.trotamundos.util.VerticalSpaceItemDecoration;

import java.util.ArrayList;

public class TravelsActivity extends ParentMenuActivity implements OnObjectsDownloadedPaginatedListener, AdapterItemTravel.OnItemClickListener{

    private final String TAG = getClass().getSimpleName();
    /**
     * The same request code is used for both create and edit; the two cases are told apart by
     * whether the returned travel has an id.
     */
    private  final int REQUEST_ADD_TRAVEL = 100;
    /**
     * Used to work out the column count from the screen width, both at start and on every
     * configuration change.
     */
    private final int ESTIMATED_WIDTH_COLUMN = 300;

    private AdapterItemTravel adapterItemTravel;
    private ArrayList<ObjectTravel> arrayList;
    private RecyclerView recyclerView;
    /**
     * Page size, sent to the server as a string.
     */
    private final String OFFSET_BY_PAGE = "10";
    /**
     * The next page to request, counted from 1; each response adds one to it.
     */
    private int numberOfPage = 1;
    /**
     * -1 means the page count is not known yet, so downloadItems will request without a limit.
     */
    private int numberOfMaxPage = -1;
    private View viewNoData;
    private FloatingActionButton fab;
    private ArrayList<ObjectField> arrayFieldsGenerated;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Set while the no-internet snackbar is showing, so that a network change reloads the list
     * only once.
     */
    private boolean showMessageNoInternet;
    private Snackbar snackBarNoInternet;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View bodyView = inflater.inflate(R.layout.activity_travels, null, false);
        contentPage.addView(bodyView, 0);
        getSupportActionBar().setTitle(getString(R.string.nav_travels));
        // When there is no logged-in user, the method returns here; the list, the button and the
        // swipe container are never set up.
        boolean userIsLogged = isUserLogged(contentPage, bodyView, getString(R.string.init_session_to_travels), TravelsActivity.class);
        if (!userIsLogged) return;

        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new travel gets fields with no prefilled values; the list goes to the form as
                // a serializable extra.
                arrayFieldsGenerated = generateArrayFields(null);
                Intent intent = new Intent(TravelsActivity.this, CreateFormsActivity.class);
                intent.putExtra("title_activity", getString(R.string.create_travel));
                intent.putExtra("array_fields", arrayFieldsGenerated);
                startActivityForResult(intent, REQUEST_ADD_TRAVEL);
            }
        });
        
        //Personalizamos el RecyclerView
        recyclerView = findViewById(R.id.recyclerView);

        int mNoOfColumns = Utils.calculateNoOfColumns(getApplicationContext(), ESTIMATED_WIDTH_COLUMN);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, mNoOfColumns);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(gridLayoutManager){

            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // The page number passed in is ignored, because downloadItems uses its own
                // counter.
                downloadItems();
            }
            @Override
            public void onScrollChanged(RecyclerView recyclerView, int dx, int dy) {
                // Only the direction matters; a dy of zero leaves the button as it is.
                if (dy > 0) {
                    animateNavigation(true, fab);
                } else if (dy < 0) {
                    animateNavigation(false, fab);
                }
            }
        });
        recyclerView.addItemDecoration(new VerticalSpaceItemDecoration(Utils.dpToPx(8)));
        recyclerView.setHasFixedSize(true);
        swipeContainer = findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The counters are reset and the adapter is cleared, so the first response after a
                // refresh builds a new adapter through setAdapterListView.
                resetNumberPages();
                clearAllItems();
                downloadItems();
            }
        });
        // The first load runs only when a connection exists; otherwise a snackbar offers to open
        // the Wi-Fi settings.
        int status = NetworkUtil.getConnectivityStatus(this);

        if (status != NetworkUtil.TYPE_NOT_CONNECTED) {
            initiateDownloadItems();

        } else {
            showSnackbarNoInternet();
        }

    }

    private void showSnackbarNoInternet() {
        snackBarNoInternet =  setTextErrorWithButton(contentPage, getString(R.string.check_internet), getString(R.string.check), new OnButtonClick() {
            @Override
            public void onButtonClick() {
                // Request code 0 is not handled in onActivityResult; the list reloads from
                // handleServiceNetwork instead.
                startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 0);
            }
        });
        showMessageNoInternet = true;
    }

    @Override
    protected void handleServiceNetwork(Intent intent) {
        if (intent.getStringExtra("type").equals("network_changed")) {
            int status = intent.getIntExtra("network_status", -1);
            // A reload needs the snackbar to be shown, a logged-in user, and a valid connected
            // status; clearing the flag first stops a second change from reloading again.
            if (showMessageNoInternet && userLogged != null && status != -1 && status != NetworkUtil.TYPE_NOT_CONNECTED) {
                showMessageNoInternet = false;
                if (snackBarNoInternet != null) {
                    snackBarNoInternet.dismiss();
                    snackBarNoInternet = null;
                }
                resetNumberPages();
                clearAllItems();
                initiateDownloadItems();
            }
            // Losing the connection shows the snackbar again and sets the flag.
            if (status == NetworkUtil.TYPE_NOT_CONNECTED) {
                showSnackbarNoInternet();
            }
        }
    }

    /**
     * Builds the form: a title, then destination, start date and end date. When a travel is given,
     * its non-empty values are filled in for editing. createTravel reads the returned values by
     * position as destination, start and end, so this order and that mapping must change together.
     */
    private ArrayList<ObjectField> generateArrayFields(ObjectTravel objectTravel) {
        ArrayList<ObjectField> arrayFieldsGenerated = new ArrayList<>();
        ObjectField fieldTitle = new ObjectField(getString(R.string.create_your_travel), "", TypeField.TITLE, false, true);
        ObjectField fieldDestination = new ObjectField(getString(R.string.destination), getString(R.string.destination)+"...",  TypeField.CAP_WORDS, true, true);
        if (objectTravel != null && !Utils.isStringNullOrEmpty(objectTravel.getDestination())) {
            fieldDestination.setValue(objectTravel.getDestination());
        }
        ObjectField fieldDateInit = new ObjectField(getString(R.string.date_init_travel), getString(R.string.select_date)+"...",  TypeField.DATE, false, true);
        if (objectTravel != null && !Utils.isStringNullOrEmpty(objectTravel.getDateInit())) {
            fieldDateInit.setValue(objectTravel.getDateInit());
        }
        ObjectField fieldDateFinish = new ObjectField(getString(R.string.date_finish_travel), getString(R.string.select_date)+"...",  TypeField.DATE, false, true);
        if (objectTravel != null && !Utils.isStringNullOrEmpty(objectTravel.getDateFinish())) {
            fieldDateFinish.setValue(objectTravel.getDateFinish());
        }
        fieldDateInit.setColorIconBtn(R.color.antracita);
        fieldDateFinish.setColorIconBtn(R.color.antracita);
        arrayFieldsGenerated.add(fieldTitle);
        arrayFieldsGenerated.add(fieldDestination);
        arrayFieldsGenerated.add(fieldDateInit);
        arrayFieldsGenerated.add(fieldDateFinish);
        return arrayFieldsGenerated;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int mNoOfColumns = Utils.calculateNoOfColumns(getApplicationContext(), ESTIMATED_WIDTH_COLUMN);
        // The scroll listener holds this manager, so only its column count changes.
        ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(mNoOfColumns);
    }

    /**
     * After this, downloadItems requests page 1 with no page limit.
     */
    private void resetNumberPages() {
        numberOfPage = 1;
        numberOfMaxPage = -1;
    }

    /**
     * The list is emptied before the old adapter is notified, so the grid clears. The adapter is
     * then set to null so that the next response creates a new one.
     */
    private void clearAllItems() {
        if (arrayList != null) {
            arrayList.clear();
            arrayList = new ArrayList<>();
        }
        if (adapterItemTravel != null) {
            adapterItemTravel.notifyDataSetChanged();
        }
        adapterItemTravel = null;
    }

    /**
     * Clicks stay off until the first page response turns them back on.
     */
    private void initiateDownloadItems() {
        disableClicks(true, false);
        downloadItems();
    }

    /**
     * Before the first response, any page is requested. After it, a request is sent only while
     * numberOfPage is at most numberOfMaxPage; for example, with 3 pages, the counter reaches 4
     * after the third response and scrolling sends nothing more.
     */
    private void downloadItems() {
        if (numberOfMaxPage != -1) {
            if (numberOfPage <= numberOfMaxPage) {
                downloadManager.getMyTravels(userLogged, OFFSET_BY_PAGE, ""+numberOfPage, this);
            }
        }
        else {
            downloadManager.getMyTravels(userLogged, OFFSET_BY_PAGE, ""+numberOfPage, this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        setItemSelected(1);
    }
    @Override
    public void onBackPressed() {
        // Back selects the home tab instead of closing this screen.
        navigation.setSelectedItemId(R.id.nav_home);
    }

    @Override
    public void onObjectsDownloadedPaginated(Object objects, int typeConnection, int numberOfMaxPage) {
        enabledClicks(true);
        swipeContainer.setRefreshing(false);
        this.numberOfMaxPage = numberOfMaxPage;
        numberOfPage ++;

        if (numberOfPage > numberOfMaxPage) {
            Utils.logE(TAG, "Ya no hay mas paginas en el servidor");
        }

        ArrayList<ObjectTravel> arrayListLocal = null;
        if (objects != null) {
            arrayListLocal = (ArrayList<ObjectTravel>) objects;
        }
        // A null adapter means nothing is shown yet, so the page becomes the list; otherwise the
        // page is added to the end of the current list.
        if (adapterItemTravel == null) {
            setAdapterListView(arrayListLocal);
        }
        else {
            addObjectsToAdapter(arrayListLocal);
        }
    }

    /**
     * An empty or null page adds nothing, but the empty-state view is still checked.
     */
    private void addObjectsToAdapter(ArrayList<ObjectTravel> arrayListLocal) {
        if (arrayListLocal != null && arrayListLocal.size() > 0) {
            arrayList.addAll(arrayListLocal);
            adapterItemTravel.notifyDataSetChanged();
        }
        checkIfExistData();
    }

    /**
     * The given list becomes the backing list. When it is empty or null, no adapter is created, so
     * the next response also comes through here.
     */
    private void setAdapterListView(ArrayList<ObjectTravel> arrayListLocal) {
        arrayList = arrayListLocal;
        boolean existData = checkIfExistData();
        if (!existData) {
            return;
        }
        adapterItemTravel = new AdapterItemTravel(this, arrayList);
        recyclerView.setAdapter(adapterItemTravel);
        adapterItemTravel.setOnItemClickListener(this);
    }

    /**
     * Any existing placeholder is removed before a new one is added, so no more than one is ever
     * shown. Returns true only when the list has items, and in that case it removes the
     * placeholder.
     */
    private boolean checkIfExistData() {
        if (arrayList == null || arrayList.size() == 0) {
            if (viewNoData != null) {
                contentPage.removeView(viewNoData);
            }
            viewNoData = addViewNoDataAwesome(contentPage, getString(R.string.no_travels), getString(R.string.awesome_ticket), R.color.colorAccent, null, null);
            return false;
        }
        if (viewNoData != null) {
            contentPage.removeView(viewNoData);
        }
        return true;
    }

    @Override
    public void onItemClick(View view, ObjectTravel item, int position) {
        Utils.logE(TAG, "Pulsado en: " + item.getDestination());
        Intent intent = new Intent(this, ShowTravelActivity.class);
        intent.putExtra("travel", item);
        startActivity(intent);
    }

    @Override
    public void onEditItemClick(View view, ObjectTravel item, int position) {
        if (item == null) return;
        arrayFieldsGenerated = generateArrayFields(item);
        Intent intent = new Intent(this, CreateFormsActivity.class);
        intent.putExtra("title_activity", getString(R.string.edit_travel));
        intent.putExtra("array_fields", arrayFieldsGenerated);
        intent.putExtra("object_aditional", item);
        intent.putExtra("type_travel", TypeItemTravel.TRAVEL);
        startActivityForResult(intent, REQUEST_ADD_TRAVEL);
    }

    /**
     * Looks for a travel with the same id and returns its index, or -1 when the list is empty or
     * has no match. With replace set, the entry at that index is swapped for the given object.
     */
    private int searchAndReplaceInArray(ObjectTravel objectTravel, boolean replace) {
        if (arrayList == null || arrayList.size() == 0) {
            return -1;
        }
        int posFinded = -1;
        for (ObjectTravel objectTravelArray : arrayList) {
            if (objectTravelArray.getId().equals(objectTravel.getId())) {
                posFinded = arrayList.indexOf(objectTravelArray);
                break;
            }
        }
        if (posFinded != -1 && replace) {
            arrayList.set(posFinded, objectTravel);
        }
        return posFinded;
    }

    @Override
    public void onDeleteItemClick(View view, ObjectTravel objectTravel, int position) {
        if (objectTravel == null) return;
        ShowDialog showDialog = new ShowDialog(this, getSupportFragmentManager(), getString(R.string.delete_travel), getString(R.string.delete_travel_desc), R.color.colorAccent);
        showDialog.setTextOk(getString(R.string.delete));
        showDialog.setOnDialogButtonOkClickListener(new OnDialogButtonOkListener() {
            @Override
            public void onDialogOkListener() {
                disableClicks(contentAllPages, "", true, false);
                downloadManager.deleteTravel(objectTravel, new OnObjectsDownloadedListener() {
                    @Override
                    public void onObjectsDownloaded(Object objects, int typeConnection) {
                        enabledClicks(contentAllPages, true);
                        if (typeConnection != 1) {
                            setTextError(contentAllPages, getString(R.string.error_server));
                            return;
                        }
                        // The item is found again by id instead of by the clicked position,
                        // because the list may have been reloaded while the request was running.
                        int position = searchAndReplaceInArray(objectTravel, false);
                        if (position == -1 || position < 0) {
                            return;
                        }
                        arrayList.remove(position);
                        adapterItemTravel.notifyDataSetChanged();
                        checkIfExistData();
                    }
                });
            }
        });
        showDialog.showDialog();
    }


    /**
     * Turns the form values into a travel and sends it; an id carried over from the edited travel
     * makes this an update instead of a create. With no user, the screen closes. Missing dates are
     * sent as empty strings, and a missing destination returns quietly without a request.
     */
    private void createTravel(ArrayList<ObjectField> arrayFields, ObjectTravel objectTravelExtra) {
        if (arrayFields == null || arrayFields.size() <= 0) return;
        ObjectTravel objectTravel = new ObjectTravel();
        if (objectTravelExtra != null && !Utils.isStringNullOrEmpty(objectTravelExtra.getId())) {
            objectTravel.setId(objectTravelExtra.getId());
        }
        int i = 0;
        for (ObjectField objectField : arrayFields) {
            // The values are mapped by position: 0 is the destination, 1 the start date, 2 the end
            // date, and any further values are ignored.
            switch (i) {
                case 0:
                    objectTravel.setDestination(objectField.getValue());
                    break;
                case 1:
                    objectTravel.setDateInit(objectField.getValue());
                    break;
                case 2:
                    objectTravel.setDateFinish(objectField.getValue());
                    break;
            }
            i++;
        }

        if (userLogged == null) {
            finish();
            return;
        }

        if (Utils.isStringNullOrEmpty(objectTravel.getDateInit())) {
            objectTravel.setDateInit("");
        }
        if (Utils.isStringNullOrEmpty(objectTravel.getDateFinish())) {
            objectTravel.setDateFinish("");
        }
        objectTravel.setIdUser(userLogged.getIduser());
        // The travel's fields and user id are already set at this point, but nothing is sent when
        // there is no destination.
        if (Utils.isStringNullOrEmpty(objectTravel.getDestination())) return;
        disableClicks(true, false);
        downloadManager.updateOrCreateTravel(objectTravel, new OnObjectsDownloadedListener() {
            @Override
            public void onObjectsDownloaded(Object objects, int typeConnection) {
                enabledClicks(true);
                if (objects == null) {
                    setTextError(getString(R.string.error_unknown));
                    return;
                }
                ObjectTravel objectTravelServer = (ObjectTravel) objects;
                // A response without an id is treated as a failure, since the list matches its
                // items by id.
                if (Utils.isStringNullOrEmpty(objectTravelServer.getId())) {
                    setTextError(getString(R.string.error_unknown));
                    return;
                }
                ArrayList<ObjectTravel> arrayListToUpdate = new ArrayList<>();
                arrayListToUpdate.add(objectTravelServer);
                // When no adapter exists, the list was empty, so this single travel becomes the
                // list.
                if (adapterItemTravel == null) {
                    setAdapterListView(arrayListToUpdate);
                    return;
                }
                // A match means an edit, so it is replaced in place and scrolled into view. No
                // match means a new travel, so it is added to the end of the list and its detail
                // screen is opened.
                int findedPos = searchAndReplaceInArray(objectTravelServer, true);
                if (findedPos != -1) {
                    adapterItemTravel.notifyDataSetChanged();
                    recyclerView.scrollToPosition(findedPos);
                }
                else {
                    addObjectsToAdapter(arrayListToUpdate);
                    Intent intent = new Intent(TravelsActivity.this, ShowTravelActivity.class);
                    intent.putExtra("travel", objectTravelServer);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_ADD_TRAVEL && resultCode == RESULT_OK) {
            // "object_aditional" holds the travel sent for editing and is absent for a new one, so
            // createTravel gets null and creates a new travel.
            ArrayList<ObjectField> arrayResultFields = (ArrayList<ObjectField>) data.getSerializableExtra("array_values");
            ObjectTravel objectTravel = (ObjectTravel) data.getSerializableExtra("object_aditional");
            createTravel(arrayResultFields, objectTravel);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
