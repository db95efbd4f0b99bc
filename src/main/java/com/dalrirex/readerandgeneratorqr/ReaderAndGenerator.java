/*
 * Gives an Activity one entry point for barcodes. It can open GenerateQRCodeActivity through
 * Intent extras, build QR or PDF417 bitmaps directly, or start a zxing scan that runs in
 * ScanActivity. Scan options such as title, description and manual entry are stored on the
 * instance and sent as extras when scanQRCode is called, so setters must be called first. A code
 * typed in by hand does not come back through the scan result. ScanActivity instead calls the
 * static alertToListenerIntroducedManually, which forwards it to a listener shared by all
 * instances.
 */
package com.dalrirex.readerandgeneratorqr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.pdf417.PDF417Writer;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.dalrirex.readerandgeneratorqr.interfaces.OnIntroducedManuallyListener;
import com.dalrirex.readerandgeneratorqr.qr.encoder.QRCodeEncoder;

/**
 * Clase para escanear o ver códigos
 */
public class ReaderAndGenerator {

    private final String TAG = getClass().getSimpleName();
    private Activity activity = null;
    /**
     * Activa o desactiva la opción de introducir el código manualmente en el lector
     */
    private boolean enableIntroducedManually = false;
    private String description;
    private String titleOfActivity;

    /**
     * Static, so the listener registered last by any instance gets the manual codes. ScanActivity
     * can reach it without a reference to this object.
     */
    private static OnIntroducedManuallyListener listenerManually;

    public ReaderAndGenerator(Activity activity, String title){
        this.activity = activity;
        this.titleOfActivity = title;
    }

    public void setEnableIntroducedManually(boolean enableIntroducedManually) {
        this.enableIntroducedManually = enableIntroducedManually;
    }

    /**
     * Método para generar un código
     * @param code
     * @throws Exception
     */
    public void generateCode(String code, boolean showCode, String description) throws Exception {
        // Both checks throw a checked Exception before any Intent is built. The extras use the
        // exact keys GenerateQRCodeActivity reads, so renaming one side silently drops that value.
        if(activity == null){
            throw new Exception("The Activity can´t be null");
        }

        if(code == null){
            throw new Exception("The Code can´t be null");
        }

        Intent intent = new Intent(activity, GenerateQRCodeActivity.class);
        intent.putExtra("title", titleOfActivity);
        intent.putExtra("code_to_generate", code);
        intent.putExtra("description", description);
        intent.putExtra("show_code", showCode);
        activity.startActivity(intent);
    }

    /**
     * Método para generar un código que devuelve el Bitmap generado
     * @param code
     * @return Bitmap
     * @throws Exception
     */
    public Bitmap generateCode(Context context, String code) throws Exception {
        if(code == null){
            throw new Exception("The Code can´t be null");
        }

        Bitmap qrImage = null;

        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // initializing a variable for default display.
        Display display = manager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int width = point.x;
        int height = point.y;
        int smallerDimension = width < height ? width : height;
        smallerDimension = smallerDimension * 7/8;

        QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(context, smallerDimension);
        qrCodeEncoder.encodeQR(code, "TEXT_TYPE");
        Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
        if (bitmap == null) {
            Log.e(TAG, "Could not encode barcode");
        } else {
            qrImage = bitmap;
        }
        return qrImage;
    }

    /**
     * Método para generar un código que devuelve el Bitmap generado
     * @param code
     * @return Bitmap
     * @throws Exception
     */
    public Bitmap generateCode(Context context, String code, int smallerDimension) throws Exception {
        if(code == null){
            throw new Exception("The Code can´t be null");
        }

        Bitmap qrImage = null;

        QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(context, smallerDimension);
        qrCodeEncoder.encodeQR(code, "TEXT_TYPE");
        Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
        if (bitmap == null) {
            Log.e(TAG, "Could not encode barcode");
        } else {
            qrImage = bitmap;
        }
        return qrImage;
    }

    public Bitmap generatePDF417(String code, int widthPixels, int heightPixels) throws Exception {
        if(code == null){
            throw new Exception("The Code can´t be null");
        }

        Bitmap qrImage = null;

        // Encodes the text as a PDF417 BitMatrix of the requested size, which zxing's
        // BarcodeEncoder turns into a black-and-white bitmap. Encoding errors from the writer
        // propagate, and null is returned only if no bitmap is produced.
        PDF417Writer writer = new PDF417Writer();
        BitMatrix bitMatrix = writer.encode(code, BarcodeFormat.PDF_417, widthPixels, heightPixels);
        BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
        Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
        if (bitmap == null) {
            Log.e(TAG, "Could not encode barcode");
        } else {
            qrImage = bitmap;
        }
        return qrImage;
    }

    /**
     * Does nothing when no listener is registered, so a manual code typed with no listener is
     * dropped.
     */
    public static void alertToListenerIntroducedManually(String code){
        if(listenerManually != null){
            listenerManually.onIntroducedManually(code);
        }
    }

    /**
     * Método para leer un código
     */
    public void scanQRCode(Boolean showBackArrow) {
        // The extras ride on the scan Intent and are read by ScanActivity in onCreate. Orientation
        // is unlocked so the camera works in portrait and landscape, and zxing launches
        // ScanActivity instead of its default capture screen.
        new IntentIntegrator(activity)
                .addExtra("title",titleOfActivity)
                .addExtra("description",description)
                .addExtra("show_back_arrow",showBackArrow)
                .addExtra("enable_scan_manually",enableIntroducedManually)
                .setOrientationLocked(false)// Ponemos esto para que se vea tanto en vertical como horizontal
                .setCaptureActivity(ScanActivity.class) // Setting to custom Activity
                .initiateScan();
    }

    public void setOnIntroducedManuallyListener(OnIntroducedManuallyListener manuallyListener){
        listenerManually = manuallyListener;
    }

    /**
     * Método para poner una descripción en la actividad de scanear códigos
     * @param description
     */
    public void setDescription(String description) {
        this.description = description;
    }
}
