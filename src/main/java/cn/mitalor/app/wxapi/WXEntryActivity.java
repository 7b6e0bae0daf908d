/*
 * Activity that inherits all its behavior from WXCallbackActivity.
 */
package cn.mitalor.app.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
