/*
 * Tests MarkerImage's text stamping on JPEG images and its colour parsing, calling the module
 * directly with a Result promise. Input images are built in memory: a solid blue bitmap encoded as
 * JPEG and then as Base64, so any red pixels afterwards come from the stamped text. A marked image
 * comes back as a map with a data URL under data and a file path under path, which is empty when
 * saving is off.
 */
package com.mirirel.markerimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.util.Base64;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.mirirel.enterpriseapp.Bridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MarkerImageModuleTest {
    /**
     * Prefix of the data URL the module returns; the Base64 JPEG follows it.
     */
    private static final String JPEG_URL = "data:image/jpeg;base64,";
    private final MarkerImageModule markerImage = Bridge.module("MarkerImage");

    /**
     * Base64.NO_WRAP keeps the string on one line, as a data URL payload must be.
     */
    private static String jpeg(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    private static Bitmap decode(byte[] bytes) {
        // 0xFF 0xD8 is the JPEG start-of-image marker, so this checks the format before decoding.
        assertTrue("a JPEG", (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private ReadableMap mark(String base64, String rgb, boolean saveToFile) {
        Bridge.Result result = new Bridge.Result();
        // The numbers after the colour are passed through as they stand; the position test below
        // relies on the 6 being the bottom padding.
        markerImage.markImageByText(base64, "Checked",
                rgb, 14, 4, 6, 80, saveToFile, result);
        // The rejection message becomes the assertion message, so a failure shows why the module
        // refused.
        assertNotNull(result.error, result.value);
        return (ReadableMap) result.value;
    }

    /** Native graphics draws the text for real, so where it lands can be seen. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void markImageByTextResolvesJpegAndSavedFile() throws Exception {
        ReadableMap saved = mark(jpeg(64, 48), "#ff0000", true);
        String data = saved.getString("data");
        assertTrue(data.startsWith(JPEG_URL));
        Bitmap marked = decode(Base64.decode(data.substring(JPEG_URL.length()), Base64.DEFAULT));
        assertEquals(64, marked.getWidth());
        assertEquals(48, marked.getHeight());
        // The red text lies in the lower half and ends paddingBottom (6) above the bottom edge.
        int first = -1, last = -1;
        // Scans every pixel row by row, keeping the first and last rows that hold strong red.
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 64; x++) {
                if (Color.red(marked.getPixel(x, y)) > 128) {
                    first = first < 0 ? y : first;
                    last = y;
                }
            }
        }
        // Rows 24 and up are the lower half of 48, and the text must end before row 42, which is
        // 48 minus the padding of 6.
        assertTrue(first + ".." + last, first >= 24 && last < 42);

        File file = new File(saved.getString("path"));
        File pictures = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Saved files go straight into the app's external Pictures directory, not into a
        // subfolder.
        assertEquals(pictures, file.getParentFile());
        assertTrue(file.getName().endsWith(".jpg"));
        assertEquals(64, decode(Files.readAllBytes(file.toPath())).getWidth());
    }

    @Test
    public void markImageByTextTakesShorthandColoursAndRejectsNoImage() {
        // Three-, four- and eight-digit hex colours must all be accepted; path is empty because
        // saveToFile is false.
        for (String rgb : new String[] {"#f80", "#f808", "#ff880080"}) {
            assertEquals(rgb, "", mark(jpeg(16, 16), rgb, false).getString("path"));
        }
        // Undecodable data decodes to null, as on a device.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Bridge.Result result = new Bridge.Result();
        markerImage.markImageByText(Base64.encodeToString("no image".getBytes(), Base64.NO_WRAP),
                "text", "#ff0000", 14, 4, 6, 80, false, result);
        assertNotNull(result.error);
    }

    @Test
    public void intColorResolvesColourInts() {
        Bridge.Result result = new Bridge.Result();
        markerImage.intColor(JavaOnlyArray.of("#FF0000", "#00ff00", "#800000ff"), result);
        ReadableArray colours = (ReadableArray) result.value;
        assertEquals(3, colours.size());
        // -65536 is 0xFFFF0000: a six-digit colour gets full alpha, and letter case doesn't
        // matter.
        assertEquals(-65536, colours.getInt(0));
        assertEquals(0xff00ff00, colours.getInt(1));
        // Eight-digit colours are read as AARRGGBB, so 80 is the alpha.
        assertEquals(0x800000ff, colours.getInt(2));
    }
}
