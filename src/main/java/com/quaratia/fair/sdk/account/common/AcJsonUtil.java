/*
 * Static helpers that turn server JSON replies into ResultDto, LoginRespDto, strings or booleans,
 * build fixed error results, and write or read a string to a file. Replies are expected to carry
 * an int "statusCode", where 1 means success with "message" and a "data" object, and any other
 * code comes with "clientMessage". Network trouble maps to code 404 and unparseable replies to
 * code 500. Failures do not throw to the caller; they return a fallback such as an error result,
 * null, "" or false.
 */
package com.quaratia.fair.sdk.account.common;

import android.text.TextUtils;

import com.quaratia.fair.sdk.api.dto.ResultDto;
import com.quaratia.fair.sdk.api.dto.resp.LoginRespDto;
import com.quaratia.fair.sdk.common.DTLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AcJsonUtil {

    /**
     * 获得网络异常Result
     *
     * @return
     */
    public static ResultDto netErrorResult() {
        // Code 404 marks a network error. netErrorJson below builds the same values in JSON form,
        // using the "clientMessage" key so getResultMessage can read it back.
        ResultDto resultDto = new ResultDto();
        resultDto.setStatusCode(404);
        resultDto.setMessage("网络异常");
        return resultDto;
    }

    /**
     * 获得网络异常json
     *
     * @return
     */
    public static String netErrorJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("statusCode", 404);
            jsonObject.put("clientMessage", "网络异常");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * 服务器异常
     *
     * @return
     */
    public static ResultDto serverErrorResult() {
        ResultDto resultDto = new ResultDto();
        resultDto.setStatusCode(500);
        resultDto.setMessage("服务器异常");
        return resultDto;
    }

    /**
     * 得到Result
     *
     * @param resultJson
     * @return
     */
    public static ResultDto getResult(String resultJson) {
        // A null or empty reply becomes the 404 network error result.
        if (TextUtils.isEmpty(resultJson)){
            return netErrorResult();
        }
        ResultDto resultDto = new ResultDto();
        try {
            //服务端返回状态编码（1为调用成功）
            JSONObject jsonObject = new JSONObject(resultJson);
            // For example, {"statusCode":1,"message":"ok","data":{"a":1}} gives code 1, message
            // "ok" and data "{\"a\":1}". {"statusCode":3,"clientMessage":"x"} gives code 3 and
            // message "x" with data left unset. A missing statusCode, or code 1 without a "data"
            // object, throws JSONException and yields the 500 result.
            int statusCode = jsonObject.getInt("statusCode");
            if (statusCode == 1) {
                String message = jsonObject.optString("message");//客户端提示信息
                resultDto.setStatusCode(statusCode);
                resultDto.setMessage(message);
                JSONObject data = jsonObject.getJSONObject("data");
                resultDto.setData(data.toString());
            } else {
                String message = jsonObject.optString("clientMessage");//客户端提示信息
                resultDto.setStatusCode(statusCode);
                resultDto.setMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return serverErrorResult();
        }
        return resultDto;
    }

    /**
     * 得到登录返回Result
     *
     * @param json
     * @return
     */
    public static LoginRespDto getLoginResult(String json) {
        LoginRespDto loginRespDto = new LoginRespDto();
        try {
            // token, uid, isCertified and isBind are required. phone and createDate fall back to
            // "" and 0. If any required field is missing or has the wrong type, the method returns
            // null, so callers must check for it.
            JSONObject jsonObject = new JSONObject(json);
            JSONObject data = jsonObject.getJSONObject("data");
            loginRespDto.setToken(data.getString("token"));
            loginRespDto.setUid(data.getString("uid"));
            loginRespDto.setPhone(data.optString("phone"));
            loginRespDto.setCreateDate(data.optLong("createDate"));
            loginRespDto.setCertified(data.getBoolean("isCertified"));
            loginRespDto.setBind(data.getBoolean("isBind"));
            return loginRespDto;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 得到订单信息
     *
     * @param json
     * @return
     */
    public static String getOderInfo(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject data = jsonObject.getJSONObject("data");
            // Returns "obj" from "data" as a string, or "" if it is absent. A reply without a
            // "data" object also gives "".
            return data.optString("obj");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * map 转json
     *
     * @param map
     * @return
     */
    public static String mapToJsonStr(Map<String, Object> map) {
        JSONObject jsonObject = new JSONObject(map);
        return jsonObject.toString();
    }

    /**
     * 返回是否成功的json
     *
     * @param jsonStr
     * @return
     */
    public static boolean getJsonSuccess(String jsonStr) {
        DTLog.d("JsonStr:" + jsonStr);
        if (TextUtils.isEmpty(jsonStr)) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // optInt returns 0 when "statusCode" is missing or not numeric, so only a value of
            // exactly 1 counts as success.
            int statuscode = jsonObject.optInt("statusCode");
            if (statuscode == 1) {
                return true;
            } else {
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 返回失败的消息
     *
     * @param jsonStr
     * @return
     */
    public static String getResultMessage(String jsonStr) {
        DTLog.e("FailResult:" + jsonStr);
        if (TextUtils.isEmpty(jsonStr)) {
            // An empty input is swapped for the network-error JSON, so the result is that fixed
            // network-error message. A missing "clientMessage" gives "", and input that is not
            // JSON is returned unchanged.
            jsonStr = AcJsonUtil.netErrorJson();
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            return jsonObject.optString("clientMessage");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonStr;
    }


    /**
     * 将字符串写入指定文件
     *
     * @param resultJson
     */
    public static boolean writeStrToJson(String resultJson, String resultPath) {
        File file = new File(resultPath);
        FileWriter fileWriter = null;
        try {
            // FileWriter replaces any existing content, and println adds a line separator. Returns
            // false if the file cannot be opened, written or closed.
            fileWriter = new FileWriter(file);
            PrintWriter writer = new PrintWriter(fileWriter);
            writer.println(resultJson);
            writer.flush();
            // PrintWriter does not throw on write errors, so checkError is the only way to see
            // that println or flush failed.
            if (writer.checkError()) {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // A failed close returns false from inside finally, which replaces the earlier true
            // even when the write itself succeeded.
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        return true;

    }

    /**
     * 从json文件中读取字符串
     *
     * @param resultPath
     * @return
     */
    public static String getJsonToStr(String resultPath) {
        File file = new File(resultPath);
        String content = "";
        // A missing file gives "". Every line read gets "\r\n" appended, so a file holding "abc\n"
        // returns "abc\r\n". On a read error, content is never assigned and stays "".
        if (file.exists()) {
            BufferedReader reader = null;
            try {

                reader = new BufferedReader(new FileReader(resultPath));
                String tempString = null;
                StringBuffer contentBuffer = new StringBuffer();
                while ((tempString = reader.readLine()) != null) {
                    contentBuffer.append(tempString + "\r\n");
                }
                content = contentBuffer.toString();
                System.out.println("json文件里数据：" + content);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }

        }

        return content;
    }


}
