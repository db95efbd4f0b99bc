package com.dalrirex.trotamundos.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.google.android.gms.maps.model.LatLng;
import com.dalrirex.trotamundos.R;
import com.dalrirex.webview.MyWebView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {


    private static final String TAG = "Utils";

    public static Point getDisplaySize(final WindowManager windowManager) {
        try {
            // Returns (0, 0) on API 16 and below or on any error, so callers must handle a zero
            // size.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                Display display = windowManager.getDefaultDisplay();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                display.getMetrics(displayMetrics);
                return new Point(displayMetrics.widthPixels, displayMetrics.heightPixels);
            } else {
                return new Point(0, 0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return new Point(0, 0);
        }
    }

    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // Truncates and uses the system display metrics, so it can differ by one pixel from the
        // Context version, e.g. 3 dp at density 2.625 is 7 here and 8 there.
        return (int) ((dp * displayMetrics.density));
    }


    /**
     * Formatea una fecha con el formato
     * dd/MM/yyyy
     *
     * @param date
     * @return
     */
    public static String convertDateToSpanishFormatWithOutTime(Date date) {
        // Locale.US keeps the digits Western regardless of device language.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        return sdf.format(date);
    }

    public static String deleteTimeFromTimeStamp(String timeStamp) {
        if (isStringNullOrEmpty(timeStamp)) return "";

        SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy");

        String result;
        try {
            Date date = sdf1.parse(timeStamp);
            result = sdf2.format(date);
        } catch (ParseException e) {
            logE(TAG, "Error al convertir la fecha: " + e.toString());
            result = timeStamp;
        }

        return result;
    }


    /**
     * Formatea una fecha con el formato
     * yyyy-MM-dd
     *
     * @param date
     * @return
     */
    public static String convertDateToEnglishFormatWithOutTime(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return sdf.format(date);
    }


    /**
     * Convierte un string con formato yyyy-MM-dd HH:mm:ss  (fecha con hora)
     * a un formato con sólo fecha a un formato
     * yyyy-MM-dd
     *
     * @param timestamp
     * @return
     */
    public static String convertDateToEnglishFormatWithOutTime(String timestamp) {
        if (isStringNullOrEmpty(timestamp)) return "";

        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        String result;
        try {
            Date date = sdf1.parse(timestamp);
            result = sdf2.format(date);
        } catch (ParseException e) {
            logE(TAG, "Error al convertir la fecha: " + e.toString());
            result = timestamp;
        }

        return result;
    }


    /**
     * Devuelve la fecha en el formato establecido en el sistema de la forma
     * media pero mostrando si es hoy o ayer en texto
     *
     * @param context
     * @param timeStamp
     * @return
     */
    public static String getDateStringWithTime(Context context, String timeStamp) {
        if (isStringNullOrEmpty(timeStamp)) return "";
        // No locale is given, so parsing uses the device default. parse reads from the start of
        // the text and ignores anything after the pattern.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = sdf.parse(timeStamp);
            java.text.DateFormat df = DateFormat.getMediumDateFormat(context);
            String formattedDate = df.format(date);

            Calendar yesterday = Calendar.getInstance();
            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            Calendar currDate = Calendar.getInstance();
            currDate.setTime(date);

            // The year is compared before the day of year because DAY_OF_YEAR repeats every year.
            // "yesterday" is taken from the current time, so on 1 January it falls in the previous
            // year.
            if (yesterday.get(Calendar.YEAR) == currDate.get(Calendar.YEAR)) { // first check year
                if (yesterday.get(Calendar.DAY_OF_YEAR) == currDate.get(Calendar.DAY_OF_YEAR)) { // then check day of year
                    formattedDate = context.getString(R.string.yesterday);
                }
            }

            // Checked after the yesterday test so that "today" wins if both could match.
            Calendar today = Calendar.getInstance();
            if (today.get(Calendar.YEAR) == currDate.get(Calendar.YEAR)) { // first check year
                if (today.get(Calendar.DAY_OF_YEAR) == currDate.get(Calendar.DAY_OF_YEAR)) { // then check day of year
                    formattedDate = context.getString(R.string.today);
                }
            }

            return formattedDate;
        } catch (ParseException e) {
            // A value that does not parse is returned unchanged, so callers may get the raw
            // timestamp back.
            return timeStamp;
        }
    }

    /**
     * Devuelve la fecha en el formato establecido en el sistema de la forma
     * media pero mostrando si es hoy o ayer en texto
     *
     * @param context
     * @param timeStamp
     * @return
     */
    public static String getDateString(Context context, String timeStamp) {
        if (isStringNullOrEmpty(timeStamp)) return "";
        // Because trailing text is ignored, a full "yyyy-MM-dd HH:mm:ss" value also parses here
        // and its time is dropped.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = sdf.parse(timeStamp);
            java.text.DateFormat df = DateFormat.getMediumDateFormat(context);
            String formattedDate = df.format(date);

            Calendar yesterday = Calendar.getInstance();
            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            Calendar currDate = Calendar.getInstance();
            currDate.setTime(date);

            if (yesterday.get(Calendar.YEAR) == currDate.get(Calendar.YEAR)) { // first check year
                if (yesterday.get(Calendar.DAY_OF_YEAR) == currDate.get(Calendar.DAY_OF_YEAR)) { // then check day of year
                    formattedDate = context.getString(R.string.yesterday);
                }
            }

            Calendar today = Calendar.getInstance();
            if (today.get(Calendar.YEAR) == currDate.get(Calendar.YEAR)) { // first check year
                if (today.get(Calendar.DAY_OF_YEAR) == currDate.get(Calendar.DAY_OF_YEAR)) { // then check day of year
                    formattedDate = context.getString(R.string.today);
                }
            }

            return formattedDate;
        } catch (ParseException e) {
            return timeStamp;
        }
    }

    /**
     * The 24-hour "HH:mm" time of a "yyyy-MM-dd HH:mm[:ss]" timestamp, as the TIME form fields
     * give it back.
     */
    public static String getHour24OfDateTime(String timeStamp) {
        if (Utils.isStringNullOrEmpty(timeStamp)) return "";
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(timeStamp);
            return new SimpleDateFormat("HH:mm", Locale.US).format(date);
        } catch (ParseException e) {
            return timeStamp;
        }
    }

    public static String getHourOfDateTime(Context context, String timeStamp) {
        if (Utils.isStringNullOrEmpty(timeStamp)) return "";
        // A value with seconds also parses; the seconds are ignored.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date date = sdf.parse(timeStamp);
            java.text.DateFormat df = DateFormat.getTimeFormat(context);
            return df.format(date);
        } catch (ParseException e) {
            return timeStamp;
        }
    }


    /**
     * Devuelve si un string es null o vacío
     *
     * @param value
     * @return
     */
    public static boolean isStringNullOrEmpty(String value) {
        // Besides null and whitespace-only text, the literal words "null", "false" and "undefined"
        // and all-zero dates also count as empty. "false" must match exactly, without trimming or
        // case folding.
        return (value == null
                || "".equals(value.trim())
                || " ".equals(value.trim())
                || "null".equals(value.trim())
                || value.equals(false)
                || value.equals("false")
                || "undefined".equals(value.trim())
                || "0000-00-00".equals(value.trim())
                || "0000-00-00 00:00:00".equals(value.trim())
        );
    }

    public static int randomInt(int min, int max) {
        Random rn = new Random();
        // Both ends are inclusive, e.g. randomInt(1, 6) returns 1 to 6. max must be at least min,
        // or nextInt throws.
        int range = max - min + 1;
        return rn.nextInt(range) + min;
    }


    /**
     * This method converts dp unit to equivalent pixels, depending on device density.
     *
     * @param dp      A value in dp (density independent pixels) unit. Which we need to convert into pixels
     * @param context Context to get resources and device specific display metrics
     * @return An int value to represent px equivalent to dp depending on device density
     */
    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel instead of truncating.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }


    /**
     * Desplaza el NestedScrollView hasta la parte inferior de la vista indicada.
     */
    public static void nestedScrollTo(final NestedScrollView scrollView, final View targetView) {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                // Posted so it runs after layout, when getBottom() has its measured value. The
                // offset is relative to targetView's parent, so it is meant for a direct child of
                // the scrolled content.
                scrollView.scrollTo(0, targetView.getBottom());
            }
        });
    }


    /**
     * Obtenemos un drawable filtrado con un color determinado.
     *
     * @param context
     * @param drawableResource
     * @param colorRes
     * @return
     */
    public static final Drawable getFilteredDrawable(@NonNull final Context context, @DrawableRes final int drawableResource, @ColorRes final int colorRes) {
        // newDrawable().mutate() gives a copy with its own state, so the color filter does not
        // tint other users of the same resource. SRC_IN keeps the drawable's shape and replaces
        // its color.
        Drawable drawable = ContextCompat.getDrawable(context, drawableResource).getConstantState().newDrawable().mutate();
        drawable.setColorFilter(ContextCompat.getColor(context, colorRes), PorterDuff.Mode.SRC_IN);
        return drawable;
    }


    /**
     * Obtenemos un drawable filtrado con un color determinado.
     *
     * @param drawable
     * @param colorRes
     * @return
     */
    public static final Drawable getFilteredDrawable(Context context, Drawable drawable, @ColorRes final int colorRes) {
        drawable = drawable.getConstantState().newDrawable().mutate();
        drawable.setColorFilter(ContextCompat.getColor(context, colorRes), PorterDuff.Mode.SRC_IN);
        return drawable;
    }


    /**
     * Formateamos el kilometraje para que salga un separador después de cada mil.
     *
     * @param kms
     * @return
     */
    public static String formatDecimal(double kms) {
        // Grouping and decimal symbols follow the default locale, with at most two decimals.
        // Example: 1234567.891 gives "1,234,567.89" in English and "1.234.567,89" in Spanish.
        DecimalFormat formatter = new DecimalFormat("###,###.##");
        return formatter.format(kms);
    }

    public static String formatKm(String km) {
        // Empty input is shown as "0"; text that is not a number is returned as it was given.
        if (Utils.isStringNullOrEmpty(km)) km = "0";

        //Formatear el kilometraje
        try {
            Double aDouble = Double.parseDouble(km);
            DecimalFormat myFormatter = new DecimalFormat("###,###.##");
            km = myFormatter.format(aDouble);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return km;
    }


    public static String cutStringByWords(String chain, int words) {
        String finalString, finalPoints;

        // Example: "Hola mundo feliz" with 2 words gives "Hola mundo ...". When words reaches the
        // word count, chain is returned unchanged.
        String[] parts = chain.split("\\s+");
        logE(TAG, " Total palabras: " + parts.length);
        if (parts.length > 0) {
            if (words < parts.length) {
                finalString = "";

                for (int i = 0; i < words; i++) {
                    finalString += parts[i] + " ";
                }

                if (finalString.endsWith(". ")) {
                    finalPoints = finalString.trim() + "..";
                } else {
                    finalPoints = finalString + "...";
                }
                chain = finalPoints;
            }
        }
        return chain;
    }


    public static int countWords(String chain) {
        if (Utils.isStringNullOrEmpty(chain)) return 0;
        String[] parts = chain.split("\\s+");
        if (parts.length > 0) {
            return parts.length;
        }
        return 0;
    }

    public static void showDialogUserLocked(Activity activity) {
    }


    public static void openPhoneCall(Activity activity, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // ACTION_DIAL only fills in the dialer; the user still places the call.
        intent.setData(Uri.parse("tel:" + phone));
        activity.startActivity(intent);
    }


    public static void openWeb(Activity activity, final String url) {

            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

            //First add the color of the toolbar
            builder.setToolbarColor(ContextCompat.getColor(activity, R.color.white));

            //Add the default share item to the menu
            builder.addDefaultShareMenuItem();

            //Add the back button image in the primary Toolbar
            builder.setCloseButtonIcon(BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_arrow_back_black_24));

            //Set the color of the secondary Toolbar
            builder.setSecondaryToolbarColor(ContextCompat.getColor(activity,R.color.colorPrimaryDark));

            //Build the CustomTab Intent
            CustomTabsIntent customTabsIntent = builder.build();

            //Launch the custom tab
            customTabsIntent.launchUrl(activity, Uri.parse(url));

    }


    public static void sendEmail(Activity activity, String uriString) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", uriString, null));
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.send_email)));
    }


    public static void openInstagramProfile(Activity activity, PackageManager packageManager, String profileUrl) {
        Intent shareIntent = new Intent(Intent.ACTION_VIEW);
        try {
            if (packageManager.getPackageInfo("com.instagram.android", 0) != null) {
                if (profileUrl.endsWith("/")) {
                    profileUrl = profileUrl.substring(0, profileUrl.length() - 1);
                }

                String username = profileUrl.substring(profileUrl.lastIndexOf("/") + 1);
                shareIntent.setData(Uri.parse("http://instagram.com/_u/" + username));
                shareIntent.setPackage("com.instagram.android");
                activity.startActivity(shareIntent);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The profile opens in the web view only when the app is not installed.
            MyWebView.loadURL(activity, true, null, false, profileUrl, false);
        }
    }


    public static void openFacebookProfile(Activity activity, PackageManager packageManager, String url) {
        try {
            // App versions below this code, and any failure, open the URL in the web view instead.
            if (packageManager.getPackageInfo("com.facebook.katana", 0).versionCode >= 3002850) {
                String facebookUrl = "fb://facewebmodal/f?href=" + url;
                Intent openFacebookIntent = new Intent(Intent.ACTION_VIEW);
                openFacebookIntent.setData(Uri.parse(facebookUrl));
                activity.startActivity(openFacebookIntent);
            } else {
                MyWebView.loadURL(activity, true, null, false, url, false);
            }
        } catch (PackageManager.NameNotFoundException e) {
            MyWebView.loadURL(activity, true, null, false, url, false);
        } catch (Exception e) {
            MyWebView.loadURL(activity, true, null, false, url, false);
        }
    }

    public static void openTwitterProfile(Activity activity, PackageManager packageManager, String profileUrl) {
        try {
            // The last path segment of the URL is passed to the app as user_id.
            int i = profileUrl.lastIndexOf("/");
            String id = profileUrl.substring(i + 1, profileUrl.length());
            logE(TAG, "ID Twitter: " + id);
            // Throws when the app is missing, which sends the flow to the web view fallback.
            packageManager.getPackageInfo("com.twitter.android", 0);

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=" + id));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            MyWebView.loadURL(activity, true, null, false, profileUrl, false);
        }
    }


    /**
     * Nos devuelve si una URL es de Youtube
     *
     * @param videoUrl
     * @return
     */
    public static boolean isUrlFromYoutube(String videoUrl) {
        if (Utils.isStringNullOrEmpty(videoUrl)) return false;
        // Only these four exact prefixes count; youtu.be short links and other hosts return false.
        if (videoUrl.startsWith("https://youtube.com") || videoUrl.startsWith("https://www.youtube.com")
                || videoUrl.startsWith("http://youtube.com") || videoUrl.startsWith("http://www.youtube.com")) {
            return true;
        }
        return false;
    }


    /**
     * Nos devuelve el ID del video de Youtube de una URL
     *
     * @param videoUrl
     * @return
     */
    public static String getVideoIDYoutube(String videoUrl) {
        String pattern = "(?<=watch\\?v=|/videos/|embed\\/|youtu.be\\/|\\/v\\/|\\/e\\/|watch\\?v%3D|watch\\?feature=player_embedded&v=|%2Fvideos%2F|embed%2F|youtu.be%2F|%2Fv%2F)[^#\\&\\?\\n]*";
        Pattern compiledPattern = Pattern.compile(pattern);

        Matcher matcher = compiledPattern.matcher(videoUrl);

        if (matcher.find()) {
            return matcher.group();
        }

        return null;
    }


    /**
     * Convierte una geolocalización de un string a un latLng(LatLng)
     *
     * @param geolocation
     * @return
     */
    public static LatLng convertGeolocationToLatLng(String geolocation) {
        if (isStringNullOrEmpty(geolocation)) return null;

        //Eliminar el zoom
        geolocation = geolocation.split("\\)")[0];

        //Eliminar el primer parentesis para obtener solo los valores de latitud y longitud
        geolocation = geolocation.replace("(", "");

        //Separar los valores de latitud y longitud
        String[] value = geolocation.split(",");

        // Needs at least one comma after trimming, otherwise reading value[1] throws rather than
        // returning null.
        String latString = value[0].trim();
        String lngString = value[1].trim();

        try {
            double latitude = Double.parseDouble(latString);
            double longitude = Double.parseDouble(lngString);

            return new LatLng(latitude, longitude);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return null;
    }


    public static int getZoomFromGeolocation(String geolocation, int defaultZoom) {
        if (isStringNullOrEmpty(geolocation)) return defaultZoom;

        // Splitting "(40.41, -3.70)15" on ")" gives "(40.41, -3.70" and "15", so the zoom is the
        // text after the parenthesis. A non-numeric zoom falls back to defaultZoom.
        String[] value = geolocation.split("\\)");
        if (value.length > 1) {
            try {
                return Integer.parseInt(value[1]);
            } catch (NumberFormatException e) {
                return defaultZoom;
            }
        }
        return defaultZoom;
    }

    public static void logE(String tag, String msg) {
    }

    /**
     * Calcula el número de columnas que caben en la pantalla para el ancho de columna dado en dp.
     */
    public static int calculateNoOfColumns(Context context, int columnWidthDp) {
        //Ancho de pantalla en dp.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Example: a 411 dp wide screen with 180 dp columns gives floor 2 and remainder 51, so
        // each column widens to 180 + 51 / 2 = 205.5 and 411 / 205.5 = 2 columns. columnWidthDp
        // must be positive.
        float screenWidthDp = displayMetrics.widthPixels / displayMetrics.density;
        logE(TAG, "Tamaño pantalla " + screenWidthDp);

        // A screen no wider than one column still gets one column, so the result is never zero for
        // a positive width.
        if (screenWidthDp <= columnWidthDp) return 1;

        //Calcular la cantidad
        double demoNoOfCells = Math.floor(screenWidthDp / columnWidthDp);
        float position = screenWidthDp % columnWidthDp;
        logE(TAG, "Cell count " + demoNoOfCells + " Resto: " + position);

        //Calcular el ancho de columna adecuado
        double widthOfColumn = columnWidthDp + position / demoNoOfCells;
        logE(TAG, "Width of column " + widthOfColumn);

        //Calcular el número de columna adecuado
        int noOfColumns = (int) (screenWidthDp / widthOfColumn);
        logE(TAG, "Number of column " + noOfColumns);

        return noOfColumns;
    }

    //Nos devuelve el ancho de pantalla en pixeles.
    public static int getWidthOfScreenInPixels(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.widthPixels;
    }


    public static String getLanguageDevice() {
        String language = Locale.getDefault().getLanguage();
        // Only Spanish maps to "es_ES"; every other language gets "en_US".
        if (language.equals("es")) {
            return language + "_ES";
        } else {
               return "en_US";
        }
    }


    /**
     * Queremos transformar un bitmap en un bitmap con esquinas redondeadas. Nos rellena el fondo con transparencia por lo que
     * si añadimos este bitmap a un source view, vemos todo el background del padre.
     * radius: el radio de las esquinas.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int radius) {
        //Crear el nuevo cuadrado.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        //Pintar con el lienzo del nuevo square (nuevo cuadrado) el bitmap que nos han pasado.
        Canvas canvas = new Canvas(output);

        // The output is ARGB_8888 and the same size as the input, so the transparent corners are
        // kept.
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);

        float roundPx = radius;

        paint.setAntiAlias(true);
        // The canvas starts fully transparent, so everything outside the rounded rectangle stays
        // see-through.
        canvas.drawARGB(0, 0, 0, 0);
        // Only the alpha of this color matters: SRC_IN below keeps bitmap pixels only where this
        // opaque mask was painted.
        paint.setColor(0xff424242);

        //Pintar el rect contorno.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        //Establecer la forma de combinar lo que pintemos con lo pintado anteriormente.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        //Pintar en el RECT nuestro bitmap. Conforme al paint, se crea el bitmap con el nuevo estilo último (SRC_IN).
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }
}
