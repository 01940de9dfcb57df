/*
 * Defines one permission name constant, nested as Manifest.permission.
 */
package com.mirirel.enterpriseapp;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.mirirel.enterpriseapp.permission.JPUSH_MESSAGE";
    }
}
