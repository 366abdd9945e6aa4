/*
 * Runs in-app billing through mm.purchasesdk. start builds one shared listener, gets the Purchase
 * instance, sets the app info and initializes it with MelonParams.mContext. buy later places
 * orders through that same purchase and listener, so start must run first. buy turns a product
 * index string into a paycode on the UI thread. onBillingFinish maps the paycode back to the same
 * index, sets the paid flag with MelonInterface.setPayed and reports the index to native code
 * through buyStatus.
 */
package com.lorvidor;

import android.util.Log;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class MelonIAPInterface {
	final static String TAG = "MelonIAPInterface";
	private static final String APPID = "YOUR_APP_ID";
	private static final String APPKEY = "YOUR_APP_KEY";
	/**
	 * Shared by init and every order, so the results of all purchases arrive in the same
	 * onBillingFinish.
	 */
	private static OnPurchaseListener mListener;

	/**
	 * Stays null until start runs; buy uses it only inside a try block that catches and prints any
	 * exception.
	 */
	public static Purchase purchase;

	public static void start() {
		mListener = new OnPurchaseListener() {
			@Override
			public void onInitFinish(int code) {
				Log.d(TAG, "Init finish, status code = " + code);
			}

			/*
			 * 此方法执行查询操作的回调
			 */
			@Override
			public void onQueryFinish(int code, HashMap arg1) {
				Log.d(TAG, "license finish, status code = " + code);

				String result = "查询成功,该商品已购买";

				// Only code 101 reads the map; any other code is turned into text by
				// Purchase.getReason.
				if (code != 101) {
					result = "查询结果：" + Purchase.getReason(code);
				} else {
					String leftday = (String) arg1.get("LeftDay");
					// Each field is appended only when it is present and not blank after trim, so
					// a LeftDay of only spaces is left out.
					if ((leftday != null) && (leftday.trim().length() != 0)) {
						result = result + ",剩余时间 ： " + leftday;
					}

					String orderID = (String) arg1.get("OrderId");
					if ((orderID != null) && (orderID.trim().length() != 0)) {
						result = result + ",OrderID ： " + orderID;
					}

					String paycode = (String) arg1.get("Paycode");
					if ((paycode != null) && (paycode.trim().length() != 0)) {
						result = result + ",Paycode:" + paycode;
					}
				}
				System.out.println(result);
			}

			@Override
			public void onBeforeApply() {

			}

			@Override
			public void onAfterApply() {

			}

			@Override
			public void onBeforeDownload() {

			}

			@Override
			public void onAfterDownload() {

			}

			@Override
			public void onBillingFinish(int code, HashMap arg1) {
				Log.d(TAG, "billing finish, status code = " + code);
				String result = "订购结果：订购成功";

				// Codes 102, 104 and 1001 take the success path; every other code is reported to
				// native code as status -1.
				if ((code == 102) || (code == 104) || (code == 1001)) {
					// The paid flag and buyStatus are set only inside this branch, so a success
					// code with a null map records nothing.
					if (arg1 != null) {
						String leftday = (String) arg1.get("LeftDay");
						if ((leftday != null) && (leftday.trim().length() != 0)) {
							result = result + ",剩余时间 ： " + leftday;
						}

						String orderID = (String) arg1.get("OrderId");
						if ((orderID != null) && (orderID.trim().length() != 0)) {
							result = result + ",OrderID ： " + orderID;
						}

						String paycode = (String) arg1.get("Paycode");
						if ((paycode != null) && (paycode.trim().length() != 0)) {
							result = result + ",Paycode:" + paycode;
						}

						String tradeID = (String) arg1.get("TradeID");
						if ((tradeID != null) && (tradeID.trim().length() != 0)) {
							result = result + ",tradeID:" + tradeID;
						}

						String ordertype = (String) arg1.get("OrderType");
						if ((tradeID != null) && (tradeID.trim().length() != 0)) {
							result = result + ",ORDERTYPE:" + ordertype;
						}
						
						// Sets the persistent paid flag for any successful paycode, before the
						// per-product notice.
						MelonInterface.setPayed();
						
						// 按计费代码通知对应的商品序号
						if(paycode.equalsIgnoreCase("30000866170401"))
							buyStatus(0, 0);
						else if(paycode.equalsIgnoreCase("30000866170408"))
							buyStatus(0, 1);
						else if(paycode.equalsIgnoreCase("30000866170402"))
							buyStatus(0, 2);
						else if(paycode.equalsIgnoreCase("30000866170409"))
							buyStatus(0, 3);
						else if(paycode.equalsIgnoreCase("30000866170403"))
							buyStatus(0, 4);
						else if(paycode.equalsIgnoreCase("30000866170404"))
							buyStatus(0, 5);
						else if(paycode.equalsIgnoreCase("30000866170405"))
							buyStatus(0, 6);
						else if(paycode.equalsIgnoreCase("30000866170406"))
							buyStatus(0, 7);
						else if(paycode.equalsIgnoreCase("30000866170410"))
							buyStatus(0, 8);
						else if(paycode.equalsIgnoreCase("30000866170411"))
							buyStatus(0, 9);
						else if(paycode.equalsIgnoreCase("30000866170407"))
							buyStatus(0, 10);

					}
				}
				else {
					// Failure text is only printed; native code learns of it through status -1
					// with product 0.
					result = "订购结果：" + Purchase.getReason(code);
					MelonIAPInterface.buyStatus(0, -1);
					System.out.println(result);
				}
			}

		};
		// Each step catches and prints its own exception, so a failing setAppInfo still lets init
		// run.
		purchase = Purchase.getInstance();
		try {
			purchase.setAppInfo(APPID, APPKEY);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			purchase.init(MelonParams.mContext, mListener);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static int getFlag(int product) {
		return 0;
	}
	
	/**
	 * code is the product index as a decimal string, "0" to "10". The order is posted to the UI
	 * thread, so this returns before billing starts, and the result arrives later in
	 * mListener.onBillingFinish.
	 */
	public static void buy(final String code, final int flag) {
		System.out.println(code);
		
		MelonParams.mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					String code_ = "";
					
					// 商品序号转换为计费代码
					if(code.equalsIgnoreCase("0"))
						code_ = "30000866170401";
					else if(code.equalsIgnoreCase("1"))
						code_ = "30000866170408";
					else if(code.equalsIgnoreCase("2"))
						code_ = "30000866170402";
					else if(code.equalsIgnoreCase("3"))
						code_ = "30000866170409";
					else if(code.equalsIgnoreCase("4"))
						code_ = "30000866170403";
					else if(code.equalsIgnoreCase("5"))
						code_ = "30000866170404";
					else if(code.equalsIgnoreCase("6"))
						code_ = "30000866170405";
					else if(code.equalsIgnoreCase("7"))
						code_ = "30000866170406";
					else if(code.equalsIgnoreCase("8"))
						code_ = "30000866170410";
					else if(code.equalsIgnoreCase("9"))
						code_ = "30000866170411";
					else if(code.equalsIgnoreCase("10"))
						code_ = "30000866170407";

					System.out.println(code_);
					
					// Orders quantity 1; the outcome comes back asynchronously through the
					// listener from start, not as a return value.
					purchase.order(MelonParams.mContext, code_,
							1, "melon", false, mListener);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Every call here passes 0 as the first argument. The second is the product index on success
	 * or -1 on failure.
	 */
	private static native void buyStatus(int product, int status);
}
