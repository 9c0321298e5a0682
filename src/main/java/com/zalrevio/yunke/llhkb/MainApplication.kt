/*
 * Sets up the Android application process to host React Native and start native services. The host
 * supplies the autolinked packages plus the app's own native packages, loads the JS bundle through
 * CodePush and runs Hermes on the old architecture. onCreate starts crash reporting and push in
 * every process, but runs the native loader, Flipper, Expo lifecycle hooks and two streaming SDKs
 * only in the main process. Push and both SDKs start only after a boolean "allow_init" has been
 * stored as true in their own SharedPreferences file.
 */
package com.zalrevio.yunke.llhkb

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.defaults.DefaultReactHost
import com.facebook.react.defaults.DefaultReactNativeHost
import com.facebook.react.flipper.ReactNativeFlipper
import com.facebook.soloader.SoLoader
import com.microsoft.codepush.react.CodePush
import com.zalrevio.push.Push
import com.zalrevio.yunke.llhkb.rnauth.RNAuthPackage
import com.zalrevio.yunke.llhkb.rnbase.RNBasePackage
import com.zalrevio.yunke.llhkb.rncamera.RNCameraManagerPackage
import com.zalrevio.yunke.llhkb.rndownload.RNDownLoadPackage
import com.zalrevio.yunke.llhkb.rnlive.RNOpenLivePackage
import com.zalrevio.yunke.llhkb.rnlivemanager.RNLiveManagerPackage
import com.zalrevio.yunke.llhkb.rnpush.RNPushPackage
import com.zalrevio.yunke.llhkb.rnshare.RNSharePackage
import com.zalrevio.yunke.llhkb.rnteleprompter.RNTeleprompterPackage
import com.zalrevio.yunke.llhkb.rnview.RNCustomViewPackage
import com.zalrevio.yunke.lib_livecore.push.effect.ali.PushLaunchManager
import com.zalrevio.yunke.lib_livecore.push.effect.huoshan.VeLiveSDKHelper
import com.zalrevio.yunke.lib_ykbase.utils.RomUtils
import com.tencent.bugly.crashreport.CrashReport
import expo.modules.ApplicationLifecycleDispatcher
import expo.modules.ReactNativeHostWrapper

class MainApplication : Application(), ReactApplication {
  /**
   * Wrapping the host lets Expo modules hook into the React Native host created inside it.
   */
  override val reactNativeHost: ReactNativeHost = ReactNativeHostWrapper(this, object : DefaultReactNativeHost(this) {
    // Starts from the autolinked package list and appends the hand-written native packages to that
    // same list.
    override fun getPackages(): List<ReactPackage> = PackageList(this).packages.apply {
      //自定义的push信息
      add(RNPushPackage())
      add(RNAuthPackage())
      add(RNCustomViewPackage())

      //直播相关
      add(RNLiveManagerPackage())
      add(RNOpenLivePackage())
      add(RNCameraManagerPackage())
      add(RNTeleprompterPackage())

      // 下载
      add(RNDownLoadPackage())
      //分享
      add(RNSharePackage())

      // 基础通用模块
      add(RNBasePackage())

    }

    override fun getJSMainModuleName(): String = "index"

    override fun getUseDeveloperSupport(): Boolean = false

    override val isNewArchEnabled: Boolean = false
    override val isHermesEnabled: Boolean = true
    // Taking the bundle path from CodePush means an update it has installed is loaded in place of
    // the bundle shipped in the APK.
    override fun getJSBundleFile(): String {
      return CodePush.getJSBundleFile()
    }
  })

  /**
   * Built from the same reactNativeHost, so both hosts share its package list and settings.
   */
  override val reactHost: ReactHost
    get() = DefaultReactHost.getDefaultReactHost(applicationContext, reactNativeHost)

  override fun onCreate() {
    super.onCreate()
    initBugReport(this)
    initPush()
    // Secondary processes skip this block, so the React Native and SDK setup below runs only once,
    // in the main process.
    if (RomUtils.isMainProcess(this)) {
      // SoLoader must be initialised before Flipper or any React Native code loads native
      // libraries.
      SoLoader.init(this, false)
      ReactNativeFlipper.initializeFlipper(this, reactNativeHost.reactInstanceManager)
      ApplicationLifecycleDispatcher.onApplicationCreate(this)
      initTTSDK()
      initAliPusher()
    }
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    ApplicationLifecycleDispatcher.onConfigurationChanged(this, newConfig)
  }

  /**
   * Opt-in: when no value has been stored, the false default leaves push uninitialised.
   */
  private fun initPush() {
    val spf = getSharedPreferences("push_config" , Context.MODE_PRIVATE)
    val allowInit = spf.getBoolean("allow_init" , false)
    if(allowInit){
      Push.getInstance().init(this)
    }
  }

  private fun initBugReport(c : Context) {
    //buggly
    val appId = "YOUR_BUGLY_APP_ID"
    // 初始化Bugly
    CrashReport.initCrashReport(c, appId, false)
  }
  /**
   * Uses the same opt-in flag pattern, with its own preferences file, before passing the app id
   * and license file names to the helper.
   */
  private fun initTTSDK(){
    val spf = this.getSharedPreferences("ttsdk_config" , Context.MODE_PRIVATE)
    val allowInit = spf.getBoolean("allow_init" , false)
    if(allowInit){
      VeLiveSDKHelper.initTTSDK(
        this,
        "YOUR_TTSDK_APP_ID",
        "YOUR_TTSDK_LICENSE.lic",
        "YOUR_TTSDK_LICENSE_BAG.licbag"
      )
    }
  }

  /**
   * Reads its flag from a separate preferences file, so this SDK can be enabled independently of
   * the TTSDK and push.
   */
  private fun initAliPusher(){
    val spf = getSharedPreferences("ali_pusher" , Context.MODE_PRIVATE)
    val allowInit = spf.getBoolean("allow_init" , false)
    if(allowInit){
      PushLaunchManager.launch4All(this)
    }
  }
}
