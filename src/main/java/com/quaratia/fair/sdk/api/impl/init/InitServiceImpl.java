/*
 * Sends the start-up requests through HttpUtils. Each method uses a fixed Constants endpoint and
 * the StringCallback carried by the request DTO. The response is delivered only through that
 * callback, so every method here returns null.
 */
package com.quaratia.fair.sdk.api.impl.init;

import com.alibaba.fastjson.JSON;
import com.quaratia.fair.sdk.api.dto.BaseReqDto;
import com.quaratia.fair.sdk.api.dto.ResultDto;
import com.quaratia.fair.sdk.api.dto.req.DataReqDto;
import com.quaratia.fair.sdk.api.dto.req.DeviceReqDto;
import com.quaratia.fair.sdk.api.dto.req.ReportLogDto;
import com.quaratia.fair.sdk.api.service.InitService;
import com.quaratia.fair.sdk.constants.Constants;
import com.quaratia.fair.sdk.http.HttpUtils;

public class InitServiceImpl implements InitService {
    @Override
    public ResultDto getClientParams(BaseReqDto baseReqDto) {
        // The request is sent with no parameters; only the callback in the DTO is used.
        HttpUtils.sendByGet(Constants.INIT_CLIENT_HOST, null, baseReqDto.getStringCallback());
        return null;
    }

    @Override
    public ResultDto registerDevice(DeviceReqDto deviceReqDto) {
        HttpUtils.sendByPost(Constants.INIT_REGISTER_DEVICE, JSON.toJSONString(deviceReqDto), deviceReqDto.getStringCallback());
        return null;
    }

    @Override
    public ReportLogDto reportLog(ReportLogDto reportLogDto) {
        DataReqDto dataDto = new DataReqDto();
        // The log data is turned into a JSON string and placed inside the data field, so the
        // body's data value is a quoted JSON string, not a nested object.
        dataDto.setData(JSON.toJSONString(reportLogDto.getData()));
        HttpUtils.sendByPost(Constants.REPORT_LOG, JSON.toJSONString(dataDto), reportLogDto.getStringCallback());

        return null;
    }
}
