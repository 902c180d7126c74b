/*
 * Sends hand-built JSON messages to a local service over an Android LocalSocket and passes the
 * service's JSON replies back to a listener. Callers queue work through SendRequest, which posts
 * it to one background HandlerThread. That thread opens and closes the socket and writes every
 * message, so these steps run one at a time and in order. Once connected, a separate thread reads
 * the socket, splits the text into top-level JSON objects and parses each one. Recognised replies
 * are posted to a Handler on the activity's main looper, which calls the IListener there; Init
 * must run before SendRequest, because the work handler is created in Init.
 */
package com.dradaria.kit;

import android.app.Activity;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;

import org.json.JSONException;
import org.json.JSONObject;

// ==================================================
// 红魔游戏套件API（仅支持红魔）
// ==================================================
public class RedMagicGameKit {
    /**
     * Callbacks run on the main looper of the activity given to Init. Each query callback receives
     * the raw JSON reply text exactly as read. OnConnect is only ever called with 1, after a
     * successful connect; a failed connect produces no callback.
     */
    public static  interface IListener{
        public void OnConnect(int ret);
        public void OnQuerySystemInfo(String info);
        public void OnQueryFrameRateAbliable(String info);
        public void OnQueryFrameRateCurrt(String info);
    };

    /**
     * These ids serve as Message.what on both the work handler and the UI handler. 1xx controls
     * the connection, 2xx are queries whose replies reach the listener, 300 is a request, and 4xx
     * are one-way reports.
     */
    public static final int MSG_START_CONNECT							= 100;
    public static final int MSG_STOP_CONNECT								= 101;


    public static final int MSG_SEND_QUERY_SYSINFO						= 200; //获取系统信息
    public static final int MSG_SEND_QUERY_FRAMERATE_AVLIABLE	= 201; //获取当前支持的帧率
    public static final int MSG_SEND_QUERY_FRAMERATE_CURRT			= 202; //获取当前帧率

    public static final int MSG_SEND_REQUEST_PERFORMACE				= 300; //调节性能

    public static final int MSG_SEND_REPORT_SCENCE						= 400; //上报场景切换
    public static final int MSG_SEND_REPORT_LIGHT_EFFECT			= 401; //上报灯效
    public static final int MSG_SEND_REPORT_FRAMERATE				= 402; //上报帧率


    private final String TAG= "RMGK";

    private final String SOCKET_ADDRESS = "redmagicgamekit"; // 要连接的地址
    private LocalSocket mLocalSocket = null;
    /**
     * Every socket open, close and write runs on this thread's looper, so these steps never
     * overlap with each other.
     */
    private HandlerThread mWorkThread = new HandlerThread("RMGK_Work_Thread");
    private RmgkWorkHandler mWorkHandler = null;

    private Activity mMainActivity;
    private Handler mUIHandler;

    /**
     * Set on each connect; listenerLoop stops once this field is null or the thread is
     * interrupted.
     */
    private Thread mSocketListenerThread = null;

    private IListener mListener = null;

    public RedMagicGameKit(){

    }

