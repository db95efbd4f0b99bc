/*
 * Shows the reservations (flights, hotels, trains and cars) attached to one travel taken from the
 * launching intent, in a grid whose column count follows the screen width, and lets the user add,
 * edit and delete them. Items are downloaded through downloadManager once a connection exists;
 * that result and the results of later saves and deletes all land in one shared list, arrayList,
 * which the adapter draws, and a null adapterItemTravelItems marks that no list has been shown
 * yet. Hotel, train and car entries are edited in CreateFormsActivity with a field list built
 * here; the filled values come back in onActivityResult, are mapped by position onto a new object
 * and saved. Flights are created from a scanned boarding pass code whose fixed-position slices are
 * cut out in processQrBoardingPass. A connectivity broadcast handled in handleServiceNetwork
 * restarts the download when a lost connection returns.
 */
package com.dalrirex.trotamundos;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.dalrirex.libs.createform.enums.TypeField;
import com.dalrirex.libs.createform.objects.ObjectField;
import com.dalrirex.readerandgeneratorqr.ReaderAndGenerator;
import com.dalrirex.showdialog.OnDialogButtonOkListener;
import com.dalrirex.showdialog.ShowDialog;
import com.dalrirex.trotamundos.adapters.AdapterItemTravelItems;
import com.dalrirex.trotamundos.enums.TypeItemTravel;
import com.dalrirex.trotamundos.interfaces.OnButtonClick;
import com.dalrirex.trotamundos.interfaces.OnObjectsDownloadedListener;
import com.dalrirex.trotamundos.network.NetworkUtil;
import com.dalrirex.trotamundos.objects.ObjectItemsTravel;
import com.dalrirex.trotamundos.objects.ObjectTravel;
import com.dalrirex.trotamundos.objects.ObjectTravelCar;
import com.dalrirex.trotamundos.objects.ObjectTravelFlight;
import com.dalrirex.trotamundos.objects.ObjectTravelHotel;
import com.dalrirex.trotamundos.objects.ObjectTravelTrain;
import com.dalrirex.trotamundos.util.Utils;
import com.dalrirex.trotamundos.util.VerticalSpaceItemDecoration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Acts as the OnObjectsDownloadedListener for the initial item download, since downloadItems
 * passes this, and as the adapter's click listener, where a tap opens an edit form and a long
 * press asks to delete.
 */
public class ShowTravelActivity extends ParentActivity implements OnObjectsDownloadedListener, AdapterItemTravelItems.OnItemClickListener {

    /**
     * Simple class name, used as the tag of the Utils.logE calls in this class.
     */
    private final String TAG = this.getClass().getSimpleName();

    /**
     * The reconnect logic in handleServiceNetwork reloads only while this flag is set.
     */
    private boolean showMessageNoInternet = false;
    /**
     * Snackbar shown while offline. It is kept so the reconnect branch in handleServiceNetwork can
     * dismiss it and then set it back to null.
     */
    private Snackbar snackBarNoInternet;

    /**
     * Travel read from the "travel" extra in onCreate. Its id becomes the idFather of each flight,
     * hotel, train and car created here, and it is the argument of the item download.
     */
    private ObjectTravel travelReceived;
    /**
     * Grid of items. It is only initialised when a travel was received; otherwise the activity
     * finishes before any other method uses it.
     */
    private RecyclerView recyclerView;
    /**
     * Current "no items" view. It is kept so checkIfExistData can remove it before adding another
     * or once items exist.
     */
    private View viewNoData;
    /**
     * The modal sheet with the add options. It is non-null from its creation in
     * showBottomSheetDialog until its dismiss listener clears it.
     */
    private BottomSheetDialog mBottomSheetDialog;
    private View bottom_sheet;
    /**
     * Behavior of the bottom_sheet view in the layout. It is used only to collapse that sheet
     * before the modal one opens.
     */
    private BottomSheetBehavior mBehavior;
    private FloatingActionButton fab;
    /**
     * Null until setAdapterListView gets a non-empty list, and set back to null by clearAllItems.
     * Each result handler checks it to choose between building the first list and adding to the
     * existing one.
     */
    private AdapterItemTravelItems adapterItemTravelItems;
    /**
     * List the adapter draws from. The same instance goes to the adapter's constructor, so code
     * that changes it calls notifyDataSetChanged afterwards. It is null before the first download
     * result.
     */
    private ArrayList<ObjectItemsTravel> arrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent layout's container contentAllPages must exist after super.onCreate, because
        // the body view is added to it next.
        super.onCreate(savedInstanceState);

