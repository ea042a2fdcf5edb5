package com.melnero.live.ui.screen.stock;

import android.app.Activity;
import android.widget.Toast;

import com.melnero.live.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat sign-in through the WeChat OpenSDK.
 */
public class WeChatLogin {

    /**
     * Asks WeChat to sign the user in; without WeChat on the device the user is told so.
     */
    public void login(Activity activity) {
        String appId = activity.getString(R.string.wechat_app_id);
        // The true argument asks the SDK to check the app's signature.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, true);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(activity, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        // Registered only once WeChat is known to be installed, right before the request.
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat returns state with its answer, so the reply can be matched to this request.
        req.state = "live_login";
        api.sendReq(req);
    }
}
