// Stands in, under Robolectric, for the game's native engine receiving MelonIAPInterface.buyStatus.
package com.lorvidor;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MelonIAPInterface.class)
public class ShadowMelonIAPInterface {
	/**
	 * Static, so entries survive from one test to the next until MelonInterfaceTest clears them in
	 * its setup.
	 */
	public static final List<String> calls = new ArrayList<>();

	@Implementation
	protected static void buyStatus(int product, int status) {
		// Joins product and status with a comma, so buyStatus(0, -1) is stored as "0,-1".
		calls.add(product + "," + status);
		System.out.println("buyStatus(" + product + ", " + status + ")");
	}
}
