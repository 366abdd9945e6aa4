/*
 * Bridges the game to Android services, all through the Activity held in MelonParams.mContext.
 * init starts UMGameAgent analytics with online config and then the billing in MelonIAPInterface.
 * onResume and onPause forward the lifecycle to the ad hooks and UMGameAgent. It also offers a
 * rate-app prompt throttled through the commentObj preferences, a share chooser, a country check,
 * and a paid flag in runtimeObj that MelonIAPInterface sets after a successful bill. A microphone
 * level meter uses one shared AudioRecord: AV_startRecord comes before AV_updateMeters, and
 * AV_stopRecord frees it.
 */
package com.lorvidor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.widget.Toast;

import com.lorvidor.jelly.R;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import java.io.IOException;
import java.util.Date;

import org.json.JSONObject;

/**
 * Covers the MODE_WORLD_READABLE preferences opened in showAppCommentUI.
 */
@SuppressLint("WorldReadableFiles")
public class MelonInterface {
	/**
	 * ar and av_buffer are created together in AV_startRecord and cleared together in
	 * AV_stopRecord, so av_buffer is non-null exactly while ar is.
	 */
	private static AudioRecord ar	= null;
	/**
	 * Used with mono 16-bit PCM, so each sample takes two bytes.
	 */
	private static int SAMPLE_RATE_IN_HZ = 8000;
	private static byte[] av_buffer	= null;
	
	/**
	 * Must run after MelonParams.mContext is set and before MelonIAPInterface.buy, since start
	 * creates the Purchase that buy uses.
	 */
	public static void init() {
    UMGameAgent.init(MelonParams.mContext);
    //友盟参数
    UMGameAgent.updateOnlineConfig(MelonParams.mContext);
 // 设置在线参数监听程序
    UMGameAgent.setOnlineConfigureListener(new UmengOnlineConfigureListener() {

    	// Data arriving here is dropped; values are read on demand by getConfigData.
    	@Override
    	public void onDataReceived(JSONObject data) {
    	}
    });
    	
		MelonIAPInterface.start();
	}

	public static void onStart() {

	}

	public static void onStop() {
	}



	public static void onResume() {
		MelonAdInterface.onResume();
		UMGameAgent.onResume(MelonParams.mContext);
	}
	
	public static void onPause() {
		MelonAdInterface.onPause();
		UMGameAgent.onPause(MelonParams.mContext);
		// Requests fresh online parameters on every pause, in addition to the request made in
		// init.
		UMGameAgent.updateOnlineConfig(MelonParams.mContext);
	}
	
	/**
	 * Returns true whatever the request or result.
	 */
	public static Boolean onActivityResult(int requestCode, int resultCode,
			Intent data) {	
		return true;
	}
	
