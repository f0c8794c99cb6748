/*
 * Holds the name of one permission as a string constant.
 */
package com.bririfen.google.gdseason;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.bririfen.google.gdseason.permission.C2D_MESSAGE";
    }
}
