// Stand-in for the MM billing SDK, which no registry serves; billing is not rebuilt:
// init always succeeds and every order is answered unpaid.
package mm.purchasesdk;

import android.content.Context;

public class Purchase {
	public static final int INIT_OK = 100;
	public static final int BILLING_UNAVAILABLE = 401;
	private static Purchase instance;

	protected Purchase() {
	}

	public static Purchase getInstance() {
		if (instance == null)
			instance = new Purchase();
		return instance;
	}

	public static String getReason(int code) {
		return code == BILLING_UNAVAILABLE ? "billing is not available" : "code " + code;
	}

	/**
	 * This stub drops both values, whereas the MM SDK keeps them to identify the app for init and
	 * orders.
	 */
	public void setAppInfo(String appId, String appKey) {
	}

	public void init(Context context, OnPurchaseListener listener) {
		listener.onInitFinish(INIT_OK);
	}

	public void order(Context context, String paycode, int count, String userData, boolean nextStep, OnPurchaseListener listener) {
		listener.onBillingFinish(BILLING_UNAVAILABLE, null);
	}
}
