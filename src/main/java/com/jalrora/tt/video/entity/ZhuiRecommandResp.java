/*
 * Response carrying a list of recommended albums along with their follow state.
 */
package com.jalrora.tt.video.entity;

import java.util.List;

public class ZhuiRecommandResp  extends BaseResp {
	public ZhuiRecommandRespData getData() {
		return data;
	}

	public void setData(ZhuiRecommandRespData data) {
		this.data = data;
	}

	private ZhuiRecommandRespData data;


	/**
	 * Unlike the inner data classes of the other responses, this one is static, so it can be
	 * created without an enclosing response.
	 */
	public static class ZhuiRecommandRespData {
		private List<ZhuiData> list;

        public List<ZhuiData> getList() {
            return list;
        }

        public void setList(List<ZhuiData> list) {
            this.list = list;
        }
    }

}