	//打开应用市场页面
	static void goAppComment()
	{
		// Posted to the UI thread so it can be called from any thread; a missing market app shows
		// a toast instead of throwing.
		MelonParams.mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Uri	uri						=	Uri.parse("market://details?id="+MelonParams.mContext.getPackageName());
				Intent myAppLinkToMarket	=	new Intent(Intent.ACTION_VIEW, uri);
				try {
					MelonParams.mContext.startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(MelonParams.mContext, MelonParams.mContext.getString(R.string.googlePlayInValid), Toast.LENGTH_LONG).show();
                }
			}
		});
	}
	
	//弹出评价提示
	static void  showAppCommentUI()
	{
		//取出当前的版本号
		PackageManager packageManager	=	MelonParams.mContext.getPackageManager();
		String version 					=	"";
		try {
			// Without a readable version name, no dialog is shown.
			version		=	packageManager.getPackageInfo(MelonParams.mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return;
		}

		// commentObj holds version, commented and date, and both dialog buttons write all three.
		final SharedPreferences preferences	= MelonParams.mContext.getSharedPreferences("commentObj", Context.MODE_WORLD_READABLE);
		String lastVersion					=	preferences.getString("version", "");
		// Throttling applies only when the stored version equals the current one; a new version,
		// or no record at all, always shows the dialog.
		if (version.equals(lastVersion))
		{
			boolean commented		=  preferences.getBoolean("commented", false);

			if (commented)
				return;
			
			long lastDate 			= preferences.getLong("date", 0);
			//时间间隔不够3天也不进行评价
			if ((new Date().getTime() - lastDate) < 3*24*3600*1000)
				return;
		}
		
		//如果 没有评价过 判断时间 是否小于3天 大于等于3天 (下一个条件)
		//如果 评价过 判断版本号是否相同  不同提示评价 
		//如果 评价过 版本号相同 不提示

		final String version_ 	= version;
		AlertDialog.Builder builder	=	new AlertDialog.Builder(MelonParams.mContext);
		builder.setMessage(MelonParams.mContext.getString(R.string.suggest));
		// Accepting stores commented=true, so this version never prompts again; a later version
		// prompts again because the version check fails.
		builder.setPositiveButton(MelonParams.mContext.getString(R.string.nowGo), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				SharedPreferences.Editor editor 	=	preferences.edit();
				editor.putBoolean("commented", true);
				editor.putLong("date", new Date().getTime());
				editor.putString("version", version_);
				editor.commit();
				
				Uri	uri						=	Uri.parse("market://details?id="+MelonParams.mContext.getPackageName());
				Intent myAppLinkToMarket	=	new Intent(Intent.ACTION_VIEW, uri);
				try {
					MelonParams.mContext.startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(MelonParams.mContext, MelonParams.mContext.getString(R.string.googlePlayInValid), Toast.LENGTH_LONG).show();
                }
			}
		});
		builder.setNegativeButton(MelonParams.mContext.getString(R.string.refuse), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				SharedPreferences.Editor editor 	= preferences.edit();
				// Refusing stores commented=false with the current time, so the prompt returns for
				// the same version after three days.
				editor.putBoolean("commented", false);			
				editor.putLong("date", new Date().getTime());
				editor.putString("version", version_);
				editor.commit();																
			}
		});
		builder.create().show();
	}
	
	//评价应用
	public static void showAppComment()
	{
		// Dialogs must be built on the UI thread, so both the check and the prompt run there.
		MelonParams.mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showAppCommentUI();
			}
		});		
	}
	
	
	//分享
	public static void share(String text) throws IOException {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		intent.putExtra(Intent.EXTRA_TEXT, text);				
		intent.setType("text/plain");
		// The chooser is titled with the Activity's title, and the subject extra is fixed.
		MelonParams.mContext.startActivity(Intent.createChooser(intent, MelonParams.mContext.getTitle()));
	}
	
	public static int getLocalLanguage() {
		// Returns 1 only when the current locale's country code is CN, otherwise 0; the language
		// itself is not checked.
		return MelonParams.mContext.getResources().getConfiguration().locale.getCountry().equals("CN") ? 1 : 0;
	}
	
	public static String getConfigData(String str)
	{
		// Null from UMGameAgent becomes an empty string, so callers never receive null.
		String dataStr	= UMGameAgent.getConfigParams(MelonParams.mContext, str);
		if (dataStr == null)
			dataStr	= "";
		return dataStr;
	}
	
	public static boolean isPayed() {
		// Uses the same runtimeObj file and payed key as setPayed, and reads false before any
		// successful bill.
		SharedPreferences preferences	= MelonParams.mContext.getSharedPreferences("runtimeObj", Context.MODE_PRIVATE);
		return preferences.getBoolean("payed", false);
	}
	
	public static void setPayed() {
		SharedPreferences preferences	= MelonParams.mContext.getSharedPreferences("runtimeObj", Context.MODE_PRIVATE);
		// commit writes synchronously; the flag is only ever set to true, and nothing shown clears
		// it.
		preferences.edit().putBoolean("payed", true).commit();
	}
	
	public static boolean AV_startRecord() {
		
		// The recorder and buffer are created once and reused, so a second start without a stop
		// only calls startRecording again.
		if(ar == null) {
			// The buffer uses the platform minimum size for this format, and av_buffer matches it,
			// so one read fills at most one buffer.
			int bs = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			ar = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE_IN_HZ,
					AudioFormat.CHANNEL_CONFIGURATION_MONO,AudioFormat.ENCODING_PCM_16BIT, bs);										
			av_buffer = new byte[bs];	
			
		}		
		
		ar.startRecording();
			
		return true;
	}
	
	/**
	 * Does nothing when no recorder exists. Otherwise it stops and releases the recorder and nulls
	 * both fields, so the next start builds a new one.
	 */
	public static void AV_stopRecord() {
		if(ar != null) {
			ar.stop();
			ar.release();
			ar = null;
			av_buffer = null;
		}
	}
	
	/**
	 * Needs a running recorder from AV_startRecord and returns the sum of squares of the bytes
	 * read. Bytes are squared one by one, not as 16-bit samples: bytes 3 and -2 give 9+4=13. A
	 * negative read result skips the loop and returns 0.
	 */
	public static int AV_updateMeters() {
		int r = ar.read(av_buffer, 0, av_buffer.length);
		int v = 0;
		for( int i=0; i<r; i++)
			v += av_buffer[i] * av_buffer[i];
		return v;
	}
}
