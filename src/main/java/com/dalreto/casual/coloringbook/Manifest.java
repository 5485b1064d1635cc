/*
 * Holds one permission name string as a compile-time constant.
 */
package com.dalreto.casual.coloringbook;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.dalreto.casual.coloringbook.permission.C2D_MESSAGE";
    }
}
