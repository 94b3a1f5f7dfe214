/*
 * Reads layouts and drawables from a plugin APK on disk instead of from the host app's own
 * resources. Construction derives a package prefix from this class's own name, then finds an APK
 * whose file name starts with it. It searches the external-storage plugin directory first and the
 * app's files directory second, and builds a separate Resources object over that APK by
 * reflection. Every lookup resolves names against that Resources object and prefix; if loading
 * failed, mResources is null and lookups return null or do nothing. The shared instance is rebuilt
 * whenever getInstance receives a different Context.
 */
package com.mellario.appui.naruto.v1002.sdk;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XMLLoader {
    private String mPackageName = "";
    private Context mContext = null; // 上下文环境
    private LayoutInflater mLayoutInflater = null; // 扩展工具
    private Resources mResources = null; // 扩展APK中的资源文件
    /**
     * Shared instance, replaced whenever getInstance receives a Context other than the one it was
     * built with.
     */
    private static XMLLoader mXmlLoader = null;
    private String apkPath = null; // apk路径
    public static final String APK_DIR = "/Android/data/com.mellario.pay.app/plugins/";

    public static XMLLoader getInstance(Context context) {
        // Identity comparison: a different Context object, even from the same app, discards the
        // cached loader and repeats the file search and resource loading.
        if (mXmlLoader == null || mXmlLoader.mContext != context) {
            mXmlLoader = new XMLLoader(context);
        }
        return mXmlLoader;
    }

    private XMLLoader(Context context) {
        mContext = context;
        // The prefix must be known before the APK search, because that search matches file names
        // against it.
        mPackageName = Get_JAR_PACKAGE_NAME();
        apkPath = getAPKFullPath(context);
        // 获得LayoutInflater
        mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 获得Resources
        mResources = getAPKResources(mContext, apkPath);
    }

    public View loadXmlLayout(String xmlName, String typeDef) {
        View view = null;
        if ((mResources != null) && (mLayoutInflater != null)) {
            // 只加载与游戏包名对应的插件包中的布局
            String name = SkyPayPluginServer.PACKAGENAME.substring(SkyPayPluginServer.PACKAGENAME.indexOf(".") + 1);
            name = name.substring(name.indexOf(".") + 1);
            String compare = "com.mellario.appui." + name;
            if (mPackageName.startsWith(compare)) {
                try {
                    // An unknown name gives id 0, so getLayout throws; the catch prints the stack
                    // trace and the method returns null.
                    int layoutId = mResources.getIdentifier(xmlName, typeDef, mPackageName); // 获得布局的ID
                    XmlResourceParser xrp = mResources.getLayout(layoutId); // 获得布局
                    view = mLayoutInflater.inflate(xrp, null,false); // 获得视图
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return view;
    }

    /**
     * Expects the child's tag to be a String such as "bg=confirm_normal", which sets drawable
     * confirm_normal. A tag of just "bg=" or any other text leaves the background as it is. A
     * non-String tag makes the cast throw, and the catch swallows it.
     */
    public void setBackgroundByTag(View v, String viewName) {
        View child = findViewById(v, viewName);
        if (null != child) {
            try {
                String backResource = (String) child.getTag();
                if (backResource != null) {
                    if (backResource.startsWith("bg=")) {
                        if(backResource.length()>3)
                        	setBackgroundDrawable(child, backResource.replace("bg=", ""));    
                    }
                }
            } catch (Exception e) {
            }
        }
    }
    
    /**
     * Same tag rule as the overload above, applied to a view the caller has already found.
     */
    public void setBackgroundByTag(View childView) {
        if (null != childView) {
            try {
                String backResource = (String) childView.getTag();
                if (backResource != null) {
                    if (backResource.startsWith("bg=")) {
                        if(backResource.length()>3)
                        	setBackgroundDrawable(childView, backResource.replace("bg=", ""));    
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 查找视图
     * @param v
     * @param viewName
     * @return
     */
    public View findViewById(View v, String viewName) {
        if (mResources != null) {
            // The id is resolved by name in the plugin package, so viewName must match an id
            // declared in the plugin layout; the view is then searched under v.
            int realId = mResources.getIdentifier(viewName, "id", mPackageName);
            if (realId != 0) {
                return v.findViewById(realId);
            }
        }
        return null;
    }

    /**
     * 设置背景图
     * @param v
     * @param resName
     */
    public void setBackgroundDrawable(View v, String resName) {
        if (mResources != null) {
            try {
                // An unknown name gives id 0, getDrawable then throws, and the catch leaves the
                // view's background unchanged.
                int resId = mResources.getIdentifier(resName, "drawable", mPackageName);
                Drawable drawable = mResources.getDrawable(resId);
                v.setBackgroundDrawable(drawable);
            } catch (Exception e) {

            }

        }
    }

    /**
     * Returns null when the plugin resources are absent or the name does not resolve to a
     * drawable.
     */
    public Drawable getDrawable(String resName) {
        if (mResources != null) {
            try {
                int resId = mResources.getIdentifier(resName, "drawable", mPackageName);
                return mResources.getDrawable(resId);
            } catch (Exception e) {

            }

        }
        return null;
    }

    /**
     * 设置图片
     * @param v
     * @param resName
     */
    public void setImageDrawable(ImageView v, String resName) {
        // Same lookup as setBackgroundDrawable, but it sets the ImageView's content instead of its
        // background.
        if (mResources != null) {
            try {
                int resId = mResources.getIdentifier(resName, "drawable", mPackageName);
                Drawable drawable = mResources.getDrawable(resId);
                v.setImageDrawable(drawable);

            } catch (Exception e) {

            }
        }

    }

    /**
     * 获得jar包的包名
     * @return
     */
    public static String Get_JAR_PACKAGE_NAME() {
        String packageName = null;
        // The greedy match runs from the start of the class name through the last v or V followed
        // by four digits. For a.b.v1002.sdk.XMLLoader it yields "a.b.v1002", and replaceAll then
        // strips ".v1002", leaving "a.b".
        Pattern pn = Pattern.compile(".*.(v|V)[0-9]{4}");
        Matcher matcher = pn.matcher(XMLLoader.class.getName());
        if (matcher.find()) {
            packageName = matcher.group(0);
        }
        if (packageName == null || packageName.length() <= 0) {
            packageName = "";
        } else {
            packageName = packageName.replaceAll(".(v|V)[0-9]{4}", "");
        }
        return packageName;
    }

    /**
     * 获得插件apk的全路径，先查找sd卡，再查找内存
     */
    private String getAPKFullPath(Context context) {
        // A matching file in the storage directory wins; the files directory is searched only when
        // none is found there, and null means neither holds one.
        String sdCardFullPath = getSdCardPath();// sd卡的目录
        String romFullPath = context.getFilesDir().getAbsolutePath() + File.separator; // 内存的目录
        String localStoreFullFileName = null;
        if (sdCardFullPath != null){
        	localStoreFullFileName = getLatestFileFullPath(sdCardFullPath+APK_DIR, Get_JAR_PACKAGE_NAME());
        	if(localStoreFullFileName !=null ){
        		return localStoreFullFileName;
        	}
         }

        if (context != null && romFullPath != null) {//从内存目录中查找
            localStoreFullFileName = getLatestFileFullPath(romFullPath,Get_JAR_PACKAGE_NAME());
        }
        return localStoreFullFileName;
    }

    /**
     * 获得最新apk的全路径
     * @param dirFullPath
     * @param packageName
     * @return
     */
    private String getLatestFileFullPath(String dirFullPath, String packageName) {
        String fullPath = null;
        File dir = new File(dirFullPath);
        
        String[] fileNames = dir.list();
        String fileName = null;
        // A missing or unreadable directory gives a null list and an empty one gives length 0;
        // both return null.
        if (fileNames == null || fileNames.length == 0) {
            return fullPath;
        }

        // When several names match, the last one in the order File.list returns is kept; no
        // version or date comparison is made.
        for (String string : fileNames) {
            if (string.startsWith(packageName) && string.endsWith(".apk")) {
                fileName = string;
            }
        }
        if (fileName != null) {
            fullPath = dirFullPath + fileName;
        }
        return fullPath;
    }

    /**
     * 获得sdcard的路径
     * @return
     */
    private String getSdCardPath() {
        String storePath = null;
        String sdState = Environment.getExternalStorageState();
        // Only mounted external storage counts; otherwise null sends the search straight to the
        // files directory.
        if (sdState.equals(Environment.MEDIA_MOUNTED)) {
            storePath = Environment.getExternalStorageDirectory() + "/";
        }
        return storePath;
    }

    private Resources getAPKResources(Context context, String apkPath) {
        Resources resources = null;
        try {
            // 通过反射，实例化出一个小型的"迷你"AssetManager
            Class<?> assetManagerClass = Class.forName("android.content.res.AssetManager");
            Object assetManager = assetManagerClass.newInstance();
            Method addAssetPath = assetManagerClass.getDeclaredMethod("addAssetPath",
                    new Class[] {
                        String.class
                    });
            // The new manager reads resources from the plugin APK, so identifiers resolve against
            // the plugin's package and not the host app's.
            addAssetPath.invoke(assetManager, apkPath);
            // Display metrics and configuration come from the host, so density and locale
            // qualifiers resolve as they do in the host app.
            Resources hostResources = context.getResources();
            // 实例化一个资源对象（Resource）
            Constructor<Resources> resourcesConstructor = Resources.class.getConstructor(new Class[] {
                    assetManagerClass, hostResources.getDisplayMetrics().getClass(),
                    hostResources.getConfiguration().getClass()
            });
            resources = resourcesConstructor.newInstance(assetManager,
                    hostResources.getDisplayMetrics(), hostResources.getConfiguration());
        } catch (Exception e) {
            // Any reflection or loading failure leaves resources null, which makes every later
            // lookup return null or do nothing.
            e.printStackTrace();
        }
        return resources;
    }

    /**
     * Copies an asset from the plugin resources to path in 1 KB chunks and returns true once the
     * whole stream is written. An IOException prints its trace and returns false, possibly leaving
     * a partial file.
     */
    public boolean retrieveApkFromAssets(String fileName, String path) {
        boolean bRet = false;
        try (InputStream is = mResources.getAssets().open(fileName)) {
            File file = new File(path);
            // createNewFile does nothing when the file exists; FileOutputStream then truncates it,
            // so existing content is replaced.
            file.createNewFile();
            try (FileOutputStream fos = new FileOutputStream(file)) {
                byte[] temp = new byte[1024];
                int i = 0;
                while ((i = is.read(temp)) > 0) {
                    fos.write(temp, 0, i);
                }
            }

            bRet = true;

        } catch (IOException e) {
            e.printStackTrace();

        }

        return bRet;
    }

}
