/*
 * Robolectric tests that drive AppActivity against a local CrashServer. They cover the payment
 * listener's behaviour with CKPay and crash reporting, queuing and retries through CrashHandler.
 * start() points the config at the server, installs a recording default handler and builds the
 * activity, whose onCreate replaces that handler with the CrashHandler. network() clears reported
 * and fakes the active network. Game shadows SmsIAPListener.PaySuccess so a successful payment
 * only records its product ID.
 */
package com.testin.agent.crash;

import static android.net.ConnectivityManager.*;
import static org.junit.Assert.*;

import android.net.*;

import com.ck.sdk.*;

import crashserver.CrashServer;

import org.cocos2dx.cpp.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.Game.class)
public class AppTest {

	@Implements(SmsIAPListener.class)
	public static class Game {

		static String paid;

		@Implementation
		public static void PaySuccess(String productId) {
			paid = productId;
		}
	}

	static Throwable passedOn;

	CrashServer server;

	CrashHandler handler;

	AppActivity app;

	SmsIAPListener iap;

	PayParams gold = new PayParams("gold");

	@Before
	public void start() throws Exception {
		// Port 0 lets the OS pick a free port, which is read back on the next line.
		server = new CrashServer(0);
		AgentState.config.serverUrl = "http://localhost:" + server.server.getAddress().getPort();
		// Records whatever reaches this handler; crashIsReportedThenPassedOn expects CrashHandler
		// to pass crashes on to it.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn = e);
		app = Robolectric.buildActivity(AppActivity.class).setup().get();
		iap = AppActivity.iapListener;
		// onCreate has already swapped in the CrashHandler at this point.
		handler = (CrashHandler) Thread.getDefaultUncaughtExceptionHandler();
		// Uses the activity as context, because the network shadow alters that activity's
		// ConnectivityManager.
		handler.context = app;
		network(TYPE_WIFI, false);
	}

	void network(int type, boolean onlyWifi) {
		AgentState.config.reportOnlyWifi = onlyWifi;
		handler.reported = false;
		// A negative type means no active network at all.
		Shadows.shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(type < 0 ? null
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, true));
	}

	String log() {
		return ShadowLog.getLogsForTag("SmsIAPListener").toString();
	}

	String sent() {
		return server.reports.toString();
	}

	@Test
	public void appStarts() {
		assertTrue(log().contains("Init finish & Succ"));
	}

	@Test
	public void buyingPaysOnlyOnAPaidAnswer() {
		iap.StartIap(app, gold);
		// CKPay.pay answers code 11, so the purchase is logged as failed and nothing is paid.
		assertTrue("gold".equals(iap.productID) && log().contains("pay falied code  11") && Game.paid == null);
		// Only an actual pay result reaches the shadowed PaySuccess.
		iap.onPayResult(new PayResult());
		assertEquals("gold", Game.paid);
	}

	@Test
	public void noPaymentWithoutInit() {
		// A listener that was never initialized refuses to pay and shows a toast.
		new SmsIAPListener(app).StartIap(app, gold);
		// After onResult(2, ...), the initialized listener refuses too, so two toasts and no
		// failed payment are expected.
		iap.onResult(2, "");
		iap.StartIap(app, gold);
		assertEquals("初始化失败，请稍后再试。", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowToast.shownToastCount() == 2 && !log().contains("pay falied"));
	}

	@Test
	public void crashIsReportedThenPassedOn() {
		Exception crash = new Exception("boom");
		// The first crash is uploaded and passed to the recording handler.
		handler.uncaughtException(null, crash);
		assertTrue(sent().startsWith("[submit java.lang.Exception: boom") && passedOn == crash);
		// With the hook set, the hook runs (clearing passedOn), the process is killed and no
		// second report reaches the server.
		CrashHandler.testinHandler = () -> passedOn = null;
		handler.uncaughtException(null, crash);
		CrashHandler.testinHandler = null;
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()) && passedOn == null && server.reports.size() == 1);
	}

	@Test
	public void crashIsKeptUntilItIsSent() throws Exception {
		// With the server stopped, the first report cannot be sent and must stay queued.
		server.server.stop(0);
		handler.reportSync(0, "down", "");
		// Builds a fresh server and activity, while the queue survives in SharedPreferences.
		start();
		// Neither no network nor mobile with Wi-Fi-only reporting may send.
		network(-1, false);
		handler.reportSync(0, "none", "");
		network(TYPE_MOBILE, true);
		handler.reportSync(0, "mobile", "");
		assertEquals("[]", sent());
		// Three Wi-Fi sends must deliver the three queued reports in order and leave the queue
		// empty.
		for (int i = 0; i < 3; i++) {
			network(TYPE_WIFI, false);
			handler.reportSync(0, "next", "");
		}
		assertTrue(sent().matches("(?s).*submit down.*submit none.*submit mobile.*"));
		assertNull(new com.testin.agent.data.CrashStore(app).getPendingReport());
	}

	@Test
	public void caughtErrorsAreSent() throws Exception {
		handler.reportAsync(5, "caught", "");
		// reportAsync works on another thread, so the test polls until the handler flags it done.
		while (!handler.reported) {
			Thread.sleep(1);
		}
		// Posted with action sdkcatch, which the server records as one JSON object.
		CrashHandler.reportException(new Exception("agent"));
		// errorType 5 with an empty description produces this content, and reportAsync's code maps
		// to "exception".
		assertTrue(sent().startsWith("[exception caught\n\n5"));
		assertTrue(sent().contains(", sdkcatch {\"et\":\"java.lang.Exception: agent"));
	}
}
