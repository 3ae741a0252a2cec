/*
 * Renders a string as a QR code bitmap. generateQR encodes it with ZXing at low error correction
 * with a two-module margin, asking for a 350x350 matrix, then copies each module into an ARGB
 * pixel array. generatedQRImage puts the result on an ImageView. When encoding fails the error is
 * logged and null comes back, and the view keeps its previous image.
 */
package com.garbenex.klassy.vemberfashion.Helper;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class QRCodeHelper {
    private String TAG = "QRCodeHelper";

    public QRCodeHelper(){}

    public void generatedQRImage(final ImageView imageView, String userToken){
        Bitmap qr = generateQR(userToken);
        if(qr!=null)
            imageView.setImageBitmap(qr);
    }

    public Bitmap generateQR(String userToken) {
        Bitmap bmp = null;
        try {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
            hints.put(EncodeHintType.MARGIN, 2);
            BitMatrix bitMatrix = new QRCodeWriter().encode(userToken, BarcodeFormat.QR_CODE, 350, 350,hints);
            int height = bitMatrix.getHeight();
            int width = bitMatrix.getHeight();
            int[] pixels = new int[height * width];
            // Fills the array row by row: each row starts at y times the row length, which matches
            // the stride passed to setPixels.
            for (int y = 0; y < width; y++) {
                int offset = y * height;
                for (int x = 0; x < height; x++) {
                    // opaque black for set modules, opaque white otherwise
                    pixels[offset + x] = bitMatrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
                }
            }
            bmp = Bitmap.createBitmap(height, width, Bitmap.Config.ARGB_8888);
            bmp.setPixels(pixels, 0, height, 0, 0, height, width);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return bmp;
    }

}
