/*
 * Response whose data carries a list of ShortVideo items and a message string; data, list and
 * message are null until set.
 */
package com.jalrora.tt.video.entity;

import java.util.List;

public class CustomcateGetTabContentResp extends BaseResp {
    private CustomcateGetTabContentRespData data;

    public CustomcateGetTabContentRespData getData() {
        return data;
    }

    public void setData(CustomcateGetTabContentRespData data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so it can only be created through an enclosing
     * CustomcateGetTabContentResp instance.
     */
    public class CustomcateGetTabContentRespData{
        private List<ShortVideo> list;
        /**
         * This message lives inside the payload next to the list, not on the outer response
         * object.
         */
        private String message;

        public List<ShortVideo> getList() {
            return list;
        }

        public void setList(List<ShortVideo> list) {
            this.list = list;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
