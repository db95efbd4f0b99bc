/*
 * Wraps the app's calls to its travel back end. Each public method starts an Android AsyncTask
 * whose background step builds the endpoint URL, adds the access_token query and sends the request
 * through ServiceHandler. The reply is parsed with org.json into the app's model objects, and
 * onPostExecute hands the result to a listener on the UI thread. The status the listener receives
 * is usually the reply's integer Success field, carried out of the background step in a
 * one-element array. Most readers require a few keys per item and drop the item when one is
 * absent, while other keys are optional and only set when present. Read failures surface as null
 * or the Integer -1, writes return the updated object, and the two device calls report nothing
 * back.
 */
package com.dalrirex.trotamundos;

import android.content.Context;
import android.os.AsyncTask;

import com.dalrirex.surveys.objects.ObjectAnswerByUser;
import com.dalrirex.trotamundos.interfaces.OnObjectsDownloadedListener;
import com.dalrirex.trotamundos.interfaces.OnObjectsDownloadedPaginatedListener;
import com.dalrirex.trotamundos.objects.ObjectExcursion;
import com.dalrirex.trotamundos.objects.ObjectFlight;
import com.dalrirex.trotamundos.objects.ObjectImage;
import com.dalrirex.trotamundos.objects.ObjectOffer;
import com.dalrirex.trotamundos.objects.ObjectRaffle;
import com.dalrirex.trotamundos.objects.ObjectTravel;
import com.dalrirex.trotamundos.objects.ObjectTravelCar;
import com.dalrirex.trotamundos.objects.ObjectTravelFlight;
import com.dalrirex.trotamundos.objects.ObjectTravelHotel;
import com.dalrirex.trotamundos.objects.ObjectTravelTrain;
import com.dalrirex.trotamundos.objects.ObjectUser;
import com.dalrirex.trotamundos.util.Consts;
import com.dalrirex.trotamundos.util.ServiceHandler;
import com.dalrirex.trotamundos.util.Utils;

import java.util.ArrayList;

import okhttp3.MultipartBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state shared between calls apart from the token suffix chosen at construction. Each
 * request method is independent and can be called repeatedly. The instance can be kept for as long
 * as the token does not change.
 */
public class DownloadManager {
    private static final String TAG = "DownloadManager";
    /**
     * Root of every endpoint in this class. It is static and evaluated once when the class loads.
     * URL_FAQ and URL_SURVEY are built from it at that moment, so they keep the root they saw then
     * even if this field is reassigned later.
     */
    public static String URL_SERVER_ROOT = Consts.serverUrl("https://travelapp.example/api/v1/");
    public static String URL_FAQ = URL_SERVER_ROOT + "faq/list";
    public static String URL_SURVEY = URL_SERVER_ROOT + "surveys/active";
    /**
     * The instance URLs below are built each time a DownloadManager is created, so unlike the two
     * static ones they pick up the current URL_SERVER_ROOT at construction. Endpoints ending in
     * '/' get ids appended as path segments. Most of the others take their data in a multipart
     * form. The exceptions are offers/list, which downloadOffers extends with its own path
     * segments, and user/me, which takes only a token query.
     */
    private String URL_REGISTER_DEVICE = URL_SERVER_ROOT + "user/registerdevice";
    private String URL_UNREGISTER_DEVICE = URL_SERVER_ROOT + "user/unregisterdevice/";
    private String URL_OFFERS = URL_SERVER_ROOT + "offers/list";
    private String URL_OFFERS_FAVORITES = URL_SERVER_ROOT + "offers/favorites/";
    private String URL_OFFER_VIEW = URL_SERVER_ROOT + "offers/view/";
    private String URL_OFFER_FLIGHTS = URL_SERVER_ROOT + "offers/flights/";
    private String URL_OFFERS_ADD_FAVORITE = URL_SERVER_ROOT + "offers/addfavorite/";
    private String URL_OFFERS_DELETE_FAVORITE = URL_SERVER_ROOT + "offers/deletefavorite/";
    private String URL_GET_TRAVELS = URL_SERVER_ROOT + "travels/list/";
    private String URL_ADD_OR_UPDATE_TRAVELS = URL_SERVER_ROOT + "travels/postedit";
    private String URL_GET_ITEMS_TRAVEL = URL_SERVER_ROOT + "travels/items/all/list/";
    private String URL_ADD_OR_UPDATE_TRAVELS_FLIGHTS = URL_SERVER_ROOT + "travels/flights/postedit";
    private String URL_DELETE_TRAVELS_FLIGHTS = URL_SERVER_ROOT + "travels/flights/delete";
    private String URL_ADD_OR_UPDATE_TRAVELS_HOTEL = URL_SERVER_ROOT + "travels/hotels/postedit";
    private String URL_ADD_OR_UPDATE_TRAVELS_TRAIN = URL_SERVER_ROOT + "travels/trains/postedit";
    private String URL_ADD_OR_UPDATE_TRAVELS_CAR = URL_SERVER_ROOT + "travels/cars/postedit";
    private String URL_DELETE_TRAVELS_HOTEL = URL_SERVER_ROOT + "travels/hotels/delete";
    private String URL_DELETE_TRAVELS_TRAIN = URL_SERVER_ROOT + "travels/trains/delete";
    private String URL_DELETE_TRAVELS_CAR = URL_SERVER_ROOT + "travels/cars/delete";
    private String URL_DELETE_TRAVEL = URL_SERVER_ROOT + "travels/delete";
    private String URL_GET_ME_DATA_TOKEN = URL_SERVER_ROOT + "user/me";
    private String URL_ADD_ANSWER_SURVEY = URL_SERVER_ROOT + "surveys/add";
    private String URL_GET_RAFFLE = URL_SERVER_ROOT + "raffle/active";
    private String URL_ADD_RAFFLE = URL_SERVER_ROOT + "raffle/inscribe";
    /**
     * Query suffix appended as the last piece of every URL in this class except user/me. It starts
     * with '?', so no endpoint string may already carry a query of its own. The constructor
     * replaces this default when a user token is set.
     */
    private String ACCESS_TOKEN = "?access_token=YOUR_ACCESS_TOKEN";

    /**
     * Keys of the reply envelope: an integer Success at the top level and a Result object that
     * holds the Items array in list replies. Most readers accept only Success equal to 1.
     * getInfoOfRaffle accepts any value above 0.
     */
    private String TAG_SUCESS = "Success";
    private String TAG_RESULT = "Result";
    private String TAG_TOTAL_ITEMS = "ItemsCount";
    private String TAG_ITEMS = "Items";

    /**
     * Stored from getApplicationContext, so the manager keeps the application-wide context rather
     * than the Activity or Service that created it, and a long request does not keep a finished
     * screen alive.
     */
    private Context context;

    /**
     * The token is read only here. A manager built while Consts.ACCESS_TOKEN_USER is empty keeps
     * the default suffix for its whole life, so build a new manager after the token changes. A
     * token such as T gives the suffix ?access_token=T.
     */
    public DownloadManager(Context context) {
        this.context = context.getApplicationContext();
        if (!Utils.isStringNullOrEmpty(Consts.ACCESS_TOKEN_USER))
            ACCESS_TOKEN = "?access_token=" + Consts.ACCESS_TOKEN_USER;
    }

    /**
     * Registers a push id for a user by posting deviceid, userid and devicetype 'android' as a
     * multipart form. The call is fire-and-forget: there is no listener, and the reply is only
     * logged, so callers learn nothing about success or failure. The ids are final so the
     * anonymous task can read them on its worker thread.
     */
    public void registerDevice(final String gcmId, final String idUser) {
        // AsyncTask runs doInBackground on a worker thread and onPostExecute on the main thread,
        // and execute() must itself be called on the main thread. Plain execute() queues the task
        // on AsyncTask's shared serial executor, so requests started through this class run one
        // after another in the order they were started.
        new AsyncTask<String, Void, Void>() {
            @Override
            protected Void doInBackground(String... params) {
                // Each request creates its own ServiceHandler; no handler is shared between tasks.
                ServiceHandler sh = new ServiceHandler();
                MultipartBody requestBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("deviceid", gcmId)
                        .addFormDataPart("userid", idUser)
                        .addFormDataPart("devicetype", "android")
                        .build();
                // Calls that send a form body pass POST and the body. Calls without a body pass GET
                // and null.
                String jsonStr = sh.makeServiceCall(URL_REGISTER_DEVICE + ACCESS_TOKEN, ServiceHandler.POST, requestBody);
                Utils.logE("Response GCM: ", "> " + jsonStr);
                // A null reply is how ServiceHandler reports a failed request. Here it is only
                // logged, because nothing waits for the outcome.
                if (jsonStr == null)
                    Utils.logE("ServiceHandler", "Couldn't get any data from the url");
                return null;
            }

            @Override
            protected void onPostExecute(Void p) {

            }
        }.execute();
    }

    /**
     * Removes a push id with a GET that carries the id as the last path segment. For example, id
     * abc gives user/unregisterdevice/abc followed by the token query. Like registerDevice, it has
     * no listener and only logs the reply.
     */
    public void unRegisterDevice(final String gcmId) {
        new AsyncTask<String, Void, Void>() {
            @Override
            protected Void doInBackground(String... params) {
                ServiceHandler sh = new ServiceHandler();
                // The trailing '/' of URL_UNREGISTER_DEVICE is what separates the endpoint from
                // the id, so the id is appended directly without adding another slash.
                String jsonStr = sh.makeServiceCall(URL_UNREGISTER_DEVICE + gcmId + ACCESS_TOKEN, ServiceHandler.GET, null);
                Utils.logE("Response Unregister GCM: ", "> " + jsonStr);
                if (jsonStr == null)
                    Utils.logE("ServiceHandler", "Couldn't get any data from the url");
                return null;
            }

            @Override
            protected void onPostExecute(Void p) {

            }
        }.execute();
    }

