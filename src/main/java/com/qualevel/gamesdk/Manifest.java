/*
 * Holds one permission name as a compile-time string constant.
 */
package com.qualevel.gamesdk;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "com.ujoy.rings.permission.C2D_MESSAGE";
    }
}
