/*
 * Shows and hides the soft keyboard for a given view through the system InputMethodManager,
 * looking the service up from the supplied context on each call so nothing is kept between calls.
 */
package telririo.com.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyBoardUtils {
	/**
	 * 打开软键盘
	 * @param view  输入框
	 * @param mContext 上下文
	 */
	public static void openKeybord(View view, Context mContext) {
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
		
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		
	}
	
	/** 
     * 关闭软键盘 
     * @param view  输入框
     * @param mContext 上下文
     */ 
    public static void closeKeybord(View view, Context mContext){
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE); 
       // The view only supplies its window token, and flag 0 adds no extra condition to the hide
       // request.
       imm.hideSoftInputFromWindow(view.getWindowToken(), 0); 
    } 
}
