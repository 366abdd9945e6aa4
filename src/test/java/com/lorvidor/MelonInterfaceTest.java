/*
 * Checks what MelonInterface and MelonIAPInterface do for the game under Robolectric: start-up
 * wiring, the paid flag, the rate prompt and its back-off, market and share intents, language,
 * online parameters and the audio meter. Each test starts from a fresh MainActivity, a temporary
 * online-parameter file holding level 5 and an empty list of recorded buyStatus calls. Purchase
 * answers orders unless a test swaps in its own, and native callbacks are read from
 * ShadowMelonIAPInterface.calls.
 */
package com.lorvidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioRecord;
import android.os.Looper;

import com.lorvidor.jelly.MainActivity;
import com.lorvidor.jelly.R;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMelonIAPInterface.class)
public class MelonInterfaceTest {
	private File config;
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	/**
	 * The calls list is static and would keep entries from earlier tests without the clear. setup
	 * runs create, start and resume, so init has already run when each test body starts.
	 */
	@Before
	public void launch() throws Exception {
		config = File.createTempFile("online", ".json");
		config.deleteOnExit();
		Files.writeString(config.toPath(), "{\"level\":\"5\"}");
		System.setProperty("umeng.online.config", config.getPath());
		ShadowMelonIAPInterface.calls.clear();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	@Test
	public void startUpJoinsTheActivityAnalyticsAndBilling() {
		assertSame(activity, MelonParams.mContext);
		assertSame(Purchase.getInstance(), MelonIAPInterface.purchase);
		// Purchase.init reports to its listener at once, so the first log line under
		// MelonIAPInterface.TAG carries INIT_OK, which is 100.
		assertEquals("Init finish, status code = " + Purchase.INIT_OK,
				ShadowLog.getLogsForTag(MelonIAPInterface.TAG).get(0).msg);
		assertEquals("5", MelonInterface.getConfigData("level"));
	}

	@Test
	public void buyIsAnsweredUnpaid() {
		// Purchase.order answers 401 with no map. That reaches the native side as buyStatus(0, -1)
		// and leaves the paid flag unset.
		MelonIAPInterface.buy("4", 0);
		assertEquals(List.of("0,-1"), ShadowMelonIAPInterface.calls);
		assertFalse(MelonInterface.isPayed());
	}

	@Test
	public void paidOrderReportsItsProductAndSetsPaid() {
		// The protected constructor lets the test subclass Purchase. This one answers code 102
		// with a Paycode entry, which comes back as buyStatus(0, 4) and sets the paid flag.
		MelonIAPInterface.purchase = new Purchase() {
			@Override
			public void order(Context context, String paycode, int count, String userData, boolean nextStep, OnPurchaseListener listener) {
				HashMap<String, String> answer = new HashMap<>();
				answer.put("Paycode", paycode);
				listener.onBillingFinish(102, answer);
			}
		};
		MelonIAPInterface.buy("4", 0);
		assertEquals(List.of("0,4"), ShadowMelonIAPInterface.calls);
		assertTrue(MelonInterface.isPayed());
	}

	@Test
	public void paidFlagIsKeptInPreferences() {
		assertFalse(MelonInterface.isPayed());
		MelonInterface.setPayed();
		assertTrue(activity.getSharedPreferences("runtimeObj", Context.MODE_PRIVATE).getBoolean("payed", false));
	}

	/**
	 * Runs pending main-looper work, asks for the prompt and returns the dialog it opened, or null
	 * if none opened. The reset makes the next call see only a newly shown dialog.
	 */
	private AlertDialog showPrompt() {
		shadowOf(Looper.getMainLooper()).idle();
		MelonInterface.showAppComment();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ShadowAlertDialog.reset();
		return dialog;
	}

	@Test
	public void refusedPromptWaitsThreeDays() {
		AlertDialog dialog = showPrompt();
		assertEquals(activity.getString(R.string.suggest), shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertNull(showPrompt());
		SharedPreferences prefs = activity.getSharedPreferences("commentObj", Context.MODE_PRIVATE);
		// Moves the stored refusal date back 4 days, 345,600,000 ms, which is past the three-day
		// wait, so the prompt shows again.
		prefs.edit().putLong("date", System.currentTimeMillis() - 4 * 24 * 3600 * 1000L).commit();
		assertTrue(showPrompt() != null);
	}

	@Test
	public void ratedPromptOpensMarketAndNeverReturns() {
		showPrompt().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertNull(showPrompt());
		assertEquals("market://details?id=com.lorvidor.jelly",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void marketPageOrToastWithoutMarket() {
		MelonInterface.goAppComment();
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
		// With activity checking on, the market intent resolves to nothing, so the toast text is
		// shown instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		MelonInterface.goAppComment();
		assertEquals(activity.getString(R.string.googlePlayInValid), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareOpensChooserWithText() throws Exception {
		MelonInterface.share("hello");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(activity.getTitle(), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("hello", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("text/plain", send.getType());
	}

	@Test
	public void languageIsOneOnlyForChina() {
		assertEquals(0, MelonInterface.getLocalLanguage());
		// New qualifiers only reach activities built afterwards. A new MainActivity is therefore
		// set up, which also replaces MelonParams.mContext.
		RuntimeEnvironment.setQualifiers("zh-rCN");
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(1, MelonInterface.getLocalLanguage());
	}

	@Test
	public void onlineParametersRefreshOnPause() throws Exception {
		// UMGameAgent.getConfigParams gives null for a missing key, so the empty string comes from
		// MelonInterface.
		assertEquals("", MelonInterface.getConfigData("missing"));
		Files.writeString(config.toPath(), "{\"level\":\"6\"}");
		// Pausing makes UMGameAgent read the rewritten file again, so level goes from 5 to 6.
		controller.pause();
		assertEquals("6", MelonInterface.getConfigData("level"));
	}

	@Test
	public void meterSumsSquaresOfBytesRead() {
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				data[offset] = 3;
				data[offset + 1] = -4;
				return 2;
			}
		});
		assertTrue(MelonInterface.AV_startRecord());
		// The source gives 3 and -4 in one read: 3*3 + (-4)*(-4) = 9 + 16 = 25.
		assertEquals(25, MelonInterface.AV_updateMeters());
		MelonInterface.AV_stopRecord();
	}
}
