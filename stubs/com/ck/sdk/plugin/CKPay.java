// CK payment SDK stand-in: init succeeds, payments answer unpaid.
package com.ck.sdk.plugin;

import android.app.Activity;

import com.ck.sdk.*;

public class CKPay {

	private static final CKPay instance = new CKPay();

	private ICKSDKListener listener;

	public static CKPay getInstance() {
		return instance;
	}

	public void init(Activity activity, ICKSDKListener listener) {
		this.listener = listener;
		listener.onInitResult(new InitResult());
	}

	public void pay(PayParams params) {
		listener.onResult(11, "unpaid");
	}
}
