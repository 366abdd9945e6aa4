/*
 * Every ad hook here has an empty body, so calls such as MelonInterface's pause and resume
 * forwards do nothing.
 */
package com.lorvidor;

public class MelonAdInterface {
	static void initGADView() {
		
	}
	
	static void initAD() {	
	}
	
	public static void setADReady(int isAdReady_) {
			
	}
	
	public static void loadPlaque() {
		
	}
	
	public static void closePlaque() {
		
	}
	
	public static void onPause() {
	}
	
	public static void onResume() {
		
	}
}
