/*
 * Builds and shows a purchase confirmation screen for a numbered pay point, with its layout and
 * drawables read through XMLLoader from a separate plugin APK rather than from the host app.
 * startAppUI checks the host package name, inflates the layout and fills three text views with a
 * title, a price line and a description. These are chosen by the pay point number parsed from the
 * order string, and the caller's click listeners are then attached to the close and confirm
 * buttons. Two touch listeners swap button backgrounds through the same loader, so loader must be
 * set by startAppUI before any touch arrives. startAppUI returns 0 on success and -1 when the
 * package check fails.
 */
package com.mellario.appui.naruto.v1002.sdk;

import android.app.Activity;
import android.os.Handler;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mellario.appui.naruto.v1002.common.util.MyLogger;

public class SkyPayPluginServer {
    public static final String PACKAGENAME = "com.jr.naruto";
    private static final String CLASS_NAME = "[SkyPayPluginServer]";
    private static MyLogger logger = MyLogger.getLogger(CLASS_NAME);
    private View mainView;
    private TextView View_buy_title = null;
    private TextView View_buy_cost = null;
    private TextView View_buy_context = null;
    private TextView View_buy_info = null;
    private ImageButton mCancelBtn;
    private ImageButton mConfirmBtn;
    private XMLLoader loader;
    private String mOrderInfo;
    private Activity mActivity;
    
    /**
     * Maps the strings "1" to "18" onto a fixed title, price and description, and the text views
     * must already be bound by startAppUI. Several numbers share an item but differ in price; for
     * example "4", "13" and "14" show the same title at 4, 6 and 10 yuan. Any other value, such as
     * "01" or " 4", matches no branch and leaves the text the layout already held.
     */
    private void showPayPoint(XMLLoader loader,View mainView,String payPointnum){
    	if(payPointnum.equals("1"))
    	{
			View_buy_title.setText("购买急救忍包");
			View_buy_cost.setText("需要信息费2元(不含通讯费)");
    		View_buy_context.setText("饭团x20，查克拉x20");
    	}
    	else
    	if(payPointnum.equals("2"))
    	{
    		View_buy_title.setText("购买连升五级");
			View_buy_cost.setText("需要信息费2元(不含通讯费)");
    		View_buy_context.setText("连升五级，属性提升");
    	}
    	else
    	if(payPointnum.equals("3"))
    	{
    		View_buy_title.setText("购买原地复活");
			View_buy_cost.setText("需要信息费2元(不含通讯费)");
    		View_buy_context.setText("饭团x10，查克拉x10");
    	}
    	else
    	if(payPointnum.equals("4"))
    	{
    		View_buy_title.setText("购买十拳剑");
			View_buy_cost.setText("需要信息费4元(不含通讯费)");
    		View_buy_context.setText("攻击+200，暴击+200");
    	}
    	else
    	if(payPointnum.equals("5"))
    	{
    		View_buy_title.setText("购买须佐能乎");
			View_buy_cost.setText("需要信息费4元(不含通讯费)");
    		View_buy_context.setText("佐助无敌，攻击力提升二倍");
    	}
    	else
    	if(payPointnum.equals("6"))
    	{
    		View_buy_title.setText("购买宇智波之恨");
			View_buy_cost.setText("需要信息费2元(不含通讯费)");
    		View_buy_context.setText("查克拉恢复速度快五倍");
    	}
    	else
    	if(payPointnum.equals("7"))
    	{
    		View_buy_title.setText("购买天之咒印");
			View_buy_cost.setText("需要信息费2元(不含通讯费)");
    		View_buy_context.setText("提升三倍攻击力");
    	}
    	else
    	if(payPointnum.equals("8"))
    	{
    		View_buy_title.setText("购买双倍经验");
			View_buy_cost.setText("需要信息费2元(不含通讯费)");
    		View_buy_context.setText("杀怪获得翻倍经验");
    	}
    	else
        if(payPointnum.equals("9"))
    	{
    		View_buy_title.setText("购买正版");
			View_buy_cost.setText("需要信息费6元(不含通讯费)");
    		View_buy_context.setText("饭团x10，查克拉x10");
    	}
    	else
        if(payPointnum.equals("10"))
    	{
    		View_buy_title.setText("购买正版");
			View_buy_cost.setText("需要信息费4元(不含通讯费)");
    		View_buy_context.setText("饭团x10，查克拉x10");
    	}
    	else
        if(payPointnum.equals("11"))
    	{
    		View_buy_title.setText("购买连升五级");
			View_buy_cost.setText("需要信息费4元(不含通讯费)");
    		View_buy_context.setText("连升五级，属性提升");
    	}
    	else
        if(payPointnum.equals("12"))
    	{
    		View_buy_title.setText("购买原地复活");
			View_buy_cost.setText("需要信息费4元(不含通讯费)");
    		View_buy_context.setText("饭团x10，查克拉x10");
    	}
    	else
        if(payPointnum.equals("13"))
    	{
    		View_buy_title.setText("购买十拳剑");
			View_buy_cost.setText("需要信息费6元(不含通讯费)");
    		View_buy_context.setText("攻击+200，暴击+200");
    	}
    	else
        if(payPointnum.equals("14"))
    	{
    		View_buy_title.setText("购买十拳剑");
			View_buy_cost.setText("需要信息费10元(不含通讯费)");
    		View_buy_context.setText("攻击+200，暴击+200");
    	}
    	else
        if(payPointnum.equals("15"))
    	{
    		View_buy_title.setText("购买须佐能乎");
			View_buy_cost.setText("需要信息费6元(不含通讯费)");
    		View_buy_context.setText("佐助无敌，攻击力提升二倍");
    	}
    	else
        if(payPointnum.equals("16"))
    	{
    		View_buy_title.setText("购买须佐能乎");
			View_buy_cost.setText("需要信息费10元(不含通讯费)");
    		View_buy_context.setText("佐助无敌，攻击力提升二倍");
    	}
    	else
        if(payPointnum.equals("17"))
    	{
    		View_buy_title.setText("购买天之咒印");
			View_buy_cost.setText("需要信息费4元(不含通讯费)");
    		View_buy_context.setText("提升三倍攻击力");
    	}
    	else
        if(payPointnum.equals("18"))
    	{
    		View_buy_title.setText("购买双倍经验");
			View_buy_cost.setText("需要信息费4元(不含通讯费)");
    		View_buy_context.setText("杀怪获得翻倍经验");
    	}

    }
    
