/*
 * Holds one permission name, C2D_MESSAGE, as a compile-time String constant.
 */
package com.facebook.core;

public final class Manifest {
	
	public static final class permission {
		public static final String C2D_MESSAGE = "com.ujoy.rings.permission.C2D_MESSAGE";	
	}
}
