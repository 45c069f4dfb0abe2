/*
 * Implements the plugin framework's user interface by forwarding login, logout, session, user and
 * role calls to SDKWrapper, mostly on the main thread. It also shows a logout confirmation dialog.
 * A given forum URL opens in an external viewer, and a notice appears when none is given. A
 * rewarded ad can be loaded by ID. Static fields hold the last constructed instance and its
 * Activity, and every call shares them.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cc.thedream.DreamAlertDialog;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserHuawei implements InterfaceUser {
	protected static String TAG = "User";
	private static Activity mContext = null;
	private static boolean isDebug = false;
	/**
	 * Public and static, and overwritten by each constructor, so it points to the most recently
	 * created instance.
	 */
	public static InterfaceUser mAdapter = null;
	protected static void LogE(String msg, Exception e) {
		Log.e(TAG, msg, e);
		e.printStackTrace();

	}

	protected static void LogD(String msg) {
		if (isDebug) {
			Log.d(TAG, msg);
		}
	}

	public UserHuawei(Context context) {
		// The cast requires an Activity, since dialogs and activity launches are made from it.
		mContext = (Activity) context;
		mAdapter = this;
	}

	@Override
	public void configDeveloperInfo(final Hashtable<String, String> cpInfo) {
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// isDebug is read when the runnable runs, so a setDebugMode call made before this
				// point reaches initialisation.
				SDKWrapper.initSDKOnMainThread(mContext, cpInfo, isDebug);
			}
		});
	}

	public void GameLoginCB(JSONObject playerInfo) {
		// Each getString throws JSONException on a missing key, which stops the remaining reads;
		// the exception is only printed.
		try {
			// access_token: 访问令牌
			String access_token = playerInfo.getString("access_token");
			// refresh_token: 刷新令牌
			String refresh_token = playerInfo.getString("refresh_token");
			// expires_in: token过期时长，单位：秒
			String expires_in = playerInfo.getString("expires_in");
			// plat_name： 平台标志字段
			String plat_name = playerInfo.getString("plat_name");
			// refresh_token_url:刷新令牌地址
			String refresh_token_url = playerInfo.getString("refresh_token_url");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setGameInfo(JSONObject gameInfo){
		SDKWrapper.userGameRoleLogin(gameInfo);
	}

	public void registerGameInfo(JSONObject gameInfo){
		SDKWrapper.registerGameInfo(gameInfo);
	}

	@Override
	public void login() {
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				SDKWrapper.userLogin();
			}
		});
	}

	@Override
	public void logout() {
		// The login check runs on the caller's thread before anything is posted; when not logged
		// in, the call only logs.
		if (!isLogined()) {
			LogD("User not logined!");

			return;
		}

		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				SDKWrapper.userLogout();
			}
		});
	}

	@Override
	public boolean isLogined() {
		return SDKWrapper.isLogined();
	}

	@Override
	public String getSessionID() {
		LogD("getSessionID() invoked!");
		return SDKWrapper.getSessionId();
	}

	@Override
	public String getUserName() {
		return SDKWrapper.getUserName();
	}

	@Override
	public String getUserIDCard() {
		return "";
	}

	@Override
	public String getPhoneNum() {
		return "";
	}

	@Override
	public void setDebugMode(boolean debug) {
		isDebug = debug;
		SDKWrapper.setDebugMode(debug);
	}

	@Override
	public String getSDKVersion() {
		return SDKWrapper.getSDKVersion();
	}

	@Override
	public String getPluginVersion() {
		return "0.0.0";
	}

	public void showCenter(){

		PluginWrapper.runOnMainThread(new Runnable() {

			@Override
			public void run() {
				final DreamAlertDialog dialog = new DreamAlertDialog(mContext);

				// Back and outside touches are disabled, so only the two buttons close the dialog.
				dialog.setCancelable(false);
				dialog.setMessage("是否退出当前账号？");
				dialog.setCanceledOnTouchOutside(false);

				// 返回游戏：仅关闭对话框
				dialog.setRightButton("返回游戏", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
				});

				// 退出登录：关闭对话框并登出
				dialog.setLeftButton("退出登录", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Goes through logout(), so the login check runs again before
						// SDKWrapper.userLogout is posted.
						logout();
					}
				});
				dialog.show();
			}
		});
	}



	public void showFourm(String url){
		// A non-empty URL starts the view activity directly from the calling thread. Otherwise the
		// notice dialog is built on the main thread.
		if(url != null && !TextUtils.isEmpty(url)){
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			mContext.startActivity(intent);
		} else {
			PluginWrapper.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					new AlertDialog.Builder(mContext).setTitle("提示").setMessage("论坛暂未开放！").setNegativeButton("返回游戏", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).create().show();
				}
			});
		}
	}

	public String currentUserName(){
		// Returns the SDK user ID rather than the user name.
		return SDKWrapper.getUserId();
	}

	public void showAdvertisement(JSONObject cpInfo){
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				try {
					// A missing "id" key prints the exception and no ad is loaded.
					String id = cpInfo.getString("id");
					SDKWrapper.loadRewardAd(id);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

}
