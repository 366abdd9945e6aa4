/*
 * Hands the Activity's lifecycle to MelonInterface. onCreate first stores this Activity in
 * MelonParams.mContext and calls MelonInterface.init, and each later callback, onActivityResult
 * included, calls its MelonInterface counterpart after the framework's own method.
 */
package com.lorvidor.jelly;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorvidor.MelonInterface;
import com.lorvidor.MelonParams;

public class MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before init, so the context is already in place when MelonInterface.init runs.
		MelonParams.mContext = this;
		MelonInterface.init();
	}

	@Override
	protected void onStart() {
		super.onStart();
		MelonInterface.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		MelonInterface.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MelonInterface.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MelonInterface.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MelonInterface.onActivityResult(requestCode, resultCode, data);
	}
}
