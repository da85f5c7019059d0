/*
 * Starts the app's process-wide services when the application is created: the Baidu map SDK,
 * xUtils, the universal image loader and a local xUtils database. It keeps a static reference to
 * itself, a static list of open activities that can be finished together, and the current login
 * user. onCreate sets the instance first, so getInstance returns the system-created object once
 * startup has run.
 */
package cst.purchase;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.baidu.mapapi.SDKInitializer;

import cst.purchase.bean.UserRespone;

import java.util.LinkedList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class PurchaseApplication extends Application {
    /**
     * 应用实例
     */
    private static PurchaseApplication instance;
    /**
     * 当前激活的Activity列表
     */
    public static List<Activity> activities = new LinkedList<Activity>();

    /**
     * Starts as an empty UserRespone, so getLoginUser does not return null before a login unless
     * setUser is given null.
     */
    private UserRespone user = new UserRespone();
    public DbManager dbManager;


    /**
     * After onCreate has stored the instance, the null check fails and no lock is taken.
     */
    public static PurchaseApplication getInstance(){
        if (instance == null){
            synchronized (PurchaseApplication.class){
                if(instance == null){
                    instance = new PurchaseApplication();
                }
            }
        }
        return instance;
    }

    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        // Configures the shared loader. Decoded images are kept in one size per image in memory,
        // disk files get MD5-based names, and the disk cache holds 50*1024*1024 = 52,428,800
        // bytes. LIFO order loads the most recently requested images first.
        config.threadPriority(3);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024);
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        ImageLoader.getInstance().init(config.build());
    }
    public void addActivity(Activity activity) {
        // No duplicate check is made, so registering the same activity twice lists it twice.
        activities.add(activity);
    }
    public void setUser(UserRespone user){
        this.user = user;
    }
    /**
     * Opens the xUtils database at version 1. WAL mode is enabled each time the database is
     * opened, and the upgrade listener runs no migration steps.
     */
    public DbManager initDb() throws DbException {
        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                .setDbName("kartorpuchase_android.db")
                .setDbVersion(1)
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    @Override
                    public void onDbOpened(DbManager db) {
                        // 开启WAL
                        db.getDatabase().enableWriteAheadLogging();
                    }
                })
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {

                    }
                });

        // Relies on x.Ext.init having already run, which onCreate does before calling this method.
        return x.getDb(daoConfig);
    }
    /**
     * 当前登录用户（不叫getUser：Context已有同名方法）
     */
    public UserRespone getLoginUser(){
        return user;
    }

    public void finishAllActivities() {
        for (Activity activity : activities) {
            activity.finish();
        }
        // After every listed activity has been told to finish, the list is emptied so that it
        // holds no finished activities.
        activities.clear();

    }
    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before any SDK setup, so code reached from the initializers can already use
        // getInstance.
        instance = this;
        SDKInitializer.initialize(this); // 百度地图
        x.Ext.init(this);
        x.Ext.setDebug(true); // 输出debug日志
        initImageLoader(this); // 图片
        // If opening the database throws, the stack trace is printed and dbManager stays null.
        try {
            dbManager = initDb();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
