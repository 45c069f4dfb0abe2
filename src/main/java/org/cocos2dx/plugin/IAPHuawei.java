/*
 * Bridges the plugin framework's in-app purchase interface to the Huawei IAP client. A payment
 * request first checks login on the main thread. It then chains asynchronous tasks: an environment
 * check, a lookup of a single product, and creation of a purchase intent whose resolution opens
 * the checkout screen. Delivery is confirmed later through shipmentCallBack, which consumes the
 * purchase token before success is reported. Results go through payResult with numeric codes (0
 * success, 1 fail, 2 cancel, 4 start), and are deferred until the host resumes when the plugin is
 * not running. All state is static, so the most recently constructed instance is the adapter that
 * IAPWrapper is told about.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.os.Handler;
import android.util.Log;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.support.api.client.Status;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;

public class IAPHuawei implements InterfaceIAP{
	private static final String LOG_TAG = "IAPHuawei";
	/**
	 * Gates LogD output. It is changed only by setDebugMode and is also passed to SDK
	 * initialisation in configDeveloperInfo.
	 */
	private static boolean bDebug = false;
	
	/**
	 * Both fields are static and overwritten by every constructor call, so results are reported
	 * against the last adapter created.
	 */
	private static Activity mContext = null;
	private static IAPHuawei mAdapter = null;
	private static String cpName = null;
	/**
	 * Starts empty, so getShipmentToken returns "" until a payResult with code 6 stores its
	 * message here.
	 */
	private static String mOrderInfo = "";
	private static String pay_priv_key = null;

	/**
	 * Request codes handed to startResolutionForResult; the host activity receives them in its
	 * activity result.
	 */
	private static int OPEN_CHECK_OUT = 6666;
	private static int NOT_ACCEPT_AGREEMENT = 9999;
	
    protected static void LogE(String msg, Exception e) {
        Log.e(LOG_TAG, msg, e);
        e.printStackTrace();

    }

    protected static void LogD(String msg) {
        if (bDebug) {
            Log.d(LOG_TAG, msg);
        }
    }

	public IAPHuawei(Context context) {
		// The cast requires an Activity, because checkout resolutions are started from it; any
		// other Context throws ClassCastException.
		mContext = (Activity)context;
		mAdapter = this;
	}

	@Override
	public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
		// A missing key leaves the field null; cpInfo itself must not be null.
		cpName = cpInfo.get("HW_cpName");
		pay_priv_key = cpInfo.get("HW_RSA_PRIVATE");
		SDKWrapper.initSDKOnMainThread(mContext, cpInfo, bDebug);
	}

	@Override
	public void payForProduct(Hashtable<String, String> info) {

		// When the user is not logged in, the caller gets a failure.
		PluginWrapper.runOnMainThread(new Runnable() { 
			@Override 
			public void run() { 
				// Login is tested when the runnable runs on the main thread, not when
				// payForProduct is called.
				if (SDKWrapper.isLogined()) 
					addPayment(info);
				else
					payFail();
			} 
		});
	}

	public void setGameInfo(JSONObject gameInfo){

		try {
			JSONObject importData = new JSONObject();
			importData.put("roleId", gameInfo.get("userId"));
			importData.put("roleName", gameInfo.get("userName"));
			importData.put("roleLevel", gameInfo.get("userLevel"));
			importData.put("zoneId", gameInfo.get("serverId"));
			importData.put("zoneName", gameInfo.get("serverName"));
			// Any exception, such as a missing key in gameInfo, jumps to the empty catch before
			// SupplementSheet runs, so nothing is reported.
			SDKWrapper.SupplementSheet();
		} catch (Exception e){
		}

	}

	@Override
	public void shipmentCallBack(Hashtable<String, String> cpInfo){

		try {
		final String suc = cpInfo.get("suc");
		LogD("shipmentCallBack  suc:" + suc );
		// Only the exact string "1" consumes the token; any other value reports failure. A missing
		// "suc" throws here and ends in the outer catch without a report.
		if(suc.equals("1")){
			final String token = cpInfo.get("token") ; //是华为平台分配的 token
			LogD("shipmentCallBack  suc:" + suc);

			ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
			req.setPurchaseToken(token);
			// Success is reported only once consumption of the purchase token succeeds, not when
			// checkout finishes.
			Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(mContext).consumeOwnedPurchase(req);
			task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
				@Override
				public void onSuccess(ConsumeOwnedPurchaseResult result) {
					LogD("shipmentCallBack  onSuccess");
					paySuccess();
				}
			}).addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(Exception e) {
					LogD("shipmentCallBack  onFailure");
					// Exceptions that are not IapApiException skip the status-code log but still
					// report failure.
					if (e instanceof IapApiException) {
						IapApiException apiException = (IapApiException)e;

						int returnCode = apiException.getStatusCode();
						LogE("shipmentCallBack onFailure returnCode:"+ returnCode,e);
					}
					payFail();
				}
			});
		}else{
			LogD("shipmentCallBack " + "发货失败");
			payFail();
		}
		} catch (Exception e){
		}
	}

	@Override
	public void setDebugMode(boolean debug) {
		bDebug = debug;
	}

	@Override
	public String getSDKVersion() {
		return SDKWrapper.getSDKVersion();
	}

	@Override
	public String getDesc() {
		return "";
	}

	@Override
	public String getPluginVersion() {
		return "0.0.0";
	}

	@Override
	public String getShipmentToken() {
		LogD("getShipmentToken  mOrderInfo:"+ mOrderInfo );
		return mOrderInfo;
	}

	public void alixPayResult(String result) {

	}
	 
	public void checkUnfinishedBill(){
		SDKWrapper.SupplementSheet();
	}

	/**
	 * Single exit point for every result. It forwards to IAPWrapper with the static adapter, so a
	 * constructor must have run first.
	 */
	public static void payResult(int ret, String msg) {
		if (ret == 6) mOrderInfo = msg; // the order info that getShipmentToken returns
		IAPWrapper.onPayResult(mAdapter, ret, msg);

		LogD("payResult result : " + ret + " msg : " + msg);
		} 

	private void addPayment(Hashtable<String, String> cpInfo) {

			try {
				final String productID = cpInfo.get("ID") ; // 商品 ID

				// The environment check gates the whole purchase; only on success does the product
				// lookup start. A missing "ID" key passes null on to obtainProductInfo.
				Iap.getIapClient(mContext).isEnvReady().addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
					@Override
					public void onSuccess(IsEnvReadyResult result) {
						LogD("isEnvReady onSuccess");
						obtainProductInfo(productID);

					}
				}).addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(Exception e) {
						LogD("isEnvReady onFailure");
						if (e instanceof IapApiException) {
							IapApiException apiException = (IapApiException) e;
							Status status = apiException.getStatus();
							int returnCode = status.getStatusCode();
							// Only status 60050 with a resolution opens the resolution screen.
							// Every other failure reports a failure.
							if (returnCode == 60050) {
								if (status.hasResolution()) {
									try {
										status.startResolutionForResult(mContext, OPEN_CHECK_OUT);
										// Returning here skips payFail, because the outcome of the
										// resolution screen arrives through the activity result
										// instead.
										return;
									} catch (IntentSender.SendIntentException exp) {
										LogE("addPayment onFailure   startResolutionForResult exp ",exp);
									}
								}
							}
						} else {
							LogE("addPayment onFailure 其他外部错误",e);
						}
						payFail();
					}
				});
			} catch (Exception e) {
				// Only exceptions thrown while setting up the task land here; they are logged and
				// no failure is reported.
				LogE("addPayment 处理异常 ",e);
			}
	}

	public void obtainProductInfo(String productID){

		// The request carries exactly one ID, and the success path uses only the first product
		// returned.
		List<String> inAppProductList = new ArrayList<>();
		inAppProductList.add(productID);
		ProductInfoReq req = new ProductInfoReq();
		// priceType 0：消耗型
		req.setPriceType(0);
		req.setProductIds(inAppProductList);
		// 执行商品信息查询请求
		Task<ProductInfoResult> task = Iap.getIapClient(mContext).obtainProductInfo(req);
		task.addOnSuccessListener(new OnSuccessListener<ProductInfoResult>() {
			@Override
			public void onSuccess(ProductInfoResult result) {
				List<ProductInfo> productList = result.getProductInfoList();
				LogD("obtainProductInfo onSuccess");
				if (!productList.isEmpty()) {

					ProductInfo product = productList.get(0);
					createPurchaseIntent(product);

				} else {
					// An empty result reports a failure.
					LogD("productList isEmpty");
					payFail();
				}
			}
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				LogD("obtainProductInfo onFailure");
				// Lookup failures report a failure.
				if (e instanceof IapApiException) {
					IapApiException apiException = (IapApiException) e;
					int returnCode = apiException.getStatusCode();
					LogE("addPayment obtainProductInfo returnCode：" + returnCode,e);
				}
				payFail();
			}
		});

	}

	public void createPurchaseIntent(ProductInfo product){

		PurchaseIntentReq req = new PurchaseIntentReq();
		req.setProductId(product.getProductId());
		// Uses the same price type as the lookup in obtainProductInfo.
		req.setPriceType(0);
		// developerPayload是商户侧保留信息，支付成功后原样返回
		// 调用createPurchaseIntent接口创建内购订单
		req.setDeveloperPayload("qsmy");
		Task<PurchaseIntentResult> task = Iap.getIapClient(mContext).createPurchaseIntent(req);
		task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
			@Override
			public void onSuccess(PurchaseIntentResult result) {
				LogD("createPurchaseIntent onSuccess");
				Status status = result.getStatus();
				// Without a resolution, this callback reports nothing further.
				if (status.hasResolution()) {
					try {
						LogD("createPurchaseIntent onSuccess startResolutionForResult");
						status.startResolutionForResult(mContext, OPEN_CHECK_OUT);
					} catch (IntentSender.SendIntentException exp) {
						LogE("createPurchaseIntent startResolutionForResult  exp ",exp);
					}
				}
			}
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				LogD("createPurchaseIntent onFailure");
				// A failure that is not an IapApiException falls through with no report.
				if (e instanceof IapApiException) {
					IapApiException apiException = (IapApiException) e;
					int returnCode = apiException.getStatusCode();
					LogE("createPurchaseIntent onFailure returnCode："+returnCode, e);
					// Code -1, 60051 and 60052 go to SupplementSheet instead of reporting failure
					// here. 60055 only opens its resolution under NOT_ACCEPT_AGREEMENT.
					if(returnCode == -1){
						SDKWrapper.SupplementSheet();
						return;
					}
					switch (returnCode) {
						case 60051:
						case 60052:
							SDKWrapper.SupplementSheet();
							break;
						case 60055:
							Status status = apiException.getStatus();
							if (status.hasResolution()) {
								try {
									status.startResolutionForResult(mContext, NOT_ACCEPT_AGREEMENT);
								} catch (IntentSender.SendIntentException exp) {
								}
							}
							break;
						case 60050:
							LogD("createPurchaseIntent 未登录");
							payFail();

							break;
						default:
							LogD("createPurchaseIntent default");
							payFail();
							break;
					}
				}
			}
		});

		// Runs as soon as the listeners are attached, without waiting for the intent task, so the
		// start result (code 4) is sent before checkout opens.
		payStart();
	}

	/**
	 * Deferred-report listener, the same pattern used for success, fail and cancel. On the first
	 * resume it unregisters itself, then posts the report through a Handler on the current
	 * thread's looper with a 1 ms delay, so the report runs after the resume callback has
	 * returned.
	 */
	private static PluginUtil.PluginListener payStartLister = new PluginUtil.PluginListener(){
		 @Override
		 public void onResume() {
			 PluginUtil.unWatchContext(payStartLister);
			 new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						payResult(4, "PAYRESULT_START");
					}
				}, 1);
		 }
		 
		 @Override
		 public void onPause() {
			 
		 }
	};

	/**
	 * Reports immediately while the plugin is running; otherwise it registers the single static
	 * listener, which fires once on the next resume.
	 */
	public static void payStart() {
		//start pay process
		if (PluginUtil.isRunning()) {
			payResult(4, "PAYRESULT_START");
		} else {
			PluginUtil.watchContext(payStartLister);
		}
	}
	
	private static PluginUtil.PluginListener payCancelLister = new PluginUtil.PluginListener(){
		 @Override
		 public void onResume() {
			 PluginUtil.unWatchContext(payCancelLister);
			 new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						payResult(2, "PAYRESULT_CANCEL");
					}
				}, 1);
		 }
		 
		 @Override
		 public void onPause() {
			 
		 }
	};

	public static void paySuccess(){
		if(PluginUtil.isRunning()){
			payResult(0, "PAYRESULT_SUCCESS");
		} else {
			PluginUtil.watchContext(paySuccessLister);
		}
	}
	
	private static PluginUtil.PluginListener paySuccessLister = new PluginUtil.PluginListener(){
		 @Override
		 public void onResume() {
			 PluginUtil.unWatchContext(paySuccessLister);
			 new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						payResult(0, "PAYRESULT_SUCCESS");
					}
				}, 1);
		 }
		 
		 @Override
		 public void onPause() {
			 
		 }
	};

	/**
	 * Both branches send code 1; only the message differs, depending on whether the report was
	 * immediate or deferred.
	 */
	public static void payFail(){
		LogD("payFail");
		if(PluginUtil.isRunning()){
			payResult(1, "is running");
		} else {
			PluginUtil.watchContext(payFailLister);
		}
	}
	
	private static PluginUtil.PluginListener payFailLister = new PluginUtil.PluginListener(){
		 @Override
		 public void onResume() {
			 PluginUtil.unWatchContext(payFailLister);
			 new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						payResult(1, "not running");
					}
				}, 1);
		 }
		 
		 @Override
		 public void onPause() {
			 
		 }
	};

	public static void payCancel(){
		if(PluginUtil.isRunning()){
			payResult(2, "PAYRESULT_CANCEL");
		} else {
			PluginUtil.watchContext(payCancelLister);
		}
	}

}
