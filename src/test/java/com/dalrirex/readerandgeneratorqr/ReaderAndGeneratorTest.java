/*
 * Tests ReaderAndGenerator in both directions. Generating a code starts GenerateQRCodeActivity,
 * which must draw a square image and show the code text, and generatePDF417 must return a bitmap
 * within the checked size bounds. Scanning starts an activity for result with zxing's
 * IntentIntegrator request code. The test builds ScanActivity from that intent, enters a code by
 * hand through its dialog and checks that an empty code is refused. It ends by checking that
 * IntentIntegrator reads back a scan result placed in zxing's extras for the same request code.
 */
package com.dalrirex.readerandgeneratorqr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ReaderAndGeneratorTest {

    @Test
    public void generatedCodesAreDrawn() throws Exception {
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ReaderAndGenerator generator = new ReaderAndGenerator(caller, "QR");
        generator.generateCode("TROTA-1234", true, "Tu reserva");
        // The generator starts its screen from the caller, and the test builds that screen from
        // the started intent.
        Intent started = shadowOf(caller).getNextStartedActivity();
        GenerateQRCodeActivity screen = Robolectric.buildActivity(GenerateQRCodeActivity.class, started).setup().get();
        Bitmap qr = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.qr_image)).getDrawable()).getBitmap();
        // Equal sides mean the QR image is drawn square.
        assertEquals(qr.getWidth(), qr.getHeight());
        assertEquals("TROTA-1234", ((android.widget.TextView) screen.findViewById(R.id.code)).getText().toString());

        Bitmap pdf417 = generator.generatePDF417("M1MARTIN/LUCIA", 600, 102);
        // zxing scales the symbol by whole modules, so it fills the asked box without exceeding it.
        assertTrue(pdf417.getWidth() > 300 && pdf417.getWidth() <= 600);
        // The height gets more room than the width: up to twice the requested 102, so 204.
        assertTrue(pdf417.getHeight() > 0 && pdf417.getHeight() <= 102 * 2);
    }

    @Test
    public void manualEntryReturnsTheTypedCodeAndRefusesAnEmptyOne() throws Exception {
        // The camera permission is granted before the caller exists, so scanQRCode can be expected
        // to start the scan activity at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final String[] typed = {null};
        ReaderAndGenerator reader = new ReaderAndGenerator(caller, "Escanear");
        reader.setDescription("Apunta al código");
        reader.setEnableIntroducedManually(true);
        reader.setOnIntroducedManuallyListener(code -> typed[0] = code);
        reader.scanQRCode(true);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        // Using IntentIntegrator's own request code lets its parseActivityResult read the result,
        // as the last check shows.
        assertEquals(IntentIntegrator.REQUEST_CODE, started.requestCode);

        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, started.intent).setup().get();
        View manually = scan.findViewById(R.id.buttonManually);
        // The button is visible because manual entry was enabled on the reader.
        assertEquals(View.VISIBLE, manually.getVisibility());
        manually.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText code = dialog.findViewById(R.id.code);
        // Pressing OK with the field empty must set the required-field error and leave typed null.
        dialog.findViewById(R.id.ok_dialog).performClick();
        assertEquals(scan.getString(R.string.required_field), code.getError().toString());
        assertNull(typed[0]);

        code.setText("ABC123");
        dialog.findViewById(R.id.ok_dialog).performClick();
        assertEquals("ABC123", typed[0]);
        // A typed code goes to the manual-entry listener, and the scan screen finishes.
        assertTrue(scan.isFinishing());

        // The extras use zxing's scan-result names, with PDF_417 as the format.
        Intent scanned = new Intent().putExtra("SCAN_RESULT", "M1MARTIN/LUCIA").putExtra("SCAN_RESULT_FORMAT", "PDF_417");
        assertEquals("M1MARTIN/LUCIA", IntentIntegrator.parseActivityResult(started.requestCode, Activity.RESULT_OK, scanned).getContents());
        assertNotNull(scan);
    }
}
