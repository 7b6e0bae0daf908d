/*
 * These tests call the app's own request objects through AppDriver.request, which passes a
 * callback into the request and returns an object that the tests cast to ExResponse. The typed
 * reply body is then read from ExResponse.response. Each test instance owns a driver, which is
 * closed after every test. Login is checked with an accepted password and a refused one, and a
 * classroom-home request then runs in the same driver after a successful login.
 */
package cn.mitalor.app;

import cn.mitalor.app.bean.response.clazz.NetClazzHomeResponse;
import cn.mitalor.app.bean.response.common.NetLoginResponse;
import cn.mitalor.app.http.net.WCClazzNet;
import cn.mitalor.app.http.net.WCUserNet;
import cn.mitalor.app.support.AppDriver;

import com.torsano.lib.http.entry.ExResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The HTTP layer against the replacement server: one round trip on each host, and a refusal. */
@RunWith(RobolectricTestRunner.class)
public class NetTest {

    private final AppDriver app = new AppDriver();

    @After
    public void stop() {
        app.close();
    }

    private NetLoginResponse login(String password) {
        // Both casts assume a login reply. Any other body type fails here with a
        // ClassCastException before an assertion is reached.
        ExResponse response = (ExResponse) app.request(cb -> WCUserNet.INSTANCE.requestOfLogin(1, "13800000000", password, cb));
        return (NetLoginResponse) response.response;
    }

    @Test
    public void loginThenClassroomHome() {
        NetLoginResponse login = login("123456");
        assertEquals("200", login.code);
        assertEquals("10001", login.info.user_id);

        // Sent after the login above in the same driver, with 2 as its first argument.
        ExResponse home = (ExResponse) app.request(cb -> WCClazzNet.INSTANCE.requestOfGetHome(2, cb));
        NetClazzHomeResponse data = ((NetClazzHomeResponse) home.response).data;
        assertEquals("200", ((NetClazzHomeResponse) home.response).code);
        assertNotNull(data.cfg.VIPPrice);
        assertEquals("铜市场入门", data.courseMaster.get(0).Course);
    }

    @Test
    public void wrongPasswordGivesTheServersMessage() {
        NetLoginResponse login = login("wrong-password");
        // Result codes come back as strings. A refused password gives 500, with the server's own
        // text in msg.
        assertEquals("500", login.code);
        assertEquals("密码错误", login.msg);
    }
}
