package com.belritro.ddbb;

public final class Manifest {

    public static final class permission {
        /**
         * Custom permission name, prefixed with the application package com.belritro.ddbb.
         */
        public static final String JPUSH_MESSAGE = "com.belritro.ddbb.permission.JPUSH_MESSAGE";
    }
}
