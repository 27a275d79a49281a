/*
 * Acts on the continue choice of the video list's warning dialog, and picks its branch from the
 * adapter's helpPending flag. When no help is pending, the video of the row at selectedPosition is
 * shared from external storage, or a toast reports that it is missing.
 */
package com.ixviria.adapters;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.ellavik.android.engine.data.model.ServiceFragment;
import com.platform.utils.Common;

import java.io.File;

 final class DialogResultHandler implements ContinueListener{
	
	final VideoListAdapter adapter;
	
	DialogResultHandler(final VideoListAdapter adapter){
		
		this.adapter=adapter;
	}

	

	  @Override
	  public final void onContinue() {    //continue callback



		  if(!adapter.helpPending)
		  {

			  String path = Environment.getExternalStorageDirectory() + Common.getVideoFolder() + ((ServiceFragment)adapter.items.get(adapter.selectedPosition)).serviceId + ".3gp";

			  File file = new File(path);

			  if(file.exists())

			  {

				  Uri uri = Uri.fromFile(new File(path));
				  Common.shareMedia(adapter.context, uri, ((ServiceFragment)adapter.items.get(adapter.selectedPosition)).serviceName, "video/*");
			  }  	 

			  else

			  {

				  Toast.makeText(adapter.context, "Unable to Share", Toast.LENGTH_SHORT).show();

			  }	


		  }	

		  else

		  {

			  // Clearing the flag and storing LockHelpShown as "1" keeps ItemClickListener from
			  // showing the lock help dialog again.
			  adapter.helpPending = false;

			  SharedPreferences settings = adapter.context.getSharedPreferences("LOCKHELPPREF", Context.MODE_PRIVATE);

			  SharedPreferences.Editor editor = settings.edit();
			  editor.putString("LockHelpShown", "1");
			  editor.commit();
		  }	

	  }

}
