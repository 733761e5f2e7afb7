/*
 * Sets up process-wide state in onCreate: preferences, a static instance and context, the database
 * helper, login and run-over flags read from AppConfig properties, device model and manufacturer,
 * and a cached thread pool. When external storage is mounted it also configures Universal Image
 * Loader and, on the pool, copies bundled raw resources and MP3 name properties into the app's
 * files, then asks the media scanner to index the app directory. Other code reaches this object
 * through getInstance and the static fields, and stores user data through the AppConfig-backed
 * property methods.
 */
package com.beldania.repeater.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.SurfaceView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.beldania.repeater.AppConfig;
import com.beldania.repeater.R;
import com.beldania.repeater.activity.BaseActivity;
import com.beldania.repeater.model.User;
import com.beldania.repeater.utils.DatabaseHelper;
import com.beldania.repeater.utils.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 全局应用程序
 */
public class PlayerApp extends Application {
	
	// 缓存目录
	public File cacheDir;
	// 配置信息
	public DisplayImageOptions options;

	private DatabaseHelper databaseHelper;
	private ExecutorService threadPool;
	public SharedPreferences sharedPreferences;
	private String deviceType;
	private String deviceVersion;
	
	private SurfaceView surfaceView;
	
	public String dictUrl;

	/**
	 * Changes only the in-memory flag; what survives a restart is whether user.json is stored.
	 */
	public void setLogin(boolean login) {
		this.login = login;
	}

	public boolean getLogin() {
		return login;
	}

	public String getDictUrl() {
		return dictUrl;
	}

	public void setDictUrl(String dictUrl) {
		this.dictUrl = dictUrl;
	}

	public SurfaceView getSurfaceView() {
		return surfaceView;
	}

	public void setSurfaceView(SurfaceView surfaceView) {
		this.surfaceView = surfaceView;
	}

	private boolean login;

	/**
	 * Each property method looks up AppConfig for this context, so values live in AppConfig rather
	 * than in this object.
	 */
	public void setProperties(Properties ps) {
		AppConfig.getAppConfig(this).set(ps);
	}

	public Properties getProperties() {
		return AppConfig.getAppConfig(this).get();
	}

	public void setProperty(String key, String value) {
		AppConfig.getAppConfig(this).set(key, value);
	}

	public String getProperty(String key) {
		return AppConfig.getAppConfig(this).get(key);
	}

	public String getDeviceType() {
		return deviceType;
	}

	/**
	 * openedActivityList is static, so an activity added here stays referenced until
	 * removeActivity is called with it.
	 */
	public void removeActivity(BaseActivity activity) {
		openedActivityList.remove(activity);
	}

	public String getToken() {
		return getProperty("token");
	}

	public String getDeviceVersion() {
		return deviceVersion;
	}

	public void addActivity(BaseActivity activity) {
		openedActivityList.add(activity);
	}

	public Activity currentActivity;
	public static Context context;
	public static final String TAG = "Repeater";
	/**
	 * Stays true until setNetworkAvailable reports otherwise.
	 */
	private boolean isNetworkAvailable = true;
	public static boolean isBackgroundWork = false;
	public static boolean isConnected = false;
	private boolean runOver = false;
	private static ArrayList<BaseActivity> openedActivityList = new ArrayList<BaseActivity>();

	// 定位
	public double lat = 0.0;
	public double lng = 0.0;

	// 软件版本
	private String version = "1";

	@Override
	public void onCreate() {
		super.onCreate();
		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this); //获取配置文件
		// getInstance on the next lines relies on this assignment; called earlier it would build a
		// new PlayerApp that the system never set up.
		instance = this; //当前实例
		context = getApplicationContext(); //获取context
		databaseHelper = new DatabaseHelper(this, "collectList.db3", null, 5);

