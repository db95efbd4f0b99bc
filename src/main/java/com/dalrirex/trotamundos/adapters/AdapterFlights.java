/*
 * Binds a list of ObjectFlight to RecyclerView rows showing origin and destination city and
 * airport, a "from" price, a close icon and a reserve button. onBindViewHolder clears the four
 * route texts, then fills those that have data and builds airport labels from name and code. It
 * also sets the price and hides the reserve button when the adapter was created for a package.
 * applyClicksEvents then routes taps on the row, the reserve button and the close icon to the
 * three matching methods of the listener set through setOnItemClickListener.
 */
package com.dalrirex.trotamundos.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrirex.trotamundos.R;
import com.dalrirex.trotamundos.objects.ObjectFlight;
import com.dalrirex.trotamundos.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class AdapterFlights extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ObjectFlight> items = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    private Context context;
    /**
     * When true, rows are bound without a reserve button.
     */
    private boolean isPackage;

    /**
     * Callbacks for the row, the reserve button and the close icon, each given the view, its
     * flight and its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, ObjectFlight obj, int position);
        void onReserveFlightClick(View view, ObjectFlight obj, int position);
        void onResetFlightClick(View view, ObjectFlight obj, int position);
    }

    public AdapterFlights(Context context, List<ObjectFlight> items,boolean isPackage){
        this.context =context;
        this.items = items;
        this.isPackage = isPackage;
    }

    public void setOnItemClickListener(final AdapterFlights.OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_flight, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public View parent;
        public TextView textPrice,cityOrigin, airportOrigin, cityDestination, airportDestination;
        public Button btnReserveFlight;
        /**
         * TextViews used as icons: iconFlight is rotated on bind, and iconClose takes the reset
         * click.
         */
        public TextView iconClose, iconFlight;
        public ViewGroup seeMore;

        public ViewHolder(View view){
            super(view);
            parent = view.findViewById(R.id.contentItem);
            iconClose = (TextView) view.findViewById(R.id.iconClose);
            cityOrigin = (TextView) view.findViewById(R.id.cityOrigin);
            airportOrigin = (TextView) view.findViewById(R.id.airportOrigin);
            cityDestination = (TextView) view.findViewById(R.id.cityDestination);
            airportDestination = (TextView) view.findViewById(R.id.airportDestination);
            textPrice = (TextView) view.findViewById(R.id.textPrice);
            iconFlight = (TextView) view.findViewById(R.id.iconFlight);
            btnReserveFlight = (Button) view.findViewById(R.id.btnReserveFlight);
            seeMore = (ViewGroup) view.findViewById(R.id.seeMore);

        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof  ViewHolder){

            ViewHolder itemHolder =(ViewHolder)holder;

            final ObjectFlight objectFlight = items.get(position);

            // City and airport texts are only set when non-empty; otherwise they stay empty, so a
            // recycled row keeps no text of the flight it showed before.
            itemHolder.cityOrigin.setText("");
            itemHolder.airportOrigin.setText("");
            itemHolder.cityDestination.setText("");
            itemHolder.airportDestination.setText("");
            if(!Utils.isStringNullOrEmpty(objectFlight.getCityOrigin())){
                itemHolder.cityOrigin.setText(objectFlight.getCityOrigin());
            }

            // The label is built only when the airport name exists, so a code without a name shows
            // nothing.
            if(!Utils.isStringNullOrEmpty(objectFlight.getNameOrigin())){

                String nameAirport = objectFlight.getNameOrigin();

                // The code is appended in parentheses: name "Central" with code "CTL" gives
                // "Central (CTL) ", trailing space included. With no code, only the name is shown.
                if(!Utils.isStringNullOrEmpty(objectFlight.getCodeAirportOrigin())){
                    nameAirport=nameAirport+" ("+objectFlight.getCodeAirportOrigin()+") ";
                }

                itemHolder.airportOrigin.setText(nameAirport);
            }

            if(!Utils.isStringNullOrEmpty(objectFlight.getCityDestintaion())){
                itemHolder.cityDestination.setText(objectFlight.getCityDestintaion());
            }

            if(!Utils.isStringNullOrEmpty(objectFlight.getNameDestination())){

                String nameAirport = objectFlight.getNameDestination();

                // Same labelling as for the origin airport.
                if(!Utils.isStringNullOrEmpty(objectFlight.getCodeAirportDestintaion())){
                    nameAirport = nameAirport+" ("+objectFlight.getCodeAirportDestintaion()+") ";
                }

                itemHolder.airportDestination.setText(nameAirport);
            }

            // An absolute 90 degrees is set on every bind, so repeated binds of a recycled row do
            // not add up.
            itemHolder.iconFlight.setRotation(90);

            // Logs the raw price of each bound flight.
            Utils.logE("Vuelos: ", " Precio: "+objectFlight.getPrice());

            // Zero and up are shown through price_from with the formatted amount. A negative price
            // such as -1 leaves the text empty.
            if(objectFlight.getPrice()>=0){
                itemHolder.textPrice.setText(context.getString(R.string.price_from,Utils.formatDecimal(objectFlight.getPrice())));

            }else{
                itemHolder.textPrice.setText("");

            }

            // Visibility is set in both branches, so a recycled row does not keep the previous
            // state.
            if (isPackage) {
                itemHolder.btnReserveFlight.setVisibility(View.GONE);
            } else {
                itemHolder.btnReserveFlight.setVisibility(View.VISIBLE);
            }

            // Listeners are rebound each time, so a recycled row reports its current flight and
            // position.
            applyClicksEvents(itemHolder, position,objectFlight);



        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }



    private void applyClicksEvents(final ViewHolder holder, final int position, final ObjectFlight flight) {
        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // No null check: the listener must be set before a row, button or icon can be
                // tapped.
                mOnItemClickListener.onItemClick(v, flight, position);

            }

        });

        holder.btnReserveFlight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onReserveFlightClick(v, flight, position);
            }
        });

        holder.iconClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon reports a reset of this flight, separate from a row click.
                mOnItemClickListener.onResetFlightClick(v, flight, position);
            }
        });


    }

}
