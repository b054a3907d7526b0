/*
 * Receives CKPay SDK callbacks for in-app purchases and forwards successful payments to native
 * code. StartIap starts a payment only after onInitResult has set mInit, and it records the
 * product ID. onPayResult passes that stored ID to the native PaySuccess. An onResult code of 2
 * clears mInit, so later purchases show a retry toast until init succeeds again.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.ck.sdk.ICKSDKListener;
import com.ck.sdk.InitResult;
import com.ck.sdk.LoginResult;
import com.ck.sdk.PayParams;
import com.ck.sdk.PayResult;
import com.ck.sdk.plugin.CKPay;

public class SmsIAPListener implements ICKSDKListener
{
	private final String TAG = "SmsIAPListener";

	private AppActivity context;
	public SmsIAPListener(AppActivity _context){
		context = _context;
	}
	private boolean mInit = false;
	
	public static native void PaySuccess(String productId);
	
	public void StartIap(Context context, PayParams payInfo){
		if (mInit){
			CKPay.getInstance().pay(payInfo);
			// Assigned after pay returns, so it holds the ID of the latest purchase started while
			// initialised.
			productID = payInfo.getProductId();
		}else{
			Toast.makeText(context, "初始化失败，请稍后再试。", Toast.LENGTH_LONG).show();
		}
	}
	
	public String productID;
	
	@Override
	public void onAuthResult(boolean success, int code, String msg, String extra)
	{
		
	}
	
	@Override
	public void onInitResult(InitResult result)
	{
		mInit = true;
		Log.d(TAG, "Init finish & Succ ");
	}
	
	@Override
	public void onLoginResult(LoginResult result)
	{
		
	}
	
	@Override
	public void onLogout()
	{
		
	}
	
	@Override
	public void onPayResult(PayResult result)
	{
		// Every pay result, whatever its content, is forwarded as a success for the stored
		// productID.
		Log.d(TAG, "SDK pay succ, msg : " + result);
		PaySuccess(productID);
	}
	
	@Override
	public void onResult(int code, String msg)
	{
		switch(code)
		{
		case 2:
			mInit = false;
			Log.e(TAG, "SDK Init failed, msg : " + msg);
			break;
		case 5:
			Log.e(TAG, "login falied code  " + code + "msg " + msg);
			break;
		case 11:
			Log.e(TAG, "pay falied code  " + code + "msg " + msg);
			break;
		default:
			Log.e(TAG, "code  " + code + "msg " + msg);
			break;
		
		}
		
	}
	
	@Override
	public void onSwitchAccount()
	{
		
	}
	
	@Override
	public void onSwitchAccount(LoginResult result)
	{
		
	}
	
	
	
}
