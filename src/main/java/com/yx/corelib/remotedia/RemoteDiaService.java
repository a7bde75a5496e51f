/*
 * Keeps a socket connection to a relay server for remote diagnosis, rebuilds incoming byte chunks
 * into frames and sends each frame by command and sub-command to EventBus messages, the data
 * service or an optional callback. Outgoing packets are built by RemoteCodec, and each send stops
 * the heartbeat and arms a 10-second receive timeout. Most incoming frames cancel that timeout and
 * reschedule the heartbeat, so the two timers take turns on the application's main handler.
 * Reassembly state (recvBuffer, bufferPos, frameLen) is shared by onResponse, handleMultiFrame and
 * handleFrame. onCreate opens the connection and registers the listener, and onDestroy stops both
 * timers and destroys the client.
 */
package com.yx.corelib.remotedia;

import socketlib.core.SocketClient;
import socketlib.core.event.listener.SocketEventAdapter;
import socketlib.core.event.listener.SocketEventListener;
import socketlib.core.options.SocketOptions;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.easysocket.entity.SocketAddress;
import com.yx.corelib.BaseApplication;
import com.yx.corelib.R;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.ParseUtils;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

public class RemoteDiaService extends Service {

    /**
     * Filled from the body of a start-diagnosis frame (command 6, sub-command 0) whose first byte
     * is not 0x31, using the platform default charset.
     */
    public String remoteVin = "";

    /**
     * Static copy of the last payload passed to startRemoteDia; onConnected sends it again when a
     * diagnosis was running, so a reconnect restarts the session.
     */
    public static String connectJson = "";

    /**
     * Main handler from BaseApplication, fetched lazily by scheduleHeartbeat or scheduleTimeout;
     * it stays null until one of them runs, which is why the cancel methods check it first.
     */
    private Handler handler;

    /**
     * Written only by the listener callbacks; scheduleHeartbeat posts heartbeats only while this
     * is true.
     */
    private boolean connected;

    /**
     * Set on every send; scheduleHeartbeat compares it with the clock to choose an immediate or a
     * delayed first heartbeat.
     */
    private long lastActiveTime;

    // 发心跳
    private class HeartbeatTask implements Runnable {
        /**
         * Sends a heartbeat and reposts itself 10 s later, so it loops until stopHeartbeat or
         * scheduleTimeout removes it; the repost is outside the try, so a failed send does not end
         * the loop.
         */
        @Override
        public void run() {
            LogUtil.debug("cdzRemote","发心跳啦 ");
            try {
                byte[] array = RemoteCodec.buildHeartbeat();
                SocketClient.getInstance().send(array);
                updateLastActive();
            } catch (Exception e) {
                e.printStackTrace();
            }
            handler.postDelayed(this, 10 * 1000);
        }
    }
    // 心跳服务
    private HeartbeatTask heartbeatTask;

    // 通信超时检查：超时未收到数据时发出超时消息并恢复心跳
    private class ReceiveTimeoutTask implements Runnable {

        /**
         * One instance is reused for every send, so setCmd overwrites this with the latest command
         * before the task is reposted.
         */
        private byte cmd;

        public ReceiveTimeoutTask(byte cmd) {
            this.cmd = cmd;
        }

        public void setCmd(byte cmd) {
            this.cmd = cmd;
        }

        /**
         * On expiry the callback gets the command, an error message with response false is posted
         * for any command other than 3, and the heartbeat starts again because no reply will
         * cancel it now.
         */
        @Override
        public void run() {
            LogUtil.info("cdzRemote","接收数据超时 cmd=" + cmd);
            if (remoteCallback != null) {
                LogUtil.info("hxwDD","接收数据超时 cmd=" + cmd);
                remoteCallback.onCommand(cmd);
            }
            if (cmd != 3) {
                RemoteMessage2 message = new RemoteMessage2();
                message.setChildCmd(cmd);
                message.setResponse(false);
                message.setError(true);
                EventBus.getDefault().post(message);
            }
            scheduleHeartbeat();
        }
    }

    // 通信超时

    private ReceiveTimeoutTask timeoutTask;

    public interface Marker{

    }

    /**
     * When null, timeouts and command-7 frames reach only EventBus and nothing else.
     */
    private RemoteCallback remoteCallback;

