/*
 * Runs one Google Play purchase against the SDK's order server, using IabHelper for billing and a
 * Handler to bring background network replies back to its thread. init must come first: it stores
 * the pay key and secret, reads the public key and starts billing setup. Pay creates a signed
 * server order, and its reply (what 2) starts an inventory query. The query either verifies an
 * unconsumed purchase of the product or launches a new purchase that is then verified. A verified
 * reply (what 3) consumes the purchase. All state lives in fields of the shared instance, so each
 * Pay call overwrites the previous order's data.
 */
package com.quaratia.fair.sdk.googlepay.action;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.quaratia.fair.sdk.FairSDK;
import com.quaratia.fair.sdk.api.impl.init.InitManagerImpl;
import com.quaratia.fair.sdk.common.CommonUtils;
import com.quaratia.fair.sdk.googlepay.callback.PayInitCallback;
import com.quaratia.fair.sdk.googlepay.service.PayService;
import com.quaratia.fair.sdk.googlepay.util.IabHelper;
import com.quaratia.fair.sdk.googlepay.util.IabResult;
import com.quaratia.fair.sdk.googlepay.util.Inventory;
import com.quaratia.fair.sdk.googlepay.util.Purchase;
import com.quaratia.fair.sdk.googlepay.util.SignUtil;
import com.quaratia.pay.sdk.common.callback.PayCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PayAction {

	/**
	 * Request code passed to launchPurchaseFlow; purchase results come back only if the host
	 * forwards onActivityResult here.
	 */
	static final int RC_REQUEST = 10001;
	private IabHelper mHelper;
	private Activity activity;
	private String mProductId;
	private Map<String, Object> mParams;
	private PayCallback payCallback;
	/**
	 * Server order number from the last successful order creation; it is attached to every later
	 * reportLog for that order.
	 */
	String oData;
	/**
	 * JSON passed as extra data to the purchase flow; for order number A1 it holds
	 * {"out_trade_no":"A1"}.
	 */
	private String mExtra;

	/**
	 * Filled in by init from the manifest meta-data key pay_public_pay and handed to IabHelper.
	 */
	private String base64EncodedPublicKey = "";
	private String payKey = null;
	private String paySecret = null;
	private PayInitCallback payInitCallback;
	private String candyOrderN;

	private static volatile PayAction mInstance;

	public static synchronized PayAction getInstance() {
		if (mInstance == null) {
			synchronized (PayAction.class) {
				if (mInstance == null) {
					mInstance = new PayAction();
				}
			}
		}
		return mInstance;
	}

	/**
	 * @param activity  应用Activity
	 * @param payInitCallback
	 * @param payKey  客户的appid
	 * @param paySecret 客户的appsecret
	 */
	public void init(Activity activity, final PayInitCallback payInitCallback, String payKey, String paySecret) {

		this.payKey = payKey;
		this.paySecret = paySecret;
		this.payInitCallback = payInitCallback;

		this.activity = activity;
		try {
			base64EncodedPublicKey = CommonUtils.readApplicationMetaData(activity, "pay_public_pay");
		} catch (PackageManager.NameNotFoundException e) {
			// After onFailed, init still goes on to build the helper and start setup, so the setup
			// listener may report again.
			payInitCallback.onFailed();
			e.printStackTrace();
		}
		mHelper = new IabHelper(activity, base64EncodedPublicKey);
		mHelper.enableDebugLogging(true);

		Log.d("ContentValues", "Starting setup.");
		// 初始化IabHelper
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result)
			{
				Log.d("ContentValues", "Setup finished.");

				// onSuccess fires only when setup succeeded and onDestroy has not cleared mHelper
				// in the meantime.
				if (!result.isSuccess()) {
					Log.d("ContentValues", "Setup fail.");
					payInitCallback.onFailed();
					return;
				}

				if (mHelper == null) {
					Log.d("ContentValues", "Setup fail.");
					payInitCallback.onFailed();
					return;
				}

				payInitCallback.onSuccess();

				Log.d("ContentValues", "Setup success.");
			}
		});
	}

	/**
	 * @param activity  应用Activity
	 * @param params  下单参数
	 * @param payCallback
	 * @param productId  谷歌商品id
	 * @param payCode  扩展参数，写入订单的extra字段
	 */
	public void Pay(Activity activity, Map<String, Object> params, PayCallback payCallback, String productId, String payCode) {
		// Only the product id and callback are stored here; doCreateOrder then writes the order
		// fields and signature into the params map itself.
		mProductId = productId; //支付匹配的商品id

		this.payCallback = payCallback;

		//创建订单
		doCreateOrder(params, payCode);
	}


	/**
	 * 处理下单结果
	 * @param result
	 */
	private void doOrderResult(String result) {
		// A null or empty reply fails the order and is logged without an order number.
		if (TextUtils.isEmpty(result)) {
			Log.e("ContentValues", "创建支付订单失败");
			payCallback.onFailed("创建支付订单失败");
			InitManagerImpl.getInstance().reportLog(activity,"20006","糖果订单创建失败","null","2",null);
			return;
		}
		Log.e("ContentValues", "pay creatOrder:" + result);
		try {
			JSONObject jsonObject = new JSONObject(result);
			// getInt throws when code is missing or not a number; the catch below then fails the
			// order.
			int code = jsonObject.getInt("code");
			String data = jsonObject.optString("data");

			// mExtra is rebuilt before the code check, so it changes even when the order is
			// rejected.
			Map<String,Object> noMap = new HashMap<>();
			noMap.put("out_trade_no",data);
			mExtra = JSON.toJSON(noMap).toString();


			Log.e("ContentValues", "pay creatOrder:" + data.toString());

			// Both conditions are needed: {"code":1,"data":"A1"} stores A1 and queries inventory,
			// while code 0 or an empty data fails the order.
			if (code == 1 && !TextUtils.isEmpty(data)) {

				oData = data;
				InitManagerImpl.getInstance().reportLog(activity,"20005","糖果订单创建成功",data,"1",jsonObject.toString());
				QueryInventory();
			} else {
				Log.e("ContentValues", "创建支付订单失败");
				payCallback.onFailed("创建支付订单失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("ContentValues", "创建支付订单失败");
			payCallback.onFailed("创建支付订单失败");
		}
	}

	/**
	 * 创建支付订单
	 *
	 */
	public void doCreateOrder(Map<String, Object> params, String payCode) {
		// Order fields are written into the caller's map and overwrite any same-named keys it
		// already held.
		params.put("payKey",payKey); //字符串
		params.put("payWayCode","GOOGLE"); //支付渠道标识
		params.put("clientPayType","app"); //支付方式
		params.put("orderDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())); //下单时间： yyyy-MM-dd HH:mm:ss
		params.put("orderTime",String.valueOf(System.currentTimeMillis())); //下单时间戳(毫秒级)
		params.put("orderPeriod",30); //订单有效时间，单位分钟
		params.put("extra", payCode); //扩展参数，业务系统透传
		// The signature is computed over a JSON copy of params taken before sign is added, so it
		// covers the other fields but not itself.
		params.put("sign", SignUtil.getSign(JSON.parseObject(JSON.toJSONString(params)), paySecret)); //签名字符串

		// The network request runs on a new thread, and the reply is posted to mHandler so the
		// following steps run on the handler's thread.
		Runnable run = new Runnable() {
			@Override
			public void run() {

				String result = PayService.creatPayOrder(JSON.toJSONString(params));
				Message msg = new Message();
				// what 2 marks an order-creation reply; what 3 marks a verification reply.
				msg.what = 2;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		new Thread(run).start();

	}

	/**
	 * The purchase awaiting server verification. Case 3 of mHandler consumes this object, so it
	 * must be set before orderVerify is called.
	 */
	Purchase purchaseData;

	/**
	 * Sends the purchase JSON for server verification on a new thread and posts the reply as what
	 * 3.
	 */
	public void orderVerify(String finalJson) {
		Runnable run = new Runnable() {
			@Override
			public void run() {
				InitManagerImpl.getInstance().reportLog(activity,"20011","订单校验开始",oData,"0",finalJson);
				String result = PayService.orderVerify(finalJson);
				Message msg = new Message();
				msg.what = 3;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		new Thread(run).start();

	}

	/**
	 * Runs only after a successful order. If the helper reports an operation in progress, the
	 * exception is printed and the flow stops here.
	 */
	private void QueryInventory() {
		try {
			InitManagerImpl.getInstance().reportLog(activity,"20014","谷歌支付",oData,"0",null);
			mHelper.queryInventoryAsync(mGotInventoryListener);
		} catch (IabHelper.IabAsyncInProgressException e) {
			e.printStackTrace();
		}
	}

	private void buyProduct() throws IabHelper.IabAsyncInProgressException {
		mHelper.launchPurchaseFlow(activity, mProductId, RC_REQUEST, mPurchaseFinishedListener, mExtra);  //mExtra 为含订单号的附加数据
	}

	private void consumePro(Purchase purchase) throws IabHelper.IabAsyncInProgressException {
		mHelper.consumeAsync(purchase, mConsumeFinishedListener);
	}

	private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
											 Inventory inventory) {
			FairSDK.getInstance().closeLoading();

			Log.e("ContentValues", "Query inventory finished.");
			// A failed query ends the order with the helper's message and a failure log.
			if (result.isFailure()) {
				Log.e("ContentValues", "Failed to query inventory: " + result);
				InitManagerImpl.getInstance().reportLog(activity,"20007","谷歌支付失败",oData,"2",result.toString());

				payCallback.onFailed(result.getMessage());
				return;
			}

			Log.e("ContentValues", "Query inventory was successful." + inventory.getPurchase(mProductId));

			//已有未消耗的商品，先校验订单再消耗
			if (inventory.hasPurchase(mProductId)) {
				// An earlier unconsumed purchase of the same product goes to verification instead
				// of a new purchase; purchaseData is set here so a verified reply consumes it.
				try {
					InitManagerImpl.getInstance().reportLog(activity,"20008","存在商品去消耗",oData,"3", mProductId);

					purchaseData = inventory.getPurchase(mProductId);//获取消耗对象
					String jsonObject = JSON.toJSONString(purchaseData);
					orderVerify(jsonObject);
				} catch (Exception e) {
					payCallback.onFailed("Error consuming gas. Another async operation in progress.");
					return;
				}
			} else { //没有商品的去支付
				try {
					InitManagerImpl.getInstance().reportLog(activity,"20009","没有库存去购买",oData,"3", mProductId);
					buyProduct();

				} catch (IabHelper.IabAsyncInProgressException e) {
					e.printStackTrace();
				}
			}
		}
	};


	/**
	 * Handler() with no Looper argument binds to the thread that constructs this instance, so
	 * getInstance must first be called on a thread with a Looper, usually the main thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 2:
					try {
						doOrderResult((String) msg.obj);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 3:
					try {
						JSONObject mJSONObject = new JSONObject((String) msg.obj);
						int code = mJSONObject.getInt("code");
						// msg is read before code is checked, so a reply without msg falls into
						// the catch and neither consumes the purchase nor calls payCallback.
						String message = mJSONObject.getString("msg");
						if (code == 1) {
							consumePro(purchaseData);
							InitManagerImpl.getInstance().reportLog(activity,"20012","订单校验成功",oData,"1",mJSONObject.toString());

						} else {
							// A non-1 code still counts as verified when msg is exactly 订单为成功状态,
							// so that purchase is consumed as well.
							if (TextUtils.equals(message, "订单为成功状态")) {
								consumePro(purchaseData);
								InitManagerImpl.getInstance().reportLog(activity,"20012","订单校验成功",oData,"1",mJSONObject.toString());

							} else {
								payCallback.onFailed("订单校验失败!");
								InitManagerImpl.getInstance().reportLog(activity,"20013","订单校验失败",oData,"2",mJSONObject.toString());

							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}
		}

	};


	//回调
	private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		/**
		 *
		 * @param result The result of the purchase.
		 * @param purchaseData 购买对象多了可以做判断的对象
		 */
		@Override
		public void onIabPurchaseFinished(IabResult result,
										  Purchase purchaseData) {

			if (result.isFailure()) {
				Log.d("ContentValues", "Error purchasing: " + result);
				payCallback.onFailed(result.getMessage());
				InitManagerImpl.getInstance().reportLog(activity,"20007","谷歌支付失败",oData,"2",result.toString());
				return;
			}

			Log.d("ContentValues", "Purchase successful.");
			// Only a purchase of the requested product goes on to verification; any other sku ends
			// the flow with no callback.
			if (purchaseData.getSku().equals(mProductId)) {
				try {
					InitManagerImpl.getInstance().reportLog(activity,"20010","谷歌支付成功",oData,"3", mProductId);

					// The parameter shadows the field, so the outer instance is named explicitly;
					// this lets case 3 consume this purchase.
					PayAction.this.purchaseData = purchaseData;
					String jsonObject = JSON.toJSONString(purchaseData);
					orderVerify(jsonObject);
				} catch (Exception e) {
					payCallback.onFailed("Error consuming gas. Another async operation in progress.");
					return;
				}
			}
		}
	};


	// 消耗
	private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase,
									  IabResult result) {
			// Once onDestroy has cleared the helper, the consume result is dropped and payCallback
			// is not called.
			if (mHelper == null) {
				return;
			}
			Log.d("ContentValues", "Consumption finished. Purchase: " + purchase + ", result: " + result);

			if (result.isSuccess()) {
				Log.d("ContentValues", "Consumption successful. Provisioning.");
				// Success is reported only here, after the purchase is consumed, with the
				// purchase's string form.
				payCallback.onSuccess(purchase.toString());

			} else {
				payCallback.onFailed(result.getMessage());
				Log.d("ContentValues", "Error while consuming: " + result);
			}
		}
	};

	// We're being destroyed. It's important to dispose of the helper here!
	public void onDestroy() {
		// Clearing mHelper afterwards makes the consume listener and onActivityResult return
		// early.
		if (mHelper != null) {
			mHelper.disposeWhenFinished();
			mHelper = null;
		}
	}

	/**
	 * Builds a JSON-like string in the map's iteration order, with unquoted keys and quoted
	 * values, then drops the quotes around bracketed values: {a=1, b=[x, y]} becomes {a:"1",b:[x,
	 * y]}. A null map throws NullPointerException.
	 */
	public static String mapToJson(Map<String, Object> map) {
		Set<String> keySet = map.keySet();
		StringBuffer json = new StringBuffer();
		json.append("{");
		for (Iterator iter = keySet.iterator(); iter.hasNext(); ) {
			String key = (String) iter.next();
			json.append(key + ":\"" + map.get(key) + "\"");
			if (iter.hasNext()) {
				json.append(",");
			}
		}
		json.append("}");
		String strResult = json.toString().replace("\"[", "[").replace("]\"", "]");
		return strResult;
	}

	// Pass on the activity result to the helper for handling
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mHelper == null) return;
		Log.d("ContentValues", "onActivityResultxxx(" + requestCode + "," + resultCode + "," + data);

		// When IabHelper does not handle the result and the result code is not RESULT_OK, that
		// code is reported to payCallback as a failure.
		if (!(mHelper != null && mHelper.handleActivityResult(requestCode, resultCode,
				data))) {
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing...

			if (resultCode != Activity.RESULT_OK) {
				try {
					payCallback.onFailed(resultCode);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return;
		} else {
			Log.d("ContentValues", "onActivityResult handled by IABUtil.");
		}

	}

}
