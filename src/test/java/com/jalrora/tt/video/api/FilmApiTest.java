/*
 * Runs FilmApi calls under Robolectric against the StandInServer rule's server. It checks what the
 * client sends and how it reads the replies. The first test chains two calls: the login reply
 * supplies the user id and token that the album request carries. The second test stops the server
 * first and checks that the call returns a response object instead of throwing.
 */
package com.jalrora.tt.video.api;

import com.alibaba.fastjson.JSONObject;
import com.jalrora.tt.video.StandInServer;
import com.jalrora.tt.video.entity.AlbumDetailResp;
import com.jalrora.tt.video.entity.BaseReq;
import com.jalrora.tt.video.entity.GetAlbumDetailReq;
import com.jalrora.tt.video.entity.GetTabsResp;
import com.jalrora.tt.video.entity.OtherAccuntLoginReq;
import com.jalrora.tt.video.entity.OtherAccuntLoginResp;
import com.jalrora.tt.video.utils.SignUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FilmApiTest {

    @Rule
    public StandInServer standIn = new StandInServer();

    @Test
    public void signedRequestIsAnsweredAndReadIntoItsResponse() {
        OtherAccuntLoginReq login = new OtherAccuntLoginReq();
        login.setLogintype("qq");
        login.setLoginresp("{\"uid\":\"42\",\"name\":\"小明\"}");
        OtherAccuntLoginResp user = new FilmApi().otherAccountLogin(login);
        assertEquals("小明", user.getData().getUserinfo().getName());
        // The login is the first call of the test, so record 0 of the stored requests is the
        // login's record.
        assertTrue("sign-in goes over TLS", standIn.server().stored("request").get(0).getBooleanValue("https"));

        GetAlbumDetailReq req = new GetAlbumDetailReq();
        req.setAppUserid(user.getData().getUserinfo().getId());
        req.setToken(user.getData().getToken());
        req.setAlbumId("a1");
        AlbumDetailResp detail = new FilmApi().getAlbumDetail(req);

        // The last stored record whose path ends with the album-detail endpoint wins. If no such
        // record exists, sign stays null and the next assertion fails.
        String sign = null;
        for (JSONObject arrived : standIn.server().stored("request")) {
            if (arrived.getString("path").endsWith("album/getAlbumDetail.ajax")) sign = arrived.getString("sign");
        }
        // The expected sign is SignUtils.sign over the request time, the user id and the token
        // joined in that order. The request time is read from req only after the call has run.
        assertEquals(SignUtils.sign(req.getReqtime() + user.getData().getUserinfo().getId() + user.getData().getToken()), sign);
        assertEquals(0, detail.getRetcode());
        assertEquals("山海长歌", detail.getData().getAlbumDetail().getTitle());
        assertEquals("tencentsdk", detail.getData().getAlbumDetail().getPlaysource().get(0).getVideos().get(0).getOpentype());
    }

    @Test
    public void withNoServerACallGivesRetcodeMinusOneAndNoData() {
        standIn.stop();
        // A bare BaseReq is enough here, because the check is that an unreachable server yields
        // retcode -1 and null data.
        GetTabsResp resp = new FilmApi().getTabs(new BaseReq());
        assertEquals(-1, resp.getRetcode());
        assertNull(resp.getData());
    }
}
