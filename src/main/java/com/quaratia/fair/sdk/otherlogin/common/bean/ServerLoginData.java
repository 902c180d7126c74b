/*
 * Serializable holder for login data: an open uid and token, an sns type, a nickname, a head
 * image, extra JSON text and a vUid. It declares no serialVersionUID, so Java serialization
 * derives one from the class shape. Adding, removing or renaming fields changes that id and stops
 * earlier serialized copies from being read back.
 */
package com.quaratia.fair.sdk.otherlogin.common.bean;

import java.io.Serializable;

public class ServerLoginData implements Serializable {
    private String openUid;
    private String snsType;
    private String openToken;
    private String nikeName;
    private String headImg;
    private String extJson;
    private String vUid;

    public String getvUid() {
        return vUid;
    }

    public void setvUid(String vUid) {
        this.vUid = vUid;
    }

    public String getOpenUid() {
        return openUid;
    }

    public void setOpenUid(String openUid) {
        this.openUid = openUid;
    }

    public String getSnsType() {
        return snsType;
    }

    public void setSnsType(String snsType) {
        this.snsType = snsType;
    }

    public String getOpenToken() {
        return openToken;
    }

    public void setOpenToken(String openToken) {
        this.openToken = openToken;
    }

    public String getNikeName() {
        return nikeName;
    }

    public void setNikeName(String nikeName) {
        this.nikeName = nikeName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getExtJson() {
        return extJson;
    }

    public void setExtJson(String extJson) {
        this.extJson = extJson;
    }
}
