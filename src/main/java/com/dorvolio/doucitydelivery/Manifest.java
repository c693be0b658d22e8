/*
 * Holds the permission name string used for push message delivery.
 */
package com.dorvolio.doucitydelivery;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.dorvolio.doucitydelivery.permission.JPUSH_MESSAGE";
    }
}
