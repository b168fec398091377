package com.teldaren.flashlight;

public final class Manifest {

    /**
     * Permission name constants for use in code.
     */
    public static final class permission {
        public static final String C2D_MESSAGE="com.teldaren.flashlight.permission.C2D_MESSAGE";
        /**
         * Allows access to the flashlight
         * <p>Protection level: normal
         */
        public static final String FLASHLIGHT="android.permission.FLASHLIGHT";
    }
}
