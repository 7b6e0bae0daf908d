/*
 * Receives push messages from the push SDK service and parses each payload into a GTMessage. It
 * parks that message in a static slot, then asks MainActivity to act on it. startGTMessage later
 * consumes the slot once, opening a news article for type "1". The slot is guarded by the class
 * monitor, which both the synchronized block and the static synchronized method use.
 */
package cn.mitalor.app.lib.service;

import android.app.Activity;
import android.content.Context;

import cn.mitalor.app.core.WCConstants;
import cn.mitalor.app.http.WCConvert;
import cn.mitalor.app.lib.bean.GTMessage;
import cn.mitalor.app.modules.common.activity.MainActivity;
import cn.mitalor.app.modules.news.activity.NewsDetailActivity;

import com.torsano.lib.core.utils.ExLog;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * 继承 GTIntentService 接收来自个推的消息, 所有消息在线程中回调, 如果注册了该服务, 则务必要在 AndroidManifest中声明, 否则无法接受消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */
public class GTUserIntentService extends GTIntentService {

    private static final String TAG = GTUserIntentService.class.getName();

    public GTUserIntentService() {
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // 第三方回执调用接口
        msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        msg.getPkgName();
        msg.getClientId();
        // Sends feedback for this task id and message id back to the push SDK.
        PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);

        // Decodes the payload bytes with the platform default charset.
        String data = new String(payload);
        ExLog.INSTANCE.e("test ====> GTUserIntentService data = " + data);
        GTMessage received = WCConvert.INSTANCE.getString2Cls(data, GTMessage.class);
        synchronized (GTUserIntentService.class) {
            // A newer message overwrites one that has not yet been consumed.
            mReceiveMessage = received;
        }
        MainActivity.Companion.sendGTMessage(context);
    }

    /**
     * 推送消息
     */
    public static GTMessage mReceiveMessage = null;

    /**
     * Other types are dropped, and the slot is cleared in every non-null case, so a message opens
     * at most once.
     */
    public static synchronized void startGTMessage(Activity activity) {
        if (mReceiveMessage != null) {
            if ("1".equals(mReceiveMessage.type)) {
                if ("1".equals(mReceiveMessage.isRec)) {
                    // isRec "1" opens the article in recommended mode; any other value, including
                    // null, opens it normally.
                    NewsDetailActivity.Companion.startOfRecommand(activity, mReceiveMessage.content);
                } else {
                    NewsDetailActivity.Companion.startOfDefault(activity, mReceiveMessage.content);
                }
            }
            mReceiveMessage = null;
        }
    }

    /**
     * 获取 clientID
     */
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        ExLog.INSTANCE.e("test ====> GTUserIntentService clientid = " + clientid);
        // Stores the client id in the shared WCConstants.Global object.
        WCConstants.Global.INSTANCE.setAPP_GETUI_CLIENT_ID(clientid);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {

    }

}
