package com.dalrirex.surveys.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class Utils {


    private static final String TAG = "Utils";



    /***************************/


    /**
     * Get the screen size.
     *
     * @param windowmanager Window manager of the caller
     * @return Width and height in pixels, or (0, 0) if unavailable
     */
    public static Point getDisplaySize(final WindowManager windowmanager) {
        try {
            // Below API 17 this returns (0, 0), so callers must allow for a zero size.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                final Display display = windowmanager.getDefaultDisplay();
                final DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);
                return new Point(metrics.widthPixels, metrics.heightPixels);
            } else {
                return new Point(0, 0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return new Point(0, 0);
        }
    }

    /**
     * Converts dp into pixels using the system density
     *
     * @param dp size in DP
     * @return PX
     */
    public static int dpToPx(int dp) {
        // Uses the system density and truncates: 3 dp at density 2.625 is 7.875, giving 7 px. The
        // Context overload rounds that to 8.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
    /**
     * Formats a date as dd/MM/yyyy
     *
     * @param toConvert date to format
     * @return formatted date
     */
    public static String convertDateToSpanishFormatWithOutTime(Date toConvert) {
        // Locale.US keeps the digits ASCII whatever the device locale is.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        return sdf.format(toConvert);
    }




    /**
     * Writes a message to LogCat when SHOW_LOGS is enabled
     * @param TAG Tag of the log
     * @param message The message of the log to show on LogCat Console
     */

    public static void logE(String TAG, String message) {

        if (Consts.SHOW_LOGS) {
            // Nothing is written while SHOW_LOGS is false. Otherwise every message goes at error
            // level under the tag "LogE", with the caller's tag as a prefix.
            Log.e("LogE", TAG + ": " + message);
        }
    }

    public static void showDialogUserLocked(Activity activity) {
    }


    public static String convertDateToEnglishFormatWithOutTime(Date toConvert) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return sdf.format(toConvert);
    }

    /**
     * Expects "yyyy-MM-dd HH:mm:ss" and keeps only the date part. Empty-like input gives "", and
     * unparsable input is returned unchanged.
     */
    public static String convertDateToEnglishFormatWithOutTime(String fecha) {
        if (isStringNullOrEmpty(fecha)) {
            return "";
        }
        SimpleDateFormat sdf_date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        try {

            Date date = sdf_date.parse(fecha);
            return sdf.format(date);
        }
        catch (ParseException e) {
            Utils.logE(TAG, "Error al convertir la fecha: " + e.toString());
        }

        return fecha;

    }


    /**
     * Check if a String is null or Empty
     *
     * @param cadena (String)
     * @return Boolean (True or False)
     */
    public static boolean isStringNullOrEmpty(String cadena) {
        // Besides null and blank, the literal texts "null", "false", "undefined" and all-zero
        // dates also count as empty.
        return (cadena == null || "".equals(cadena.trim()) ||
                " ".equals(cadena.trim()) || "null".equals(cadena.trim()) ||
                cadena.equals(false) || cadena.equals("false") || "undefined".equals(cadena.trim()) || "0000-00-00".equals(cadena.trim()) || "0000-00-00 00:00:00".equals(cadena.trim()));
    }

    /**
     * Generate a random int (Random values)
     *
     * @param Min lower bound, inclusive
     * @param Max upper bound, inclusive
     * @return random value between Min and Max
     */
    public static int randomInt(int Min, int Max) {
        // The +1 makes Max inclusive: randomInt(1, 6) calls nextInt(6), giving 0..5, plus 1 gives
        // 1..6. If Max is below Min, the bound is not positive and nextInt throws
        // IllegalArgumentException.
        return new Random().nextInt((Max - Min) + 1) + Min;
    }

    /**
     * Converts dp to px
     *
     * @param context Context
     * @param dp      DP
     * @return px
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * Make a nested scroll to target view
     * @param nestedScrollView nested view
     * @param targetView target view
     */
    public static void nestedScrollTo(final NestedScrollView nestedScrollView, final View targetView) {
        // Posting defers the scroll until after layout, so getBottom holds a measured value.
        nestedScrollView.post(new Runnable() {
            @Override
            public void run() {
                nestedScrollView.scrollTo(0, targetView.getBottom());
            }
        });
    }


    public static final Drawable getFilteredDrawable(Context context, int drawableResId, int filterColor) {

        // mutate() on a new copy keeps the color filter from changing other drawables that share
        // the same constant state.
        Drawable drawable = ContextCompat.getDrawable(context, drawableResId).getConstantState().newDrawable().mutate();
        drawable.setColorFilter(ContextCompat.getColor(context, filterColor), PorterDuff.Mode.SRC_IN);
        return drawable;
    }
    public static final Drawable getFilteredDrawable(Context context, Drawable drawable, int filterColor) {
        drawable = drawable.getConstantState().newDrawable().mutate();
        drawable.setColorFilter(ContextCompat.getColor(context, filterColor), PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    /**
     * Formats a number with grouping and up to two decimals (separators depend on the locale)
     * @param value Number
     * @return Formatted value
     */
    public static String formatDecimal(double value){
        // With a US locale, 1234.567 becomes "1,234.57". Trailing zeros are dropped, so 2.50
        // becomes "2.5".
        DecimalFormat formatter = new DecimalFormat("###,###.##");
        return formatter.format(value);

    }

    /**
     * Formats a numeric string with grouping and up to two decimals
     * @param km Value to format
     * @return Formatted value, or the input if it is not a number
     */
    public static String formatKm(String km){

        // Empty-like input is formatted as "0".
        if(isStringNullOrEmpty(km)){
            km = "0";
        }

        try {
            Double value = Double.parseDouble(km);

            DecimalFormat formatter = new DecimalFormat("###,###.##");
            return formatter.format(value);
        }
        catch (NumberFormatException e){
            e.printStackTrace();
            return km;
        }
    }


    /**
     * Cut a string by n number of words
     * @param data Text to cut
     * @param wordsNeeded Number of words to keep
     * @return Cut text with ellipsis, or the original text
     */
    public static String cutStringByWords(String data , int wordsNeeded){
        String total = data;
        String[] words = data.split("\\s+");
        logE(TAG, " Total palabras: " + words.length);

        // When wordsNeeded reaches the word count, the text is returned unchanged. Otherwise ("one
        // two three", 2) gives "one two ...", keeping the space before the ellipsis.
        if (words.length > 0 && wordsNeeded < words.length) {
            String newDescription = "";
            for (int i = 0; i < wordsNeeded; i++) {
                newDescription += words[i] + " ";
            }

            if (newDescription.endsWith(". ")) {
                total = newDescription.trim() + "..";
            } else {
                total = newDescription + "...";
            }
        }
        return total;
    }

    /**
     * Method that counts the words in a string
     * @param data String
     * @return int
     */
    public static int countWords(String data){
        if (isStringNullOrEmpty(data)) {
           return 0;
        }
        String[] words = data.split("\\s+");

        if(words.length > 0) {
            return  words.length;
        }
        return 0;
    }
    /**
     * Opens the dialer with the passed phone number
     * @param number The phone number of the recipient
     */
    public static void openPhoneCall(Activity act, String number) {
        // ACTION_DIAL only opens the dialer with the number filled in. It does not place the call,
        // so no call permission is needed.
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + number));
        act.startActivity(callIntent);
    }


    /**
     * Call this method to get your number of columns
     * @param context Caller context
     * @param columnSize Column width
     * @return Calculated number of columns
     */
    public static int calculateNoOfColumns(Context context, int columnSize) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // With a width of 400 dp and columnSize 180, cellCount is 2 and the remainder 40 is spread
        // as 20 per column, so each column is 200 dp wide and the result is 2.
        float screenWidthDp = displayMetrics.widthPixels / displayMetrics.density;
        logE("Utils","Tama\u00f1o pantalla "+screenWidthDp);
        if(screenWidthDp <= columnSize){
            return 1;
        }
        else{
            double cellCount = Math.floor(screenWidthDp/columnSize);
            float resto = (screenWidthDp%columnSize);
            logE(TAG,"Cell count "+cellCount+" Resto: "+resto);
            double width = columnSize+(resto/cellCount);
            logE(TAG,"Width of column "+width);
            int numColumns = (int) (screenWidthDp/width);
            logE(TAG,"Number of column "+numColumns);
            return numColumns;
        }

    }

    /**
     * Method to get the width of the screen.
     * @param context Context in which to show the width of the screen.
     * @return Screen width
     */
    public static int getWidthOfScreenInPixels(Context context){
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.widthPixels;
    }

    /**
     * Method to get the language that uses the device
     * @return String es_ES or en_US
     */
    public static String getLanguageDevice(){
        String lang = Locale.getDefault().getLanguage();
        // Every Spanish locale maps to es_ES; every other language maps to en_US.
        if(lang.equals("es")){
            return lang+"_ES";
        }else{
            return "en_US";
        }

    }

    /**
     * Get the bitmap rounded
     * @param bitmap the original
     * @param pixels pixels of circular border
     * @return bitmap with rounded corners
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        // ARGB_8888 keeps an alpha channel, so the corners outside the rounded shape stay
        // transparent.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;

        paint.setAntiAlias(true);
        // The rounded rectangle is drawn as a mask. SRC_IN then keeps bitmap pixels only where the
        // mask is opaque, so only the alpha of the mask color matters.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return result;
    }



}
