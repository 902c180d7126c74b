/*
 * Checks for a content update at startup and either hands off to a download screen or starts the
 * game. Init records the activity, context and start callback, and prepares CDNHelper and the
 * script redirect path. CheckUpdate then waits for a network and posts device parameters to a
 * launcher service. The reply's Resource URL is used to fetch a key=value config, whose md5Hash is
 * compared with the stored one. A changed hash opens CDNMainActivity, and other outcomes call
 * StartGame; mErrorNum and HttpUrl carry state across the retries.
 */
package com.common.cdndownload;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.common.EHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CDNCheckUpdate {
	/**
	 * Single shared instance, created on the first getInstance call.
	 */
	private static CDNCheckUpdate _ins;
	Context mCurContext = null;
	Activity mAc = null;
	IStartGame mIStartGame=null;
	/**
	 * Resource URL from the launcher reply; GetCDNTxt retries reuse it, and its directory part is
	 * the base of the data file URL.
	 */
	String HttpUrl=null;
	/**
	 * Counts failed or unparseable launcher replies for the instance's lifetime; the fourth
	 * failure stops retrying and starts the game.
	 */
	int mErrorNum=0;
	public static CDNCheckUpdate getInstance() {
		if (_ins == null) {
			_ins = new CDNCheckUpdate();
		}
		return _ins;
	}
	public void Init(Activity ac,Context con,IStartGame iStartGame)
	{		
		mIStartGame=iStartGame;
		mCurContext = con;
		mAc=ac;
		// CDNHelper must be initialised before getFileDir is asked; without a file directory the
		// update check is skipped and the game starts at once.
		CDNHelper.Init(mCurContext,mAc);
		String filePath = CDNHelper.getFileDir(mCurContext);
		if(filePath==null || filePath.length()<=0)
		{
			StartGame();
			return;
		}
		
		CDNHelper.addActivity(ac);
		CDNSDKInfo.currentActivity=ac;
		CDNSDKInfo.currentContext = mCurContext;
		// Temporary script files are cleared and the redirect path set before the check, so the
		// game may start from any later branch.
		CDNHelper.DeleteScripteTmp();
		SetEHelperPath();
		CheckUpdate();
	}
	private void SetEHelperPath()
	{
		// Redirect path is the CDN script path plus "/script/", handed to EHelper with the current
		// activity.
		String strPath =CDNHelper.GetCDNScriptPath()+"/script/";
		EHelper.setActivity(mAc);
		EHelper.saveStoredRedirectPath(strPath);
	}
	public void StartGame()
	{
		// The activity list is cleared before the callback runs, so the game starts with CDNHelper
		// tracking no activities.
		CDNHelper.activityList.clear();
		if(mIStartGame!=null)
		{
			mIStartGame.onStartGame();
		}
	}
	public void CheckUpdate()
	{
		// With no active network a toast and a non-cancelable dialog appear; its button calls
		// CheckUpdate again, so the dialog returns until a network is available.
		if(isNetworkConnected())
		{
			PostLauncher();
		}
		else
		{
			Toast.makeText(mCurContext, "请检查您的网络是否可用", Toast.LENGTH_LONG).show();
			AlertDialog.Builder dialog = new AlertDialog.Builder(mCurContext);
            dialog.setTitle("网络异常");
            dialog.setMessage("请检查您的网络是否可用");
            dialog.setPositiveButton("确定",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CheckUpdate();
                }
            });
            dialog.setCancelable(false);
		    dialog.show();
		}
	}
	public void PostLauncher()
	{
		String strUrl="http://launcher.example:8001/notice_upgrade";
		String strParams =GetParams();
		// GetParams returns null only when building the JSON fails; the game then starts without
		// an update check.
		if(strParams==null)
		{
          Toast.makeText(mCurContext, "获取参数出错", Toast.LENGTH_SHORT).show();
		  StartGame();
		  return ;
		}
		DownloadUtil.get().postHttp(strUrl, strParams,new DownloadUtil.OnGetHttpListener() {
            @Override
            public void onSuccess(String content) {
                // getMap gives null for an empty or non-JSON reply, which is counted like a failed
                // request.
                Map<String, Object> maps =getMap(content);
                if(maps==null)
                {
                	mErrorNum++;
                	// Example: failures one to three make mErrorNum 1, 2 and 3 and each re-posts;
                	// the fourth makes it 4, which exceeds 3 and starts the game.
                	if(mErrorNum>3)
                	{                		
                		StartGame();
                	}
                	else
                	{
                		PostLauncher();
                	}
                } 
                else
                {
                  if(maps.containsKey("Code"))
                  {
                	  // Code is optional; when present it is passed to CDNHelper.SetHttpUrl before
                	  // the resource URL is used.
                	  String code= maps.get("Code").toString();
                	  CDNHelper.SetHttpUrl(code);
                  }
                  if(maps.containsKey("Resource"))
                  {
                	  HttpUrl = maps.get("Resource").toString();
                	  // An empty Resource value means no update source, so the game starts.
                	  if(HttpUrl==null || HttpUrl.length()<=0 )
                	  {
                		  StartGame();
                		  return;
                	  }  
                	  // GetCDNTxt's failure paths ask CDNHelper.UrlError whether to retry, so that
                	  // state is reset before the first fetch.
                	  CDNHelper.InitUrlError();
                	  GetCDNTxt(HttpUrl);
                  }
                  else
                  {
                	  StartGame();
                	  return ;
                  }
                 
                }
            }

            @Override
            public void onFailed() {            	
            	mErrorNum++;
            	if(mErrorNum>3)
            	{                		
            		StartGame();
            	}
            	else
            	{
            		PostLauncher();
            	}
            }
        });
	}
	public void GetCDNTxt(String url)
	{
		 // The resource URL is passed through CDNHelper.GetHttpUrl before each fetch, retries
		 // included.
		 String strUrl =CDNHelper.GetHttpUrl(url);
		 DownloadUtil.get().getHttpContent(strUrl,new DownloadUtil.OnGetHttpListener() {
	            @Override
	            public void onSuccess(String content)
	            {
	            	DownloadData downloadData = GetConfigValue(content);
	            	if(downloadData==null)
	            	{
	            		// When UrlError returns false the game starts; when it returns true the
	            		// config fetch is tried again with HttpUrl.
	            		if(!CDNHelper.UrlError())
	            		{
	            			StartGame();
	            		}
	            		else
	            		{
	            			GetCDNTxt(HttpUrl);
	            		}
	            		return;
	            	}
	            	
	                // When setVersion returns true, SetEHelperPath runs again so the redirect path
	                // is rebuilt.
	                if(CDNHelper.setVersion(downloadData.mVersion))
	                {
						SetEHelperPath();
	                }
					String storedMd5="";
					// If the stored hash can't be read, storedMd5 stays empty, so any non-empty
					// remote hash counts as changed.
					try {
						storedMd5 = CDNHelper.GetMD5ByType();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
	            	String dataMd5Text=downloadData.mMd5Hash;
	            	// A missing remote hash, or one equal to the stored hash, means no download is
	            	// needed.
	            	if(downloadData==null ||downloadData.mMd5Hash==null ||downloadData.mMd5Hash.equals(storedMd5))
	            	{
	            		StartGame();
	            	}
	            	else
	            	{	
	            		
	            		boolean flag=false;
	            		if(downloadData !=null&&downloadData.mDataFileName !=null&&downloadData.mDataFileName.length()>0)
	            		{
	            			// The data file sits beside the config: with HttpUrl "a/b/cfg.txt" and
	            			// dataFileName "d.zip", the last slash gives base "a/b" and the path
	            			// "a/b/d.zip".
	            			int nIndex=HttpUrl.lastIndexOf("/");
	            			if(nIndex!=-1 && nIndex<HttpUrl.length())
	            			{
	            				String fileDownloadPath = String.format("%s/%s", HttpUrl.substring(0, nIndex), downloadData.mDataFileName);
	            				flag=true;
	            				// The listener is set before the activity starts, so
	            				// CDNMainActivity can hand control back to StartGame when it
	            				// finishes.
	            				CDNMainActivity.setFinishedListener(new IStartGame() {
									
									@Override
									public void onStartGame() {
										StartGame();
									}
								});
	            				Intent intent = new Intent(mCurContext, CDNMainActivity.class);
	            	     		intent.putExtra("HttpUrl", fileDownloadPath);
	            	     		intent.putExtra("MD5Hash", dataMd5Text);
	            	     		intent.putExtra("ResVersionNum", downloadData.mResVersion);
	            	     		mCurContext.startActivity(intent);
	            			}
	            		}
	            		// flag stays false when the config names no data file or HttpUrl has no
	            		// slash; the game then starts without downloading.
	            		if(!flag)
	            		{	            			
	            			StartGame();
	            		}
	            		
	            	}
	            	
	            }

	            @Override
	            public void onFailed() {
	            	if(!CDNHelper.UrlError())
            		{
            			StartGame();
            		}
            		else
            		{
            			GetCDNTxt(HttpUrl);
            		}
	            }
	        });
	}
	/**
	 * Values from one config text; a field keeps its default when its key is absent.
	 */
	public class DownloadData
	{
		public String mMd5Hash=null;
		public String mDataFileName=null;
		public long mDataSizeByte=0;
		public String mVersion=null;
		public String mResVersion=null;
	}
	/**
	 * Builds the launcher request body; sign is always sent as an empty string.
	 */
	public String GetParams()
	{
		try
		{
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("Timestamp", System.currentTimeMillis());
			jsonParams.put("deviceID", CDNSDKInfo.GetDeviceIMEI());
			jsonParams.put("language", CDNSDKInfo.GetCurSystemLanguage());
			jsonParams.put("packagename", CDNSDKInfo.GetPackageName());
			jsonParams.put("sign", "");
			jsonParams.put("version", CDNSDKInfo.GetGameVersion());
			return jsonParams.toString();
		}
		catch (JSONException e)
		{
	     	e.printStackTrace();
		}
		return null;
	}	
	 /**
	  * True only when an active network exists and reports itself available.
	  */
	 public boolean isNetworkConnected() {
	        ConnectivityManager cm = (ConnectivityManager) mCurContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo ni = cm.getActiveNetworkInfo();
	        if (ni != null) {
	            return ni.isAvailable();
	        }
	        return false;
	    }
	 // Parses "key=value" lines of the CDN config text into a DownloadData
	 private DownloadData GetConfigValue(String data)
	 {
		 DownloadData downloadData=null;
		 data = data.replace("\r", "");
		 String[] arrlist = data.split("\n");
		 int nDataItemNum = arrlist.length;
		 // nDataItemNum equals the line count, so nRange is 1 and the loop makes one DownloadData
		 // from all lines; "md5Hash=ab\ndataFileName=d.zip" gives two lines, read with j 0 and 1.
		 int nRange = arrlist.length / nDataItemNum;		 
		 for (int i = 0; i < nRange; i++) 
		 {
				int nStart = i * nDataItemNum, nEnd = nDataItemNum * (i + 1);
				if (nEnd > arrlist.length) 
				{
					break;
				}
				downloadData = new DownloadData();
				for (int j = nStart; j < nEnd; j++) 
				{
					// Lines without '=' are skipped; the key is split at the first '=', so a value
					// may itself contain '='.
					int equalPosition = arrlist[j].indexOf("=");
					if (equalPosition == -1)
						continue;
					// Keys are trimmed but values are kept as written, spaces included.
					String strKey = arrlist[j].substring(0, equalPosition).trim();
					if (strKey.equals("md5Hash")) 
					{
						downloadData.mMd5Hash = arrlist[j].substring(equalPosition + 1);
					} 
					else if (strKey.equals("dataFileName")) 
					{
						downloadData.mDataFileName = arrlist[j].substring(equalPosition + 1);
					} 
					else if (strKey.equals("dataSizeByte")) 
					{
						// Long.valueOf throws NumberFormatException on a non-numeric size, and
						// this method doesn't catch it.
						downloadData.mDataSizeByte = Long.valueOf(arrlist[j].substring(equalPosition + 1));
					} 
					else if (strKey.equals("version"))
					{
						downloadData.mVersion = arrlist[j].substring(equalPosition + 1);
					}
					else if (strKey.equals("resVersion")) 
					{
						downloadData.mResVersion = arrlist[j].substring(equalPosition + 1);
					}
				}
		 }
		 return downloadData;
	 }
	 /**
	  * Returns null for a null, empty or invalid JSON string; values stay raw JSON values, so
	  * nested objects remain JSONObject.
	  */
	 public static Map<String, Object> getMap(String jsonString) 
	 {  
	        JSONObject jsonObject;  
	        try 
	        {
	        	if(jsonString!=null && jsonString.length()>0 )
	        	{
		            jsonObject = new JSONObject(jsonString);  
		            @SuppressWarnings("unchecked")  
		            Iterator<String> keyIter = jsonObject.keys();  
		            String key;  
		            Object value;  
		            Map<String, Object> valueMap = new HashMap<String, Object>();   
		            while (keyIter.hasNext()) 
		            {  
		                key = keyIter.next();  
		                value = jsonObject.get(key);  
		                valueMap.put(key, value);  
		            }   
		            return valueMap;
				}
		    } 
	        catch (JSONException e)
	        {  
	            e.printStackTrace();  
	        }         
	        return null;  
	    }  
}
