/*
 * Runs in the background to upload stored survey answers in one JSON POST and delete the answer
 * file after the server replies 200. The answers are read as a List from the path kept in the
 * shared application state and sent as the list's text. When a number is known, it is added as an
 * x-msisdn header. Any other status or exception keeps the file, so a later run can send it again.
 */
package com.platform.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ixviria.R;
import com.platform.data.Muftapplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;

import com.ellavik.android.engine.core.config.AppConfig;

/**
 * Sends survey data to server
 */

public final class SurveyUploadTask extends AsyncTask {
	@Override
	protected final Object doInBackground(Object... params) {
		// Only the first Context is used, to look up the server host resource.
		return sendSurvey((Context[]) params);
	}

	@Override
	protected final void onPostExecute(Object result) {
	}
	
    /**
     * Posts the survey list stored at storedAnswers and deletes the file after a 200. A missing
     * file or an empty or null list sends nothing.
     */
    private static Void sendSurvey(Context... params) {
        try {
            List surveyObject;
            surveyObject = new ArrayList();
            if(Common.fileExists(Muftapplication.getState().storedAnswers)) {
            // The cast expects the file to hold a List; any other object throws, the outer catch
            // takes it, and nothing is sent.
            surveyObject=(List) Common.readObject(Muftapplication.getState().storedAnswers);
            }
            else
            return null;
            if(surveyObject!=null && surveyObject.size()>0) {
            HttpClient client = new DefaultHttpClient();
            new BasicHttpContext();
            String url ="http://"+params[0].getString(R.string.sgduip)+"/AppSurvey/ResponseFromApp.action";
            
            
            Log.i(Common.logTag, "posting events to server:" + url);
            HttpPost post = new HttpPost(url);
            try {
                // The body is the list's toString, which joins the elements' own text inside
                // brackets.
                StringEntity se = new StringEntity(surveyObject.toString());
                Log.i(Common.logTag,"sendign recharge detail :"+se.getContent().toString());
                post.setEntity(se);
                post.setHeader("Accept", "application/json");
                post.setHeader("Content-type", "application/json");
                // The header is sent only for a number longer than one character that also has a
                // known source.
                if(AppConfig.getInstance().msisdn !=null && AppConfig.getInstance().msisdn.length()>1 && AppConfig.getInstance().msisdnSource !=null)
                    post.setHeader("x-msisdn", AppConfig.getInstance().msisdn);
        
                HttpResponse httpResponse = client.execute(post);  //get response from server
                httpResponse.getEntity();
                Log.i(Common.logTag, "posting events to server: statuscode" + httpResponse.getStatusLine().getStatusCode()); 
                if(httpResponse.getStatusLine().getStatusCode()==200) {
                    // Deleting the file is what marks the answers as sent; if the delete fails
                    // they are posted again on the next run.
                    File file=new File(Muftapplication.getState().storedAnswers);
                    try {
                        if(file.exists()) {
                            if( file.delete()) {
                            Log.e(Common.logTag, "deleted file at"+Muftapplication.getState().storedAnswers);
                                }
                            else
                                Log.e(Common.logTag, "Not deleted file at"+Muftapplication.getState().storedAnswers);
                         
                        }
                    }catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch(Exception e) {
                e.printStackTrace();
                Log.i(Common.logTag,"post event exception :"+e.getMessage());
            }
            }
        } catch(Exception e) {
            
            e.printStackTrace();
        }
        return null;
    }
}
