/*
 * Runs the game's Unity activity on top of the TorsaTo SDK. onCreate forwards to TorsaTo, then
 * SetFunctionCallback stores this activity in currActivity, currContext and SDKInfo, registers the
 * SDK listeners and calls init; later calls from Unity then use currActivity. Listeners keep the
 * shared login state in currUid, currToken and currType and report results to Unity as JSON
 * strings through SendCallbackMessage. Pay keeps the pending order in mOrderInfo so that the
 * payment success callback can return its cpOrderId. Channel IDs are remapped through the cii
 * value, and the remapped ID decides both the channel name and the login type.
 */
package com.games.HZ.SDK;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.common.SDKInfo;
import com.google.gson.Gson;
import com.torsato.TorsaTo;
import com.torsato.bean.OrderInfo;
import com.torsato.bean.RoleInfo;
import com.torsato.bean.UserInfo;
import com.torsato.listener.IBundleResultListener;
import com.torsato.listener.IExitListener;
import com.torsato.listener.IGlobalBindStateListener;
import com.torsato.listener.IInitListener;
import com.torsato.listener.ILoginListener;
import com.torsato.listener.ILogoutListener;
import com.torsato.listener.IPayListener;
import com.torsato.listener.IProtocolListener;
import com.torsato.listener.ISwitchAccountListener;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unity activity that forwards lifecycle and result callbacks to TorsaTo and sends SDK events to
 * Unity as JSON with an EventType: 1 login, 2 logout or account switch, 3 payment, 5 quit dialog,
 * 200 SKU details.
 */
public class SDKConnectorProxy extends UnityPlayerActivity {

	/**
	 * Final and true, so Logger always writes.
	 */
	protected final boolean IsLog = true;

	/**
	 * Login, Pay and the other SDK calls pass this to TorsaTo; it stays null until
	 * SetFunctionCallback runs from onCreate.
	 */
	protected Activity currActivity = null;
	protected Context currContext = null;
	/**
	 * State from the last successful login; logout and account switch reset all three to empty.
	 * currType holds the string from GetLoginType and feeds GetLoginChannelType and
	 * CheckIsVisitorLogin.
	 */
	protected String currToken = "";
	protected String currUid = "";
	protected String currType = "";

	/**
	 * Passed to TorsaTo.init; mProductKey is also sent to Unity as ProductCode in the login
	 * success message.
	 */
	protected String mProductId = "YOUR_PRODUCT_ID";
	protected String mProductKey = "YOUR_PRODUCT_KEY";

	/**
	 * Order from the latest Pay call, read by the payment success callback for cpOrderID and
	 * cleared by Quit.
	 */
	protected OrderInfo mOrderInfo = null;

	/**
	 * Written by the listener in CheckIsBinded and read back by it; both start false.
	 */
	protected boolean isFbBind = false;
	protected boolean isGoogleBind = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Each override calls super first, then passes the same event to TorsaTo.
		super.onCreate(savedInstanceState);

		// TorsaTo.onCreate runs before SetFunctionCallback, which registers listeners and then
		// calls init.
		TorsaTo.getInstance().onCreate(this);

