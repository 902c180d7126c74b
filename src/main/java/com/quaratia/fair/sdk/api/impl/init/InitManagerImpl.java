/*
 * Runs the SDK start-up sequence and publishes its results into static fields of Constants that
 * other code reads. init reads the app's configuration through CommonUtils, restores the saved
 * device id, token and local UUID from shared preferences, and sets up HttpUtils. If a network is
 * present, a background task then requests client parameters, and afterwards the UI thread checks
 * the stored device info and registers the device with the server when needed. The InitCallback is
 * kept in a field and called from those later steps; without a network it gets onSuccess at once.
 */
package com.quaratia.fair.sdk.api.impl.init;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.quaratia.fair.sdk.api.dto.BaseReqDto;
import com.quaratia.fair.sdk.api.dto.ClientDto;
import com.quaratia.fair.sdk.api.dto.req.DeviceReqDto;
import com.quaratia.fair.sdk.api.dto.req.ReportLogDto;
import com.quaratia.fair.sdk.api.dto.resp.ClientParamRespDto;
import com.quaratia.fair.sdk.api.manager.InitManager;
import com.quaratia.fair.sdk.api.manager.callback.InitCallback;
import com.quaratia.fair.sdk.api.service.InitService;
import com.quaratia.fair.sdk.common.CacheManager;
import com.quaratia.fair.sdk.common.CommonUtils;
import com.quaratia.fair.sdk.common.DTLog;
import com.quaratia.fair.sdk.common.Device;
import com.quaratia.fair.sdk.common.JsonUtil;
import com.quaratia.fair.sdk.common.NetUtil;
import com.quaratia.fair.sdk.common.Sharedpreference;
import com.quaratia.fair.sdk.constants.Constants;
import com.quaratia.fair.sdk.http.HttpUtils;
import com.quaratia.httputils.callback.StringCallback;
import com.quaratia.httputils.model.Response;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 初始化操作
 */
public final class InitManagerImpl implements InitManager {

    private static InitManagerImpl mInstance;
    /**
     * Shared by every call; it only sends the HTTP requests, and results come back through the
     * callbacks attached to each request DTO.
     */
    private static InitService initServiceApi = new InitServiceImpl();

    public static synchronized InitManagerImpl getInstance() {

        if (null == mInstance) {
            mInstance = new InitManagerImpl();
        }

        return mInstance;
    }

    private ClientParamRespDto clientParamRespDto;
    private InitCallback initCallback;//初始化回调
    /**
     * Set true when the server's "webpay" parameter is "1"; it goes back to false only if parsing
     * the parameters throws.
     */
    public boolean isToPay = false;
    private String mHost = "";
    /**
     * Replaced by the parsed response each time the client-parameter request succeeds.
     */
    private static ClientDto clientDto = new ClientDto();

    /**
     * 初始化渠道
     *
     * @param activity 渠道中心
     */
    @Override
    public void onlineInit(Activity activity, InitCallback initCallback) {
        init(activity, false,initCallback);
    }

