/*
 * Holds the app's package-scoped C2D_MESSAGE permission name as a string constant.
 */
package com.garbenex.klassy.vemberfashion;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.garbenex.klassy.vemberfashion.permission.C2D_MESSAGE";
    }
}
