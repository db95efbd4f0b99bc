package com.dalrirex.readerandgeneratorqr.qr.encoder;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Map;

/**
 * Draws a square QR code of the given size in pixels from a text.
 */
public class QRCodeEncoder {

    private static final int WHITE = 0xFFFFFFFF;
    private static final int BLACK = 0xFF000000;

    private final int dimension;
    private String contents = null;

    public QRCodeEncoder(Context context, int dimension) {
        this.dimension = dimension;
    }

    /**
     * Sets the text to encode; only the text type ("TEXT_TYPE") is supported. Returns whether
     * there is something to encode.
     */
    public boolean encodeQR(String data, String type) {
        contents = (data == null || data.isEmpty()) ? null : data;
        return contents != null;
    }

    /**
     * The QR code as a black on white bitmap, or null when there is no text.
     */
    public Bitmap encodeAsBitmap() throws WriterException {
        if (contents == null) {
            return null;
        }
        Map<EncodeHintType, Object> hints = null;
        if (!StandardCharsets.ISO_8859_1.newEncoder().canEncode(contents)) {
            hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        }
        BitMatrix result = new MultiFormatWriter().encode(contents, BarcodeFormat.QR_CODE, dimension, dimension, hints);
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
