/*
 * Forwards RTC engine callbacks to native code, turning each one into a single tab-separated text
 * message passed to the native sendMessage. Each override starts from an empty string and adds an
 * event name, which often differs from the callback's own name. It then appends each argument
 * after a tab, writing booleans as 1 or 0, and makes exactly one native call. A few callbacks are
 * reduced to a bare event name or produce no message at all. Callbacks share no mutable state, so
 * the order in which the engine fires them does not affect how any message is built.
 */
package io.agora.unity;

import io.agora.rtc.IRtcEngineEventHandler;

public class AgoraEventHandler extends IRtcEngineEventHandler {
    public static final String TAG = "AgoraEventHandler";

    private int networkQuality = 0;

    /**
     * Has no Java body and must be bound by a loaded native library; otherwise the first callback
     * that reaches it throws UnsatisfiedLinkError. Each event is delivered in one call, so the
     * receiver never sees a partial message.
     */
    private native void sendMessage(String message);

    @Override
    public void onJoinChannelSuccess(String channel, String uid, int elapsed) {
        // The order of fields after the event name is the message format, and swapping two appends
        // silently changes which value sits in each position. Joining channel "room1" as uid "42"
        // after 300 ms gives "onJoinChannelSuccess\troom1\t42\t300".
        String eventMessage = new String();
        eventMessage += "onJoinChannelSuccess";
        eventMessage += "\t" + channel;
        eventMessage += "\t" + uid;
        eventMessage += "\t" + elapsed;
        sendMessage(eventMessage);
    }

    @Override
    public void onRejoinChannelSuccess(String channel, String uid, int elapsed) {
        String eventMessage = new String();
        // The sent name is "onRejoinedChannel", not the callback name, so the receiving side must
        // match this exact text.
        eventMessage += "onRejoinedChannel";
        eventMessage += "\t" + channel;
        eventMessage += "\t" + uid;
        eventMessage += "\t" + elapsed;
        sendMessage(eventMessage);
    }

    @Override
    public void onClientRoleChanged(int oldRole, int newRole) {
        String eventMessage = new String();
        eventMessage += "onClientRoleChanged";
        eventMessage += "\t" + oldRole;
        eventMessage += "\t" + newRole;
        sendMessage(eventMessage);
    }

    @Override
    public void onWarning(int warn) {
        String eventMessage = new String();
        eventMessage += "onWarning";
        eventMessage += "\t" + warn;
        sendMessage(eventMessage);
    }

    @Override
    public void onError(int err) {
        String eventMessage = new String();
        eventMessage += "onError";
        eventMessage += "\t" + err;
        sendMessage(eventMessage);
    }

    @Override
    public void onApiCallExecuted(int err, String api, String result) {
        String eventMessage = new String();
        // The api name goes before the error code even though err is the first parameter. An error
        // 0 from "joinChannel" with result "ok" becomes "onApiExecuted\tjoinChannel\t0\tok".
        eventMessage += "onApiExecuted";
        eventMessage += "\t" + api;
        eventMessage += "\t" + err;
        eventMessage += "\t" + result;
        sendMessage(eventMessage);
    }

    @Override
    public void onCameraReady() {
        // Callbacks without arguments send only the event name, with no trailing tab.
        sendMessage(new String() + "onCameraReady");
    }

    @Override
    public void onVideoStopped() {
        sendMessage(new String() + "onVideoStopped");
    }

    @Override
    public void onAudioQuality(String uid, int quality, short delay, short lost) {
        String eventMessage = new String();
        eventMessage += "onAudioQualityOfPeer";
        eventMessage += "\t" + uid;
        eventMessage += "\t" + quality;
        // delay and lost arrive as shorts but are appended as plain decimal numbers, so they read
        // the same as int fields.
        eventMessage += "\t" + delay;
        eventMessage += "\t" + lost;
        sendMessage(eventMessage);
    }

    @Override
    public void onStreamMessage(String uid, int streamId, byte[] data) {
    }

    @Override
    public void onLeaveChannel(RtcStats state) {
        String eventMessage = new String();
        eventMessage += "onLeftChannel";
        // Eight statistics follow the name, in the same order used by onRtcStats. A null stats
        // object would throw here before anything is sent.
        eventMessage += "\t" + state.totalDuration;
        eventMessage += "\t" + state.txBytes;
        eventMessage += "\t" + state.rxBytes;
        eventMessage += "\t" + state.txAudioKBitRate;
        eventMessage += "\t" + state.rxAudioKBitRate;
        eventMessage += "\t" + state.txVideoKBitRate;
        eventMessage += "\t" + state.rxVideoKBitRate;
        eventMessage += "\t" + state.users;
        sendMessage(eventMessage);
    }

