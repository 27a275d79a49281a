package com.ixviria;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.http.HttpClient2;

import java.net.URLDecoder;

public class GCampaignReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		 TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		 if(AppConfig.getInstance().debugEnabled){
			   Log.v("GAV", "Recieved broadcast receiver" );
			   }
		 String value= intent.getStringExtra("referrer");
		  String campaignUrl = "http://" +context.getString(R.string.CampaignParameterUrl)+ "/AppCampaign/StoreRecord.action?OP=98&imsi="+ telephonyManager.getSubscriberId();
		  String imei = telephonyManager.getDeviceId();
		  if (imei != null && imei.length() != 0) {
		   campaignUrl = campaignUrl + "&imei=" + imei;
		  } else {
		   final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		   campaignUrl = campaignUrl + "&imei=" + androidId;
		  }
		  if(AppConfig.getInstance().debugEnabled){
		  Log.v("ContentView", "IMEI = " + AppConfig.getInstance().imei);
		  }
		  String simOperator = telephonyManager.getSimOperator();
		  // Without a SIM the operator code is empty
		  if (simOperator != null && simOperator.length() >= 3) {
		  String MCC = simOperator.substring(0, 3);
		  String MNC = simOperator.substring(3);
		  campaignUrl = campaignUrl + "&mcc=" + MCC;
		  campaignUrl = campaignUrl + "&mnc=" + MNC;
		  }
		  if (value != null && value.length() > 0)
		   campaignUrl = campaignUrl + "&" + value;
		  value = Build.MODEL;
		  if(value!=null){
			  value=value.replaceAll(" ", "");
			  value=value.replaceAll("-", "");
			  campaignUrl=campaignUrl+"&m=" + value;
		  }
		  HttpClient2 httpClient;
		try {
			httpClient = new HttpClient2(context);
			String url=URLDecoder.decode(campaignUrl, "UTF-8");
			Log.v("GAV", "Send camp param" + url );
			   httpClient.execute(url,
			     new CampaignResponseListener());
		} catch (Exception e) {
			if(AppConfig.getInstance().debugEnabled){
				Log.e("GAV", "Error while sending Campaignparameters " + e.getMessage());
			}
			e.printStackTrace();
		}
		 
	}
}