    private static Marker marker;

    /**
     * Does nothing before the first scheduleTimeout, since both the handler and the task are still
     * null.
     */
    private void cancelTimeout() {
        if (handler != null && timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
        }
    }
    /**
     * On O and later a notification must name a channel, so the low-importance channel is created
     * with the same id that setChannelId uses; startForeground then shows it under id 110.
     */
    private void startForegroundNotification() {
        Notification.Builder builder = new Notification.Builder(this.getApplicationContext());
        Intent nfIntent = new Intent(Intent.ACTION_MAIN);
        builder.setContentIntent(PendingIntent.getActivity(this, 0, nfIntent, 0))
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher))
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentText("正在远程诊断中")
                .setWhen(System.currentTimeMillis());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("notification_id");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("notification_id",
                    "notification_name", NotificationManager.IMPORTANCE_LOW);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        Notification notification = builder.build();
        // Replaces the default flags so the notification plays only the default sound.
        notification.defaults = Notification.DEFAULT_SOUND;
        startForeground(110, notification);
    }
    /**
     * The "type" extra (0 when absent) sets RemoteCodec's head byte, which onResponse later
     * expects as the first byte of each frame; the returned binder has no methods, so callers
     * reach the service through BaseApplication.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundNotification();
        }
        if (intent != null) {
            RemoteCodec.setHeadByte(intent.getIntExtra("type", 0));
        }

        BaseApplication.setRemoteDiaService(this);
        LogUtil.debug("cdz","onBind remoteservice");
        return new LocalBinder();
    }

    /**
     * Replaces the MOBILE placeholder in the string resource with the current user's phone number;
     * DiagnosticStorage.currentUser must not be null, and the send arms the receive timeout
     * through sendResponse.
     */
    public void sendConnectRequest() {
        sendResponse(getString(R.string.remote_connect).replace("MOBILE", DiagnosticStorage.currentUser.getTELPHONE() + ""));
    }

    /**
     * The heartbeat is stopped right after the exit message because the connection is closed
     * straight away and any later heartbeat would be sent on a closed socket.
     */
    public void sendExitRequest() {
        sendResponse(getString(R.string.remote_exit).replace("MOBILE", DiagnosticStorage.currentUser.getTELPHONE() + ""));
        //远程断开连接时主动停止心跳
        stopHeartbeat();
        SocketClient.getInstance().disconnect(false);
    }

    public class LocalBinder extends Binder {
    }

    /**
     * Starts the connection, then adds the listener that drives reassembly and the connected flag.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        connectServer();
        SocketClient.getInstance().addListener(socketListener);
        LogUtil.debug("hxwDD","onCreate");
    }

    /**
     * Both timers are removed before the client is destroyed so that no posted task sends on it
     * afterwards; the application's reference is cleared as well.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.debug("cdzRemote", "service --> onDestroy");
        stopHeartbeat();
        cancelTimeout();
        SocketClient.getInstance().destroy();
        BaseApplication.setRemoteDiaService(null);
    }

    /**
     * Does the same head-byte and registration setup as onBind for started use; START_NOT_STICKY
     * keeps the system from recreating the service after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            RemoteCodec.setHeadByte(intent.getIntExtra("type", 0));
        }
        BaseApplication.setRemoteDiaService(this);
        LogUtil.debug("hxwDD","onStartCommand");
        return START_NOT_STICKY;
    }

    /**
     * Takes exactly one frame: a 6-byte head (command in byte 0, sub-command in byte 1), then the
     * body, then one trailing byte covered by the checksum. For a declared length of 10 the body
     * is bytes 6 to 8.
     */
    private void handleFrame(byte[] data) {
        String all = ParseUtils.toHexStringLimited(data, data.length);

        // A frame that fails the checksum is dropped after a hex dump goes to the diagnosis log;
        // none of the timers are touched.
        if (!RemoteCodec.verifyChecksum(data)) {
            LogUtil.error("cdzRemote", "===========================================================校验和失败===========================================================");
            LogUtil.error("cdzRemote", "===========================================================校验和失败===========================================================");
            LogUtil.error("cdzRemote", "===========================================================校验和失败===========================================================");
            DataService.sendDiagnosisLog(DiagnosisLogger.getMessage(DiagnosisLogger.OTHERMESSAGE, "CHECK CRC FAIL RECV:\t" + all));
            return;
        } else {
            LogUtil.printLong("cdzRemote","all=" + all);
        }

        byte[] head = Arrays.copyOf(data, 6);

        // 内容长度+1+头部长度
        int msgLen = RemoteCodec.readLength(head);
        // Seven is the head plus the trailing byte, that is an empty body; anything shorter cannot
        // be sliced and is ignored.
        if(msgLen < 7) {
            return;
        }
        byte[] body = Arrays.copyOfRange(data, 6, msgLen - 1);

        byte cmd;
        byte childCmd;
        cmd = head[0];
        // Only commands 6 and 7 are handled; any other command is ignored and leaves the timers
        // unchanged.
        switch (cmd) {
            case 6:
                childCmd = head[1];
                switch (childCmd) {
                    // Start diagnosis. A repeated start while a session runs is ignored. A first
                    // body byte of 0x31 posts a sub-0 message with response false and leaves the
                    // heartbeat off; any other body starts the session.
                    case 0:
                        // 开始诊断
                        cancelTimeout();
                        if(DiagnosticStorage.isDataStreamRunning) {
                            return;
                        }
                        if (body.length == 0) {
                            break;
                        }
                        LogUtil.debug("cdzRemote", "body[0] --> " + body[0]);
                        if(body[0]==0x31) {
                            RemoteMessage2 remoteMessage = new RemoteMessage2();
                            remoteMessage.setChildCmd((byte) 0);
                            remoteMessage.setResponse(false);
                            EventBus.getDefault().post(remoteMessage);
                            LogUtil.debug("hxwDD","stopDia 111");
                        } else {
                            scheduleHeartbeat();
                            remoteVin = new String(body);
                            LogUtil.debug("cdzRemote", "RemoteVIN --> " + remoteVin);
                            DiagnosticStorage.isDataStreamRunning = true;
                            RemoteMessage2 message = RemoteCodec.parseMessage(data);
                            message.setResponse(true);
                            EventBus.getDefault().post(message);
                        }

                        break;
                    // Sub-command 1 is ignored and does not even cancel the pending timeout.
                    case 1:
                        break;
                    // Terminate diagnosis: only a first body byte of 0x30 posts the sub-2 message
                    // and disconnects; other bytes just restart the heartbeat.
                    case 2:
                        // 终止诊断
                        scheduleHeartbeat();
                        cancelTimeout();
                        if (body.length == 0) {
                            break;
                        }
                        LogUtil.debug("cdzRemote", "444 " + body[0]);
                        if(body[0]==0x30) {
                            LogUtil.debug("hxwDD","stopRemoteDia " + marker);
                            RemoteMessage2 remoteMessage = new RemoteMessage2();
                            remoteMessage.setChildCmd((byte) 2);
                            EventBus.getDefault().post(remoteMessage);
                            SocketClient.getInstance().disconnect(false);
                        }

                        break;
                    // Relayed diagnosis data. A first byte of 0 or 0xA0 (-96 signed) forwards the
                    // whole body; otherwise bytes from index 3 up to the last one are forwarded,
                    // so a 10-byte body gives offset 3 and length 6. The full body also goes to
                    // remoteRecvAll.
                    case 3:
                        scheduleHeartbeat();
                        cancelTimeout();
                        if (body.length == 0 || body[0] == 0 || body[0] == -96) {
                            BaseApplication.getDataService().remoteRecv(body, 0, body.length);
                        } else if (body.length >= 4) {
                            BaseApplication.getDataService().remoteRecv(body, 3, body.length - 4);
                        }
                        BaseApplication.getDataService().remoteRecvAll(body, 0, body.length);
                        String msg = ParseUtils.toHexStringLimited(body, body.length);
                        LogUtil.debug("cdzRemote", "recvDataAll--> " + msg);
                        DataService.sendDiagnosisLog(DiagnosisLogger.getMessage(DiagnosisLogger.RECVMEG, msg));
                        break;
                    default:
                        scheduleHeartbeat();
                        cancelTimeout();
                        break;
                }
                break;
            // Sub-command 1 is skipped before cancelTimeout, so it neither stops the timer nor
            // reaches the callback.
            case 7:
                childCmd = head[1];
                if (childCmd == 1) {
                    break;
                }
                LogUtil.debug("cdzRemote", "owner --> " + all);
                cancelTimeout();
                switch (childCmd) {
                    case 0:
                        scheduleHeartbeat();
                        // A sub-0 frame that arrives while a session is running returns before the
                        // callback is called.
                        if (DiagnosticStorage.isDataStreamRunning) {
                            return;
                        }
                        RemoteMessage2 remoteMessage = RemoteCodec.parseMessage(data);
                        EventBus.getDefault().post(remoteMessage);
                        break;
                    // The remote side has ended: unlike the other cases the heartbeat is stopped,
                    // because the socket is disconnected right after.
                    case 2:
                        stopHeartbeat();
                        RemoteMessage2 message = new RemoteMessage2();
                        message.setChildCmd((byte) 2);
                        EventBus.getDefault().post(message);
                        SocketClient.getInstance().disconnect(false);
                        break;
                    // The body is passed on through the data service to the local side, not
                    // written back to the socket.
                    case 3:
                        scheduleHeartbeat();
                        sendRaw(body);
                        break;
                    case 4:
                        scheduleHeartbeat();
                        RemoteMessage2 remoteMessage1 = RemoteCodec.parseMessage(data);
                        EventBus.getDefault().post(remoteMessage1);
                        break;
                    default:
                        scheduleHeartbeat();
                        break;
                }
                // Each command-7 frame that reaches this point is passed on whole, head and
                // checksum included.
                if (remoteCallback != null) {
                    remoteCallback.onData(data);
                }
                break;
        }
    }

    /**
     * Declared length of the frame being assembled, read from its head; handleMultiFrame sets it
     * to 0 when fewer than 6 bytes remain, because no head could be read.
     */
    private int frameLen;

    /**
     * Holds the start of an incomplete frame at offset 0; 8192 bytes also caps the frame length
     * accepted.
     */
    private byte[] recvBuffer = new byte[8192];

    /**
     * Number of bytes held in recvBuffer; 0 means the next chunk must begin a new frame with the
     * head byte.
     */
    private int bufferPos = 0;

    private final SocketEventListener socketListener = new SocketEventAdapter() {

        // A chunk that begins a new frame (head byte first, nothing buffered) is measured by its
        // own head; any other chunk is appended to the buffered partial frame. A chunk without the
        // head byte and with nothing buffered is dropped.
        @Override
        public void onResponse(SocketAddress info, byte[] data) {
            super.onResponse(info, data);
            int len = data.length;
            if (len == 0) {
                return;
            }
            String strData = ParseUtils.toHexStringLimited(data, len);
            LogUtil.debug("cdzRemote", "onSocketResponse --> " + len);
            LogUtil.printLong("cdzRemote", "rev=" + strData);
            LogUtil.info("cdzRemote", "buf_index=" + bufferPos);
            if (data[0] != RemoteCodec.headByte.byteValue() || bufferPos != 0) {
                if (bufferPos == 0) {
                    LogUtil.error("cdzRemote", "无效数据3");
                    return;
                }
                // If appending would reach 8192, only the bytes that finish the current frame are
                // copied; the rest is split again. For example, frameLen 8000, bufferPos 7000 and
                // a 1500-byte chunk give copied 1000, and 500 bytes go to handleMultiFrame.
                if (bufferPos + len >= 1024 * 8) {
                    LogUtil.debug("cdzRemote", "===============================数据超长1======================================");
                    byte[] newArr;
                    int copied = frameLen - bufferPos;
                    // The buffered frame is given up when its length exceeds the buffer or the
                    // chunk cannot finish it exactly.
                    if (frameLen > recvBuffer.length || copied < 0 || copied > len) {
                        LogUtil.error("cdzRemote", "无效数据3");
                        bufferPos = 0;
                        return;
                    }
                    System.arraycopy(data, 0, recvBuffer, bufferPos, copied);
                    newArr = Arrays.copyOfRange(recvBuffer, 0, frameLen);
                    handleFrame(newArr);
                    int rest = len - copied;
                    System.arraycopy(data, copied, recvBuffer, 0, Math.min(rest, recvBuffer.length));
                    bufferPos = rest;
                    newArr = Arrays.copyOfRange(data, copied, len);
                    handleMultiFrame(newArr, rest);
                } else {

                    System.arraycopy(data, 0, recvBuffer, bufferPos, len);

                    bufferPos += len;
                    LogUtil.printLong("cdzRemote", "buf=" + ParseUtils.toHexStringLimited(recvBuffer, bufferPos));
                    // When frameLen is 0 because the last tail was shorter than a head, neither of
                    // the first two branches matches, so the else branch splits the buffer again
                    // and reads the head then.
                    if (frameLen > bufferPos) {
                        LogUtil.debug("cdzRemote", "收到不完整包2");
                    } else if (frameLen == bufferPos) {
                        LogUtil.debug("cdzRemote", "===============================收到完整一帧数据2======================================");
                        LogUtil.debug("cdzRemote", "===============================收到完整一帧数据2======================================");
                        byte[] recv = Arrays.copyOfRange(recvBuffer, 0, bufferPos);
                        handleFrame(recv);
                        bufferPos = 0;
                    } else {
                        LogUtil.debug("cdzRemote", "===============================收到多帧数据2======================================");

                        handleMultiFrame(Arrays.copyOfRange(recvBuffer, 0, bufferPos), bufferPos);
                    }

                }

            } else {
                frameLen = 0;
                frameLen = RemoteCodec.readLength(Arrays.copyOfRange(data, 0, 0 + 6));
                LogUtil.info("cdzRemote", "currentLen=" + frameLen);
                // Exactly one whole frame in the chunk, so it is handled without touching the
                // buffer.
                if (frameLen == data.length) {
                    LogUtil.debug("cdzRemote", "===============================收到完整一帧数据1======================================");
                    LogUtil.debug("cdzRemote", "===============================收到完整一帧数据1======================================");
                    handleFrame(data);
                    return;
                } else if (frameLen > len) {
                    // A frame longer than the buffer is dropped; bufferPos stays 0, so its later
                    // chunks are rejected as having no head byte.
                    if(frameLen > 1024*8) {
                        LogUtil.error("cdzRemote", "=========================================无效数据4  数据超长=========================================");
                        LogUtil.error("cdzRemote", "=========================================无效数据4  数据超长=========================================");
                        LogUtil.error("cdzRemote", "=========================================无效数据4  数据超长=========================================");
                    } else {
                        LogUtil.debug("cdzRemote", "===============================收到不完整数据1======================================");
                        // bufferPos is 0 on this path, so the partial frame starts at offset 0.
                        System.arraycopy(data, 0, recvBuffer, bufferPos, len);
                        bufferPos += len;
                    }
                    return;
                }
                // The declared length is shorter than the chunk, so it holds more than one frame.
                LogUtil.debug("cdzRemote", "收到不完整包1");

                byte[] newArr;

                newArr = Arrays.copyOfRange(data, 0, data.length);

                handleMultiFrame(newArr, len);
            }
        }

        // If a diagnosis was running when the link dropped, the saved connect payload is sent
        // again and a reconnect-success status is posted.
        @Override
        public void onConnected(SocketAddress info) {
            // socket连接成功
            connected = true;
            LogUtil.debug("cdzRemote", "---> 连接成功");
            LogUtil.debug("cdzRemote", "---> connectJson=" + connectJson);
            LogUtil.debug("cdzRemote", "---> DiagnosticStorage.isDataStreamRunning=" + DiagnosticStorage.isDataStreamRunning);
            // 远程诊断中重新连上时，重新发起远程诊断
            if (DiagnosticStorage.isDataStreamRunning) {
                startRemoteDia(connectJson);
                postStatusMessage(getString(R.string.reconnect_success));
            }
        }

        // Without reconnection the service stops itself, which leads to onDestroy; with
        // reconnection only the heartbeat stops until onConnected.
        @Override
        public void onDisconnected(SocketAddress info, boolean isNeedReconnect) {
            // socket断开连接
            LogUtil.debug("cdzRemote", "---> socket断开连接，是否需要重连：" + isNeedReconnect);
            connected = false;
            if (!isNeedReconnect) {
                stopSelf();
            } else {
                stopHeartbeat();
            }
            // 远程诊断中提示连接中断
            if (DiagnosticStorage.isDataStreamRunning) {
                postStatusMessage(getString(R.string.connect_interrupt));
            }
        }

        // Unlike onDisconnected, the heartbeat is not stopped here; scheduleHeartbeat will not
        // repost it while connected is false.
        @Override
        public void onConnectFailed(SocketAddress info, boolean isNeedReconnect) {
            LogUtil.debug("cdzRemote", "---> socket连接被断开，是否需要重连" + isNeedReconnect);
            connected = false;
            if (!isNeedReconnect) {
                stopSelf();
            }
            // 远程诊断中提示重连失败
            if (DiagnosticStorage.isDataStreamRunning) {
                postStatusMessage(getString(R.string.reconnect_fail));
            }
        }

        // Walks data from index 0 to len and cuts frames by their declared lengths. Whole frames
        // go to handleFrame; a trailing partial frame, or a tail shorter than a head, moves to the
        // start of recvBuffer. For example, 25 bytes holding two 10-byte frames handle both and
        // buffer 5 bytes with frameLen 0.
        private void handleMultiFrame(byte[] data, int len) {
            LogUtil.error("cdzRemote", "===========================================================收到多帧数据===========================================================");
            LogUtil.error("cdzRemote", "===========================================================收到多帧数据===========================================================");
            LogUtil.error("cdzRemote", "===========================================================收到多帧数据===========================================================");
            byte[] head;
            byte[] ttt;
            int currentIndex = 0;
            while (true) {
                LogUtil.info("cdzRemote", "currentIndex1=" + currentIndex);
                ttt = data;
                if (len - currentIndex < 6) {
                    System.arraycopy(ttt, currentIndex, recvBuffer, 0, len - currentIndex);
                    bufferPos = len - currentIndex;
                    frameLen = 0;
                    break;
                }
                head=Arrays.copyOfRange(ttt, currentIndex, currentIndex+6);
                if(head[0]==RemoteCodec.headByte.byteValue()) {
                    frameLen = RemoteCodec.readLength(head);
                    LogUtil.info("cdzRemote", "contentLen=" + frameLen);

                    // A length below 7 or above the buffer size means the stream is out of step,
                    // so the buffer is reset and the rest of the data is dropped.
                    if(frameLen < 7 || frameLen > recvBuffer.length) {
                        LogUtil.error("cdzRemote","无效数据2");
                        bufferPos = 0;
                        return;
                    }
                    if (currentIndex + frameLen <= len) {
                        handleFrame(Arrays.copyOfRange(ttt, currentIndex, currentIndex + frameLen));
                        currentIndex += frameLen;
                        bufferPos = 0;
                    } else {
                        // frameLen keeps this frame's length, so the next chunk's append path can
                        // tell when it is complete.
                        System.arraycopy(ttt, currentIndex, recvBuffer, 0, len - currentIndex);
                        bufferPos = len - currentIndex;
                        currentIndex = len;
                    }

                    LogUtil.info("cdzRemote", "currentIndex1=" + currentIndex);
                    if (len <= currentIndex) {
                        break;
                    }
                } else {
                    LogUtil.error("cdzRemote","无效数据1");
                    break;
                }
            }
        }
    };

    /**
     * The heartbeat stays off from here until a reply frame or the timeout reschedules it; the
     * timeout carries cmd so its expiry reports it.
     */
    public void sendDataMessage(byte cmd, String data) {
        updateLastActive();
        stopHeartbeat();
        scheduleTimeout(cmd);
        LogUtil.debug("cdzRemote", "sendDataMessage");
        SocketClient.getInstance().send(RemoteCodec.buildPacket(cmd, data));
    }

    /**
     * The text is encoded with the platform default charset before it is wrapped as an ack packet.
     */
    public void sendResponse(String response) {
        updateLastActive();
        byte[] bytes = RemoteCodec.buildAckPacket(response.getBytes());
        sendBytes(bytes);
    }

    /**
     * The timeout is tagged with data[1], the byte handleFrame reads as the sub-command, so data
     * must have at least two bytes.
     */
    public void sendBytes(byte[] data) {
        updateLastActive();
        LogUtil.debug("cdzRemote", "sendDataMessage --> " + ParseUtils.toHexStringLimited(data, data.length));
        stopHeartbeat();
        scheduleTimeout(data[1]);
        LogUtil.debug("cdzRemote", "sendDataMessage");
        SocketClient.getInstance().send(data);
    }

    /**
     * Wraps the first nLen bytes in a data packet and tags the timeout with the packet's
     * sub-command byte.
     */
    public void sendData(byte[] btSendData, int nLen) {
        updateLastActive();
        byte[] bytes = RemoteCodec.buildDataPacket(btSendData, nLen);
        String str = ParseUtils.toHexStringLimited(bytes, bytes.length);
        System.out.println("cdzRemote sendDataDia btSendLen=" + btSendData.length);
        System.out.println("cdzRemote sendDataDia nLen=" + nLen);
        LogUtil.printLong("cdzRemote", "cdzRemote sendDataDia-->" + str);
        stopHeartbeat();
        scheduleTimeout(bytes[1]);
        SocketClient.getInstance().send(bytes);
    }

    /**
     * Null or empty bodies are skipped; the data goes to the local data service, not to the
     * socket.
     */
    private void sendRaw(byte[] data) {
        if (data != null && data.length != 0) {
            BaseApplication.getDataService().send(data, data.length);
        }
    }

    private void updateLastActive() {
        lastActiveTime = System.currentTimeMillis();
    }

    /**
     * A single relay address with no backup; the library connects asynchronously and reports the
     * result through socketListener.
     */
    private void connectServer() {
        // socket配置
        SocketOptions.Builder builder = new SocketOptions.Builder();
        // socket地址配置
        builder.setAddress(new SocketAddress("relay.example", 8091));
        builder.setBackupAddress(null);
        SocketOptions socket = builder.build();
        // 用该配置建立socket连接
        SocketClient.getInstance().connect(socket, AppUtils.getContext());
    }

    /**
     * Connection status reaches subscribers as a sub-command 4 message with the text in its json
     * field.
     */
    private void postStatusMessage(String message) {
        RemoteMessage2 remoteMessage = new RemoteMessage2();
        remoteMessage.setChildCmd((byte) 4);
        remoteMessage.setJson(message);
        EventBus.getDefault().post(remoteMessage);

    }

    /**
     * Removing the task first keeps a single heartbeat loop. If more than 10 s have passed since
     * the last send, it fires now; otherwise it waits 10 s, so a send 3 s ago gives a first
     * heartbeat 10 s from now.
     */
    private void scheduleHeartbeat() {
        if (!connected) {
            stopHeartbeat();
        } else {
            if (heartbeatTask == null || handler == null) {
                heartbeatTask = new HeartbeatTask();
                handler = BaseApplication.getMainHandler();
            }
            handler.removeCallbacks(heartbeatTask);
            long dif = (System.currentTimeMillis() - lastActiveTime);
            LogUtil.info("cdzRemote", "开始心跳发送 dif=" + dif);
            if (dif > 10 * 1000) {
                handler.post(heartbeatTask);
            } else {//延迟心跳
                handler.postDelayed(heartbeatTask, 10 * 1000);
            }
        }

    }

    /**
     * The heartbeat is removed so it cannot fire while a reply is awaited, and the earlier timeout
     * is removed so only the latest send's 10-second window counts.
     */
    private void scheduleTimeout(byte cmd) {
        if (timeoutTask == null) {
            timeoutTask = new ReceiveTimeoutTask(cmd);
        }
        timeoutTask.setCmd(cmd);
        if (handler == null) {
            handler = BaseApplication.getMainHandler();
        }
        if (heartbeatTask != null) {
            handler.removeCallbacks(heartbeatTask);
        }
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, 10 * 1000);
    }

    private void stopHeartbeat() {
        LogUtil.info("cdzRemote", "停止心跳发送");
        if (handler != null && heartbeatTask != null) {
            handler.removeCallbacks(heartbeatTask);
        }
    }

    /**
     * The payload is stored even when null, which clears what onConnected would send again; a null
     * payload sends nothing.
     */
    public void startRemoteDia(String connect) {
        LogUtil.debug("cdzRemote", "startRemoteDia --> " + connect);
        connectJson = connect;
        if(connect!=null) {
            sendDataMessage((byte) 0, connect);
        }
    }
}
