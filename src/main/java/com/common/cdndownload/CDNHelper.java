/*
 * Tracks resources downloaded from a CDN and stored on the device. It builds a storage directory
 * for each version, reads and writes a version manifest (version.txt) and a key=value MD5 config
 * (ResourceMD5.txt), and cycles through CDN hosts as errors occur. Init must run first, because
 * the app version is read from manifest meta-data through the stored Context and the storage root
 * may come from the stored Activity's SharedPreferences. The manifest text is parsed into
 * VersionBlock objects that hold VersionInfo entries. CheckLocalCDNFileIsInvalid checks these
 * entries against files on disk, and SaveVersionList writes them back and deletes the files of
 * entries marked Del.
 */
package com.common.cdndownload;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class CDNHelper {
	public static List<Activity> activityList = new LinkedList<Activity>();
	/**
	 * 添加Activity
	 */
	public static void addActivity(Activity activity) {
		activityList.add(activity);
	}
	/**
	 * 前缀分类
	 */
	public final static String mRes = "resource";
	public final static String mResVNum = "resVersion";
	public final static String mScript = "script";

	/**
	 * A four-part version f.s.t.v. The field defaults 1, 1 and 9 remain whenever only a build
	 * number is given.
	 */
	public static class VersionNumInfo {
		public int f = 1;
		public int s = 1;
		public int t = 9;
		public int v;

		public VersionNumInfo(int nBuild) {
			v = nBuild;
		}

		public VersionNumInfo(String strVer) {
			v = 60;
			String[] verparts = strVer.split("\\.");
			// A string with fewer than four dot parts is parsed whole as the build number, so it
			// must be a plain integer. For example, "123" becomes 1.1.9.123.
			if (verparts.length < 4) {
				v = Integer.valueOf(strVer);
			} else {
				f = Integer.valueOf(verparts[0]);
				s = Integer.valueOf(verparts[1]);
				t = Integer.valueOf(verparts[2]);
				v = Integer.valueOf(verparts[3]);
			}
		}

		protected String _CachedStr = null;

		/**
		 * Formats and caches the dotted form on the first call. The cached text becomes the name
		 * of the per-version directory in GetCDNScriptPath.
		 */
		public String ToString() {
			if (_CachedStr == null) {
				_CachedStr = String.format("%s.%s.%s.%s", f, s, t,
						v);
			}
			return _CachedStr;
		}

		public String ToShortString() {
			return String.format("%s%s%s%s", f, s, t, v);
		}
	}

	public static VersionNumInfo mVersion = null;

	/**
	 * Only the first call takes effect, and it returns true. Later calls keep the existing version
	 * and return false.
	 */
	public static boolean setVersion(String strVer) {
		if (mVersion == null) {
			mVersion = new VersionNumInfo(strVer);
			return true;
		}
		return false;
	}

	/**
	 * Loads the version lazily from the application's "ResourceVersion" meta-data entry, using the
	 * Context given to Init. If the package lookup fails, the method logs the error and returns
	 * null.
	 */
	public static VersionNumInfo GetVersion() {
		if (mVersion == null) {
			try {
				ApplicationInfo appInfo = currentContext
						.getPackageManager()
						.getApplicationInfo(currentContext.getPackageName(), PackageManager.GET_META_DATA);
				if (appInfo != null) {
					String vName = appInfo.metaData
							.getString("ResourceVersion");
					setVersion(vName);
				}

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

		}

		return mVersion;
	}

	/**
	 * The hosts from SetHttpUrl share the m_ErrorNum counter with UrlError, which picks the
	 * current host.
	 */
	private static String[] m_HttpUrls = null;
	private static int m_ErrorNum = 0;

	public static String GetHttpUrl(String strfile) {
		if (m_HttpUrls != null && m_HttpUrls.length > 0) {
			return String.format("%s%s/%s",
					"Http://",
					m_HttpUrls[m_ErrorNum % m_HttpUrls.length], strfile);
		} else {
			return "Http://cdn.example/"
					+ strfile;
		}
	}

	public static void SetHttpUrl(String strUrl) {
		m_HttpUrls = strUrl.split("\\|");
	}

	/**
	 * Counts one failure and returns false once the budget of eight tries per host is used up.
	 * With two hosts, the sixteenth call returns false. With no hosts, the eighth call returns
	 * false.
	 */
	public static boolean UrlError() {
		m_ErrorNum++;
		if (m_HttpUrls != null && m_HttpUrls.length > 0) {
			if (m_ErrorNum >= m_HttpUrls.length * 8) {
				return false;
			}
		} else {
			if (m_ErrorNum >= 8) {
				return false;
			}
		}
		return true;
	}

	public static void InitUrlError() {
		m_ErrorNum = 0;
	}

	private static Activity currentActivity;
	private static Context currentContext;

	/**
	 * Stores the context and activity that GetVersion, getFileDir and the preference methods rely
	 * on.
	 */
	public static void Init(Context context, Activity act) {
		currentContext = context;
		currentActivity = act;
	}

	/**
	 * Returns the value stored under the "resource" key. It returns "" when the key is absent, or
	 * when a value exists but the local files are found invalid.
	 */
	public static String GetMD5ByType() throws IOException {
		HashMap<String, String> config = ReadMD5Configs();
		String file = "";
		
		if (config.containsKey(mRes)) {
			file = config.get(mRes);
		} 
		
		if(file!=null&&file.length()>0&&CheckLocalCDNFileIsInvalid()){
			return "";
		}
			
		return file;
	}

	/**
	 * Returns true when version.txt is missing or holds no blocks. It also returns true when any
	 * live entry of the block for the current version points to a missing file or to a path
	 * outside the script directory. Marking such entries Del changes only the list loaded here.
	 */
	public static boolean CheckLocalCDNFileIsInvalid() throws IOException {
		ArrayList<VersionBlock> listVersion = LoadLocalVersionList();
		if (listVersion == null) {
			return true;
		}

		boolean bForceDown = listVersion.size() <= 0;
		VersionBlock verBlock = null;
		for (int i = 0; i < listVersion.size(); i++) {
			VersionBlock ver = listVersion.get(i);
			if (VersionCompare.compareEqual(ver.mPkgVersion, GetVersion())) {
				verBlock = ver;
				break;
			}
		}

		if (verBlock != null) {
			for (Map.Entry<String, VersionInfo> entry : verBlock.mVerList
					.entrySet()) {
				VersionInfo info = entry.getValue();
				if (info.mOp != VersionInfoOp.Del) {

					File file = resolveScriptFile(info.mFilePath);
					if (file == null || !file.exists()) {
						info.mOp = VersionInfoOp.Del;
						if (!bForceDown) {
							// bForceDown is false on this branch, so the method returns true at
							// the first missing file.
							return !bForceDown;
						}
					}
				}
			}
		}

		return bForceDown;
	}

	public static ArrayList<VersionBlock> LoadLocalVersionList()
			throws IOException {
		String strVerFileName = String
				.format("%s/%s", GetCDNScriptPath(), "version.txt");
		String strVerFileContent = GetFileContent(strVerFileName);
		if (strVerFileContent == null) {
			return null;
		}

		String[] verLists = strVerFileContent.split("\n");
		return LoadVersionList(verLists);
	}

	/**
	 * Blocks end with a line holding just "@". The first line of a block is its package version,
	 * and each later non-empty line is version|path|md5|size|type|timer|originalSize. Lines after
	 * the last "@" are dropped. Entries are keyed by path, so a repeated path keeps the last line.
	 */
	public static ArrayList<VersionBlock> LoadVersionList(String[] verLists) {
		int nBegin = 0;
		ArrayList<VersionBlock> list = new ArrayList<VersionBlock>();
		for (int i = 0; i < verLists.length; i++) {
			String var = verLists[i];
			boolean bFindSeparator = var.trim().equals("@");
			if (bFindSeparator) {
				String strBlockVersion = verLists[nBegin];
				VersionBlock curBlock = new VersionBlock();
				curBlock.mPkgVersion = new VersionNumInfo(strBlockVersion);

				for (int j = ++nBegin; j < i; j++) {
					String strVersion = verLists[j].trim();
					if (strVersion != null && strVersion.length() > 0) {
						String[] verparts = strVersion.split("\\|");
						VersionInfo verInfo = new VersionInfo();

						if (verparts.length >= 1) {
							verInfo.mProjectVersion = new VersionNumInfo(
									verparts[0]);
						}
						if (verparts.length >= 2) {
							verInfo.mFilePath = verparts[1];
						}
						if (verparts.length >= 3) {
							verInfo.mMd5 = verparts[2];
						}
						if (verparts.length >= 4) {
							verInfo.setSizeText(verparts[3]);
						}
						if (verparts.length >= 5) {
							verInfo.mType = verparts[4];
						}
						if (verparts.length >= 6) {
							verInfo.mTimerMillis = verparts[5];
						}
						if (verparts.length >= 7) {
							verInfo.setOriginalSize(verparts[6]);
						}
						curBlock.mVerList.put(verInfo.mFilePath, verInfo);
					}
				}

				list.add(curBlock);
				// The next block's header line comes right after this separator.
				nBegin = i + 1;
				continue;
			}
		}

		return list;
	}

	/**
	 * Parses the downloaded manifest bytes and returns only the block whose package version equals
	 * the running version. It returns null if the input is empty or no block matches.
	 */
	public static VersionBlock DecodeCDNVersionList(byte[] strVersions) {
		if (strVersions != null && strVersions.length > 0) {
			String s = new String(strVersions);
			String[] verLists = s.split("\n");
			ArrayList<VersionBlock> list = LoadVersionList(verLists);
			String version = CDNHelper.GetVersion().ToString();
			VersionNumInfo startVersion = new VersionNumInfo(version);
			for (int i = 0; i < list.size(); i++) {
				VersionBlock ver = list.get(i);
				if (VersionCompare.compareEqual(ver.mPkgVersion, startVersion)) {
					return ver;
				}
			}
		}

		return null;
	}

	private static String mDataPath;

	/**
	 * The result is cached for the life of the process. A path saved in preferences wins, then
	 * external files storage if it is mounted, then internal files storage. saveStoredPath
	 * therefore changes the result only while nothing non-empty has been cached.
	 */
	public static String getFileDir(Context context) {
		if (mDataPath == null || mDataPath.length() <= 0) {
			mDataPath = getStoredPath();
			if (mDataPath == null || mDataPath.length() <= 0) {
				File f = null;
				if (Environment.MEDIA_MOUNTED.equals(Environment
						.getExternalStorageState())) {
					f = context.getExternalFilesDir(null);
				}
				if (f == null) {
					f = context.getFilesDir();
				}

				if (f != null) {
					mDataPath = f.getAbsolutePath();
				}
			}
		}

		return mDataPath;
	}

	public static void saveStoredPath(String StoredPath){
		if(currentActivity != null){
			// One trailing slash is removed, so "/x/y/" is stored as "/x/y".
			if(StoredPath.endsWith("/")){
				StoredPath = StoredPath.substring(0, StoredPath.length()-1);
			}
			SharedPreferences settings = currentActivity.getSharedPreferences("HotUpdate", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("StoredPath",StoredPath);
			editor.commit();
		}
	}
	public static String getStoredPath(){
		String StoredPath = "";
		// Without an Activity from Init, this returns "", and getFileDir falls back to the app
		// files directory.
		if(currentActivity != null) {
			SharedPreferences settings = currentActivity.getSharedPreferences("HotUpdate", Context.MODE_PRIVATE);
			StoredPath = settings.getString("StoredPath","");
		}
		return StoredPath;
	}

	// 使用同级目录下 CDNSDKInfo 包名的 files 目录，不存在时清空路径
	private static void getChannelPath(){
		// Walks up two levels from mDataPath and then into "<package>/files/". For example,
		// .../data/com.a/files becomes .../data/<package>/files/. mDataPath must already be set
		// for this to work.
		File folder =  new File(mDataPath);
		folder=folder.getParentFile();
		String packageFilePath=folder.getParent()+"/"+CDNSDKInfo.GetPackageName()+"/files/";
		File tmpFile = new File(packageFilePath);
		if(tmpFile.exists()){
			mDataPath=packageFilePath;
		}else{
			mDataPath="";
		}
	}

	/**
	 * Canonicalizes both paths and returns the file only when it lies strictly inside the script
	 * directory. A relative path such as "../x" therefore yields null, and so does an IOException.
	 */
	private static File resolveScriptFile(String relPath) {
		String baseDir = GetCDNScriptPath();
		File file = new File(String.format("%s/%s", baseDir, relPath));
		try {
			String basePath = new File(baseDir).getCanonicalPath();
			String filePath = file.getCanonicalPath();
			if (filePath.startsWith(basePath + File.separator)) {
				return file;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * For example, <filesDir>/Resources/1.1.9.60. Every manifest entry path is relative to this
	 * directory.
	 */
	public static String GetCDNScriptPath() {
		String strPath = getFileDir(currentContext);
		return String.format("%s/Resources/%s", strPath, GetVersion()
				.ToString());
	}

	/**
	 * Deletes the entries directly inside the dftk directory, then the directory itself.
	 */
	public static void DeleteScripteTmp() {
		String strDir = GetTmpFileDir();
		File dir = new File(strDir);
		if (dir.exists()) {
			File[] files = dir.listFiles();
			for (File file : files) {
				file.delete();
			}

			dir.delete();
		}
	}

	public static String GetTmpFileDir() {
		String strPath = getFileDir(currentContext);
		return String.format("%s/dftk/", strPath);
	}

	/**
	 * Splits each line at its first '=' and trims both sides. Every key containing "resource" is
	 * folded into "resource", so if several such lines appear, the last one wins. Empty keys are
	 * skipped, and a missing file gives an empty map.
	 */
	public static HashMap<String, String> ReadMD5Configs() throws IOException {
		HashMap<String, String> mapMd5 = new HashMap<String, String>();

		String result = GetFileContent(GetMD5ConfigFileName());
		if (result != null) {
			String[] lines = result.split("\n");

			for (int i = 0; i < lines.length; i++) {
				String var = lines[i];
				int n = var.indexOf("=");
				if (n != -1) {
					String key = lines[i].substring(0, n).trim();

					if (key.contains(mRes)) {
						key = mRes;
					} 

					String value = lines[i].substring(n + 1).trim();
					if (key != null && key.length() > 0) {
						mapMd5.put(key, value);
					}
				}
			}
		}

		return mapMd5;
	}

	public static class VersionCompare {
		/**
		 * Two nulls count as equal, and one null is unequal to any version. Otherwise all four
		 * parts must match.
		 */
		public static boolean compareEqual(VersionNumInfo s1, VersionNumInfo s2) {
			if (s1 == null && s2 == null) {
				return true;
			} else if (s1 == null && s2 != null) {
				return false;
			}

			else if (s1 != null && s2 == null) {
				return false;
			}

			if (s1.f == s2.f && s1.s == s2.s
					&& s1.t == s2.t && s1.v == s2.v) {
				return true;
			} else {
				return false;
			}
		}

		/**
		 * Unlike compareEqual, this has no null checks, so both arguments must be non-null.
		 */
		public static boolean compareNotEqual(VersionNumInfo s1,
				VersionNumInfo s2) {
			if (s1.f == s2.f && s1.s == s2.s
					&& s1.t == s2.t && s1.v == s2.v) {
				return false;
			} else {
				return true;
			}
		}

		public static boolean compareGreaterThan(VersionNumInfo s1,
				VersionNumInfo s2) {
			if (s1 == null && s2 == null) {
				return false;
			} else if (s1 == null && s2 != null) {
				return false;
			} else if (s1 != null && s2 == null) {
				return true;
			}

			if (s1.f > s2.f) {
				return true;
			} else if (s1.f == s2.f) {
				if (s1.s > s2.s) {
					return true;
				} else if (s1.s == s2.s) {
					if (s1.t > s2.t) {
						return true;
					} else if (s1.t == s2.t) {
						if (s1.v > s2.v) {
							return true;
						} else {
							return false;
						}
					} else {
						return false;
					}
				} else {
					return false;
				}
			} else {
				return false;
			}
		}

		/**
		 * True only when the values are unequal and not greater. (null, x) therefore gives true,
		 * and (null, null) gives false.
		 */
		public static boolean compareLessThan(VersionNumInfo s1,
				VersionNumInfo s2) {
			if (compareEqual(s1, s2)) {
				return false;
			}
			return !compareGreaterThan(s1, s2);
		}
	}

	public static class VersionBlock {
		public VersionNumInfo mPkgVersion = null;
		public HashMap<String, VersionInfo> mVerList = new HashMap<String, VersionInfo>();
	}

	/**
	 * Rewrites version.txt in the current version's script directory, using the same format
	 * LoadVersionList reads. Entries marked Del are left out, and their files are deleted when
	 * they resolve inside that directory. Write errors are logged and not thrown. The caller's
	 * list is cleared in every case that reaches the end.
	 */
	public static void SaveVersionList(ArrayList<VersionBlock> blockList) {
		if (blockList == null) {
			return;
		}
		String verContent = "";
		String strDir = GetCDNScriptPath();
		String fileName = strDir + "/version.txt";

		for (int i = 0; i < blockList.size(); i++) {
			VersionBlock block = blockList.get(i);
			verContent += String.format("%s\n", block.mPkgVersion.ToString());
			for (Map.Entry<String, VersionInfo> entry : block.mVerList.entrySet()) {
				VersionInfo verInfo = entry.getValue();

				if (verInfo.mOp != VersionInfoOp.Del) {
					verContent += String.format(
							"%s|%s|%s|%s|%s|%s|%s\n",
							verInfo.mProjectVersion.ToString(),
							verInfo.mFilePath, verInfo.mMd5, verInfo.mSizeText,
							verInfo.mType, verInfo.mTimerMillis,
							verInfo.mOriginalSize);
				} else {
					File file = resolveScriptFile(verInfo.mFilePath);
					if (file != null && file.exists()) {
						file.delete();
					}
				}
			}
			verContent += "@\n";
		}

		try {
			File dir = new File(strDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			File file = new File(fileName);
			if (!file.exists()) {
				file.createNewFile();
			}
			try (FileOutputStream outstream = new FileOutputStream(file)) {
				outstream.write(verContent.getBytes());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		blockList.clear();
	}

	/**
	 * Walks the keys backward and skips null values, so existing entries for those keys stay as
	 * they are. When a key repeats, the lowest index is written last and wins. For example, keys
	 * [k,k] with values [a,b] leave k=a. strMd5Values must be at least as long as strMd5Keys.
	 */
	public static void SetMD5Config(String[] strMd5Keys, String[] strMd5Values)
			throws IOException {
		// 更新资源文件MD5-------------------------------------------------
		HashMap<String, String> mapMd5 = ReadMD5Configs();
		for (int i = strMd5Keys.length - 1; i >= 0; --i) {
			if (strMd5Values[i] != null) // update
			{
				if (mapMd5.containsKey(strMd5Keys[i])) {
					mapMd5.remove(strMd5Keys[i]);
					mapMd5.put(strMd5Keys[i], strMd5Values[i]);
				} else {
					mapMd5.put(strMd5Keys[i], strMd5Values[i]);
				}
			}
		}
		WriteMD5Configs(mapMd5);
	}

	public static String GetMD5ConfigFileName() {
		return String.format("%s/%s", getFileDir(currentContext),
				"ResourceMD5.txt");
	}

	/**
	 * The old file is always deleted first. An empty map therefore leaves no file at all, which
	 * ReadMD5Configs reads back as an empty map. Write failures are logged and rethrown.
	 */
	public static void WriteMD5Configs(HashMap<String, String> mapMd5)
			throws IOException {
		String strFile = GetMD5ConfigFileName();
		String md5Result = "";
		for (Map.Entry entry : mapMd5.entrySet()) {
			md5Result = String.format("%s%s=%s\n", md5Result, entry.getKey(),
					entry.getValue());
		}

		File f = new File(strFile);
		if (f.exists()) {
			f.delete();
		}

		if (md5Result != null && md5Result.length() > 0) {
			try {
				File file = new File(strFile);
				try (FileOutputStream outstream = new FileOutputStream(file)) {
					outstream.write(md5Result.getBytes());
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * New entries start as Add. Del makes an entry count as absent in CheckLocalCDNFileIsInvalid
	 * and removes it in SaveVersionList.
	 */
	public enum VersionInfoOp {
		Mod, Add, Del, Ignore
	}

	public static class VersionInfo {
		public VersionNumInfo mProjectVersion = null;
		public VersionInfoOp mOp = VersionInfoOp.Add;

		public String mFilePath;
		public String mMd5;
		public long mSize;
		/**
		 * The raw size text from the manifest, written back unchanged. mSize holds its numeric
		 * value, or 0 when the text is not all digits.
		 */
		public String mSizeText;
		public String mType;
		public String mTimerMillis;
		public long mOriginalSize; 

		public void setOriginalSize(String num) {
			Pattern pattern = Pattern.compile("[0-9]*");
			Matcher isNum = pattern.matcher(num);
			if (isNum.matches()) {
				mOriginalSize = Long.parseLong(num);
			} else {
				mOriginalSize = 0;
			}
		}

		public void setSizeText(String num) {
			Pattern pattern = Pattern.compile("[0-9]*");
			Matcher isNum = pattern.matcher(num);
			if (isNum.matches()) {
				mSize = Long.parseLong(num);
			} else {
				mSize = 0;
			}
			mSizeText = num;
		}

		private String mFileName = "";

		/**
		 * For mFilePath "scripts/a.lua" and timer "123", this gives "a.lua.zip.123".
		 */
		public String GetZipFileName() {
			return GetFileName() + ".zip." + mTimerMillis;
		}

		/**
		 * Takes the text after the last '/', so "scripts/a.lua" gives "a.lua". The result is
		 * cached only when it is longer than one character.
		 */
		public String GetFileName() {
			if (mFileName.length() > 1) {
				return mFileName;
			}

			int n = mFilePath.lastIndexOf('/');
			if (n != -1) {
				mFileName = mFilePath.substring(n + 1, mFilePath.length());
			} else {
				mFileName = this.mFilePath;
			}

			return mFileName;
		}

		private String mFileDir = null;

		/**
		 * Keeps the trailing slash, so "scripts/a.lua" gives "scripts/". A path with no slash
		 * gives "".
		 */
		public String GetDir() {
			if (mFileDir != null) {
				return mFileDir;
			}

			int n = mFilePath.lastIndexOf('/');
			if (n != -1) {
				mFileDir = mFilePath.substring(0, n + 1);
			} else {
				mFileDir = "";
			}

			return mFileDir;
		}
	}

	/**
	 * Returns null when the file does not exist. Otherwise it reads the whole file as UTF-8.
	 */
	public static String GetFileContent(String fileName) throws IOException {

		File file = new File(fileName);
		if (file.exists()) {
			InputStream in = new FileInputStream(file);
			return readFromStream(in);
		}

		return null;
	}

	/**
	 * The stream is closed in finally, even if a read fails.
	 */
	public static String readFromStream(InputStream in) throws IOException {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		try {
			while ((len = in.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		String result = output.toString("UTF-8");
		output.close();

		return result;
	}

	/**
	 * Checks the first byte, the compression-method byte and the flags byte of the gzip header.
	 * Input that fails the check is returned unchanged, and input that passes is fully inflated
	 * into a new array.
	 */
	public static byte[] ungzip(byte[] b) throws Exception {
		// 不是gzip数据时直接返回原数组

		boolean bResult = (b[0] == 0x1f && b[2] == 8 && b[3] == 0);
		if (!bResult) {
			return b;
		}

		ByteArrayInputStream bytein = new ByteArrayInputStream(b);
		GZIPInputStream gzin = new GZIPInputStream(bytein);
		byte[] buffer = new byte[1024];
		int offset = -1;
		ByteArrayOutputStream byteout = new ByteArrayOutputStream();
		while ((offset = gzin.read(buffer, 0, buffer.length)) != -1) {
			byteout.write(buffer, 0, offset);
		}
		gzin.close();
		bytein.close();

		byte[] newbytes = byteout.toByteArray();
		byteout.flush();

		byteout.close();

		return newbytes;
	}

}
