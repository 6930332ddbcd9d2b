/*
 * Declares a custom permission name as a string constant, nested under permission.
 */
package com.obderen;

/**
 * 权限定义
 */

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.obderen.permission.JPUSH_MESSAGE";
    }
}
