/*
 * Renders text as a QR code into a new 256×256 Pixmap with ZXing, painting set modules darkColor
 * and the rest lightColor.
 */
package game.util;

import com.badlogic.gdx.graphics.Pixmap;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class QrCodeGenerator {
    QRCodeWriter qrWriter = new QRCodeWriter();
    public static int lightColor = 0xffffffff;
    /**
     * Colours are RGBA8888 ints, as Pixmap.drawPixel takes; the RGB565 pixmap drops alpha.
     */
    public static int darkColor = 0x000000ff;

    public Pixmap encode2(String text){
        BitMatrix matrix = null;
        try{
            matrix = new MultiFormatWriter().encode(text,
                    BarcodeFormat.QR_CODE, 256, 256, null);
        }catch(Exception e){
            // Any encoding failure returns null instead of throwing.
            return null;
        }

        // The caller owns the returned Pixmap and must dispose it.
        Pixmap result = new Pixmap(256, 256, Pixmap.Format.RGB565);

        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // matrix.get takes x then y, so j is the column and i the row.
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                if (matrix.get(j, i)) {
                    result.drawPixel(j, i, darkColor);
                } else {
                    result.drawPixel(j, i, lightColor);
                }
            }
        }
        return result;
    }
}
