/*
 * Routes JavaScript calls to one certlib instance that lives as long as this module, and adds two
 * helpers. base64ToFilePath writes decoded bytes under the app's external pictures directory and
 * resolves with an absolute path, the form maintainUpImage tests with File.exists before
 * uploading. isOpenGPS reports the GPS provider state.
 */
package com.mirirel.maintain;

import android.content.Context;
import android.location.LocationManager;
import android.os.Environment;
import android.util.Base64;
import android.widget.Toast;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.dallevo.lib.certlib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Exposes the certlib native calls to JavaScript as the "Maintain" module. Each call resolves with
 * the native int result as returned; maintainUpImage rejects a missing image or a failed upload.
 */
public class Maintain extends ReactContextBaseJavaModule {

    private  ReactApplicationContext context;
    private certlib certlib = new certlib();



    public Maintain(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
    }

    @Override
    public String getName() {
        return "Maintain" ;
    }
    @ReactMethod
    public void maintianInit(String initParams, Promise promise) {
        try {

            promise.resolve(certlib.cmpinit(initParams));
        } catch (Exception e) {

        }
    }

    @ReactMethod
    public void maintainLogin(String userName,String password,Promise promise) {
        try {

            promise.resolve(certlib.cmplogin(userName,password));
        } catch (Exception e) {

        }
    }

    @ReactMethod
    public void maintainActive(float Longitude,float Latitude,Promise promise) {
        try {

            promise.resolve(certlib.cmpactivate(Longitude,Latitude));
        } catch (Exception e) {

        }
    }

    @ReactMethod
    public void maintainStart(String licencesStr,String pictrueCode,Promise promise) {
        try {

            promise.resolve(certlib.cmpstart(licencesStr,pictrueCode));
        } catch (Exception e) {

        }
    }
    @ReactMethod
    public void maintainCheck(String checkType,String serialNumber,Promise promise) {
        try {

            promise.resolve(certlib.cmpuploaddata2(checkType,serialNumber));
        } catch (Exception e) {

        }
    }
    @ReactMethod
    public void maintainUpImage(String certType,int certCode,String path,Promise promise) {
        try {
            File file = new File(path.toString());   //创建文件对象，参数为文件的路径名
            if(!file.exists()){ //判断文件是否存在，如果不存在...
                // The toast shows the message on screen, the rejection carries the same text to
                // JavaScript, and the return stops the native upload from running.
                Toast.makeText(getReactApplicationContext(),"图片不存在",Toast.LENGTH_SHORT).show();
                promise.reject("图片不存在");
                return;
            }
            // The native call receives the original path string, not the File object.
            promise.resolve(certlib.cmpuploadphoto2(certType,certCode,path));
        } catch (Exception e) {
            promise.reject(e.toString());
        }
    }
    @ReactMethod
    public void base64ToFilePath(String base64, String filename, Promise promise) {
        try {
            // NO_WRAP expects the whole string on one line; malformed base64 throws
            // IllegalArgumentException, which becomes a rejection.
            byte[] bytes = Base64.decode(base64, Base64.NO_WRAP);
            // This is null when external storage is unavailable, and the next line then throws
            // into the catch.
            File baseDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            String path = baseDir.getAbsolutePath() + File.separator;
            String filePath = path + filename;
            File file = new File(filePath);
            // Canonical paths resolve .. segments, so a filename like ../x.png falls outside
            // basePath and is refused; the trailing separator stops a sibling such as Pictures2
            // from matching the prefix.
            String basePath = baseDir.getCanonicalPath() + File.separator;
            if (!file.getCanonicalPath().startsWith(basePath)) {
                throw new IllegalArgumentException("Invalid file name: " + filename);
            }
            // A filename like a/b.png needs its subdirectory created before writing.
            File parentFile = file.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            // An existing file is overwritten, and the stream is closed even if the write fails.
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
                out.flush();
            }
            // Resolves with the joined path, not the canonical one checked above.
            promise.resolve(filePath);
        } catch (Exception e) {
            promise.reject(e.toString());
        }
    }
    @ReactMethod
    public void isOpenGPS(Promise promise) {
        //判断是否打开了GPS
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider counts; network location does not affect this boolean.
        promise.resolve(locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER));
    }

}
