/*
 * Keeps one shared instance that binds to FloatBallService, passes floating-ball commands on to
 * it, and prepares the logo images the ball shows. init binds the service, and until
 * onServiceConnected hands over the binder, every forwarding method does nothing and isDisappear
 * reports true. load and reload read the logo URLs from an InitResult. They record where each PNG
 * will sit in the cache's imgcache folder and queue downloads for any file not yet cached, and
 * reload also asks a bound service to refresh. destroy tears down and unbinds the service and
 * drops the shared instance, so the next getInstance builds a fresh one.
 */
package cn.lm.sdk.ui.floatView;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import cn.lm.sdk.download.SmallFileDownLoader;
import cn.lm.sdk.download.ThreadManager;
import cn.lm.sdk.entry.InitResult;
import cn.lm.sdk.util.EncoderUtil;
import cn.lm.sdk.util.FileUtil;

import fusion.lm.communal.utils.various.LmGameLogger;

import java.io.File;

public class FlyingBall {
    /**
     * Shared instance; destroy sets it back to null, so a later getInstance creates a new one with
     * empty state.
     */
    private static FlyingBall flyingBall = null;
    /**
     * Bound service, non-null only between onServiceConnected and destroy or
     * onServiceDisconnected; every forwarding method checks it before use.
     */
    private FloatBallService flyingBallService = null;
    /**
     * Activity passed to init; it binds and unbinds the service and is handed to the service once
     * it connects.
     */
    private Activity mContext = null;
    private Intent intent = null;
    /**
     * Expected cache paths of the logos, filled by load or reload before their downloads finish,
     * so the file at a path may not exist yet.
     */
    private String lightLogoPath;
    private String darkLogoPath;
    private String leftLogoPath;
    private String rightLogoPath;
    /**
     * Set to true when the init result's display flag is "1"; nothing in this instance sets it
     * back to false.
     */
    private boolean hasOnlineLogo;

    public String getLightLogoPath() {
        return lightLogoPath;
    }

    public String getDarkLogoPath() {
        return darkLogoPath;
    }

    public String getLeftLogoPath() {
        return leftLogoPath;
    }

    public String getRightLogoPath() {
        return rightLogoPath;
    }

    public boolean hasOnlineLogo() {
        return hasOnlineLogo;
    }

    private FlyingBall() {
    }

    public static FlyingBall getInstance() {
        if (flyingBall == null) {
            synchronized (FlyingBall.class) {
                flyingBall = new FlyingBall();
            }
        }
        return flyingBall;
    }

    //添加显示浮标
    public void addShowFlyingBallFunction(Activity con) {
        if (flyingBallService != null) {
            flyingBallService.addShowFlyingBallFunction(con);
        }
    }

    /**
     * Acts only when getIsdisplay is "1"; otherwise the paths and hasOnlineLogo keep their earlier
     * values. The login logo is downloaded too but gets no path field.
     */
    public void load(Activity activity, InitResult initResult) {
        File imgDir = new File(activity.getCacheDir(), "imgcache");
        if (!imgDir.exists())
            imgDir.mkdir();

        if ("1".equals(initResult.getIsdisplay())) {
            hasOnlineLogo = true;
            // For a URL ending in logo.png the path becomes imgcache/<encodeByMD5 of the URL>.png;
            // an empty URL, or one not ending in png, gives null and leaves the old path
            // unchanged.
            File lightLogofile = buildFile(imgDir, initResult.getLight_logo());
            if (lightLogofile != null) {
                lightLogoPath = lightLogofile.getAbsolutePath();
                loadImage(activity, initResult.getLight_logo());

            }
            File darkLogofile = buildFile(imgDir, initResult.getDark_logo());
            if (darkLogofile != null) {
                darkLogoPath = darkLogofile.getAbsolutePath();
                loadImage(activity, initResult.getDark_logo());
            }
            File LeftLogofile = buildFile(imgDir, initResult.getLeft_logo());
            if (LeftLogofile != null) {
                leftLogoPath = LeftLogofile.getAbsolutePath();
                loadImage(activity, initResult.getLeft_logo());
            }
            File RightLogofile = buildFile(imgDir, initResult.getRight_logo());
            if (RightLogofile != null) {
                rightLogoPath = RightLogofile.getAbsolutePath();
                loadImage(activity, initResult.getRight_logo());
            }
            loadImage(activity, initResult.getLogin_logo());
        }


    }