		String userInfo = getInstance().getProperty("user.json");
		String runOverStr = this.getProperty("user.runover");
		// Login is inferred only from a stored user.json being present; its content is not
		// checked.
		if (userInfo != null){
			setLogin(true);
		}
		// runOver becomes true only when the stored value is exactly "1", as setRunOver writes it.
		if("1".equals(runOverStr)) runOver = true;
		deviceVersion = Build.MODEL;
		deviceType = Build.MANUFACTURER;
		// Creates threads on demand and reuses idle ones; shared with callers through
		// getThreadPool.
		threadPool = Executors.newCachedThreadPool();
		// 外部存储未挂载
		if (!Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			// In this branch cacheDir and options stay null and neither image loader setup nor
			// file copying happens.
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("SD卡不存在，请插入SD卡");
			dialog.setPositiveButton("退出",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							System.exit(0);
						}
					});
		} else {
			// Directory on external storage that the disk cache configured below writes into.
			this.cacheDir = StorageUtils.getOwnCacheDirectory(this,
					"Understand/imageloader/Cache");
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.dl_icon) // 设置图片在下载期间显示的图片
					.showImageOnFail(R.drawable.dl_icon) // 设置图片加载/解码过程中错误时候显示的图片
					.showImageForEmptyUri(R.drawable.dl_icon)// 设置图片Uri为空或是错误的时候显示的图片
					.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
					.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
					.imageScaleType(ImageScaleType.EXACTLY)
					.resetViewBeforeLoading(true) 
					.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型

					.displayer(new FadeInBitmapDisplayer(50))// 是否图片加载好后渐入的动画时间(淡入)
					.build(); // 构建完成
			// Memory cache is capped at 2*1024*1024 = 2 MB, downloads time out after 5000 ms to
			// connect and 30000 ms to read, and LIFO serves the most recently queued image first.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					getApplicationContext())
					.threadPoolSize(3)
					// 线程池内加载的数量
					.threadPriority(Thread.NORM_PRIORITY - 2)
					.defaultDisplayImageOptions(options) 
					.memoryCache(new UsingFreqLimitedMemoryCache(2*1024*1024)) 
					.memoryCacheSize(2 * 1024 * 1024) 
					.discCacheSize(50 * 1024 * 1024) // 缓存文件的最大容量
					.discCacheFileNameGenerator(new Md5FileNameGenerator())// 将保存的时候的URI名称用MD5
																	// 加密
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.discCacheFileCount(100) // 缓存的文件数量
					.discCache(new UnlimitedDiskCache(cacheDir))
					.imageDownloader(new BaseImageDownloader(this, 5 * 1000, 30 * 1000)) // 连接超时，下载超时
					.writeDebugLogs()
					.build();
			// Assigning the static field lets getImageLoaderInstance return this initialized
			// loader.
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);
			
			// Copying resources to storage runs on the pool so it stays off the main thread.
			threadPool.execute(new Runnable() {

				@Override
				public void run() {
					FileUtils fileUtils = new FileUtils();
					ArrayList<HashMap<String, Object>> mapList = fileUtils.getMP3FileName();
					
					// Two parallel arrays: index i of each comes from the same map entry, which is
					// the pairing setProperties receives.
					String[] key = new String[mapList.size()];
					String[] value = new String[mapList.size()];
					for(int i=0; i<mapList.size();i++){
						key[i] = (String)mapList.get(i).get("key");
						value[i] = (String)mapList.get(i).get("value");
					}
					
					fileUtils.setProperties(key, value);
					fileUtils.createAppDictionary();
					InputStream ins = instance.getResources().openRawResource(R.raw.dictionary);
					fileUtils.saveTranslationFile(ins);		
					fileUtils.createAppResourceDir();
					PlayerApp.this.scanDirAsync(fileUtils.getAppDir());
					InputStream inputStream = instance.getResources().openRawResource(R.raw.logo_03); 
					fileUtils.saveAssetsFile(inputStream, fileUtils.getAppDir()+"/logo_03.png");
				}
			});
		}
	}
	
	

	public boolean isNetworkAvailable() {
		return isNetworkAvailable;
	}

	public void setNetworkAvailable(boolean isNetworkAvailable) {
		this.isNetworkAvailable = isNetworkAvailable;
	}

	public void fileScan(String fName){
		Uri data = Uri.parse("file://" + fName);
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
	}
	
	/**
	 * Uri.fromFile builds and encodes the file URI; the directory scan is requested by broadcast
	 * and runs after this returns.
	 */
	public void scanDirAsync(String fName){
		File file=new File(fName);
		Uri data = Uri.fromFile(file);
		sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_DIR", data));
	}
	
	private static PlayerApp instance;

	/**
	 * Before onCreate runs this returns a plain new PlayerApp, not the system's Application; after
	 * onCreate it returns the real instance.
	 */
	public static PlayerApp getInstance() {
		if (instance == null)
			instance = new PlayerApp();
		return instance;
	}
	
	private static ImageLoader imageLoader;
	
	/**
	 * When storage was not mounted, this returns the library singleton without the init done in
	 * onCreate.
	 */
	public static ImageLoader getImageLoaderInstance() {
		if(imageLoader == null)
			imageLoader = ImageLoader.getInstance();
		return imageLoader;
	}

	public DatabaseHelper getDbHelper() {
		return databaseHelper;
	}

	public ExecutorService getThreadPool() {
		return threadPool;
	}

	/**
	 * Clears the in-memory flag and removes the stored user keys; user.runover and token are kept.
	 */
	public void Logout() {
		setLogin(false);
		removeProperty("user.json",
				"user.code",
				"user.login_date",
			    "user.pwd");
	}

	public void removeProperty(String... properties) {
		AppConfig.getAppConfig(this).remove(properties);
	}

	/**
	 * Gson returns null for null input, so with no stored user.json this yields null.
	 */
	public User getUserInfo() {
		String userJson = getProperty("user.json");
		return new Gson().fromJson(userJson, User.class);
	}

	public boolean isRunOver() {
		return runOver;
	}

	/**
	 * The property is written first so the flag is read back as true by onCreate after a restart.
	 */
	public void setRunOver() {
		this.setProperty("user.runover", "1");
		runOver = true;
	}
}
