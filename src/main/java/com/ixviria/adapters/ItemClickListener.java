/*
 * Handles taps on a video row's play view, share layout and lock view, told apart by view id, with
 * the row position read from the Integer tag that getView sets. Play opens VideoPlayer for an
 * existing local .3gp file. Share either shares the file at once or shows a warning dialog whose
 * continue is handled by DialogResultHandler through selectedPosition. Before an item's release
 * time, lock toggles its coming-soon selection; after it, lock toggles the lock state with at most
 * two locked videos. The lock-path branches save their maps to files before notifyDataSetChanged,
 * because getView reloads the maps from those files.
 */
package com.ixviria.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ellavik.android.engine.data.model.ServiceFragment;
import com.ellavik.android.engine.utils.EngineUtils;
import com.ixviria.R;
import com.ixviria.VideoPlayer;
import com.platform.data.ApplicationLockServicesConfig;
import com.platform.data.ApplicationServicesConfig;
import com.platform.data.ApplicationVideoComigsoonConfig;
import com.platform.data.Muftapplication;
import com.platform.utils.Analytics;
import com.platform.utils.Common;

import java.io.File;
import java.util.Iterator;

 final class ItemClickListener implements View.OnClickListener
{
	/**
	 * Adapter whose lists, maps and flags the branches below read and change directly.
	 */
	final VideoListAdapter adapter;
	ItemClickListener(final VideoListAdapter adapter)
	{
		this.adapter=adapter;
	}
	
