/*
 * Hosts the camera scanner that zxing's IntentIntegrator opens from ReaderAndGenerator.scanQRCode.
 * The extras it reads set the title, description, back arrow and manual-entry button. Decoding
 * starts only once the camera permission is held, either straight away in onCreate or later in
 * onRequestPermissionsResult. If permission is refused, a dialog asks again or closes the screen.
 * The CaptureManager is created in onCreate regardless of permission and follows the activity
 * lifecycle. A code typed in the manual dialog goes to ReaderAndGenerator's static listener, and
 * then the activity closes.
 */
package com.dalrirex.readerandgeneratorqr;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.dalrirex.customfonts.RobotoTextView;
import com.dalrirex.readerandgeneratorqr.util.Consts;
import com.dalrirex.showdialog.OnDialogButtonCancelListener;
import com.dalrirex.showdialog.OnDialogButtonOkListener;
import com.dalrirex.showdialog.ShowDialog;

/**
 * Clase para mostrar la cámara para escanear el código
 */
public class ScanActivity extends AppCompatActivity implements View.OnClickListener {

    private final String TAG = ScanActivity.class.getSimpleName();
    /**
     * Barcode Scanner View
     */
    private DecoratedBarcodeView barcodeScannerView;
    /**
     * Capture Manager
     */
    private CaptureManager capture;
    /**
     * Saved Instance State
     */
    private Bundle savedInstanceState;
    private Button buttonManually;

    private RobotoTextView description;

    /**
     * Identifies this screen's camera request in onRequestPermissionsResult; results with any
     * other code are ignored.
     */
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 3;
    private String[] PERMISSIONS_CAMERA = {Manifest.permission.CAMERA};

    /**
     * Método en el que se inicializa todo el framework
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Set Content view
        setContentView(R.layout.activity_scan);

        String title = getIntent().getStringExtra("title");
        String description = getIntent().getStringExtra("description");
        boolean enableManually = getIntent().getBooleanExtra("enable_scan_manually", false);

        // Show Back Arrow
        boolean showBackArrow = getIntent().getBooleanExtra("show_back_arrow", true);
        if(showBackArrow){
            // Show home button
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Clears the default label first, so a missing or empty title leaves the bar blank.
        getSupportActionBar().setTitle("");
        if(!TextUtils.isEmpty(title)){
            getSupportActionBar().setTitle(title);
        }

        buttonManually = findViewById(R.id.buttonManually);
        this.description = findViewById(R.id.description);

        // Only a null description hides the view; an empty string keeps it visible with no text.
        if(description != null){
            this.description.setText(description);
        } else {
            this.description.setVisibility(View.GONE);
        }

        // The button is visible and wired to onClick only when manual entry was enabled, so
        // onClick can receive it only in that case.
        if(enableManually){
            buttonManually.setVisibility(View.VISIBLE);
            buttonManually.setText(getString(R.string.introduce_manually));
            buttonManually.setOnClickListener(this);
        } else {
            buttonManually.setVisibility(View.GONE);
        }

        // Initialize Barcode Scanner View
        barcodeScannerView = findViewById(R.id.zxing_barcode_scanner);

        // Initialize Capture Manager
        capture = new CaptureManager(this, barcodeScannerView);
        // Save instance state
        this.savedInstanceState = savedInstanceState;

        // The CaptureManager already exists at this point, so the lifecycle forwards in onResume
        // and onPause have an object to call even while the permission request is pending.
        if(!hasPermissions(this,PERMISSIONS_CAMERA)){
            ActivityCompat.requestPermissions(this, PERMISSIONS_CAMERA, CAMERA_PERMISSION_REQUEST_CODE);
        } else {
            initQRScanner();
        }
    }

    /**
     * Reads the scan settings from the zxing Intent and any saved state, then starts continuous
     * decoding. This must come after the permission is granted, because the camera is used here.
     */
    private void initQRScanner(){
        // Init Capture
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        // Decode Code
        capture.decode();
    }

    /**
     * Checks each permission and returns false at the first one not granted. It returns true below
     * Android M, where permissions are granted at install, and also when the context or the array
     * is null.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * On OK, the request is sent again only if the permission is still missing; the result then
     * comes back to onRequestPermissionsResult. On cancel, the scan screen closes with no result.
     */
    private void showDialogNotPermissionGranted(){
        ShowDialog showDialog = new ShowDialog(this, getSupportFragmentManager(),
                getString(R.string.title_no_permision_granted),
                getString(R.string.desc_no_permision_granted),
                R.color.colorPrimary);
        showDialog.setTextOk(getString(R.string.button_granted));
        showDialog.setOnDialogButtonOkClickListener(new OnDialogButtonOkListener() {
            @Override
            public void onDialogOkListener() {
                if(!hasPermissions(ScanActivity.this,PERMISSIONS_CAMERA)){
                    ActivityCompat.requestPermissions(ScanActivity.this, PERMISSIONS_CAMERA, CAMERA_PERMISSION_REQUEST_CODE);
                }
            }
        });
        showDialog.setOnDialogButtonCancelClickListener(new OnDialogButtonCancelListener() {
            @Override
            public void onDialogCancelListener() {
                finish();
            }
        });
        showDialog.showDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // An empty results array means the request was interrupted, so nothing happens and the
        // scanner stays idle. Otherwise every entry must be granted; one denial shows the retry
        // dialog.
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {

            if (grantResults.length > 0) {

                Log.e(TAG, "OnRequest permission tamaño: " + permissions.length + " " + grantResults.length);
                for (String permiso: permissions        ) {
                    Log.e(TAG, "Permiso: " + permiso);
                }

                boolean permisoGranted = true;

                for (int res:grantResults) {
                    if(res != PackageManager.PERMISSION_GRANTED){
                        permisoGranted = false;
                    }
                }

                if(permisoGranted){ // Si todos los permisos fueron aceptados
                    initQRScanner();
                } else {
                    showDialogNotPermissionGranted();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarding each lifecycle event to CaptureManager lets it open and release the camera
        // and decoder in step with the activity. onSaveInstanceState keeps its state across
        // recreation.
        capture.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow appears only when show_back_arrow was true, and it leaves the scan screen
        // like the back button.
        if(id == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void showDialogToIntroducedManually(){

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_introduced_manually);
        TextView title = (TextView) dialog.findViewById(R.id.titleDialog);
        TextView ok = (TextView) dialog.findViewById(R.id.ok_dialog);
        final EditText editTextCode = (EditText) dialog.findViewById(R.id.code);
        ok.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){

                // Blank input keeps the dialog open with an error on the field. Otherwise the
                // dialog is closed, the code goes to the static listener, and the activity
                // finishes without a scan result.
                String code = editTextCode.getText().toString();
                if(Consts.isStringNullOrEmpty(code)){
                    editTextCode.setError(getString(R.string.required_field));
                } else {
                    dialog.dismiss();
                    ReaderAndGenerator.alertToListenerIntroducedManually(code);
                    finish();
                }
            }
        });

        dialog.show();
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.buttonManually){
            showDialogToIntroducedManually();
        }
    }
}