    /**
     * Downloads one page of offers and reports them through onObjectsDownloadedPaginated, along
     * with the Success status and the server's ItemCount. The two one-element arrays let the
     * worker thread hand plain ints to onPostExecute, since locals captured by an anonymous class
     * must be effectively final. Their starting values, status 0 and count 1, are what the
     * listener receives when the request or parsing fails before they are set.
     */
    public void downloadOffers(final ObjectUser userLogged, final String offset, final String pages, OnObjectsDownloadedPaginatedListener listener) {
        final int[] maxNumberOfPages = {1};
        final int status[] = {0};
        new AsyncTask<String, Void, Object>() {
            @Override
            protected Object doInBackground(String... strings) {
                ArrayList<ObjectOffer> objectOffers = new ArrayList<>();
                //make a request to url and get response
                ServiceHandler sh = new ServiceHandler();
                // URL_OFFERS has no trailing slash, so the branch chooses the separator itself.
                // With no user the path is offers/list/{offset}/{pages}. With a logged-in user it
                // becomes offers/list_user/{id}/{offset}/{pages}. For example, user 42 with offset
                // "0" and pages "10" gives offers/list_user/42/0/10.
                String urlTemp = URL_OFFERS + "/";
                if (userLogged != null)
                    urlTemp = URL_OFFERS + "_user/" + userLogged.getIduser() + "/";
                Utils.logE(TAG, "URL usada: " + urlTemp + offset + "/" + pages);
                // offset and pages are joined as given, so they must already be text the server
                // accepts as path segments. The token suffix goes last, after both of them.
                String jsonStr = sh.makeServiceCall(urlTemp + offset + "/" + pages + ACCESS_TOKEN, ServiceHandler.GET, null);
                Utils.logE(TAG, "Response: offers: > " + jsonStr);
                if (jsonStr != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        // Success is stored before it is checked, so a rejected reply still passes
                        // its real value to the listener. Any value other than 1 ends the task
                        // here with a null result.
                        status[0] = jsonObj.getInt(TAG_SUCESS);
                        if (status[0] != 1)
                            return null;
                        JSONObject dataObjc = jsonObj.getJSONObject(TAG_RESULT);
                        // The page limit handed to the listener is the integer ItemCount inside
                        // Result. If that key is absent, getInt throws and the whole reply goes to
                        // the outer catch. The listener then gets null with status already 1.
                        maxNumberOfPages[0] = dataObjc.getInt("ItemCount");
                        JSONArray offers = dataObjc.getJSONArray(TAG_ITEMS);
                        // An empty Items array skips the loop and falls through to the final
                        // return null. The listener then gets null with status 1 rather than an
                        // empty list, so callers must read that pair as a valid page with no
                        // offers.
                        if (offers.length() > 0) {
                            for (int i = 0; i < offers.length(); i++) {
                                JSONObject offerObj = offers.getJSONObject(i);
                                // error records a missing required key. An offer needs ID, Title,
                                // Image, Active and DatePublish. NameCountry, Permalink,
                                // Highlight, DateExpire, IsFavorite and the extra images are
                                // optional, and their empty catch blocks simply leave the default
                                // in place.
                                boolean error = false;
                                ObjectOffer objectOffer = new ObjectOffer();
                                String temp;
                                try {
                                    // Each key has its own try block, so one absent field does not
                                    // stop the others from being read. getString throws
                                    // JSONException when the key is absent. A value that
                                    // Utils.isStringNullOrEmpty rejects leaves the field unset
                                    // without marking an error.
                                    temp = offerObj.getString("ID");
                                    if (!Utils.isStringNullOrEmpty(temp))
                                        objectOffer.setId(temp);
                                } catch (JSONException e) {
                                    error = true;
                                }
                                try {
                                    temp = offerObj.getString("Title");
                                    if (!Utils.isStringNullOrEmpty(temp))
                                        objectOffer.setTitle(temp);
                                } catch (JSONException e) {
                                    error = true;
                                }
                                try {
                                    temp = offerObj.getString("NameCountry");
                                    if (!Utils.isStringNullOrEmpty(temp))
                                        objectOffer.setDestinationCountry(temp);
                                } catch (JSONException e) {

                                }
                                try {
                                    temp = offerObj.getString("Permalink");
                                    if (!Utils.isStringNullOrEmpty(temp))
                                        objectOffer.setUrlWeb(temp);
                                } catch (JSONException e) {

                                }
                                try {
                                    temp = offerObj.getString("Image");
                                    if (!Utils.isStringNullOrEmpty(temp))
                                        objectOffer.setMainImage(temp);
                                } catch (JSONException e) {
                                    error = true;
                                }

                                try {
                                    // Active is an integer flag: exactly 1 gives true and any
                                    // other number gives false. An absent or non-numeric value
                                    // throws and marks the offer as invalid, so it is not added.
                                    if (offerObj.getInt("Active") == 1)
                                        objectOffer.setActivate(true);
                                    else
                                        objectOffer.setActivate(false);
                                } catch (JSONException e) {
                                    error = true;
                                }
                                try {
                                    // Highlight uses the same exactly-1 rule as Active, but is
                                    // optional: if it is absent, the offer keeps its default.
                                    if (offerObj.getInt("Highlight") == 1)
                                        objectOffer.setHighlight(true);
                                    else
                                        objectOffer.setHighlight(false);
                                } catch (JSONException e) {

                                }
                                try {
                                    temp = offerObj.getString("DatePublish");
                                    if (!Utils.isStringNullOrEmpty(temp))
                                        objectOffer.setDatePublish(temp);
                                } catch (JSONException e) {
                                    error = true;
                                }
                                try {
                                    temp = offerObj.getString("DateExpire");
                                    if (!Utils.isStringNullOrEmpty(temp))
                                        objectOffer.setDateExpire(temp);
                                } catch (JSONException e) {

                                }
                                try {
                                    if (offerObj.getInt("IsFavorite") == 1)
                                        objectOffer.setFavorite(true);
                                    else
                                        objectOffer.setFavorite(false);
                                } catch (JSONException e) {

                                }
                                try {
                                    // Extra images are read only when XtraImagesCount is above 0.
                                    // The loop is then bounded by the array's length, not by the
                                    // count: a count of 3 with two entries yields at most two
                                    // images. An absent count or array skips all images but keeps
                                    // the offer.
                                    int totalImages = offerObj.getInt("XtraImagesCount");
                                    if (totalImages > 0) {
                                        JSONArray images = offerObj.getJSONArray("XtraImages");
                                        if (images.length() > 0) {
                                            for (int j = 0; j < images.length(); j++) {
                                                ObjectImage anImage = new ObjectImage();
                                                JSONObject imageOtherjObj = images.getJSONObject(j);
                                                // An image needs ID and Image, while Description is
                                                // optional. If an entry is not an object,
                                                // getJSONObject throws to the catch around the whole
                                                // image block. That ends the image loop but keeps
                                                // the offer and the images already added.
                                                boolean errorOther = false;
                                                try {
                                                    temp = imageOtherjObj.getString("ID");
                                                    if (!Utils.isStringNullOrEmpty(temp))
                                                        anImage.setIdImage(temp);
                                                } catch (JSONException e) {
                                                    errorOther = true;
                                                }
                                                try {
                                                    temp = imageOtherjObj.getString("Image");
                                                    if (!Utils.isStringNullOrEmpty(temp))
                                                        anImage.setImage(temp);
                                                } catch (JSONException e) {
                                                    errorOther = true;
                                                }
                                                try {
                                                    temp = imageOtherjObj.getString("Description");
                                                    if (!Utils.isStringNullOrEmpty(temp))
                                                        anImage.setDescription(temp);
                                                } catch (JSONException e) {

                                                }
                                                if (!errorOther)
                                                    objectOffer.addImageToArray(anImage);
                                            }
                                        }
                                    }
                                } catch (JSONException e) {

                                }
                                // Only offers with every required key are added, so the list can
                                // be shorter than Items. For example, five entries where one lacks
                                // DatePublish give a list of four.
                                if (!error)
                                    objectOffers.add(objectOffer);
                            }
                            return objectOffers;
                        }
                    } catch (final JSONException e) {
                        Utils.logE("Error JSON Exception", e.toString());
                    }
                } else {
                    Utils.logE("ServiceHandler", "Couldn't get any data from the url");
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                // onPostExecute runs on the main thread once doInBackground has returned. result
                // is an ArrayList of ObjectOffer or null, so listeners cast it and check for null
                // before use.
                if (listener != null)
                    listener.onObjectsDownloadedPaginated(result, status[0], maxNumberOfPages[0]);
            }
        }.execute();
    }

    /**
     * Lists a user's favourite offers from offers/favorites/{userId}. Each item is parsed exactly
     * like in downloadOffers, with the same required and optional keys. There is no paging, so the
     * plain listener receives only the result and the status. userLogged is read on the worker
     * thread with no null check, so callers pass a logged-in user.
     */
    public void downloadFavorites(final ObjectUser userLogged, OnObjectsDownloadedListener listener) {
        final int[] status = {0};
        new AsyncTask<String, Void, Object>() {
            @Override
            protected Object doInBackground(String... strings) {
                ArrayList<ObjectOffer> objectOffers = new ArrayList<>();
                //make a request to url and get response
                ServiceHandler sh = new ServiceHandler();
                // No offset or page segments: the whole favourites list comes back in one reply.
                String jsonStr = sh.makeServiceCall(URL_OFFERS_FAVORITES + userLogged.getIduser() + ACCESS_TOKEN, ServiceHandler.GET, null);
                Utils.logE(TAG, "Response: offers: > " + jsonStr);
                if (jsonStr != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        // Same envelope rule as downloadOffers: only Success 1 goes on, and the
                        // value is kept for the listener either way.
                        status[0] = jsonObj.getInt(TAG_SUCESS);
                        if (status[0] != 1)
                            return null;
                        JSONObject dataObjc = jsonObj.getJSONObject(TAG_RESULT);
                        JSONArray offers = dataObjc.getJSONArray(TAG_ITEMS);
                        // An empty favourites list comes back as null with status 1, not as an
                        // empty ArrayList.
                        if (offers.length() > 0) {
                            for (int i = 0; i < offers.length(); i++) {
                                JSONObject offerObj = offers.getJSONObject(i);
                                // Required keys, as in downloadOffers, are ID, Title, Image,
                                // Active and DatePublish. An offer missing any of them is left out
                                // of the result.
                                boolean error = false;
                                ObjectOffer objectOffer = new ObjectOffer();
                                String temp;
                                try {
                                    temp = offerObj.getString("ID");
                                    if (!Utils.isStringNullOrEmpty(temp))
                                        objectOffer.setId(temp);
                                } catch (JSONException e) {
                                    error = true;
                                }
                                try {
                                    temp = offerObj.getString("Title");
                                    if (!Utils.isStringNullOrEmpty(temp))
                                        objectOffer.setTitle(temp);
                                } catch (JSONException e) {
                                    error = true;
                                }
                                try {
                                    temp = offerObj.getString("NameCountry");
                                    if (!Utils.isStringNullOrEmpty(temp))
                                        objectOffer.setDestinationCountry(temp);
                                } catch (JSONException e) {

                                }
                                try {
                                    temp = offerObj.getString("Permalink");
                                    if (!Utils.isStringNullOrEmpty(temp))
                                        objectOffer.setUrlWeb(temp);
                                } catch (JSONException e) {

                                }
                                try {
                                    temp = offerObj.getString("Image");
                                    if (!Utils.isStringNullOrEmpty(temp))
                                        objectOffer.setMainImage(temp);
                                } catch (JSONException e) {
                                    error = true;
                                }

                                try {
                                    if (offerObj.getInt("Active") == 1)
                                        objectOffer.setActivate(true);
                                    else
                                        objectOffer.setActivate(false);
                                } catch (JSONException e) {
                                    error = true;
                                }
                                try {
                                    if (offerObj.getInt("Highlight") == 1)
                                        objectOffer.setHighlight(true);
                                    else
                                        objectOffer.setHighlight(false);
                                } catch (JSONException e) {

                                }
                                try {
                                    temp = offerObj.getString("DatePublish");
                                    if (!Utils.isStringNullOrEmpty(temp))
                                        objectOffer.setDatePublish(temp);
                                } catch (JSONException e) {
                                    error = true;
                                }
                                try {
                                    temp = offerObj.getString("DateExpire");
                                    if (!Utils.isStringNullOrEmpty(temp))
                                        objectOffer.setDateExpire(temp);
                                } catch (JSONException e) {

                                }
                                try {
                                    if (offerObj.getInt("IsFavorite") == 1)
                                        objectOffer.setFavorite(true);
                                    else
                                        objectOffer.setFavorite(false);
                                } catch (JSONException e) {

                                }
                                try {
                                    // Extra images follow the downloadOffers rules: the count must
                                    // be above 0, each image needs ID and Image, and a bad entry
                                    // ends only the image loop.
                                    int totalImages = offerObj.getInt("XtraImagesCount");
                                    if (totalImages > 0) {
                                        JSONArray images = offerObj.getJSONArray("XtraImages");
                                        if (images.length() > 0) {
                                            for (int j = 0; j < images.length(); j++) {
                                                ObjectImage anImage = new ObjectImage();
                                                JSONObject imageOtherjObj = images.getJSONObject(j);
                                                boolean errorOther = false;
                                                try {
                                                    temp = imageOtherjObj.getString("ID");
                                                    if (!Utils.isStringNullOrEmpty(temp))
                                                        anImage.setIdImage(temp);
                                                } catch (JSONException e) {
                                                    errorOther = true;
                                                }
                                                try {
                                                    temp = imageOtherjObj.getString("Image");
                                                    if (!Utils.isStringNullOrEmpty(temp))
                                                        anImage.setImage(temp);
                                                } catch (JSONException e) {
                                                    errorOther = true;
                                                }
                                                try {
                                                    temp = imageOtherjObj.getString("Description");
                                                    if (!Utils.isStringNullOrEmpty(temp))
                                                        anImage.setDescription(temp);
                                                } catch (JSONException e) {

                                                }
                                                if (!errorOther)
                                                    objectOffer.addImageToArray(anImage);
                                            }
                                        }
                                    }
                                } catch (JSONException e) {

                                }
                                // The kept offers appear in reply order, minus those with a
                                // missing required key.
                                if (!error)
                                    objectOffers.add(objectOffer);
                            }
                            return objectOffers;
                        }
                    } catch (final JSONException e) {
                        Utils.logE("Error JSON Exception", e.toString());
                    }
                } else {
                    Utils.logE("ServiceHandler", "Couldn't get any data from the url");
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                // Status is 0 when there was no reply or it had no readable Success; otherwise it
                // is the server's value.
                if (listener != null)
                    listener.onObjectsDownloaded(result, status[0]);
            }
        }.execute();
    }

