/*
 * Checks MainActivity's start and how replies from the server reach its screens. The first test
 * checks the three tabs and the default tab. The second sends a VIP status request through
 * UserWebRequest and hands the reply to both MainActivity and the person fragment, then checks
 * that neither raised a dialog. The third points the app at a throwaway HttpServer built by
 * replying, which answers every path with one fixed body, to see how a failed reply and a non-JSON
 * reply are shown. Each server is stopped in a finally block.
 */
package com.beldania.repeater.activity;

import static com.beldania.repeater.activity.AccountTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Message;
import android.widget.RadioButton;

import com.beldania.repeater.AppConfig;
import com.beldania.repeater.AppTestBase;
import com.beldania.repeater.R;
import com.beldania.repeater.web.WebMsgHandler;
import com.beldania.repeater.web.WebRequest.UserWebRequest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startsWithThreeTabsAndTheOnlineTabSelected() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(((RadioButton) activity.findViewById(R.id.tab_online)).isChecked());
        assertEquals("资源库", ((RadioButton) activity.findViewById(R.id.tab_online)).getText());
        assertTrue(activity.findViewById(R.id.tab_study).isShown());
        assertTrue(activity.findViewById(R.id.tab_person).isShown());
    }

    @Test
    public void aVipStatusReplyIsNotTakenForAVersionReply() throws Exception {
        MainActivity main = MeTabTest.meTab();
        // Each of the two handlers gets the VIP reply in turn; both run inside the same MeTabTest
        // activity.
        for (final WebMsgHandler screen : new WebMsgHandler[]{main, (WebMsgHandler) main.personFragment}) {
            final Message[] got = new Message[1];
            // The wrapper forwards the message and then records it, so the wait below ends only
            // after the screen's handler has returned.
            new UserWebRequest(main, new WebMsgHandler() {
                @Override
                public void handleMessage(Message msg) {
                    screen.handleMessage(msg);
                    got[0] = msg;
                }
            }).getIsVip("13800000001");
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return got[0] != null;
                }
            });
        }
        // No alert dialog at all after both replies shows that neither handler treated the VIP
        // reply as a version reply.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aFailedOrUnreadableReplyIsShownAsAFailure() throws Exception {
        // the version check and the online tab's folders each get the reply
        HttpServer http = replying("{\"success\":false,\"msg\":\"服务器维护中\",\"obj\":null}");
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Two toasts are expected, one from each caller; both show the "msg" text of
                    // the failed reply.
                    return ShadowToast.shownToastCount() == 2;
                }
            });
            assertEquals("服务器维护中", ShadowToast.getTextOfLatestToast());
        } finally {
            http.stop(0);
        }
        // An HTML body cannot be read as JSON, so the app shows its network-unavailable message
        // instead of the body.
        http = replying("<html>服务器维护中</html>");
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            waitToast("网络不可用，请检查网络设置");
        } finally {
            http.stop(0);
        }
    }

    /** Points the app at a server that gives every call the same reply. */
    private HttpServer replying(final String reply) throws IOException {
        // Port 0 lets the system choose a free port, which is then read back from getAddress.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = reply.getBytes("UTF-8");
                // The length is given in bytes, not in characters, because the Chinese text takes
                // several UTF-8 bytes per character.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        http.start();
        // The address is stored in AppConfig, so every request built after this call goes to the
        // new server.
        AppConfig.getAppConfig(app).set(AppConfig.SERVER, "127.0.0.1:" + http.getAddress().getPort());
        return http;
    }
}