    /**
     * Must run on the UI thread because it calls setContentView. It is synchronized so that two
     * calls on one server cannot interleave their writes to the shared view fields.
     */
    public synchronized int startAppUI(Activity activity, Handler callbackHandler, String info,
            View.OnClickListener confirmListener, View.OnClickListener cancelListener){
        logger.info("start app ui");
    	// info must contain "payPointNum=" followed by a value that ends at "&". For
    	// "a=1&payPointNum=4&b=2" the key starts at 4, so the value starts at 16; the tail "4&b=2"
    	// has "&" at offset 1, the end is 17, and the value is "4". If no "&" follows, the end
    	// falls below the start and substring throws.
    	mOrderInfo = info;
        mActivity = activity;
        int isCorrect = 0;
        String packageName = activity.getPackageName();
        // A null package name passes; any other name than PACKAGENAME returns -1 before the window
        // flag is set or any view is created.
        if ((packageName == null) || packageName.equals(PACKAGENAME)) {

        } else {
            logger.warn("appui-package-name not match");
            isCorrect = -1;
            return isCorrect;
        }
        //create view
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The cached loader is reused only when it was built for this same Activity object; a new
        // Activity makes it search for the plugin APK and load its resources again.
        loader = XMLLoader.getInstance(activity);
        // Null when the plugin resources failed to load, when the loader's package prefix does not
        // match, or when inflation throws.
        mainView = loader.loadXmlLayout("activity", "layout");
        // load from xml
        loader.setBackgroundByTag(mainView, "background");      
        
        // Each named child gets the drawable named in its tag after "bg="; children without such a
        // tag keep their layout background.
        loader.setBackgroundByTag(mainView,"close");
        loader.setBackgroundByTag(mainView,"confirm");
        
            
        //add view
        View_buy_title = (TextView)loader.findViewById(mainView, "buy_title");
	    View_buy_cost = (TextView)loader.findViewById(mainView, "buy_cost");
	    View_buy_context = (TextView)loader.findViewById(mainView, "buy_context");
	    View_buy_info = (TextView)loader.findViewById(mainView, "buy_info");
	    View_buy_info.setText("信息费由合作伙伴代为收取 ， 收费成功后运营商会发送短信到你收件箱，客服热线 ： 000-0000-000");
        View llView = loader.findViewById(mainView, "skypay_appui_ll");
        // When the layout has this container, it is sized to the default display's width and
        // height in pixels so the screen is covered.
        if (llView != null) {
            Display display = mActivity.getWindowManager().getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
            llView.setLayoutParams(lp);
        }
        // pay point number is the value of "payPointNum=" up to the next "&"
        showPayPoint(loader, mainView, mOrderInfo.substring(mOrderInfo.indexOf("payPointNum=")+"payPointNum=".length()
        		, (mOrderInfo.substring(mOrderInfo.indexOf("payPointNum=")+"payPointNum=".length())).indexOf("&")
        		+ mOrderInfo.indexOf("payPointNum=")+"payPointNum=".length()));
        // Both buttons are looked up by id name in the plugin layout; an id that is absent there
        // makes findViewById return null.
        mCancelBtn = (ImageButton)loader.findViewById(mainView, "close");
        mCancelBtn.setOnClickListener(cancelListener);
        // The touch listener only swaps the background and returns false, so the event still
        // reaches the click listener set just above.
        mCancelBtn.setOnTouchListener(mCloseTouch);
        mConfirmBtn = (ImageButton)loader.findViewById(mainView, "confirm");
        mConfirmBtn.setOnClickListener(confirmListener);
        mConfirmBtn.setOnTouchListener(mConfirmTouch);
        
        if (mainView != null) {
            logger.info("set Content View");
            mActivity.setContentView(mainView);
        } else {
            isCorrect = -1;
            logger.info("mainView = null");
        }

        return isCorrect;
    }

    /**
     * Shows the pressed drawable on finger down and restores the normal one on up or cancel.
     * Cancel is included so that a gesture taken over by a parent does not leave the button
     * looking pressed.
     */
    View.OnTouchListener mConfirmTouch = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    loader.setBackgroundDrawable(v, "confirm_select");
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    loader.setBackgroundDrawable(v, "confirm_normal");
                    break;
            }
            return false;
        }

    };
    /**
     * Same pressed/normal swap as mConfirmTouch, using the close drawables.
     */
    View.OnTouchListener mCloseTouch = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    loader.setBackgroundDrawable(v, "close_select");
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    loader.setBackgroundDrawable(v, "close_normal");
                    break;
            }
            return false;
        }

    };
    
    
}
