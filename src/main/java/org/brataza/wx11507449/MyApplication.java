/*
 * Sets up process-wide services when the app starts and keeps the shared user preferences and user
 * state in static fields that other classes read directly. Android calls attachBaseContext before
 * onCreate, so the hot-patch manager is configured and initialized first and MultiDex is installed
 * there. onCreate then starts xUtils, opens the "user" preferences, configures analytics, asks for
 * a new patch and registers the crash handler.
 */
package org.brataza.wx11507449;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.multidex.MultiDex;

import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;
import com.umeng.analytics.MobclickAgent;

import org.brataza.wx11507449.bean.UserInfo;
import org.brataza.wx11507449.activity.CrashHandler;
import org.xutils.x;

public class MyApplication extends XLGApplication {

	/**
	 * Null until onCreate has run, and shared by every class through this static field.
	 */
	public static SharedPreferences preferences;
	public static UserInfo info;
	public static int version;
	public static boolean shopcar_iscange;
	@Override
	public void onCreate() {
		super.onCreate();
		x.Ext.init(this);

		preferences = getSharedPreferences("user",Context.MODE_PRIVATE);
		// 设置驱动场景为普通场景 默认是普通场景 必须在应用初始化时设置
		MobclickAgent.setScenarioType(this,
				MobclickAgent.EScenarioType.E_UM_NORMAL);
		// 关闭自动采集activity时长统计 默认是自动采集
		MobclickAgent.openActivityDurationTrack(false);

		// Relies on initialize() having already run in attachBaseContext.
		SophixManager.getInstance().queryAndLoadNewPatch();
		CrashHandler.getInstance().init(getApplicationContext());
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		SophixManager.getInstance()
				.setContext(this)
				.setAppVersion("146")
				.setAesKey(null)
				.setEnableDebug(false)
				.setPatchLoadStatusStub(new PatchLoadStatusListener() {
					@Override
					public void onLoad(int mode, int code, String info,
									   int handlePatchVersion) {

					}
					}).initialize();

		// Runs after the patch manager has been initialized, as the last step before onCreate.
		MultiDex.install(this);
	}
}
