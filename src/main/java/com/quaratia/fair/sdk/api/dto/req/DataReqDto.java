/*
 * Holds one string, data, used as the JSON wrapper for log-report bodies.
 */
package com.quaratia.fair.sdk.api.dto.req;

/**
 * @function 业务日志带data头
 */

public class DataReqDto {
    String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
