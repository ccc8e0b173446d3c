/*
 * Gson target for the data returned by init. The field initializers mean a missing versionModel or
 * downloadUrl key gives an empty model and "" instead of null.
 */
package com.mk.sdk.models.respone;

/**
 * init 接口返回的 data：{"versionModel":{"versionStatus":0,"downloadUrl":""}}。
 * versionStatus 为 1 时当前版本需要更新，downloadUrl 是新版本的下载地址。
 */
public class MKInitResponeModel {
    private VersionModel versionModel = new VersionModel();

    public VersionModel getVersionModel() {
        return versionModel;
    }

    @Override
    public String toString() {
        return "MKInitResponeModel{versionStatus=" + versionModel.versionStatus + ", downloadUrl='" + versionModel.downloadUrl + "'}";
    }

    public static class VersionModel {
        /**
         * 0 when the key is absent from the JSON, which is the value that does not ask for an
         * update.
         */
        private int versionStatus;
        private String downloadUrl = "";

        public int getVersionStatus() {
            return versionStatus;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }
    }
}
