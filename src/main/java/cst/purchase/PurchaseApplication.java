package cst.purchase;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.b.a.a.a.b.c;
import com.b.a.b.a.g;
import com.b.a.b.d_2;
import com.b.a.b.e_2;
import com.baidu.mapapi.SDKInitializer;

import cst.purchase.bean.UserRespone;

import java.util.LinkedList;
import java.util.List;

import org.xutils.DbManager;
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

    private UserRespone user = new UserRespone();
    public DbManager dbManager;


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
        e_2.a config = new e_2.a(context);
        config.a(3);
        config.a();
        config.a(new c());
        config.b(50 * 1024 * 1024);
        config.a(g.LIFO);
        d_2.a().a(config.b());
    }
    public void addActivity(Activity activity) {
        activities.add(activity);
    }
    public void setUser(UserRespone user){
        this.user = user;
    }
    /**
     * Each call opens the database through x.getDb, which depends on x.Ext.init having run first.
     */
    public DbManager initDb(){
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

        return x.getDb(daoConfig);
    }
    public UserRespone getUser(){
        return user;
    }

    /**
     * finish() does not touch this list, so iterating and then clearing it is consistent.
     */
    public void finishAllActivities() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();

    }
    @Override
    public void onCreate() {
        super.onCreate();
        // initDb runs last, after x.Ext.init, because the database setup depends on that
        // initialization.
        SDKInitializer.initialize(this); // 百度地图
        x.Ext.init(this);
        x.Ext.setDebug(true); // 输出debug日志
        initImageLoader(this); // 图片
        dbManager = initDb();
    }
}
