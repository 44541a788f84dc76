/*
 * Declares permission name strings as compile-time constants, grouped in the nested class
 * permission so code reads them as Manifest.permission.NAME; the outer class is final and holds no
 * state.
 */
package com.alvator.android;

public final class Manifest {
   public static final class permission  {
        /**
         * The constant named android holds a permission string, like its siblings.
         */
        public static final String android= "getui.permission.GetuiService.com.alvator.android";

       public static final String bridge = "com.alvator.android.andpermission.bridge";

       public static final String MESSAGE = "com.alvator.android.push.permission.MESSAGE";

       public static final String MIPUSH_RECEIVE = "com.alvator.android.permission.MIPUSH_RECEIVE";

       public static final String PROCESS_PUSH_MSG = "com.alvator.android.permission.PROCESS_PUSH_MSG";

       public static final String C2D_MESSAGE = "com.alvator.android.permission.C2D_MESSAGE";

    }
}
