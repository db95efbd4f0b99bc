/*
 * Binds a mixed list of travel bookings to rows that all share one card layout holding flight,
 * hotel, train and car sections, showing only the section that matches each item's runtime class.
 * onBindViewHolder fills that section from the booking object and formats dates through Utils. For
 * flights it also draws a PDF417 barcode of the scanned text, sized from the screen width given to
 * the constructor. After filling a row, applyClicksEvents attaches a GestureDetector so single
 * taps and long presses reach the OnItemClickListener set by setOnItemClickListener, together with
 * the item and the position it was bound at.
 */
package com.dalrirex.trotamundos.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrirex.readerandgeneratorqr.ReaderAndGenerator;
import com.dalrirex.trotamundos.R;
import com.dalrirex.trotamundos.enums.TypeItemTravel;
import com.dalrirex.trotamundos.objects.ObjectItemsTravel;
import com.dalrirex.trotamundos.objects.ObjectTravelCar;
import com.dalrirex.trotamundos.objects.ObjectTravelFlight;
import com.dalrirex.trotamundos.objects.ObjectTravelHotel;
import com.dalrirex.trotamundos.objects.ObjectTravelTrain;
import com.dalrirex.trotamundos.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AdapterItemTravelItems extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Log tag passed to Utils.logE, taken from the runtime simple class name.
     */
    private final String TAG = getClass().getSimpleName();

    private Activity context;
    /**
     * Read by position in onBindViewHolder and sized in getItemCount; the constructor stores the
     * caller's list reference in place of this empty one, so later binds see whatever that list
     * holds then.
     */
    private List<ObjectItemsTravel> items = new ArrayList<>();
    /**
     * Passed as the barcode width to generatePDF417 and used as the base for the barcode height in
     * the flight branch.
     */
    private int widthOfScreen;

    /**
     * Null until setOnItemClickListener is called; both gesture callbacks check for null before
     * using it.
     */
    private OnItemClickListener mOnItemClickListener;

    public AdapterItemTravelItems(Activity context, List<ObjectItemsTravel> items, int widthOfScreen) {
        this.context = context;
        this.items = items;
        this.widthOfScreen = widthOfScreen;
    }

    /**
     * May be called before or after rows are bound, because MyGestureDetector reads this field
     * when each gesture happens rather than when the row is bound.
     */
    public void setOnItemClickListener(final OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates the same layout whatever the viewType, since all four booking
        // sections live in it and their visibility is switched at bind time.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_travel_items, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Holders come from onCreateViewHolder, which only creates this ViewHolder type, so this
        // check just guards the cast.
        if (holder instanceof ViewHolder) {

            ViewHolder viewHolder = (ViewHolder) holder;
            final ObjectItemsTravel obj = items.get(position);

            /*Flight*/
            if (obj instanceof ObjectTravelFlight) {
                // The four type checks are separate ifs, not else-ifs; each first calls
                // showHideItems because a recycled holder may still show the section of the
                // booking it held before, and an item matching none of the four classes keeps that
                // earlier visibility.
                showHideItems(TypeItemTravel.FLIGHT, viewHolder);

                final ObjectTravelFlight flight = (ObjectTravelFlight) obj;

                viewHolder.flightOrigin.setText(flight.getOrigin());
                viewHolder.flightDestination.setText(flight.getDestination());
                // Rotation is set on every flight bind, turning the icon glyph a quarter turn
                // clockwise.
                viewHolder.flightIcon.setRotation(90f);
                // Logs the raw scanned text, which is the same string encoded into the barcode
                // below.
                Utils.logE(TAG, flight.getTextScanned());
                viewHolder.flightNum.setText(flight.getNumFlight());
                viewHolder.flightSeat.setText(flight.getSeatNumber());

                // Reformats a month-day string into day plus short month name, upper-cased; for
                // example "03-15" becomes "15 MAR" in an English locale. If parsing fails the text
                // stays empty.
                String outpuFormat = "";
                SimpleDateFormat format = new SimpleDateFormat("MM-dd");
                SimpleDateFormat sdf = new SimpleDateFormat("dd MMM", Locale.getDefault());

                try {
                    outpuFormat = sdf.format(format.parse(flight.getDepartureDate())).toUpperCase();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Runs even when parsing failed, so the empty string replaces any date left from
                // this holder's previous flight.
                viewHolder.flightDepartureDate.setText(outpuFormat);

                viewHolder.flightNumConfirmationBooking.setText(flight.getNumConfirmReservation());
                viewHolder.flightPassengerName.setText(flight.getPassengerName());

                // A new generator is built on every flight bind.
                ReaderAndGenerator readerAndGenerator = new ReaderAndGenerator(context, "");

                // Any failure while generating or rounding the barcode is only printed, and the
                // image view is left empty on this bind.
                try {
                    int width = widthOfScreen;
                    double aspectRatio = 0.17; // relación alto/ancho del PDF417
                    // The barcode spans the full given width, with a height of 17% of it; for a
                    // width of 1080 this is (int)(1080 * 0.17) = (int)183.6 = 183.
                    int height = (int) (widthOfScreen * aspectRatio);
                    Utils.logE(TAG, "Tamaño pantalla " + widthOfScreen);
                    Utils.logE(TAG, "Width " + width);
                    Utils.logE(TAG, "Height" + height);
                    Bitmap mQR = readerAndGenerator.generatePDF417(flight.getTextScanned(), width, height);
                    // Replaces the bitmap with the result of rounding its corners, using a radius
                    // of 3 dp converted to pixels by Utils.dpToPx.
                    mQR = Utils.getRoundedCornerBitmap(mQR, Utils.dpToPx(3));
                    viewHolder.flightImageCreated.setImageBitmap(mQR);
                } catch (Exception el) {
                    el.printStackTrace();
                    viewHolder.flightImageCreated.setImageDrawable(null);
                }
            }

            /*Hotel*/
            if (obj instanceof ObjectTravelHotel) {
                showHideItems(TypeItemTravel.HOTEL, viewHolder);
                ObjectTravelHotel hotel = (ObjectTravelHotel) obj;

                viewHolder.hotelName.setText(hotel.getHotelName());

                // Joins the street and the zip/locality with one space, so "A" and "B" give "A B".
                // With only the street the result keeps a trailing space, and with neither part it
                // is empty.
                String completeAddress = "";
                if (!Utils.isStringNullOrEmpty(hotel.getAddressCompletly())) {
                    completeAddress += hotel.getAddressCompletly() + " ";
                }
                if (!Utils.isStringNullOrEmpty(hotel.getZipCodeAndLocality())) {
                    completeAddress += hotel.getZipCodeAndLocality();
                }

                viewHolder.hotelAddress.setText(completeAddress);
                viewHolder.hotelNumReservation.setText(hotel.getNumConfirmReservation());
                // Entry and departure dates are both rendered by Utils.getDateString using the
                // activity context.
                viewHolder.hotelEntryDate.setText(Utils.getDateString(context, hotel.getEntryDate()));
                viewHolder.hotelDepartureDate.setText(Utils.getDateString(context, hotel.getDepartureDate()));

                // A tap on the phone text opens a call only when the hotel has a number; otherwise
                // the text is set to an empty string and a tap does nothing.
                String phoneNumber = "";
                // Clears any listener left from a hotel previously bound to this recycled holder,
                // so a hotel without a number cannot dial the old one.
                viewHolder.hotelPhoneNumber.setOnClickListener(null);
                if (!Utils.isStringNullOrEmpty(hotel.getPhoneNumber())) {
                    phoneNumber += hotel.getPhoneNumber();

                    viewHolder.hotelPhoneNumber.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Reads the number from the hotel captured at bind time, when the tap
                            // happens.
                            Utils.openPhoneCall(context, hotel.getPhoneNumber());
                        }
                    });

                }
                viewHolder.hotelPhoneNumber.setText(phoneNumber);
            }

            /*Train*/
            if (obj instanceof ObjectTravelTrain) {
                showHideItems(TypeItemTravel.TRAIN, viewHolder);

                ObjectTravelTrain train = (ObjectTravelTrain) obj;
                viewHolder.trainOrigin.setText(train.getOrigin());
                viewHolder.trainDestination.setText(train.getDestination());

                // A null or empty carriage, and likewise a null or empty seat, shows as empty
                // text.
                String carriage = "";
                if (!Utils.isStringNullOrEmpty(train.getCarriage())) {
                    carriage = train.getCarriage();
                }
                viewHolder.trainCarriage.setText(carriage);

                String seat = "";
                if (!Utils.isStringNullOrEmpty(train.getSeat())) {
                    seat = train.getSeat();
                }
                viewHolder.trainSeat.setText(seat);
                // Each train timestamp fills two views: its date part through getDateString and
                // its time part through getHourOfDateTime, both given the same value.
                viewHolder.trainDepartureDate.setText(Utils.getDateString(context, train.getDepartureDate()));
                viewHolder.trainHourDeparture.setText(Utils.getHourOfDateTime(context, train.getDepartureDate()));
                viewHolder.trainArrivalDate.setText(Utils.getDateString(context, train.getArrivalDate()));
                viewHolder.trainHourArrival.setText(Utils.getHourOfDateTime(context, train.getArrivalDate()));
                viewHolder.trainNumReservation.setText(train.getNumConfirmReservation());

            }

            /*Car*/
            if (obj instanceof ObjectTravelCar) {
                showHideItems(TypeItemTravel.CAR, viewHolder);

                ObjectTravelCar car = (ObjectTravelCar) obj;
                viewHolder.carBusiness.setText(car.getBusiness());

                // Same address join as in the hotel branch: the street plus a space, then the
                // zip/locality.
                String completeAddress = "";

                if (!Utils.isStringNullOrEmpty(car.getAddressCompletly())) {
                    completeAddress += car.getAddressCompletly() + " ";
                }
                if (!Utils.isStringNullOrEmpty(car.getZipCodeAndLocality())) {
                    completeAddress += car.getZipCodeAndLocality();
                }

                viewHolder.carAddress.setText(completeAddress);
                viewHolder.carNumReservation.setText(car.getNumConfirmReservation());
                // The pick-up and drop-off timestamps are each split into a date view and an hour
                // view, as in the train branch.
                viewHolder.carPickUp.setText(Utils.getDateString(context, car.getPickUpDate()));
                viewHolder.carHourPickUp.setText(Utils.getHourOfDateTime(context, car.getPickUpDate()));
                viewHolder.carDropOffDate.setText(Utils.getDateString(context, car.getDropOffDate()));
                viewHolder.carHourDropOff.setText(Utils.getHourOfDateTime(context, car.getDropOffDate()));

            }


            // Reattached on every bind so the gesture detector carries this bind's position and
            // item rather than those from the holder's previous use.
            applyClicksEvents(viewHolder, position, obj);
        }

    }

    /**
     * Sets the card for the given type to VISIBLE and the other three to GONE, so the hidden ones
     * take no space; a type value without a case here leaves visibility unchanged.
     */
    private void showHideItems(TypeItemTravel type, ViewHolder holder) {

        switch (type) {
            case FLIGHT:
                holder.contentCar.setVisibility(View.GONE);
                holder.contentHotel.setVisibility(View.GONE);
                holder.contentTrain.setVisibility(View.GONE);
                holder.contentFlight.setVisibility(View.VISIBLE);
                break;

            case HOTEL:
                holder.contentCar.setVisibility(View.GONE);
                holder.contentFlight.setVisibility(View.GONE);
                holder.contentTrain.setVisibility(View.GONE);
                holder.contentHotel.setVisibility(View.VISIBLE);

                break;

            case TRAIN:
                holder.contentCar.setVisibility(View.GONE);
                holder.contentHotel.setVisibility(View.GONE);
                holder.contentFlight.setVisibility(View.GONE);
                holder.contentTrain.setVisibility(View.VISIBLE);
                break;

            case CAR:
                holder.contentHotel.setVisibility(View.GONE);
                holder.contentFlight.setVisibility(View.GONE);
                holder.contentTrain.setVisibility(View.GONE);
                holder.contentCar.setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * Gesture listener for one row: it holds the position and item from the bind that created it
     * and forwards taps and long presses to mOnItemClickListener, passing a null view.
     */
    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

        private int position;
        private ObjectItemsTravel obj;

        public MyGestureDetector(int position, ObjectItemsTravel obj) {
            super();
            this.position = position;
            this.obj = obj;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Called when the finger lifts from a tap, without waiting to rule out a double tap.
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(null, obj, position);
            }
            return super.onSingleTapUp(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // The GestureDetector detects a long press with its own timer, so this runs while the
            // finger is still down on the row.
            super.onLongPress(e);
            Utils.logE(TAG, " ON lOng pressed");
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onLongItemClick(null, obj, position);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void applyClicksEvents(AdapterItemTravelItems.ViewHolder holder, int position, final ObjectItemsTravel obj) {

        // Registering a click listener makes the row clickable, so it keeps receiving the rest of
        // each touch sequence that the gesture detector needs; the empty body means a plain click
        // does nothing by itself.
        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // A new detector is created on each bind, and its listener holds this bind's position and
        // obj.
        final GestureDetector gestureDetector = new GestureDetector(context, new AdapterItemTravelItems.MyGestureDetector(position, obj));
        holder.parent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector's return value decides whether the view's own touch handling also
                // runs: when it returns false, the clickable view consumes the event.
                return gestureDetector.onTouchEvent(event);
            }
        });
    }


    /**
     * Row gesture callbacks; MyGestureDetector calls both with a null view, the item, and the
     * position the row was bound at.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, ObjectItemsTravel obj, int position);

        void onLongItemClick(View view, ObjectItemsTravel obj, int position);
    }

    /**
     * Looks up the views of all four booking sections once per inflated row, so binds only set
     * text, images and visibility.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public View parent;

        /*Booking Flight*/
        public CardView contentFlight;
        public TextView flightOrigin, flightDestination, flightIcon, flightNum, flightSeat, flightDepartureDate, flightNumConfirmationBooking, flightPassengerName;
        public ImageView flightImageCreated;

        /*Hotel*/
        public CardView contentHotel;
        public TextView hotelName, hotelAddress, hotelNumReservation, hotelEntryDate, hotelDepartureDate, hotelPhoneNumber;

        /*Train*/
        public CardView contentTrain;
        public TextView trainOrigin, trainDestination, trainCarriage, trainSeat, trainDepartureDate, trainArrivalDate, trainHourDeparture,
                trainHourArrival, trainNumReservation;

        /*Car*/
        public CardView contentCar;
        public TextView carBusiness, carAddress, carNumReservation, carPickUp, carDropOffDate, carHourPickUp, carHourDropOff;


        /**
         * Every section's views are looked up even though only one section shows at a time, so any
         * holder can be reused for any booking type.
         */
        public ViewHolder(View v) {
            super(v);

            // Row root that receives the touch and click listeners in applyClicksEvents.
            parent = v.findViewById(R.id.contentItem);

            /*Booking Flight*/
            contentFlight = (CardView) v.findViewById(R.id.contentFlight);
            flightOrigin = (TextView) v.findViewById(R.id.cityOrigin);
            flightDestination = (TextView) v.findViewById(R.id.cityDestination);
            // The flight icon is a TextView holding a glyph, which onBindViewHolder rotates.
            flightIcon = (TextView) v.findViewById(R.id.iconFlight);
            flightNum = (TextView) v.findViewById(R.id.numFlight);
            flightSeat = (TextView) v.findViewById(R.id.seat);
            flightDepartureDate = (TextView) v.findViewById(R.id.departureDate);
            flightNumConfirmationBooking = (TextView) v.findViewById(R.id.numConfirmationBooking);
            flightPassengerName = (TextView) v.findViewById(R.id.passengerName);
            flightImageCreated = (ImageView) v.findViewById(R.id.imageCreated);

            /*Hotel*/
            contentHotel = (CardView) v.findViewById(R.id.contentHotel);
            hotelName = (TextView) v.findViewById(R.id.hotelName);
            hotelAddress = (TextView) v.findViewById(R.id.hotelAddress);
            hotelNumReservation = (TextView) v.findViewById(R.id.hotelNumReservation);
            hotelEntryDate = (TextView) v.findViewById(R.id.hotelEntryDate);
            hotelDepartureDate = (TextView) v.findViewById(R.id.hotelDepartureDate);
            hotelPhoneNumber = (TextView) v.findViewById(R.id.hotelPhoneNumber);

            /*Train*/
            contentTrain = (CardView) v.findViewById(R.id.contentTrain);
            trainOrigin = (TextView) v.findViewById(R.id.trainOrigin);
            trainDestination = (TextView) v.findViewById(R.id.trainDestination);
            trainCarriage = (TextView) v.findViewById(R.id.trainCarriage);
            trainSeat = (TextView) v.findViewById(R.id.trainSeat);
            trainDepartureDate = (TextView) v.findViewById(R.id.trainDepartureDate);
            trainArrivalDate = (TextView) v.findViewById(R.id.trainArrivalDate);
            trainHourDeparture = (TextView) v.findViewById(R.id.trainHourDeparture);
            trainHourArrival = (TextView) v.findViewById(R.id.trainHourArrival);
            trainNumReservation = (TextView) v.findViewById(R.id.trainNumReservation);

            /*Car*/
            contentCar = (CardView) v.findViewById(R.id.contentCar);
            carBusiness = (TextView) v.findViewById(R.id.carBusiness);
            carAddress = (TextView) v.findViewById(R.id.carAddress);
            carNumReservation = (TextView) v.findViewById(R.id.carNumReservation);
            carPickUp = (TextView) v.findViewById(R.id.carPickUp);
            carDropOffDate = (TextView) v.findViewById(R.id.carDropOffDate);
            carHourPickUp = (TextView) v.findViewById(R.id.carHourPickUp);
            carHourDropOff = (TextView) v.findViewById(R.id.carHourDropOff);

        }
    }
}
