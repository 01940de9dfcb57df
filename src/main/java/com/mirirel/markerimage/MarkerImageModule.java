/*
 * Stamps text onto a base64-encoded image and converts color strings for JavaScript under the name
 * MarkerImage. markImageByText decodes the image, copies it onto a blank bitmap from
 * getBlankBitmap, and lays out the text wrapped to the image width, in a color normalized by
 * transRGBColor, near the bottom-left corner. On success the result comes back as a JPEG data URL
 * and, when asked, is also written to the app's external pictures directory. The copy is recycled
 * in the finally block whatever the outcome.
 */
package com.mirirel.markerimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Base64;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class MarkerImageModule extends ReactContextBaseJavaModule {

    private static ReactApplicationContext reactContext;

    public MarkerImageModule(ReactApplicationContext context) {
        super(context);
        reactContext = context;
    }

    @Override
    public String getName() {
        return "MarkerImage";
    }

    /**
     * Decodes base64 to bytes and then to a bitmap; BitmapFactory returns null for bytes it cannot
     * decode, and that null later throws inside markImageByText's try, which rejects the promise.
     */
    private Bitmap base64ToBitmap(String base64Data) {
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Tries a full ARGB_8888 bitmap first; on OutOfMemoryError it collects garbage and retries
     * with RGB_565, which uses two bytes per pixel instead of four and has no alpha. An
     * OutOfMemoryError from the retry leaves the catch and reaches the caller.
     */
    private Bitmap getBlankBitmap(int width, int height) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError oom) {
            System.out.print(oom.getMessage());
            while (bitmap == null) {
                System.gc();
                System.runFinalization();
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            }

        }
        return bitmap;
    }

    /**
     * Turns CSS-style hex colors into forms Color.parseColor accepts, which puts alpha first: #abc
     * becomes #aabbcc, #abcd becomes #ddaabbcc, and #11223344 becomes #44112233. Any other length,
     * such as six digits or a color name, is returned unchanged; the leading character is dropped
     * unread, so the input must not be empty.
     */
    private String transRGBColor(String color) {
        String original = color;
        color = color.substring(1);
        if (color.length() == 3) {
            StringBuilder color6 = new StringBuilder();
            for (int i = 0; i < color.length(); i++) {
                String digit = color.substring(i, i + 1);
                color6.append(digit).append(digit);
            }
            color = "#" + color6.toString();
        } else if (color.length() == 4) {
            String opcity = color.substring(3, 4);
            String rgb = color.substring(0, 3);
            String opcity2 = opcity + opcity;
            StringBuilder color6 = new StringBuilder(opcity2);
            for (int i = 0; i < rgb.length(); i++) {
                // Reads from color, whose first three digits are the same as rgb's.
                String digit = color.substring(i, i + 1);
                color6.append(digit).append(digit);
            }
            color = "#" + color6.toString();
        } else if (color.length() == 8) {
            color = "#" + color.substring(6, 8) + color.substring(0, 6);
        } else {
            color = original;
        }

        return color;
    }


    @ReactMethod
    public void markImageByText(String base64Data,
                                String text,
                                String rgb,
                                final Integer fontSize,
                                final Integer paddingLeft,
                                final Integer paddingBottom,
                                final int quality,
                                Boolean saveToFile,
                                Promise promise) {

        Bitmap origBitmap = base64ToBitmap(base64Data);
        Bitmap newBitmap = null;
        BufferedOutputStream bos = null;
        try {
            int origHeight = origBitmap.getHeight();
            int origWidth = origBitmap.getWidth();
            newBitmap = getBlankBitmap(origWidth, origHeight);
            Canvas mCanvas = new Canvas(newBitmap);

            Paint mPaint = new Paint();
            mPaint.setDither(true);
            // The original is drawn first so the text lands on top of it; once copied, it can be
            // recycled.
            mCanvas.drawBitmap(origBitmap, 0, 0, mPaint);


            if (origBitmap != null && !origBitmap.isRecycled()) {
                origBitmap.recycle();
                System.gc();
            }


            TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
            mTextPaint.setAntiAlias(true);
            mTextPaint.setTextSize(fontSize);
            mTextPaint.setColor(Color.parseColor(transRGBColor(rgb)));


            float multiplier = 1.0f;
            float extra = 0;
            boolean includePadding = false;

            // Wraps lines at the canvas width with no extra line spacing or font padding, so
            // getHeight is exactly the height of the wrapped lines.
            StaticLayout mLayout = new StaticLayout(text,
                    mTextPaint,
                    mCanvas.getWidth(),
                    Layout.Alignment.ALIGN_NORMAL,
                    multiplier,
                    extra,
                    includePadding);

            int textHeight = mLayout.getHeight();


            int textRealWidth = 0;
            for (int k = 0, lineCount = mLayout.getLineCount(); k < lineCount; k++) {
                textRealWidth = (int) Math.ceil(Math.
                        max(textRealWidth,
                                mLayout.getLineWidth(k) + mLayout.getLineLeft(k)));
            }

            mCanvas.save();

            // Moves the text origin right by paddingLeft and down so that the text ends
            // paddingBottom above the bottom edge.
            mCanvas.translate(paddingLeft, origHeight - textHeight - paddingBottom);
            // Example: a 1000-pixel-high image, a 60-pixel text block and paddingBottom 20 put the
            // top of the text at y 920, so it ends at 980.
            mLayout.draw(mCanvas);
            mCanvas.restore();

            WritableMap res = Arguments.createMap();

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

            // The data URL copy is always encoded at JPEG quality 100; the quality argument
            // applies only to the saved file.
            newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

            outputStream.flush();
            outputStream.close();

            byte[] jpegBytes = outputStream.toByteArray();
            String base64 = Base64.encodeToString(jpegBytes, Base64.DEFAULT);
            res.putString("data", "data:image/jpeg;base64,".concat(base64));

            if (saveToFile) {
                String savePath = reactContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator;


                // A random UUID in the name keeps repeated calls from overwriting each other's
                // files.
                String filename = UUID.randomUUID().toString() + "imagemarker" + ".jpg";
                String path = savePath + filename;
                File f = new File(path);
                File dirs = f.getParentFile();
                if (!dirs.exists()) dirs.mkdirs();

                bos = new BufferedOutputStream(new FileOutputStream(f));
                newBitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
                bos.flush();
                bos.close();

                res.putString("path", path);
            } else {
                // The path key is present in every result and is empty when nothing was saved.
                res.putString("path", "");
            }

            promise.resolve(res);
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            promise.reject("error", e.getMessage(), e);
        } finally {
            // Closes the file stream if an exception left it open; after a normal save it is
            // closed a second time.
            if (bos != null)
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            if (newBitmap != null && !newBitmap.isRecycled()) {
                newBitmap.recycle();
                System.gc();
            }
        }
    }


    /**
     * Parses each string with Color.parseColor into a packed ARGB int; for example, #FF0000 gives
     * 0xFFFF0000, which is -65536 as a Java int. A string that parseColor cannot read throws
     * IllegalArgumentException out of the method.
     */
    @ReactMethod
    public void intColor(ReadableArray colorList, Promise promise) {
        WritableArray res = Arguments.createArray();
        for (int i = 0; i < colorList.size(); i++) {
            String colorString = colorList.getString(i);
            int color = Color.parseColor(colorString);
            res.pushInt(color);
        }
        promise.resolve(res);
    }

}
