/*
 * Plays a full-screen splash video over an Android activity and reports through a Listener whether
 * it played. The video is a raw resource chosen from the screen's aspect ratio and the frame
 * height of the device's QUALITY_HIGH camcorder profile. showSplash adds a black overlay layout on
 * top of the activity content and puts a VideoView in it. loadSplash then sets the prepare and
 * completion handlers before it gives the view the resource URI. The overlay is detached when
 * playback ends or setup fails, and the listener gets true or false. The Unity entry points use
 * UnityPlayer.currentActivity and forward the result to a named game object.
 */
package com.zalvovan.splash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.unity3d.player.UnityPlayer;

public class Splash {

    /**
     * Returns the name chosen for the current Unity activity without showing anything, including
     * null when the frame height is under 240.
     */
    public static String getVideoNameUnity() {
        final Activity activity = UnityPlayer.currentActivity;
        Point screenSize = getScreenSize(activity);
        return getVideoName(screenSize);
    }

    /**
     * @param unityGameObject
     * @brief unity3d 활용할 때는 아래와 같이 사용한다.
     */
    public static void showSplashUnity(final String unityGameObject) {
        final Activity activity = UnityPlayer.currentActivity;

        // The overlay and VideoView are created here and attached to the window, so the work is
        // posted to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Listener listener = new Listener() {

                    // The result reaches the game object's OnPlayAndroid method as the text "true"
                    // or "false".
                    @Override
                    public void onCompletion(boolean result) {
                        // 동영상 재생 완료 이벤트 발송
                        UnityPlayer.UnitySendMessage(unityGameObject, "OnPlayAndroid", "" + result);
                    }
                };

