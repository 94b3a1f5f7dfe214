/*
 * Keeps one process-wide helper that looks up the host application's resources from dotted name
 * strings. CreateResourcesHelper must run before getInstance returns anything but null. destory
 * clears the instance, so the next create call builds a new one from whatever Context it is given.
 */
package com.mellario.appui.naruto.v1002.common.util;

import android.content.Context;
import android.content.res.Resources;

public class ResourcesHelper {
	public static final String APK_DIR="Android/data/com.mellario.pay.app/plugins/";
	private static final String CLASS_NAME = "[ResourcesHelper]";
	private static MyLogger logger = MyLogger.getLogger(CLASS_NAME);
	private static ResourcesHelper resourcesHelper = null;
	
	private Resources mResources = null;
	private String mPackageName = null;

    public ResourcesHelper(Context context) {
        mResources = context.getResources();
        mPackageName = context.getPackageName();
        logger.info("ResourcesHelper mPackageName "+mPackageName);
	}
    /**
     * Returns null until CreateResourcesHelper has been called, and again after destory.
     */
    public static synchronized ResourcesHelper getInstance() {
        return resourcesHelper;
    }
    
    /**
     * Only the first call's Context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static synchronized ResourcesHelper  CreateResourcesHelper(Context context) {
    	logger.info("ResourcesHelper getInstance resourcesHelper = "+ resourcesHelper);
        if (resourcesHelper == null) {
        	resourcesHelper = new ResourcesHelper(context);
        }
        return resourcesHelper;
    }
    public static synchronized void destory() {
        if (resourcesHelper != null) {
            logger.info("resourcesHelper uninit");
            resourcesHelper = null;
        }
    }
    
	/**
	 * to the res string
	 * @param resId 资源ID名
	 */
	public String getStringByResId(String resId ) {
		// A zero id from getResourcesID makes Resources.getString throw
		// Resources.NotFoundException.
		return mResources.getString(getResourcesID(resId));
	}


	// id has the form "<prefix>.<type>.<name>"
	public int getResourcesID(String id) {
		int ID = 0;
		String[] IDs = id.split("\\.");
		// For "R.string.title" the parts are R, string and title, so getIdentifier looks up name
		// title of type string. Fewer than three parts leaves ID at 0, and getIdentifier also
		// returns 0 when nothing matches.
		if (IDs != null && IDs.length > 2) {
			ID = mResources.getIdentifier(IDs[2],IDs[1], mPackageName);
		}
		return ID;
	}
}