		SetFunctionCallback();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		TorsaTo.getInstance().onNewIntent(this, intent);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		TorsaTo.getInstance().onDestroy(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		TorsaTo.getInstance().onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		TorsaTo.getInstance().onStop(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		TorsaTo.getInstance().onRestart(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TorsaTo.getInstance().onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		TorsaTo.getInstance().onResume(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		TorsaTo.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		TorsaTo.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
		// SDKInfo receives the same permission result after TorsaTo has handled it.
		SDKInfo.RequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * 设置SDK回调函数
	 */
	protected void SetFunctionCallback() {

		// Set before any listener or init, so callbacks and later calls from Unity find the
		// activity.
		currActivity = this;
		currContext = this;
		// SDKInfo's static calls from Unity work on this activity.
		SDKInfo.currentActivity = this;
		SDKInfo.currentContext = this;

		// The agreement callback does nothing, so no event reaches Unity.
		TorsaTo.getInstance().setProtocolListener(new IProtocolListener() {
			@Override
			public void onAgree() {
			}
		});

		// The init result is only logged; Unity receives no event for it.
		TorsaTo.getInstance().setInitListener(new IInitListener() {
			@Override
			public void onSuccess() {
				Logger("USDK初始化成功");
			}

			@Override
			public void onFailed(String msg) {
				Logger("USDK初始化失败");
			}
		});

		TorsaTo.getInstance().setLoginListener(new ILoginListener() {
			// A cancelled login sends Unity nothing.
			@Override
			public void onCancel() {
				//取消登录不代表登录失败
			}

			@Override
			public void onSuccess(UserInfo userInfo) {
				String userId = userInfo.getUid();
				String userName = userInfo.getUsername();
				String userToken = userInfo.getToken();
				LoginSucceedCallBack(userId, userName, userToken);
			}

			@Override
			public void onFailed(String msg) {
				// Sent as EventType 1 with a msg field and no Login key, which is how Unity tells
				// a failure from a success (Login 1).
				LoginFailedCallBack(msg);
			}

		});

		// Sends the same EventType 2 as logout, so Unity cannot tell a switch from a logout;
		// as after a logout, the previous login's uid, token and type are no longer returned.
		TorsaTo.getInstance().setSwitchAccountListener(new ISwitchAccountListener() {
			@Override
			public void onSuccess(UserInfo userInfo) {
				currToken = "";
				currUid = "";
				currType = "";
				JSONObject msg = new JSONObject();
				try {
					//eventType = 2登出成功
					msg.put("EventType", 2);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				SendCallbackMessage(msg.toString());
				Logger("SDK切换账号");
			}

			// A failed or cancelled switch sends nothing to Unity and keeps the current login
			// state.
			@Override
			public void onFailed(String msg) {

			}

			@Override
			public void onCancel() {

			}

		});

		TorsaTo.getInstance().setLogoutListener(new ILogoutListener() {
			@Override
			public void onSuccess() {
				// The logged-out session's uid, token and type are no longer returned.
				currToken = "";
				currUid = "";
				currType = "";
				JSONObject msg = new JSONObject();
				try {
					//eventType = 2登出成功
					msg.put("EventType", 2);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				SendCallbackMessage(msg.toString());
				Logger("SDK登出游戏");
			}

			// A failed logout leaves currUid, currToken and currType as they were and sends
			// nothing.
			@Override
			public void onFailed(String msg) {

			}
		});

		TorsaTo.getInstance().setExitListener(new IExitListener() {
			@Override
			public void onSuccess() {
				// When the SDK confirms the exit, the activity finishes and the process exits with
				// status 0; a failed exit does nothing.
				finish();
				System.exit(0);
			}

			@Override
			public void onFailed(String msg) {

			}
		});

		// Payment results go to Unity as EventType 3, with state 1 for success, -1 for failure and
		// 0 for cancel; only success carries cpOrderID.
		TorsaTo.getInstance().setPayListener(new IPayListener() {
			@Override
			public void onSuccess(String cpOrderId, String channelOrderId, String msg) {
				JSONObject jsobj = new JSONObject();
				try {
					jsobj.put("EventType", 3);
					jsobj.put("state", 1);
					// cpOrderID comes from the order stored by Pay, not from the callback's
					// cpOrderId. When mOrderInfo is null the key is left out, and the log line
					// falls back to the callback's ID.
					if(mOrderInfo != null) {
						jsobj.put("cpOrderID", mOrderInfo.getCpOrderId());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				SendCallbackMessage(jsobj.toString());
				Logger("[支付成功], 订单:"+(mOrderInfo != null ? mOrderInfo.getCpOrderId() : cpOrderId));
			}

			@Override
			public void onFailed(String cpOrderId, String msg) {
				JSONObject jsobj = new JSONObject();
				try {
					jsobj.put("EventType", 3);
					jsobj.put("state", -1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				SendCallbackMessage(jsobj.toString());

				Logger("[支付失败], 订单: cpOrderId"+cpOrderId+" msg:" + msg);
			}

			@Override
			public void onCancel(String cpOrderId) {
				JSONObject jsobj = new JSONObject();
				try {
					jsobj.put("EventType", 3);
					jsobj.put("state", 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				SendCallbackMessage(jsobj.toString());

				Logger("[支付取消], 订单: cpOrderId"+cpOrderId);
			}
		});

		// 初始化SDK
		InitSDK();
		Logger("设置监听海外HeroUSDK回调函数");
	}

	/**
	 *  HeroSDK初始化
	 */
	protected void InitSDK() {
		Logger("调用了SDK初始化接口");
		// When called from SetFunctionCallback, the listeners are already registered, so the init
		// result reaches IInitListener.
		TorsaTo.getInstance().init(currActivity, mProductId, mProductKey);
	}

	/**
	 *  显示登陆
	 */
	public void Login() {
		Logger("调用了SDK登陆接口");
		// Login results come back through the ILoginListener set in SetFunctionCallback.
		TorsaTo.getInstance().login(currActivity);
	}

	public void Logout() {
		Logger("调用了SDK登出接口");
		TorsaTo.getInstance().logout(currActivity);
	}

	public void SDKQuit() { // 退出游戏
		// Only sends EventType 5 with QuitStatus 0 to Unity; it neither finishes the activity nor
		// ends the process, which Quit does.
		JSONObject msg = new JSONObject();
		try {
			//eventType = 5退出Dialog
			msg.put("EventType", 5);
			msg.put("QuitStatus", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SendCallbackMessage(msg.toString());
	}

	public void Quit() {
		mOrderInfo = null;
		// Kills this process directly, so onDestroy and its forwarding to TorsaTo do not run.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	public void SwitchAccount() {
		Logger("切换账号，当前登陆类型：" + currType);
		// The boolean returned by callExtendApi is dropped.
		TorsaTo.getInstance().callExtendApi(currActivity, 3);
	}

	/**
	 *  显示支付
	 */
	public void Pay(String billNo, String productId, String extra, String productName,
					String playerID, String playerName, String serverID, String serverName,
					float price, float exchangeRate, int count,
					String notifyUrl, String signType, String sign, String productDesc,
					String userLevel, String vipLevel, String partyName, String money, String roleCreateTime) {
		// mOrderInfo is replaced before the role is built, so it holds this order even if building
		// the role throws. AnalysisPayInfo maps productId to goodsId, extra to extraParams and
		// billNo to cpOrderId.
		mOrderInfo = AnalysisPayInfo(productId, extra, billNo);
		// money must parse as a long. For example, "1200" gives 1200, while "12.5", "" or null
		// make Long.parseLong throw NumberFormatException, so Pay throws and TorsaTo.pay is never
		// called.
		RoleInfo roleInfo = AnalysisRoleInfo(playerID, playerName, serverID, serverName,
				userLevel, vipLevel, partyName, money);
		TorsaTo.getInstance().pay(currActivity, mOrderInfo, roleInfo);
	}

	/**
	 * 调用SDK绑定账号
	 */
	public void BindAccount() {
		TorsaTo.getInstance().callExtendApi(currActivity, 21);
	}

	/**
	 * 获取最近登录TOKEN
	 *
	 * @return token
	 */
	public String GetTokenID() {
		// Empty before the first login and after a logout or account switch.
		return  currToken;
	}

	public String GetChannelCode() {
		return "";
	}

	// 获取包名
	public String GetPackageName() {
		String result = "";
		try {
			// currActivity is null until SetFunctionCallback runs; the resulting exception is
			// swallowed and "" is returned.
			result = currActivity.getPackageName();
		} catch (Exception e) {
		}

		return result;
	}

	// 获取设备信息
	public String GetDeviceInfo() {
		String result = "";
		try {
			// Returns the Wi-Fi MAC address reported by WifiManager. Any exception is printed and
			// "" is returned.
			WifiManager wifiManager = (WifiManager) currActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			result = wifiManager.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	// 获取设备型号
	public String GetDeviceModel() {
		String result = "";
		try {
			result = Build.MODEL;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	// 获取UID
	public String GetUID() {
		String uid = "";

		// Returns "" rather than null when no login has succeeded, or after a logout.
		if (currUid != null && !currUid.equals("")) {
			uid = currUid;
		}

		return uid;
	}

	// 获取渠道ID
	public String GetAppChannelID() {
		String channel = TorsaTo.getInstance().getProjectId(this);
		// Turns a null project ID into "", so Unity never gets null.
		if (channel == null || channel.isEmpty()) {
			channel = "";
		}

		return channel;
	};

	// 获取SDK具体渠道名称
	public String GetSDKChannelName() {
		String channelName = TorsaTo.getInstance().getChannelName();
		// A null name gives "" without looking at the channel ID. Otherwise the remapped ID can
		// replace the name: raw channel 160 with cii 257 becomes 899, and the name becomes play.
		if(channelName != null) {
			int channelId = GetSDKChannelID();
			switch (channelId)
			{
				case 899:
					channelName = "play";
					break;
				case 3210:
					channelName = "官网海外";
					break;
				default:
					break;
			}
			Logger(String.format("channelName is %s", channelName));
			return  channelName;
		} else {
			Logger("channelName is null");
			return  "";
		}
	}

	// 获取SDK具体渠道ID
	public int GetSDKChannelID() {
		int channelId = TorsaTo.getInstance().getChannelId();
		// 渠道160按cii细分渠道
		if(channelId == 160) {
			// Example: getChannelId 160 with cii 180 returns 3210, with cii 257 returns 899, and
			// with any other cii stays 160. Other channel IDs are returned unchanged.
			int ciiId = GetSDKChannelCiiId();
			switch (ciiId)
			{
				case 180:
					//sdk渠道为官网海外
					channelId = 3210;
					break;
				case 257:
					//sdk渠道为play
					channelId = 899;
					break;
				default:
					break;
			}
		}
		Logger(String.format("channelId is %s", String.valueOf(channelId)));
		return  channelId;
	}

	public int GetSDKChannelCiiId() {
		return TorsaTo.getInstance().getCii();
	}

	public void GetSkuDetailsList(String skuIdsJson) {
		// skuIdsJson must be a JSON array of strings, such as ["a","b"]. Gson parses it into a
		// String[], which is wrapped as a fixed-size list.
		List<String> skuIds = Arrays.asList(new Gson().fromJson(skuIdsJson, String[].class));
		TorsaTo.getInstance().getSkuDetailsList(this, skuIds, new IBundleResultListener() {
			@Override
			public void onSuccess(List<Bundle> bundles) {
				if (bundles != null && bundles.size() > 0) {//bundle 数据有值,能拉起商品列表
					JSONObject msg = new JSONObject();
					JSONObject details = new JSONObject();
					try {
						msg.put("EventType", 200);
						// Each bundle becomes one entry keyed by its channelGoodsId, so a repeated
						// ID keeps only the last bundle. The bundle's price string is stored as
						// price and its amount string as amount.
						for(Bundle bundle : bundles){
							JSONObject detail = new JSONObject();
							String priceText = bundle.getString("price");
							String productId = bundle.getString("channelGoodsId");
							String priceCurrencyCode = bundle.getString("currency");
							String price = bundle.getString("amount");
							detail.put("price", priceText);
							detail.put("channelGoodsId", productId);
							detail.put("currency", priceCurrencyCode);
							detail.put("amount", price);
							details.put(productId, detail);
						}
						// DetailsList is the details object serialised to a string inside the
						// outer JSON, so Unity has to parse it a second time.
						msg.put("DetailsList", details.toString());
						SendCallbackMessage(msg.toString());
						return;
					} catch (JSONException e) {
						// A JSON error is only logged. As with an empty bundle list or onFailed,
						// Unity then gets no EventType 200 reply.
						Logger(e.getMessage());
					}
				}
			}

			@Override
			public void onFailed(String msg) {
				Logger("Get sku details fail, Msg: " + msg);
			}
		});
	}

	public boolean CheckIsBinded() {
		// The return value is read from isFbBind and isGoogleBind as this method returns. The
		// listener updates them only when TorsaTo delivers its result, so a result delivered after
		// the return shows up in the next call.
		TorsaTo.getInstance().getGlobalBindState(currActivity, new IGlobalBindStateListener() {
			@Override
			public void onResult(Intent data) {
				// state defaults to -2 when the extra is missing. Only state 0 updates the flags;
				// -1 or -2 just log msg and leave the previous flags.
				int state = data.getIntExtra("state", -2);
				String bindState = data.getStringExtra("bindState");
				String msg = data.getStringExtra("msg");
				if (state == 0) {
					isFbBind = IsBindTargetAccount(bindState, "fbBind");
					isGoogleBind = IsBindTargetAccount(bindState, "googleBind");
				} else if (state == -1 || state == -2) {
					Logger("msg: " + msg);
				}
			}
		});

		return isFbBind || isGoogleBind;
	}

	// google返回1，facebook返回2，其他返回0
	public int GetLoginChannelType() {

		// Matches currType exactly, so "Google" or "zhenaiwan" gives 0.
		int loginType = 0;
		// currType must not be null, because a switch on a null String throws. It starts as "" and
		// changes only on login and logout.
		switch (currType) {
			case "facebook":
				loginType = 2;
				break;

			case "google":
				loginType = 1;
				break;

			default:
				break;
		}

		return loginType;
	}

	public boolean CheckIsVisitorLogin() {
		String type = currType;
		// An empty currType counts as a guest. That is also the result before any login and after
		// a logout or account switch, since those reset currType to "".
		boolean isGuest = type == null || type.equals("");
		Logger("globalSDK 是否游客登陆"+isGuest);
		return isGuest;
	}

	public boolean isNetworkConnected() {
		boolean isConnect = false;
		if (currContext != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) currContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Only an active network that is connected counts, not one still connecting or lost.
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected()) {
				isConnect = true;
			}
		}
		if (!isConnect) {
			// Each failed check also shows a long toast to the player.
			Toast.makeText(this.currContext, "请您检查当前网络是否连接!", Toast.LENGTH_LONG).show();
		}

		return isConnect;
	}

	public void OpenFaceBook(String url) {
		try {
			// getPackageInfo throws when the Facebook app is not installed, which sends control to
			// the plain url fallback.
			getPackageManager().getPackageInfo("com.facebook.katana", 0);
			String pageId = url.substring(url.length() - 15, url.length());
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + pageId)));
		} catch (Exception e) {
			try {
				// A failure to open the url as well is ignored.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (Exception exception) {
			}
		}
	}

	public void HideFloatButton() {
	}

	public void ShowFloatButton() {
	}

	public void UserCenter() {
	}

	public void RoleLevelUp(String userId, String userName, String platformId, String nickName, String level,
							String serverId, String serverName, String extra) {
	}

	public void SetLoginGameInfo(String userId, String userName, String platformId, String nickName, String extra,
								 String serverId, String serverName, String roleId, String roleName, String level, int vipLevel) {
	}

	public void SetRegisterGameInfo(String userId, String userName, String platformId, String nickName, String extra,
									String serverId, String serverName, String roleId, String roleName, String level) {
	}

	/**
	 *  清理本地简化登陆信息
	 */
	public void CleanAccount(String account) {
		// account is ignored; this is a plain Logout.
		Logout();
	}

 	private void SendCallbackMessage(String msg) {
		// Every event reaches Unity here: the JSON string goes to the method SDKCallbackReceiver
		// on the GameObject named _GameManager_.
		UnityPlayer.UnitySendMessage("_GameManager_", "SDKCallbackReceiver", msg);
		Logger("UnitySendMessage "+msg);
	}

	private OrderInfo AnalysisPayInfo(String productId, String productName, String billNo) {
		OrderInfo orderInfo = new OrderInfo();
		orderInfo.setGoodsId(productId);
		orderInfo.setExtraParams(productName);
		orderInfo.setCpOrderId(billNo);
		return orderInfo;
	}

	private RoleInfo AnalysisRoleInfo(String roleId, String roleName, String serverId, String serverName,
									  String roleLevel, String vipLevel, String partyName, String balanceLevelOneStr) {
		RoleInfo roleInfo = new RoleInfo();
		roleInfo.setServerId(serverId);
		roleInfo.setServerName(serverName);
		roleInfo.setRoleId(roleId);
		roleInfo.setRoleName(roleName);
		roleInfo.setRoleLevel(roleLevel);
		roleInfo.setVipLevel(vipLevel);
		roleInfo.setBalanceLevelOne(Long.parseLong(balanceLevelOneStr));
		roleInfo.setPartyName(partyName);
		return roleInfo;
	}

	private boolean IsBindTargetAccount(String bindState, String targetAccount) {
		try {
			// Returns true only when bindState parses and the key maps to 0. A null or malformed
			// bindState, a missing key or a non-integer value is logged and gives false.
			JSONObject jsonObject = new JSONObject(bindState);
			int bindTargetAccount = jsonObject.getInt(targetAccount);
			if (bindTargetAccount == 0) {
				return true;
			}

		} catch (Exception e) {
			Logger(e.toString());
		}

		return false;
	}

	private void LoginSucceedCallBack(String uid, String userName, String token) {
		currToken = token;
		currUid = uid;
		// Depends on the remapped channel ID and on TorsaTo's current user info.
		currType = GetLoginType();

		Logger(currType + "---登陆类型及UID---" + currUid);

		JSONObject msg = new JSONObject();
		try {
			// Success message: EventType 1, Login 1, ProductCode from mProductKey, and the new Uid
			// and Token.
			msg.put("EventType", 1);
			msg.put("Login", 1);
			msg.put("ProductCode", mProductKey);

			msg.put("Uid", currUid);
			msg.put("Token", currToken);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SendCallbackMessage(msg.toString());
		Logger("[登陆成功], uid:" + currUid);
	}

	private void LoginFailedCallBack(String msg) {
		JSONObject jsobj = new JSONObject();
		try {
			//登录失败
			jsobj.put("EventType", 1);
			jsobj.put("msg", msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SendCallbackMessage(jsobj.toString());
		Logger("[登陆失败], err:" + msg);
	}

	/**
	 *   渠道256固定为 zhenaiwan，其他渠道取SDK的登录类型
	 */
	protected String GetLoginType() {
		String loginType = "";
		// In this code it runs only from LoginSucceedCallBack, when TorsaTo holds the user who has
		// just logged in; calling GetSDKChannelID also logs the channel ID.
		if(GetSDKChannelID() == 256) {
			loginType = "zhenaiwan";
		} else {
			loginType = TorsaTo.getInstance().getUserInfo().getLoginType();
		}

		return loginType;
	}

	protected void Logger(String msg) {
		if (!IsLog) return;
		// Logs under the tag HyHeroUSDK at info level.
		Log.i("HyHeroUSDK", msg);
	}
}