                showSplash(activity, listener);
            }
        });
    }

    /**
     * @param activity
     * @param listener
     *            splash 동영상 재생이 끝났을 때, 콜백
     */
    public static void showSplash(final Activity activity, final Listener listener) {
        // The overlay is built first because the VideoView is added to it as a child.
        final RelativeLayout rootSplashLayout = getRootSplashLayout(activity);
        final VideoView videoView = getVideoView(activity, rootSplashLayout);

        loadSplash(activity, rootSplashLayout, videoView, listener);
    }

    /**
     * @param activity
     * @return
     * @brief splash 동영상이 재생될 때, 배경색상을 검정색으로, 전체화면으로 재생하기 위해 root layout을 만든다.
     *        separet layout으로 만들어서, 동영상 재생 끝난 후, 쉽게 제거할 수 있다.
     */
    private static RelativeLayout getRootSplashLayout(final Activity activity) {
        final RelativeLayout rootSplashLayout = new RelativeLayout(activity);
        rootSplashLayout.setBackgroundColor(Color.BLACK);

        activity.addContentView(rootSplashLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // bringToFront keeps the overlay above the activity's existing content, so the black
        // background and video cover it.
        rootSplashLayout.bringToFront();

        return rootSplashLayout;
    }

    /**
     * @param activity
     * @param layoutSplash
     * @return
     * @brief QUALITY_HIGH 프로필의 세로 해상도가 720 미만이면 동영상을 중앙 정렬하고, 그 외에는 부모 레이아웃에 맞춰 채운다.
     */
    private static VideoView getVideoView(Activity activity, RelativeLayout layoutSplash) {
        VideoView videoView = new VideoView(activity);
        RelativeLayout.LayoutParams videoFrameRL = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // A null profile takes the else branch, so the video is stretched to all four edges.
        CamcorderProfile cpHigh = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
        
        if (cpHigh != null && cpHigh.videoFrameHeight < 720) {
            // div. 720p 미만은 CENTER 위치
            videoFrameRL.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            // 부모의 네 변에 맞춘다
            videoFrameRL.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            videoFrameRL.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            videoFrameRL.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            videoFrameRL.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }

        layoutSplash.addView(videoView, videoFrameRL);

        return videoView;
    }

    @SuppressLint("NewApi")
    private static void loadSplash(final Activity activity, final RelativeLayout rootSplashLayout, final VideoView videoView, final Listener listener) {
        // Playback starts only after preparation, which follows the setVideoURI call below.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer arg0) {
                videoView.start();
            }
        });

        // The overlay is detached from its parent before the listener gets true, so the caller
        // resumes with the splash already gone.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                ((ViewManager) (rootSplashLayout.getParent())).removeView(rootSplashLayout);

                listener.onCompletion(true);
            }
        });

        try {
            Point screenSize = getScreenSize(activity);

            String videoRes = getVideoResourceName(screenSize);
            // A null name means the frame height is under 240. The overlay is removed at once and
            // no video is loaded.
            if (videoRes == null) {
                ((ViewManager) (rootSplashLayout.getParent())).removeView(rootSplashLayout);
                listener.onCompletion(false);
                return;
            }

            // Looking up PackageInfo can throw NameNotFoundException, which the first catch
            // handles.
            String packageName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).packageName;
            // The "raw/" prefix puts the resource type inside the name, which is why the type
            // argument is null.
            int resourceId = activity.getResources().getIdentifier(videoRes, null, packageName);

            String pathOfSplash = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + packageName + "/" + resourceId;
            videoView.setVideoURI(Uri.parse(pathOfSplash));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            ((ViewManager) (rootSplashLayout.getParent())).removeView(rootSplashLayout);
            listener.onCompletion(false);
        } catch (Exception e) {
            e.printStackTrace();
            ((ViewManager) (rootSplashLayout.getParent())).removeView(rootSplashLayout);
            listener.onCompletion(false);
        }
    }

    @SuppressLint("NewApi")
    private static Point getScreenSize(final Activity act) {
        Point screenSize = new Point();
        WindowManager wm = act.getWindowManager();
        // Display.getSize exists only from API 13. Older devices fall back to getWidth and
        // getHeight.
        if (Build.VERSION.SDK_INT >= 13) {
            wm.getDefaultDisplay().getSize(screenSize);
        } else {
            Display display = wm.getDefaultDisplay();
            screenSize.x = display.getWidth();
            screenSize.y = display.getHeight();
        }

        Log.v("Splash", "SDK_INT: " + Build.VERSION.SDK_INT);
        Log.v("Splash", "screenSize w: " + screenSize.x);
        Log.v("Splash", "screenSize h: " + screenSize.y);

        return screenSize;
    }

    /**
     * The height comes from the QUALITY_HIGH profile and falls back to the screen height. Under
     * 240 gives null, 240 to 719 gives a small 3:4 or 4:3 video, and 720 or more picks by aspect
     * ratio. For example, 1280x800 with a 1080 profile gives 800/9=88 > 1280/16=80, then 800/10=80
     * <= 80, so the result is nm_splash_16_10.
     */
    public static String getVideoName(Point screenSize) {
        int sw = screenSize.x;
        int sh = screenSize.y;

        String videoResName = null;

        CamcorderProfile cpHigh = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
        // Without a camcorder profile, the screen height alone decides the tier.
        int videoFrameHeight = sh;
        if (cpHigh == null) {
            Log.v("Splash", "QUALITY_HIGH: " + cpHigh);
        } else {
            videoFrameHeight = cpHigh.videoFrameHeight;

            Log.v("Splash", "QUALITY_HIGH: " + cpHigh);
            Log.v("Splash", "QUALITY_HIGH videoFrameWidth: " + cpHigh.videoFrameWidth);
            Log.v("Splash", "QUALITY_HIGH videoFrameHeight: " + cpHigh.videoFrameHeight);
            Log.v("Splash", "QUALITY_HIGH videoFrameRate: " + cpHigh.videoFrameRate);
            Log.v("Splash", "QUALITY_HIGH videoBitRate: " + cpHigh.videoBitRate);
            Log.v("Splash", "QUALITY_HIGH videoCodec: " + cpHigh.videoCodec);
        }

        if (videoFrameHeight < 240) {
            videoResName = null;
        } else if (videoFrameHeight < 720) {
            // Only a strictly taller screen counts as portrait, so a square screen here gets
            // nm_splash_04_03_s.
            if (sw < sh) {
                videoResName = "nm_splash_03_04_s";
            } else {
                videoResName = "nm_splash_04_03_s";
            }
        } else {
            // 비율에 따라 스플래시 필터링
            if (sw < sh) {
                // Integer division. For 1080x1920, 1920/16 = 120 and 1080/9 = 120, so 120 <= 120
                // picks 9:16. Any narrower portrait screen also passes here.
                if (sw / 9 <= sh / 16) {
                    videoResName = "nm_splash_09_16";
                } else if (sw / 10 <= sh / 16) {
                    videoResName = "nm_splash_10_16";
                } else {
                    videoResName = "nm_splash_03_04";
                }
            } else if (sh < sw) {
                // For 1024x768, 768/9=85 and 768/10=76 both exceed 1024/16=64, so the result falls
                // through to 4:3.
                if (sh / 9 <= sw / 16) {
                    videoResName = "nm_splash_16_09";
                } else if (sh / 10 <= sw / 16) {
                    videoResName = "nm_splash_16_10";
                } else {
                    videoResName = "nm_splash_04_03";
                }
            } else {
                // Only equal width and height reach the square video.
                videoResName = "nm_splash_square";
            }
        }

        Log.v("Splash", "videoResourceName: " + videoResName);

        return videoResName;
    }

    /**
     * @param screenSize
     * @return Splash Resource Name (ex. 'raw/filename')
     * 
     *         <pre>
     * 1. 1:1
     * 2. 16 : 10 = 8 : 5 
     * 3. 16 : 9 = 16 : 9 
     * 4. 4:3
     * 5. 3:4
     * 6. 9:16
     * 7. 10:16 = 5:8
     *         </pre>
     */
    private static String getVideoResourceName(Point screenSize) {
        // A null name is passed through unchanged so that loadSplash can skip playback.
        String videoName = getVideoName(screenSize);
        if (videoName == null) {
            return null;
        }

        return "raw/" + videoName;
    }

    /**
     * The callback is given true after playback completes, and false when no video was chosen or
     * setup threw.
     */
    public interface Listener {
        public void onCompletion(boolean result);
    }
}