    /**
     * 上传日志
     */
    public void reportLog(Context mContext,String event_id,String event_name,String orderId,String state,String massage) {
        try {
            ReportLogDto.Data data = new ReportLogDto.Data();
            ReportLogDto reportLogDto = new ReportLogDto();
            data.setEventId(event_id);
            data.setEventName(event_name);
            data.setOrderId(orderId);
            data.setState(state);

            // The stored uid is read with an empty-string default; the fallback text is used only
            // when the lookup returns null.
            String uid = Sharedpreference.getInstance().getString(mContext, "uid", "");
            if (uid != null) {
                data.setUid(uid);
            } else {
                data.setUid("未获取到id");
            }
            // A null message is sent as the literal text "null" rather than being left out of the
            // payload.
            if (massage != null) {
                data.setMassage(massage);
            } else {
                data.setMassage("null");
            }
            reportLogDto.setData(data);
            reportLogDto.setStringCallback(new com.quaratia.httputils.callback.StringCallback() {
                @Override
                public void onSuccess(com.quaratia.httputils.model.Response<String> response) {
                    Log.e("andly", response.toString());
                }
            });
            initServiceApi.reportLog(reportLogDto);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }



    @Override
    public void singleInit(Activity activity, InitCallback initCallback) {
        init(activity, true,initCallback);
    }

    /**
     * 初始化渠道
     *
     * @param activity 渠道中心
     * @param single   是否是单机版
     */
    private void init(final Activity activity, final boolean single,InitCallback initCallback) {
        // These static fields are set before anything else so that code reached later in the
        // sequence can read the current activity and mode.
        Constants.ACTIVITY = activity;
        Constants.IS_SINGLE = single;
        this.initCallback = initCallback;
        String debugMode = "";
        try {
            debugMode = CommonUtils.getDebugMode(activity);
            // Boolean.valueOf is true only for "true" in any letter case; for example "false", "1"
            // or an empty string all give false.
            Constants.IS_DEBUG = Boolean.valueOf(debugMode);// sdk 是否 调试模式
            Constants.APP_KEY = CommonUtils.getAppKey(activity);//appkey appsecret
            Constants.APP_SECRET = CommonUtils.getAppSecret(activity);
            Constants.MEDIA_CHANNEL_CODE = CommonUtils.getMediaChannelCode(activity);
            String appVersionName = CommonUtils.getAppVersionName(activity);//app  版本

            // Must run before checkDeviceInfo, which decides whether to register by reading the
            // HEADER_DEVICEID value loaded here.
            getDeviceId(activity);//获取 deviceId

            // Also sets Constants.HEADER_UUID as a side effect; the returned value is not used
            // here.
            getUniqueIDAndSave(activity);

            CacheManager.getInstance().initCacheFolder(activity);

            HttpUtils.initHttp(activity.getApplication(),
                    debugMode,
                    Constants.APP_KEY,
                    Constants.APP_SECRET,
                    Constants.CHANNEL_CODE,
                    Constants.MEDIA_CHANNEL_CODE,
                    appVersionName);

        } catch (PackageManager.NameNotFoundException e) {
            // After onError, execution still continues past this catch into the network check
            // below, which can later call the callback again.
            DTLog.e("获取初始化参数异常:" + e.getMessage());
            initCallback.onError("获取初始化参数异常");
        }

        DTLog.d("当前调试模式:" + debugMode);
        DTLog.d("APP_KEY:" + Constants.APP_KEY);
        // The secret is masked in the log; only whether it is set can be seen.
        DTLog.d("APP_SECRET:" + (TextUtils.isEmpty(Constants.APP_SECRET) ? "" : "******"));
        DTLog.d("CHANNEL_CODE:1001");
        DTLog.d("MEDIA_CHANNEL_CODE:" + Constants.MEDIA_CHANNEL_CODE);

        //网络检查
        if (NetUtil.getNetWorkState(activity) != -1) {
            Constants.NET_IS_CONNECT = true;
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... voids) {
                    // Runs off the main thread; it only builds and sends the client-parameter
                    // request, whose response is handled in that request's own callback.
                    getClientParams(activity);
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);

                    //检查参数设置
                    if (TextUtils.isEmpty(Constants.APP_KEY) || TextUtils.isEmpty(Constants.APP_SECRET)) {
                        initCallback.onError("请先务必配置好渠道参数");
                    } else {
                        //判断是否注册过
                        checkDeviceInfo(activity);
                    }


                }
            }.execute();
        } else {
            Constants.NET_IS_CONNECT = false;
            // Without a network the SDK still reports success, so the host app is not held waiting
            // for initialization.
            initCallback.onSuccess();//初始化失败，调用回调，防止卡主游戏
        }
    }

    /**
     * 配置域名，里面的key注意不能随意修改！
     * @param params
     */
    public void setHost(Map<String,String> params) {
        if (params == null) {
            DTLog.e("请设置域名地址！");
            return;
        }

        // Keys not present in the map give null, which is stored as-is in Constants.
        mHost = params.get("base_url");

        Constants.BASE_URL = mHost;//BASE_URL
        Constants.ACCOUNT_AGREE_WEB_URL = params.get("account_agree");//用户协议
        Constants.PAY_WEIXIN_H5_REFERER = params.get("pay_weixin");//加上具体的支付的路径即可
        // Built from the pay_weixin value; for a value P the result is "P/wap/payment.html?url=",
        // and a missing key gives "null/wap/payment.html?url=".
        Constants.PAY_WEIXIN_H5_REDIRECT = Constants.PAY_WEIXIN_H5_REFERER + "/wap/payment.html?url=";
    }

    /**
     * 检查设备信息
     *
     * @param context
     */
    private void checkDeviceInfo(final Context context) {
        final String windowSize = Device.getWindowSize(context);
        String deviceProduct = Device.getProduction();
        final int deviceType = Device.getDeviceType(context);
        final String imei = Device.getIMEI(context);
        final String osVersion = Device.getSysVersion() + "";
        final String serialNumber = Device.getSN(context);
        final String deviceModel = Device.getModelName();
        String str_imei = Sharedpreference.getInstance().getString(context, "imei", "");
        String str_osVersion = Sharedpreference.getInstance().getString(context, "osVersion", "");
        String str_serialNumber = Sharedpreference.getInstance().getString(context, "serialNumber", "");
        String str_deviceModel = Sharedpreference.getInstance().getString(context, "deviceModel", "");
        // Registration runs when there is no saved device id or any of the four saved device
        // fields is empty; the saved values are only checked for emptiness, not compared with the
        // current readings.
        if (TextUtils.isEmpty(Constants.HEADER_DEVICEID) ||
                TextUtils.isEmpty(str_imei) ||
                TextUtils.isEmpty(str_osVersion) ||
                TextUtils.isEmpty(str_serialNumber) ||
                TextUtils.isEmpty(str_deviceModel)) {
            //保存设备信息并注册
            saveDeviceInfo(context, deviceProduct, windowSize, deviceType, imei, osVersion, serialNumber, deviceModel, Device.getAndroidId(context));

        } else if (TextUtils.isEmpty(str_imei) ||
                TextUtils.isEmpty(str_osVersion) ||
                TextUtils.isEmpty(str_serialNumber) ||
                TextUtils.isEmpty(str_deviceModel)) {
            //保存设备信息
            saveDeviceInfo(context, deviceProduct, windowSize, deviceType, imei, osVersion, serialNumber, deviceModel, Device.getAndroidId(context));
        } else {
            DTLog.d("设备信息未发生变化！");
            initCallback.onSuccess();//初始化成功，调用回调
        }
    }

    /**
     * 保存设备信息
     *
     * @param context
     * @param deviceProduct
     * @param windSize
     * @param deviceType
     * @param imei
     * @param osVersion
     * @param serialNumber
     * @param deviceModel
     * @param androidId
     */
    private void saveDeviceInfo(Context context, String deviceProduct, String windSize, int deviceType, String imei, String osVersion, String serialNumber, String deviceModel, String androidId) {
        // Every reading is saved locally before the request is sent, so the next start finds the
        // fields filled even if registration fails.
        Sharedpreference.getInstance().putString(context, "deviceProduct", deviceProduct);
        Sharedpreference.getInstance().putString(context, "windSize", windSize);
        Sharedpreference.getInstance().putInt(context, "deviceType", deviceType);
        Sharedpreference.getInstance().putString(context, "imei", imei);
        Sharedpreference.getInstance().putString(context, "osVersion", osVersion);
        Sharedpreference.getInstance().putString(context, "serialNumber", serialNumber);
        Sharedpreference.getInstance().putString(context, "deviceModel", deviceModel);
        Sharedpreference.getInstance().putString(context, "android_id", androidId);

        DeviceReqDto deviceReqDto = new DeviceReqDto();
        deviceReqDto.setDeviceProduct(deviceProduct);
        deviceReqDto.setWindSize(windSize);
        deviceReqDto.setDeviceType(deviceType);
        deviceReqDto.setImei(imei);
        // The OS type comes from Constants, not from the device; the Android id is stored above
        // but not added to the request.
        deviceReqDto.setOsType(Constants.APP_OS_TYPE);
        deviceReqDto.setOsVersion(osVersion);
        deviceReqDto.setSerialNumber(serialNumber);
        deviceReqDto.setDeviceModel(deviceModel);

        commitDeviceInfo(context, deviceReqDto);
    }

    /**
     * 提交设备信息
     *
     * @param device
     */
    private void commitDeviceInfo(final Context context, DeviceReqDto device) {
        // Both outcomes end in initCallback.onSuccess, so a failed or rejected registration never
        // blocks initialization.
        device.setStringCallback(new StringCallback() {
            @Override
            public void onSuccess(com.quaratia.httputils.model.Response<String> response) {
                String ret = response.body();
                if (JsonUtil.getJsonSuccess(ret)) {
                    try {
                        JSONObject jsonObject = new JSONObject(ret);
                        JSONObject jsonData = jsonObject.getJSONObject("data");
                        String deviceId = jsonData.getString("deviceId");
                        // Only a response that passes the success check and holds data.deviceId
                        // replaces the saved device id.
                        setDeviceId(context, deviceId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        DTLog.e("设备信息注册失败！");
                    }
                } else {
                    DTLog.e("设备信息注册失败！");
                }
                initCallback.onSuccess();//初始化成功回调，正常初始化
            }

            @Override
            public void onError(com.quaratia.httputils.model.Response<String> response) {
                initCallback.onSuccess();//初始化成功回调，设备信息注册失败也不影响游戏使用
                super.onError(response);
                DTLog.e("设备信息注册失败！");
            }
        });


        initServiceApi.registerDevice(device);

    }


    /**
     * 获取deviceId
     *
     * @param context
     */
    private void getDeviceId(Context context) {
        // Both values default to empty strings when nothing has been saved yet, such as on first
        // launch.
        String deviceId = Sharedpreference.getInstance().getString(context, "header_deviceId", "");
        String token = Sharedpreference.getInstance().getString(context, "token", "");
        DTLog.d("read header_deviceId:" + deviceId);
        Constants.HEADER_DEVICEID = deviceId;
        Constants.HEADER_TOKEN = token;
    }

    /**
     * The preference file is named after the app's package, and the value is kept across launches
     * once written.
     */
    public static String getUniqueIDAndSave(Context context) {
        String uuid = null;
        try {
            // A new UUID is made on every call but is kept only when nothing was saved before.
            uuid = UUID.randomUUID().toString();//获取UUID并转化为String对象
            SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);// 判断文件中是否存有UUID，如果没有就存入
            String savedUuid = sharedPreferences.getString("uuid", null);

            if (savedUuid != null) {
                Constants.HEADER_UUID = savedUuid;
                return savedUuid;
            } else {
                SharedPreferences.Editor editor_share = sharedPreferences.edit();
                // Only the last dash-separated group is kept; a standard 8-4-4-4-12 UUID string
                // leaves its final 12-character group.
                String[] ids = uuid.split("-");
                uuid = ids[ids.length - 1];
                editor_share.putString("uuid", uuid);
                // commit writes synchronously, so the value is on disk before HEADER_UUID is set.
                editor_share.commit();
                Constants.HEADER_UUID = uuid;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uuid;
    }

    /**
     * 设置deviceId
     *
     * @param context
     * @param deviceId
     */
    private void setDeviceId(Context context, String deviceId) {
        // Updates memory and storage under the same key getDeviceId reads, so later requests and
        // the next start use the server-given id.
        Constants.HEADER_DEVICEID = deviceId;
        Sharedpreference.getInstance().putString(context, "header_deviceId", deviceId);
    }

    /**
     * 获取 client 信息
     */

    private void getClientParams(final Activity activity) {
        final StringCallback getParams= new StringCallback() {
            @SuppressLint("StaticFieldLeak")
            @Override
            public void onSuccess(com.quaratia.httputils.model.Response<String> response) {
                String ret = response.body();
                try {
                    clientDto = JSON.parseObject(response.body().toString(), ClientDto.class);
                    if (clientDto.getData() != null) {

                        // Each known key sets one flag, and unknown keys are ignored. The values
                        // compared are strings: needCertified is true only for "1", while
                        // toBingDingPhone is false only for "0", so any other value turns it on.
                        for (ClientDto.DataBean dataBean : clientDto.getData()) {
                            if (dataBean.getKey().equals("webpay")) {
                                if (dataBean.getValue().equals("1")) {
                                    isToPay = true;
                                }
                            }
                            if (dataBean.getKey().equals("needCertified")) {
                                if (dataBean.getValue().equals("1")) {
                                    Constants.isCertified = true;
                                } else {
                                    Constants.isCertified=false;
                                }
                            }
                            if (dataBean.getKey().equals("toBingDingPhone")) {
                                if (dataBean.getValue().equals("0")) {
                                    Constants.toBingDingPhone = false;
                                } else {
                                    Constants.toBingDingPhone=true;
                                }
                            }
                            if(dataBean.getKey().equals("LoginTactits")){
                                 Constants.LOGIN_TACTICS = dataBean.getValue();
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    isToPay = false;
                }
            }

            @Override
            public void onError(com.quaratia.httputils.model.Response<String> response) {
                super.onError(response);
                // On a failed request, the Constants flags keep whatever values they held before.
                DTLog.e("获取 clientParams 接口访问异常！读取本地缓存");
            }
        };

        BaseReqDto reqDto=new BaseReqDto(getParams);
        initServiceApi.getClientParams(reqDto);

    }

    private void setClientParamsEntity(String ret) {
        // Takes the "data" object of the response, converts it to ClientParamRespDto and keeps the
        // result in the clientParamRespDto field.
        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(ret);
        com.alibaba.fastjson.JSONObject jsonData = jsonObject.getJSONObject("data");

        String jsonString = jsonData.toJSONString();//转换成jsonString

        ClientParamRespDto clientParamsRespDto = JSON.parseObject(jsonString, new TypeReference<ClientParamRespDto>() {
        });

        List<ClientParamRespDto.ObjBean> obj = clientParamsRespDto.getObj();
        for (ClientParamRespDto.ObjBean objBean : obj) {
            if (objBean.getKey().equals("host")) {
                TextUtils.isEmpty(objBean.getValue());
            }
        }
        clientParamRespDto = clientParamsRespDto;
    }

}
