/*
 * Reply carrying a data block of five strings: bucket name, access key id, access key secret,
 * security token and expiration. There is no logic; each value is handed on through its getter
 * exactly as it was set.
 */
package com.jalrora.tt.video.entity;

/**
 * Temporary OSS credentials; expiration is the GMT time in ISO 8601 form, as OSSFederationToken takes it.
 */
public class GetosstokenResp extends BaseResp {
    private GetosstokenRespData data;

    public GetosstokenRespData getData() {
        return data;
    }

    public void setData(GetosstokenRespData data) {
        this.data = data;
    }

    public class GetosstokenRespData {
        private String bucketName;
        private String accessKeyId;
        /**
         * Holds a secret value; keep it and this object out of logs.
         */
        private String accessKeySecret;
        private String securityToken;
        /**
         * Kept as text; nothing here parses it, so a malformed value only shows up where it is
         * read.
         */
        private String expiration;

        public String getBucketName() {
            return bucketName;
        }

        public void setBucketName(String bucketName) {
            this.bucketName = bucketName;
        }

        public String getAccessKeyId() {
            return accessKeyId;
        }

        public void setAccessKeyId(String accessKeyId) {
            this.accessKeyId = accessKeyId;
        }

        public String getAccessKeySecret() {
            return accessKeySecret;
        }

        public void setAccessKeySecret(String accessKeySecret) {
            this.accessKeySecret = accessKeySecret;
        }

        public String getSecurityToken() {
            return securityToken;
        }

        public void setSecurityToken(String securityToken) {
            this.securityToken = securityToken;
        }

        public String getExpiration() {
            return expiration;
        }

        public void setExpiration(String expiration) {
            this.expiration = expiration;
        }
    }
}