    /**
     * Maps a URL to its cache file by name alone, with no disk access. loadImage and reloadImage
     * build the same name, so the recorded path matches the downloaded file. The test is
     * endsWith("png"), with no dot.
     */
    private File buildFile(File cacheDir, String url) {
        if (!TextUtils.isEmpty(url) && url.endsWith("png")) {
            String codeUrl = EncoderUtil.encodeByMD5(url);
            File cacheFile = new File(cacheDir, codeUrl + ".png");
            return cacheFile;
        }
        return null;
    }


    private void loadImage(Activity activity, String logoUrl) {
        if (!TextUtils.isEmpty(logoUrl) && logoUrl.endsWith("png")) {
            String codeUrl = EncoderUtil.encodeByMD5(logoUrl);
            File cacheDir = new File(activity.getCacheDir(), "imgcache");
            if (!cacheDir.exists())
                cacheDir.mkdir();
            File imgPng = new File(cacheDir, codeUrl + ".png");
            // An existing .png counts as complete and is never refreshed, because only a finished
            // download is renamed to that name.
            if (imgPng.exists()) {
                return;
            } else {
                // Downloads go to a .tmpl file first; a leftover one from an interrupted run is
                // deleted so the new download starts empty.
                final File imgFile = new File(cacheDir, codeUrl + ".tmpl");
                if (imgFile.exists()) {
                    imgFile.delete();
                }

                final File writeCache = imgPng;
                SmallFileDownLoader fileDownloder = new SmallFileDownLoader(logoUrl, imgFile.getAbsolutePath(), new SmallFileDownLoader.DownLoadListener() {
                    @Override
                    public void progress(int progress) {
                        LmGameLogger.d("progress:" + progress);
                    }

                    @Override
                    public void onComplete() {
                        LmGameLogger.d("download onComplete:");
                        // Renaming only after success keeps a partial file from ever appearing at
                        // the .png path the getters report.
                        imgFile.renameTo(writeCache);
                    }

                    @Override
                    public void onFailure() {
                        // Removing the temp file on failure lets the next load or reload retry
                        // from scratch.
                        imgFile.delete();
                    }
                });
                // The download is handed to ThreadManager, and nothing here waits for its result.
                ThreadManager.getInstance().execute(fileDownloder);
            }
        }
        return;
    }

    /**
     * Paths here are built under the activity cache directory, the same directory reloadImage
     * downloads into.
     */
    public void reload(Activity activity, InitResult initResult) {
        File imgDir = new File(activity.getCacheDir(), "imgcache");
        if (!imgDir.exists())
            imgDir.mkdir();
        LmGameLogger.d("imgDir=" + imgDir.getAbsolutePath());
        // Same path recording as load, plus logging and a service refresh at the end.
        if ("1".equals(initResult.getIsdisplay())) {
            hasOnlineLogo = true;
            File lightLogofile = buildFile(imgDir, initResult.getLight_logo());
            if (lightLogofile != null) {
                lightLogoPath = lightLogofile.getAbsolutePath();
                reloadImage(activity, initResult.getLight_logo());

            }
            File darkLogofile = buildFile(imgDir, initResult.getDark_logo());
            if (darkLogofile != null) {
                darkLogoPath = darkLogofile.getAbsolutePath();
                reloadImage(activity, initResult.getDark_logo());
            }
            File LeftLogofile = buildFile(imgDir, initResult.getLeft_logo());
            if (LeftLogofile != null) {
                leftLogoPath = LeftLogofile.getAbsolutePath();
                reloadImage(activity, initResult.getLeft_logo());
            }
            File RightLogofile = buildFile(imgDir, initResult.getRight_logo());
            if (RightLogofile != null) {
                rightLogoPath = RightLogofile.getAbsolutePath();
                reloadImage(activity, initResult.getRight_logo());
            }
            reloadImage(activity, initResult.getLogin_logo());
            // Asks a bound service to refresh after the new paths are recorded and the downloads
            // queued; if the service isn't bound yet, no refresh happens.
            if (flyingBallService != null) {
                flyingBallService.reload(activity);
            }
        }


    }

