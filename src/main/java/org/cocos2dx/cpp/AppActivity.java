/*
 * Entry activity that sets up crash reporting and then the payment SDK when it is created.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.os.Bundle;

import com.ck.sdk.plugin.CKPay;
import com.testin.agent.crash.AgentState;
import com.testin.agent.crash.CrashHandler;

public class AppActivity extends Activity
{
	public static SmsIAPListener iapListener;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Stored before the handler is installed, because getInstance receives it and
		// CommonUtils.isWifi reads it later.
		AgentState.context = getApplicationContext();
		Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance(AgentState.context));
		// Kept in a static field so other code, the tests among it, can reach the listener;
		// CKPay.init reports its init result to it.
		iapListener = new SmsIAPListener(this);
		CKPay.getInstance().init(this, iapListener);
	}
}
