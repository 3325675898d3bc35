package com.dorrara.cappuccino;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Permission string tied to the package name; it changes if the package is renamed.
     */
    public static final class permission {
        public static final String C2D_MESSAGE=
                "com.dorrara.cappuccino.permission.C2D_MESSAGE";
    }
}
