/*
 * Checks what starting the application leaves behind: the image and config folders, the
 * initialised image loader, and the requests it sends to the film API server. StandInTest starts
 * that server before Robolectric creates the application. Because of that, the init and push-token
 * requests the app sends on its own threads can be waited for and counted here.
 */
package com.jalrora.tt.video;

import com.alibaba.fastjson.JSONObject;
import com.jalrora.tt.video.config.AppPaths;
import com.jalrora.tt.video.utils.AppConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest extends StandInTest {


    @Test
    public void startSetsUpStorageImageLoaderAndReportsInitAndPushId() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        assertTrue(new File(AppPaths.imageDir).isDirectory());
        assertTrue(new File(AppPaths.propDir, "config.ini").isFile());
        assertTrue(ImageLoader.getInstance().isInited());

        // init and the push id go out on the app's own threads
        String install = AppConfig.getInstance().getUuid();
        // Polls every 100 ms for at most 100 rounds, about ten seconds, until an init request has
        // arrived and the server holds a token for this install's uuid.
        for (int i = 0; i < 100 && (arrived("system/init.ajax").isEmpty() || !standIn.server().pushTokens().containsKey(install)); i++) {
            Thread.sleep(100);
        }
        // Exactly one init request must have reached the server.
        assertEquals(1, arrived("system/init.ajax").size());
        String id = JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication());
        assertTrue(!id.isEmpty());
        // the first upload already carries the registered id
        assertEquals(id, arrived("system/uploadPushToken.ajax").get(0).getString("pushDevToken"));
        assertEquals(id, standIn.server().pushTokens().get(install));
    }

    private static List<JSONObject> arrived(String api) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject r : standIn.server().stored("request")) {
            // Requests are stored under their full path, so the api name gets the /film-app/
            // prefix before comparing.
            if (("/film-app/" + api).equals(r.getString("path"))) found.add(r);
        }
        return found;
    }
}
