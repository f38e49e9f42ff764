/*
 * Sets up process-wide services when the application starts and hands them out through static and
 * instance getters. onCreate runs the steps in a fixed order: the Volley request queue, a greenDAO
 * session over a local SQLite file, the global image loader with its caches, default values in the
 * "appInfo" preferences, the push agent, an ACache instance and the screen width. The fields
 * behind the getters stay null, and width stays 0, until onCreate has filled them.
 */
package telririo.com.app;

import android.app.Application;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.example.topnewgrid.db.SQLHelper;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.message.PushAgent;

import java.io.File;

import telririo.com.entity.DaoMaster;
import telririo.com.entity.DaoSession;
import telririo.com.sdnewsandroid.R;
import telririo.com.utils.ScreenUtils;
import telririo.com.utils.threedes.ACache;

public class AppApplication extends Application {

    /**
     * Holds the running instance for static access. It is set as the first step of onCreate, so it
     * is already usable while the later init steps run.
     */
    private static AppApplication myApplication;
    private RequestQueue requestQueue;
    private DaoMaster.DevOpenHelper helper;
    private SQLiteDatabase db;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private SQLHelper sqlHelper;
    /**
     * Also points at the running instance, but it is assigned only after the database, image
     * loader and preferences are set up. getApp() therefore still returns null during those steps.
     */
    private static AppApplication mAppApplication;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private PushAgent mPushAgent;
    private static ACache aCache;
    /**
     * Set once in initImageLoader and then used both as the UnlimitedDiskCache root and as the
     * result of getCacheDir.
     */
    private File cacheDir;

    public static boolean loadHead = false;        //加载头图标志(默认不加载)
    /**
     * Written at the end of onCreate from ScreenUtils; nothing in this class updates it
     * afterwards.
     */
    public static int width = 0;                   //屏幕宽度
    @Override
    public void onCreate() {
        super.onCreate();
        myApplication = this;
        // Volley's factory builds and starts the queue, so requests can be added through
        // getRequestQueue as soon as onCreate returns.
        requestQueue = Volley.newRequestQueue(this);
        initGreenDao();
        initImageLoader();
        initSharedPre();
        mAppApplication = this;
        //获取推送服务
        mPushAgent = PushAgent.getInstance(getApplicationContext());
        mPushAgent.enable();//注册推送服务
        aCache = ACache.get(this);
        width = ScreenUtils.getScreenWidth(this);
    }
    public static AppApplication getMyApplication() {
        return myApplication;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    /**
     * getWritableDatabase is where DevOpenHelper creates the tables on a new file, or drops and
     * recreates them when the stored version is below SCHEMA_VERSION. The no-argument newSession
     * uses a session identity scope, so entities loaded through the one shared getDaoSession() are
     * cached by key for the life of the process.
     */
    private void initGreenDao() {
        helper = new DaoMaster.DevOpenHelper(this, "sdnewsandroid.db3", null);
        db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
    }

    /**
     * 初始化ImageLoader
     */
    private void initImageLoader() {
        // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888. A 480x800 image therefore
        // takes 768,000 bytes in memory instead of 1,536,000.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.news_image_default) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.news_image_default) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.news_image_error_load) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY) // 设置图片以如何的编码方式显示
                .build();// 构建完成

        // 获取缓存器目录
        cacheDir = StorageUtils.getOwnCacheDirectory(
                getApplicationContext(), getPackageName() + "/imageCatch");

        // ImageLoader.getInstance().init must run before any image is displayed elsewhere. The
        // cast binds to maxMemory() before the division, so a 268,435,456-byte heap limit gives a
        // memory cache of 33,554,432 bytes. Downloads time out after 5,000 ms to connect and
        // 30,000 ms to read. Of the two defaultDisplayImageOptions calls, the later one, with the
        // drawables above, is the one the builder keeps.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCacheExtraOptions(480, 1280)
                        // max width, max height，即保存的每个缓存文件的最大长宽
                .threadPoolSize(3)
                        // 线程池内加载的数量
                .threadPriority(3)
                        // 设置当前线程的优先级
                .denyCacheImageMultipleSizesInMemory()
                        // 当同一个Uri获取不同大小的图片，缓存到内存时，只缓存一个。默认会缓存多个不同的大小的相同图片
                .memoryCacheSize((int) Runtime.getRuntime().maxMemory() / 8)
                        // 你可以通过自己的内存缓存实现 内存缓存分配的最大容量 从运行时分配的最大容量换算出来
                .diskCacheSize(10 * 1024 * 1024)
                        // 设置磁盘缓存大小 10MB
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                        // 将保存的时候的URI名称用HASHCODE加密
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                        // 任务处理顺序，默认是FIFO
                .diskCacheFileCount(100)
                        // 缓存的文件数量
                .diskCache(new UnlimitedDiskCache(cacheDir))
                        // 自定义缓存路径
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(getApplicationContext(),5 * 1000,30 * 1000))
                .defaultDisplayImageOptions(options)// 设置默认载入的显示属性
                .writeDebugLogs().build();// 以上为基本配置
        // 全局初始化配置，在程序入口Application初始化就OK

        ImageLoader.getInstance().init(configuration);
    }

    /**
     * Each default is written only when its key is absent, so values the user has changed survive
     * restarts. On first launch all six keys are written; on later launches none are. The textSize
     * default of 120 is one of the keys of MyData.textSize.
     */
    private void initSharedPre() {
        preferences = getSharedPreferences("appInfo", MODE_PRIVATE);
        editor = preferences.edit();
        if(!preferences.contains("sunOrNight")){        //默认为日间模式
            editor.putBoolean("sunOrNight", true).apply();
        }
        if(!preferences.contains("textSize")){          //默认字体为中字号
            editor.putInt("textSize", 120).commit();
        }
        if(!preferences.contains("city")){              //默认城市为济南
            editor.putString("city","济南").commit();
        }
        if(!preferences.contains("noImg")){             //默认为有图模式
            editor.putBoolean("noImg",false).commit();
        }
        if(!preferences.contains("version")){           //默认版本号为v1.7
            editor.putString("version","v1.7").commit();
        }
        if(!preferences.contains("downLoadId")){        //默认下载新版本id为1
            editor.putLong("downLoadId",1l).commit();
        }
    }

    /**
     * Returns the single Editor made in initSharedPre, so edits one caller has staged but not yet
     * applied are shared with every other caller.
     */
    public SharedPreferences.Editor getEditor() {
        return editor;
    }

    public SharedPreferences getPreferences(){
        return preferences;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public static AppApplication getApp(){
        return mAppApplication;
    }

    /**
     * 获得数据库实例
     * @return SQLHelper
     */
    public SQLHelper getSQLHelper() {
        // Created on first call and reused afterwards. It is built with mAppApplication, so the
        // first call must come after onCreate has set that field.
        if(sqlHelper == null){
            sqlHelper = new SQLHelper(mAppApplication);
        }
        return sqlHelper;
    }

    @Override
    public void onTerminate() {
        if(sqlHelper != null){
            sqlHelper.close();
        }
        super.onTerminate();
    }

    public static ACache getaCache() {
        return aCache;
    }

    /**
     * Returns the image cache folder chosen in initImageLoader, and the platform cache directory
     * until it is chosen (StorageUtils falls back to this method when external storage is denied).
     */
    @Override
    public File getCacheDir() {
        return cacheDir != null ? cacheDir : super.getCacheDir();
    }
}
