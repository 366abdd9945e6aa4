/*
 * Shares the running Activity statically; MainActivity sets it in onCreate.
 */
package com.lorvidor;

import android.app.Activity;

public class MelonParams {
	public static Activity mContext;
}