        //Inflate the content layout in the parent child
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and not attached, then added by hand at index 0 so the body
        // comes first among the container's children.
        View bodyView = inflater.inflate(R.layout.activity_show_travel, null, false);
        contentAllPages.addView(bodyView, 0);
        // If the extra is missing or not serializable, travelReceived is null and the else branch
        // finishes the activity.
        travelReceived = (ObjectTravel) getIntent().getSerializableExtra("travel");
        if (travelReceived != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            //Init views here
            recyclerView = findViewById(R.id.recyclerView);
            // Same column computation as onConfigurationChanged, so the grid starts and rotates
            // with matching column counts.
            int mNoOfColumns = Utils.calculateNoOfColumns(getApplicationContext(), ESTIMATED_WIDTH_COLUMN);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, mNoOfColumns);
            recyclerView.setLayoutManager(gridLayoutManager);
            int vertSpaceMargin = Utils.dpToPx(8);
            // Spacing of 8 dp between rows, converted to pixels for the decoration.
            recyclerView.addItemDecoration(new VerticalSpaceItemDecoration(vertSpaceMargin));
            // Tells RecyclerView that adapter changes do not resize the RecyclerView itself, so it
            // can skip a re-layout of its own bounds.
            recyclerView.setHasFixedSize(true);
            bottom_sheet = findViewById(R.id.bottom_sheet);
            mBehavior = BottomSheetBehavior.from(bottom_sheet);
            fab = findViewById(R.id.fab);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // A positive dy means the content moved up as the user scrolls down the list,
                    // which hides the button. Scrolling back up shows it again. When dy is 0 the
                    // button is left as it is.
                    if (dy > 0) {
                        fab.hide();
                    } else if (dy < 0) {
                        fab.show();
                    }
                }
            });
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button is the manual way to open the add sheet. checkIfExistData opens
                    // the same sheet by itself when the list is empty.
                    showBottomSheetDialog();
                }
            });
            //Check if there is internet before loading the data
            //It will initiate again when the service is executed and has a message of an open internet connection
            if (NetworkUtil.getConnectivityStatus(this) != NetworkUtil.TYPE_NOT_CONNECTED) {
                // The download is started only when a connection is reported. Clicks stay blocked
                // until onObjectsDownloaded re-enables them.
                initiateDownloadItems();
            } else {
                // Without a connection no download starts now. The flag set inside
                // showSnackbarNoInternet makes handleServiceNetwork start it when a connected
                // status arrives.
                showSnackbarNoInternet();
            }
        } else {
            // Without a travel there is nothing to show, and the views above are never looked up.
            finish();
        }
    }


    /**
     * This function shows the message of no internet and sets the flag to indicate it
     */
    private void showSnackbarNoInternet() {
        //Do the internet query when the user changes from disconnection to connection
        snackBarNoInternet = setTextErrorWithButton(contentAllPages, getString(R.string.check_internet), getString(R.string.check), new OnButtonClick() {
            @Override
            public void onButtonClick() {
                // Opens the system Wi-Fi settings with request code 0. When the user returns,
                // onActivityResult falls through to its last branch, where
                // IntentIntegrator.parseActivityResult returns null for a code that is not the
                // scanner's, so super handles it.
                startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 0);
            }
        });
        // Set after the snackbar exists, so a reconnect broadcast always finds something to
        // dismiss.
        showMessageNoInternet = true;
    }

    @Override
    protected void handleServiceNetwork(Intent intent) {
        // Only broadcasts whose "type" extra is "network_changed" are handled; other types are
        // ignored.
        String type = intent.getStringExtra("type");
        if (type.equals("network_changed")) {
            // A missing "network_status" extra gives -1. That value neither reloads the items nor
            // shows the offline message.
            int statusConnection = intent.getIntExtra("network_status", -1);

            //Do the internet query when the user changes from disconnection to connection
            if (showMessageNoInternet && statusConnection != -1 && statusConnection != NetworkUtil.TYPE_NOT_CONNECTED) {
                // The flag is cleared before reloading, so a second connected broadcast does not
                // start another download. The snackbar is dismissed and dropped for the same
                // reason.
                showMessageNoInternet = false;
                if (snackBarNoInternet != null) {
                    snackBarNoInternet.dismiss();
                    snackBarNoInternet = null;
                }
                //Clear items to start again
                clearAllItems();
                // clearAllItems has left adapterItemTravelItems null, so this download's result
                // goes through setAdapterListView and builds a new adapter.
                initiateDownloadItems();
            }

            // Each disconnected broadcast shows the message again and re-arms the flag, whatever
            // the earlier state; the field keeps the most recent snackbar.
            if (statusConnection == NetworkUtil.TYPE_NOT_CONNECTED) {
                //Show message
                showSnackbarNoInternet();
            }
        }
    }

    /**
     * Empties the grid before a reload. clear() acts on the instance passed to the adapter's
     * constructor before the field gets a fresh empty list, and notifyDataSetChanged then asks the
     * adapter to redraw. Dropping the adapter afterwards sends the next result through
     * setAdapterListView. When arrayList is still null the field stays null.
     */
    private void clearAllItems() {
        if (arrayList != null) {
            arrayList.clear();
            arrayList = new ArrayList<>();
        }
        if (adapterItemTravelItems != null) {
            adapterItemTravelItems.notifyDataSetChanged();
        }
        adapterItemTravelItems = null;
    }


    /**
     * This function initiates the download of Items, it makes the screen not clickable and then calls the method to download the items
     */
    private void initiateDownloadItems() {
        // Blocks clicks on the page before the request goes out. The matching enabledClicks call
        // is in onObjectsDownloaded.
        disableClicks(contentAllPages, null, true, false);
        downloadItems();
    }

    /**
     * This function is to download the items of the travel, the results arrive in {@link #onObjectsDownloaded(Object, int)}
     */
    private void downloadItems() {
        // this is the listener, so the list of items arrives in onObjectsDownloaded.
        downloadManager.getItemsOfTravel(travelReceived, this);
    }


    /**
     * Shared by onCreate and onConfigurationChanged, so both compute the column count from the
     * same width.
     */
    private final int ESTIMATED_WIDTH_COLUMN = 300;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Android calls this only for configuration changes the activity is declared to handle
        // itself; otherwise the activity is recreated and onCreate computes the columns again.
        super.onConfigurationChanged(newConfig);
        int mNoOfColumns = Utils.calculateNoOfColumns(getApplicationContext(), ESTIMATED_WIDTH_COLUMN);
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, mNoOfColumns);
        // Only the layout manager is replaced. The adapter, item decoration and scroll listener
        // stay attached to the RecyclerView.
        recyclerView.setLayoutManager(mGridLayoutManager);
    }

    /**
     * Builds and shows a new modal sheet with four add options on every call: flight (by
     * scanning), hotel, train and car. It is called from the floating button and from
     * checkIfExistData when the list is empty.
     */
    private void showBottomSheetDialog() {
        // The layout's own bottom sheet is collapsed before the modal one opens, so the expanded
        // sheet is not left open underneath.
        if (mBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        // The sheet view is inflated without a parent. The dialog's setContentView attaches it
        // further down.
        View view = getLayoutInflater().inflate(R.layout.sheet_create_item_travel, null);
        TextView iconClose = view.findViewById(R.id.iconClose);
        iconClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refers to the dialog created below. This listener can only run after show(), and
                // by then the field holds that dialog.
                mBottomSheetDialog.dismiss();
            }
        });
        ViewGroup addFlight = (ViewGroup) view.findViewById(R.id.addFlight);
        addFlight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.logE(TAG, "Añadir vuelo");
                // The sheet is dismissed before the scanner opens. Its dismiss listener clears
                // mBottomSheetDialog.
                mBottomSheetDialog.dismiss();
                // Starts the code scanner with a title and a description. Its result returns to
                // onActivityResult, where a code not used by the three forms is handed to
                // IntentIntegrator and then to processQrBoardingPass.
                ReaderAndGenerator readerAndGenerator = new ReaderAndGenerator(ShowTravelActivity.this, getString(R.string.scan_boarding_pass));
                readerAndGenerator.setDescription(getString(R.string.scan_boarding_pass_desc));
                readerAndGenerator.scanQRCode(true);
            }
        });
        ViewGroup addHotel = (ViewGroup) view.findViewById(R.id.addHotel);
        addHotel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mBottomSheetDialog.dismiss();
                // A fresh object carries no id, so createHotel later treats the returned form as a
                // new hotel rather than an edit.
                addHotel(new ObjectTravelHotel());
            }
        });
        ViewGroup addTrain = (ViewGroup) view.findViewById(R.id.addTrain);
        addTrain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
                // New, id-less train object, so createTrain creates instead of updating.
                addTrain(new ObjectTravelTrain());
            }
        });
        ViewGroup addCar = (ViewGroup) view.findViewById(R.id.addCar);
        addCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
                // New, id-less car object, so createCar creates instead of updating.
                addCar(new ObjectTravelCar());
            }
        });
        // A new dialog is built on every call and assigned here, which is the instance the option
        // listeners above dismiss.
        mBottomSheetDialog = new BottomSheetDialog(this);
        mBottomSheetDialog.setContentView(view);
        // The translucent status bar flag is applied only from API 21 (Lollipop) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBottomSheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        mBottomSheetDialog.show();
        // The dismiss listener is attached after show(). It is set before any dismissal can
        // happen, because the option listeners only run on later user events.
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                // Clearing the field after dismissal means a stale dialog is never reused; the
                // next call builds another one.
                mBottomSheetDialog = null;
            }
        });
    }

    /**
     * Request codes for the three form results. They must differ from each other and from the
     * scanner's code, because onActivityResult sends any other code to the scanner branch.
     */
    private final int REQUEST_ADD_HOTEL = 100, REQUEST_ADD_TRAIN = 101, REQUEST_ADD_CAR = 102;

    /**
     * Used both to create (from the sheet, with an empty object) and to edit (from onItemClick,
     * with an existing one). The object travels as "object_aditional" and comes back in
     * onActivityResult, where createHotel decides from its id whether to update.
     */
    private void addHotel(ObjectTravelHotel travelHotel) {
        Intent intentCreateDynamic = new Intent(this, CreateFormsActivity.class);

        //Activity title
        intentCreateDynamic.putExtra("title_activity", getString(R.string.create_hotel));

        //Create and send the array data
        ArrayList<ObjectField> objectFields = generateArrayFields(travelHotel);
        // The form is built from this list. Its order decides which index createHotel maps to each
        // property.
        intentCreateDynamic.putExtra("array_fields", objectFields);

        //If it is an edit of an existing item
        if (travelHotel != null) intentCreateDynamic.putExtra("object_aditional", travelHotel);

        // Item type sent along so the form activity knows which kind of reservation it edits.
        intentCreateDynamic.putExtra("type_travel", TypeItemTravel.HOTEL);

        // The result comes back to onActivityResult under REQUEST_ADD_HOTEL.
        startActivityForResult(intentCreateDynamic, REQUEST_ADD_HOTEL);
    }

    /**
     * Same flow as addHotel for trains. The result returns under REQUEST_ADD_TRAIN and is mapped
     * by createTrain.
     */
    private void addTrain(ObjectTravelTrain travelTrain) {
        Intent intentCreateDynamic = new Intent(this, CreateFormsActivity.class);

        //Activity title
        intentCreateDynamic.putExtra("title_activity", getString(R.string.create_train));

        //Create and send the array data
        ArrayList<ObjectField> objectFields = generateArrayFields(travelTrain);
        intentCreateDynamic.putExtra("array_fields", objectFields);

        if (travelTrain != null) intentCreateDynamic.putExtra("object_aditional", travelTrain);
        intentCreateDynamic.putExtra("type_travel", TypeItemTravel.TRAIN);

        startActivityForResult(intentCreateDynamic, REQUEST_ADD_TRAIN);
    }

    /**
     * Same flow as addHotel for cars. The result returns under REQUEST_ADD_CAR and is mapped by
     * createCar.
     */
    private void addCar(ObjectTravelCar travelCar) {
        Intent intentCreateDynamic = new Intent(this, CreateFormsActivity.class);

        //Activity title
        intentCreateDynamic.putExtra("title_activity", getString(R.string.create_car));

        //Create and send the array data
        ArrayList<ObjectField> objectFields = generateArrayFields(travelCar);
        intentCreateDynamic.putExtra("array_fields", objectFields);

        if (travelCar != null) intentCreateDynamic.putExtra("object_aditional", travelCar);
        intentCreateDynamic.putExtra("type_travel", TypeItemTravel.CAR);

        startActivityForResult(intentCreateDynamic, REQUEST_ADD_CAR);
    }

    /**
     * Builds the hotel form prefilled from originalObject, which must not be null because every
     * getter is called on it. Editable rows use their label followed by "..." as the hint. The
     * order of the add calls at the end, not the order of construction, sets the form order.
     */
    private ArrayList<ObjectField> generateArrayFields(ObjectTravelHotel originalObject) {
        ArrayList<ObjectField> arrayList = new ArrayList<>();
        ObjectField fieldNumReservation = new ObjectField(getString(R.string.num_reservation), getString(R.string.num_reservation) + "...", TypeField.TEXT_FIELD, true, true);
        fieldNumReservation.setValue(originalObject.getNumConfirmReservation());

        // Heading row with an empty hint. It is the first entry added, ahead of the editable
        // fields.
        ObjectField fieldTitle = new ObjectField(getString(R.string.create_hotel_reservation), "", TypeField.TITLE, false, true);

        ObjectField fieldPlaceName = new ObjectField(getString(R.string.name_hotel), getString(R.string.name_hotel) + "...", TypeField.CAP_WORDS, true, true);
        fieldPlaceName.setValue(originalObject.getHotelName());

        ObjectField fieldAddress = new ObjectField(getString(R.string.address), getString(R.string.address) + "...", TypeField.CAP_SENTENCES, false, true);
        fieldAddress.setValue(originalObject.getStreet());

        ObjectField fieldNumberAddress = new ObjectField(getString(R.string.num_address), getString(R.string.num_address) + "...", TypeField.CAP_CHARACTERS, false, true);
        fieldNumberAddress.setValue(originalObject.getStreetNum());

        ObjectField fieldAditionalAddressInformation = new ObjectField(getString(R.string.aditional_information), getString(R.string.aditional_information) + "...", TypeField.CAP_CHARACTERS, false, true);
        fieldAditionalAddressInformation.setValue(originalObject.getStreetOtherData());

        ObjectField fieldZipCode = new ObjectField(getString(R.string.zipCode), getString(R.string.zipCode) + "...", TypeField.CAP_CHARACTERS, false, true);
        fieldZipCode.setValue(originalObject.getZipCode());

        ObjectField fieldCity = new ObjectField(getString(R.string.city), getString(R.string.city) + "...", TypeField.CAP_WORDS, false, true);
        fieldCity.setValue(originalObject.getCity());

        ObjectField fieldPhone = new ObjectField(getString(R.string.phone_number), getString(R.string.phone_number) + "...", TypeField.NUMBER, false, true);
        fieldPhone.setValue(originalObject.getPhoneNumber());

        ObjectField fieldDateEntry = new ObjectField(getString(R.string.date_entry), getString(R.string.date_entry) + "...", TypeField.DATE, true, true);
        // Hotel dates are passed through unchanged. The train and car forms split a date-time into
        // separate date and hour rows instead.
        fieldDateEntry.setValue(originalObject.getEntryDate());

        ObjectField fieldDepartureDate = new ObjectField(getString(R.string.departure_date), getString(R.string.departure_date) + "...", TypeField.DATE, true, true);
        fieldDepartureDate.setValue(originalObject.getDepartureDate());

        ObjectField fieldTitleInformation = new ObjectField(getString(R.string.aditional_information_hotel), "", TypeField.SUB_TITLE, false, true);

        // Only the two date rows get this icon color.
        fieldDateEntry.setColorIconBtn(R.color.antracita);
        fieldDepartureDate.setColorIconBtn(R.color.antracita);
        // Form order: title, reservation, name, entry, departure, subtitle, address, number, extra
        // address, zip, city, phone. createHotel reads indices 0 to 9 as reservation through
        // phone, so that mapping lines up only if the returned list leaves out the title and
        // subtitle rows.
        arrayList.add(fieldTitle);
        arrayList.add(fieldNumReservation);
        arrayList.add(fieldPlaceName);
        arrayList.add(fieldDateEntry);
        arrayList.add(fieldDepartureDate);

        // Second heading, separating booking data from the address block.
        arrayList.add(fieldTitleInformation);
        arrayList.add(fieldAddress);
        arrayList.add(fieldNumberAddress);
        arrayList.add(fieldAditionalAddressInformation);
        arrayList.add(fieldZipCode);
        arrayList.add(fieldCity);
        arrayList.add(fieldPhone);
        return arrayList;
    }

    private ArrayList<ObjectField> generateArrayFields(ObjectTravelTrain originalObject) {
        ArrayList<ObjectField> arrayList = new ArrayList<>();
        ObjectField fieldNumReservation = new ObjectField(getString(R.string.num_reservation), getString(R.string.num_reservation) + "...", TypeField.TEXT_FIELD, true, true);
        fieldNumReservation.setValue(originalObject.getNumConfirmReservation());

        ObjectField fieldTitle = new ObjectField(getString(R.string.create_train_reservation), "", TypeField.TITLE, false, true);

        ObjectField fieldOrigin = new ObjectField(getString(R.string.train_origin), getString(R.string.train_origin) + "...", TypeField.CAP_WORDS, true, true);
        fieldOrigin.setValue(originalObject.getOrigin());

        ObjectField fieldDestination = new ObjectField(getString(R.string.train_destination), getString(R.string.train_destination) + "...", TypeField.CAP_WORDS, true, true);
        fieldDestination.setValue(originalObject.getDestination());

        ObjectField fieldCarriage = new ObjectField(getString(R.string.carriage), getString(R.string.carriage) + "...", TypeField.CAP_CHARACTERS, false, true);
        fieldCarriage.setValue(originalObject.getCarriage());
        ObjectField fieldSeat = new ObjectField(getString(R.string.seat), getString(R.string.seat) + "...", TypeField.CAP_CHARACTERS, false, true);
        fieldSeat.setValue(originalObject.getSeat());

        ObjectField fieldDepartureDate = new ObjectField(getString(R.string.departure_date), getString(R.string.departure_date) + "...", TypeField.DATE, true, true);
        // The stored departure date-time is split in two: this row gets the date part and the next
        // row the hour. createTrain joins them back into one value.
        fieldDepartureDate.setValue(Utils.convertDateToEnglishFormatWithOutTime(originalObject.getDepartureDate()));

        // Hour part of the same date-time, for the TIME row.
        String departureHour = Utils.getHour24OfDateTime(originalObject.getDepartureDate());
        ObjectField fieldDepartureHour = new ObjectField(getString(R.string.departure_hour), getString(R.string.departure_hour) + "...", TypeField.TIME, true, true);
        fieldDepartureHour.setValue(departureHour);

        ObjectField fieldArrivalDate = new ObjectField(getString(R.string.arrival_date), getString(R.string.arrival_date) + "...", TypeField.DATE, true, true);
        // Arrival is split the same way as departure, into a date row and an hour row.
        fieldArrivalDate.setValue(Utils.convertDateToEnglishFormatWithOutTime(originalObject.getArrivalDate()));

        String arrivalHour = Utils.getHour24OfDateTime(originalObject.getArrivalDate());
        ObjectField fieldArrivalHour = new ObjectField(getString(R.string.arrival_hour), getString(R.string.arrival_hour) + "...", TypeField.TIME, true, true);
        fieldArrivalHour.setValue(arrivalHour);

        // Form order: title, reservation, origin, destination, departure date, departure hour,
        // arrival date, arrival hour, carriage, seat. With the title left out these are
        // createTrain's indices 0 to 8.
        arrayList.add(fieldTitle);
        arrayList.add(fieldNumReservation);
        arrayList.add(fieldOrigin);
        arrayList.add(fieldDestination);
        arrayList.add(fieldDepartureDate);
        arrayList.add(fieldDepartureHour);
        arrayList.add(fieldArrivalDate);
        arrayList.add(fieldArrivalHour);
        arrayList.add(fieldCarriage);
        arrayList.add(fieldSeat);

        return arrayList;
    }

    private ArrayList<ObjectField> generateArrayFields(ObjectTravelCar originalObject) {
        ArrayList<ObjectField> arrayList = new ArrayList<>();
        ObjectField fieldNumReservation = new ObjectField(getString(R.string.num_reservation), getString(R.string.num_reservation) + "...", TypeField.TEXT_FIELD, true, true);
        fieldNumReservation.setValue(originalObject.getNumConfirmReservation());

        ObjectField fieldTitle = new ObjectField(getString(R.string.create_car_reservation), "", TypeField.TITLE, false, true);

        // Rental company, one of the mandatory text rows of the car form.
        ObjectField fieldBusiness = new ObjectField(getString(R.string.car_business), getString(R.string.car_business) + "...", TypeField.CAP_WORDS, true, true);
        fieldBusiness.setValue(originalObject.getBusiness());
        ObjectField fieldPickUpDate = new ObjectField(getString(R.string.pickup_date), getString(R.string.pickup_date) + "...", TypeField.DATE, true, true);
        // Pick-up and drop-off date-times are each split into a date row and an hour row;
        // createCar reassembles them.
        fieldPickUpDate.setValue(Utils.convertDateToEnglishFormatWithOutTime(originalObject.getPickUpDate()));
        String pickUpHour = Utils.getHour24OfDateTime(originalObject.getPickUpDate());
        ObjectField fieldPickUpHour = new ObjectField(getString(R.string.pickup_hour), getString(R.string.pickup_hour) + "...", TypeField.TIME, true, true);
        fieldPickUpHour.setValue(pickUpHour);
        ObjectField fieldDropOffDate = new ObjectField(getString(R.string.dropoff_date), getString(R.string.dropoff_date) + "...", TypeField.DATE, true, true);
        fieldDropOffDate.setValue(Utils.convertDateToEnglishFormatWithOutTime(originalObject.getDropOffDate()));

        String dropOffHour = Utils.getHour24OfDateTime(originalObject.getDropOffDate());
        ObjectField fieldDropOffHour = new ObjectField(getString(R.string.dropoff_hour), getString(R.string.dropoff_hour) + "...", TypeField.TIME, true, true);
        fieldDropOffHour.setValue(dropOffHour);


        ObjectField fieldTitleInformation = new ObjectField(getString(R.string.aditional_information_car), "", TypeField.SUB_TITLE, false, true);

        ObjectField fieldAddress = new ObjectField(getString(R.string.address), getString(R.string.address) + "...", TypeField.CAP_SENTENCES, false, true);
        fieldAddress.setValue(originalObject.getStreet());

        // Unlike in the hotel form, all address rows here except the city use CAP_SENTENCES.
        ObjectField fieldNumberAddress = new ObjectField(getString(R.string.num_address), getString(R.string.num_address) + "...", TypeField.CAP_SENTENCES, false, true);
        fieldNumberAddress.setValue(originalObject.getStreetNum());

        ObjectField fieldAditionalAddressInformation = new ObjectField(getString(R.string.aditional_information), getString(R.string.aditional_information) + "...", TypeField.CAP_SENTENCES, false, true);
        fieldAditionalAddressInformation.setValue(originalObject.getStreetOtherData());

        ObjectField fieldZipCode = new ObjectField(getString(R.string.zipCode), getString(R.string.zipCode) + "...", TypeField.CAP_SENTENCES, false, true);
        fieldZipCode.setValue(originalObject.getZipCode());

        ObjectField fieldCity = new ObjectField(getString(R.string.city), getString(R.string.city) + "...", TypeField.CAP_WORDS, false, true);
        fieldCity.setValue(originalObject.getCity());

        // Form order: title, reservation, company, pick-up date and hour, drop-off date and hour,
        // subtitle, address, number, extra address, zip, city. Without the two heading rows these
        // are createCar's indices 0 to 10.
        arrayList.add(fieldTitle);
        arrayList.add(fieldNumReservation);
        arrayList.add(fieldBusiness);
        arrayList.add(fieldPickUpDate);
        arrayList.add(fieldPickUpHour);
        arrayList.add(fieldDropOffDate);
        arrayList.add(fieldDropOffHour);
        arrayList.add(fieldTitleInformation);
        arrayList.add(fieldAddress);
        arrayList.add(fieldNumberAddress);
        arrayList.add(fieldAditionalAddressInformation);
        arrayList.add(fieldZipCode);
        arrayList.add(fieldCity);
        return arrayList;
    }

    /**
     * Turns a scanned boarding pass code into a flight saved for this travel. It only slices fixed
     * character positions, converts the day of year into month and day, and sends the object to
     * downloadManager. A null or empty code is ignored without a message.
     */
    private void processQrBoardingPass(String qr) {
        if (Utils.isStringNullOrEmpty(qr)) return;
        // Only codes whose first character is "M" and that reach the seat field are accepted.
        // Anything else shows an error and creates nothing.
        if (!qr.startsWith("M") || qr.length() < 52) {
            // Shown for codes that do not start with "M" or are shorter than 52 characters, the
            // length the seat slice below needs.
            setTextError(contentAllPages, getString(R.string.invalid_scaned_code));
            return;
        }
        /*Fixed positions in the boarding pass code:
        2-21 passenger name
        23-30 reservation reference
        30-33 origin
        33-36 destination
        36-39 airline
        39-44 flight number*/
        String passengerName = qr.substring(2, 21).replace("/", " ");
        // The name slice is 19 characters, indices 2 to 20, with each "/" turned into a space, so
        // "DOE/JOHN" becomes "DOE JOHN". Padding spaces are kept.
        Utils.logE(TAG, "Nombre del pasajero: " + passengerName);
        // substring's end index is exclusive: (23, 30) takes the seven characters at indices 23 to
        // 29.
        String confirmReservation = (qr.substring(23, 30));
        Utils.logE(TAG, "Referencia reserva: " + confirmReservation);
        // Three-character origin at indices 30 to 32, followed by the three-character destination
        // at 33 to 35.
        String origin = (qr.substring(30, 33));
        Utils.logE(TAG, "Orígen: " + origin);
        String destination = (qr.substring(33, 36));
        Utils.logE(TAG, "Destino: " + destination);
        String flightLetters = (qr.substring(36, 39));
        Utils.logE(TAG, "aerolinea: " + flightLetters);
        // The airline slice is three characters and the number slice five. Both are trimmed before
        // joining, so "AB " and "0123 " become "AB0123".
        String flightNumbers = (qr.substring(39, 44));
        Utils.logE(TAG, "Numero vuelo: " + flightNumbers);
        String completeFlightCode = flightLetters.trim() + flightNumbers.trim();
        /*44-47 julian date
        48-52 seat*/
        String julianDate = qr.substring(44, 47);
        // Three characters at indices 44 to 46 hold the day of the year.
        Utils.logE(TAG, "Fecha: " + julianDate);
        //Convert the julian day to month and day

        SimpleDateFormat simFrom = new SimpleDateFormat("ddd");
        // With SimpleDateFormat's default lenient parsing, "ddd" reads the digits as a day of
        // January of 1970, and extra days roll forward: "045" becomes February 14, which simTo
        // formats as "02-14". Only month and day are kept; no year comes from the code. Both
        // formats use the default locale and time zone.
        SimpleDateFormat simTo = new SimpleDateFormat("MM-dd");
        Date dateO;
        // date stays empty only when parsing fails, and that path returns before the flight is
        // built.
        String date = "";
        try {
            dateO = simFrom.parse(julianDate);
            date = simTo.format(dateO);
            Utils.logE(TAG, simTo.format(dateO));
        } catch (ParseException e) {
            e.printStackTrace();
            setTextError(contentAllPages, getString(R.string.invalid_scaned_code));
            return;
        }
        // The seat is the four characters at indices 48 to 51; index 47 is skipped.
        String seatNumber = (qr.substring(48, 52));
        // Only one leading zero is removed: "012A" becomes "12A", while "001A" becomes "01A".
        if (seatNumber.startsWith("0")) {
            seatNumber = seatNumber.substring(1);
        }
        Utils.logE(TAG, "Asiento: " + seatNumber);
        // Every item must hang from a travel, so without one the screen closes instead of saving.
        if (travelReceived == null) {
            finish();
            return;
        }
        ObjectTravelFlight objectFlight = new ObjectTravelFlight();
        // The travel id links the flight to the travel shown on this screen.
        objectFlight.setIdFather(travelReceived.getId());
        objectFlight.setPassengerName(passengerName);
        objectFlight.setNumConfirmReservation(confirmReservation);
        objectFlight.setOrigin(origin);
        objectFlight.setDestination(destination);
        objectFlight.setNumFlight(completeFlightCode);
        objectFlight.setDepartureDate(date);
        objectFlight.setSeatNumber(seatNumber);
        // The raw scanned text is stored alongside the parsed fields.
        objectFlight.setTextScanned(qr);
        // Clicks stay blocked while the flight is saved. The callback below re-enables them first,
        // so the error paths also leave the screen usable.
        disableClicks(contentAllPages, getString(R.string.creating_flight), true, true);

        downloadManager.updateOrCreateTravelFlight(objectFlight, new OnObjectsDownloadedListener() {
            @Override
            public void onObjectsDownloaded(Object object, int status) {
                enabledClicks(contentAllPages, true);
                // A null result is reported as a server error, and a saved object without an id as
                // an unknown error; in both cases the list is left untouched.
                if (object == null) {
                    setTextError(contentAllPages, getString(R.string.error_server));
                    return;
                }
                ObjectTravelFlight objectFlight = (ObjectTravelFlight) object;
                if (Utils.isStringNullOrEmpty(objectFlight.getId())) {
                    setTextError(contentAllPages, getString(R.string.error_unknown));
                    return;
                }
                ArrayList<ObjectItemsTravel> array = new ArrayList<>();
                // The first item on an empty screen builds the adapter. Otherwise the flight is
                // appended. Flights are never matched against existing ones here, so the same pass
                // scanned twice makes two entries.
                if (adapterItemTravelItems == null) {
                    array.add(objectFlight);
                    setAdapterListView(array);
                } else {

                    array.add(objectFlight);
                    addObjectsToAdapter(array);
                }
            }

        });
    }

    /**
     * This function adds new objects downloaded to the already loaded adapter
     *
     * @param arrayListNew list of new objects
     */
    private void addObjectsToAdapter(ArrayList<ObjectItemsTravel> arrayListNew) {
        // arrayList and the adapter are both non-null here. Every caller first checks that
        // adapterItemTravelItems is set, and setAdapterListView sets it only after assigning a
        // non-empty arrayList.
        if (arrayListNew != null && arrayListNew.size() > 0) {
            arrayList.addAll(arrayListNew);
            adapterItemTravelItems.notifyDataSetChanged();
        }
        // The check runs even when nothing was added, so an empty or null download result still
        // refreshes the empty view.
        checkIfExistData();
    }

    /**
     * This function sets the list of objects of type ObjectItemsTravel to the adapter that is responsible for drawing the list
     *
     * @param travelArrayList items of the travel
     */
    private void setAdapterListView(ArrayList<ObjectItemsTravel> travelArrayList) {
        // The field is assigned before the check so checkIfExistData sees the new list. When the
        // list is empty, no adapter is created, so adapterItemTravelItems stays null and the next
        // result comes through here again.
        arrayList = travelArrayList;
        if (!checkIfExistData()) return;
        // The screen width in pixels is handed to the adapter together with the same list instance
        // stored in arrayList.
        adapterItemTravelItems = new AdapterItemTravelItems(this, travelArrayList, Utils.getWidthOfScreenInPixels(this));
        recyclerView.setAdapter(adapterItemTravelItems);
        // Taps and long presses on items come back to onItemClick and onLongItemClick.
        adapterItemTravelItems.setOnItemClickListener(this);
    }

    /**
     * This function checks if there are items of the travel, if there are none, it shows an image indicating it and opens the sheet to create one.
     *
     * @return Returns "true" if it exists or "false" if it does not exist.
     */
    private boolean checkIfExistData() {
        // The button is shown on every check, since scrolling may have hidden it.
        fab.show();
        if (arrayList == null || arrayList.size() == 0) {
            //We show the image that indicates that there is no data
            if (viewNoData != null) contentAllPages.removeView(viewNoData);
            // The previous placeholder was removed just before, so repeated empty checks never
            // stack two of them. The add sheet then opens at once, so an empty travel goes
            // straight to creating a first item.
            viewNoData = addViewNoDataAwesome(contentAllPages, getString(R.string.no_items_travels), getString(R.string.awesome_ticket), R.color.colorAccent, null, null);
            showBottomSheetDialog();
            return false;
        } else {
            //We remove the image because there are already items
            if (viewNoData != null) contentAllPages.removeView(viewNoData);
            // The placeholder has been removed above if it existed; true tells setAdapterListView
            // to go on and build the adapter.
            return true;
        }
    }

    /**
     * This function receives the fields with the values and the original object, if it has an id it is an edit, otherwise it is new.
     *
     * @param clientArray fields with the values entered
     * @param travelHotel original object, its id tells if it is new or an edit
     */
    private void createHotel(ArrayList<ObjectField> clientArray, ObjectTravelHotel travelHotel) {
        // A null or empty value list does nothing: no save and no message.
        if (clientArray != null && clientArray.size() > 0) {
            ObjectTravelHotel objectHotel = new ObjectTravelHotel();
            // Copying the id is what turns the save into an update. Objects from the add sheet
            // have no id, so they are created.
            if (travelHotel != null && !Utils.isStringNullOrEmpty(travelHotel.getId())) {
                //We pass the id to know that it is editing
                objectHotel.setId(travelHotel.getId());
            }
            // counter is the position in the returned list; it selects the property in the switch.
            int counter = 0;

            // Position mapping 0 reservation, 1 name, 2 entry date, 3 departure date, 4 street, 5
            // number, 6 extra address, 7 zip, 8 city, 9 phone. Indices beyond 9 are ignored, and a
            // shorter list leaves the remaining properties unset.
            for (ObjectField field : clientArray) {
                switch (counter) {
                    case 0:
                        objectHotel.setNumConfirmReservation(field.getValue());
                        break;
                    case 1:
                        objectHotel.setHotelName(field.getValue());
                        break;
                    case 2:
                        objectHotel.setEntryDate(field.getValue());
                        break;
                    case 3:
                        objectHotel.setDepartureDate(field.getValue());
                        break;
                    case 4:
                        objectHotel.setStreet(field.getValue());
                        break;
                    case 5:
                        objectHotel.setStreetNum(field.getValue());
                        break;
                    case 6:
                        objectHotel.setStreetOtherData(field.getValue());
                        break;
                    case 7:
                        objectHotel.setZipCode(field.getValue());
                        break;
                    case 8:
                        objectHotel.setCity(field.getValue());
                        break;
                    case 9:
                        objectHotel.setPhoneNumber(field.getValue());
                        break;
                }
                counter += 1;
            }
            // Without a logged user nothing is saved and the screen closes. The check comes after
            // mapping, so the values entered are discarded.
            if (userLogged == null) {
                finish();
                return;
            }

            objectHotel.setIdFather(travelReceived.getId());
            // Clicks are blocked during the save; the callback re-enables them before checking the
            // result.
            disableClicks(contentAllPages, getString(R.string.creating_hotel), true, false);

            downloadManager.updateOrCreateTravelHotel(objectHotel, new OnObjectsDownloadedListener() {
                @Override
                public void onObjectsDownloaded(Object object, int status) {
                    enabledClicks(contentAllPages, true);
                    if (object == null) {
                        setTextError(contentAllPages, getString(R.string.error_unknown));
                        return;
                    }
                    ObjectTravelHotel savedHotel = (ObjectTravelHotel) object;
                    if (Utils.isStringNullOrEmpty(savedHotel.getId())) {
                        setTextError(contentAllPages, getString(R.string.error_unknown));
                        return;
                    }
                    ArrayList<ObjectItemsTravel> array = new ArrayList<>();
                    array.add(savedHotel);
                    // With no adapter yet, this hotel becomes the first list. Otherwise an edited
                    // hotel replaces its old entry in place.
                    if (adapterItemTravelItems == null) {
                        setAdapterListView(array);
                    } else {
                        //We look and replace in the same position where it is
                        int position = searchAndReplaceHotelInArray(savedHotel, true);
                        // A position other than -1 means the id matched an existing hotel, which
                        // has already been replaced. -1 means it is new, so it is appended and the
                        // grid scrolls to the last row.
                        if (position != -1) {
                            adapterItemTravelItems.notifyDataSetChanged();
                            //We focus
                            recyclerView.scrollToPosition(position);
                        } else {
                            addObjectsToAdapter(array);
                            //We focus
                            recyclerView.scrollToPosition(arrayList.size() - 1);
                        }

                    }
                }

            });
        }
    }

    /**
     * This function receives the fields with the values and the original object, if it has an id it is an edit, otherwise it is new.
     *
     * @param clientArray fields with the values entered
     * @param travelTrain original object, its id tells if it is new or an edit
     */
    private void createTrain(ArrayList<ObjectField> clientArray, ObjectTravelTrain travelTrain) {
        // Same flow as createHotel, except that the date and hour rows are joined into single
        // date-time strings before saving.
        if (clientArray != null && clientArray.size() > 0) {
            ObjectTravelTrain objectTrain = new ObjectTravelTrain();
            if (travelTrain != null && !Utils.isStringNullOrEmpty(travelTrain.getId())) {
                //We pass the id to know that it is editing
                objectTrain.setId(travelTrain.getId());
            }
            int counter = 0;
            // Departure and arrival date-times are built up from two rows each.
            String departureDate = "";
            String arrivalDate = "";
            for (ObjectField field : clientArray) {
                switch (counter) {
                    case 0:
                        objectTrain.setNumConfirmReservation(field.getValue());
                        break;
                    case 1:
                        objectTrain.setOrigin(field.getValue());
                        break;
                    case 2:
                        objectTrain.setDestination(field.getValue());
                        break;

                    case 3:
                        // The date row and the hour row are joined as "<date> <hour>:00", so an
                        // hour "14:30" yields "<date> 14:30:00".
                        departureDate += field.getValue() + " ";
                        break;
                    case 4:
                        departureDate += field.getValue() + ":00";
                        break;
                    case 5:
                        arrivalDate += field.getValue() + " ";
                        break;
                    case 6:
                        arrivalDate += field.getValue() + ":00";
                        break;
                    case 7:
                        // Position mapping 0 reservation, 1 origin, 2 destination, 3 and 4
                        // departure, 5 and 6 arrival, 7 carriage, 8 seat.
                        objectTrain.setCarriage(field.getValue());
                        break;
                    case 8:
                        objectTrain.setSeat(field.getValue());
                        break;

                }
                counter += 1;
            }
            // Without a logged user nothing is saved and the screen closes, before any date is set
            // on the object.
            if (userLogged == null) {
                finish();
                return;
            }
            // departureDate is empty only when the list stops before index 3. Once index 3 is read
            // it holds at least a space, so it is set even if the fields were blank. arrivalDate
            // works the same from index 5.
            if (!Utils.isStringNullOrEmpty(departureDate)) {
                objectTrain.setDepartureDate(departureDate);
            }
            if (!Utils.isStringNullOrEmpty(arrivalDate)) {
                objectTrain.setArrivalDate(arrivalDate);
            }
            // Links the train to the shown travel before saving.
            objectTrain.setIdFather(travelReceived.getId());
            disableClicks(contentAllPages, getString(R.string.creating_train), true, false);

            downloadManager.updateOrCreateTravelTrain(objectTrain, new OnObjectsDownloadedListener() {
                @Override
                public void onObjectsDownloaded(Object object, int status) {
                    enabledClicks(contentAllPages, true);
                    if (object == null) {
                        setTextError(contentAllPages, getString(R.string.error_unknown));
                        return;
                    }
                    ObjectTravelTrain savedTrain = (ObjectTravelTrain) object;
                    if (Utils.isStringNullOrEmpty(savedTrain.getId())) {
                        setTextError(contentAllPages, getString(R.string.error_unknown));
                        return;
                    }
                    ArrayList<ObjectItemsTravel> array = new ArrayList<>();
                    array.add(savedTrain);
                    // The first item builds the adapter; otherwise an edited train replaces its
                    // entry, found by id.
                    if (adapterItemTravelItems == null) {
                        setAdapterListView(array);
                    } else {
                        //We look and replace in the same position where it is
                        int position = searchAndReplaceTrainInArray(savedTrain, true);
                        // -1 means a new train, which is appended with the grid scrolled to the
                        // last row.
                        if (position != -1) {
                            adapterItemTravelItems.notifyDataSetChanged();
                            //We focus
                            recyclerView.scrollToPosition(position);
                        } else {
                            addObjectsToAdapter(array);
                            //We focus
                            recyclerView.scrollToPosition(arrayList.size() - 1);
                        }

                    }
                }

            });
        }
    }

    /**
     * This function receives the fields with the values and the original object, if it has an id it is an edit, otherwise it is new.
     *
     * @param clientArray fields with the values entered
     * @param travelCar   original object, its id tells if it is new or an edit
     */
    private void createCar(ArrayList<ObjectField> clientArray, ObjectTravelCar travelCar) {
        // Same flow as createTrain for cars, with pick-up and drop-off date-times built from two
        // rows each.
        if (clientArray != null && clientArray.size() > 0) {
            ObjectTravelCar objectCar = new ObjectTravelCar();
            if (travelCar != null && !Utils.isStringNullOrEmpty(travelCar.getId())) {
                //We pass the id to know that it is editing
                objectCar.setId(travelCar.getId());
            }
            int counter = 0;
            String pickUpDate = "";
            String dropOffDate = "";
            for (ObjectField field : clientArray) {
                switch (counter) {
                    case 0:
                        objectCar.setNumConfirmReservation(field.getValue());
                        break;
                    case 1:
                        objectCar.setBusiness(field.getValue());
                        break;

                    case 2:
                        // Pick-up is joined as "<date> <hour>:00", and drop-off the same way from
                        // indices 4 and 5.
                        pickUpDate += field.getValue() + " ";
                        break;
                    case 3:
                        pickUpDate += field.getValue() + ":00";
                        break;
                    case 4:
                        dropOffDate += field.getValue() + " ";
                        break;
                    case 5:
                        dropOffDate += field.getValue() + ":00";
                        break;
                    case 6:
                        // Indices 6 to 10 are the address block: street, number, extra address,
                        // zip and city.
                        objectCar.setStreet(field.getValue());
                        break;
                    case 7:
                        objectCar.setStreetNum(field.getValue());
                        break;
                    case 8:
                        objectCar.setStreetOtherData(field.getValue());
                        break;
                    case 9:
                        objectCar.setZipCode(field.getValue());
                        break;
                    case 10:
                        objectCar.setCity(field.getValue());
                        break;

                }
                counter += 1;
            }
            // Without a logged user nothing is saved and the screen closes.
            if (userLogged == null) {
                finish();
                return;
            }
            // pickUpDate is empty only if the list has fewer than three entries, and dropOffDate
            // only if it has fewer than five.
            if (!Utils.isStringNullOrEmpty(pickUpDate)) {
                objectCar.setPickUpDate(pickUpDate);
            }
            if (!Utils.isStringNullOrEmpty(dropOffDate)) {
                objectCar.setDropOffDate(dropOffDate);
            }
            objectCar.setIdFather(travelReceived.getId());
            disableClicks(contentAllPages, getString(R.string.creating_car), true, false);

            downloadManager.updateOrCreateTravelCar(objectCar, new OnObjectsDownloadedListener() {
                @Override
                public void onObjectsDownloaded(Object object, int status) {
                    enabledClicks(contentAllPages, true);
                    if (object == null) {
                        setTextError(contentAllPages, getString(R.string.error_unknown));
                        return;
                    }
                    ObjectTravelCar savedCar = (ObjectTravelCar) object;
                    if (Utils.isStringNullOrEmpty(savedCar.getId())) {
                        setTextError(contentAllPages, getString(R.string.error_unknown));
                        return;
                    }
                    ArrayList<ObjectItemsTravel> array = new ArrayList<>();
                    array.add(savedCar);
                    // The first item builds the adapter; otherwise an edited car replaces its
                    // entry, found by id.
                    if (adapterItemTravelItems == null) {
                        setAdapterListView(array);
                    } else {
                        //We look and replace in the same position where it is
                        int position = searchAndReplaceCarInArray(savedCar, true);
                        Utils.logE(TAG, "Posicion encontrada: " + position);
                        // -1 means a new car, which is appended with the grid scrolled to the last
                        // row.
                        if (position != -1) {
                            adapterItemTravelItems.notifyDataSetChanged();
                            //We focus
                            recyclerView.scrollToPosition(position);
                        } else {
                            addObjectsToAdapter(array);
                            //We focus
                            recyclerView.scrollToPosition(arrayList.size() - 1);
                        }

                    }
                }

            });
        }
    }

    /**
     * This function checks if the current list contains the current object to replace it, it returns the index found in the list of current items, returns "-1" if not found.
     *
     * @param flight  object that we are looking
     * @param replace if it is "true" it replaces and if it is "false" it does not replace nor delete
     * @return we return the index of the item sought and "-1" if it does not exist
     */
    private int searchAndReplaceFlightInArray(ObjectTravelFlight flight, boolean replace) {
        // -1 is also returned when the list is null or empty.
        int foundPosition = -1;

        if (arrayList != null && arrayList.size() != 0) {
            for (ObjectItemsTravel item : arrayList) {
                // Only flights are compared, so a hotel or car that happens to share the id is
                // never matched.
                if (item instanceof ObjectTravelFlight) {
                    ObjectTravelFlight flightFound = (ObjectTravelFlight) item;
                    if (flightFound.getId().equals(flight.getId())) {
                        //We are getting the position to replace it later
                        foundPosition = arrayList.indexOf(item);
                        break;
                    }
                }

            }
            // With replace false the list is left as it is, and the caller uses the index to
            // remove the entry.
            if (foundPosition != -1 && replace) {
                arrayList.set(foundPosition, flight);
            }

        }
        return foundPosition;
    }

    /**
     * This function checks if the current list contains the current object to replace it, it returns the index found in the list of current items, returns "-1" if not found.
     *
     * @param hotel   object that we are looking
     * @param replace if it is "true" it replaces and if it is "false" it does not replace nor delete
     * @return we return the index of the item sought and "-1" if it does not exist
     */
    private int searchAndReplaceHotelInArray(ObjectTravelHotel hotel, boolean replace) {
        // Same search as the flight version, limited to hotels. createHotel's callback calls it
        // with replace true to update an edited hotel in place, and the delete callback calls it
        // with false only to find the index to remove.
        int foundPosition = -1;

        if (arrayList != null && arrayList.size() != 0) {
            for (ObjectItemsTravel item : arrayList) {
                if (item instanceof ObjectTravelHotel) {
                    ObjectTravelHotel hotelFound = (ObjectTravelHotel) item;
                    if (hotelFound.getId().equals(hotel.getId())) {
                        //We are getting the position to replace it later
                        foundPosition = arrayList.indexOf(item);
                        break;
                    }
                }

            }
            if (foundPosition != -1 && replace) {
                arrayList.set(foundPosition, hotel);
            }

        }
        return foundPosition;
    }

    /**
     * This function checks if the current list contains the current object to replace it, it returns the index found in the list of current items, returns "-1" if not found.
     *
     * @param train   object that we are looking
     * @param replace if it is "true" it replaces and if it is "false" it does not replace nor delete
     * @return we return the index of the item sought and "-1" if it does not exist
     */
    private int searchAndReplaceTrainInArray(ObjectTravelTrain train, boolean replace) {
        // Same search limited to trains. It is used with true after a save and with false before
        // removing a deleted train.
        int foundPosition = -1;

        if (arrayList != null && arrayList.size() != 0) {
            for (ObjectItemsTravel item : arrayList) {
                if (item instanceof ObjectTravelTrain) {
                    ObjectTravelTrain trainFound = (ObjectTravelTrain) item;
                    if (trainFound.getId().equals(train.getId())) {
                        //We are getting the position to replace it later
                        foundPosition = arrayList.indexOf(item);
                        break;
                    }
                }

            }
            if (foundPosition != -1 && replace) {
                arrayList.set(foundPosition, train);
            }

        }
        return foundPosition;
    }

    /**
     * This function checks if the current list contains the current object to replace it, it returns the index found in the list of current items, returns "-1" if not found.
     *
     * @param car     object that we are looking
     * @param replace if it is "true" it replaces and if it is "false" it does not replace nor delete
     * @return we return the index of the item sought and "-1" if it does not exist
     */
    private int searchAndReplaceCarInArray(ObjectTravelCar car, boolean replace) {
        // Same search limited to cars. It is used with true after a save and with false before
        // removing a deleted car.
        int foundPosition = -1;

        if (arrayList != null && arrayList.size() != 0) {
            for (ObjectItemsTravel item : arrayList) {
                if (item instanceof ObjectTravelCar) {
                    ObjectTravelCar carFound = (ObjectTravelCar) item;
                    if (carFound.getId().equals(car.getId())) {
                        //We are getting the position to replace it later
                        foundPosition = arrayList.indexOf(item);
                        break;
                    }
                }

            }
            if (foundPosition != -1 && replace) {
                arrayList.set(foundPosition, car);
            }

        }
        return foundPosition;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK is handled for the forms. A cancelled form falls to the last branch,
        // where parseActivityResult returns null for that code, so it ends in super.
        if (requestCode == REQUEST_ADD_HOTEL && resultCode == Activity.RESULT_OK) {
            // The form returns the filled fields as "array_values" and hands back unchanged the
            // object sent as "object_aditional". createHotel uses that object's id to tell an edit
            // from a create.
            ArrayList<ObjectField> stringArrayListExtra = (ArrayList<ObjectField>) data.getSerializableExtra("array_values");
            ObjectTravelHotel objectRecibido = (ObjectTravelHotel) data.getSerializableExtra("object_aditional");
            createHotel(stringArrayListExtra, objectRecibido);
        } else if (requestCode == REQUEST_ADD_TRAIN && resultCode == Activity.RESULT_OK) {
            ArrayList<ObjectField> stringArrayListExtra = (ArrayList<ObjectField>) data.getSerializableExtra("array_values");
            ObjectTravelTrain objectRecibido = (ObjectTravelTrain) data.getSerializableExtra("object_aditional");
            createTrain(stringArrayListExtra, objectRecibido);
        } else if (requestCode == REQUEST_ADD_CAR && resultCode == Activity.RESULT_OK) {
            ArrayList<ObjectField> stringArrayListExtra = (ArrayList<ObjectField>) data.getSerializableExtra("array_values");
            ObjectTravelCar objectRecibido = (ObjectTravelCar) data.getSerializableExtra("object_aditional");
            createCar(stringArrayListExtra, objectRecibido);
        } else {
            // Any other request code, including the Wi-Fi settings code 0, is offered to the
            // scanner integration.
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

            if (result != null) {
                // The contents are null when the scan was cancelled, and then nothing happens.
                if (result.getContents() != null) {
                    String readerResult = result.getContents();
                    Utils.logE(TAG, "QR obtenido: " + readerResult);
                    processQrBoardingPass(readerResult);
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }


    }

    @Override
    public void onObjectsDownloaded(Object object, int status) {
        // Releases the clicks blocked in initiateDownloadItems, whatever the result.
        enabledClicks(contentAllPages, true);
        ArrayList<ObjectItemsTravel> array = null;
        // A null result leaves array null. setAdapterListView then stores null, shows the empty
        // view and opens the add sheet.
        if (object != null) array = (ArrayList<ObjectItemsTravel>) object;
        // After a reload, clearAllItems has left the adapter null, so the new list replaces the
        // old one instead of being appended.
        if (adapterItemTravelItems == null) {
            setAdapterListView(array);
        } else {
            addObjectsToAdapter(array);

        }
    }

    @Override
    public void onItemClick(View view, ObjectItemsTravel obj, int position) {

        // Hotels, trains and cars reopen their form prefilled for editing. Flights have no branch,
        // so tapping one does nothing.
        if (obj instanceof ObjectTravelHotel) {
            addHotel((ObjectTravelHotel) obj);
        }
        if (obj instanceof ObjectTravelTrain) {
            addTrain((ObjectTravelTrain) obj);
        }
        if (obj instanceof ObjectTravelCar) {
            addCar((ObjectTravelCar) obj);
        }
    }


    @Override
    public void onLongItemClick(View view, ObjectItemsTravel obj, int position) {
        // Each item type asks for confirmation in its own dialog before deleting. obj is used
        // inside the nested listeners, which Java allows because the parameter is never
        // reassigned.
        if (obj instanceof ObjectTravelFlight) {
            ShowDialog showDialog = new ShowDialog(this, getSupportFragmentManager(), getString(R.string.delete_flight), getString(R.string.delete_reservation_desc), R.color.colorAccent);
            showDialog.setTextOk(getString(R.string.delete));
            showDialog.setOnDialogButtonOkClickListener(new OnDialogButtonOkListener() {
                @Override
                public void onDialogOkListener() {
                    // Clicks are blocked with an empty message while the delete request runs.
                    disableClicks(contentAllPages, "", true, false);
                    downloadManager.deleteTravelFlight((ObjectTravelFlight) obj, new OnObjectsDownloadedListener() {
                        @Override
                        public void onObjectsDownloaded(Object object, int status) {
                            enabledClicks(contentAllPages, true);
                            // Status 1 is the only outcome treated as a successful delete; any
                            // other status leaves the list unchanged.
                            if (status != 1) {
                                setTextError(contentAllPages, getString(R.string.error_server));
                                return;
                            }
                            //Search and remove object
                            int position = searchAndReplaceFlightInArray((ObjectTravelFlight) obj, false);
                            // The entry is removed at the index found by id. checkIfExistData then
                            // shows the empty view and opens the add sheet when the last item is
                            // gone.
                            if (position != -1 && position >= 0) {
                                arrayList.remove(position);
                                adapterItemTravelItems.notifyDataSetChanged();
                                checkIfExistData();
                            }
                        }
                    });

                }
            });
            showDialog.showDialog();

        }
        // Hotel deletion follows the same confirm, delete, find and remove sequence as flights.
        if (obj instanceof ObjectTravelHotel) {
            ShowDialog showDialog = new ShowDialog(this, getSupportFragmentManager(), getString(R.string.delete_hotel), getString(R.string.delete_reservation_desc), R.color.colorAccent);
            showDialog.setTextOk(getString(R.string.delete));
            showDialog.setOnDialogButtonOkClickListener(new OnDialogButtonOkListener() {
                @Override
                public void onDialogOkListener() {
                    disableClicks(contentAllPages, "", true, false);
                    downloadManager.deleteTravelHotel((ObjectTravelHotel) obj, new OnObjectsDownloadedListener() {
                        @Override
                        public void onObjectsDownloaded(Object object, int status) {
                            enabledClicks(contentAllPages, true);
                            if (status != 1) {
                                setTextError(contentAllPages, getString(R.string.error_server));
                                return;
                            }
                            //Search and remove object
                            int position = searchAndReplaceHotelInArray((ObjectTravelHotel) obj, false);
                            if (position != -1 && position >= 0) {
                                arrayList.remove(position);
                                adapterItemTravelItems.notifyDataSetChanged();
                                checkIfExistData();
                            }
                        }
                    });

                }
            });
            showDialog.showDialog();

        }
        // Train deletion follows the same sequence, finding the entry with
        // searchAndReplaceTrainInArray.
        if (obj instanceof ObjectTravelTrain) {
            ShowDialog showDialog = new ShowDialog(this, getSupportFragmentManager(), getString(R.string.delete_train), getString(R.string.delete_reservation_desc), R.color.colorAccent);
            showDialog.setTextOk(getString(R.string.delete));
            showDialog.setOnDialogButtonOkClickListener(new OnDialogButtonOkListener() {
                @Override
                public void onDialogOkListener() {
                    disableClicks(contentAllPages, "", true, false);
                    downloadManager.deleteTravelTrain((ObjectTravelTrain) obj, new OnObjectsDownloadedListener() {
                        @Override
                        public void onObjectsDownloaded(Object object, int status) {
                            enabledClicks(contentAllPages, true);
                            if (status != 1) {
                                setTextError(contentAllPages, getString(R.string.error_server));
                                return;
                            }
                            //Search and remove object
                            int position = searchAndReplaceTrainInArray((ObjectTravelTrain) obj, false);
                            if (position != -1 && position >= 0) {
                                arrayList.remove(position);
                                adapterItemTravelItems.notifyDataSetChanged();
                                checkIfExistData();
                            }
                        }
                    });

                }
            });
            showDialog.showDialog();

        }
        // Car deletion follows the same sequence, finding the entry with
        // searchAndReplaceCarInArray.
        if (obj instanceof ObjectTravelCar) {
            ShowDialog showDialog = new ShowDialog(this, getSupportFragmentManager(), getString(R.string.delete_car), getString(R.string.delete_reservation_desc), R.color.colorAccent);
            showDialog.setTextOk(getString(R.string.delete));
            showDialog.setOnDialogButtonOkClickListener(new OnDialogButtonOkListener() {
                @Override
                public void onDialogOkListener() {
                    disableClicks(contentAllPages, "", true, false);
                    downloadManager.deleteTravelCar((ObjectTravelCar) obj, new OnObjectsDownloadedListener() {
                        @Override
                        public void onObjectsDownloaded(Object object, int status) {
                            enabledClicks(contentAllPages, true);
                            if (status != 1) {
                                setTextError(contentAllPages, getString(R.string.error_server));
                                return;
                            }
                            //Search and remove object
                            int position = searchAndReplaceCarInArray((ObjectTravelCar) obj, false);
                            if (position != -1 && position >= 0) {
                                arrayList.remove(position);
                                adapterItemTravelItems.notifyDataSetChanged();
                                checkIfExistData();
                            }
                        }
                    });

                }
            });
            showDialog.showDialog();

        }
    }
}
