// CK payment SDK stand-in.
package com.ck.sdk;

public interface ICKSDKListener {

	void onAuthResult(boolean success, int code, String msg, String extra);

	void onInitResult(InitResult result);

	void onLoginResult(LoginResult result);

	void onLogout();

	void onPayResult(PayResult result);

	void onResult(int code, String msg);

	void onSwitchAccount();

	void onSwitchAccount(LoginResult result);
}
