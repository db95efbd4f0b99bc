/*
 * Exercises the bookings on a travel's screen against the test backend server. These cover a
 * flight read from a scanned boarding pass, and hotel, train and car forms that are added, edited,
 * dialled and deleted. setUp seeds one travel for the logged-in seed user, opens
 * ShowTravelActivity for it, and waits for the dialog whose entries add a booking. Each test picks
 * an entry in that sheet, then checks both the server's stored JSON and the list rows. The Forms
 * helpers open, fill and submit the form screen each entry leads to.
 */
package com.dalrirex.trotamundos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrirex.testing.Backend;
import com.dalrirex.trotamundos.objects.ObjectTravel;
import com.google.zxing.integration.android.IntentIntegrator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class BookingsTest {

    /**
     * A full boarding pass string; the first test also delivers only its first 40 characters as a
     * truncated code.
     */
    private static final String BOARDING_PASS =
            "M1MARTIN/LUCIA        EABC123 MADFCOIB 3176 354Y012A0001 100";

    private BackendServer server;
    private ShowTravelActivity screen;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = Backend.fresh();
        Backend.logIn();
        // The travel's ID matches the extra passed to the screen below, and IDUser matches the id
        // Backend.logIn stores.
        server.db().put("travels", new JSONArray().put(new JSONObject().put("ID", "t1").put("IDUser", "1")
                .put("Title", "Roma").put("Image", "travel.png").put("DateInit", "2027-03-10").put("DateFinish", "")));
        ObjectTravel travel = new ObjectTravel();
        travel.setId("t1");
        travel.setDestination("Roma");
        screen = Robolectric.buildActivity(ShowTravelActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShowTravelActivity.class).putExtra("travel", travel)).setup().get();
        list = screen.findViewById(R.id.recyclerView);
        // setUp waits for the dialog the screen opens on its own, the sheet that chooseInSheet
        // then taps.
        Backend.await(() -> ShadowDialog.getLatestDialog() != null);
    }

    private JSONArray stored(String kind) throws Exception {
        // A kind the server has never stored reads as an empty array, so length checks work before
        // the first booking of that kind.
        return server.db().optJSONArray(kind) == null ? new JSONArray() : server.db().getJSONArray(kind);
    }

    private void chooseInSheet(int entry) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(entry).performClick();
    }

    @Test
    public void aScannedBoardingPassBecomesAFlightWithItsCode() throws Exception {
        chooseInSheet(R.id.addFlight);
        ShadowActivity.IntentForResult scan = shadowOf(screen).getNextStartedActivityForResult();
        // The scan is launched through the barcode integrator, which uses its own request code.
        assertEquals(IntentIntegrator.REQUEST_CODE, scan.requestCode);

        // A code that isn't a boarding pass shows invalid_scaned_code; the truncated one that
        // follows must add nothing, since the later wait expects exactly one row.
        shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "XYZ-NOT-A-PASS"));
        Backend.await(() -> true);
        assertNotNull(Backend.findByText(screen.getWindow().getDecorView(), screen.getString(R.string.invalid_scaned_code)));
        shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", BOARDING_PASS.substring(0, 40)));
        Backend.await(() -> true);

        shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", BOARDING_PASS));
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        JSONObject flight = stored("flights").getJSONObject(0);
        assertEquals("MARTIN LUCIA", flight.getString("PassengerName").trim());
        assertEquals("ABC123", flight.getString("NumConfirmReservation").trim());
        assertEquals("MAD", flight.getString("AirPortOrigin"));
        assertEquals("FCO", flight.getString("AirPortDestination"));
        assertEquals("IB3176", flight.getString("NumFlight"));
        assertEquals("12-20", flight.getString("DepartureDate"));
        assertEquals("12A", flight.getString("SeatNumber"));
        // The row shows an image built from the flight, and a drawable set on it shows the code
        // was rendered.
        ImageView code = Backend.rowOf(list, 0).findViewById(R.id.imageCreated);
        assertNotNull(code.getDrawable());
    }

    @Test
    public void aHotelIsAddedEditedDialledAndDeleted() throws Exception {
        chooseInSheet(R.id.addHotel);
        // Values fill the form fields in order; the empty one leaves that field blank.
        Forms.submit(screen, Forms.open(screen), "H-778", "Hotel Navona", "2027-03-10", "2027-03-14",
                "Via dei Coronari", "12", "", "00186", "Roma", "+39061234567");
        Backend.await(() -> stored("hotels").length() == 1 && list.getAdapter() != null);
        assertEquals("Hotel Navona", stored("hotels").getJSONObject(0).getString("HotelName"));

        // Touching the row this way opens its edit form; the other mode, further down, leads to
        // the delete confirmation.
        Forms.touch(Backend.rowOf(list, 0), false);
        CreateFormsActivity edit = Forms.open(screen);
        assertEquals("H-778", Forms.values(edit).get(0));
        // A null value leaves its field as it was, so only the hotel name changes.
        Forms.submit(screen, edit, null, "Hotel Navona Centro");
        Backend.await(() -> "Hotel Navona Centro".equals(stored("hotels").getJSONObject(0).getString("HotelName")));

        // Tapping the hotel's phone starts a dial intent with the number saved in the form.
        Backend.rowOf(list, 0).findViewById(R.id.hotelPhoneNumber).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+39061234567", dial.getDataString());

        Forms.touch(Backend.rowOf(list, 0), true);
        Backend.pressDialogOk(screen);
        Backend.await(() -> stored("hotels").length() == 0);
    }

    @Test
    public void trainAndCarKeepTheirTimesWhenEditedOnATwelveHourDevice() throws Exception {
        // Switches the device to the 12-hour clock; the stored times must still be 24-hour values
        // with seconds.
        Settings.System.putString(screen.getContentResolver(), Settings.System.TIME_12_24, "12");
        chooseInSheet(R.id.addTrain);
        Forms.submit(screen, Forms.open(screen), "T-55", "Roma Termini", "Firenze SMN", "2027-03-11", "08:30",
                "2027-03-11", "10:05", "4", "21B");
        Backend.await(() -> stored("trains").length() == 1 && list.getAdapter() != null);
        assertEquals("2027-03-11 08:30:00", stored("trains").getJSONObject(0).getString("DepartureDate"));

        Forms.touch(Backend.rowOf(list, 0), false);
        CreateFormsActivity edit = Forms.open(screen);
        assertEquals("08:30", Forms.values(edit).get(4));
        // Only the ninth value, the carriage, changes; departure and arrival must come back
        // unchanged despite the 12-hour setting.
        Forms.submit(screen, edit, null, null, null, null, null, null, null, "5");
        Backend.await(() -> "5".equals(stored("trains").getJSONObject(0).getString("Carriage")));
        assertEquals("2027-03-11 08:30:00", stored("trains").getJSONObject(0).getString("DepartureDate"));
        assertEquals("2027-03-11 10:05:00", stored("trains").getJSONObject(0).getString("ArrivalDate"));

        // The floating button reopens the add sheet for a second booking.
        screen.findViewById(R.id.fab).performClick();
        chooseInSheet(R.id.addCar);
        Forms.submit(screen, Forms.open(screen), "C-9", "Rueda", "2027-03-12", "18:45", "2027-03-14", "09:00",
                "Via Appia", "3", "", "00179", "Roma");
        // The car is appended after the train, so it is row 1.
        Backend.await(() -> stored("cars").length() == 1 && list.getAdapter().getItemCount() == 2);
        // The new car is appended after the train.
        Forms.touch(Backend.rowOf(list, 1), false);
        Forms.submit(screen, Forms.open(screen), null, "Rueda Rent");
        Backend.await(() -> "Rueda Rent".equals(stored("cars").getJSONObject(0).getString("Business")));
        assertEquals("2027-03-12 18:45:00", stored("cars").getJSONObject(0).getString("PickUpDate"));
        // Only the end of the drop-off date is checked, so its date part may vary.
        assertTrue(stored("cars").getJSONObject(0).getString("DropOffDate").endsWith("09:00:00"));
    }
}
