// Stand-in for the Facebook SDK's initialisation: nothing to set up.
package com.facebook;

import android.content.Context;

public class w {
    public static void a(Context context) {
    }
}
