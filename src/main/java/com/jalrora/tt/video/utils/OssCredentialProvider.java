/*
 * Supplies temporary OSS credentials to the OSS SDK by calling the film API for a token each time
 * the SDK asks for one. A successful reply also stores the bucket name in AppPaths.ossBucket as
 * shared static state.
 */
package com.jalrora.tt.video.utils;

import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.jalrora.tt.video.api.FilmApi;
import com.jalrora.tt.video.api.RequestParamFiller;
import com.jalrora.tt.video.config.AppPaths;
import com.jalrora.tt.video.entity.BaseReq;
import com.jalrora.tt.video.entity.GetosstokenResp;

public class OssCredentialProvider extends OSSFederationCredentialProvider {

	
	@Override
	public OSSFederationToken getFederationToken() {
		
		BaseReq baseReq = new BaseReq();
		RequestParamFiller.fillCommonParams(baseReq);
		GetosstokenResp resp = new FilmApi().getOssToken(baseReq);
		
		OSSFederationToken ossFederationToken = null;
		// Any nonzero retcode returns a null token and leaves the stored bucket unchanged.
		if (resp.getRetcode() == 0) {
			GetosstokenResp.GetosstokenRespData data = resp.getData();
			//设置bucket
			AppPaths.ossBucket = data.getBucketName();
			
			ossFederationToken = new OSSFederationToken(data.getAccessKeyId(),
					data.getAccessKeySecret(), data.getSecurityToken(), data.getExpiration());
		}
		
		return ossFederationToken;
	}

	
}