	public final void onClick(View v){
		
	        	switch (v.getId()) {
	    		case R.id.playimage:
	    		{
                    // The tag holds the row position, which getView sets on every bind, so it
                    // matches the item even when the row view is recycled.
                    final int position = ((Integer)v.getTag()).intValue();
                    // The file name is the service id plus .3gp; when Common.videoFileExists
                    // reports it missing, the tap does nothing.
                    String videoFilePath=((ServiceFragment)adapter.items.get(position)).serviceId+".3gp";
                    
			if(Common.videoFileExists(videoFilePath))
                    {
                    	 adapter.lastAction="VPlay";
                    	 
                         Analytics.logEvent(adapter.lastAction, ((ServiceFragment)adapter.items.get(position)).serviceId, ""+EngineUtils.getServerTime(), Analytics.Container.VIDEOS);
                         // The player is started for a result with request code 0 by casting the
                         // adapter's context to Activity, so the adapter needs an Activity context
                         // here.
                         Intent intent = new Intent(adapter.context, VideoPlayer.class);
                         intent.putExtra("serviceid", ((ServiceFragment)adapter.items.get(position)).serviceId);
                   	     intent.putExtra("selected_serviceid", ((ServiceFragment)adapter.items.get(position)).serviceId);
                   	     intent.putExtra("selected_service_name", ((ServiceFragment)adapter.items.get(position)).serviceName);
                    	 ((Activity) adapter.context).startActivityForResult(intent,0);
                         
                        
                    }
                    
	    			break;
	    		}
	    		case R.id.share_video_LL:
	    			// Stored on the adapter rather than in a local because DialogResultHandler
	    			// reads it after the user continues past the warning dialog.
	    			adapter.selectedPosition = ((Integer)v.getTag()).intValue();
	    			if(adapter.selectedPosition != -1)
	    			{
	    				adapter.lastAction="VShare";
	    				Analytics.logEvent(adapter.lastAction, ((ServiceFragment)adapter.items.get(adapter.selectedPosition)).serviceId, ""+EngineUtils.getServerTime(), Analytics.Container.VIDEOS);
	    				
	    				String lastSaved = adapter.context.getSharedPreferences("SHARECONTINUEPREF", Context.MODE_PRIVATE).getString("SHARECONTINUE", null);
	    				Log.i(adapter.logTag," lastSavedItem in SHARECONTINUE :"+lastSaved);
	    				// Only a saved value of "0", in any case, skips the warning; a missing key
	    				// or any other value shows the dialog.
	    				if(lastSaved!=null && lastSaved.equalsIgnoreCase("0"))
	    				{
	    					// Same path rule as DialogResultHandler: the external storage root,
	    					// the video folder and serviceId.3gp.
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
	    					// Continue reaches DialogResultHandler through adapter.dialogCallback,
	    					// which shares the file at selectedPosition when helpPending is false.
	    					MobileDataWarningDialog dialog =new MobileDataWarningDialog(adapter.context, adapter.dialogCallback, true);
	    					dialog.show();
	    				}	
	    			}	
	    			break;
	    		
	    		case R.id.lock:
	    		{
	    			
	    			final int position = ((Integer) v.getTag()).intValue();
	    			// validFrom is compared with the current time to choose between the
	    			// coming-soon toggle and the lock toggle.
	    			long releaseTime =((ServiceFragment)adapter.items.get(position)).validFrom;
	    			
	    			long nowTime;
	    			// Uses server time when a network is available and Common.getNtpTime()
	    			// otherwise; getView picks its time the same way.
	    			boolean isConnected=Common.isNetworkConnected(adapter.context);
	    			if(isConnected)
	    			{
	    				nowTime=EngineUtils.getServerTime();
	    			}
	    			else
	    			{
	    				 nowTime=Common.getNtpTime();
	    			}
	    			
	    			if(nowTime < releaseTime)
	    			{
	    			
	    			// Flips isComingsoonSelected for this service, or adds the service as selected
	    			// when the map has no entry for it or is empty.
	    			if(adapter.comingSoonSelections != null && adapter.comingSoonSelections.size() > 0)
	    			{
	    				if(adapter.comingSoonSelections.containsKey(((ServiceFragment)adapter.items.get(position)).serviceId))
	    				{
	    					ApplicationVideoComigsoonConfig config = adapter.comingSoonSelections.get(((ServiceFragment)adapter.items.get(position)).serviceId);
	    					// config is the map's own value object, so the flip changes it in
	    					// place and the put stores the same object again.
	    					if(adapter.comingSoonSelections.get(((ServiceFragment)adapter.items.get(position)).serviceId).isComingsoonSelected == true)
	    					{
	    						
	    						config.isComingsoonSelected = false;
	    						adapter.comingSoonSelections.put(((ServiceFragment)adapter.items.get(position)).serviceId, config);
	    						
	    					}
	    					else
	    					{
	    						
	    						config.isComingsoonSelected = true;
	    						adapter.comingSoonSelections.put(((ServiceFragment)adapter.items.get(position)).serviceId, config);
	    					}	
	    				}
	    				else
	    				{
	    					ApplicationVideoComigsoonConfig config = new ApplicationVideoComigsoonConfig();
	    					config.isComingsoonSelected = true;
	    					adapter.comingSoonSelections.put(((ServiceFragment)adapter.items.get(position)).serviceId, config);
	    				}
	    			}	
	    			else
	    			{
	    				ApplicationVideoComigsoonConfig config = new ApplicationVideoComigsoonConfig();
	    				config.isComingsoonSelected = true;
	    				adapter.comingSoonSelections.put(((ServiceFragment)adapter.items.get(position)).serviceId, config);
	    			}	
	    		
	    			// Written before notifyDataSetChanged because getView reloads this map from
	    			// comingSoonSelectPath.
	    			Common.saveObject(adapter.comingSoonSelections,
				             Muftapplication.getState().comingSoonSelectPath);
	    			
	    			adapter.notifyDataSetChanged();
	    			
	    			// This branch does not set lastAction, so the stored event carries the action
	    			// of the latest play, share or lock tap.
	    			Common.storeEvent(((ServiceFragment)adapter.items.get(position)).serviceId, adapter.lastAction,adapter.context);
	    			}
	    			
	    			else
	    			{
	    				
	    				// The help dialog appears until DialogResultHandler stores LockHelpShown
	    				// as "1"; the lock toggle below runs right away and does not wait for the
	    				// dialog.
	    				String lastSaved = adapter.context.getSharedPreferences("LOCKHELPPREF", Context.MODE_PRIVATE).getString("LockHelpShown", null);
		    			if(lastSaved==null || !lastSaved.equalsIgnoreCase("1"))
		    			{
		    				// Makes the dialog's continue take the help branch of
		    				// DialogResultHandler instead of the share branch.
		    				adapter.helpPending=true;
		    				MobileDataWarningDialog dialog =new MobileDataWarningDialog(adapter.context, adapter.dialogCallback, false);
				    		  dialog.show();
		    			}
	    				if(adapter.lockedServices!= null && adapter.lockedServices.size() > 0)
	    				{
	    					// lockedCount is static on the adapter, and it is reset here on each
	    					// lock tap so the limit check uses a fresh count.
	    					adapter.lockedCount = 0;
	    					// count the locked videos, stopping once more than one is found
	    					if(adapter.lockedServices.containsKey(((ServiceFragment)adapter.items.get(position)).serviceId) && adapter.lockedServices.get(((ServiceFragment)adapter.items.get(position)).serviceId).isSaved == false || adapter.lockedServices.containsKey(((ServiceFragment)adapter.items.get(position)).serviceId)== false )
		    				{
		    				
		    					// Counting runs only when the tapped item is not locked; an unlock
		    					// leaves the count at 0, so it always passes the limit. Example:
		    					// with A and B locked, tapping unlocked C makes the count reach 2,
		    					// the loop stops, and the toast below refuses the lock.
		    					Iterator<String> lockItr = adapter.lockedServices.keySet().iterator();
		    				
		    					while(lockItr.hasNext())
		    					{
		    						String key = lockItr.next();
		    						
		    						if(adapter.lockedServices.get(key).isSaved)
		    						{	
		    							++adapter.lockedCount;
		    						
		    						}
		    						if(adapter.lockedCount > 1)
		    						{
		    							break;
		    						}	
		    					}
		    				}	
	    				
	    					// A count of 0 or 1 leaves room for one more lock, which caps locked
	    					// videos at two.
	    					if(adapter.lockedCount <= 1)
	    					{
	    						if(adapter.lockedServices.containsKey(((ServiceFragment)adapter.items.get(position)).serviceId))
	    						{
	    							ApplicationServicesConfig config = adapter.lockedServices.get(((ServiceFragment)adapter.items.get(position)).serviceId);
	    							// A locked entry is unlocked and dropped from lockServices; an
	    							// unlocked entry is locked and gets a lockServices snapshot.
	    							if(adapter.lockedServices.get(((ServiceFragment)adapter.items.get(position)).serviceId).isSaved == true)
	    							{
	    								config.isSaved = false;
	    								adapter.lastAction="VUnLock";
	    								adapter.lockedServices.put(((ServiceFragment)adapter.items.get(position)).serviceId, config);
	    								if(adapter.lockServices != null && adapter.lockServices.containsKey(((ServiceFragment)adapter.items.get(position)).serviceId))
	    								{
	    									adapter.lockServices.remove(((ServiceFragment)adapter.items.get(position)).serviceId);
	    								}
	    							
	    							}

	    							else
	    							{
	    								
	    								config.isSaved = true;
	    								adapter.lastAction="VLock";
	    								adapter.lockedServices.put(((ServiceFragment)adapter.items.get(position)).serviceId, config);
	    							
	    								// Snapshot of the row's details plus its thumbnail URL
	    								// from pictureUrls, kept in lockServices under the service
	    								// id.
	    								ApplicationLockServicesConfig lockconfig= new ApplicationLockServicesConfig();
	    								lockconfig.serviceIdName=((ServiceFragment)adapter.items.get(position)).serviceId;
	    								lockconfig.serviceName=((ServiceFragment)adapter.items.get(position)).serviceName;
	    								lockconfig.description=((ServiceFragment)adapter.items.get(position)).description;
	    								lockconfig.serviceTypeId=((ServiceFragment)adapter.items.get(position)).serviceTypeId;
	    								lockconfig.weight=((ServiceFragment)adapter.items.get(position)).weight;
	    								lockconfig.pictureUrl=adapter.pictureUrls.get(((ServiceFragment)adapter.items.get(position)).serviceId);
	    								adapter.lockServices.put(((ServiceFragment)adapter.items.get(position)).serviceId, lockconfig);
	    							}

	    						}	
	    						else
	    						{
	    							// A service without an entry is locked directly, the same way
	    							// as the unlocked case above.
	    							ApplicationServicesConfig config = new ApplicationServicesConfig();
	    							config.isSaved = true;
	    							adapter.lastAction="VLock";
	    							adapter.lockedServices.put(((ServiceFragment)adapter.items.get(position)).serviceId, config);
	    						
	    							ApplicationLockServicesConfig lockconfig= new ApplicationLockServicesConfig();
	    							lockconfig.serviceIdName=((ServiceFragment)adapter.items.get(position)).serviceId;
	    							lockconfig.serviceName=((ServiceFragment)adapter.items.get(position)).serviceName;
	    							lockconfig.description=((ServiceFragment)adapter.items.get(position)).description;
	    							lockconfig.serviceTypeId=((ServiceFragment)adapter.items.get(position)).serviceTypeId;
	    							lockconfig.weight=((ServiceFragment)adapter.items.get(position)).weight;
	    							lockconfig.pictureUrl=adapter.pictureUrls.get(((ServiceFragment)adapter.items.get(position)).serviceId);
	    							adapter.lockServices.put(((ServiceFragment)adapter.items.get(position)).serviceId, lockconfig);
	    						
	    						}
	    					}
	    					else
	    					{
	    						Toast.makeText(adapter.context, "You can Lock Max 2 Videos only...", Toast.LENGTH_SHORT).show();
	    						// This break leaves the switch, so nothing is saved, refreshed or
	    						// logged for a refused lock.
	    						break;
	    					}	
	    				}
	    				else
	    				{	
	    					// With no lock entries there is nothing to count, so the tap locks
	    					// without the limit check.
	    					ApplicationServicesConfig config = new ApplicationServicesConfig();
	    					config.isSaved = true;
	    					adapter.lastAction="VLock";
	    					adapter.lockedServices.put(((ServiceFragment)adapter.items.get(position)).serviceId, config);
	    				
	    					ApplicationLockServicesConfig lockconfig= new ApplicationLockServicesConfig();
	    					lockconfig.serviceIdName=((ServiceFragment)adapter.items.get(position)).serviceId;
	    					lockconfig.serviceName=((ServiceFragment)adapter.items.get(position)).serviceName;
	    					lockconfig.description=((ServiceFragment)adapter.items.get(position)).description;
	    					lockconfig.serviceTypeId=((ServiceFragment)adapter.items.get(position)).serviceTypeId;
	    					lockconfig.weight=((ServiceFragment)adapter.items.get(position)).weight;
	    					lockconfig.pictureUrl=adapter.pictureUrls.get(((ServiceFragment)adapter.items.get(position)).serviceId);
	    					adapter.lockServices.put(((ServiceFragment)adapter.items.get(position)).serviceId, lockconfig);
	    				
	    				}	
	    		
	    				// Both maps are written before notifyDataSetChanged because getView
	    				// reloads them from these paths; saving after the refresh would draw the
	    				// old lock icons.
	    				Common.saveObject(adapter.lockServices, Muftapplication.getState().lockServicesPath);
	    				Common.saveObject(adapter.lockedServices,
			             Muftapplication.getState().servicesConfigPath);
	    				
	    				adapter.notifyDataSetChanged();
	    			
	    				Common.storeEvent(((ServiceFragment)adapter.items.get(position)).serviceId, adapter.lastAction,adapter.context);
	    				// lastAction is VLock or VUnLock here.
	    				Analytics.logEvent(adapter.lastAction, ((ServiceFragment)adapter.items.get(position)).serviceId, ""+EngineUtils.getServerTime(), Analytics.Container.VIDEOS);
	    			}	
	    			
	    			
	    			break;
	    			
	    		}
	    			
	    	}
	    }
	  }
