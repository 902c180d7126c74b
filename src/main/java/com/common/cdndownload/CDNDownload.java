/*
 * Runs one Android DownloadManager download and reports its progress and completion through
 * DownloadCallback. downloadAPK enqueues the file under "dftk/" plus the version name in the
 * public Downloads folder. It also registers a completion receiver and starts a timer that polls
 * progress every 10 ms. On success the receiver passes the local file path and a final progress
 * report. mTaskId and downloadManager are shared by the enqueue, the receiver, the timer and
 * Close, which removes the task.
 */
package com.common.cdndownload;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.util.Timer;
import java.util.TimerTask;

public class CDNDownload {
  Context currentContext;
  DownloadCallback mDownloadCallback=null;
  DownloadManager downloadManager = null;
  /**
   * Holds 999 until enqueue returns the real id; queries made before that filter on 999.
   */
  long mTaskId=999;
  
  String mVersionName =null;
    public CDNDownload(Context context, DownloadCallback callback) {
        this.currentContext = context;
        this.mDownloadCallback=callback;
    }
	/**
	 * Any exception is only printed, so no callback fires when the request can't be enqueued.
	 */
	public void downloadAPK(String url, String versionName) {
		  try
		  {
			  mVersionName =versionName;
			  DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
	          request.setAllowedOverRoaming(true);
	          // MIME type comes from the URL's file extension and may be null when the extension
	          // is unknown.
	          String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
	          request.setMimeType(type);
	          request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
	          request.setVisibleInDownloadsUi(true);
	          // Android 10 and later take only a standard public folder here.
	          request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "dftk/" + versionName);
	          downloadManager = (DownloadManager) currentContext.getSystemService(Context.DOWNLOAD_SERVICE);
	          mTaskId = downloadManager.enqueue(request);	          
	          // The receiver is registered only after enqueue, so mTaskId already holds the real
	          // id when a completion arrives.
	          currentContext.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	          updateViews();
	      } 
		  catch (Exception e) 
		  {	      
	          System.out.print(e.getMessage());
	      }
  }
  private BroadcastReceiver receiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
          // Status is checked on every completion broadcast, whichever download it reports.
          checkDownloadStatus();
          // This download has ended (finished, failed or removed): the receiver is no longer needed.
          if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == mTaskId)
              currentContext.unregisterReceiver(this);
      }
  };
  private void checkDownloadStatus() 
  {
	  DownloadManager.Query query = new DownloadManager.Query();
      query.setFilterById(mTaskId);
      // Filtered to one id, so the cursor holds at most one row, or none once the download is
      // removed.
      Cursor c = downloadManager.query(query);
      if (c.moveToFirst()) 
      {
          int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
          int status = c.getInt(columnIndex);
          
          switch (status) 
          {
          	//下载暂停
              case DownloadManager.STATUS_PAUSED:
                 Log.d(">>>", "下载暂停");
              case DownloadManager.STATUS_PENDING:
                  Log.d(">>>", "下载延迟");
              case DownloadManager.STATUS_RUNNING:
                  Log.d(">>>", "正在下载");
                  //正在下载，不做任何事情
            	  c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            	  c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));   
            	  break;
              case DownloadManager.STATUS_SUCCESSFUL:                  
            	  String fileName = null;
					// Above Marshmallow the local URI column is parsed into a path; older systems
					// read the file name column, and fileName may stay null.
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
						String value = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
						if (value != null) {
							fileName = Uri.parse(value).getPath();
						}
					} else {
						fileName = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
					}
					// The finish callback runs before the last progress report, which always
					// passes 100 as its percent.
					mDownloadCallback.CDNDownloadFinished(fileName);
						long progress = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
					long total = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
					mDownloadCallback.CDNDownloadProgress(progress, total, 100L);
                  break;
              case DownloadManager.STATUS_FAILED:
            	  Log.d(">>>", "下载失败");
                  break;
          }
      }
      c.close();
  }
      /**
       * The timer fires at once and then every 10 ms on the Timer's own thread, so progress
       * callbacks arrive off the main thread.
       */
      public void updateViews() 
      {	  
    	   Timer myTimer = new Timer();  
           myTimer.schedule(new TimerTask() {  
			@Override
               public void run() {  
            	   if(downloadManager==null)
            	   {
            		   return;
            	   }
                  DownloadManager.Query query  =new DownloadManager.Query();
                  query.setFilterById(mTaskId);
                  Cursor cursor = ((DownloadManager) currentContext.getSystemService(Context.DOWNLOAD_SERVICE)).query(query);
                  if (cursor == null) 
                  {
                      return;
                  }
                  if (!cursor.moveToFirst()) 
                  {
                      // The download was removed: stop watching it.
                      cursor.close();
                      myTimer.cancel();
                      return;
                  }
                  long progress = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                  long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                  int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                  cursor.close();
                  // The total is unknown (-1 or 0) until the server has answered.
                  long percent = total > 0 ? progress*100/total : 0;
                  // The timer stops at 100 percent or on failure; the 100 percent report then
                  // comes from the receiver's success path, not from here.
                  if(percent==100 || status==DownloadManager.STATUS_FAILED)
                  {
                	   myTimer.cancel();  
                  }
                  else
                  {
                	  mDownloadCallback.CDNDownloadProgress(progress, total, percent);
                  }
                 
               }  
     
           }, 0, 10); 
        }
        /**
         * If downloadAPK set downloadManager, the task is removed directly; otherwise the service
         * is fetched and the task removed only when the query returns a cursor.
         */
        public void Close()
        {
        	if(downloadManager!=null)
        	{
        		downloadManager.remove(mTaskId);
        	}
        	else
        	{
        		DownloadManager.Query  query =new DownloadManager.Query();
        		query.setFilterById(mTaskId);
        		DownloadManager manager =(DownloadManager) currentContext.getSystemService(Context.DOWNLOAD_SERVICE); 
        		Cursor cursor= manager.query(query);
        		if(cursor!=null)
        		{
        			cursor.close();
        			manager.remove(mTaskId); 
        		}
        		
        	}
            
        }
}