    /**
     * Fills the given offer in place from offers/view/{id} and hands that same instance to the
     * listener, so the caller's object holds the detail once the task finishes. The offer needs a
     * non-null id. Scalar fields absent from the reply keep their previous values; the four
     * collections are the exception and are rebuilt.
     */
    public void getOffer(final ObjectOffer offer, OnObjectsDownloadedListener listener) {
        final int[] status = {0};
        new AsyncTask<String, Void, Object>() {
            @Override
            protected Object doInBackground(String... strings) {
                //make a request to url and get response
                ServiceHandler sh = new ServiceHandler();
                // The offer id goes straight into the path: id 7 gives offers/view/7 followed by
                // the token query.
                String jsonStr = sh.makeServiceCall(URL_OFFER_VIEW + offer.getId() + ACCESS_TOKEN, ServiceHandler.GET, null);
                Utils.logE(TAG, "Response: offer: > " + jsonStr);
                if (jsonStr != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        status[0] = jsonObj.getInt(TAG_SUCESS);
                        // Any Success other than 1 ends with null, and the listener still receives
                        // the server's value as status.
                        if (status[0] != 1)
                            return null;
                        // The detail sits one level deeper than in the list replies, under
                        // Result.Data. If Data is absent, getJSONObject throws to the outer catch
                        // and the listener gets null with status 1.
                        JSONObject jsOffer = jsonObj.getJSONObject(TAG_RESULT);
                        JSONObject dataObjc = jsOffer.getJSONObject("Data");
                        String temp;
                        // The four collections are replaced with empty lists before parsing.
                        // Calling getOffer again on the same offer therefore rebuilds them instead
                        // of adding a second copy of every image, flight and excursion.
                        offer.setImages(new ArrayList<ObjectImage>());
                        offer.setImagesHousing(new ArrayList<ObjectImage>());
                        offer.setFlights(new ArrayList<ObjectFlight>());
                        offer.setExcursions(new ArrayList<ObjectExcursion>());
                        // No key is required at this level. Every scalar field is optional and
                        // keeps the offer's current value when absent, so the result is the offer
                        // whenever Success is 1 and Data exists.
                        try {
                            temp = dataObjc.getString("Title");
                            if (!Utils.isStringNullOrEmpty(temp))
                                offer.setTitle(temp);
                        } catch (JSONException e) {

                        }
                        try {
                            // IsFavorite is true only when exactly 1. An absent key keeps whatever
                            // favourite state the offer had, for example the one set by
                            // downloadOffers.
                            if (dataObjc.getInt("IsFavorite") == 1)
                                offer.setFavorite(true);
                            else
                                offer.setFavorite(false);
                        } catch (JSONException e) {

                        }
                        try {
                            // The descriptions map to separate setters: Description is the general
                            // text, SecondDescription the housing text, ThirdDescription the
                            // flight text and FourthDescription the rental-car text. Only an
                            // absent ThirdDescription is logged.
                            temp = dataObjc.getString("Description");
                            if (!Utils.isStringNullOrEmpty(temp))
                                offer.setDescritpion(temp);
                        } catch (JSONException e) {

                        }
                        try {
                            temp = dataObjc.getString("SecondDescription");
                            if (!Utils.isStringNullOrEmpty(temp))
                                offer.setHousingDescription(temp);
                        } catch (JSONException e) {

                        }
                        try {
                            temp = dataObjc.getString("ThirdDescription");
                            if (!Utils.isStringNullOrEmpty(temp))
                                offer.setFlightDescription(temp);
                        } catch (JSONException e) {
                            Utils.logE(TAG, "Error: " + e.toString());
                        }
                        try {
                            temp = dataObjc.getString("FourthDescription");
                            if (!Utils.isStringNullOrEmpty(temp))
                                offer.setRentalCarDescription(temp);
                        } catch (JSONException e) {

                        }
                        try {
                            temp = dataObjc.getString("AdditionalDescription");
                            if (!Utils.isStringNullOrEmpty(temp))
                                offer.setAdditionalDescription(temp);
                        } catch (JSONException e) {

                        }
                        try {
                            temp = dataObjc.getString("Image");
                            if (!Utils.isStringNullOrEmpty(temp))
                                offer.setMainImage(temp);
                        } catch (JSONException e) {

                        }
                        try {
                            // URLHousing becomes redirectUrl, URLRentalCar becomes the car link,
                            // and URLAdditional becomes the additional link. Each is set only when
                            // non-empty.
                            temp = dataObjc.getString("URLHousing");
                            if (!Utils.isStringNullOrEmpty(temp))
                                offer.setRedirectUrl(temp);
                        } catch (JSONException e) {

                        }
                        try {
                            temp = dataObjc.getString("URLRentalCar");
                            if (!Utils.isStringNullOrEmpty(temp))
                                offer.setRedirectUrlCar(temp);
                        } catch (JSONException e) {

                        }
                        try {
                            // The comparison with 1 turns 0, 2 or any other number into false. An
                            // absent key leaves the button flag as it was.
                            offer.setShowButtonRentalCar(dataObjc.getInt("ShowButtonRentalCar") == 1);
                        } catch (JSONException e) {

                        }
                        try {
                            temp = dataObjc.getString("URLAdditional");
                            if (!Utils.isStringNullOrEmpty(temp))
                                offer.setRedirectUrlAditional(temp);
                        } catch (JSONException e) {

                        }
                        try {
                            temp = dataObjc.getString("NameCountry");
                            if (!Utils.isStringNullOrEmpty(temp))
                                offer.setDestinationCountry(temp);
                        } catch (JSONException e) {

                        }
                        try {
                            temp = dataObjc.getString("Permalink");
                            if (!Utils.isStringNullOrEmpty(temp))
                                offer.setUrlWeb(temp);
                        } catch (JSONException e) {

                        }
                        try {
                            // Destination fills the city and DestinationGeo the geo text. Country
                            // comes from NameCountry, as in the list readers.
                            temp = dataObjc.getString("Destination");
                            if (!Utils.isStringNullOrEmpty(temp))
                                offer.setDestinationCity(temp);
                        } catch (JSONException e) {

                        }
                        try {
                            temp = dataObjc.getString("DestinationGeo");
                            if (!Utils.isStringNullOrEmpty(temp))
                                offer.setDestinationGeo(temp);
                        } catch (JSONException e) {

                        }
                        try {
                            // Active, Highlight, OldOffer and IsPackage all use the exactly-1
                            // rule. Each absent key leaves its flag unchanged.
                            if (dataObjc.getInt("Active") == 1)
                                offer.setActivate(true);
                            else
                                offer.setActivate(false);
                        } catch (JSONException e) {

                        }
                        try {
                            if (dataObjc.getInt("Highlight") == 1)
                                offer.setHighlight(true);
                            else
                                offer.setHighlight(false);
                        } catch (JSONException e) {

                        }
                        try {
                            if (dataObjc.getInt("OldOffer") == 1)
                                offer.setOldOffer(true);
                            else
                                offer.setOldOffer(false);
                        } catch (JSONException e) {

                        }
                        try {
                            temp = dataObjc.getString("DatePublish");
                            if (!Utils.isStringNullOrEmpty(temp))
                                offer.setDatePublish(temp);
                        } catch (JSONException e) {

                        }
                        try {
                            temp = dataObjc.getString("DateExpire");
                            if (!Utils.isStringNullOrEmpty(temp))
                                offer.setDateExpire(temp);
                        } catch (JSONException e) {

                        }
                        try {
                            if (dataObjc.getInt("IsPackage") == 1)
                                offer.setIspackage(true);
                            else
                                offer.setIspackage(false);
                        } catch (JSONException e) {

                        }
                        try {
                            temp = dataObjc.getString("NameCountry");
                            if (!Utils.isStringNullOrEmpty(temp))
                                offer.setDestinationCountry(temp);
                        } catch (JSONException e) {

                        }
                        try {
                            // Gallery images and housing images share one layout (ID and Image
                            // required, Description optional) but go to different lists:
                            // addImageToArray and addImageHousingToArray. Each list is read only
                            // when its own count field is above 0.
                            int totalImages = dataObjc.getInt("XtraImagesCount");
                            if (totalImages > 0) {
                                JSONArray images = dataObjc.getJSONArray("XtraImages");
                                if (images.length() > 0) {
                                    for (int j = 0; j < images.length(); j++) {
                                        ObjectImage anImage = new ObjectImage();
                                        JSONObject imageOtherjObj = images.getJSONObject(j);
                                        boolean errorOther = false;
                                        try {
                                            temp = imageOtherjObj.getString("ID");
                                            if (!Utils.isStringNullOrEmpty(temp))
                                                anImage.setIdImage(temp);
                                        } catch (JSONException e) {
                                            errorOther = true;
                                        }
                                        try {
                                            temp = imageOtherjObj.getString("Image");
                                            if (!Utils.isStringNullOrEmpty(temp))
                                                anImage.setImage(temp);
                                        } catch (JSONException e) {
                                            errorOther = true;
                                        }
                                        try {
                                            temp = imageOtherjObj.getString("Description");
                                            if (!Utils.isStringNullOrEmpty(temp))
                                                anImage.setDescription(temp);
                                        } catch (JSONException e) {

                                        }
                                        if (!errorOther)
                                            offer.addImageToArray(anImage);
                                    }
                                }
                            }
                        } catch (JSONException e) {

                        }
                        try {
                            // A housing count of 0, or an absent XtraImagesHousingCount, leaves
                            // the housing list empty. It is empty, not stale, because of the reset
                            // above.
                            int totalImages = dataObjc.getInt("XtraImagesHousingCount");
                            if (totalImages > 0) {
                                JSONArray images = dataObjc.getJSONArray("XtraImagesHousing");
                                if (images.length() > 0) {
                                    for (int j = 0; j < images.length(); j++) {
                                        ObjectImage anImage = new ObjectImage();
                                        JSONObject imageOtherjObj = images.getJSONObject(j);
                                        boolean errorOther = false;
                                        try {
                                            temp = imageOtherjObj.getString("ID");
                                            if (!Utils.isStringNullOrEmpty(temp))
                                                anImage.setIdImage(temp);
                                        } catch (JSONException e) {
                                            errorOther = true;
                                        }
                                        try {
                                            temp = imageOtherjObj.getString("Image");
                                            if (!Utils.isStringNullOrEmpty(temp))
                                                anImage.setImage(temp);
                                        } catch (JSONException e) {
                                            errorOther = true;
                                        }
                                        try {
                                            temp = imageOtherjObj.getString("Description");
                                            if (!Utils.isStringNullOrEmpty(temp))
                                                anImage.setDescription(temp);
                                        } catch (JSONException e) {

                                        }
                                        if (!errorOther)
                                            offer.addImageHousingToArray(anImage);
                                    }
                                }
                            }
                        } catch (JSONException e) {

                        }
                        try {
                            // Origin flights need only ID. Origin, NameOrigin, CodeAirportOrigin
                            // and CityOrigin are optional. The nested try logs a bad
                            // XtraFlightsOrigin array separately from an absent count, and in both
                            // cases the offer is still returned.
                            int totalFlights = dataObjc.getInt("XtraFlightsOriginCount");
                            if (totalFlights > 0) {
                                try {
                                    JSONArray flights = dataObjc.getJSONArray("XtraFlightsOrigin");
                                    if (flights.length() > 0) {
                                        for (int j = 0; j < flights.length(); j++) {
                                            ObjectFlight aFlight = new ObjectFlight();
                                            JSONObject flightOtherjObj = flights.getJSONObject(j);
                                            // A flight without ID is skipped. The other flights
                                            // and the offer itself are unaffected.
                                            boolean errorOther = false;
                                            try {
                                                temp = flightOtherjObj.getString("ID");
                                                if (!Utils.isStringNullOrEmpty(temp))
                                                    aFlight.setId(temp);
                                            } catch (JSONException e) {
                                                errorOther = true;
                                            }
                                            try {
                                                temp = flightOtherjObj.getString("Origin");
                                                if (!Utils.isStringNullOrEmpty(temp))
                                                    aFlight.setIdOrigin(temp);
                                            } catch (JSONException e) {

                                            }
                                            try {
                                                temp = flightOtherjObj.getString("NameOrigin");
                                                if (!Utils.isStringNullOrEmpty(temp))
                                                    aFlight.setNameOrigin(temp);
                                            } catch (JSONException e) {

                                            }
                                            try {
                                                temp = flightOtherjObj.getString("CodeAirportOrigin");
                                                if (!Utils.isStringNullOrEmpty(temp))
                                                    aFlight.setCodeAirportOrigin(temp);
                                            } catch (JSONException e) {

                                            }
                                            try {
                                                temp = flightOtherjObj.getString("CityOrigin");
                                                if (!Utils.isStringNullOrEmpty(temp))
                                                    aFlight.setCityOrigin(temp);
                                            } catch (JSONException e) {

                                            }
                                            if (!errorOther)
                                                offer.addFlightToArray(aFlight);
                                        }
                                    }
                                } catch (JSONException e) {
                                    Utils.logE(TAG, "Error: " + e.toString());
                                }
                            }
                        } catch (JSONException e) {
                            Utils.logE(TAG, "Error: " + e.toString());
                        }
                        try {
                            // An excursion is kept only when ID, Title, Description, ImageExtra,
                            // Destination and URLRedirect are all present. DestinationGeo and
                            // PriceFrom are optional.
                            int totalExcursion = dataObjc.getInt("XtraExcursionsCount");
                            if (totalExcursion > 0) {
                                JSONArray excursion = dataObjc.getJSONArray("XtraExcursions");
                                if (excursion.length() > 0) {
                                    for (int j = 0; j < excursion.length(); j++) {
                                        ObjectExcursion aExcursion = new ObjectExcursion();
                                        JSONObject excursionOtherjObj = excursion.getJSONObject(j);
                                        boolean errorOther = false;
                                        try {
                                            temp = excursionOtherjObj.getString("ID");
                                            if (!Utils.isStringNullOrEmpty(temp))
                                                aExcursion.setId(temp);
                                        } catch (JSONException e) {
                                            errorOther = true;
                                        }
                                        try {
                                            temp = excursionOtherjObj.getString("Title");
                                            if (!Utils.isStringNullOrEmpty(temp))
                                                aExcursion.setTitle(temp);
                                        } catch (JSONException e) {
                                            errorOther = true;
                                        }
                                        try {
                                            temp = excursionOtherjObj.getString("Description");
                                            if (!Utils.isStringNullOrEmpty(temp))
                                                aExcursion.setDescription(temp);
                                        } catch (JSONException e) {
                                            errorOther = true;
                                        }
                                        try {
                                            temp = excursionOtherjObj.getString("ImageExtra");
                                            if (!Utils.isStringNullOrEmpty(temp))
                                                aExcursion.setImage(temp);
                                        } catch (JSONException e) {
                                            errorOther = true;
                                        }
                                        try {
                                            temp = excursionOtherjObj.getString("Destination");
                                            if (!Utils.isStringNullOrEmpty(temp))
                                                aExcursion.setDestination(temp);
                                        } catch (JSONException e) {
                                            errorOther = true;
                                        }
                                        try {
                                            temp = excursionOtherjObj.getString("DestinationGeo");
                                            if (!Utils.isStringNullOrEmpty(temp))
                                                aExcursion.setDestinationGeo(temp);
                                        } catch (JSONException e) {

                                        }
                                        try {
                                            temp = excursionOtherjObj.getString("URLRedirect");
                                            if (!Utils.isStringNullOrEmpty(temp))
                                                aExcursion.setRedirectUrl(temp);
                                        } catch (JSONException e) {
                                            errorOther = true;
                                        }
                                        try {
                                            // A price is set only when it is above 0. PriceFrom 0
                                            // or a negative value leaves the excursion's price as
                                            // the new object had it, while 45.5 is stored as is.
                                            double value = excursionOtherjObj.getDouble("PriceFrom");
                                            if (value > 0)
                                                aExcursion.setPrice(value);
                                        } catch (JSONException e) {

                                        }
                                        if (!errorOther)
                                            offer.addExcursionToArray(aExcursion);
                                    }
                                }
                            }
                        } catch (JSONException e) {

                        }
                        // Reached whenever Success is 1 and Data exists, however many optional
                        // fields or list entries were skipped.
                        return offer;
                    } catch (final JSONException e) {
                        Utils.logE("Error JSON Exception", e.toString());
                    }
                } else {
                    Utils.logE("ServiceHandler", "Couldn't get any data from the url");
                }
                // null means the detail could not be read. Status 0 means there was no reply, the
                // reply was not JSON, or it had no Success; status 1 means Data was absent.
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                if (listener != null)
                    listener.onObjectsDownloaded(result, status[0]);
            }
        }.execute();
    }

    /**
     * Fetches the flights that match an offer from offers/flights/{offerId}/{flightDefault}. For
     * example, offer 7 with flightDefault "3" gives offers/flights/7/3. Each entry of Result.Items
     * becomes an ObjectFlight, and the listener receives an ArrayList of them or null, together
     * with the Success status.
     */
    public void getFlightsAssociated(final ObjectOffer offer, final String flightDefault, OnObjectsDownloadedListener listener) {
        final int[] status = {0};
        new AsyncTask<String, Void, Object>() {
            @Override
            protected Object doInBackground(String... strings) {
                //make a request to url and get response
                ArrayList<ObjectFlight> flights = new ArrayList<>();

                ServiceHandler sh = new ServiceHandler();
                String jsonStr = sh.makeServiceCall(URL_OFFER_FLIGHTS + offer.getId() + "/" + flightDefault + ACCESS_TOKEN, ServiceHandler.GET, null);
                Utils.logE(TAG, "Response: flights: > " + jsonStr);
                if (jsonStr != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        status[0] = jsonObj.getInt(TAG_SUCESS);
                        if (status[0] != 1)
                            return null;
                        JSONObject dataObjc = jsonObj.getJSONObject(TAG_RESULT);
                        JSONArray lFlights = dataObjc.getJSONArray(TAG_ITEMS);
                        // As in downloadOffers, an empty Items array gives null with status 1.
                        if (lFlights.length() > 0) {
                            for (int j = 0; j < lFlights.length(); j++) {
                                JSONObject excursionObj = lFlights.getJSONObject(j);
                                // A flight is kept only when ID, Origin, OriginGeo and Destination
                                // are present. The names, airport codes, cities, URLRedirect,
                                // DestinationGeo and PriceFrom are optional.
                                boolean errorOther = false;
                                ObjectFlight aFlight = new ObjectFlight();
                                String temp;
                                try {
                                    temp = excursionObj.getString("ID");
                                    if (!Utils.isStringNullOrEmpty(temp))
                                        aFlight.setId(temp);
                                } catch (JSONException e) {
                                    errorOther = true;
                                }
                                try {
                                    temp = excursionObj.getString("Origin");
                                    if (!Utils.isStringNullOrEmpty(temp))
                                        aFlight.setIdOrigin(temp);
                                } catch (JSONException e) {
                                    errorOther = true;
                                }
                                try {
                                    temp = excursionObj.getString("OriginGeo");
                                    if (!Utils.isStringNullOrEmpty(temp))
                                        aFlight.setOriginGeo(temp);
                                } catch (JSONException e) {
                                    errorOther = true;
                                }
                                try {
                                    temp = excursionObj.getString("Destination");
                                    if (!Utils.isStringNullOrEmpty(temp))
                                        aFlight.setIdDestination(temp);
                                } catch (JSONException e) {
                                    errorOther = true;
                                }
                                try {
                                    temp = excursionObj.getString("DestinationGeo");
                                    if (!Utils.isStringNullOrEmpty(temp))
                                        aFlight.setDestinationGeo(temp);
                                } catch (JSONException e) {

                                }
                                try {
                                    temp = excursionObj.getString("URLRedirect");
                                    if (!Utils.isStringNullOrEmpty(temp))
                                        aFlight.setUrl(temp);
                                } catch (JSONException e) {

                                }
                                try {
                                    // PriceFrom is stored exactly as read, so 0 or a negative
                                    // price reaches the flight. This differs from the excursion
                                    // price in getOffer, which skips values of 0 or below.
                                    aFlight.setPrice(excursionObj.getDouble("PriceFrom"));
                                } catch (JSONException e) {

                                }
                                try {
                                    temp = excursionObj.getString("NameOrigin");
                                    if (!Utils.isStringNullOrEmpty(temp))
                                        aFlight.setNameOrigin(temp);
                                } catch (JSONException e) {

                                }
                                try {
                                    temp = excursionObj.getString("CodeAirportOrigin");
                                    if (!Utils.isStringNullOrEmpty(temp))
                                        aFlight.setCodeAirportOrigin(temp);
                                } catch (JSONException e) {

                                }
                                try {
                                    temp = excursionObj.getString("CityOrigin");
                                    if (!Utils.isStringNullOrEmpty(temp))
                                        aFlight.setCityOrigin(temp);
                                } catch (JSONException e) {

                                }
                                try {
                                    temp = excursionObj.getString("NameDestination");
                                    if (!Utils.isStringNullOrEmpty(temp))
                                        aFlight.setNameDestination(temp);
                                } catch (JSONException e) {

                                }
                                try {
                                    temp = excursionObj.getString("CodeAirportDestination");
                                    if (!Utils.isStringNullOrEmpty(temp))
                                        aFlight.setCodeAirportDestintaion(temp);
                                } catch (JSONException e) {

                                }
                                try {
                                    temp = excursionObj.getString("CityDestination");
                                    if (!Utils.isStringNullOrEmpty(temp))
                                        aFlight.setCityDestintaion(temp);
                                } catch (JSONException e) {

                                }
                                if (!errorOther)
                                    flights.add(aFlight);
                            }
                            // Flights appear in reply order, minus entries that lacked a required
                            // key.
                            return flights;
                        }
                    } catch (final JSONException e) {
                        Utils.logE("Error JSON Exception", e.toString());
                    }
                } else {
                    Utils.logE("ServiceHandler", "Couldn't get any data from the url");
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                if (listener != null)
                    listener.onObjectsDownloaded(result, status[0]);
            }
        }.execute();
    }

    /**
     * Marks an offer as a favourite with a GET to offers/addfavorite/{userId}/{offerId}; user 42
     * and offer 7 give offers/addfavorite/42/7. Only Success is read from the reply. The listener
     * must decide from the status: the server's Success value, or 0 when there was no reply or it
     * had no readable Success.
     */
    public void addOfferFavorite(final ObjectUser userLogged, final ObjectOffer offer, OnObjectsDownloadedListener listener) {
        final int[] status = {0};
        new AsyncTask<String, Void, Object>() {
            @Override
            protected Object doInBackground(String... strings) {
                //make a request to url and get response
                ServiceHandler sh = new ServiceHandler();
                String jsonStr = sh.makeServiceCall(URL_OFFERS_ADD_FAVORITE + userLogged.getIduser() + "/" + offer.getId() + ACCESS_TOKEN, ServiceHandler.GET, null);
                Utils.logE(TAG, "Response: add favorite ofer: > " + jsonStr);
                if (jsonStr != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        status[0] = jsonObj.getInt(TAG_SUCESS);
                    } catch (final JSONException e) {
                        Utils.logE("Error JSON Exception", e.toString());
                    }
                } else {
                    Utils.logE("ServiceHandler", "Couldn't get any data from the url");
                }
                // Always null: the outcome is carried only by the status.
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                if (listener != null)
                    listener.onObjectsDownloaded(result, status[0]);
            }
        }.execute();
    }

    /**
     * Removes an offer from the favourites with a GET to offers/deletefavorite/{userId}/{offerId}.
     * It has the same contract as addOfferFavorite: a null result, and a status that is the
     * server's Success or 0.
     */
    public void deleteOfferFavorite(final ObjectUser userLogged, final ObjectOffer offer, OnObjectsDownloadedListener listener) {
        final int[] status = {0};
        new AsyncTask<String, Void, Object>() {
            @Override
            protected Object doInBackground(String... strings) {
                //make a request to url and get response
                ServiceHandler sh = new ServiceHandler();
                String jsonStr = sh.makeServiceCall(URL_OFFERS_DELETE_FAVORITE + userLogged.getIduser() + "/" + offer.getId() + ACCESS_TOKEN, ServiceHandler.GET, null);
                Utils.logE(TAG, "Response: add favorite ofer: > " + jsonStr);
                if (jsonStr != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        // Only Success is read; a reply that is not JSON leaves status at 0.
                        status[0] = jsonObj.getInt(TAG_SUCESS);
                    } catch (final JSONException e) {
                        Utils.logE("Error JSON Exception", e.toString());
                    }
                } else {
                    Utils.logE("ServiceHandler", "Couldn't get any data from the url");
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                if (listener != null)
                    listener.onObjectsDownloaded(result, status[0]);
            }
        }.execute();
    }

    /**
     * Pages through a user's travels at travels/list/{userId}/{offset}/{page}. A null user returns
     * before any task is created, so the listener is never called in that case. A caller that
     * shows a spinner until the callback must handle that case itself.
     */
    public void getMyTravels(final ObjectUser userLogged, final String offset, final String page, OnObjectsDownloadedPaginatedListener listener) {
        final int[] status = {0};
        final int[] maxNumberOfPages = {1};
        if (userLogged == null)
            return;
        new AsyncTask<String, Void, Object>() {
            @Override
            protected Object doInBackground(String... strings) {
                ArrayList<ObjectTravel> objectTravels = new ArrayList<>();
                //make a request to url and get response
                ServiceHandler sh = new ServiceHandler();
                String jsonStr = sh.makeServiceCall(URL_GET_TRAVELS + userLogged.getIduser() + "/" + offset + "/" + page + ACCESS_TOKEN, ServiceHandler.GET, null);
                Utils.logE(TAG, "Response: travels: > " + jsonStr);
                if (jsonStr != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        status[0] = jsonObj.getInt(TAG_SUCESS);
                        if (status[0] != 1)
                            return null;
                        JSONObject dataObjc = jsonObj.getJSONObject(TAG_RESULT);
                        // As in downloadOffers, ItemCount becomes the page limit passed to the
                        // listener. A non-empty Items array is needed for a list result; an empty
                        // one gives null with status 1.
                        maxNumberOfPages[0] = dataObjc.getInt("ItemCount");
                        JSONArray travels = dataObjc.getJSONArray(TAG_ITEMS);
                        if (travels.length() > 0) {
                            for (int i = 0; i < travels.length(); i++) {
                                JSONObject traveljObj = travels.getJSONObject(i);
                                // A travel needs ID, IDUser, Title, Image and DateInit; DateFinish
                                // is optional. Title is stored as the travel's destination, the
                                // same field that updateOrCreateTravel sends back as Form_Title.
                                boolean error = false;
                                ObjectTravel objectTravel = new ObjectTravel();
                                String temp;
                                try {
                                    temp = traveljObj.getString("ID");
                                    if (!Utils.isStringNullOrEmpty(temp))
                                        objectTravel.setId(temp);
                                } catch (JSONException e) {
                                    error = true;
                                }
                                try {
                                    temp = traveljObj.getString("IDUser");
                                    if (!Utils.isStringNullOrEmpty(temp))
                                        objectTravel.setIdUser(temp);
                                } catch (JSONException e) {
                                    error = true;
                                }
                                try {
                                    temp = traveljObj.getString("Title");
                                    if (!Utils.isStringNullOrEmpty(temp))
                                        objectTravel.setDestination(temp);
                                } catch (JSONException e) {
                                    error = true;
                                }
                                try {
                                    temp = traveljObj.getString("Image");
                                    if (!Utils.isStringNullOrEmpty(temp))
                                        objectTravel.setImage(temp);
                                } catch (JSONException e) {
                                    error = true;
                                }
                                try {
                                    temp = traveljObj.getString("DateInit");
                                    if (!Utils.isStringNullOrEmpty(temp))
                                        objectTravel.setDateInit(temp);
                                } catch (JSONException e) {
                                    error = true;
                                }
                                try {
                                    temp = traveljObj.getString("DateFinish");
                                    if (!Utils.isStringNullOrEmpty(temp))
                                        objectTravel.setDateFinish(temp);
                                } catch (JSONException e) {

                                }
                                if (!error)
                                    objectTravels.add(objectTravel);
                            }
                            // Travels appear in reply order, minus entries with a missing required
                            // key.
                            return objectTravels;
                        }
                    } catch (final JSONException e) {
                        Utils.logE("Error JSON Exception", e.toString());
                    }
                } else {
                    Utils.logE("ServiceHandler", "Couldn't get any data from the url");
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                // The listener receives the list or null, the Success status (0 when none was
                // read) and the page limit (1 unless ItemCount was read).
                if (listener != null)
                    listener.onObjectsDownloadedPaginated(result, status[0], maxNumberOfPages[0]);
            }
        }.execute();
    }

    /**
     * Creates a travel, or edits it when it already has an id, by posting a multipart form to
     * travels/postedit. Every outcome reports status 1, so the listener tells them apart by the
     * result. It receives the same travel with its server id and image filled in, null when the
     * reply lacks ID, or the Integer -1 when there was no reply or it was not JSON.
     */
    public void updateOrCreateTravel(final ObjectTravel travel, OnObjectsDownloadedListener listener) {
        new AsyncTask<String, Void, Object>() {
            @Override
            protected Object doInBackground(String... strings) {
                //make a request to url and get response

                ServiceHandler sh = new ServiceHandler();
                // The four Form_ parts are always sent. setType can follow the parts because
                // MultipartBody.Builder keeps the type and the parts separately and combines them
                // only in build().
                MultipartBody.Builder request = new MultipartBody.Builder()
                        .addFormDataPart("Form_Title", travel.getDestination())
                        .addFormDataPart("Form_IDUser", travel.getIdUser())
                        .addFormDataPart("Form_DateInit", travel.getDateInit())
                        .addFormDataPart("Form_DateFinish", travel.getDateFinish())
                        .setType(MultipartBody.FORM);
                // An id turns the request into an edit: System_ID names the record and
                // System_Action is 'edit'. With no id neither part is sent. The id read from the
                // reply is then stored on the travel, so a later call with the same object sends
                // an edit.
                if (!Utils.isStringNullOrEmpty(travel.getId())) {
                    request.addFormDataPart("System_ID", travel.getId());
                    request.addFormDataPart("System_Action", "edit");
                }

                MultipartBody requestBody = request.build();
                // Logs the encoded form before sending it, using ServiceHandler.bodyToString.
                Utils.logE(TAG, "Enviado: " + sh.bodyToString(requestBody));
                String jsonStr = sh.makeServiceCall(URL_ADD_OR_UPDATE_TRAVELS + ACCESS_TOKEN, ServiceHandler.POST, requestBody);
                Utils.logE("Response updateUser: ", "> " + jsonStr);
                if (jsonStr != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        boolean hasErrors = false;
                        try {
                            // The id is read from the top level of the reply, not from Result, and
                            // Success is not checked. An absent ID is the only failure signal and
                            // turns the result into null.
                            String temp = jsonObj.getString("ID");
                            if (!Utils.isStringNullOrEmpty(temp))
                                travel.setId(temp);
                        } catch (final JSONException e) {
                            hasErrors = true;
                        }
                        try {
                            // Image is optional; when present it replaces the travel's image, so a
                            // caller can show the image the server now holds.
                            String temp = jsonObj.getString("Image");
                            if (!Utils.isStringNullOrEmpty(temp))
                                travel.setImage(temp);
                        } catch (final JSONException e) {

                        }

                        if (!hasErrors)
                            return travel;
                        return null;

                    } catch (final JSONException e) {
                        Utils.logE("Error JSON Exception", e.toString());
                    }
                } else {
                    Utils.logE("ServiceHandler", "Couldn't get any data from the url");
                }
                // The Integer -1 marks a failed request. It is distinct from the null returned
                // when a reply lacks ID.
                return -1;
            }

            @Override
            protected void onPostExecute(Object result) {
                // Status is always 1 here, whatever doInBackground returned.
                if (listener != null)
                    listener.onObjectsDownloaded(result, 1);
            }
        }.execute();
    }

    /**
     * Downloads every booking of one travel from travels/items/all/list/{travelId} and returns
     * them in one ArrayList of Object. Flights come first, then hotels, cars and trains, each as
     * its own class, so consumers branch on the element's type. Unlike the other list readers, an
     * empty travel yields an empty list rather than null.
     */
    public void getItemsOfTravel(final ObjectTravel travel, OnObjectsDownloadedListener listener) {
        final int[] status = {0};
        new AsyncTask<String, Void, Object>() {
            @Override
            protected Object doInBackground(String... strings) {
                ArrayList<Object> objectTravels = new ArrayList<>();
                //make a request to url and get response
                ServiceHandler sh = new ServiceHandler();
                String jsonStr = sh.makeServiceCall(URL_GET_ITEMS_TRAVEL + travel.getId() + ACCESS_TOKEN, ServiceHandler.GET, null);
                Utils.logE(TAG, "Response: items travels: > " + jsonStr);
                if (jsonStr != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        status[0] = jsonObj.getInt(TAG_SUCESS);
                        if (status[0] != 1)
                            return null;
                        JSONObject dataObjc = jsonObj.getJSONObject(TAG_RESULT);

                        // Each section is guarded by its own count, and all four counts are
                        // required. An absent FlightsCount, HotelsCount, CarsCount or TrainsCount
                        // throws to the outer catch and discards every item collected so far, so
                        // the listener gets null with status 1. A count of 0 skips the array even
                        // when it has entries.
                        int flightsCount = dataObjc.getInt("FlightsCount");
                        if (flightsCount > 0) {
                            JSONArray flights = dataObjc.getJSONArray("Flights");
                            if (flights.length() > 0) {
                                for (int i = 0; i < flights.length(); i++) {
                                    JSONObject flightObj = flights.getJSONObject(i);
                                    // A flight booking needs ID, IDFather, NumFlight,
                                    // AirPortOrigin, AirPortDestination, NumConfirmReservation,
                                    // SeatNumber and TextScanned. PassengerName and DepartureDate
                                    // are optional. The airport keys fill the booking's origin and
                                    // destination.
                                    boolean error = false;
                                    ObjectTravelFlight flight = new ObjectTravelFlight();
                                    String temp;
                                    try {
                                        temp = flightObj.getString("ID");
                                        if (!Utils.isStringNullOrEmpty(temp))
                                            flight.setId(temp);
                                    } catch (JSONException e) {
                                        error = true;
                                    }
                                    try {
                                        temp = flightObj.getString("IDFather");
                                        if (!Utils.isStringNullOrEmpty(temp))
                                            flight.setIdFather(temp);
                                    } catch (JSONException e) {
                                        error = true;
                                    }
                                    try {
                                        temp = flightObj.getString("PassengerName");
                                        if (!Utils.isStringNullOrEmpty(temp))
                                            flight.setPassengerName(temp);
                                    } catch (JSONException e) {

                                    }
                                    try {
                                        temp = flightObj.getString("NumFlight");
                                        if (!Utils.isStringNullOrEmpty(temp))
                                            flight.setNumFlight(temp);
                                    } catch (JSONException e) {
                                        error = true;
                                    }
                                    try {
                                        temp = flightObj.getString("AirPortOrigin");
                                        if (!Utils.isStringNullOrEmpty(temp))
                                            flight.setOrigin(temp);
                                    } catch (JSONException e) {
                                        error = true;
                                    }
                                    try {
                                        temp = flightObj.getString("AirPortDestination");
                                        if (!Utils.isStringNullOrEmpty(temp))
                                            flight.setDestination(temp);
                                    } catch (JSONException e) {
                                        error = true;
                                    }
                                    try {
                                        temp = flightObj.getString("DepartureDate");
                                        if (!Utils.isStringNullOrEmpty(temp))
                                            flight.setDepartureDate(temp);
                                    } catch (JSONException e) {

                                    }
                                    try {
                                        temp = flightObj.getString("NumConfirmReservation");
                                        if (!Utils.isStringNullOrEmpty(temp))
                                            flight.setNumConfirmReservation(temp);
                                    } catch (JSONException e) {
                                        error = true;
                                    }
                                    try {
                                        temp = flightObj.getString("SeatNumber");
                                        if (!Utils.isStringNullOrEmpty(temp))
                                            flight.setSeatNumber(temp);
                                    } catch (JSONException e) {
                                        error = true;
                                    }
                                    try {
                                        temp = flightObj.getString("TextScanned");
                                        if (!Utils.isStringNullOrEmpty(temp))
                                            flight.setTextScanned(temp);
                                    } catch (JSONException e) {
                                        error = true;
                                    }
                                    if (!error)
                                        objectTravels.add(flight);
                                }
                            }
                        }
                        int hotelsCount = dataObjc.getInt("HotelsCount");
                        if (hotelsCount > 0) {
                            JSONArray hotels = dataObjc.getJSONArray("Hotels");
                            if (hotels.length() > 0) {
                                for (int i = 0; i < hotels.length(); i++) {
                                    JSONObject hotelsObj = hotels.getJSONObject(i);
                                    // A hotel booking needs ID, IDFather, Street, StreetNum,
                                    // StreetOtherData, City, PhoneNumber, EntryDate, DepartureDate
                                    // and NumConfirmReservation. HotelName and ZipCode are
                                    // optional.
                                    boolean error = false;
                                    ObjectTravelHotel hotel = new ObjectTravelHotel();
                                    String temp;
                                    try {
                                        temp = hotelsObj.getString("ID");
                                        if (!Utils.isStringNullOrEmpty(temp))
                                            hotel.setId(temp);
                                    } catch (JSONException e) {
                                        error = true;
                                    }
                                    try {
                                        temp = hotelsObj.getString("IDFather");
                                        if (!Utils.isStringNullOrEmpty(temp))
                                            hotel.setIdFather(temp);
                                    } catch (JSONException e) {
                                        error = true;
                                    }
                                    try {
                                        temp = hotelsObj.getString("HotelName");
                                        if (!Utils.isStringNullOrEmpty(temp))
                                            hotel.setHotelName(temp);
                                    } catch (JSONException e) {

                                    }
                                    try {
                                        temp = hotelsObj.getString("Street");
                                        if (!Utils.isStringNullOrEmpty(temp))
                                            hotel.setStreet(temp);
                                    } catch (JSONException e) {
                                        error = true;
                                    }
                                    try {
                                        temp = hotelsObj.getString("StreetNum");
                                        if (!Utils.isStringNullOrEmpty(temp))
                                            hotel.setStreetNum(temp);
                                    } catch (JSONException e) {
                                        error = true;
                                    }
                                    try {
                                        temp = hotelsObj.getString("StreetOtherData");
                                        if (!Utils.isStringNullOrEmpty(temp))
                                            hotel.setStreetOtherData(temp);
                                    } catch (JSONException e) {
                                        error = true;
                                    }
                                    try {
                                        temp = hotelsObj.getString("ZipCode");
                                        if (!Utils.isStringNullOrEmpty(temp))
                                            hotel.setZipCode(temp);
                                    } catch (JSONException e) {

                                    }
                                    try {
                                        temp = hotelsObj.getString("City");
                                        if (!Utils.isStringNullOrEmpty(temp))
                                            hotel.setCity(temp);
                                    } catch (JSONException e) {
                                        error = true;
                                    }
                                    try {
                                        temp = hotelsObj.getString("PhoneNumber");
                                        if (!Utils.isStringNullOrEmpty(temp))
                                            hotel.setPhoneNumber(temp);
                                    } catch (JSONException e) {
                                        error = true;
                                    }
                                    try {
                                        temp = hotelsObj.getString("EntryDate");
                                        if (!Utils.isStringNullOrEmpty(temp))
                                            hotel.setEntryDate(temp);
                                    } catch (JSONException e) {
                                        error = true;
                                    }
                                    try {
                                        temp = hotelsObj.getString("DepartureDate");
                                        if (!Utils.isStringNullOrEmpty(temp))
                                            hotel.setDepartureDate(temp);
                                    } catch (JSONException e) {
                                        error = true;
                                    }
                                    try {
                                        temp = hotelsObj.getString("NumConfirmReservation");
                                        if (!Utils.isStringNullOrEmpty(temp))
                                            hotel.setNumConfirmReservation(temp);
                                    } catch (JSONException e) {
                                        error = true;
                                    }
                                    if (!error)
                                        objectTravels.add(hotel);
                                }
                            }
                        }
                        int carsCount = dataObjc.getInt("CarsCount");
                        if (carsCount > 0) {
                            JSONArray cars = dataObjc.getJSONArray("Cars");
                            if (cars.length() > 0) {
                                for (int i = 0; i < cars.length(); i++) {
                                    JSONObject cargsObj = cars.getJSONObject(i);
                                    // A car booking needs ID, IDFather, Street, StreetNum,
                                    // StreetOtherData, City, PickUpDate, DropOffDate and
                                    // NumConfirmReservation. Business and ZipCode are optional.
                                    boolean error = false;
                                    ObjectTravelCar car = new ObjectTravelCar();
                                    String temp;
                                    try {
                                        temp = cargsObj.getString("ID");
                                        if (!Utils.isStringNullOrEmpty(temp))
                                            car.setId(temp);
                                    } catch (JSONException e) {
                                        error = true;
                                    }
                                    try {
                                        temp = cargsObj.getString("IDFather");
                                        if (!Utils.isStringNullOrEmpty(temp))
                                            car.setIdFather(temp);
                                    } catch (JSONException e) {
                                        error = true;
                                    }
                                    try {
                                        temp = cargsObj.getString("Business");
                                        if (!Utils.isStringNullOrEmpty(temp))
                                            car.setBusiness(temp);
                                    } catch (JSONException e) {

                                    }
                                    try {
                                        temp = cargsObj.getString("Street");
                                        if (!Utils.isStringNullOrEmpty(temp))
                                            car.setStreet(temp);
                                    } catch (JSONException e) {
                                        error = true;
                                    }
                                    try {
                                        temp = cargsObj.getString("StreetNum");
                                        if (!Utils.isStringNullOrEmpty(temp))
                                            car.setStreetNum(temp);
                                    } catch (JSONException e) {
                                        error = true;
                                    }
                                    try {
                                        temp = cargsObj.getString("StreetOtherData");
                                        if (!Utils.isStringNullOrEmpty(temp))
                                            car.setStreetOtherData(temp);
                                    } catch (JSONException e) {
                                        error = true;
                                    }
                                    try {
                                        temp = cargsObj.getString("ZipCode");
                                        if (!Utils.isStringNullOrEmpty(temp))
                                            car.setZipCode(temp);
                                    } catch (JSONException e) {

                                    }
                                    try {
                                        temp = cargsObj.getString("City");
                                        if (!Utils.isStringNullOrEmpty(temp))
                                            car.setCity(temp);
                                    } catch (JSONException e) {
                                        error = true;
                                    }
                                    try {
                                        temp = cargsObj.getString("PickUpDate");
                                        if (!Utils.isStringNullOrEmpty(temp))
                                            car.setPickUpDate(temp);
                                    } catch (JSONException e) {
                                        error = true;
                                    }
                                    try {
                                        temp = cargsObj.getString("DropOffDate");
                                        if (!Utils.isStringNullOrEmpty(temp))
                                            car.setDropOffDate(temp);
                                    } catch (JSONException e) {
                                        error = true;
                                    }
                                    try {
                                        temp = cargsObj.getString("NumConfirmReservation");
                                        if (!Utils.isStringNullOrEmpty(temp))
                                            car.setNumConfirmReservation(temp);
                                    } catch (JSONException e) {
                                        error = true;
                                    }
                                    if (!error)
                                        objectTravels.add(car);
                                }
                            }
                        }
                        int trainsCount = dataObjc.getInt("TrainsCount");
                        if (trainsCount > 0) {
                            JSONArray trains = dataObjc.getJSONArray("Trains");
                            if (trains.length() > 0) {
                                for (int i = 0; i < trains.length(); i++) {
                                    JSONObject trainsObj = trains.getJSONObject(i);
                                    // A train booking needs ID, IDFather, Carriage, Seat,
                                    // Destination, ArrivalDate and NumConfirmReservation. Origin
                                    // and DepartureDate are optional.
                                    boolean error = false;
                                    ObjectTravelTrain train = new ObjectTravelTrain();
                                    String temp;
                                    try {
                                        temp = trainsObj.getString("ID");
                                        if (!Utils.isStringNullOrEmpty(temp))
                                            train.setId(temp);
                                    } catch (JSONException e) {
                                        error = true;
                                    }
                                    try {
                                        temp = trainsObj.getString("IDFather");
                                        if (!Utils.isStringNullOrEmpty(temp))
                                            train.setIdFather(temp);
                                    } catch (JSONException e) {
                                        error = true;
                                    }
                                    try {
                                        temp = trainsObj.getString("Origin");
                                        if (!Utils.isStringNullOrEmpty(temp))
                                            train.setOrigin(temp);
                                    } catch (JSONException e) {
                                    }
                                    try {
                                        temp = trainsObj.getString("Carriage");
                                        if (!Utils.isStringNullOrEmpty(temp))
                                            train.setCarriage(temp);
                                    } catch (JSONException e) {
                                        error = true;
                                    }
                                    try {
                                        temp = trainsObj.getString("Seat");
                                        if (!Utils.isStringNullOrEmpty(temp))
                                            train.setSeat(temp);
                                    } catch (JSONException e) {
                                        error = true;
                                    }
                                    try {
                                        temp = trainsObj.getString("Destination");
                                        if (!Utils.isStringNullOrEmpty(temp))
                                            train.setDestination(temp);
                                    } catch (JSONException e) {
                                        error = true;
                                    }
                                    try {
                                        temp = trainsObj.getString("DepartureDate");
                                        if (!Utils.isStringNullOrEmpty(temp))
                                            train.setDepartureDate(temp);
                                    } catch (JSONException e) {

                                    }
                                    try {
                                        temp = trainsObj.getString("ArrivalDate");
                                        if (!Utils.isStringNullOrEmpty(temp))
                                            train.setArrivalDate(temp);
                                    } catch (JSONException e) {
                                        error = true;
                                    }
                                    try {
                                        temp = trainsObj.getString("NumConfirmReservation");
                                        if (!Utils.isStringNullOrEmpty(temp))
                                            train.setNumConfirmReservation(temp);
                                    } catch (JSONException e) {
                                        error = true;
                                    }
                                    if (!error)
                                        objectTravels.add(train);
                                }
                            }
                        }
                        // Returned even when every section was empty or every entry was rejected,
                        // so an empty list means the reply was accepted but held no complete
                        // booking.
                        return objectTravels;
                    } catch (final JSONException e) {
                        Utils.logE("Error JSON Exception", e.toString());
                    }
                } else {
                    Utils.logE("ServiceHandler", "Couldn't get any data from the url");
                }
                // null here comes with status 0 when there was no reply or no readable Success, or
                // with status 1 when a count or section array could not be read.
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                if (listener != null)
                    listener.onObjectsDownloaded(result, status[0]);
            }
        }.execute();
    }

    /**
     * Posts a travel flight to travels/flights/postedit. It uses the same create-or-edit rule and
     * result contract as updateOrCreateTravel: the flight itself, null without an ID in the reply,
     * or -1 on failure, always with status 1. Form_IDFather carries the parent id that
     * getItemsOfTravel reads back from IDFather, and all nine Form_ parts are always sent.
     */
    public void updateOrCreateTravelFlight(final ObjectTravelFlight flight, OnObjectsDownloadedListener listener) {
        new AsyncTask<String, Void, Object>() {
            @Override
            protected Object doInBackground(String... strings) {
                //make a request to url and get response

                ServiceHandler sh = new ServiceHandler();
                MultipartBody.Builder request = new MultipartBody.Builder()
                        .addFormDataPart("Form_IDFather", flight.getIdFather())
                        .addFormDataPart("Form_PassengerName", flight.getPassengerName())
                        .addFormDataPart("Form_NumFlight", flight.getNumFlight())
                        .addFormDataPart("Form_AirPortOrigin", flight.getOrigin())
                        .addFormDataPart("Form_AirPortDestination", flight.getDestination())
                        .addFormDataPart("Form_DepartureDate", flight.getDepartureDate())
                        .addFormDataPart("Form_NumConfirmReservation", flight.getNumConfirmReservation())
                        .addFormDataPart("Form_SeatNumber", flight.getSeatNumber())
                        .addFormDataPart("Form_TextScanned", flight.getTextScanned())
                        .setType(MultipartBody.FORM);
                // The System_ID and System_Action pair is added only for a flight that already has
                // an id. The form keys mirror the reply keys of getItemsOfTravel with a Form_
                // prefix, for example SeatNumber is sent as Form_SeatNumber.
                if (!Utils.isStringNullOrEmpty(flight.getId())) {
                    request.addFormDataPart("System_ID", flight.getId());
                    request.addFormDataPart("System_Action", "edit");
                }
                MultipartBody requestBody = request.build();
                Utils.logE(TAG, "Enviado: " + sh.bodyToString(requestBody));
                String jsonStr = sh.makeServiceCall(URL_ADD_OR_UPDATE_TRAVELS_FLIGHTS + ACCESS_TOKEN, ServiceHandler.POST, requestBody);
                Utils.logE("Response updateUser: ", "> " + jsonStr);
                if (jsonStr != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        boolean hasErrors = false;
                        try {
                            String temp = jsonObj.getString("ID");
                            if (!Utils.isStringNullOrEmpty(temp))
                                flight.setId(temp);
                        } catch (final JSONException e) {
                            hasErrors = true;
                        }

                        // Only the id is read back. Every other field of the flight stays as the
                        // caller set it.
                        if (!hasErrors)
                            return flight;
                        return null;

                    } catch (final JSONException e) {
                        Utils.logE("Error JSON Exception", e.toString());
                    }
                } else {
                    Utils.logE("ServiceHandler", "Couldn't get any data from the url");
                }
                return -1;
            }

            @Override
            protected void onPostExecute(Object result) {
                if (listener != null)
                    listener.onObjectsDownloaded(result, 1);
            }
        }.execute();
    }

    /**
     * Posts a hotel booking to travels/hotels/postedit with eleven Form_ parts, for example
     * HotelName as Form_HotelName. It follows the same edit rule, the same result values (the
     * hotel, null or -1) and the fixed status 1 as the other postedit calls.
     */
    public void updateOrCreateTravelHotel(final ObjectTravelHotel hotel, OnObjectsDownloadedListener listener) {
        new AsyncTask<String, Void, Object>() {
            @Override
            protected Object doInBackground(String... strings) {
                //make a request to url and get response

                ServiceHandler sh = new ServiceHandler();
                MultipartBody.Builder request = new MultipartBody.Builder()
                        .addFormDataPart("Form_IDFather", hotel.getIdFather())
                        .addFormDataPart("Form_HotelName", hotel.getHotelName())
                        .addFormDataPart("Form_Street", hotel.getStreet())
                        .addFormDataPart("Form_StreetNum", hotel.getStreetNum())
                        .addFormDataPart("Form_StreetOtherData", hotel.getStreetOtherData())
                        .addFormDataPart("Form_ZipCode", hotel.getZipCode())
                        .addFormDataPart("Form_City", hotel.getCity())
                        .addFormDataPart("Form_PhoneNumber", hotel.getPhoneNumber())
                        .addFormDataPart("Form_EntryDate", hotel.getEntryDate())
                        .addFormDataPart("Form_DepartureDate", hotel.getDepartureDate())
                        .addFormDataPart("Form_NumConfirmReservation", hotel.getNumConfirmReservation())
                        .setType(MultipartBody.FORM);
                if (!Utils.isStringNullOrEmpty(hotel.getId())) {
                    request.addFormDataPart("System_ID", hotel.getId());
                    request.addFormDataPart("System_Action", "edit");
                }
                MultipartBody requestBody = request.build();
                Utils.logE(TAG, "Enviado: " + sh.bodyToString(requestBody));
                String jsonStr = sh.makeServiceCall(URL_ADD_OR_UPDATE_TRAVELS_HOTEL + ACCESS_TOKEN, ServiceHandler.POST, requestBody);
                Utils.logE("Response updateUser: ", "> " + jsonStr);
                if (jsonStr != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        boolean hasErrors = false;
                        try {
                            String temp = jsonObj.getString("ID");
                            if (!Utils.isStringNullOrEmpty(temp))
                                hotel.setId(temp);
                        } catch (final JSONException e) {
                            hasErrors = true;
                        }
                        // A reply without ID gives null. A reply with ID gives the hotel, now
                        // carrying that id, so the next call on the same object is an edit.
                        if (!hasErrors)
                            return hotel;
                        return null;

                    } catch (final JSONException e) {
                        Utils.logE("Error JSON Exception", e.toString());
                    }
                } else {
                    Utils.logE("ServiceHandler", "Couldn't get any data from the url");
                }
                return -1;
            }

            @Override
            protected void onPostExecute(Object result) {
                if (listener != null)
                    listener.onObjectsDownloaded(result, 1);
            }
        }.execute();
    }

    /**
     * Posts a train booking to travels/trains/postedit with eight Form_ parts mirroring the train
     * keys of getItemsOfTravel. The System_ parts are added when the train already has an id, and
     * the result contract is the one shared by all postedit calls.
     */
    public void updateOrCreateTravelTrain(final ObjectTravelTrain obj, OnObjectsDownloadedListener listener) {
        new AsyncTask<String, Void, Object>() {
            @Override
            protected Object doInBackground(String... strings) {
                //make a request to url and get response

                ServiceHandler sh = new ServiceHandler();
                MultipartBody.Builder request = new MultipartBody.Builder()
                        .addFormDataPart("Form_IDFather", obj.getIdFather())
                        .addFormDataPart("Form_Origin", obj.getOrigin())
                        .addFormDataPart("Form_Destination", obj.getDestination())
                        .addFormDataPart("Form_Carriage", obj.getCarriage())
                        .addFormDataPart("Form_Seat", obj.getSeat())
                        .addFormDataPart("Form_DepartureDate", obj.getDepartureDate())
                        .addFormDataPart("Form_ArrivalDate", obj.getArrivalDate())
                        .addFormDataPart("Form_NumConfirmReservation", obj.getNumConfirmReservation())
                        .setType(MultipartBody.FORM);
                if (!Utils.isStringNullOrEmpty(obj.getId())) {
                    request.addFormDataPart("System_ID", obj.getId());
                    request.addFormDataPart("System_Action", "edit");
                }
                MultipartBody requestBody = request.build();
                Utils.logE(TAG, "Enviado: " + sh.bodyToString(requestBody));
                String jsonStr = sh.makeServiceCall(URL_ADD_OR_UPDATE_TRAVELS_TRAIN + ACCESS_TOKEN, ServiceHandler.POST, requestBody);
                Utils.logE("Response updateUser: ", "> " + jsonStr);
                if (jsonStr != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        boolean hasErrors = false;
                        try {
                            String temp = jsonObj.getString("ID");
                            if (!Utils.isStringNullOrEmpty(temp))
                                obj.setId(temp);
                        } catch (final JSONException e) {
                            hasErrors = true;
                        }
                        // The result is the train with its id set, or null when the reply lacked
                        // ID. -1 below means no reply or an unreadable one.
                        if (!hasErrors)
                            return obj;
                        return null;

                    } catch (final JSONException e) {
                        Utils.logE("Error JSON Exception", e.toString());
                    }
                } else {
                    Utils.logE("ServiceHandler", "Couldn't get any data from the url");
                }
                return -1;
            }

            @Override
            protected void onPostExecute(Object result) {
                if (listener != null)
                    listener.onObjectsDownloaded(result, 1);
            }
        }.execute();
    }

    /**
     * Posts a car booking to travels/cars/postedit with ten Form_ parts, for example PickUpDate as
     * Form_PickUpDate. The edit rule and result values match the other postedit calls, and the
     * status is always 1.
     */
    public void updateOrCreateTravelCar(final ObjectTravelCar obj, OnObjectsDownloadedListener listener) {
        new AsyncTask<String, Void, Object>() {
            @Override
            protected Object doInBackground(String... strings) {
                //make a request to url and get response

                ServiceHandler sh = new ServiceHandler();
                MultipartBody.Builder request = new MultipartBody.Builder()
                        .addFormDataPart("Form_IDFather", obj.getIdFather())
                        .addFormDataPart("Form_Business", obj.getBusiness())
                        .addFormDataPart("Form_Street", obj.getStreet())
                        .addFormDataPart("Form_StreetNum", obj.getStreetNum())
                        .addFormDataPart("Form_StreetOtherData", obj.getStreetOtherData())
                        .addFormDataPart("Form_ZipCode", obj.getZipCode())
                        .addFormDataPart("Form_City", obj.getCity())
                        .addFormDataPart("Form_PickUpDate", obj.getPickUpDate())
                        .addFormDataPart("Form_DropOffDate", obj.getDropOffDate())
                        .addFormDataPart("Form_NumConfirmReservation", obj.getNumConfirmReservation())
                        .setType(MultipartBody.FORM);
                if (!Utils.isStringNullOrEmpty(obj.getId())) {
                    request.addFormDataPart("System_ID", obj.getId());
                    request.addFormDataPart("System_Action", "edit");
                }
                MultipartBody requestBody = request.build();
                Utils.logE(TAG, "Enviado: " + sh.bodyToString(requestBody));
                String jsonStr = sh.makeServiceCall(URL_ADD_OR_UPDATE_TRAVELS_CAR + ACCESS_TOKEN, ServiceHandler.POST, requestBody);
                Utils.logE("Response create car: ", "> " + jsonStr);
                if (jsonStr != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        boolean hasErrors = false;
                        try {
                            String temp = jsonObj.getString("ID");
                            if (!Utils.isStringNullOrEmpty(temp))
                                obj.setId(temp);
                        } catch (final JSONException e) {
                            hasErrors = true;
                        }
                        // The id read from the top-level ID is the only field taken from the
                        // reply.
                        if (!hasErrors)
                            return obj;
                        return null;

                    } catch (final JSONException e) {
                        Utils.logE("Error JSON Exception", e.toString());
                    }
                } else {
                    Utils.logE("ServiceHandler", "Couldn't get any data from the url");
                }
                return -1;
            }

            @Override
            protected void onPostExecute(Object result) {
                if (listener != null)
                    listener.onObjectsDownloaded(result, 1);
            }
        }.execute();
    }

    /**
     * Deletes a travel flight by posting only its ID to travels/flights/delete. Any JSON reply
     * with an integer Success returns the flight itself, even when Success is 0. The listener must
     * therefore check the status, which holds that Success value. -1 with status 0 means there was
     * no reply or it could not be read.
     */
    public void deleteTravelFlight(final ObjectTravelFlight obj, OnObjectsDownloadedListener listener) {
        final int[] status = {0};
        new AsyncTask<String, Void, Object>() {
            @Override
            protected Object doInBackground(String... strings) {
                //make a request to url and get response

                ServiceHandler sh = new ServiceHandler();
                MultipartBody.Builder request = new MultipartBody.Builder()
                        .addFormDataPart("ID", obj.getId())
                        .setType(MultipartBody.FORM);

                MultipartBody requestBody = request.build();
                Utils.logE(TAG, "Enviado: " + sh.bodyToString(requestBody));
                String jsonStr = sh.makeServiceCall(URL_DELETE_TRAVELS_FLIGHTS + ACCESS_TOKEN, ServiceHandler.POST, requestBody);
                Utils.logE("Response updateUser: ", "> " + jsonStr);
                if (jsonStr != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        status[0] = jsonObj.getInt(TAG_SUCESS);
                        // Returned whatever value Success holds, so the result confirms only that
                        // the server answered.
                        return obj;
                    } catch (final JSONException e) {
                        Utils.logE("Error JSON Exception", e.toString());
                    }
                } else {
                    Utils.logE("ServiceHandler", "Couldn't get any data from the url");
                }
                return -1;
            }

            @Override
            protected void onPostExecute(Object result) {
                if (listener != null)
                    listener.onObjectsDownloaded(result, status[0]);
            }
        }.execute();
    }

    /**
     * Deletes a hotel booking by posting its ID to travels/hotels/delete. It has the same contract
     * as deleteTravelFlight: the hotel with the server's Success as status, or -1 with status 0.
     */
    public void deleteTravelHotel(final ObjectTravelHotel hotel, OnObjectsDownloadedListener listener) {
        final int[] status = {0};
        new AsyncTask<String, Void, Object>() {
            @Override
            protected Object doInBackground(String... strings) {
                //make a request to url and get response

                ServiceHandler sh = new ServiceHandler();
                MultipartBody.Builder request = new MultipartBody.Builder()
                        .addFormDataPart("ID", hotel.getId())
                        .setType(MultipartBody.FORM);

                MultipartBody requestBody = request.build();
                Utils.logE(TAG, "Enviado: " + sh.bodyToString(requestBody));
                String jsonStr = sh.makeServiceCall(URL_DELETE_TRAVELS_HOTEL + ACCESS_TOKEN, ServiceHandler.POST, requestBody);
                Utils.logE("Response updateUser: ", "> " + jsonStr);
                if (jsonStr != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        status[0] = jsonObj.getInt(TAG_SUCESS);
                        return hotel;
                    } catch (final JSONException e) {
                        Utils.logE("Error JSON Exception", e.toString());
                    }
                } else {
                    Utils.logE("ServiceHandler", "Couldn't get any data from the url");
                }
                return -1;
            }

            @Override
            protected void onPostExecute(Object result) {
                if (listener != null)
                    listener.onObjectsDownloaded(result, status[0]);
            }
        }.execute();
    }

    /**
     * Deletes a train booking at travels/trains/delete. The result and status rules match
     * deleteTravelFlight.
     */
    public void deleteTravelTrain(final ObjectTravelTrain obj, OnObjectsDownloadedListener listener) {
        final int[] status = {0};
        new AsyncTask<String, Void, Object>() {
            @Override
            protected Object doInBackground(String... strings) {
                //make a request to url and get response

                ServiceHandler sh = new ServiceHandler();
                MultipartBody.Builder request = new MultipartBody.Builder()
                        .addFormDataPart("ID", obj.getId())
                        .setType(MultipartBody.FORM);

                MultipartBody requestBody = request.build();
                Utils.logE(TAG, "Enviado: " + sh.bodyToString(requestBody));
                String jsonStr = sh.makeServiceCall(URL_DELETE_TRAVELS_TRAIN + ACCESS_TOKEN, ServiceHandler.POST, requestBody);
                Utils.logE("Response updateUser: ", "> " + jsonStr);
                if (jsonStr != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        status[0] = jsonObj.getInt(TAG_SUCESS);
                        return obj;
                    } catch (final JSONException e) {
                        Utils.logE("Error JSON Exception", e.toString());
                    }
                } else {
                    Utils.logE("ServiceHandler", "Couldn't get any data from the url");
                }
                return -1;
            }

            @Override
            protected void onPostExecute(Object result) {
                if (listener != null)
                    listener.onObjectsDownloaded(result, status[0]);
            }
        }.execute();
    }

    /**
     * Deletes a car booking at travels/cars/delete. The result and status rules match
     * deleteTravelFlight.
     */
    public void deleteTravelCar(final ObjectTravelCar obj, OnObjectsDownloadedListener listener) {
        final int[] status = {0};
        new AsyncTask<String, Void, Object>() {
            @Override
            protected Object doInBackground(String... strings) {
                //make a request to url and get response

                ServiceHandler sh = new ServiceHandler();
                MultipartBody.Builder request = new MultipartBody.Builder()
                        .addFormDataPart("ID", obj.getId())
                        .setType(MultipartBody.FORM);

                MultipartBody requestBody = request.build();
                Utils.logE(TAG, "Enviado: " + sh.bodyToString(requestBody));
                String jsonStr = sh.makeServiceCall(URL_DELETE_TRAVELS_CAR + ACCESS_TOKEN, ServiceHandler.POST, requestBody);
                Utils.logE("Response updateUser: ", "> " + jsonStr);
                if (jsonStr != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        status[0] = jsonObj.getInt(TAG_SUCESS);
                        return obj;
                    } catch (final JSONException e) {
                        Utils.logE("Error JSON Exception", e.toString());
                    }
                } else {
                    Utils.logE("ServiceHandler", "Couldn't get any data from the url");
                }
                return -1;
            }

            @Override
            protected void onPostExecute(Object result) {
                if (listener != null)
                    listener.onObjectsDownloaded(result, status[0]);
            }
        }.execute();
    }

    /**
     * Deletes a travel by posting its ID to travels/delete. Only the travel's ID is sent, and the
     * result is the same object. Whether the deletion happened is read from the status, the
     * server's Success, which is 0 when no reply was read.
     */
    public void deleteTravel(final ObjectTravel obj, OnObjectsDownloadedListener listener) {
        final int[] status = {0};
        new AsyncTask<String, Void, Object>() {
            @Override
            protected Object doInBackground(String... strings) {
                //make a request to url and get response

                ServiceHandler sh = new ServiceHandler();
                MultipartBody.Builder request = new MultipartBody.Builder()
                        .addFormDataPart("ID", obj.getId())
                        .setType(MultipartBody.FORM);

                MultipartBody requestBody = request.build();
                Utils.logE(TAG, "Enviado: " + sh.bodyToString(requestBody));
                String jsonStr = sh.makeServiceCall(URL_DELETE_TRAVEL + ACCESS_TOKEN, ServiceHandler.POST, requestBody);
                Utils.logE("Response Delete Travel: ", "> " + jsonStr);
                if (jsonStr != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        status[0] = jsonObj.getInt(TAG_SUCESS);
                        return obj;
                    } catch (final JSONException e) {
                        Utils.logE("Error JSON Exception", e.toString());
                    }
                } else {
                    Utils.logE("ServiceHandler", "Couldn't get any data from the url");
                }
                return -1;
            }

            @Override
            protected void onPostExecute(Object result) {
                if (listener != null)
                    listener.onObjectsDownloaded(result, status[0]);
            }
        }.execute();
    }

    /**
     * Loads the profile behind a token from user/me and copies it onto the given user. It builds
     * its own query from idToken instead of ACCESS_TOKEN, so the token used is the one passed in,
     * not the one fixed at construction. The listener always receives the same user object with
     * status -1, whatever happened, so callers cannot detect a failure from the status.
     */
    public void getDataMeUser(final ObjectUser user, final String idToken, OnObjectsDownloadedListener listener) {

        new AsyncTask<String, Void, ObjectUser>() {
            @Override
            protected ObjectUser doInBackground(String... strings) {
                //make a request to url and get response
                ServiceHandler sh = new ServiceHandler();
                String jsonStr = sh.makeServiceCall(URL_GET_ME_DATA_TOKEN + "?access_token=" + idToken, ServiceHandler.GET, null);
                Utils.logE("Response Me User: ", "> " + jsonStr);
                if (jsonStr != null) {
                    try {
                        JSONObject jsonAuto = new JSONObject(jsonStr);
                        // Every key is optional. An absent key only prints a stack trace and
                        // leaves that field of the user as it was, so fields from an earlier login
                        // can remain. State fills the province.
                        String temp = "";
                        try {
                            temp = jsonAuto.getString("UserName");
                            if (!Utils.isStringNullOrEmpty(temp))
                                user.setUserName(temp);
                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            temp = jsonAuto.getString("Name");
                            if (!Utils.isStringNullOrEmpty(temp))
                                user.setName(temp);
                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            temp = jsonAuto.getString("LastName");
                            if (!Utils.isStringNullOrEmpty(temp))
                                user.setLastName(temp);
                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            temp = jsonAuto.getString("Email");
                            if (!Utils.isStringNullOrEmpty(temp))
                                user.setEmail(temp);
                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            temp = jsonAuto.getString("PassW");
                            if (!Utils.isStringNullOrEmpty(temp))
                                user.setPass(temp);
                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            temp = jsonAuto.getString("Telephone");
                            if (!Utils.isStringNullOrEmpty(temp))
                                user.setPhone(temp);
                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            temp = jsonAuto.getString("Street");
                            if (!Utils.isStringNullOrEmpty(temp))
                                user.setStreet(temp);
                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            temp = jsonAuto.getString("StreetOtherData");
                            if (!Utils.isStringNullOrEmpty(temp))
                                user.setAddressAditionalInformation(temp);
                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            temp = jsonAuto.getString("City");
                            if (!Utils.isStringNullOrEmpty(temp))
                                user.setCity(temp);
                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            temp = jsonAuto.getString("ZipCode");
                            if (!Utils.isStringNullOrEmpty(temp))
                                user.setZipCode(temp);
                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            temp = jsonAuto.getString("State");
                            if (!Utils.isStringNullOrEmpty(temp))
                                user.setProvince(temp);
                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            temp = jsonAuto.getString("State");
                            if (!Utils.isStringNullOrEmpty(temp))
                                user.setProvince(temp);
                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            // Rol becomes the user type only when it is above 0, so a role of 0
                            // leaves the previous type in place.
                            int idRol = jsonAuto.getInt("Rol");
                            if (idRol > 0)
                                user.setTypeUser(idRol);
                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            // The newsletter flag is true only when ActiveNewsLetter is exactly 1;
                            // 0 or any other number clears it.
                            int idRol = jsonAuto.getInt("ActiveNewsLetter");
                            user.setActiveNewsLetter(idRol == 1);
                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }

                        return user;
                    } catch (final JSONException e) {
                        Utils.logE("Error JSON Exception", e.toString());
                    }
                } else {
                    Utils.logE("ServiceHandler", "Couldn't get any data from the url");
                }
                // With no reply, or a reply that is not JSON, the user comes back unchanged and is
                // still passed to the listener.
                return user;
            }

            @Override
            protected void onPostExecute(ObjectUser result) {
                // The status is -1 for every outcome.
                if (listener != null)
                    listener.onObjectsDownloaded(result, -1);
            }
        }.execute();
    }

    /**
     * Submits survey answers in one POST to surveys/add. Each answer becomes a JSON object, and
     * the whole array is sent as the single form part Data. The reply is only logged, so the
     * listener always receives the Integer -1 with status 1, whatever the server answered.
     */
    public void addAnswerOfSurvey(final ObjectUser user, final String idDevice, final ArrayList<ObjectAnswerByUser> answers, OnObjectsDownloadedListener listener) {
        new AsyncTask<String, Void, Object>() {
            @Override
            protected Object doInBackground(String... strings) {
                //make a request to url and get response

                ServiceHandler sh = new ServiceHandler();
                MultipartBody.Builder request = new MultipartBody.Builder().setType(MultipartBody.FORM);
                JSONArray jsData = new JSONArray();
                // Answers from no user are sent with user id "0". A user whose id
                // Utils.isStringNullOrEmpty rejects is sent the same way.
                String idUserTemp = "0";
                if (user != null && !Utils.isStringNullOrEmpty(user.getIduser()))
                    idUserTemp = user.getIduser();
                // Each object carries the question's survey id as Form_IDFather, plus the user,
                // question, answer and device ids. Two answers to one survey produce a two-element
                // array sharing Form_IDFather and Form_IDUser. An answer whose put throws is left
                // out and the loop continues.
                for (ObjectAnswerByUser aObjectAnswerByUser : answers) {
                    JSONObject andAnswers = new JSONObject();
                    try {
                        andAnswers.put("Form_IDFather", aObjectAnswerByUser.getQuestion().getIdSurvey());
                        andAnswers.put("Form_IDUser", idUserTemp);
                        andAnswers.put("Form_IDQuestion", aObjectAnswerByUser.getQuestion().getId());
                        andAnswers.put("Form_IDAnswer", aObjectAnswerByUser.getAnswer().getId());
                        andAnswers.put("Form_IDDevice", idDevice);
                        jsData.put(andAnswers);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The array is serialized with JSONArray.toString, so an empty answers list still
                // sends the form with Data set to "[]".
                request.addFormDataPart("Data", jsData.toString());
                MultipartBody requestBody = request.build();
                Utils.logE(TAG, "Enviado: " + sh.bodyToString(requestBody));
                String jsonStr = sh.makeServiceCall(URL_ADD_ANSWER_SURVEY + ACCESS_TOKEN, ServiceHandler.POST, requestBody);
                Utils.logE("Response add answer: ", "> " + jsonStr);
                if (jsonStr == null) {
                    Utils.logE("ServiceHandler", "Couldn't get any data from the url");
                }
                return -1;
            }

            @Override
            protected void onPostExecute(Object result) {
                if (listener != null)
                    listener.onObjectsDownloaded(result, 1);
            }
        }.execute();
    }

    /**
     * Fetches a raffle by posting its id as the form part raffle to raffle/active. Unlike the
     * other readers, any Success above 0 is accepted, and only 0 or below returns null. The raffle
     * id is taken from the argument, not from the reply.
     */
    public void getInfoOfRaffle(final String idRaffle, OnObjectsDownloadedListener listener) {
        final int[] status = {0};
        new AsyncTask<String, Void, Object>() {
            @Override
            protected Object doInBackground(String... strings) {
                ServiceHandler sh = new ServiceHandler();
                MultipartBody.Builder request = new MultipartBody.Builder()
                        .addFormDataPart("raffle", idRaffle)
                        .setType(MultipartBody.FORM);
                MultipartBody requestBody = request.build();
                Utils.logE(TAG, "Enviado: " + sh.bodyToString(requestBody));
                String jsonStr = sh.makeServiceCall(URL_GET_RAFFLE + ACCESS_TOKEN, ServiceHandler.POST, requestBody);
                Utils.logE("Response raffle: ", "> " + jsonStr);
                if (jsonStr != null) {
                    try {
                        JSONObject jsHack = new JSONObject(jsonStr);
                        status[0] = jsHack.getInt(TAG_SUCESS);
                        if (status[0] <= 0)
                            return null;
                        // An absent Result after a positive Success throws to the catch below. The
                        // listener then gets -1 with that positive status: Success 1 without
                        // Result gives the pair (-1, 1).
                        JSONObject jsonObj = jsHack.getJSONObject(TAG_RESULT);
                        String temp = "";
                        // Name fills the title. Name, Image, DatePublish, DateExpire and
                        // TermsAndConditionsPermalink are all optional, and each absent key only
                        // prints a stack trace.
                        ObjectRaffle raffle = new ObjectRaffle();
                        raffle.setId(idRaffle);
                        try {
                            temp = jsonObj.getString("Name");
                            if (!Utils.isStringNullOrEmpty(temp))
                                raffle.setTitle(temp);
                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            temp = jsonObj.getString("Image");
                            if (!Utils.isStringNullOrEmpty(temp))
                                raffle.setImage(temp);
                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            temp = jsonObj.getString("DatePublish");
                            if (!Utils.isStringNullOrEmpty(temp))
                                raffle.setDatePublish(temp);
                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            temp = jsonObj.getString("DateExpire");
                            if (!Utils.isStringNullOrEmpty(temp))
                                raffle.setDateExpire(temp);
                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            temp = jsonObj.getString("TermsAndConditionsPermalink");
                            if (!Utils.isStringNullOrEmpty(temp))
                                raffle.setUrlTermsAndConditions(temp);
                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }
                        // Returned whenever Result exists, even if none of its optional keys were
                        // present.
                        return raffle;
                    } catch (final JSONException e) {
                        Utils.logE("Error JSON Exception", e.toString());
                    }
                } else {
                    Utils.logE("ServiceHandler", "Couldn't get any data from the url");
                }
                // -1 also covers no reply or a reply without a readable Success, in which case
                // status stays 0.
                return -1;
            }

            @Override
            protected void onPostExecute(Object result) {
                if (listener != null)
                    listener.onObjectsDownloaded(result, status[0]);
            }
        }.execute();
    }

    /**
     * Enters a raffle by posting its id, the email, nameSurname, userNameRrss and rrss as Form_
     * parts to raffle/inscribe. The listener gets Boolean true with status 1 on success. When
     * Success is not 1 it gets null with the server's status. With no reply or no readable Success
     * it gets -1 with status 0.
     */
    public void subscribeInRaffle(final ObjectRaffle raffle, final String email, final String nameSurname, final String userNameRrss, final String rrss, OnObjectsDownloadedListener listener) {
        final int[] status = {0};
        new AsyncTask<String, Void, Object>() {
            @Override
            protected Object doInBackground(String... strings) {
                ServiceHandler sh = new ServiceHandler();
                MultipartBody.Builder request = new MultipartBody.Builder()
                        .addFormDataPart("Form_IDFather", raffle.getId())
                        .addFormDataPart("Form_Email", email)
                        .addFormDataPart("Form_NameLastName", nameSurname)
                        .addFormDataPart("Form_UserNameRRSS", userNameRrss)
                        .addFormDataPart("Form_RRSS", rrss)
                        .setType(MultipartBody.FORM);
                MultipartBody requestBody = request.build();
                Utils.logE(TAG, "Enviado: " + sh.bodyToString(requestBody));
                String jsonStr = sh.makeServiceCall(URL_ADD_RAFFLE + ACCESS_TOKEN, ServiceHandler.POST, requestBody);
                Utils.logE("Response raffle: ", "> " + jsonStr);
                if (jsonStr != null) {
                    try {
                        JSONObject jsHack = new JSONObject(jsonStr);
                        status[0] = jsHack.getInt(TAG_SUCESS);
                        // Only exactly 1 counts as success here, unlike the looser check in
                        // getInfoOfRaffle.
                        if (status[0] != 1)
                            return null;

                        return true;
                    } catch (final JSONException e) {
                        Utils.logE("Error JSON Exception", e.toString());
                    }
                } else {
                    Utils.logE("ServiceHandler", "Couldn't get any data from the url");
                }
                return -1;
            }

            @Override
            protected void onPostExecute(Object result) {
                // The listener distinguishes the three outcomes by result type (Boolean, null or
                // Integer) as well as by the status.
                if (listener != null)
                    listener.onObjectsDownloaded(result, status[0]);
            }
        }.execute();
    }

}