    /**
     * Same steps as loadImage with extra logging; it keeps the .tmpl-then-rename scheme, so paths
     * from buildFile stay valid.
     */
    private void reloadImage(Activity activity, String logoUrl) {
        LmGameLogger.d("logoUrl:" + logoUrl);
        if (!TextUtils.isEmpty(logoUrl) && logoUrl.endsWith("png")) {
            String codeUrl = EncoderUtil.encodeByMD5(logoUrl);
            File cacheDir = new File(activity.getCacheDir(), "imgcache");
            if (!cacheDir.exists())
                cacheDir.mkdir();
            final File imgPng = new File(cacheDir, codeUrl + ".png");
            LmGameLogger.d("imgPng.exists():" + imgPng.exists());
            if (imgPng.exists()) {
                return;
            } else {
                final File imgFile = new File(cacheDir, codeUrl + ".tmpl");
                if (imgFile.exists()) {
                    imgFile.delete();
                }

                final File writeCache = imgPng;
                SmallFileDownLoader fileDownloder = new SmallFileDownLoader(logoUrl, imgFile.getAbsolutePath(), new SmallFileDownLoader.DownLoadListener() {
                    @Override
                    public void progress(int progress) {
                        LmGameLogger.d("progress:" + progress);
                    }

                    @Override
                    public void onComplete() {
                        LmGameLogger.d("download onComplete:");
                        imgFile.renameTo(writeCache);
                    }

                    @Override
                    public void onFailure() {
                        imgFile.delete();
                    }
                });
                ThreadManager.getInstance().execute(fileDownloder);
            }
        }
    }

    public void init(Activity con) {
        this.mContext = con;
        // Binding is skipped once the service has connected; calling init again before that binds
        // again with the same connection object.
        if (flyingBallService == null) {
            synchronized (FlyingBall.class) {
                intent = new Intent(mContext, FloatBallService.class);
                mContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
        }
    }

    /**
     * Stores the service taken from the binder and initialises it with the activity given to init;
     * a disconnect only clears the reference, so the wrappers become no-ops.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        public void onServiceDisconnected(ComponentName name) {
            flyingBallService = null;
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            flyingBallService = ((FloatBallService.FlyingBallServiceBinder) service).getService();
            flyingBallService.init(mContext);
        }
    };

    /**
     * 展示浮标全部内容
     */
    public void displayFull(Activity con) {
        if (flyingBallService != null) {
            flyingBallService.displayFull(con);

        }
    }

    /**
     * 展示浮标小图标
     */
    public void displaySmall() {
        if (flyingBallService != null) {
            flyingBallService.displaySmall();
        }
    }

    /**
     * Hides the ball, then tears everything down through destroy, including the unbind; with no
     * bound service nothing happens.
     */
    public void disappear() {
        if (flyingBallService != null) {
            flyingBallService.disappear();
            destroy();
        }
    }

    public void destroy() {
        if (flyingBallService != null) {
            flyingBallService.destroy();
            mContext.unbindService(serviceConnection);
            // flyingBallService is cleared here because onServiceDisconnected is not called when
            // the client unbinds.
            flyingBallService = null;
            // Dropping the shared instance also drops the recorded logo paths and hasOnlineLogo,
            // so load or reload must run again on the new instance.
            flyingBall = null;
        }
    }

    /**
     * A service that is not bound counts as disappeared.
     */
    public boolean isDisappear() {
        if (flyingBallService != null)
            return flyingBallService.isDisappear();
        else
            return true;
    }

    public void hidePopupWindow() {
        if (flyingBallService != null)
            flyingBallService.hidePopupWindow();
    }

    public void displayRedDot(boolean isVisible, boolean isFlash) {
        if (flyingBallService != null)
            flyingBallService.displayRedDot(isVisible, isFlash);
    }

    public void hideRedDot() {
        if (flyingBallService != null)
            flyingBallService.hideRedDot();
    }
}
