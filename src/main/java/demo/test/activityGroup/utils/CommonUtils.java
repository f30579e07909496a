/*
 * Static helpers shared across screens: one app-wide progress dialog, keyboard hiding, GPS and
 * network checks, input checks, app version parsing, and a GPS prompt that can open the system
 * location settings. The progress dialog is held in a single static field, so showing and
 * dismissing must be paired. While a dialog is held, another show does nothing until
 * dismissProgressDialog clears the field. The GPS prompt puts GpsSettingsListener and
 * CancelDialogListener on its two buttons, and the settings button reaches openLocationSettings
 * through that listener.
 */
package demo.test.activityGroup.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.pelvivex.PinyinHelper;

import demo.test.activityGroup.R;

public class CommonUtils {

	/**
	 * The dialog currently held; while it is non-null, further shows are refused. Only
	 * dismissProgressDialog sets it back to null.
	 */
	private static ProgressDialog progressDialog;

	
	/**
	 * 在屏幕上显示一个居中的可撤销的进度条，无取消事件<br>
	 */
	public static ProgressDialog showProgressDialog(Context context, CharSequence message) {
		return showProgressDialog(context, message, null);
	}

	/**
	 * 在屏幕上显示一个居中的可撤销的进度条，需要自己实现取消事件<br>
	 * OnCancelListener()
	 */
	public static ProgressDialog showProgressDialog(Context context, CharSequence message,
			OnCancelListener listener) {
		return showProgressDialog(context, message, true, listener);
	}

	/**
	 * 在屏幕上显示一个居中的进度条<br>
	 */
	public static ProgressDialog showProgressDialog(Context context, CharSequence message, boolean cancelable,
			OnCancelListener listener) {
		// Returns null instead of stacking a second dialog, so callers must treat null as meaning
		// one is already shown.
		if (progressDialog != null) {
			return null;
		}

		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(cancelable);
		progressDialog.setOnCancelListener(listener);
		progressDialog.show();
		return progressDialog;
	}

	/**
	 * 进度条消失
	 */
	public static void dismissProgressDialog() {
		// Any exception from dismiss is logged and swallowed, and the field is cleared only when
		// dismiss returns normally.
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void hideSoftKeyboard(Activity context) {
		// Uses the token of the activity's whole window rather than a focused view, so no
		// particular view has to be passed in.
		InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(context.getWindow().getDecorView().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * gps可用
	 * @param context
	 * @return
	 */
	public static boolean isGpsEnabled(Context context){
		LocationManager lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		boolean isOpen = false;
		// A missing location service reports GPS as off.
		if(lm!=null){
			isOpen = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		}

		return isOpen;
	}

   /**
    * 判断字符串是否只含合法字符
    * @param context
    * @param number
    * @return
    */
	public static boolean isValidIdentifier(Context context, String number) {
		// Null or empty input is never valid.
		if (number == null || (number.length() <= 0))
			return false;

		boolean result = true;
		char ch = 0;

		for (int n = 0; n < number.length(); n++) {
			ch = number.charAt(n);

			// A character passes if PinyinHelper accepts it, or if it is an underscore, an ASCII
			// digit or an ASCII letter. One failing character makes the whole string invalid.
			if ((PinyinHelper.toPinyin(context, ch) == null) && (ch != '_')
					&& ((ch < '0') || (ch > '9')) && ((ch < 'a') || (ch > 'z'))
					&& ((ch < 'A') || (ch > 'Z'))) {
				{
					result = false;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * 判断字符串是不是数字
	 * @param string
	 * @return
	 */
	public static boolean isNumeric(String string) {
		boolean result = true;
		try {
			// Round-trips the text through long, so only the canonical form passes: "-5" gives
			// true, but "007" becomes "7" and "+5" becomes "5", so both give false. Null, blanks,
			// decimals and values beyond the long range throw NumberFormatException and give
			// false.
			if (!String.valueOf(Long.parseLong(string)).equalsIgnoreCase(
							string))
				result = false;
		} catch (NumberFormatException e) {
			result = false;
		}
		return result;
	}

	/**
	 * 网络是否可用
	 * @param context
	 * @return
	 */
     public static boolean isNetworkAvailable(Context context) {
         ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
         NetworkInfo info = connectivity.getActiveNetworkInfo();
         // No active network counts as unavailable.
         if (info != null) {
             return info.isAvailable();
         }
         return false;
     }


     /**
      * 为listview添加空白区域
      * @param context
      * @return
      */
    public static View inflateFooterDivider(Context context){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; the caller attaches the view, for example as a list footer.
        return inflater.inflate(R.layout.listview_footerdivider,null);
    }

    public static double getAppVersion(Context context){
    	double version=0.0;
    	try {
			// Only a versionName that is a plain decimal parses: "1.5" gives 1.5, while "1.5.2", a
			// null name or a missing package falls to the catch and leaves 0.0.
			version=Double.parseDouble(context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionName);
		} catch (Exception e) {
			
		}
   	return version;
    }
    
    
  //弹出提示并打开系统设置对话框
  	public static void showGpsDialog(final Context context){
  		AlertDialog.Builder builder = new AlertDialog.Builder(context);   
  		builder.setIcon(android.R.drawable.ic_dialog_alert);   
  		builder.setTitle(R.string.map_gps_setting);   
  		builder.setMessage(context.getResources().getString(R.string.map_check_gpsopened));   
  		// The positive button goes through GpsSettingsListener to openLocationSettings; the
  		// negative button only cancels the dialog.
  		builder.setPositiveButton(R.string.map_gps_setting, new GpsSettingsListener(context));   
  		builder.setNegativeButton(R.string.cancle, new CancelDialogListener()); 
  		builder.show();
  	}
  	
  	
  	public static void openLocationSettings(Context context){
  		// Starts the system screen where location sources are switched on.
  		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
  		context.startActivity(intent);
  	}
}
