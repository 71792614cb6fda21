/*
 * Hosts the Cocos2d-x game and connects it to advertising, analytics, sharing and ranking helpers.
 * Each lifecycle callback forwards to AdvertisingManager. onCreate also decides whether to show a
 * news popup, based on a stored launch count and a news type. The activity is kept in a static
 * field that most static methods pass to those helpers, so they work only after onCreate has run;
 * the three native methods are implemented outside Java.
 */
package net.elsadex.MaxIraIra;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;

import com.flurry.android.FlurryAgent;

import java.util.List;
import java.util.Locale;

import net.elsadex.Advertising.AdvertisingManager;
import net.elsadex.Advertising.CheckRecomJson;
import net.elsadex.Advertising.CheckSplSpfJson;
import net.elsadex.Advertising.FlagsManager;
import net.elsadex.Advertising.Providers.AMoAdHelper;
import net.elsadex.Advertising.Providers.TalteRelHelper;
import net.elsadex.Advertising.Providers.FelloHelper;
import net.elsadex.Advertising.Providers.FlurryHelper;
import net.elsadex.Advertising.Providers.IMobileHelper;
import net.elsadex.Advertising.Providers.LiveAidHelper;
import net.elsadex.Advertising.SceneManager;
import net.elsadex.Advertising.SplashAdManager;
import net.elsadex.Social.RankPlatHelper;
import net.elsadex.Social.RateApp;
import net.elsadex.Social.ShareUtils;
import net.elsadex.Social.TRankHelper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class MaxIraIra extends Cocos2dxActivity{

	private static final String TAG = "MaxIraIra";
    /**
     * Set in onCreate and never cleared; the static bridge methods read it, so calling them before
     * onCreate reaches a null activity.
     */
    private static FragmentActivity activity = null;

    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        activity = this;
        // Runs after super.onCreate and after the field is assigned, because it receives both the
        // activity and the parent's mFrameLayout.
        AdvertisingManager.doOnCreate(activity, mFrameLayout);

        // Makes the hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // ------------------------------------------------
        // ★ 前回LaunchCount < 1の場合、ニュースを出さない ★
        // ------------------------------------------------
        if(isOnline()) {
            Log.d("myTag", "online");

            //SharedPreferences読み込み
            SharedPreferences preference = activity.getSharedPreferences("NewsPopUp", MODE_PRIVATE);
            // The count starts at 0. The first online launch raises it to 1 and shows nothing, and
            // it is never raised again, so every later online launch reaches the news branch.
            // Offline launches neither count nor show news.
            int launchCount = preference.getInt("LaunchCount", 0);
            //起動回数が0回の場合
            if(launchCount < 1) {
                SharedPreferences.Editor editor = preference.edit();

                if(editor != null) {
                    //1足しといて次につなげる
                    editor.putInt("LaunchCount", launchCount + 1);
                    // commit writes synchronously, so the new count is stored before the launch
                    // goes on.
                    editor.commit();
                }
            }
            else {

                // Type "2" shows the LiveAid on-demand ad, "3" picks it or the recommendation
                // dialog at random, and any other value shows the recommendation dialog.
                String newsType = CheckSplSpfJson.getNewsType();
                // LiveAid
                if(newsType.equals("2")) {
                    LiveAidHelper.showOnDemandAd(activity);
                }
                // 両方出す
                else if(newsType.equals("3")) {
                    // floor(random*10) gives 0..9; %2 turns the five even values into 0 and the
                    // five odd into 1, so each branch has a one-in-two chance.
                    int rnd = ((int)Math.floor(Math.random() * 10) % 2);
                    if(rnd == 0) {
                        LiveAidHelper.showOnDemandAd(activity);
                    }
                    else {
                        CheckRecomJson check = new CheckRecomJson(MaxIraIra.this);
                        Log.d(TAG, "flg:" + check.checkFlg());
                        Log.d(TAG, "installed:" + checkInstalled(check.getScheme()));
                        // The dialog appears only when the recommendation flag is set and its
                        // scheme does not equal an installed package name; the Flurry event
                        // carries the app name cut from the title.
                        if((check.checkFlg()) && (!checkInstalled(check.getScheme()))) {
                            createRecomDialog(check.getTitle(), check.getUrl());
                            FlurryAgent.logEvent("POPUP_SHOW:" + getAppName(check.getTitle()));
                        }
                    }
                }
                // Recom
                else {
                    CheckRecomJson check = new CheckRecomJson(MaxIraIra.this);
                    Log.d(TAG, "flg:" + check.checkFlg());
                    Log.d(TAG, "installed:" + checkInstalled(check.getScheme()));
                    // Same test as the random branch: flag set and target package not installed.
                    if((check.checkFlg()) && (!checkInstalled(check.getScheme()))) {
                        createRecomDialog(check.getTitle(), check.getUrl());
                        FlurryAgent.logEvent("POPUP_SHOW:" + getAppName(check.getTitle()));
                    }
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Ad hooks run after the superclass on start and resume, but before it on pause, stop and
        // destroy.
        AdvertisingManager.doOnStart(activity);
    }

    @Override
    protected void onResume(){
        super.onResume();
        AdvertisingManager.doOnResume(activity);
    }

    @Override
    protected void onPause(){
        AdvertisingManager.doOnPause(activity);
        super.onPause();
    }

    @Override
    protected void onStop() {
        AdvertisingManager.doOnStop(activity);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        AdvertisingManager.doOnDestroy(activity);
        super.onDestroy();
        // Ends the process after the ad manager and the superclass have finished their destroy
        // steps.
        Cocos2dxHelper.terminateProcess();
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest one.
        this.setIntent(intent);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.i(TAG, "Back pressed");
            // Ads are told about the back key, but the event still goes on to super.onKeyUp.
            AdvertisingManager.doOnBackPressed(activity);
        }

        return super.onKeyUp(keyCode, event);
    }
    

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Takes the text between 「 and 」: "Play 「Foo」 now" splits into "Play " and "Foo」 now", then
     * the second part splits to "Foo".
     */
    private String getAppName(String title) {
        String tempArray[] = title.split("「");
        // A title without 「 is its own name
        String array[] = tempArray[tempArray.length > 1 ? 1 : 0].split("」");
        return array[0];
    }

    /**
     * Scans every installed application and compares the scheme to its package name; a null scheme
     * never matches, so the result is false.
     */
    private boolean checkInstalled(String scheme) {
        boolean installed = false;

        PackageManager packageManager = getPackageManager();
        List<ApplicationInfo> applications = packageManager.getInstalledApplications(0);
        for(ApplicationInfo info: applications) {
            String packageName = info.packageName;
            if((scheme != null) && (scheme.equals(packageName))) {
                installed = true;
                break;
            }
        }

        return installed;
    }

    /**
     * Counts only an active mobile or Wi-Fi network; no active network, or another type such as
     * Ethernet, gives false.
     */
    public boolean isOnline() {
        // コネクションサービスを取得してアクティブなNetworkInfoを取得
        ConnectivityManager cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        boolean isOnline = false;

        if(info != null){
            //接続済み
            int networkType = info.getType();

            if(networkType == ConnectivityManager.TYPE_MOBILE || networkType == ConnectivityManager.TYPE_WIFI){
                Log.d("myTag", "NetworkInfo:" + info.getTypeName());
                isOnline = true;
            }
        }

        return isOnline;
    }

    /**
     * Japanese text is used only for the exact Japan locale (ja_JP); Japanese with another country
     * or none gets the English text. Yes logs a tap event and opens url with ACTION_VIEW, and No
     * only closes the dialog.
     */
    private void createRecomDialog(final String title, final String url) {
        AlertDialog.Builder adb = new AlertDialog.Builder(MaxIraIra.this);

        if(Locale.getDefault().equals(Locale.JAPAN)) {
            adb.setTitle("お知らせ");
            adb.setMessage(title);
            adb.setPositiveButton("はい", new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int which) {
                    FlurryAgent.logEvent("POPUP_TAP_YES:" + getAppName(title));

                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });

            adb.setNegativeButton("いいえ", new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int which){
                }
            });
        }
        else {
            adb.setTitle("Hot News!");
            adb.setMessage(title);
            adb.setPositiveButton("YES", new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int which) {
                    FlurryAgent.logEvent("POPUP_TAP_YES:" + getAppName(title));

                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });

            adb.setNegativeButton("NO", new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int which){
                }
            });
        }

        // ダイアログの作成と表示(create()～show())
        AlertDialog ad = adb.create();
        // create() builds the dialog from the builder and show() displays it at once on this
        // activity.
        ad.show();
    }

    public static void vibrate() {
    }

    public static void setWindowSize(float xSize, float ySize) {
        SceneManager.setWindowSize(activity, xSize, ySize);
    }

    /**
     * Tells SceneManager which scene the game entered, using the stored activity.
     */
    public static void onSceneEnter(int sceneType) {
        SceneManager.setScene(activity, sceneType);
    }

    public static void setAmoadButton(int tag, boolean isHide, float x, float y, float width, float height) {
        AMoAdHelper.setAmoadButton(activity, tag, isHide, x, y, width, height);
    }

    public static void launchWebView(String url) {
        ShareUtils.launchUrl(activity, url);
    }

    public static void launchTwitter(int score, long val, String imageName) {
        ShareUtils.launchTwitter(activity, score, val, imageName);
    }

    public static void launchTwitterWithMessage(String message) {
        ShareUtils.launchTwitterWithMessage(activity, message);
    }

    public static void launchTwitterWithImage(String message, String imageName) {
        ShareUtils.launchTwitterWithImage(activity, message, imageName);
    }

    /**
     * Takes no activity; the same onGameSeq_str string is what cancelFelloLocalNotification
     * receives.
     */
    public static void showFelloLocalNotification(String onGameSeq_str, int message_day, String message) {
        FelloHelper.showFelloLocalNotification(onGameSeq_str, message_day, message);
    }

    public static void cancelFelloLocalNotification(String onGameSeq_str) {
        FelloHelper.cancelFelloLocalNotification(onGameSeq_str);
    }

    public static void reportFlurryWithGameCount(int count) {
        FlurryHelper.reportFlurryWithGameCount(count);
    }

    public static void reportFlurryWithEvent(String eventName) {
        FlurryHelper.reportFlurryWithEvent(eventName);
    }

    public static void rankingShowLeaderBoard(int boardNumber) {
        RankPlatHelper.rankingShowLeaderBoard(activity, boardNumber);
    }

    public static void rankingReportScore(long score, int boardNumber) {
        RankPlatHelper.rankingReportScore(activity, score, boardNumber);
    }

    public static void showExitAd() {
        SplashAdManager.showExitAd(activity);
    }

    public static void showOptionalAdRank() {
        SplashAdManager.showOptionalAdRank(activity);
    }

    public static void showOptionalAd(int currentScore) {
        SplashAdManager.showOptionalAd(activity, currentScore);
    }

    public static void showIMobileOptionalAd() {
        SplashAdManager.showIMobileOptionalAd(activity);
    }

    public static void showIMobileExitAd() {
        SplashAdManager.showIMobileExitAd(activity);
    }

    public static void showReviewPopup() {
        RateApp.showRateDialog(activity);
    }

    public static void showReview() {
        RateApp.rate(activity);
    }

    public static void showWallAd() {
        Log.d(TAG, "showWallAd");
        String type = CheckSplSpfJson.getWallType();
        Log.d(TAG, "type:" + type);

        // A null or unrecognised wall type shows nothing; each known type maps to one provider's
        // wall.
        if(type != null) {
            if(type.equals(FlagsManager.APPLIPROMOTION)) {
                showAppliPromotion();
            }
            else if(type.equals(FlagsManager.TALTEREL)) {
                showTalterelWallAd();
            }
            else if(type.equals(FlagsManager.IMOBILE)) {
                showIMobileWallAd();
            }
        }
    }

    public static void showAppliPromotion() {
        AMoAdHelper.showAppliPromotion(activity);
    }

    public static void showTalterelWallAd() {
        TalteRelHelper.showAd(activity);
    }

    public static void showIMobileWallAd() {
        IMobileHelper.showWallAd(activity);
    }

    public static void rankingReportScoreTRank(float score, String boardId) {
        Log.d(TAG, "rankingReportScoreTRank:" + score + "_" + boardId);
        // boardId is only logged; the helper receives the score and a fixed 0.
        TRankHelper.sendScore(activity, score, 0);
    }

    public static void leaderBoardTRank() {
        TRankHelper.leaderBoardTRank(activity);
    }

    public static boolean isIntalledApplication(String packageName) {
        boolean isInstalled = false;
        PackageManager packageManager = activity.getPackageManager();
        List<ApplicationInfo> packages = packageManager.getInstalledApplications(0);

        // Exact package-name match that stops at the first hit; a null argument never matches and
        // gives false.
        for(int i=0; i < packages.size(); i++) {
            ApplicationInfo packageInfo = packages.get(i);
            String pkg = packageInfo.packageName;

            if(pkg.equals(packageName)) {
                isInstalled = true;
                break;
            }
        }

        return isInstalled;
    }

    public static void launchInstalledApplication(String packageName) {
        String pkg = activity.getPackageName();

        // Does nothing when asked to launch this app's own package.
        if(!pkg.equals(packageName)) {
            PackageManager packageManager = activity.getPackageManager();
            Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
            activity.startActivity(launchIntent);
        }
    }

    public static void launchAppStore(String packageName) {
        // The argument is parsed as a complete URI, not wrapped as a package name, so callers pass
        // a full store link.
        Uri uri = Uri.parse(packageName);
        Intent intent = new Intent( android.content.Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }

    public static void launchYoutube(String videoId) {
        // The id becomes the v query parameter of a YouTube watch URL, opened by whatever app
        // handles ACTION_VIEW.
        Uri uri = Uri.parse("http://www.youtube.com/watch?v=" + videoId);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }

    public static void launchForm(String formUrl, String gameName, String versionName) {
        // No separator is added between formUrl and gameName: "F/" with "G" and "1.0" gives
        // "F/G/1.0", so formUrl must end with its own slash.
        Uri uri = Uri.parse(formUrl + gameName + "/" + versionName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }

    /**
     * Declared native, so their bodies are bound from a native library at runtime and Java calls
     * them like static methods.
     */
    public static native float windowSizeX();
    public static native float windowSizeY();
    public static native int continueToGame(boolean isFree);
}
