/*
 * Downloads a gzipped manifest from the CDN address given in the launching intent, decodes it into
 * a version list and compares it with the locally saved list, marking each entry Add, Mod, Ignore
 * or Del. Add and Mod entries go on a stack, and RequestFile fetches them one at a time. Each
 * success goes through CDNDownloadFinished to EndDownload, which asks for the next file or, once
 * the stack is empty, checks sizes, ungzips every file into the script directory and calls
 * StartGame. A timer watchdog posting to the main-thread handler gives up on a stalled download.
 * StartGame saves the new MD5, version and list only on full success, then finishes the activity
 * and notifies the static listener.
 */
package com.common.cdndownload;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.unity3d.player.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

// CDN更新界面
public class CDNMainActivity extends Activity
{
    /**
     * Static, so it outlives any one activity instance; it is called only after finish() in
     * StartGame, so it must be set through setFinishedListener before that point.
     */
    static IStartGame mIStartGame = null;

    // 更新列表
    CDNHelper.VersionBlock mVersionInfos = null;
    // 当前请求的更新文件
    CDNHelper.VersionInfo mCurRequestVerInfo = null;
    // 请求更新文件堆栈
    protected Stack<CDNHelper.VersionInfo> mCurRequestInfoStack = new Stack<CDNHelper.VersionInfo>();
    // 总进度
    float TotalProcess = 0.0f;
    // 当前更新文件大小
    long mCurDownloadZipSize = 1;
    // 总共下载大小
    long mTotalZipSize = 1;
    // 已经下载完成的
    float mCurProcess = 0.0f;
    // 大小显示文本
    String mTotalZipSizeStr = null;
    // CDN地址
    static String HttpUrl;
    // 资源MD5
    String MD5Hash;
    // 资源版本号
    String ResVersionNum;
    private TextView mTextView;
    private TextView mProgressText;

    // 已经下载完成的对象
    protected HashMap<String, CDNHelper.VersionInfo> mDownloadFinishedMap = new HashMap<String, CDNHelper.VersionInfo>();
    /**
     * Set by EndDownload when the finished-file count differs from the expected count or a file's
     * length differs from its manifest size; it picks StartGame(false) over StartGame(true).
     */
    boolean mHaveError = false;
    // 总共下载文件数
    int mCurDownloadFileCount = 0;
    /**
     * Snapshot of mDownloadedSoFar from the previous watchdog tick. StartTimer sets it to -1
     * against a count of 0, so the first tick at 20 s only records. The game starts on a later
     * tick that finds no change, for example count 0 at both 20 s and 40 s gives StartGame(false)
     * at 40 s.
     */
    long mDownloadedSoFarTimer = 0;
    // Bytes of the current file received so far; the watchdog compares it between its ticks.
    volatile long mDownloadedSoFar = 0;

    private Timer timer;

