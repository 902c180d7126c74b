/*
 * Mutable holder for a reply carrying a source, a PUID, an integer error code with its message,
 * and a source uid. The setters store values as given with no checks, and ERROR reads 0 until it
 * is set.
 */
package com.quaratia.fair.sdk.otherlogin.common.bean;

public class FanFBRpData {
    private String src;
    private String PUID;
    private int ERROR;
    private String ERROR_MSG;
    private String srcuid;

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getPUID() {
        return PUID;
    }

    public void setPUID(String puid) {
        this.PUID = puid;
    }

    public int getERROR() {
        return ERROR;
    }

    public void setERROR(int ERROR) {
        this.ERROR = ERROR;
    }

    public String getERROR_MSG() {
        return ERROR_MSG;
    }

    public void setERROR_MSG(String ERROR_MSG) {
        this.ERROR_MSG = ERROR_MSG;
    }

    public String getSrcuid() {
        return srcuid;
    }

    public void setSrcuid(String srcuid) {
        this.srcuid = srcuid;
    }
}
