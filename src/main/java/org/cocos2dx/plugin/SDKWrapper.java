/*
 * Connects a cocos2d-x plugin layer to HMS game services. It covers SDK and anti-addiction setup,
 * account sign-in, player lookup and role saving, rewarded video ads, purchase results, the
 * floating buoy, update checks and a quit dialog. All state is static and shared, and onCreate
 * must set mCtx before initSDKOnMainThread runs SDKInit. SDKInit's success callback then builds
 * the auth service, ad SDK, buoy and update check. Login tries a silent sign-in first, falls back
 * to a sign-in Activity whose answer arrives in onActivityResult, and fetches the player before
 * reporting. Each result goes to UserWrapper or IAPHuawei at once when PluginUtil.isRunning(),
 * otherwise through a listener that fires once on the next resume.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cc.thedream.DreamAlertDialog;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.HwAds;
import com.huawei.hms.ads.reward.Reward;
import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.hms.ads.reward.RewardAdLoadListener;
import com.huawei.hms.ads.reward.RewardAdStatusListener;
import com.huawei.hms.ads.reward.RewardVerifyConfig;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.util.IapClientHelper;
import com.huawei.hms.jos.AntiAddictionCallback;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.BuoyClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerRoleInfo;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AccountAuthResult;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.zyoaid.quicksdk.UnionOAIDSDK;

import java.io.Serializable;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKWrapper extends BaseSDKWrapper {
    private static final String LOG_TAG = "SDKWrapper";
    /**
     * Ad unit passed to every RewardAd this class creates. It is replaced during init by the
     * "adID" value of the cp info map, which is null when that key is absent.
     */
    private static String AD_ID = ""; // 广告id
    /**
     * Gates LogD only; LogE always writes to the log and prints the stack trace.
     */
    private static boolean bDebug = false;

    /**
     * Guards initSDKOnMainThread so the init chain starts once; it is reset only when the call
     * throws.
     */
    private static boolean isCalled = false;
    /**
     * Set true only in the init task's success callback and false on any failure; userLogin,
     * showFloatWindowNewWay and hideFloatWindowNewWay check it.
     */
    private static boolean isInited = false;
    private static boolean isADInited = false; //广告Sdk是否初始化
    /**
     * Activity from onCreate, shared by every SDK call, dialog and toast here; methods that use it
     * assume onCreate has already run.
     */
    private static Activity mCtx = null;

    private static Hashtable<String, String> mCpInfo = null;


    /**
     * Authorization code from the last successful silent or interactive sign-in, returned by
     * getSessionId.
     */
    private static String token;
    /**
     * Request code for the sign-in Activity; onActivityResult matches it to route the result to
     * the login flow.
     */
    private static int SIGN_IN_INTENT = 1000;
    /**
     * True from the start of a sign-in until loginSuccess, loginFail or a logout path clears it;
     * while true, further userLogin calls return at once.
     */
    private static boolean isLogining = false;
    private static boolean isPeddingLogin = false;
    /**
     * Becomes true only after the player info has been fetched, and false after sign-out.
     * isLogined and the anti-addiction exit callback read it.
     */
    private static boolean mLogined = false;
    /**
     * Player openId from getCurrentPlayerInfo, returned by getUserId and sent with the saved role.
     */
    private static String openId;

    private static int OPEN_CHECK_OUT = 6666; // 拉起收银台页面的请求码
    private static String mOpenSign = "";

    private static int NOT_ACCEPT_AGREEMENT = 9999; // 不同意协议的跳转Id
    private static String mGetTs = "";

    /**
     * True from loadRewardAd until the ad opens, rewards, closes, fails to load or show, or is
     * found not loaded; while true, new loads are refused with a toast.
     */
    private static boolean isPlayingAD = false;
    /**
     * One RewardAd reused for every load and show; it is created in initADSDK or lazily in
     * loadRewardAd.
     */
    private static RewardAd rewardAd = null;
    /**
     * Id given to the last loadRewardAd call, echoed back as the payload of ad success and failure
     * results.
     */
    private static String mAdId = "";

    /**
     * Account service built in the init success callback with getHuaweiIdParams(true); userLogin
     * and userLogout call it, so they rely on init having succeeded.
     */
    private static AccountAuthService mAuthService;

    private static AccountAuthParams mAuthParam;


    /**
     * Filled asynchronously by the OAID callback after init succeeds; it stays empty until that
     * callback runs.
     */
    private static String oaid = ""; //oaid

    // 用户信息
    private static String playerId;
    /**
     * unionId and playerId come from the fetched Player and are sent with the role in
     * GameRoleInfo.
     */
    private static String unionId;
    private static int mPlayerLevel = 1;
    private static String mPlayerSign = "";
    /**
     * Role fields are public and static, filled from JSON by setUserGameRoleInfo. mRoleId is also
     * passed as the reward verify user id and is cleared by logoutSuccess when the plugin is
     * running.
     */
    public static String mRoleId = "";
    public static String mRoleLevel = "";
    public static String mRoleName = "";
    public static String mServerId = "";
    public static String mServerName = "";
    public static String mRoleGuild = "";

    private static String userName;
    /**
     * Set true when an update dialog is shown; while true, userLogin returns without signing in.
     */
    private static boolean isCheckUpdating;

    /**
     * Logs regardless of bDebug, so errors appear even when debug mode is off.
     */
    protected static void LogE(String msg, Exception e) {
        Log.e(LOG_TAG, msg, e);
        e.printStackTrace();
    }

    protected static void LogD(String msg) {
        if (bDebug) {
            Log.d(LOG_TAG, msg);
        }
    }

    public static void setDebugMode(boolean debug) {
        bDebug = debug;
    }

    /**
     * Stores the cp info, reads the ad id and starts SDKInit, at most once per process unless an
     * exception resets isCalled. A null cpInfo throws on get, which is caught here.
     */
    public static void initSDKOnMainThread(Context ctx, Hashtable<String, String> cpInfo, boolean isOrientation) {
        if (isCalled) return;
        isCalled = true;
        mCpInfo = cpInfo;
        try {
            // Read before SDKInit so that initADSDK, which runs inside the init success callback,
            // builds its RewardAd with this id.
            AD_ID = cpInfo.get("adID");
            SDKInit();
        } catch (Exception e) {
            LogE("initSDK ", e);
            // Lets a later call try again after, for example, a null map or a failure thrown
            // synchronously by SDKInit.
            isCalled = false;
        }
    }

    /**
     * Runs once per process, guarded by isADInited: it initialises the ad SDK and builds the
     * shared RewardAd with AD_ID.
     */
    private static void initADSDK() {
        if (isADInited) return;
        HwAds.init(mCtx);
        rewardAd = new RewardAd(mCtx, AD_ID);
        isADInited = true;
    }

    /**
     * @param adId 广告ID，只支持激励视频广告
     */
    public static void loadRewardAd(String adId) {
        // Starts one reward-ad cycle: it marks the ad busy, loads with AD_ID, and the load
        // callback shows the ad. The adId argument only becomes the verify data and the result
        // payload, never the ad unit.
        if (isPlayingAD) {
            LogD("loadRewardAd isPlayingAD");
            toastOnMainThread("激励广告加载中");
            return;
        }
        mAdId = adId;
        // Set before loading so that a second call during the load is refused; every listener path
        // below clears it again.
        isPlayingAD = true;

        // Covers a load requested before init success has run initADSDK; the instance is still
        // created with AD_ID.
        if (rewardAd == null) rewardAd = new RewardAd(mCtx, AD_ID);
        // 在回调中控制激励广告的加载状态
        RewardAdLoadListener rewardListener = new RewardAdLoadListener() {
            @Override
            public void onRewardAdFailedToLoad(int error) {
                // Clears the busy flag so the game can request again; no ad result is sent to
                // UserWrapper on a load failure.
                isPlayingAD = false;
                LogD("loadRewardAd 激励广告加载失败 " + error);
                toastOnMainThread("激励广告加载失败");
                // 激励广告加载失败的处理代码
            }

            @Override
            public void onRewardedLoaded() {
                // Showing straight from the load callback makes each successful load display
                // exactly one ad.
                LogD("loadRewardAd 激励广告加载成功");
                // 激励广告加载成功的处理代码
                rewardAdShow();
            }
        };
        // 创建广告请求对象
        AdParam adParam = new AdParam.Builder().build();
        // 加载激励广告，广告请求对象，以及监听器实例
        rewardAd.loadAd(adParam, rewardListener);

        // 构造激励广告信息传输配置类
        RewardVerifyConfig rewardVerifyConfig = new RewardVerifyConfig.Builder().setData(adId).setUserId(mRoleId) // 角色id
                .build();
        // The verify config carrying adId and the current mRoleId is attached to the shared
        // RewardAd after loadAd has been called.
        rewardAd.setRewardVerifyConfig(rewardVerifyConfig);

    }

    /**
     * Shows the ad on the main thread. If it is not loaded yet, it clears the busy flag and calls
     * loadRewardAd with the same mAdId, which shows again once that load succeeds.
     */
    private static void rewardAdShow() {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // 展示激励广告 判断激励广告是否加载成功
                if (rewardAd.isLoaded()) {
                    rewardAd.show(mCtx, new RewardAdStatusListener() {
                        // Per-show flag, so that closing the ad after onRewarded does not also
                        // report a failure.
                        private boolean rewarded = false;

                        @Override
                        public void onRewardAdClosed() {
                            LogD("rewardAdShow 激励广告被关闭");
                            toastOnMainThread("激励广告被关闭");
                            // A close without a reward reports failure (code 6); a close after
                            // onRewarded sends nothing more, because success was already reported.
                            if (!rewarded) playADFailed();
                            isPlayingAD = false;
                            // 激励广告被关闭时的处理代码。
                        }

                        @Override
                        public void onRewardAdFailedToShow(int error) {
                            LogD("rewardAdShow 激励广告展示失败");
                            toastOnMainThread("激励广告展示失败");
                            playADFailed();
                            isPlayingAD = false;
                            // 激励广告展示失败时的处理代码。
                        }

                        @Override
                        public void onRewardAdOpened() {
                            LogD("rewardAdShow 激励广告被打开");
                            // The busy flag is cleared as soon as the ad opens, so a new load can
                            // be requested while this ad is on screen.
                            isPlayingAD = false;
                            // 激励广告打开时的处理代码。
                        }

                        @Override
                        public void onRewarded(Reward reward) {

                            LogD("rewardAdShow 激励广告奖励达成，发放奖励");
                            rewarded = true;
                            playADSuccess();
                            isPlayingAD = false;

                        }
                    });
                } else {
                    // 激励广告未加载好的处理代码。
                    LogD("rewardAdShow is not Loaded");
                    isPlayingAD = false;
                    // Clearing isPlayingAD first is required, or loadRewardAd would reject this
                    // retry as busy.
                    loadRewardAd(mAdId);

                }
            }
        });


    }

    /**
     * Starts HMS app init with the default game auth params and an anti-addiction callback; the
     * rest of setup happens in the success listener. It is called again from userLogin, askAgree,
     * failed player lookups and one failure code, and each call issues a fresh init task.
     */
    public static void SDKInit() {

        LogD("SDKInit start");

        try {
            AccountAuthParams params = AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME;
            // When anti-addiction forces an exit, a logged-in user is signed out, which reports
            // logout; otherwise the app quits outright.
            AppParams appParams = new AppParams(params, new AntiAddictionCallback() {
                @Override
                public void onExit() {
                    if (mLogined) {
                        SDKWrapper.userLogout();
                    } else {
                        quitGameComfired();
                    }
                }
            });
            JosAppsClient appsClient = JosApps.getJosAppsClient(mCtx);
            Task<Void> task = appsClient.init(appParams);

            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    LogD("init success");
                    // Order matters here: isInited is set first, the OAID lookup runs alongside,
                    // and the auth service must exist before any userLogin can succeed.
                    isInited = true;
                    UnionOAIDSDK.Appinit(mCtx.getApplication());

                    UnionOAIDSDK.getOAIDSDK(mCtx, new UnionOAIDSDK.CKUnionOAIDSDKCallBackListener() {
                        @Override
                        public void onComplete(String oaidstr) {
                            oaid = oaidstr;
                            LogD("oaid:" + oaid + "...");
                        }
                    });
                    // 初始化用户模块
                    mAuthService = AccountAuthManager.getService(mCtx, getHuaweiIdParams(true));

                    // 激励广告
                    initADSDK();

                    // 显示停留点
                    showFloatWindowNewWay();

                    // Runs last; if an update dialog appears, isCheckUpdating blocks later logins.
                    checkUpdate();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    LogE("init failed, ", e);

                    if (e instanceof ApiException) {
                        ApiException apiException = (ApiException) e;
                        int returnCode = apiException.getStatusCode();
                        // Status 7401 shows the agreement dialog, whose accept button runs SDKInit
                        // again. Status 907135003 retries init directly, and any other status only
                        // logs.
                        if (returnCode == 7401) {
                            askAgree();
                        } else if (returnCode == 907135003) {
                            // 重新初始化
                            SDKInit();
                        }
                    }

                    // Runs after any retry has been queued; a retry's success callback sets
                    // isInited to true again later.
                    isInited = false;
                }
            });
        } catch (Exception e) {
            LogE("init failed, ", e);
            isInited = false;
        }

    }

    /**
     * 进行是否同意协议的询问
     */
    public static void askAgree() {
        // 未同意隐私协议的处理
        final DreamAlertDialog confirmDialog = new DreamAlertDialog(mCtx);
        // A modal dialog with no cancel or outside-touch dismissal, so the user must choose
        // between accepting, which re-runs init, and quitting the app.
        confirmDialog.setCancelable(false);
        // 提示文字
        String agreeHint = "尊敬的用户，为了更好的为您提供游戏服务。您需要详细阅读并同意《同意华为联运隐私协议》，才可以进入游戏哦";
        confirmDialog.setMessage(agreeHint);
        // 触摸弹窗以外区域是否消失
        confirmDialog.setCanceledOnTouchOutside(false);
        // 拒绝并退出游戏
        confirmDialog.setRightButton("拒绝并退出游戏", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        quitGameComfired();
                    }
                });
        // 同意
        confirmDialog.setLeftButton("同意", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before SDKInit so that a new failure with the
                        // same status can show a fresh dialog.
                        confirmDialog.dismiss();
                        // 重新初始化
                        SDKInit();
                    }
                });
        confirmDialog.show();
    }


    public static boolean SDKInited() {
        return isInited;
    }

    /**
     * Returns true only for landscape; undefined orientation values are mapped to portrait before
     * the test.
     */
    public static boolean isLandscape(Context ctx) {
        int ori = ctx.getResources().getConfiguration().orientation;
        // 未知方向按竖屏处理
        if (ori != Configuration.ORIENTATION_LANDSCAPE && ori != Configuration.ORIENTATION_PORTRAIT) {

                ori = Configuration.ORIENTATION_PORTRAIT;

        }
        return (ori == Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * Null until a sign-in succeeds; it holds the authorization code, not a session id.
     */
    public static String getSessionId() {
        return token;
    }

    /**
     * Returns the player openId, null until getCurrentPlayerInfo succeeds.
     */
    public static String getUserId() {
        return openId;
    }

    public static String getUserName() {
        return userName;
    }

    /**
     * With true it builds params that request the id and an authorization code (used for the
     * silent sign-in service). With false it extends the default game params with an authorization
     * code, which is used for the interactive sign-in intent.
     */
    public static AccountAuthParams getHuaweiIdParams(boolean forceLogin) {

        AccountAuthParams params;
        if (forceLogin) {
            params = new AccountAuthParamsHelper().setId().setAuthorizationCode().createParams();
        } else {
            params = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME).setAuthorizationCode().createParams();
        }
        return params;
    }

    //    登录
    public static void userLogin() {
        // Guards run in order: an uninitialised SDK triggers a toast and a re-init, then returns,
        // so the caller must call again. Next come a pending update and an ongoing login; only
        // then does a silent sign-in start.
        LogD("userLogin");
        isPeddingLogin = true;
        if (!isInited) {
            toastOnMainThread("初始化失败");
            SDKInit();
            return;
        }
        if (isCheckUpdating) {
            LogD("userLogin isCheckUpdating");
            return;
        }
        if (isLogining) {
            LogD("userLogin isLogining");
            return;
        }
        isLogining = true;
        // On success the flow continues in getCurrentPlayerInfo, which alone reports the login
        // result.
        Task<AuthAccount> task = mAuthService.silentSignIn();
        task.addOnSuccessListener(new OnSuccessListener<AuthAccount>() {

            @Override
            public void onSuccess(AuthAccount authAccount) {
                token = authAccount.getAuthorizationCode();
                // 登陆成功
                getCurrentPlayerInfo();
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            // Only ApiException failures open the sign-in Activity; its result returns through
            // onActivityResult with SIGN_IN_INTENT.
            @Override
            public void onFailure(Exception e) {
                // 静默登录失败，拉起登录页面
                if (e instanceof ApiException) {
                    // 获取intent拉起用户登录页面
                    Intent intent = AccountAuthManager.getService(mCtx, getHuaweiIdParams(false)).getSignInIntent();
                    // 需要传入SIGN_IN_INTENT这个请求码
                    mCtx.startActivityForResult(intent, SIGN_IN_INTENT);
                }
            }
        });

        // Cleared right after the sign-in task is started, before any of its callbacks run.
        isPeddingLogin = false;
    }

    /**
     * Fetches the current game player, caches its name and ids, then reports login success. On
     * failure it reports login failure, after re-running SDKInit for status 7400 or 7018.
     */
    public static void getCurrentPlayerInfo() {
        Games.getPlayersClient(mCtx).getGamePlayer()
                .addOnSuccessListener(new OnSuccessListener<Player>() {
                    @Override
                    public void onSuccess(Player player) {
                        userName = player.getDisplayName(); //玩家昵称
                        unionId = player.getUnionId();
                        playerId = player.getPlayerId();
                        openId = player.getOpenId(); //玩家openid
                        // Sets isLogining false and mLogined true, then reports code 0 to
                        // UserWrapper.
                        loginSuccess(); //获取游戏玩家信息成功
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (e instanceof ApiException) {
                            ApiException apiException = (ApiException) e;
                            int rtnCode = apiException.getStatusCode();
                            if (7400 == rtnCode || 7018 == rtnCode) {
                                // 重新初始化
                                SDKInit();
                            }
                        }
                        // Runs for every failure type, including the re-init cases, so each login
                        // attempt ends with a result.
                        loginFail(); //获取游戏玩家信息失败
                    }
                });
    }

    //    注册
    public static void registerUser() {

    }

    //    注销
    public static void userLogout() {
        // Signs out through the shared auth service; only success reports the logout (code 2),
        // while failure is just logged.
        mAuthService.signOut()
                .addOnSuccessListener(new OnSuccessListener<Void>() { //signOut成功
                    @Override
                    public void onSuccess(Void aVoid) {
                        logoutSuccess();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        LogD("signOut fail");
                    }
                });
    }

    //    判断是否登陆
    public static boolean isLogined() {
        return mLogined;
    }

    // 激励广告回调
    private static void playADSuccess() {
        // Reports code 5 with mAdId now, or defers it until the next resume when the plugin is not
        // running.
        if (PluginUtil.isRunning()) {
            LogD("playADSuccess mAdId " + mAdId);
            UserWrapper.onActionResult(UserHuawei.mAdapter, 5, mAdId);
        } else {
            PluginUtil.watchContext(playADSuccessLister);
        }

    }

    /**
     * Fires once: it unregisters itself first, then posts the result 1 ms later on a Handler bound
     * to the thread calling onResume, so the report runs after the current resume callback.
     */
    private static PluginUtil.PluginListener playADSuccessLister = new PluginUtil.PluginListener() {
        @Override
        public void onResume() {
            PluginUtil.unWatchContext(playADSuccessLister);
            new android.os.Handler().postDelayed(new Runnable() {
                public void run() {
                    LogD("playADSuccessLister mAdId " + mAdId);
                    UserWrapper.onActionResult(UserHuawei.mAdapter, 5, mAdId);
                }
            }, 1L);
        }

        @Override
        public void onPause() {

        }
    };

    /**
     * Reports code 6 with mAdId, deferred in the same way as success when the plugin is not
     * running.
     */
    private static void playADFailed() {
        if (PluginUtil.isRunning()) {
            UserWrapper.onActionResult(UserHuawei.mAdapter, 6, mAdId);
        } else {
            PluginUtil.watchContext(playADFailedLister);
        }

    }

    private static PluginUtil.PluginListener playADFailedLister = new PluginUtil.PluginListener() {
        @Override
        public void onResume() {
            PluginUtil.unWatchContext(playADFailedLister);
            new android.os.Handler().postDelayed(new Runnable() {
                public void run() {
                    LogD("playADFailed");
                    UserWrapper.onActionResult(UserHuawei.mAdapter, 6, mAdId);
                }
            }, 1L);
        }

        @Override
        public void onPause() {

        }
    };

    // 登录成功
    private static void loginSuccess() {
        // State is updated before the running check, so isLogined() is true even while the report
        // waits for a resume.
        isLogining = false;
        mLogined = true;
        if (PluginUtil.isRunning()) {
            UserWrapper.onActionResult(UserHuawei.mAdapter, 0, "PluginUtil is Running");
        } else {
            PluginUtil.watchContext(loginSuccessLister);
        }
    }

    private static PluginUtil.PluginListener loginSuccessLister = new PluginUtil.PluginListener() {
        @Override
        public void onResume() {
            PluginUtil.unWatchContext(loginSuccessLister);
            new android.os.Handler().postDelayed(new Runnable() {
                public void run() {
                    LogD("Login Success");
                    isLogining = false;
                    mLogined = true;
                    UserWrapper.onActionResult(UserHuawei.mAdapter, 0, "PluginUtil not Running");
                }
            }, 1L);

        }

        @Override
        public void onPause() {

        }
    };

    /**
     * isLogining is cleared at once so that a new userLogin is accepted even if the report is
     * deferred.
     */
    private static void loginFail() {
        isLogining = false;
        if (PluginUtil.isRunning()) {
            UserWrapper.onActionResult(UserHuawei.mAdapter, 1, "PluginUtil is Running");
        } else {
            PluginUtil.watchContext(loginFailLister);
        }
    }

    private static PluginUtil.PluginListener loginFailLister = new PluginUtil.PluginListener() {
        @Override
        public void onResume() {
            PluginUtil.unWatchContext(loginFailLister);
            new android.os.Handler().postDelayed(new Runnable() {
                public void run() {
                    UserWrapper.onActionResult(UserHuawei.mAdapter, 1, "PluginUtil not Running");
                }
            }, 1L);
        }

        @Override
        public void onPause() {

        }
    };

    // 注销
    private static void logoutSuccess() {
        // mLogined and isLogining are cleared immediately. mRoleId is cleared only on the
        // immediate path, and the deferred listener leaves it unchanged.
        LogD("logoutSuccess");
        mLogined = false;
        isLogining = false;
        if (PluginUtil.isRunning()) {
            mRoleId = "";
            UserWrapper.onActionResult(UserHuawei.mAdapter, 2, "ACTION_RET_LOGOUT_SUCCEED");
        } else {
            PluginUtil.watchContext(logoutSuccessLister);
        }

    }

    private static PluginUtil.PluginListener logoutSuccessLister = new PluginUtil.PluginListener() {
        @Override
        public void onResume() {
            PluginUtil.unWatchContext(logoutSuccessLister);
            new android.os.Handler().postDelayed(new Runnable() {
                public void run() {
                    isLogining = false;
                    mLogined = false;
                    UserWrapper.onActionResult(UserHuawei.mAdapter, 2, "PluginUtil not Running");
                }
            }, 1L);
        }

        @Override
        public void onPause() {

        }
    };

    // 注销成功并重新登录
    private static void logoutAndLoginSuccess() {
        // Reports logout (2) and then login (0), switching mLogined between the two calls so that
        // isLogined() reads false during the first report and true during the second.
        if (PluginUtil.isRunning()) {
            mLogined = false;
            UserWrapper.onActionResult(UserHuawei.mAdapter, 2, "PluginUtil not Running");
            mLogined = true;
            UserWrapper.onActionResult(UserHuawei.mAdapter, 0, "PluginUtil not Running");
        } else {
            PluginUtil.watchContext(logoutAndLoginSuccessLister);
        }
    }

    private static PluginUtil.PluginListener logoutAndLoginSuccessLister = new PluginUtil.PluginListener() {
        @Override
        public void onResume() {
            PluginUtil.unWatchContext(logoutAndLoginSuccessLister);
            new android.os.Handler().postDelayed(new Runnable() {
                public void run() {
                    isLogining = false;
                    mLogined = false;
                    UserWrapper.onActionResult(UserHuawei.mAdapter, 2, "PluginUtil not Running");
                    mLogined = true;
                    UserWrapper.onActionResult(UserHuawei.mAdapter, 0, "PluginUtil not Running");
                }
            }, 1L);
        }

        @Override
        public void onPause() {

        }
    };

    // 支付成功
    public static void paySuccess() {
        // Reports code 0 to IAPHuawei immediately, or on the next resume through a self-removing
        // listener.
        if (PluginUtil.isRunning()) {
            IAPHuawei.payResult(0, "pay Succeed");
        } else {
            PluginUtil.watchContext(paySuccesslistener);
        }

    }

    private static PluginUtil.PluginListener paySuccesslistener = new PluginUtil.PluginListener() {
        @Override
        public void onResume() {
            PluginUtil.unWatchContext(paySuccesslistener);
            new android.os.Handler().postDelayed(new Runnable() {
                public void run() {
                    IAPHuawei.payResult(0, "pay Succeed");
                }
            }, 1L);
        }

        @Override
        public void onPause() {

        }
    };

    // 支付失败
    public static void payFaile() {
        // Code 1 for failure, also used when checkout returns no data or the owned-purchase query
        // fails.
        if (PluginUtil.isRunning()) {
            IAPHuawei.payResult(1, "pay failed");
        } else {
            PluginUtil.watchContext(payFaileListener);
        }

    }

    private static PluginUtil.PluginListener payFaileListener = new PluginUtil.PluginListener() {
        @Override
        public void onResume() {
            PluginUtil.unWatchContext(payFaileListener);
            new android.os.Handler().postDelayed(new Runnable() {
                public void run() {
                    IAPHuawei.payResult(1, "pay failed");
                }
            }, 1L);
        }

        @Override
        public void onPause() {

        }
    };

    // 支付取消
    public static void payCancle() {
        // Code 2 for a cancelled checkout.
        if (PluginUtil.isRunning()) {
            IAPHuawei.payResult(2, "PAYRESULT_CANCEL");
        } else {
            PluginUtil.watchContext(payCancleListener);
        }
    }

    private static PluginUtil.PluginListener payCancleListener = new PluginUtil.PluginListener() {
        @Override
        public void onResume() {
            PluginUtil.unWatchContext(payCancleListener);
            new android.os.Handler().postDelayed(new Runnable() {
                public void run() {
                    IAPHuawei.payResult(2, "PAYRESULT_CANCEL");
                }
            }, 1L);

        }

        @Override
        public void onPause() {

        }
    };


    // 游戏角色
    public static void GameRoleInfo() {
        // Does nothing until a non-empty role name is set. It then saves the server, role and
        // player ids with the games client; failures are only logged.
        if (mRoleName == null || TextUtils.isEmpty(mRoleName)) {
            return;
        }

        PlayersClient client = Games.getPlayersClient(mCtx);
        PlayerRoleInfo role = new PlayerRoleInfo();
        role.setServerId(mServerId);
        role.setServerName(mServerName);
        role.setRoleId(mRoleId);
        role.setRoleName(mRoleName);
        role.setPlayerId(playerId);
        role.setOpenId(openId);
        role.setUnionId(unionId);


        // The save is asynchronous and its outcome is never reported to the game.
        client.savePlayerRole(role)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        LogD("save player info successfully ");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (e instanceof ApiException) {
                            ApiException apiException = (ApiException) e;
                            int rtnCode = apiException.getStatusCode();
                            LogE("rtnCode:" + rtnCode, e);
                        }
                    }
                });
    }

    public static void userLevelUp(int levelUp) {
        // The level is stored as a string, for example 12 becomes "12", and then the role is saved
        // again.
        mRoleLevel = "" + levelUp;
        GameRoleInfo();
    }

    public static void registerGameInfo(JSONObject data) {
        // Only stores the role fields, because registerUser has an empty body.
        setUserGameRoleInfo(data);
        registerUser();
    }

    public static void userGameRoleLogin(JSONObject data) {
        setUserGameRoleInfo(data);
        GameRoleInfo();
    }

    public static void setUserGameRoleInfo(JSONObject data) {
        try {
            // Maps the JSON keys userId, userName, userLevel, serverId, serverName and guildName
            // onto the role fields. A missing or empty key keeps the old value, so {"userName":""}
            // leaves mRoleName unchanged.
            mRoleId = checkRoleInfo(data, "userId", mRoleId);
            mRoleName = checkRoleInfo(data, "userName", mRoleName);
            mRoleLevel = checkRoleInfo(data, "userLevel", mRoleLevel);
            mServerId = checkRoleInfo(data, "serverId", mServerId);
            mServerName = checkRoleInfo(data, "serverName", mServerName);
            mRoleGuild = checkRoleInfo(data, "guildName", mRoleGuild);
            return;
        } catch (Exception e) {
        }
    }


    /**
     * 显示Toast
     */
    public static void toastOnMainThread(final String msg) {
        // 在主线程中显示Toast
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Posted through PluginWrapper.runOnMainThread so that callers on any thread can
                // show a toast.
                Toast.makeText(mCtx, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 角色信息校验 为空的话给默认值
     *
     * @param object
     * @param param
     * @param defauld
     * @return
     */
    public static String checkRoleInfo(JSONObject object, String param, final String defauld) {
        // Returns the value only when present and non-empty. A missing key (JSONException) or a
        // null object (NullPointerException) is caught and yields the given default.
        try {
            String str = object.getString(param);
            if (str != null && !str.isEmpty()) {
                return str;
            }
        } catch (Exception e) {
        }
        return defauld;
    }


    // 显示停留点
    public static void showFloatWindowNewWay() {
        // No-op before a successful init or without an Activity; it runs on every resume and once
        // after init succeeds.
        if (!isInited) return;
        if (mCtx != null) {
            BuoyClient client = Games.getBuoyClient(mCtx);
            client.showFloatWindow();
        }
    }

    // 隐藏停留点
    public static void hideFloatWindowNewWay() {
        // The pause counterpart, with the same guards, so the buoy is hidden while the Activity is
        // in the background.
        if (!isInited) return;
        if (mCtx != null) {
            BuoyClient client = Games.getBuoyClient(mCtx);
            client.hideFloatWindow();
        }
    }

    @Override
    public void onCreate(Activity actv, Bundle savedInstanceState) {
        // Sets the static Activity that all SDK calls use; this must run before
        // initSDKOnMainThread.
        mCtx = actv;
        LogD("onCreate ");
    }

    @Override
    public void onResume() {
        LogD("onResume ");
        showFloatWindowNewWay();
    }


    @Override
    public void onPause() {
        LogD("onPause ");
        hideFloatWindowNewWay();
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The three request codes are checked in separate if blocks, so any code other than those
        // three is ignored.
        if (SIGN_IN_INTENT == requestCode) {

            if (data == null) {
                LogD("signIn onActivityResult intent is null");
                loginFail();
                return;
            }
            // The interactive sign-in result arrives as JSON in this extra; missing data or an
            // empty string ends the login as failed.
            String jsonSignInResult = data.getStringExtra("HUAWEIID_SIGNIN_RESULT");
            if (TextUtils.isEmpty(jsonSignInResult)) {
                LogD("SignIn result is empty");
                loginFail();
                return;
            }
            try {
                AccountAuthResult signInResult = new AccountAuthResult().fromJson(jsonSignInResult);
                // Status 0 stores the new authorization code and continues to
                // getCurrentPlayerInfo, the same path as a silent sign-in; any other status
                // reports login failure.
                if (0 == signInResult.getStatus().getStatusCode()) {
                    LogD("Sign in success.");
                    LogD("Sign in result: " + signInResult.getStatus().getStatusCode());
                    token = signInResult.getAccount().getAuthorizationCode();
                    getCurrentPlayerInfo();
                } else {
                    loginFail();
                    LogD("Sign in failed: " + signInResult.getStatus().getStatusCode());
                }
            } catch (JSONException json) {
                LogD("Failed to convert json from signInResult.");
                loginFail();
            }
        }

        if (requestCode == OPEN_CHECK_OUT) {
            if (data == null) {
                LogD("pay onActivityResult data is null");
                payFaile();
                return;
            }

            IapClient pay = Iap.getIapClient(mCtx);
            // Checkout results are parsed from the returned intent; the return code selects
            // cancel, a replay of owned purchases, success, or failure for every other value.
            PurchaseResultInfo purchaseResultInfo = pay.parsePurchaseResultInfoFromIntent(data);
            LogD("onActivityResult OPEN_CHECK_OUT getReturnCode：" + purchaseResultInfo.getReturnCode());

            switch (purchaseResultInfo.getReturnCode()) {
                case 60000: //取消订单
                    LogD("onActivityResult ORDER_STATE_CANCEL");
                    payCancle();
                    break;
                case -1: // 订单失败
                case 60051: // 商品已拥有
                    LogD("onActivityResult SupplementSheet");
                    SupplementSheet();
                    break;

                case 0: // 订单成功
                    // Success reports code 6 with "productId|purchaseToken|accountFlag", for
                    // example "gem60|abc|0". If the purchase JSON cannot be parsed, no pay result
                    // is sent.
                    String orderStr = purchaseResultInfo.getInAppPurchaseData();

                    try {
                        InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(orderStr);
                        String orderInfo = inAppPurchaseDataBean.getProductId() + "|" + inAppPurchaseDataBean.getPurchaseToken() + "|" + inAppPurchaseDataBean.getAccountFlag();
                        LogD("onActivityResult ORDER_STATE_SUCCESS mOrderInfo：" + orderInfo);
                        IAPHuawei.payResult(6, orderInfo);// 支付成功
                    } catch (JSONException e) {

                    }
                    break;
                default:
                    LogD("onActivityResult default");
                    payFaile(); // 订单支付失败
                    break;
            }
        }

        if (requestCode == NOT_ACCEPT_AGREEMENT) {
            // A non-zero response code reports pay failure; zero is only logged.
            int returnCode = IapClientHelper.parseRespCodeFromIntent(data);
            if (returnCode != 0) {
                LogD("requestCode == NOT_ACCEPT_AGREEMENT");
                payFaile();
            }
            Log.e("NOT_ACCEPT_AGREEMENT", " returnCode:" + returnCode);
            return;
        }

    }

    /**
     * Queries owned consumable purchases (price type 0) and reports each one in purchased state 0
     * as code 6, in the same "productId|purchaseToken|accountFlag" form as a direct success. It
     * runs when checkout ends with -1 or 60051.
     */
    public static void SupplementSheet() {
        //获取商品信息请求必须包含PriceType参数，指定要获取信息的商品类型
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();

        // 设置商品类型：0：消耗商品、1：非消耗商品、2：自动续期订阅商品
        ownedPurchasesReq.setPriceType(0);
        IapClient payClient = Iap.getIapClient(mCtx);
        Task<OwnedPurchasesResult> task = payClient.obtainOwnedPurchases(ownedPurchasesReq);

        //接口调用成功，获取已购返回信息
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                LogD("SupplementSheet onSuccess");
                // A null result or purchase list ends the query without sending any pay result.
                if (result == null || result.getInAppPurchaseDataList() == null) {
                    return;
                }

                // Each list entry is parsed on its own, so one bad entry is logged and the loop
                // continues with the next.
                for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                    //获取inAppPurchaseDataInJson 表示购买信息
                    String inAppPurchaseDataInJson = result.getInAppPurchaseDataList().get(i);
                    String inAppDataSignature = result.getInAppSignature().get(i);
                    //解析购买信息
                    InAppPurchaseData inAppPurchaseData;
                    try {
                        inAppPurchaseData = new InAppPurchaseData(inAppPurchaseDataInJson);
                        int purchaseState = inAppPurchaseData.getPurchaseState();
                        LogD("SupplementSheet ORDER_STATE_SUCCESS purchaseState:" + purchaseState);
                        // Only state 0 is reported; every other state is skipped silently, and if
                        // no entry has state 0 nothing is reported.
                        switch (purchaseState) {
                            case 0: // 已购买
                                String orderInfo = inAppPurchaseData.getProductId() + "|" + inAppPurchaseData.getPurchaseToken() + "|" + inAppPurchaseData.getAccountFlag();
                                LogD("SupplementSheet ORDER_STATE_SUCCESS mOrderInfo:" + orderInfo);
                                IAPHuawei.payResult(6, orderInfo);// 支付成功
                                break;
                            default:
                                break;
                        }
                    } catch (JSONException e) {
                        LogE("SupplementSheet onSuccess Error", e);
                    }

                }
            }
        });

        //接口调用失败，获取失败信息
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                LogD("SupplementSheet onFailure");
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    LogE("SupplementSheet onFailure returnCode：" + apiException.getStatusCode(), e);
                }
                // Any query failure, whether an IapApiException or not, is reported as pay
                // failure.
                payFaile(); // 订单支付失败
            }
        });

    }

    @Override
    public boolean HasQuitGame() {
        // Always true, signalling that QuitGame supplies its own confirmation flow.
        return true;
    }

    @Override
    public void QuitGame() {
        // Builds a modal confirm dialog on the main thread; cancel only dismisses it, while
        // confirm dismisses it and then ends the process.
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final DreamAlertDialog confirmDialog = new DreamAlertDialog(mCtx);
                confirmDialog.setCancelable(false);
                // 提示文字
                String quitHint = "是否退出游戏？";
                confirmDialog.setMessage(quitHint);
                // 触摸弹窗以外区域是否消失
                confirmDialog.setCanceledOnTouchOutside(false);
                // 取消
                confirmDialog.setRightButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                            }
                        });
                // 确认
                confirmDialog.setLeftButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                                quitGameComfired();
                            }
                        });
                confirmDialog.show();
            }
        });
    }

    // 确认退出
    public static void quitGameComfired() {
        // Finishes the Activity and then ends the whole process with System.exit(0), so nothing
        // after this call runs.
        mCtx.finish();
        System.exit(0);
    }

    public static String getSDKVersion() {
        return "0.0.0";
    }


    /**
     * 检查更新接口回调，判断是否有更新
     */
    private static class UpdateCallBack implements CheckUpdateCallBack {
        /**
         * Update-check callback bound to the Activity passed in; a missing status or failcause
         * extra reads as 0.
         */
        private static final int DEFAULT_VALUE = 0;
        private Activity apiActivity;

        private UpdateCallBack(Activity apiActivity) {
            this.apiActivity = apiActivity;
        }

        @Override
        public void onUpdateInfo(Intent intent) {
            if (intent != null) {
                //获取intent中携带参数
                int status = intent.getIntExtra("status", DEFAULT_VALUE);
                int failcause = intent.getIntExtra("failcause", DEFAULT_VALUE);
                String failReason = intent.getStringExtra("failreason");
                Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                // Only an ApkUpgradeInfo payload means an update exists; it sets isCheckUpdating,
                // which blocks logins, before the update dialog is shown.
                if (info instanceof ApkUpgradeInfo) {
                    isCheckUpdating = true;
                    // 调用showUpdateDialog显示版本更新弹窗
                    JosApps.getAppUpdateClient(apiActivity).showUpdateDialog(apiActivity, (ApkUpgradeInfo) info, true);
                }
                LogD("onUpdateInfo status: " + status + ", rtnCode: " + failcause + ", rtnMessage: " + failReason);
            }
        }

        /**
         * Market and store error callbacks are left empty, so those outcomes neither log nor clear
         * any state.
         */
        @Override
        public void onMarketInstallInfo(Intent intent) {
        }

        @Override
        public void onMarketStoreError(int i) {
        }

        @Override
        public void onUpdateStoreError(int i) {
        }

    }

    //检查更新，如是否有可更新的版本。
    private static void checkUpdate() {
        // Called once from the init success callback with the shared Activity, which serves as
        // both context and callback Activity.
        JosApps.getAppUpdateClient(mCtx).checkAppUpdate(mCtx, new UpdateCallBack(mCtx));
    }
}