    /**
     * getLooper blocks until the started thread has its looper, so the work handler is ready when
     * Init returns. With a null activity, connecting and sending still work, but replies are never
     * passed to the listener.
     */
    public void Init(Activity activity){
        mWorkThread.start();
        Looper looper = mWorkThread.getLooper();
        mWorkHandler = new RmgkWorkHandler(looper);

        mMainActivity = activity;


        if(mMainActivity != null) {

            // Bound to the activity's main looper, so listener calls run on the UI thread
            // whichever thread parsed the reply. msg.obj carries the reply string set in
            // ParseCallBack.
            mUIHandler = new Handler(mMainActivity.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_START_CONNECT:
                            if(mListener != null){
                                mListener.OnConnect(1);
                            }

                            break;
                        case MSG_SEND_QUERY_SYSINFO:
                            if(mListener != null){
                                mListener.OnQuerySystemInfo((String)msg.obj);
                            }
                            break;

                        case MSG_SEND_QUERY_FRAMERATE_AVLIABLE:
                            if(mListener != null){
                                mListener.OnQueryFrameRateAbliable((String)msg.obj);
                            }
                            break;
                        case MSG_SEND_QUERY_FRAMERATE_CURRT:
                            if(mListener != null){
                                mListener.OnQueryFrameRateCurrt((String)msg.obj);
                            }
                            break;
                    }
                }
            };
        }
    }

    public void Destroy(){
        if(mWorkThread != null){
            // quitSafely lets messages that are already due finish before the looper stops;
            // messages posted later are not handled. The stop posted first closes the socket, which
            // also ends the listener thread's blocked read.
            if(mWorkHandler != null){
                mWorkHandler.sendEmptyMessage(MSG_STOP_CONNECT);
            }
            mWorkThread.quitSafely();
        }
        // mWorkHandler is kept, but its looper has quit, so later SendRequest calls are refused by
        // the handler instead of being run.
        mWorkThread = null;
    }

    /**
     * The listener is read on the main looper each time a reply is dispatched, so it can be set
     * before or after connecting; null silences all callbacks.
     */
    public void SetListener(IListener listener){
        mListener = listener;
    }


    /**
     * Turns a public id into a work-handler message and queues it, then returns at once; the
     * worker handles messages in the order they were sent. arg1 and arg2 are carried only for the
     * performance request and the reports; an unknown id builds no message and is ignored.
     * mWorkHandler stays null until Init. Example: SendRequest(MSG_SEND_REQUEST_PERFORMACE, 3, 2)
     * asks for cpu "extreme" and gpu "high".
     */
    public void SendRequest(int msgId, int arg1, int arg2){
        Message msg = null;
        switch (msgId) {
            case MSG_START_CONNECT:
                msg = mWorkHandler.obtainMessage(MSG_START_CONNECT);
                break;
            case MSG_STOP_CONNECT:
                msg = mWorkHandler.obtainMessage(MSG_STOP_CONNECT);
                break;
            case MSG_SEND_QUERY_SYSINFO:
                msg = mWorkHandler.obtainMessage(MSG_SEND_QUERY_SYSINFO);
                break;
            case MSG_SEND_REQUEST_PERFORMACE:
                msg = mWorkHandler.obtainMessage(MSG_SEND_REQUEST_PERFORMACE, arg1, arg2);
                break;
            case MSG_SEND_REPORT_SCENCE:
                msg = mWorkHandler.obtainMessage(MSG_SEND_REPORT_SCENCE, arg1, arg2);
                break;
            case MSG_SEND_REPORT_LIGHT_EFFECT:
                msg = mWorkHandler.obtainMessage(MSG_SEND_REPORT_LIGHT_EFFECT, arg1, arg2);
                break;
            case MSG_SEND_QUERY_FRAMERATE_AVLIABLE:
                msg = mWorkHandler.obtainMessage(MSG_SEND_QUERY_FRAMERATE_AVLIABLE);
                break;
            case MSG_SEND_QUERY_FRAMERATE_CURRT:
                msg = mWorkHandler.obtainMessage(MSG_SEND_QUERY_FRAMERATE_CURRT);
                break;
            case MSG_SEND_REPORT_FRAMERATE:
                msg = mWorkHandler.obtainMessage(MSG_SEND_REPORT_FRAMERATE, arg1, arg2);
                break;
        }

        if(msg != null){
            mWorkHandler.sendMessage(msg);
        }
    }

    // ///////////////////////////////////////////////////////////////////////////////////////

    private static int s_SessionID = 10000;

    /**
     * Runs on the worker looper and sends each queued id to its sender method; scene and
     * frame-rate reports use only arg1.
     */
    private class RmgkWorkHandler extends Handler{
        public RmgkWorkHandler(Looper looper){
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case MSG_START_CONNECT:
                    onStartConnect();
                    break;
                case MSG_STOP_CONNECT:
                    onStopConnect();
                    break;

                case MSG_SEND_QUERY_SYSINFO:
                    sendQuery_sysinfo();
                    break;

                case MSG_SEND_QUERY_FRAMERATE_AVLIABLE:
                    sendQuery_available_refreshrate();
                    break;

                case MSG_SEND_QUERY_FRAMERATE_CURRT:
                    sendQuery_current_refreshrate();
                    break;

                case MSG_SEND_REQUEST_PERFORMACE:
                    sendRequest_performance(msg.arg1, msg.arg2);
                    break;
                case MSG_SEND_REPORT_SCENCE:
                    sendReport_scenechange(msg.arg1);
                    break;
                case MSG_SEND_REPORT_LIGHT_EFFECT:
                    sendReport_lighteffect(msg.arg1, msg.arg2);
                    break;
                case MSG_SEND_REPORT_FRAMERATE:
                    sendReport_framerate(msg.arg1);
                    break;
            }
        }
    }

    /**
     * Opens a socket only when none is held, so a second connect request while connected does
     * nothing and fires no second OnConnect. connect blocks the worker thread until it succeeds or
     * throws.
     */
    private void onStartConnect() {
        try {
            if (mLocalSocket == null) {
                mLocalSocket = new LocalSocket();
                Log.d(TAG, "[RMGK] try to connect...");
                LocalSocketAddress socketAddress = new LocalSocketAddress(SOCKET_ADDRESS);
                mLocalSocket.connect(socketAddress);

                // The reader thread starts only after connect has returned, so its first read
                // always sees a connected socket.
                mSocketListenerThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        listenerLoop();
                    }
                });

                mSocketListenerThread.start();
                // Connected: the UI handler, if Init had an activity, reports OnConnect(1).
                if(mUIHandler != null){
                    mUIHandler.sendEmptyMessage(MSG_START_CONNECT);
                }
            }

        }catch (Exception e){
            // On failure the reader thread is interrupted and the socket is closed and cleared, so
            // a later MSG_START_CONNECT tries again with a new socket.
            Log.e(TAG, "[RMGK] not found rmgk server,maybe not soupport");
            if(mSocketListenerThread != null){
                mSocketListenerThread.interrupt();
            }
            mSocketListenerThread = null;
            onStopConnect();
            e.printStackTrace();
        }
    }

    /**
     * Closing the socket makes a read blocked in listenerLoop return or throw, which ends that
     * thread. Clearing the field lets the next connect create a new socket.
     */
    private void onStopConnect(){
        try{
            if(mLocalSocket != null){
                Log.d(TAG, "[RMGK] try to close socket...");
                mLocalSocket.close();
                mLocalSocket =  null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * When no socket is open, the message is dropped rather than kept for later. getBytes uses the
     * platform default charset, UTF-8 on Android. No delimiter is added after the text. If a write
     * fails, the output stream is closed but the socket reference is kept.
     */
    private void sendRmgkJsonStr(String str){
        if(str == null){
            return;
        }
        if(mLocalSocket == null){
            return;
        }

        OutputStream outputS = null;
        try {
            outputS = mLocalSocket.getOutputStream();

            Log.d(TAG, "[RMGK] try to write str, str="+str+", outputS="+outputS);
            if(outputS != null){
                outputS.write(str.getBytes());
            }

        }catch (Exception e){
            e.printStackTrace();
            if(outputS != null){
                try {
                    outputS.close();
                }catch (Exception e2){
                    e2.printStackTrace();
                }
            }
        }

    }

    private void sendQuery_sysinfo(){

        String jsonStr =  "{\n" +
                "    \"type\":\"query\",\n" +
                "    \"class\":\"system_info\",\n" +
                "    \"session_id\":" +s_SessionID+ "\n" +
                "}";

        // The counter is static, so all instances share it. Each query or request takes the
        // current value and then adds one: the first sends 10000, the next 10001. Reports never
        // use it.
        s_SessionID++;

        sendRmgkJsonStr(jsonStr);
    }

    private void sendQuery_available_refreshrate(){
        String jsonStr =  "{\n" +
                "    \"type\":\"query\",\n" +
                "    \"class\":\"available_refresh_rate\",\n" +
                "    \"session_id\":" +s_SessionID+ "\n" +
                "}";

        s_SessionID++;

        sendRmgkJsonStr(jsonStr);
    }

    private void sendQuery_current_refreshrate(){
        String jsonStr =  "{\n" +
                "    \"type\":\"query\",\n" +
                "    \"class\":\"current_refresh_rate\",\n" +
                "    \"session_id\":" +s_SessionID+ "\n" +
                "}";

        s_SessionID++;

        sendRmgkJsonStr(jsonStr);
    }


    /**
     * Levels 0 and 1 map to "normal", 2 to "high" and 3 to "extreme". Any other value reaches the
     * default label, which falls into case 0, so 7 or -1 also gives "normal". The starting values
     * are always overwritten.
     */
    private void sendRequest_performance(int nCPU, int nGPU){
        String cpu = "normal";
        String gpu = "extreme";

        switch (nCPU){
            default:
            case 0:
                cpu = "normal";
                break;
            case 1:
                cpu = "normal";
                break;
            case 2:
                cpu = "high";
                break;
            case 3:
                cpu = "extreme";
                break;
        }

        switch (nGPU){
            default:
            case 0:
                gpu = "normal";
                break;
            case 1:
                gpu = "normal";
                break;
            case 2:
                gpu = "high";
                break;
            case 3:
                gpu = "extreme";
                break;
        }

        String jsonStr =  "{\n" +
                "    \"type\":\"request\",\n" +
                "    \"class\":\"performance\",\n" +
                "    \"session_id\":" +s_SessionID+ ",\n" +
                "    \"cpu\":\"" + cpu + "\",\n" +
                "    \"gpu\":\"" + gpu + "\"\n" +
                "}";

        s_SessionID++;

        sendRmgkJsonStr(jsonStr);
    }

    /**
     * Reports carry no session_id, and ParseCallBack passes on no reply of type report. The scene
     * id is written as a bare JSON number.
     */
    private void sendReport_scenechange(int nSceneId){
        String jsonStr =  "{\n" +
                "    \"type\":\"report\",\n" +
                "    \"class\":\"scene_change\",\n" +
                "    \"dest_scene\":" +nSceneId+ "\n" +
                "}";

        sendRmgkJsonStr(jsonStr);
    }

    /**
     * The second argument is written under the "duration" key.
     */
    private void sendReport_lighteffect(int nEffect, int on){
        String jsonStr =  "{\n" +
                "    \"type\":\"report\",\n" +
                "    \"class\":\"light_effect\",\n" +
                "    \"light_effect\":" +nEffect+ ",\n" +
                "    \"duration\":" +on+ "\n" +
                "}";

        sendRmgkJsonStr(jsonStr);
    }

    private void sendReport_framerate(int nFrRate){
        String jsonStr =  "{\n" +
                "    \"type\":\"report\",\n" +
                "    \"class\":\"frame_rate\",\n" +
                "    \"frame_rate\":" +nFrRate+ "\n" +
                "}";

        sendRmgkJsonStr(jsonStr);
    }


    private void listenerLoop(){
        // The loop ends when the thread reference is cleared, the thread is interrupted, the service
        // closes the socket, or getInputStream throws, for example once the socket is closed or set to null.
        while (true){
            if(mSocketListenerThread == null){
                return;
            }

            if(mSocketListenerThread.isInterrupted()){
                return;
            }

            InputStream inputStream = null;
            try{
                inputStream = mLocalSocket.getInputStream();
            }catch (Exception e){
                Log.e(TAG, "[RMGK] EXIT listener LOOP. ex="+e.toString());
                return;
            }
            try{
                Reader reader = new InputStreamReader(inputStream, "UTF-8");
                char[] buffer = new char[1024];
                int readL = 0;
                // Holds text that does not yet form a complete object; it is kept across reads so
                // an object split between two reads is joined.
                StringBuilder pending = new StringBuilder();
                // A reply may arrive over several reads, or several replies in one read: the text is
                // collected and each complete top-level JSON object is handed to the parser.
                while ((readL = reader.read(buffer)) != -1) {
                    pending.append(buffer, 0, readL);
                    int depth = 0;
                    int start = 0;
                    boolean inString = false;
                    // Each pass scans from index 0 with depth and inString reset. This works
                    // because the deletion below leaves pending starting just after a complete
                    // object. Example: for {"a":"}"}{"b the brace inside the quotes is skipped,
                    // depth falls to 0 at index 8, characters 0 to 8 are parsed, and {"b waits for
                    // the next read.
                    for (int i = 0; i < pending.length(); i++) {
                        char c = pending.charAt(i);
                        if (inString) {
                            // A backslash skips the next character, so an escaped quote does not
                            // end the string.
                            if (c == '\\') {
                                i++;
                            } else if (c == '"') {
                                inString = false;
                            }
                        } else if (c == '"') {
                            inString = true;
                        } else if (c == '{') {
                            depth++;
                        } else if (c == '}' && --depth == 0) {
                            String jsonStr = pending.substring(start, i + 1);
                            Log.d(TAG, "[RMGK] listenerLoop(), jsonStr="+jsonStr);

                            ParseCallBack(jsonStr);
                            start = i + 1;
                        }
                    }
                    // Only parsed text is removed. Whitespace between objects becomes the start of
                    // the next substring, which JSONObject accepts.
                    pending.delete(0, start);
                }
                // The service closed the socket: every further read would return -1 at once.
                return;
            }catch (Exception e) {
                // After a read error the stream is closed and unparsed text is lost. The outer
                // loop then checks the thread state again and asks for a new stream, which throws
                // and ends the loop once the socket is closed.
                Log.e(TAG, "[RMGK] ex="+e.toString());
                try{
                    inputStream.close();
                }catch (Exception e2){
                    Log.e(TAG, "[RMGK] e="+e2.toString());
                }
            }
        }
    }

    /**
     * Runs on the listener thread. getString throws JSONException when "type" or "class" is
     * missing, so such objects are logged and skipped. Only the types "response" and "query" are
     * dispatched.
     */
    private void ParseCallBack(String jsonStr){
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            String type = jsonObj.getString("type");
            Log.d(TAG, "[RMGK] Call Back:, Type="+type);

            if(type == null){
                return;
            }

            // The single | evaluates both equals calls; without side effects the result matches
            // ||.
            if(type.equals("response") | type.equals("query")){
                String classStr = jsonObj.getString("class");
                Log.d(TAG, "[RMGK] Call Back:, CALSS="+classStr);

                Message msg = null;

                int what = 0;

                // The class names differ, so at most one of these checks matches. An unknown class
                // leaves what at 0, and nothing is posted.
                if(classStr.equals("system_info")) {
                    what = MSG_SEND_QUERY_SYSINFO;
                }

                if(classStr.equals("current_refresh_rate")) {
                    what = MSG_SEND_QUERY_FRAMERATE_CURRT;
                }

                if(classStr.equals("available_refresh_rate")) {
                    what = MSG_SEND_QUERY_FRAMERATE_AVLIABLE;
                }

                if(classStr.equals("performance")) {
                    what = MSG_SEND_REQUEST_PERFORMACE;
                }

                // Without a UI handler (Init had no activity) there is no listener to post to.
                if(what != 0 && mUIHandler != null){
                    // The whole raw reply string is passed on, not the parsed object, so the
                    // listener gets all of its fields as text.
                    msg = mUIHandler.obtainMessage(what, jsonStr);
                }

                if(msg != null){
                    mUIHandler.sendMessage(msg);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
