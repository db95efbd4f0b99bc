/*
 * Provides an embeddable layout that shows the same QR screen as GenerateQRCodeActivity, inflating
 * its layout into this view. The host must call initiateParams first, usually in onCreate, and
 * then onResume. onResume throws if initiateParams has not run, then encodes the stored string at
 * seven eighths of the shorter screen side and fills the text views. It also carries two
 * standalone string helpers that the drawing path does not call.
 */
package com.dalrirex.readerandgeneratorqr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.zxing.WriterException;
import com.dalrirex.customfonts.RobotoTextView;
import com.dalrirex.readerandgeneratorqr.qr.encoder.QRCodeEncoder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GeneratorQRView extends RelativeLayout {

    private final String TAG = getClass().getSimpleName();
    private QRCodeEncoder qrCodeEncoder;
    /**
     * Código QR a generar
     */
    private String codeQR;
    private boolean showCode = false;
    private String contentDescription;
    private boolean executedGenerateCode = false;

    private ImageView qrImage;

    private RobotoTextView textViewCode;
    private RobotoTextView textViewDescription;
    private Context context;

    public GeneratorQRView(Context context) {
        super(context);
        // The passed context is kept because onResume needs it for the window service and the
        // encoder.
        this.context = context;
        init();
    }

    public GeneratorQRView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public GeneratorQRView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    // Método de inicialización
    protected void init(){
        // Inflates the activity layout with this view as the parent, so the lookups below find the
        // image and text views inside it.
        inflate(getContext(), R.layout.activity_generate_qrcode,this);
        qrImage = findViewById(R.id.qr_image);
        textViewCode = findViewById(R.id.code);
        textViewDescription = findViewById(R.id.description);
    }

    public void onResume() {

        // Enforces the required call order, because without initiateParams codeQR would be null
        // when it reaches the encoder.
        if(!executedGenerateCode){
            throw new RuntimeException("First call to method initiateParams in your OnCreate");
        }

        WindowManager manager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        // initializing a variable for default display.
        Display display = manager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int width = point.x;
        int height = point.y;
        // For example, a 720 by 1280 display gives 720 * 7 / 8 = 630 pixels for the square code.
        int smallerDimension = width < height ? width : height;
        smallerDimension = smallerDimension * 7/8;

        try {

            qrCodeEncoder = new QRCodeEncoder(this.context, smallerDimension);
            qrCodeEncoder.encodeQR(codeQR, "TEXT_TYPE");
            Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
            if (bitmap == null) {
                Log.e(TAG, "Could not encode barcode");
                qrCodeEncoder = null;
                // A null bitmap returns before the text views are filled, so neither the code text
                // nor the description is set or hidden. A WriterException, in contrast, falls
                // through and still fills them.
                return;
            } else {
                qrImage.setImageBitmap(bitmap);
            }
        } catch (WriterException e) {
            Log.e(TAG, "Could not encode barcode", e);
            qrCodeEncoder = null;
        }

        textViewCode.setText(codeQR);

        // Si no se muestra el código lo ocultamos
        if(!showCode){
            textViewCode.setVisibility(View.GONE);
        }

        if(TextUtils.isEmpty(contentDescription)){
            textViewDescription.setVisibility(View.GONE);
        } else {
            textViewDescription.setText(contentDescription);
        }
    }

    /**
     * Rejects a null code with a RuntimeException. The description may be null or empty, in which
     * case onResume hides it. Setting the flag last marks the view as ready for onResume.
     */
    public void initiateParams(String codeQR, boolean showCode, String contentDescription) {
        if(codeQR == null){
            throw new RuntimeException("The Code can´t be null");
        }
        this.codeQR = codeQR;
        this.showCode = showCode;
        this.contentDescription = contentDescription;
        executedGenerateCode = true;
    }

    public boolean isValidEmail(String email) {
        String expression = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
        CharSequence inputStr = email;

        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches())
            return true;
        else
            return false;
    }

    public boolean isStringNullOrEmpty(String str) {
        // True for null or for text that is blank after trimming, for example "   ".
        return str == null || str.trim().equals("") || str.trim().equals(" ");
    }
}
