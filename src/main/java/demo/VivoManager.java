/*
 * Bridges one activity to the VivoUnionSDK for login, payment, exit and role reporting, and to the
 * vivo ad SDK for a single rewarded video slot. Each outcome goes back to script code through
 * JSBridge.callWithBack with a name and a small JSON string. init must run first: it stores the
 * activity that every later call uses, registers the login and missed-order handlers, and starts
 * ad setup, which loads the first ad only after the ad SDK reports success. Paid and recovered
 * orders collect in a shared list until orderComplete reports and removes them. Two ints drive
 * video playback: mVideo tracks the loaded ad and mState marks a play request still waiting for
 * its answer.
 */
package demo;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.model.VCustomController;
import com.vivo.mobilead.model.VLocation;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VivoManager {
    private static final String TAG = "VivoManager";
    /**
     * Created eagerly when the class loads, so getInstance never returns null and all callers
     * share this one object's state.
     */
    private static VivoManager instance = new VivoManager();
    /**
     * 1 while a playVideo request is waiting; it is set back to 0 when a result is sent through
     * onVideo, so a later close or failure does not send a second answer.
     */
    private int mState = 0;
    /**
     * State of the current reward ad: 0 while loading (set by loadAd), 1 after onAdReady, 2 after
     * onAdFailed or onVideoError.
     */
    private int mVideo = 0;
    private Activity mActivity = null;
    private boolean isInit = false;
    /**
     * Set by the login callback and sent as the external user id with each payment; it stays empty
     * if pay runs before any login.
     */
    private String openId = "";
    /**
     * Orders not yet confirmed: the pay callback adds to it, the missed-order handler replaces it,
     * and orderComplete removes one entry at a time.
     */
    private List<OrderResultInfo> orders = new ArrayList<>();
    /**
     * Competing price read by handlerBidding; nothing in this class changes it from 0.
     */
    private int otherAdPrice = 0;

    public static VivoManager getInstance(){
        return instance;
    }

    public void init(Activity context)
    {
        // Kept for every later SDK call, for building the ad and for finish on exit.
        this.mActivity = context;
        Log.d(TAG, TAG + " init");

        VivoConfigInfo vivoConfigInfo = new VivoConfigInfo();
        vivoConfigInfo.setPassPrivacy(true);
        VivoUnionSDK.initSdk(context,"YOUR_VIVO_APP_ID",false, vivoConfigInfo);

        VivoUnionSDK.registerMissOrderEventHandler(mActivity, new MissOrderEventHandler() {
            @Override
            public void process(List<OrderResultInfo> list) {
                // Clearing first leaves only the orders reported in this call, which also drops
                // any order the pay callback added earlier.
                orders.clear();
                for(int i=0;i<list.size();i++){
                    OrderResultInfo info = list.get(i);
                    Log.i(TAG, TAG + "process: " + info.getCpOrderNumber());
                    orders.add(info);
                }
            }
        });

        VivoUnionSDK.registerAccountCallback(mActivity, new VivoAccountCallback() {
            @Override
            public void onVivoAccountLogin(String username, String openId, String authToken) {
                Log.d(TAG, TAG + " onVivoAccountLogin" + authToken + openId);
                // Stored before the missed-order query so later payments carry this id.
                VivoManager.this.openId = openId;
                // The unconfirmed orders for this account arrive through the missed-order handler
                // registered above.
                VivoUnionSDK.queryMissOrderResult(openId);
                onLogin(getLoginData(authToken, openId, username));
            }

            @Override
            public void onVivoAccountLogout(int errorCode) {
                Log.d(TAG, TAG + " onVivoAccountLogout");
                // Logout and cancel both reach the script as a failed login.
                onLogin(null);
            }

            @Override
            public void onVivoAccountLoginCancel() {
                Log.d(TAG, TAG + " onVivoAccountLoginCancel");
                onLogin(null);
            }
        });

        initVideo();
        // Set as soon as the registrations are made, without waiting for the ad SDK callback;
        // onEvent checks it.
        isInit = true;
    }

    private void initVideo(){
        Log.d(TAG, TAG + " initVideo");
        VAdConfig vivoAdConfig = new VAdConfig.Builder()
                .setMediaId("YOUR_VIVO_MEDIA_ID")
                .setDebug(false)
                .setCustomController(new VCustomController() {
                    @Override
                    public boolean isCanUseLocation() {
                        return true;
                    }

                    @Override
                    public VLocation getLocation() {
                        return null;
                    }

                    @Override
                    public boolean isCanUseWriteExternal() {
                        return true;
                    }

                    @Override
                    public boolean isCanUsePhoneState() {
                        return true;
                    }

                    @Override
                    public String getImei() {
                        return null;
                    }

                    @Override
                    public boolean isCanUseApplist() {
                        return true;
                    }

                    @Override
                    public boolean isCanPersonalRecommend() {
                        return true;
                    }

                    @Override
                    public boolean isCanUseImsi() {
                        return true;
                    }
                })
                .build();
        // Init is asynchronous. The ad params must exist before loadAd builds the ad, hence the
        // order inside suceess. On failure no ad is ever created, so showAd answers every
        // playVideo with failure.
        VivoAdManager.getInstance().init(mActivity.getApplication(), vivoAdConfig, new VInitCallback() {
            @Override
            public void suceess() {
                Log.d(TAG, TAG + " suceess");
                initAdParams();
                loadAd();
            }

            @Override
            public void failed(VivoAdError vivoAdError) {
                Log.e(TAG, TAG + " failed: " + vivoAdError.toString());
            }
        });
    }

    public void login(){
        Log.d(TAG, TAG + " login");
        VivoUnionSDK.login(this.mActivity);
    }

    /**
     * Every login outcome ends here, so the script receives one login reply for each SDK callback.
     */
    private void onLogin(String data){
        Log.d(TAG, TAG + " onLogin" + data);
        if (data != null) {
            JSBridge.callWithBack("login", data);
        } else {
            JSBridge.callWithBack("login", "{\"ok\" : false}");
        }
    }

    private String getLoginData(String accessToken, String openId, String nickName)
    {
        JSONObject res = new JSONObject();
        // If a put throws, the trace is printed and the fields added so far are still returned as
        // JSON.
        try {
            res.put("accessToken", accessToken);
            res.put("openId", openId);
            res.put("nickName", nickName);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return res.toString();
    }

    public void pay(String param){
        try{
            Log.d(TAG, TAG + " pay"+param);
            // Needs the cash, order, url, desc, name and signature keys; a missing key or bad JSON
            // falls into the catch below, which only prints the trace, so the script gets no pay
            // reply.
            JSONObject json = new JSONObject(param);
            int cash = json.getInt("cash");
            String order = json.getString("order");
            String notifyUrl = json.getString("url");
            String productDesc = json.getString("desc");
            String productName = json.getString("name");
            String vivoSignature = json.getString("signature");

            // The amount is cash times 10 as a string, so cash 5 becomes "50".
            final VivoPayInfo vivoPayInfo = new VivoPayInfo.Builder().setAppId("YOUR_VIVO_APP_ID")
                    .setCpOrderNo(order)
                    .setNotifyUrl(notifyUrl)
                    .setOrderAmount(""+cash*10)
                    .setProductDesc(productDesc)
                    .setProductName(productName)
                    .setVivoSignature(vivoSignature)
                    .setExtUid(this.openId)
                    .build();

            VivoUnionSDK.payV2(mActivity, vivoPayInfo, new VivoPayCallback() {
                @Override
                public void onVivoPayResult(int resultCode, OrderResultInfo orderResultInfo) {
                    Log.d(TAG, TAG + " onVivoPayResult:"+resultCode+orderResultInfo);
                    // Success is judged by the order info's own result code, not by resultCode; a
                    // paid order stays in orders until orderComplete reports it.
                    if(orderResultInfo != null && orderResultInfo.getResultCode() == 0){
                        orders.add(orderResultInfo);
                        onPay(0);
                    }else{
                        onPay(1);
                    }
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    void onPay(int ret){
        Log.d(TAG, TAG + " onPay"+ret);
        if(ret == 0) {
            JSBridge.callWithBack("pay", "{\"ok\" : true}");
        }
        else {
            JSBridge.callWithBack("pay", "{\"ok\" : false}");
        }
    }

    /**
     * The answer comes back later through onVideo, from showAd or the ad listener.
     */
    void playVideo()
    {
        showAd();
    }

    private void onVideo(int ret)
    {
        if(ret == 0) {
            JSBridge.callWithBack("playVideo", "{\"ok\" : true}");
        }
        else {
            JSBridge.callWithBack("playVideo", "{\"ok\" : false}");
        }
    }

    public void onBackPressed()
    {
        // Cancel leaves the activity running; confirm finishes it.
        VivoUnionSDK.exit(mActivity, new VivoExitCallback() {
            @Override
            public void onExitCancel() {

            }

            @Override
            public void onExitConfirm() {
                mActivity.finish();
            }
        });
    }

    //
    // 以下为激励广告
    //
    private UnifiedVivoRewardVideoAd vivoRewardVideoAd;
    private AdParams adParams;

    protected void initAdParams() {
        // Built once after ad init and reused by each loadAd.
        adParams = new AdParams.Builder("YOUR_VIVO_REWARD_POSITION_ID").build();
    }

    /**
     * Builds a new ad object on every call and resets mVideo to 0 until a listener sets it to 1 or
     * 2.
     */
    protected void loadAd(){
        mVideo = 0;
        vivoRewardVideoAd = new UnifiedVivoRewardVideoAd(mActivity, adParams, rewardVideoAdListener);
        vivoRewardVideoAd.setMediaListener(mediaListener);
        vivoRewardVideoAd.loadAd();
    }

    /**
     * With mVideo 0 the request waits: mState is 1, so onAdReady shows the ad or onAdFailed
     * reports failure. With 2 it reloads and waits the same way; with 1 it shows at once. A null
     * ad means ad init never succeeded, so failure is sent right away.
     */
    protected void showAd(){
        Log.d(TAG, TAG + " showAD"+mVideo);
        if (vivoRewardVideoAd != null) {
            mState = 1;
            if (mVideo == 2){
                loadAd();
            }
            else if(mVideo == 1){
                mState = 1;
                vivoRewardVideoAd.showAd(mActivity);
            }
        }
        else{
            onVideo(1);
        }
    }

    private void handlerBidding() {
        if (vivoRewardVideoAd != null) {
            Log.d(TAG, "vivo ad price: " + vivoRewardVideoAd.getPrice());
            // 出价不低于对手时上报胜出价（不超过自身出价），否则上报竞败
            if (vivoRewardVideoAd.getPrice() >= otherAdPrice) {
                // Example: own price 100, other 60 reports a win at 61; own 60, other 60 gives 61,
                // capped to 60; own 50, other 60 reports a loss with code 1 and price 60.
                int highestPrice = otherAdPrice + 1;
                if (highestPrice > vivoRewardVideoAd.getPrice()) {
                    highestPrice = vivoRewardVideoAd.getPrice();
                }
                vivoRewardVideoAd.sendWinNotification(highestPrice);
            } else {
                vivoRewardVideoAd.sendLossNotification(1,otherAdPrice);
            }
        }
    }

    private UnifiedVivoRewardVideoAdListener rewardVideoAdListener = new UnifiedVivoRewardVideoAdListener() {
        @Override
        public void onAdReady() {
            Log.d(TAG, "onAdReady");
            // Bidding is reported before the ad is marked ready or shown.
            handlerBidding();
            mVideo = 1;
            // Shows at once only if a play request came in while the ad was loading.
            if(mState == 1) {
                vivoRewardVideoAd.showAd(mActivity);
            }
        }

        @Override
        public void onAdFailed(VivoAdError vivoAdError) {
            Log.d(TAG, "onAdFailed: " + vivoAdError.toString());
            mVideo = 2;
            // Failure is sent only to a waiting request; mVideo 2 makes the next showAd reload.
            if(mState == 1) {
                mState = 0;
                onVideo(1);
            }
        }

        @Override
        public void onAdClick() {
            Log.d(TAG, "onAdClick");
        }

        @Override
        public void onAdShow() {
            Log.d(TAG, "onAdShow");
        }

        @Override
        public void onAdClose() {
            Log.d(TAG, "onAdClose");
            // mState still 1 means the reward was never verified, so closing counts as a failed
            // play; a fresh ad is then loaded for the next request whatever the outcome.
            if(mState == 1) {
                mState = 0;
                onVideo(1);
            }
            loadAd();
        }

        @Override
        public void onRewardVerify() {
            Log.d(TAG, "onRewardVerify");
            // Clearing mState here stops onAdClose from sending a second, failing answer.
            if(mState == 1) {
                mState = 0;
                onVideo(0);
            }
        }
    };

    private MediaListener mediaListener = new MediaListener() {
        @Override
        public void onVideoStart() {
            Log.d(TAG, "onVideoStart");
        }

        @Override
        public void onVideoPause() {
            Log.d(TAG, "onVideoPause");
        }

        @Override
        public void onVideoPlay() {
            Log.d(TAG, "onVideoPlay");
        }

        @Override
        public void onVideoError(VivoAdError vivoAdError) {
            Log.d(TAG, "onVideoError: " + vivoAdError.toString());
            // Only marks the ad failed; a waiting request gets no answer here, and the next showAd
            // reloads.
            mVideo = 2;
        }

        @Override
        public void onVideoCompletion() {
            Log.d(TAG, "onVideoCompletion");
        }

        @Override
        public void onVideoCached() {
            Log.d(TAG, "onVideoCached");
        }
    };

    public void onEvent(String param){
        // Role reports are dropped until init has run.
        if(!isInit){
            return;
        }

        // The same param fills both the role id and role name.
        VivoUnionSDK.reportRoleInfo(new VivoRoleInfo(param, "1", param, "1", "vivo"));
    }

    public void orderComplete(String order){
        Log.d(TAG, TAG + "orderComplete" + order);
        // Finds the first entry with a matching order number, reports only that number as complete
        // and removes it; the break matters because removing shifts later entries down. An unknown
        // order reports nothing.
        for(int i=0;i<orders.size();i++){
            OrderResultInfo info = orders.get(i);
            if(!TextUtils.equals(info.getCpOrderNumber(), order)){
                continue;
            }
            Log.d(TAG, TAG + "orderCompleteHas" + order);
            List<String> orderNumberList = new ArrayList<>();
            orderNumberList.add(order);
            VivoUnionSDK.reportOrderComplete(orderNumberList, false);
            orders.remove(i);
            break;
        }
    }

}
