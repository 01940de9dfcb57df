/*
 * Drives the Maintain module through the bridge and checks the codes it resolves. Each call goes
 * through call(), which hands a fresh Result promise to a module method and returns it for
 * inspection. The certificate calls must follow the session order kept by ShadowCertlib: init,
 * login, activate, start, then check or image upload; each step refuses with its own negative code
 * when an earlier one is missing or its input is bad.
 */
package com.mirirel.maintain;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.os.Environment;

import com.facebook.react.bridge.Promise;
import com.mirirel.enterpriseapp.Bridge;
import com.mirirel.stubs.ShadowCertlib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class MaintainTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a new test instance for each test, so each test gets its own module.
     */
    private final Maintain maintain = Bridge.module("Maintain");

    /**
     * The assertions read the result as soon as accept returns, so a method called this way must
     * settle its promise before returning.
     */
    private static Bridge.Result call(Consumer<Promise> method) {
        Bridge.Result result = new Bridge.Result();
        method.accept(result);
        return result;
    }

    private void startSession() {
        // ShadowCertlib's cmpinit splits this on $ into host, port and alias; 8443 passes the 1 to
        // 65535 port check and the non-empty alias completes it.
        assertEquals(0, call(p -> maintain.maintianInit("localhost$8443$device", p)).value);
        assertEquals(0, call(p -> maintain.maintainLogin("operator", "secret", p)).value);
        // Longitude 116.4 and latitude 39.9 lie within the ±180 and ±90 limits.
        assertEquals(0, call(p -> maintain.maintainActive(116.4f, 39.9f, p)).value);
        // Each step succeeds only once the previous one has, so this order is required.
        assertEquals(0, call(p -> maintain.maintainStart("LIC-001", "7", p)).value);
    }

    @Test
    public void sessionStepsResolveNativeCodes() {
        startSession();
        assertEquals(0, call(p -> maintain.maintainCheck("2", "LIC-001", p)).value);
    }

    @Test
    public void refusalsResolveNativeCodes() {
        // Login before any init gets NOT_INITIALISED (-4), because the session has not reached the
        // initialised step.
        assertEquals(ShadowCertlib.NOT_INITIALISED, call(p -> maintain.maintainLogin("operator", "secret", p)).value);
        // "port" fails Integer.parseInt, giving BAD_PORT (-2).
        assertEquals(ShadowCertlib.BAD_PORT, call(p -> maintain.maintianInit("localhost$port$device", p)).value);
        startSession();
        // 200 exceeds 180, so activation is refused with BAD_POSITION (-7) even inside a started
        // session.
        assertEquals(ShadowCertlib.BAD_POSITION, call(p -> maintain.maintainActive(200f, 0f, p)).value);
        // An empty serial number gives BAD_DATA (-11).
        assertEquals(ShadowCertlib.BAD_DATA, call(p -> maintain.maintainCheck("2", "", p)).value);
    }

    @Test
    public void maintainUpImageUploadsExistingFileOnly() throws Exception {
        startSession();
        File image = File.createTempFile("photo", ".jpg");
        // createTempFile gives a real, readable file, which is what the photo upload accepts.
        assertEquals(0, call(p -> maintain.maintainUpImage("2", 7, image.getPath(), p)).value);

        // The .gone suffix names a file that doesn't exist, so nothing resolves: the module
        // rejects and shows a toast with the same text.
        Bridge.Result missing = call(p -> maintain.maintainUpImage("2", 7, image.getPath() + ".gone", p));
        assertNull(missing.value);
        assertEquals("图片不存在", missing.error);
        assertEquals("图片不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void base64ToFilePathWritesUnderPictures() throws Exception {
        Bridge.Result result = call(p -> maintain.base64ToFilePath("aGVsbG8=", "sub/a.txt", p));
        // The expected path is relative to the app's external Pictures directory, with the sub
        // folder created on the way.
        File expected = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "sub/a.txt");
        assertEquals(expected.getPath(), result.value);
        assertArrayEquals("hello".getBytes(), Files.readAllBytes(expected.toPath()));

        // A name that climbs out with .. must be rejected with an Invalid file name message,
        // leaving nothing resolved.
        Bridge.Result escape = call(p -> maintain.base64ToFilePath("aGVsbG8=", "../x", p));
        assertNull(escape.value);
        assertTrue(escape.error, escape.error.contains("Invalid file name"));
    }

    @Test
    public void isOpenGpsFollowsGpsProvider() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Robolectric's LocationManager shadow lets the GPS provider be switched, and isOpenGPS
        // must follow each switch.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertEquals(true, call(maintain::isOpenGPS).value);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertEquals(false, call(maintain::isOpenGPS).value);
    }
}
