// Stand-in for the Facebook SDK's login manager: its login screen is only an intent.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.k;
import com.facebook.o;

import java.util.ArrayList;
import java.util.Collection;

public class r {
    static final int REQUEST_CODE = 64206;
    static final r instance = new r();

    public static r a() {
        return instance;
    }

    public void a(k callbackManager, o<w> callback) {
        callbackManager.register(REQUEST_CODE, callback, data -> new w(data.getStringExtra("access_token")));
    }

    public void a(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent("com.facebook.LOGIN").putStringArrayListExtra("permissions", new ArrayList<>(permissions)), REQUEST_CODE);
    }
}