    @Override
    public void onRtcStats(RtcStats state) {
        String eventMessage = new String();
        // Same field layout as onLeftChannel; the two messages differ only in their event name.
        eventMessage += "onReportRtcStats";
        eventMessage += "\t" + state.totalDuration;
        eventMessage += "\t" + state.txBytes;
        eventMessage += "\t" + state.rxBytes;
        eventMessage += "\t" + state.txAudioKBitRate;
        eventMessage += "\t" + state.rxAudioKBitRate;
        eventMessage += "\t" + state.txVideoKBitRate;
        eventMessage += "\t" + state.rxVideoKBitRate;
        eventMessage += "\t" + state.users;
        sendMessage(eventMessage);
    }

    @Override
    public void onAudioVolumeIndication(AudioVolumeInfo[] speakerInfos, int totalVolume) {
        // A null array sends nothing at all. An empty array still sends the name, a count of 0 and
        // totalVolume.
        if(speakerInfos == null)
            return;
        String eventMessage = new String();
        int len = speakerInfos.length;
        eventMessage += "onReportAudioVolumeIndications";
        // The speaker count comes before the uid/volume pairs so the pairs can be separated from
        // the final totalVolume. Two speakers ("7", 120) and ("9", 40) with total 150 give
        // "onReportAudioVolumeIndications\t2\t7\t120\t9\t40\t150".
        eventMessage += "\t" + len;

        for(int i = 0; i < len; i ++){
            AudioVolumeInfo info = speakerInfos[i];
            eventMessage += "\t" + info.uid;
            eventMessage += "\t" + info.volume;
        }
        eventMessage += "\t" + totalVolume;
        sendMessage(eventMessage);
    }

    @Override
    public void onNetworkQuality(String uid, int txQuality, int rxQuality) {
        String eventMessage = new String();
        eventMessage += "onNetworkQualityOfPeer";
        eventMessage += "\t" + uid;
        eventMessage += "\t" + txQuality;
        eventMessage += "\t" + rxQuality;
        sendMessage(eventMessage);
    }

    @Override
    public void onLastmileQuality(int quality) {
        String eventMessage = new String();
        eventMessage += "onLastMileQuality";
        eventMessage += "\t" + quality;
        sendMessage(eventMessage);
    }

    @Override
    public void onUserJoined(String uid, int state) {
        String eventMessage = new String();
        eventMessage += "onUserJoined";
        eventMessage += "\t" + uid;
        eventMessage += "\t" + state;
        sendMessage(eventMessage);
    }

    @Override
    public void onUserOffline(String uid, int reason) {
        String eventMessage = new String();
        eventMessage += "onUserOffline";
        eventMessage += "\t" + uid;
        eventMessage += "\t" + reason;
        sendMessage(eventMessage);
    }

    @Override
    public void onUserMuteAudio(String uid, boolean muted) {
        String eventMessage = new String();
        eventMessage += "onAudioMutedByPeer";
        eventMessage += "\t" + uid;
        // Booleans are sent as 1 or 0 rather than "true" or "false", and every boolean callback
        // here follows that rule.
        eventMessage += "\t" + (muted ? 1 : 0);
        sendMessage(eventMessage);
    }

    @Override
    public void onUserMuteVideo(String uid, boolean muted) {
        String eventMessage = new String();
        eventMessage += "onVideoMutedByPeer";
        eventMessage += "\t" + uid;
        eventMessage += "\t" + (muted ? 1 : 0);
        sendMessage(eventMessage);
    }

    @Override
    public void onUserEnableVideo(String uid, boolean enable) {
        String eventMessage = new String();
        // The enable flag is encoded as 1 or 0, like the mute flags above.
        eventMessage += "onVideoEnabledByPeer";
        eventMessage += "\t" + uid;
        eventMessage += "\t" + (enable ? 1 : 0);
        sendMessage(eventMessage);
    }

    @Override
    public void onRemoteVideoStats(RemoteVideoStats stats) {
        String eventMessage = new String();
        eventMessage += "onRemoteVideoStats";
        // Seven values follow the name: uid, delay, size, received bitrate, frame rate and the
        // numeric stream type.
        eventMessage += "\t" + stats.uid;
        eventMessage += "\t" + stats.delay;
        eventMessage += "\t" + stats.width;
        eventMessage += "\t" + stats.height;
        eventMessage += "\t" + stats.receivedBitrate;
        eventMessage += "\t" + stats.receivedFrameRate;
        eventMessage += "\t" + stats.rxStreamType;
        sendMessage(eventMessage);
    }

    @Override
    public void onLocalVideoStats(LocalVideoStats stats) {
        String eventMessage = new String();
        eventMessage += "onLocalVideoStats";
        // Only the sent bitrate and frame rate are forwarded from the local video statistics.
        eventMessage += "\t" + stats.sentBitrate;
        eventMessage += "\t" + stats.sentFrameRate;
        sendMessage(eventMessage);
    }

