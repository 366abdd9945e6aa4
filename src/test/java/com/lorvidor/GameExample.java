/*
 * Drives each call the native game makes into MelonInterface and MelonIAPInterface once, against a
 * Robolectric MainActivity, and prints what comes back instead of asserting it. The online
 * parameters come from a temporary JSON file, purchases are answered by Purchase, and buyStatus
 * lands in ShadowMelonIAPInterface. Market and share calls are read back as started intents, and
 * the rate prompt and the missing-market toast are read from Robolectric's dialog and toast
 * shadows.
 */
package com.lorvidor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lorvidor.jelly.MainActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

// Starts the app under Robolectric and makes the native game's calls once: mvn -B test -Dtest=GameExample
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMelonIAPInterface.class)
public class GameExample {
	@Test
	public void play() throws Exception {
		File config = File.createTempFile("online", ".json");
		config.deleteOnExit();
		Files.writeString(config.toPath(), "{\"speed\":\"2\"}");
		// The property has to be set before the activity is built, because UMGameAgent reads the
		// file it names when the online parameters are updated.
		System.setProperty("umeng.online.config", config.getPath());
		ShadowActivity activity = shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get());

		MelonIAPInterface.buy("4", 0);
		System.out.println("isPayed: " + MelonInterface.isPayed());
		MelonInterface.showAppComment();
		System.out.println("rate prompt: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		MelonInterface.goAppComment();
		System.out.println("market: " + activity.getNextStartedActivity().toUri(0));
		// With activity checking on, starting an intent that nothing resolves fails, so the next
		// goAppComment falls back to its toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		MelonInterface.goAppComment();
		System.out.println("without market: " + ShadowToast.getTextOfLatestToast());
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		MelonInterface.share("My score: 42");
		Intent chooser = activity.getNextStartedActivity();
		System.out.println("share, titled " + chooser.getCharSequenceExtra(Intent.EXTRA_TITLE) + ": "
				+ chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getExtras());
		System.out.println("language: " + MelonInterface.getLocalLanguage());
		System.out.println("speed: " + MelonInterface.getConfigData("speed"));
		// Every read hands back one byte of 10, so under the sum of squares that
		// MelonInterfaceTest checks, one read gives a meter of 100.
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				data[offset] = 10;
				return 1;
			}
		});
		MelonInterface.AV_startRecord();
		System.out.println("meter: " + MelonInterface.AV_updateMeters());
		MelonInterface.AV_stopRecord();
	}
}
