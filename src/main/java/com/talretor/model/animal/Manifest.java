package com.talretor.model.animal;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * The permission name is built from this package name, used with GCM messages.
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "com.talretor.model.animal.permission.C2D_MESSAGE";
    }
}
