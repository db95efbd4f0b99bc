package com.dalrirex.libs.createform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Contiene funciones y métodos varios para la librería.
 */
public class Utils {

    private static final String TAG = Utils.class.getSimpleName();

    public Utils() {
    }

    /**
     * Devuelve el ancho y el alto del display.
     */
    @SuppressWarnings("deprecation")
    public static Point getDisplaySize(final WindowManager windowManager) {
        try {
            // On API 16 and below, and on any exception, the result is (0, 0), so callers must
            // treat a zero size as unknown.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                Display display = windowManager.getDefaultDisplay();
                DisplayMetrics realMetrics = new DisplayMetrics();
                display.getMetrics(realMetrics);
                return new Point(realMetrics.widthPixels, realMetrics.heightPixels);
            } else {
                return new Point(0, 0);
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
            return new Point(0, 0);
        }
    }

    /**
     * Convierte los puntos en pixeles.
     */
    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // Truncates toward zero and uses the system metrics, not a Context's: 3 dp at density 1.5
        // is 4.5, giving 4.
        return (int) (dp * displayMetrics.density);
    }

    /**
     * Convierte la fecha pasada por parametros al formate correspondiente.
     */
    public static String convertDateToSpanishFormatWithOutTime(Date date) {
        // Locale.US keeps the digits ASCII whatever the device locale; the pattern gives
        // day/month/four-digit year.
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(date);
    }

    /**
     * Convierte la fecha pasada por parametros al formate correspondiente.
     */
    public static String convertDateToEnglishFormatWithOutTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    /**
     * Devuelve si el string esta vacio.
     */
    public static boolean isStringNullOrEmpty(String text) {
        // Null, blank and the literal "null" count as empty after trimming; "false" only matches
        // untrimmed.
        if (text == null || "".equals(text.trim()) || " ".equals(text.trim()) || "null".equals(text.trim()) || text.equals(false) || text.equals("false")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Devuelve un entero aleatorio entre el minimo y el maximo.
     */
    public static int randomInt(int min, int max) {
        Random rand = new Random();
        // Both bounds are inclusive: min 1, max 6 gives nextInt(6) + 1, so 1..6. Needs max >= min,
        // or nextInt throws IllegalArgumentException.
        return rand.nextInt((max - min) + 1) + min;
    }

    /**
     * Convierte los puntos en pixeles usando las métricas del contexto.
     */
    public static int dpToPx(Context context, int dp) {
        // Rounds instead of truncating, so 3 dp at density 1.5 gives 5 here but 4 from
        // dpToPx(int).
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    // --------------------------------------------------------------------------------------------------------
    // Metodos para crear Drawables con color
    // --------------------------------------------------------------------------------------------------------
    public static final Drawable getFilteredDrawable(Context context, int drawableRes, int colorRes) {
        // mutate() on a new copy keeps the color filter from tinting other drawables that share
        // the same constant state.
        final Drawable drawable = ContextCompat.getDrawable(context, drawableRes).getConstantState().newDrawable().mutate();
        drawable.setColorFilter(ContextCompat.getColor(context, colorRes), PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    public static final Drawable getFilteredDrawable(Context context, Drawable drawable, int colorRes) {
        // Copies and mutates so the drawable passed in keeps its own color.
        final Drawable newDrawable = drawable.getConstantState().newDrawable().mutate();
        newDrawable.setColorFilter(ContextCompat.getColor(context, colorRes), PorterDuff.Mode.SRC_IN);
        return newDrawable;
    }

    /**
     * Método para dar formato decimal a un número.
     */
    public static String formatDecimal(double val) {
        // Up to two decimals, trailing zeros dropped, default-locale separators: 1234.567 gives
        // "1,234.57" in a US locale.
        NumberFormat formatter = new DecimalFormat("###,###.##");
        return formatter.format(val);
    }

    /**
     * Método para convertir y darle formato al valor del Kilometraje del Vehiculo.
     */
    public static String formatKm(String km) {
        // Blank or "null" input is shown as "0".
        if (isStringNullOrEmpty(km)) {
            km = "0";
        }
        try {
            Double d = Double.parseDouble(km);
            NumberFormat formatter = new DecimalFormat("###,###.##");
            return formatter.format(d);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Non-numeric text is returned unchanged.
        return km;
    }

    /**
     * Método para abrir el teléfono para llamar a un número especifico.
     */
    public static void openPhoneCall(Activity activity, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // ACTION_DIAL only opens the dialer with the number filled in; it places no call.
        intent.setData(Uri.parse("tel:" + phone));
        activity.startActivity(intent);
    }

    /**
     * Método que indica si la URL pertenece al dominio de YouTube.
     */
    public static boolean isUrlFromYoutube(String link) {
        if (isStringNullOrEmpty(link)) {
            return false;
        } else {
            // Only these four scheme and host prefixes match; youtu.be short links return false.
            return link.startsWith("https://youtube.com")
                    || link.startsWith("https://www.youtube.com")
                    || link.startsWith("http://youtube.com")
                    || link.startsWith("http://www.youtube.com");
        }
    }

    /**
     * Método para capturar el ID completo de un vídeo de Youtube.
     */
    public static String getVideoIDYoutube(String link) {
        // The ID is whatever follows one of the lookbehind prefixes, up to #, &, ? or a newline;
        // null when no prefix is found.
        Pattern pattern = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/|youtu.be\\/|\\/v\\/|\\/e\\/|watch\\?v%3D|watch\\?feature=player_embedded&v=|%2Fvideos%2F|embed%2F|youtu.be%2F|%2Fv%2F)[^#\\&\\?\\n]*");
        Matcher matcher = pattern.matcher(link);
        if (matcher.find()) {
            return matcher.group();
        } else {
            return null;
        }
    }

    /**
     * Método para convertir un String de fecha en formato año-mes-día: yyyy-MM-dd a un
     * String de fecha en el formato medio del idioma del dispositivo.
     */
    public static String convertDateToStringLocale(String date, Context context) {
        // Parses with the default locale and time zone; text that does not parse yields "".
        SimpleDateFormat dfAux = new SimpleDateFormat("yyyy-MM-dd");
        String formattedTime;
        java.text.DateFormat df = java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM,
                context.getResources().getConfiguration().locale);
        try {
            formattedTime = df.format(dfAux.parse(date)).toString();
        } catch (ParseException e) {
            formattedTime = "";
            e.printStackTrace();
        }
        return formattedTime;
    }

    /**
     * Método para convertir un String de fecha y hora en formato yyyy-MM-dd HH:mm:ss a un
     * String de fecha en el formato medio del idioma del dispositivo.
     */
    public static String convertDateTimeToStringLocale(String date, Context context) {
        // The time is parsed but only the date part is printed, since this is a date instance.
        SimpleDateFormat dfAux = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formattedTime;
        java.text.DateFormat df = java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM,
                context.getResources().getConfiguration().locale);
        try {
            formattedTime = df.format(dfAux.parse(date)).toString();
        } catch (ParseException e) {
            formattedTime = "";
            e.printStackTrace();
        }
        return formattedTime;
    }

    /**
     * Devuelve de forma aleatoria una letraMayuscula del abcdario
     */
    public static String randomStringUpperCased() {
        String text = "";
        String possible = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        Random random = new Random();
        // The bound 26 matches the alphabet length, so every letter can be picked.
        text += possible.charAt(random.nextInt(26));
        return text;
    }

    /**
     * Devuelve de forma aleatoria una letra en minuscula del abcdario
     */
    public static String randomString() {
        String text = "";
        String possible = "abcdefghijklmnopqrstuvwxyz";
        Random random = new Random();
        text += possible.charAt(random.nextInt(26));
        return text;
    }

}
