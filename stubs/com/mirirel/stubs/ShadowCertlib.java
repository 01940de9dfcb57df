/*
 * Stand-in for the native library cmpcore, the client of the remote certificate platform that
 * com.dallevo.lib.certlib binds; the real library can't be had here. A Robolectric shadow of
 * certlib (declared in robolectric.properties) in place of the six natives that Maintain calls:
 * it opens no connection and answers from its input and the session's state, 0 for success and a
 * distinct negative code for each refusal.
 */
package com.mirirel.stubs;

import com.dallevo.lib.certlib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

@Implements(certlib.class)
public class ShadowCertlib {
    public static final int BAD_INIT = -1, BAD_PORT = -2, BAD_ALIAS = -3;
    public static final int NOT_INITIALISED = -4, BAD_LOGIN = -5, NOT_LOGGED_IN = -6, BAD_POSITION = -7;
    public static final int NOT_ACTIVATED = -8, BAD_LICENCE = -9, NOT_STARTED = -10, BAD_DATA = -11, BAD_PHOTO = -12;
    private static final int INITIALISED = 1, LOGGED_IN = 2, ACTIVATED = 3, STARTED = 4;

    private int step;

    /** "server IP$server port$certificate alias"; a new init resets the session. */
    @Implementation
    protected int cmpinit(String initParams) {
        step = 0;
        String[] parts = initParams.split("\\$", -1);
        if (parts.length != 3) {
            return BAD_INIT;
        }
        try {
            int port = Integer.parseInt(parts[1]);
            if (port < 1 || port > 65535) {
                return BAD_PORT;
            }
        } catch (NumberFormatException e) {
            return BAD_PORT;
        }
        if (parts[2].isEmpty()) {
            return BAD_ALIAS;
        }
        step = INITIALISED;
        return 0;
    }

    @Implementation
    protected int cmplogin(String userName, String password) {
        return advance(INITIALISED, NOT_INITIALISED, filled(userName) && filled(password), BAD_LOGIN, LOGGED_IN);
    }

    @Implementation
    protected int cmpactivate(float longitude, float latitude) {
        boolean valid = Math.abs(longitude) <= 180 && Math.abs(latitude) <= 90;
        return advance(LOGGED_IN, NOT_LOGGED_IN, valid, BAD_POSITION, ACTIVATED);
    }

    @Implementation
    protected int cmpstart(String licencesStr, String pictrueCode) {
        return advance(ACTIVATED, NOT_ACTIVATED, filled(licencesStr) && filled(pictrueCode), BAD_LICENCE, STARTED);
    }

    @Implementation
    protected int cmpuploaddata2(String checkType, String serialNumber) {
        return advance(STARTED, NOT_STARTED, filled(checkType) && filled(serialNumber), BAD_DATA, STARTED);
    }

    @Implementation
    protected int cmpuploadphoto2(String certType, int certCode, String path) {
        File photo = new File(path);
        return advance(STARTED, NOT_STARTED, photo.isFile() && photo.canRead(), BAD_PHOTO, STARTED);
    }

    private int advance(int needed, int tooEarly, boolean valid, int invalid, int next) {
        if (step < needed) {
            return tooEarly;
        }
        if (!valid) {
            return invalid;
        }
        step = next;
        return 0;
    }

    private static boolean filled(String s) {
        return s != null && !s.isEmpty();
    }
}
