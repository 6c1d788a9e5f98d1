/*
 * Receives the outcome of the share dialog set up in facebookInviteFriends; all three methods only
 * log, and the success method also logs the string returned by the result's a().
 */
package com.store.billing.ui;

import android.util.Log;

import com.facebook.o;
import com.facebook.q;
import com.facebook.share.a.d;

class ShareCallback implements o<d>{
	
	final BillingActivity activity;
	
	ShareCallback(BillingActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void a(d result) {
		String postId = result.a();
		Log.d(BillingActivity.TAG, "FacebookCallback.onSuccess: " + result);
		Log.d(BillingActivity.TAG, "FacebookCallback.onSuccess: " + postId);
	}

	@Override
	public void a() {
		Log.d(BillingActivity.TAG, "FacebookCallback.onCancel");
	}

	@Override
	public void a(q error) {
		Log.d(BillingActivity.TAG, "FacebookCallback.onError: " + error);
	}

}
