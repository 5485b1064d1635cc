/*
 * Static helpers for logging, toasts, alert dialogs, formatting the current date and resolving
 * numbered drawable resources by name. The alert helpers cast their context to Activity and do
 * nothing once it is finishing. The drawable helpers build a name from a prefix and a number and
 * look it up in the app's own package.
 */
package com.dalreto.casual.coloringbook.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.Toast;

import com.dalreto.casual.coloringbook.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {
	
	public static void DEBUG(Object msg) {
		// Concatenating with an empty string lets a null message log as the text null instead of
		// throwing.
		Log.i("DEBUG", "" + msg);
	}
	
	public static void toast(Context mctx , String msg){
		Toast.makeText(mctx, msg, Toast.LENGTH_SHORT).show();		
	}
	
	public static void toast(Context mctx , String msg , int duration){
		Toast.makeText(mctx, msg, duration).show();		
	}
	
	public static void showAlert(final Context ctx , String message) {
		 // The context must be an Activity; the isFinishing check avoids showing a dialog on an
		 // activity that is closing.
		 if (!((Activity) ctx).isFinishing()){
			 // show alert
			AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
	    		
			alert.setIcon(android.R.drawable.ic_dialog_info);
			alert.setTitle(ctx.getString(R.string.app_name));
			alert.setMessage(message);
			alert.setCancelable(true);
			alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});		
			alert.show();
	    }
	}
	
	@SuppressLint("SimpleDateFormat")
	public static String getCurrentDate() {
		// The pattern gives an abbreviated month name, an unpadded day and a four-digit year,
		// formatted in the default locale.
		DateFormat dateFormat = new SimpleDateFormat("MMM d yyyy");
		return dateFormat.format(new Date());
	}
	
	public static void showErrorAlert(final Context ctx , String message) {
		 if (!((Activity) ctx).isFinishing()){
			 // show alert
			AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
	    		
			alert.setIcon(android.R.drawable.ic_dialog_alert);
			alert.setTitle(ctx.getString(R.string.app_name));
			alert.setMessage(message);
			// Not cancelable, so the only way out is Ok, which finishes the activity.
			alert.setCancelable(false);
			alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					((Activity) ctx).finish();
				}
			});		
			alert.show();
	    }
	}
	
	public static void showAlert(final Context ctx , String title , String message) {
		 if (!((Activity) ctx).isFinishing()){
			 // show alert
			AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
	    		
			alert.setIcon(android.R.drawable.ic_dialog_info);
			alert.setTitle(title);
			alert.setMessage(message);
			alert.setCancelable(true);
			alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});		
			alert.show();
	    }
	}
	
	public static String getAppName(Context ctx) {
		return ctx.getString(R.string.app_name);
	}
	
	public static Drawable getThumbDrawableByNumber(Context ctx , int pNum) {
		// getIdentifier returns 0 when no drawable is named thumb_ plus pNum (for pNum 7,
		// thumb_7), and getDrawable then throws Resources.NotFoundException.
		return ctx.getResources().getDrawable(ctx.getResources().getIdentifier("thumb_" + pNum, "drawable", ctx.getPackageName()));
	}
	
	public static Drawable getPageDrawableByNumber(Context ctx , int pNum) {
		return ctx.getResources().getDrawable(ctx.getResources().getIdentifier("_" + pNum, "drawable", ctx.getPackageName()));
	}
	
	public static int getThumbDrawableIDByNumber(Context ctx , int pNum) {
		// Returns 0 rather than throwing when the named drawable is missing.
		return ctx.getResources().getIdentifier("thumb_" + pNum, "drawable", ctx.getPackageName());
	}
	
	public static int getPageDrawableIDByNumber(Context ctx , int pNum) {
		// Page drawables use a bare underscore prefix, e.g. _7 for pNum 7.
		return ctx.getResources().getIdentifier("_" + pNum, "drawable", ctx.getPackageName());
	}
}