    /**
     * Created with the no-argument constructor during activity construction, so it is bound to the
     * main looper; the watchdog check and its StartGame call run on the main thread even though
     * the TimerTask does not.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // 0 is the only message code StartTimer's task sends.
            if (msg.what == 0)
            {
                // Bytes arrived since the last tick, so keep the new snapshot and wait another
                // interval.
                if (mDownloadedSoFarTimer != mDownloadedSoFar)
                {
                    mDownloadedSoFarTimer = mDownloadedSoFar;
                    return;
                }

                // A whole interval passed with no bytes: abandon the update and enter the game
                // without saving the MD5 or version list.
                StartGame(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // 无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title feature is requested before this call and before setContentView, which
        // Android requires for window features.
        super.onCreate(savedInstanceState);
        // 布局
        setContentView(R.layout.cdn_activity_main);
        // 全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mProgressBarHorizontal = (ProgressBar) findViewById(R.id.progressBar);
        mTextView = (TextView) findViewById(R.id.textView);
        mProgressText = (TextView) findViewById(R.id.progressText);

        //如果已有待下载的文件 则直接返回
        mDownloadFinishedMap.clear();
        // With requests already queued, everything below is skipped, including reading the intent
        // and starting the manifest download.
        if (mCurRequestInfoStack.size() > 0)
        {
            return;
        }

        // The progress bar and percentage stay hidden until the manifest is decoded and the
        // download list is known; the UI runnable in GetCDNZip shows them.
        mProgressBarHorizontal.setVisibility(View.INVISIBLE);
        mProgressText.setVisibility(View.INVISIBLE);
        mTextView.setTextColor(Color.parseColor("#ffffff"));
        mProgressText.setText("");
        mProgressText.setTextColor(Color.parseColor("#FFE5E5"));

        // The CDNSDKInfo getters dereference these static fields, so they must point at a live
        // activity before any of those getters run.
        CDNSDKInfo.currentActivity = this;
        CDNSDKInfo.currentContext = this;
        CDNHelper.Init(getApplicationContext(), this);

        Intent intent = getIntent();

        mHaveError = false;
        // 获取CDN地址 资源MD5, 资源版本号
        HttpUrl = intent.getStringExtra("HttpUrl");
        MD5Hash = intent.getStringExtra("MD5Hash");
        ResVersionNum = intent.getStringExtra("ResVersionNum");
        // Both the CDN address and the MD5 are required; without them no update runs and
        // StartGame(false) leaves the saved config untouched.
        if ((HttpUrl != null && HttpUrl.length() > 0) && (MD5Hash != null && MD5Hash.length() > 0))
        {
            CDNHelper.addActivity(this);
            // Resets the retry state before a new request series. Later, on a failure, UrlError()
            // returning true means retry and false means give up.
            CDNHelper.InitUrlError();
            GetCDNZip(HttpUrl, MD5Hash);
        }
        else
        {
            StartGame(false);
        }
    }

    public static void setFinishedListener(IStartGame listener)
    {
        mIStartGame = listener;
    }

    /**
     * 区分是否真开启游戏
     * @param isNeed 是否真开  true: 真开  false: 假开
     */
    public void StartGame(boolean isNeed)
    {
        // Only once: after the watchdog gave up, the running download may still end here.
        if (isFinishing())
            return;
        // Posted to the UI thread because StartGame is also reached from the download listener
        // callbacks.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                mProgressBarHorizontal.setProgress(100);
                mProgressText.setText("100%");
            }
        });

        // Stops the watchdog so it cannot post another check after this point.
        CancelTimer();

        // True only on the success paths: nothing needed downloading, or every file passed the
        // size check and was written.
        if (isNeed)
        {
            // 保存MD5配置
            if (MD5Hash != null && MD5Hash.length() > 0)
            {
                try
                {
                    // An IOException here is only logged, and the game still starts.
                    CDNHelper.SetMD5Config(new String[]{CDNHelper.mRes, CDNHelper.mResVNum}, new String[]{MD5Hash, ResVersionNum});
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            MD5Hash = null;

            //删除标记为删除的文件
            if (mVersionInfos != null)
            {
                // Del entries come only from local entries missing from the new manifest, which
                // GetCDNZip copied into this block.
                for (HashMap.Entry<String, CDNHelper.VersionInfo> entry : mVersionInfos.mVerList.entrySet())
                {
                    if (entry.getValue().mOp == CDNHelper.VersionInfoOp.Del)
                    {
                        String newFilePath = String.format("%s/%s", CDNHelper.GetCDNScriptPath(), entry.getValue().mFilePath);
                        File file = new File(newFilePath);
                        // Paths that resolve outside the script directory are skipped; for
                        // example, an entry of "../x" canonicalises to a sibling directory and is
                        // not deleted.
                        if (isInsideDir(CDNHelper.GetCDNScriptPath(), file) && file.exists())
                            file.delete();
                    }
                }

                // The merged block is wrapped in a one-element list; the first element of the
                // loaded list is what the next comparison reads.
                CDNHelper.SaveVersionList(new ArrayList<CDNHelper.VersionBlock>(Arrays.asList(mVersionInfos)));
            }

            // 删除临时下载文件夹
            CDNHelper.DeleteScripteTmp();
        }

        // After finish(), isFinishing() is true, so later StartGame calls and download callbacks
        // return early.
        finish();

        if (mIStartGame != null)
            mIStartGame.onStartGame();
    }

    /**
     * @param httpUrl CDN地址
     * @param md5 MD5值
     * 获取CDN上的Main文件
     */
    public void GetCDNZip(String httpUrl, String md5)
    {
        String tmpDir = CDNHelper.GetTmpFileDir();
        File file = new File(tmpDir);
        if (!file.exists())
            file.mkdirs();

        // The manifest is always saved under the fixed name Mainfest.zip in the temporary
        // directory.
        DownloadUtil.get().download(CDNHelper.GetHttpUrl(httpUrl), tmpDir, "Mainfest.zip", new DownloadUtil.OnDownloadListener()
        {
            @Override
            public void onDownloadSuccess(String filePath)
            {
                try
                {
                    //解压 Mainfest.zip 读取更新文件列表
                    FileInputStream inputStream = new FileInputStream(filePath);
                    // available() serves as the file length, and the whole file is read with a
                    // single read call.
                    int count = inputStream.available();

                    byte[] buffer = new byte[count];
                    inputStream.read(buffer);
                    inputStream.close();
                    byte[] data = null;
                    try
                    {
                        // An ungzip exception is only logged, and data stays null when it is
                        // passed to DecodeCDNVersionList.
                        data = CDNHelper.ungzip(buffer);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    //解析CDN版本列表
                    CDNHelper.VersionBlock versionBlock = CDNHelper.DecodeCDNVersionList(data);
                    // An undecodable manifest ends the update without saving anything.
                    if (versionBlock == null)
                    {
                        StartGame(false);
                        return;
                    }

                    //对比版本
                    ArrayList<CDNHelper.VersionBlock> localList = CDNHelper.LoadLocalVersionList();
                    // With no local list, no comparison runs, and entries keep whatever mOp
                    // DecodeCDNVersionList gave them.
                    if (localList != null && localList.size() > 0)
                    {
                        CDNHelper.VersionBlock localVersBlock = localList.get(0);

                        //Mainfest文件中不存在的文件，标记为删除
                        //Mainfest文件中存在的文件，版本号相同或更小且md5、时间相同，本地文件存在标记为忽略，否则标记为添加
                        //Mainfest文件中存在的文件，版本号大或md5、时间不同，标记为修改
                        for (HashMap.Entry<String, CDNHelper.VersionInfo> entry : localVersBlock.mVerList.entrySet())
                        {
                            // compareGreaterThan(remote, local) being false means the remote entry
                            // is not newer. Example: same version, MD5 and time, with the file
                            // present, gives Ignore; with the file gone, it gives Add. A newer
                            // remote version or a different MD5 or time gives Mod. A key absent
                            // from the manifest has its local entry copied in as Del.
                            if (versionBlock.mVerList.containsKey(entry.getKey())
                                    && CDNHelper.VersionCompare.compareGreaterThan(versionBlock.mVerList.get(entry.getKey()).mProjectVersion, localVersBlock.mVerList.get(entry.getKey()).mProjectVersion) == false
                                    && versionBlock.mVerList.get(entry.getKey()).mMd5.equals(localVersBlock.mVerList.get(entry.getKey()).mMd5)
                                    && versionBlock.mVerList.get(entry.getKey()).mTimerMillis.equals(localVersBlock.mVerList.get(entry.getKey()).mTimerMillis))
                            {
                                String path = String.format("%s/%s", CDNHelper.GetCDNScriptPath(), entry.getKey());
                                File file = new File(path);
                                if (file.exists())
                                {
                                    versionBlock.mVerList.get(entry.getKey()).mOp = CDNHelper.VersionInfoOp.Ignore;
                                }
                                else
                                {
                                    versionBlock.mVerList.get(entry.getKey()).mOp = CDNHelper.VersionInfoOp.Add;
                                }
                            }
                            else if (versionBlock.mVerList.containsKey(entry.getKey()))
                            {
                                versionBlock.mVerList.get(entry.getKey()).mOp = CDNHelper.VersionInfoOp.Mod;
                            }
                            else
                            {
                                CDNHelper.VersionInfo versionInfo = localVersBlock.mVerList.get(entry.getKey());
                                versionInfo.mOp = CDNHelper.VersionInfoOp.Del;
                                versionBlock.mVerList.put(entry.getKey(), versionInfo);
                            }
                        }
                    }


                    long CurDownloadOriginalSize = 0;
                    long CurDownloadZip = 0;

                    // 遍历版本列表是否执行添加和修改操作，如果是将版本加入更新堆栈中
                    Iterator<HashMap.Entry<String, CDNHelper.VersionInfo>> entrySetIterator = versionBlock.mVerList.entrySet().iterator();
                    while (entrySetIterator.hasNext())
                    {
                        HashMap.Entry<String, CDNHelper.VersionInfo> entry = entrySetIterator.next();
                        CDNHelper.VersionInfo versionInfo = entry.getValue();
                        if (versionInfo == null)
                            continue;
                        if (versionInfo.mOp == CDNHelper.VersionInfoOp.Add || versionInfo.mOp == CDNHelper.VersionInfoOp.Mod)
                        {
                            mCurRequestInfoStack.push(versionInfo);
                            CurDownloadOriginalSize += versionInfo.mOriginalSize;
                            CurDownloadZip += versionInfo.mSize;
                        }
                    }
                    mVersionInfos = versionBlock;
                    // EndDownload compares this expected count with the number of entries in
                    // mDownloadFinishedMap.
                    mCurDownloadFileCount = mCurRequestInfoStack.size();

                    // Nothing to download counts as success, so the MD5 and the merged list are
                    // saved.
                    if (mCurRequestInfoStack.size() <= 0)
                    {
                        StartGame(true);
                        return;
                    }
                    // Drops the last path segment so HttpUrl becomes the base for file URLs; for
                    // example, "a/b/c" becomes "a/b". Without a '/', the method returns here with
                    // no download started.
                    int index = HttpUrl.lastIndexOf("/");
                    if (index == -1)
                        return;
                    HttpUrl = HttpUrl.substring(0, index);

                    // 判断是否存储 不足或超过当前设备部分存储
                    final long SDFreeSize = CDNSDKInfo.getSDFreeSize(CDNHelper.getFileDir(getApplicationContext()));
                    // The space required is twice the unpacked total plus 10 MiB. Example: 50 MiB
                    // unpacked needs (50 + 10) × 2 = 120 MiB free.
                    final long notEnoughSize = (CurDownloadOriginalSize + 10 * 1024 * 1024) * 2;

                    // 总文件大小
                    mTotalZipSize = CurDownloadZip;
                    mTotalZipSizeStr = HumanReadableFilesize(mTotalZipSize);
                    CDNMainActivity.this.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mProgressBarHorizontal.setVisibility(View.VISIBLE);
                            mProgressText.setVisibility(View.VISIBLE);
                            // On a shortage, no download starts; the dialog's button finishes
                            // every activity in CDNHelper.activityList and exits the process.
                            if (notEnoughSize > SDFreeSize)
                            {
                                String sizeText = HumanReadableFilesize(notEnoughSize);
                                MyAlertDialog.Builder builder = new MyAlertDialog.Builder(CDNMainActivity.this);
                                builder.setTitle("储存空间不足");
                                builder.setMessage1("请您预留 " + sizeText + " 的储存空间");
                                builder.setMessage2("");
                                builder.setButtonYes("确定", new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        for (Activity activity : CDNHelper.activityList)
                                        {
                                            activity.finish();
                                        }
                                        // 退出游戏
                                        System.exit(0);
                                    }
                                });
                                builder.show();
                            }
                            else
                            {
                                CDNHelper.InitUrlError();
                                mTextView.setText("资源更新,请稍后");
                                RequestFile();
                            }
                        }
                    });
                }
                catch (IOException e)
                {
                    // A read failure follows the same retry-or-give-up policy as a failed
                    // download.
                    if (CDNHelper.UrlError() == false)
                    {
                        StartGame(false);
                    }
                    else
                    {
                        // 请求失败,再次请求
                        GetCDNZip(HttpUrl, MD5Hash);
                    }
                    return;
                }
            }

            @Override
            public void onDownloadFailed()
            {
                // The retry uses the current HttpUrl, which is still the full manifest address
                // because the trimming step above was not reached.
                if (CDNHelper.UrlError() == false)
                {
                    StartGame(false);
                }
                else
                {
                    // 请求失败,再次请求
                    GetCDNZip(HttpUrl, MD5Hash);
                }
            }

            // Manifest progress is not shown, and no watchdog runs during the manifest download.
            @Override
            public void onDownloading(long progress, long total, int pro)
            {

            }
        });
    }

    /**
     * 加载需要下载的更新类
     */
    private void RequestFile()
    {
        // An empty stack means all files are fetched, so EndDownload finalises the update.
        if (mCurRequestInfoStack.size() <= 0)
        {
            EndDownload();
            return;
        }

        // peek, not pop: the entry is popped only in CDNDownloadFinished after success, so a retry
        // requests the same entry again.
        mCurRequestVerInfo = mCurRequestInfoStack.peek();
        // The URL has the form <base>/<short version>/<zip name>?m=<md5>.
        String url = String.format("%s/%s/%s", CDNHelper.GetHttpUrl(HttpUrl), CDNHelper.GetVersion().ToShortString(), mCurRequestVerInfo.GetZipFileName());
        String md5 = "?m=" + mCurRequestVerInfo.mMd5;
        url += md5;

        // The current file's zip size weights its share of the overall progress.
        mCurDownloadZipSize = mCurRequestVerInfo.mSize;

        String tmpDir = CDNHelper.GetTmpFileDir();
        // A zip name that resolves outside the temporary directory abandons the whole update.
        if (!isInsideDir(tmpDir, new File(tmpDir, mCurRequestVerInfo.GetZipFileName())))
        {
            StartGame(false);
            return;
        }
        File file = new File(tmpDir);
        if (!file.exists())
            file.mkdirs();

        // The watchdog restarts for each file, with its counters reset.
        StartTimer();

        DownloadUtil.get().download(url, tmpDir, mCurRequestVerInfo.GetZipFileName(), new DownloadUtil.OnDownloadListener()
        {
            @Override
            public void onDownloadSuccess(String filePath)
            {
                // The watchdog already gave up the update and started the game.
                if (isFinishing())
                    return;
                // 更新成功，记录进度条
                CDNHelper.InitUrlError();
                // The bytes counted so far become the baseline added to the next file's progress.
                mCurProcess = TotalProcess;
                CancelTimer();
                CDNDownloadFinished(filePath);
            }

            @Override
            public void onDownloading(long progress, final long totalSize, final int pro)
            {
                // Written on the download callback thread and read by the handler on the main
                // thread, which is why the field is volatile.
                mDownloadedSoFar = progress;
                // 更新下载进度
                CDNMainActivity.this.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Without a known total, the percentage is left unchanged.
                        if (totalSize <= 0)
                            return;

                        // Example: 2,000,000 bytes finished before, with the current
                        // 4,000,000-byte file at 25%, gives 4,000,000 × 0.25 + 2,000,000 =
                        // 3,000,000. With a total of 8,000,000, the bar shows 37%.
                        TotalProcess = (mCurDownloadZipSize * (pro * 0.01f) + mCurProcess);
                        mTextView.setText("正在下载  " + HumanReadableFilesize(TotalProcess) + "/" + mTotalZipSizeStr);
                        // 百分比
                        float temp = (TotalProcess / mTotalZipSize) * 100;
                        mProgressBarHorizontal.setProgress((int) temp);
                        // 显示文本
                        mProgressText.setText(((int) temp) + "%");
                    }
                });
            }

            @Override
            public void onDownloadFailed()
            {
                // After the watchdog or an earlier path has finished the activity, failures are
                // ignored.
                if (isFinishing())
                    return;
                // A retry re-requests the same entry, which is still at the top of the stack.
                if (CDNHelper.UrlError() == false)
                    StartGame(false);
                else
                    RequestFile();
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    /**
     * Keyed by file path: two entries with the same zip name share one key, so the count no longer
     * matches mCurDownloadFileCount and EndDownload reports an error.
     */
    public void CDNDownloadFinished(final String filePath)
    {
        mDownloadFinishedMap.put(filePath, mCurRequestVerInfo);
        mCurRequestInfoStack.pop();
        // 是否全部下载完成
        EndDownload();
    }

    /**
     * 下载文件完成
     */
    private void EndDownload()
    {
        if (mCurRequestInfoStack.size() <= 0)
        {
            try
            {
                {
                    //判断是否全部下载成功，文件大小是否正确
                    if (mCurDownloadFileCount != mDownloadFinishedMap.size())
                        mHaveError = true;
                    else
                    {
                        // Each file must exist, be a regular file and have exactly the manifest
                        // mSize; the first mismatch stops the check.
                        mHaveError = false;
                        Iterator<HashMap.Entry<String, CDNHelper.VersionInfo>> entrySetIterator = mDownloadFinishedMap.entrySet().iterator();
                        while (entrySetIterator.hasNext())
                        {
                            HashMap.Entry<String, CDNHelper.VersionInfo> entry = entrySetIterator.next();

                            File file = new File(entry.getKey());
                            if (!file.exists() || !file.isFile() || file.length() != entry.getValue().mSize)
                            {
                                mHaveError = true;
                                break;
                            }
                        }
                    }

                    // Every file is verified before any is written, so a single bad download
                    // installs nothing.
                    if (mHaveError == false)
                    {
                        FileOutputStream fos = null;
                        Iterator<HashMap.Entry<String, CDNHelper.VersionInfo>> entrySetIterator = mDownloadFinishedMap.entrySet().iterator();
                        while (entrySetIterator.hasNext())
                        {
                            HashMap.Entry<String, CDNHelper.VersionInfo> entry = entrySetIterator.next();

                            // 解压缩
                            File file = new File(entry.getKey());
                            byte[] buffer;
                            try (FileInputStream inputStream = new FileInputStream(file))
                            {
                                // As with the manifest, available() is taken as the whole length
                                // and read in one call.
                                int count = inputStream.available();

                                buffer = new byte[count];
                                inputStream.read(buffer);
                            }
                            // An ungzip exception jumps to the outer catch and StartGame(false);
                            // files already written in earlier iterations stay in place.
                            byte[] data = CDNHelper.ungzip(buffer);

                            //本地保存
                            String newFile = String.format("%s/%s", CDNHelper.GetCDNScriptPath(), entry.getValue().GetDir());
                            File fileDir = new File(newFile);
                            // A target outside the script directory throws, which the outer catch
                            // turns into StartGame(false).
                            if (!isInsideDir(CDNHelper.GetCDNScriptPath(), new File(newFile + entry.getValue().GetFileName())))
                                throw new IOException("Invalid file path");
                            if (!fileDir.exists())
                                fileDir.mkdirs();
                            newFile = newFile + entry.getValue().GetFileName();
                            file = new File(newFile);
                            // Any existing file is deleted before the new content is written.
                            if (file.exists())
                                file.delete();
                            fos = new FileOutputStream(newFile);
                            try
                            {
                                fos.write(data);
                            }
                            finally
                            {
                                fos.close();
                            }
                        }

                        if (fos != null)
                            fos.close();
                    }
                }

                // Reached only with an empty stack; an error here means a missing or wrongly sized
                // download.
                StartGame(mHaveError ? false : true);
            }
            catch (Exception ex)
            {
                // Any failure while verifying or writing falls back to starting the game without
                // saving the config.
                StartGame(false);
            }
        }
        else
        {
            // Files remain, so the next one on the stack is requested.
            RequestFile();
        }
    }

    /**
     * 检测下载状态。每20秒检测一次，如果记录的大小未变化，则直接进入游戏
     */
    private void StartTimer()
    {
        // The first check runs 20000 ms after this call and then every 20000 ms.
        mDownloadedSoFarTimer = -1;
        mDownloadedSoFar = 0;

        // Cancelling first ensures only one watchdog runs at a time.
        CancelTimer();
        timer = new Timer();
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                // TimerTask runs on the Timer's own thread; the message hands the check to
                // mHandler on the main thread.
                Message message = new Message();
                message.what = 0;
                mHandler.sendMessage(message);
            }
        }, 20000, 20000);
    }

    /**
     * 停止Timer
     */
    private void CancelTimer()
    {
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
    }

    private ProgressBar mProgressBarHorizontal;

    /**
     * Canonical paths resolve ".." and symbolic links. With base "/d/s", "/d/s/x" is inside,
     * "/d/sx" is not because the separator is required, and "/d/s/../t" resolves to "/d/t" and is
     * rejected. An IOException counts as outside.
     */
    private static boolean isInsideDir(String baseDir, File file)
    {
        try
        {
            String base = new File(baseDir).getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        }
        catch (IOException e)
        {
            return false;
        }
    }

    String[] units = {"B", "KB", "MB", "GB", "TB", "PB"};

    /**
     * 格式化文件大小
     *
     * @param size
     * @return
     */
    public String HumanReadableFilesize(double size)
    {
        // Divides by 1024 until below 1024, counting steps into units. Rounding is to tenths up to
        // MB and finer above that, then printed with one decimal. Example: 5,000,000 → 4.768 after
        // two steps, round(47.68) / 10 = 4.8 gives "4.8MB"; 1536 gives "1.5KB".
        int mult = 0;
        while (size >= 1024)
        {
            size /= 1024;
            mult++;
        }
        int temp = mult <= 1 ? 1 : (mult - 1);
        double res = Math.round(size * temp * 10) / (double) (temp * 10);
        return String.format("%.1f", res) + units[mult];
    }
}
