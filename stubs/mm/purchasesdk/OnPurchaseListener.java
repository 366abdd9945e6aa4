// Stand-in for the MM billing SDK's purchase listener, which no registry serves: the callbacks MelonIAPInterface implements.
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {
	void onInitFinish(int code);

	void onQueryFinish(int code, HashMap arg1);

	void onBeforeApply();

	void onAfterApply();

	void onBeforeDownload();

	void onAfterDownload();

	void onBillingFinish(int code, HashMap arg1);
}
