/*
 * Shows a screen that draws a QR code for a string passed in the launching Intent, with an
 * optional title, caption and the raw text. onCreate reads the extras and sets up the text views.
 * The bitmap is built later in onResume, sized to the screen, so it is redrawn on every resume.
 * The extra keys match the ones ReaderAndGenerator.generateCode puts on the Intent.
 */
package com.dalrirex.readerandgeneratorqr;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.WriterException;
import com.dalrirex.customfonts.RobotoTextView;
import com.dalrirex.readerandgeneratorqr.qr.encoder.QRCodeEncoder;

/**
 * Clase para mostrar el código generado a partir de un código
 */
public class GenerateQRCodeActivity extends AppCompatActivity {

    private final String TAG = GenerateQRCodeActivity.class.getSimpleName();
    private QRCodeEncoder qrCodeEncoder;
    /**
     * Código QR a generar
     */
    private String code;
    private boolean showCode = false;

    ImageView qrImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_qrcode);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Reads the four extras written by ReaderAndGenerator.generateCode. show_code defaults to
        // false when absent, and a null code is simply passed on to the encoder.
        String title = getIntent().getStringExtra("title");
        code = getIntent().getStringExtra("code_to_generate");
        String description = getIntent().getStringExtra("description");
        showCode = getIntent().getBooleanExtra("show_code", false);

        // The title is cleared first, so an empty or missing title extra leaves the action bar
        // blank instead of showing the app label.
        if(!TextUtils.isEmpty(title)){
            getSupportActionBar().setTitle(title);
        }

        qrImage = findViewById(R.id.qr_image);
        RobotoTextView textViewCode = findViewById(R.id.code);
        RobotoTextView textViewDescription = findViewById(R.id.description);
        textViewCode.setText(code);

        // Si no se muestra el código lo ocultamos
        if(!showCode){
            textViewCode.setVisibility(View.GONE);
        }

        // Hides the caption when it is null or empty, so no blank gap is left under the image.
        if(TextUtils.isEmpty(description)){
            textViewDescription.setVisibility(View.GONE);
        } else {
            textViewDescription.setText(description);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // initializing a variable for default display.
        Display display = manager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int width = point.x;
        int height = point.y;
        // Uses seven eighths of the shorter screen side so the square code fits in either
        // orientation. For example, on 1080 by 1920 this gives 1080 * 7 / 8 = 945 pixels. The
        // multiplication is done before the integer division, so little precision is lost.
        int smallerDimension = width < height ? width : height;
        smallerDimension = smallerDimension * 7/8;
        if(getIntent() == null){
            return;
        }

        // The encoder is recreated on each resume. Both a null bitmap and a WriterException are
        // logged and leave the image view as it was, so the screen never crashes on content that
        // cannot be encoded.
        try {

            qrCodeEncoder = new QRCodeEncoder(this, smallerDimension);
            qrCodeEncoder.encodeQR(code, "TEXT_TYPE");
            Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
            if (bitmap == null) {
                Log.e(TAG, "Could not encode barcode");
                qrCodeEncoder = null;
            } else {
                qrImage.setImageBitmap(bitmap);
            }
        } catch (WriterException e) {
            Log.e(TAG, "Could not encode barcode", e);
            qrCodeEncoder = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action-bar up arrow, turned on in onCreate, goes back the same way as the system
        // back button.
        if(id == android.R.id.home){
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
