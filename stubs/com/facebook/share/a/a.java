// Stand-in for the Facebook SDK's game request dialog: its screen is only an intent.
package com.facebook.share.a;

import android.app.Activity;
import android.content.Intent;

import com.facebook.k;
import com.facebook.o;
import com.facebook.share.model.GameRequestContent;

public class a {
    static final int REQUEST_CODE = 64213;
    final Activity activity;

    public a(Activity activity) {
        this.activity = activity;
    }

    public void a(k callbackManager, o<d> callback) {
        callbackManager.register(REQUEST_CODE, callback, data -> new d(data.getStringExtra("request")));
    }

    public void a(GameRequestContent content) {
        activity.startActivityForResult(new Intent("com.facebook.GAME_REQUEST").putExtra("message", content.getMessage()), REQUEST_CODE);
    }
}
