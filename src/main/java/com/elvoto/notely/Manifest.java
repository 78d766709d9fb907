/*
 * Exposes one permission name as a string constant in a nested class.
 */
package com.elvoto.notely;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.elvoto.notely.permission.C2D_MESSAGE";
    }
}