    @Override
    public void onMicrophoneEnabled(boolean enabled) {
        String eventMessage = new String();
        eventMessage += "onMicrophoneEnabled";
        eventMessage += "\t" + (enabled ? 1 : 0);
        sendMessage(eventMessage);
    }

    @Override
    public void onFirstRemoteVideoFrame(String uid, int width, int height, int elapsed) {
        String eventMessage = new String();
        // The name ends in "Rendered", which tells it apart from the "Decoded" message below even
        // though both carry the same four fields.
        eventMessage += "onFirstRemoteVideoFrameRendered";
        eventMessage += "\t" + uid;
        eventMessage += "\t" + width;
        eventMessage += "\t" + height;
        eventMessage += "\t" + elapsed;
        sendMessage(eventMessage);
    }

    @Override
    public void onFirstLocalVideoFrame(int width, int height, int elapsed){
        String eventMessage = new String();
        eventMessage += "onFirstLocalVideoFrame";
        eventMessage += "\t" + width;
        eventMessage += "\t" + height;
        eventMessage += "\t" + elapsed;
        sendMessage(eventMessage);
    }

    @Override
    public void onFirstRemoteVideoDecoded(String uid, int width, int height, int elapsed) {
        String eventMessage = new String();
        // Same uid, width, height and elapsed layout as the rendered-frame message; only the event
        // name differs.
        eventMessage += "onFirstRemoteVideoFrameDecoded";
        eventMessage += "\t" + uid;
        eventMessage += "\t" + width;
        eventMessage += "\t" + height;
        eventMessage += "\t" + elapsed;
        sendMessage(eventMessage);
    }

    @Override
    public void onVideoSizeChanged(String uid, int width, int height, int rotation) {
        String eventMessage = new String();
        eventMessage += "onVideoSizeChanged";
        eventMessage += "\t" + uid;
        eventMessage += "\t" + width;
        eventMessage += "\t" + height;
        // Rotation is passed through as the raw integer, with no conversion.
        eventMessage += "\t" + rotation;
        sendMessage(eventMessage);
    }

    @Override
    public void onConnectionLost() {
        sendMessage(new String() + "onConnectionLost");
    }

    @Override
    public void onConnectionInterrupted() {
        sendMessage(new String() + "onConnectionInterrupted");
    }

    @Override
    public void onRefreshRecordingServiceStatus(int state) {
        String eventMessage = new String();
        eventMessage += "onRefreshRecordingServiceStatus";
        eventMessage += "\t" + state;
        sendMessage(eventMessage);
    }

    @Override
    public void onStreamMessageError(String _uid, int _streamId, int _err, int _missed, int _cached) {
        String eventMessage = new String();
        eventMessage += "onStreamMessageError";
        // The five stream error values are appended in parameter order: uid, stream id, error
        // code, missed count and cached count.
        eventMessage += "\t" + _uid;
        eventMessage += "\t" + _streamId;
        eventMessage += "\t" + _err;
        eventMessage += "\t" + _missed;
        eventMessage += "\t" + _cached;
        sendMessage(eventMessage);
    }

    // Maps a quality level (1 = best .. 6 = down) to a descending score string.
    static String getQualityDesc(int quality){
        // Reverses the scale, so quality 2 returns "4" and quality 6 returns "0". Any value
        // outside 1 to 6, such as 0 or 7, returns "unknown" instead of a number.
        switch (quality) {
            case 1:
                return "5";
            case 2:
                return "4";
            case 3:
                return "3";
            case 4:
                return "2";
            case 5:
                return "1";
            case 6:
                return "0";
            default:
                return "unknown";
        }
    }

    @Override
    public void onMediaEngineLoadSuccess() {
        // The engine-loaded callback is sent under the shorter name "onMediaEngineLoaded".
        sendMessage(new String() + "onMediaEngineLoaded");
    }

    @Override
    public void onMediaEngineStartCallSuccess() {
        sendMessage(new String() + "onMediaEngineStartCallSuccess");
    }

    @Override
    public void onAudioMixingFinished() {
        // The end of audio mixing is reported as "onMediaEngineMixedAudio", a name unrelated to
        // the callback name.
        sendMessage(new String() + "onMediaEngineMixedAudio");
    }

    @Override
    public void onRequestToken() {
        // Sends only the event name; no token data passes through this handler.
        sendMessage(new String() + "onRequestToken");
    }

    @Override
    public void onAudioRouteChanged(int routing) {
        String eventMessage = new String();
        eventMessage += "onAudioRouteChanged";
        // The routing value is appended as the raw integer the engine supplies.
        eventMessage += "\t" + routing;
        sendMessage(eventMessage);
    }
}
