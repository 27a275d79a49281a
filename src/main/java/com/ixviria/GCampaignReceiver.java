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
		
		 TelephonyManager tmanager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		 if(AppConfig.getInstance().debugEnabled){
			   Log.v("GAV", "Recieved broadcast receiver" );
			   }
		 String tempstr= intent.getStringExtra("referrer");
		  String CampParamurl = "http://" +context.getString(R.string.CampaignParameterUrl)+ "/AppCampaign/StoreRecord.action?OP=98&imsi="+ tmanager.getSubscriberId();
		  String tempStr = tmanager.getDeviceId();
		  if (tempStr != null && tempStr.length() != 0) {
		   CampParamurl = CampParamurl + "&imei=" + tempStr;
		  } else {
		   final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		   CampParamurl = CampParamurl + "&imei=" + androidId;
		  }
		  if(AppConfig.getInstance().debugEnabled){
		  Log.v("ContentView", "IMEI = " + AppConfig.getInstance().imei);
		  }
		  String simOperator = tmanager.getSimOperator();
		  // Without a SIM the operator code is empty
		  if (simOperator != null && simOperator.length() >= 3) {
		  String MCC = simOperator.substring(0, 3);
		  String MNC = simOperator.substring(3);
		  CampParamurl = CampParamurl + "&mcc=" + MCC;
		  CampParamurl = CampParamurl + "&mnc=" + MNC;
		  }
		  if (tempstr != null && tempstr.length() > 0)
		   CampParamurl = CampParamurl + "&" + tempstr;
		  tempstr = Build.MODEL;
		  if(tempstr!=null){
			  tempstr=tempstr.replaceAll(" ", "");
			  tempstr=tempstr.replaceAll("-", "");
			  CampParamurl=CampParamurl+"&m=" + tempstr;
		  }
		  HttpClient2 httpClient;
		try {
			httpClient = new HttpClient2(context);
			String url=URLDecoder.decode(CampParamurl, "UTF-8");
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
