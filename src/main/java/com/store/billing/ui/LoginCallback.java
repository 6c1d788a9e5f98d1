/*
 * Receives the three outcomes of the request registered in facebookInviteFriends. The success
 * method logs the result and sends content built from a fixed text through activity.shareDialog;
 * the other two only log.
 */
package com.store.billing.ui;

import android.util.Log;

import com.facebook.login.w;
import com.facebook.o;
import com.facebook.q;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.d;

class LoginCallback implements o<w>{
	
	final BillingActivity activity;
	
	LoginCallback(BillingActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void a(w loginResult) {
		Log.d(BillingActivity.TAG, "FacebookCallback.LoginResult.onSuccess: " + loginResult);
		Log.d(BillingActivity.TAG, "FacebookCallback.LoginResult.onSuccess: " + loginResult.a());
		GameRequestContent content = new d()
		.a("Come play this amazing game!")
		.a();
    	// shareDialog is set in facebookInviteFriends before this callback is registered, so it is
    	// not null here.
    	activity.shareDialog.a(content);
	}

	@Override
	public void a() {
		Log.d(BillingActivity.TAG, "FacebookCallback.LoginResult.onCancel");
	}

	@Override
	public void a(q error) {
		Log.d(BillingActivity.TAG, "FacebookCallback.LoginResult.onError: " + error);
	}

}
