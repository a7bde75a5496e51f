/*
 * Runs one exchange with a remote service over a socket from SocketFeedbackAdapter. It sends a
 * JSON request, uploads a local file in 3 KB chunks, then receives a result file and stores it
 * under a DiagnosticStorage directory. Every frame has the same layout: 0x09, a type byte, the
 * total frame length read big-endian from offsets 2 to 5, the body, and an additive checksum byte.
 * A session goes connectToServer, openConnection, sendClientData, then sendFile or
 * sendFileWithChecksum, which receive through downloadFile or receiveFile. Shared fields carry the
 * open streams, the last received payload and the output file being written, and progress and
 * completion are posted to the handler.
 */
package com.yx.corelib.diagnose;

import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonObject;
import com.yx.corelib.R;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.eventBus.EventBusUtil;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.log.SocketFeedbackAdapter;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.HexUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.FileChecksum;
import com.yx.corelib.util.FileUtil;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.UiUtils;
import com.yx.corelib.util.ZipUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;
import java.util.zip.CRC32;

import net.lingala.zip4j.exception.ZipException;

/**
 * Outgoing frames are built by the build*Packet methods; readPacketPayload and readResponseHeader
 * parse incoming frames with the same layout.
 */
public class NetDecryptSocket extends DiagnosisClient {

    private BufferedInputStream inputStream2;    // 输入流
    private PrintStream outputStream2;            // 输出流
    private SocketFeedbackAdapter socketAdapter2; // 设备连接适配器
    private final Handler handler2;                // 消息处理器
    private String label2;                        // 标签
    /**
     * Set only by sendClientData from its connectionState argument, and dereferenced by
     * downloadFile, so sendClientData must run first; the value "2" makes downloadFile unzip the
     * result.
     */
    public String mode;                           //模式
    /**
     * Payload of the last frame read by readResponseHeader, without its checksum byte;
     * downloadFile and receiveFile parse it as a size and file name, writeFileChunk writes it out,
     * and saveDecryptResult formats it.
     */
    public byte[] buffer = null;                   // 数据缓冲区
    /**
     * Running total for download progress; reset to zero when the server restarts a transfer so
     * the percentage starts again.
     */
    private int writtenBytes = 0;                 // 已写入字节数
    /**
     * Opened lazily by writeFileChunk on the first chunk and reused so later chunks append;
     * closeWriteFile sets it back to null so the next transfer reopens the file at position 0.
     */
    private RandomAccessFile randomAccessFile2;     // 用于写文件

    /**
     * 构造函数
     *
     * @param handler    消息处理器
     * @param vehicleInfo 车辆信息
     * @param systemTag   系统标签
     */
    public NetDecryptSocket(Handler handler, String vehicleInfo, String systemTag) {
        super(handler, vehicleInfo, systemTag);
        this.handler2 = handler;
        this.label2 = systemTag;
    }
    /**
     * 下载文件
     */
    private void downloadFile() throws IOException, ZipException {
        // Expects buffer to already hold the payload of the frame that ended the upload: a 4-byte
        // big-endian total size followed by the file name in GB2312.
        EventBusUtil.showDialogWait(null, UiUtils.getString2(R.string.download_file), null, false);
        byte[] bytes = buffer;
        LogUtil.info("cdz", "fileMesage=" + HexUtils.bytesToHexString(bytes,bytes.length));
        String fileName;
        // Masks stop sign extension of negative bytes; for example the bytes 00 00 10 00 give
        // 0x1000, which is 4096, the size later used as the progress denominator.
        int zhenLen = (bytes[3] & 0xFF) | (bytes[2] << 8 & 0xFF00) | (bytes[1] << 16 & 0xFF0000) | (bytes[0] << 24 & 0xFF000000);
        LogUtil.info("cdz", "zhenLen " + zhenLen);
        //文件名称
        byte[] fileNameBytes = Arrays.copyOfRange(bytes, 4, bytes.length);
        fileName = new String(fileNameBytes, "GB2312"); // 将字节数组转换为文本
        LogUtil.info("cdz", "fileName --> " + fileName);
        // Both paths are canonicalized before comparing, so a name containing ".." that would land
        // outside the download directory is refused with an IOException before anything is
        // written.
        if (!isInsideDir(DiagnosticStorage.getDongLiyhDownloadDir(), DiagnosticStorage.getDongLiyhDownloadDir() + fileName)) {
            throw new IOException("Invalid file name: " + fileName);
        }
        sendNotice(R.string.dts_download_file);
        File file = new File(DiagnosticStorage.getDongLiyhDownloadDir());
        // Clearing the directory first leaves the new file as its only content, so no file from an
        // earlier session can be picked up.
        if (file.exists()) FileUtil.deleteDirectoryContents(DiagnosticStorage.getDongLiyhDownloadDir());
        else file.mkdirs();
        String filePath = DiagnosticStorage.getDongLiyhDownloadDir() + fileName;
        File file1 = new File(filePath);
        if (!file1.exists()) file1.createNewFile();
        byte resultBuffer;
        do {       // 重复接收文件直到下载完成
            // Each pass reads one whole frame; its type byte is the status and its payload
            // replaces buffer, so a data frame's payload is exactly what writeFileChunk writes.
            resultBuffer = readResultByte();
            LogUtil.info("cdz", "resultBuffer --> " + resultBuffer);   // 80表示未完成下载重新开始   96 表示接收数据   112 表示下载成功
            // On a restart the payload of the restart frame itself is parsed by the recursive call
            // as the new size and name, after the open file is closed and the counter reset.
            if (resultBuffer == 80) {
                closeWriteFile();
                writtenBytes = 0;  // 初始化计数器
                downloadFile();    // 重新开始下载
                return;
            } else if (resultBuffer == 96) writeFileChunk(zhenLen, file1);   // 写入文件
            // handleError, reached from writeFileChunk on a write failure, closes the connection
            // and nulls inputStream2; this check turns that into an IOException instead of reading
            // from a closed stream.
            if (inputStream2 == null) throw new IOException("File write failed");
        } while (resultBuffer != 112);
        closeWriteFile();
        // The archive is extracted into the temp directory with a null password, then one path is
        // chosen: a single extracted file whose path contains ".xml" is used where it is, any
        // other single file is copied into the download directory, and several entries become a
        // semicolon-joined list.
        if (mode.equals("2")) {//需要解压
            ZipUtils.unzipWithPassword(filePath, DiagnosticStorage.getDongLiyhTempDir(), null);
            File file2 = new File(DiagnosticStorage.getDongLiyhTempDir());
            if (file2.exists()) {
                File[] files = file2.listFiles();
                if (files != null && files.length == 1) {//说明解压出来只有一个文件
                    File unique = files[0];
                    String sourcePath = unique.getAbsolutePath();
                    String name = unique.getName();
                    if (sourcePath.contains(".xml")) {
                        filePath = sourcePath;
                    } else {
                        String distPath = DiagnosticStorage.getDongLiyhDownloadDir() + name;
                        FileUtil.copyFileQuietly(sourcePath, distPath);
                        filePath = distPath;
                    }
                } else filePath = collectFilePaths(DiagnosticStorage.getDongLiyhTempDir());
            }
        }
        // The chosen path is published through currentUserCode before the completion message, so
        // whoever handles that message can read it; if the temp directory is missing it stays the
        // downloaded archive path.
        DiagnosticStorage.currentUserCode = filePath;
        LogUtil.info("cdz", "CLOSE filePath=" + filePath);
        sendCompleteMessage();
        closeConnection();
    }
    /**
     * Appending the separator keeps a sibling directory from passing the prefix test: with base
     * /a/dl, the target /a/dl2/f is compared against /a/dl/ and fails. A canonicalization error
     * counts as outside.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
    /**
     * Close errors are only printed; the field is always nulled so the next writeFileChunk opens a
     * fresh handle.
     */
    private void closeWriteFile() {
        try {
            if (randomAccessFile2 != null) randomAccessFile2.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        randomAccessFile2 = null;
    }
    /**
     * Walks the tree depth-first and joins absolute file paths with ";". Empty subdirectories add
     * nothing, and the final trim drops the trailing separator, so a/x and a/sub/y give
     * "a/x;a/sub/y" in listFiles order. An empty or unreadable directory gives "".
     */
    private String collectFilePaths(String directoryPath) {
        File directory = new File(directoryPath);
        String result = "";
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    String sub = collectFilePaths(file.getAbsolutePath());
                    if (!sub.isEmpty()) result += sub + ";";
                }
                else  result += file.getAbsolutePath() + ";";
            }
            if (result.endsWith(";")) {
                result = result.substring(0, result.length() - 1);
            }
        }
        return result;
    }
    private byte[] buildClientPacket(String softwareVersion,
                                     String sessionUuid,
                                     String networkId,
                                     String connectionState) {
        // 构造客户端JSON数据
        String jsonData = buildClientJson(softwareVersion, sessionUuid, networkId, connectionState);
        // 记录客户端数据包信息
        LogUtil.info("cdz", "cLIENTNAME: " + jsonData);
        // 计算数据包总长度（包头+JSON数据+包尾）
        int totalLength = 6 + jsonData.getBytes().length + 1;

        // 创建整个数据包
        byte[] packet = new byte[totalLength];

        // 设置包头：起始标志
        packet[0] = 0x09;
        // 包头：内容标识 0x00
        packet[1] = 0x00;
        // 填充数据包长度（长度信息在包头中偏移2）
        System.arraycopy(HexUtils.intToBytes(totalLength), 0, packet, 2, HexUtils.intToBytes(totalLength).length);

        // 填充JSON数据
        byte[] jsonBytes = jsonData.getBytes();
        // The JSON starts right after the 6-byte header; the frame length counts header, JSON
        // bytes and the one checksum byte, so a 50-byte JSON gives a 57-byte frame.
        System.arraycopy(jsonBytes, 0, packet, 6, jsonBytes.length);

        // 计算校验和（用于数据包完整性验证）
        byte checksum = 0;
        // The checksum slot is still 0 while summing, so the result is the sum of all preceding
        // bytes, wrapped to 8 bits by byte overflow.
        for (int i = 0; i < totalLength; i++) {
            checksum += packet[i];
        }
        // 填充校验和
        packet[totalLength - 1] = checksum;

        return packet;
    }
    /**
     * Same receive loop as downloadFile but into the flash zip directory, with no unzip step and
     * no stored path; failures go through handleError and a silent return rather than an
     * exception.
     */
    private void receiveFile() throws UnsupportedEncodingException {
        String fileName;
        int zhenLen = (buffer[3] & 0xFF) | (buffer[2] << 8 & 0xFF00) | (buffer[1] << 16 & 0xFF0000) | (buffer[0] << 24 & 0xFF000000);
        LogUtil.debug("hxwDD", "zhenLen " + zhenLen);
        //接收文件名称
        byte[] fileNameBytes = Arrays.copyOfRange(buffer, 4, buffer.length);
        // Same layout as in downloadFile: bytes 0 to 3 are the big-endian total size and the rest
        // is the GB2312 file name.
        fileName = new String(fileNameBytes, "GB2312"); // 将字节数组转换为文本
        LogUtil.debug("hxwDD", "fileName --> " + fileName);
        if (!isInsideDir(DiagnosticStorage.getFlashZipDir(), DiagnosticStorage.getFlashZipDir() + fileName)) {
            handleError(R.string.netdecrypt_fail, R.string.btn_sure);
            return;
        }
        sendNotice(R.string.dts_download_file);
        File file = new File(DiagnosticStorage.getFlashZipDir());
        if (file.exists()) {
            FileUtil.deleteDirectoryContents(DiagnosticStorage.getFlashZipDir());
        } else {
            file.mkdirs();
        }
        String dirPath = DiagnosticStorage.getFlashZipDir() + fileName; // 合并路径和文件名，生成完整的文件路径
        File file1 = new File(dirPath);                                                   // 根据完整的文件路径创建File对象
        // A failure here is only printed; writeFileChunk opens the file in "rw" mode, which
        // creates it if it is still missing.
        if (!file1.exists()) {                                                      // 如果目标目录下不存在指定的文件，则创建一个新的文件
            try {
                file1.createNewFile();                                                // 创建新的空文件
            } catch (IOException e) {
                e.printStackTrace();                                                  // 捕获并打印可能发生的IO异常信息
            }
        }
        byte resultBuffer;
        do {       // 重复接收文件直到下载完成
            // readStatusCode returns 1 after a failed read and handleError nulls inputStream2, so
            // the null check must come before the status is acted on.
            resultBuffer = readStatusCode();
            if (inputStream2 == null) return;
            LogUtil.debug("hxwDD", "resultBuffer --> " + resultBuffer);   // 80表示未完成下载重新开始   96 表示接收数据   112 表示下载成功
            if (resultBuffer == 80) {
                closeWriteFile();
                writtenBytes = 0;
                receiveFile();
                return;
            } else if (resultBuffer == 96) writeFileChunk(zhenLen, file1);   // 写入文件
        } while (resultBuffer != 112);
        LogUtil.debug("hxwDD", "CLOSE");
        sendCompleteMessage();
        closeConnection();
    }
    /**
     * Type 0x20 frame around the whole array, used by sendDataPacket; same length and checksum
     * rules as the other builders.
     */
    private byte[] buildDataPacket(byte[] data) {
        // 计算整个数据包的长度（包头+数据体+包尾）
        int packetLength = 6 + data.length + 1;
        // 创建数据包数组
        byte[] packet = new byte[packetLength];

        // 设置包头：起始标志 0x09
        packet[0] = 0x09;
        // 包头：内容标识 0x20
        packet[1] = 0x20;

        // 填充数据包长度（长度信息在包头中偏移2）
        System.arraycopy(HexUtils.intToBytes(packetLength), 0, packet, 2, HexUtils.intToBytes(packetLength).length);

        // 将传入的数据内容拷贝到数据体部分
        System.arraycopy(data, 0, packet, 6, data.length);

        // 计算校验和（用于校验数据包完整性）
        byte checksum = 0;
        // Sums every byte including the zero checksum slot, wrapping to 8 bits.
        for (int i = 0; i < packetLength; i++) {
            checksum += packet[i];
        }
        packet[packetLength - 1] = checksum;   // 填充校验和

        return packet;
    }
    /**
     * Type 0x10 frame; sendAck and sendRequest pass the node id converted by HexUtils.intToBytes
     * as its body.
     */
    private byte[] buildRequestPacket(byte[] zhenData) {
        // 计算整个数据包的长度（包头+数据体+包尾）
        int packetLength = 6 + zhenData.length + 1;
        // 创建数据包数组
        byte[] packet = new byte[packetLength];

        // 设置包头：起始标志 0x09
        packet[0] = 0x09;
        // 包头：内容标识 0x10
        packet[1] = 0x10;

        // 填充数据包长度（长度信息在包头中偏移2）
        System.arraycopy(HexUtils.intToBytes(packetLength), 0, packet, 2, HexUtils.intToBytes(packetLength).length);

        // 数据体（数据内容）
        System.arraycopy(zhenData, 0, packet, 6, zhenData.length);

        // 计算校验和（用于校验数据包完整性）
        byte checksum = 0;
        for (int i = 0; i < packetLength; i++) {
            checksum += packet[i];
        }
        packet[packetLength - 1] = checksum;   // 填充校验和

        return packet;
    }
    /**
     * The length field is the total frame length, so the body is that minus 6 and the payload is
     * the body minus its checksum byte; a total of 8 gives a 2-byte body and a 1-byte payload.
     * Unlike readResponseHeader it does not touch buffer and drops the header.
     */
    private byte[] readPacketPayload() throws IOException {
        try {
            byte[] headerBuffer = new byte[6]; // 6字节的包头
            byte[] singleByte = new byte[1];  // 用于逐字节读取
            int headerReceived = 0;
            do {
                // Reads one byte per call, so the running count doubles as the next index plus
                // one.
                headerReceived += inputStream2.read(singleByte);
                headerBuffer[headerReceived - 1] = singleByte[0]; // 读取包头
            } while (headerReceived != 6);
            // 解析包头，获取包体的长度
            int packetBodyLength =
                    (headerBuffer[5] & 0xFF) |
                            (headerBuffer[4] << 8 & 0xFF00) |
                            (headerBuffer[3] << 16 & 0xFF0000) |
                            (headerBuffer[2] << 24 & 0xFF000000);
            // 读取包体
            packetBodyLength = packetBodyLength - 6;  // 总长度减去包头长度是包体的长度
            byte[] packetBody = new byte[packetBodyLength];
            int bodyReceived = 0;
            do {
                bodyReceived += inputStream2.read(singleByte); // 逐字节读取包体
                packetBody[bodyReceived - 1] = singleByte[0];
            } while (bodyReceived != packetBodyLength);
            // 去掉包尾的校验和，返回实际的有效数据
            return Arrays.copyOf(packetBody, packetBodyLength - 1);
        } catch (Exception e) {
            throw e;
        }

    }
    /**
     * Same framing as readPacketPayload, but the payload goes into the shared buffer and the raw
     * header is returned so callers can take the type byte at index 1 as a status.
     */
    private byte[] readResponseHeader() throws IOException {
        byte[] headerBuffer = new byte[6]; // 定义接收头部数据的缓冲区，头部长度为6字节
        byte[] tempBuffer = new byte[1];  // 定义单字节缓冲区用于循环读取数据
        int headerReceived = 0;           // 记录已读取的头部字节数
        do {
            headerReceived += inputStream2.read(tempBuffer);      // 从输入流中读取一个字节到临时缓冲区
            headerBuffer[headerReceived - 1] = tempBuffer[0];     // 将读取的字节存入头部缓冲区
            LogUtil.debug("cdz", "receive byte " + (headerReceived - 1) + ":" + HexUtils.byteToHex(tempBuffer[0])); // 打印日志
        } while (headerReceived != 6);                                                      // 循环直到读取满6字节的头部数据

        // 解析头部中的数据长度字段
        int packetDataLength =
                (headerBuffer[5] & 0xFF) |
                        (headerBuffer[4] << 8 & 0xFF00) |
                        (headerBuffer[3] << 16 & 0xFF0000) |
                        (headerBuffer[2] << 24 & 0xFF000000);
        // The length field includes the 6 header bytes, so subtracting them leaves body plus
        // checksum.
        packetDataLength = packetDataLength - 6;

        byte[] packetData = new byte[packetDataLength]; // 定义存放包数据的缓冲区
        int dataReceived = 0;                           // 记录已读取的数据字节数
        do {
            dataReceived += inputStream2.read(tempBuffer);   // 从输入流中继续读取一个字节
            packetData[dataReceived - 1] = tempBuffer[0];    // 存入包数据缓冲区
        } while (dataReceived != packetDataLength);      // 循环直到读取满包的数据字节数

        // Removing the last byte drops the checksum; a 7-byte frame, the smallest possible, leaves
        // an empty buffer.
        buffer = Arrays.copyOf(packetData, packetDataLength - 1); // 去掉包尾的校验和字节，将缓冲区的有效数据赋值
        return headerBuffer; // 返回包头数据供调用者解析包类型等信息
    }
    /**
     * Only the first bytesRead bytes of the reused read buffer are framed, so a short final read
     * does not resend stale bytes from the previous chunk; a 7000-byte file goes out as 3072, 3072
     * and 856 bytes, the last in an 863-byte frame.
     */
    private byte[] buildChunkPacket(int bytesRead, byte[] fileData) {
        // 计算整个数据包的长度（包头 + 数据体 + 包尾）
        int totalLength = 6 + bytesRead + 1;
        // 创建数据包数组
        byte[] packet = new byte[totalLength];

        // 设置包头：起始标志 0x09
        packet[0] = 0x09;
        // 包头：内容标识 0x20（表示这是一个文件数据包）
        packet[1] = 0x20;

        // 设置数据包长度（长度信息在包头中偏移2）
        System.arraycopy(HexUtils.intToBytes(totalLength), 0, packet, 2, HexUtils.intToBytes(totalLength).length);

        // 创建一个新的字节数组 slice，大小为当前读取的数据长度
        byte[] dataChunk = new byte[bytesRead];
        for (int i = 0; i < bytesRead; i++) {
            dataChunk[i] = fileData[i];   // 复制文件数据到 dataChunk
        }

        // 将单次读取的文件数据放入数据包的数据部分
        System.arraycopy(dataChunk, 0, packet, 6, bytesRead);

        // 计算校验和，用于验证数据完整性
        byte checksum = 0;
        for (int i = 0; i < totalLength; i++) {
            checksum += packet[i];
        }
        packet[totalLength - 1] = checksum;   // 将校验和放置在包尾

        return packet;
    }
    /**
     * 构建客户端JSON数据
     */
    private String buildClientJson(String softwareVersion,
                                   String sessionUuid,
                                   String networkId,
                                   String connectionState) {
        // The two numeric fields go through Integer.valueOf, so a non-numeric networkId or
        // connectionState throws NumberFormatException before anything is sent; currentUser must
        // also be set.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userid", DiagnosticStorage.currentUser.getUSERID());
        jsonObject.addProperty("appid", DiagnosticStorage.currentVehicleType);
        jsonObject.addProperty("type", softwareVersion);
        jsonObject.addProperty("ecu_model", sessionUuid);
        jsonObject.addProperty("input_type", Integer.valueOf(networkId));
        jsonObject.addProperty("output_type", Integer.valueOf(connectionState));
        return jsonObject.toString();
    }
    /**
     * 读取结果字节
     *
     * @return 返回读取的结果字节
     */
    public byte readResultByte() throws IOException {
        // Unlike readStatusCode, read failures propagate as IOException and handleError is not
        // called, which lets downloadFile abort by exception.
        byte[] header = readResponseHeader();
        return header[1];
    }
    /**
     * 发送客户端数据到远程服务
     *
     * @return 服务器返回的结果码
     */
    public int sendClientData(String softwareVersion,
                               String sessionUuid,
                               String networkId,
                               String connectionState) {
        // The mode is recorded before the frame is built, so downloadFile sees it even if the send
        // later fails.
        this.mode = connectionState;
        byte[] packet = buildClientPacket(softwareVersion, sessionUuid, networkId, connectionState);
        //发出去
        try {
            // Once handleError has nulled outputStream2, the later read fails too and is caught;
            // the method then returns -1. Otherwise it returns the first payload byte of the
            // reply.
            outputStream2.write(packet);
        } catch (Exception ex) {
            ex.printStackTrace();
            handleError(R.string.disconnect_service, R.string.btn_sure);
            DataService.sendDiagnosisLog(DiagnosisLogger.getMessage(60, "NetdecryptSocketNew sendClintData onError=" + ex.toString()));
        }
        // 等待服务器确认并读取结果
        byte result = -1;
        try {
            result = readPacketPayload()[0];
            DataService.sendDiagnosisLog(DiagnosisLogger.getMessage(60, "NetdecryptSocketNew sendClintData result=" + result));
        } catch (Exception e) {
            e.printStackTrace();
            DataService.sendDiagnosisLog(DiagnosisLogger.getMessage(60, "NetdecryptSocketNew sendClintData onError1=" + e.toString()));
        }
        return result;
    }
    /**
     * 向远程服务器发送确认数据（ACK）
     *
     * @param nodeId 要确认的节点ID
     * @return 返回状态码：0 表示成功，1 表示出错
     */
    public int sendAck(int nodeId) {
        // A node id of 0 sends nothing and still reports success; 1 is returned only when the
        // write throws.
        int state = 0;                                            // 默认状态为0，表示成功

        if (nodeId != 0) {                                       // 如果节点ID不为0，构造并发送请求数据包
            byte[] bytes = buildRequestPacket(HexUtils.intToBytes(nodeId));       // 构建请求数据包
            try {
                outputStream2.write(bytes);                             // 通过输出流发送请求数据
            } catch (Exception ex) {
                ex.printStackTrace();                                            // 打印异常信息
                handleError(R.string.disconnect_service, R.string.btn_sure); // 处理连接错误
                return 1;                                                        // 返回错误状态
            }
        }
        return state; // 返回状态码：0 成功，1 出错
    }
    /**
     * Stop-and-wait upload: each chunk is framed, written and followed by one blocking status read
     * before the next chunk is read. The CRC32 covers exactly the bytes sent.
     */
    public String sendFile(long fileSize, String filePath) throws IOException, ZipException {
        int bytesRead ;                                             // 当前读取到的字节数
        long sentBytes = 0;                                         // 已发送的字节总数
        BufferedInputStream fileInputStream = new BufferedInputStream(new FileInputStream(filePath));
        // This local array shadows the field: file data stays here, while each status frame's
        // payload lands in the field, so after the loop the field holds the last frame's payload,
        // the download header that downloadFile parses.
        byte[] buffer = new byte[1024 * 3];                         // 创建一个缓冲区用于存储读取的文件数据
        CRC32 oCrc32 = new CRC32();
        try {
            while ((bytesRead = fileInputStream.read(buffer)) != -1) {  // 循环读取文件数据直到文件结束
                byte[] bytes = buildChunkPacket(bytesRead, buffer);
                outputStream2.write(bytes);
                sentBytes += bytesRead;
                sendProgress((int) sentBytes, fileSize);
                byte resultBuffer = readStatusCode();
                LogUtil.info("cdz", "resultBuffer " + resultBuffer + "....progress=" + sentBytes);
                // A restart status here only posts the completion message; the upload loop still
                // continues with the next chunk.
                if (resultBuffer == 80) sendCompleteMessage();
                oCrc32.update(buffer, 0, bytesRead);
            }
        } finally {
            fileInputStream.close();
        }
        LogUtil.info("cdz", "开始下载文件 00 ");
        downloadFile();
        return FileChecksum.toPaddedHex(oCrc32.getValue());   // 在文件发送完成后返回文件的CRC32校验和
    }
    @Override
    public void saveDecryptResult() {
        // Joins the payload bytes as hex strings separated by commas with no trailing comma, so
        // two bytes give two hex strings and one comma; a null or empty buffer leaves "". The
        // session is then reset.
        DiagnosticStorage.currentUserCode = "";
        if (buffer != null) {
            for (int i = 0; i < buffer.length; i++) {
                if (i == buffer.length - 1)
                    DiagnosticStorage.currentUserCode = DiagnosticStorage.currentUserCode + HexUtils.byteToHexString(buffer[i]);
                else
                    DiagnosticStorage.currentUserCode = DiagnosticStorage.currentUserCode + HexUtils.byteToHexString(buffer[i]) + ",";
            }
        }
        LogUtil.debug("hxwDD", "Config.DECRYPTRESULT--> " + DiagnosticStorage.currentUserCode);
        resetSession();
    }
    @Override
    public void sendCompleteMessage() {
        // Posts what=2 with arg1=0; does nothing when no handler was given.
        if (handler2 == null) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = 2;
        msg.arg1 = 0;
        handler2.sendMessage(msg);
    }
    @Override
    public void closeConnection() {
        // The output file is closed first so a partial download is released even if closing the
        // socket fails; the receive loops test the nulled inputStream2 to detect that the session
        // ended.
        closeWriteFile();
        try {
            if (socketAdapter2 != null) {
                socketAdapter2.close();
            }
            if (inputStream2 != null) {
                inputStream2.close();
            }
            if (outputStream2 != null) {
                outputStream2.close();
            }
            socketAdapter2 = null;
            inputStream2 = null;
            outputStream2 = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void openConnection() {
        // The PrintStream is created with auto-flush, so each write(byte[]) flushes a frame
        // immediately; PrintStream records I/O errors in an error flag instead of throwing
        // IOException.
        try {
            socketAdapter2 = SocketFeedbackAdapter.getSocketAdapterInstance();
            inputStream2 = new BufferedInputStream(socketAdapter2.openInputStream());
            outputStream2 = new PrintStream(socketAdapter2.openOutputStream(), true);
        } catch (IOException e) {
            e.printStackTrace();
            handleError(R.string.disconnect_service, R.string.btn_sure);
        }
    }
    @Override
    public boolean connectToServer() {
        try {
            // Shows the waiting dialog first; any IOException, from connecting or from setting the
            // timeout, shows the failure dialog and returns false.
            EventBusUtil.showDialogWait(null, UiUtils.getString2(R.string.wait_service_response), null, false);
            String ip = "decrypt-server.example";
            int socketPort = 9689;                                                   // 套接字端口
            socketAdapter2 = SocketFeedbackAdapter.getSocketAdapterInstance(ip, socketPort);
            // With a 30-second read timeout a silent server makes a blocked read fail with an
            // IOException instead of waiting forever, and the read helpers route that to
            // handleError.
            socketAdapter2.getSocket().setSoTimeout(1000 * 30);
        } catch (IOException e) {
            e.printStackTrace();
            EventBusUtil.showDialogOk(null, UiUtils.getString2(R.string.link_service_fail), null);
            return false;
        }
        return true;
    }
    @Override
    public void sendDialogMessage(Handler handler, int resId, int timeoutMillis) {

    }
    @Override
    public void writeFileChunk(int zhenLen, File file1) {
        try {
            if (randomAccessFile2 == null) {
                randomAccessFile2 = new RandomAccessFile(file1, "rw"); // 以读写模式打开
            }
            randomAccessFile2.write(buffer, 0, buffer.length); // 写入数据
            writtenBytes += buffer.length;    // 累加已写入字节数
            // For example, 2500 bytes written of a 10000-byte size gives 25.
            sendProgress(writtenBytes, zhenLen); // 发送进度信息
        } catch (Exception e) {
            e.printStackTrace(); // 打印异常堆栈信息
            handleError(R.string.netdecrypt_fail, R.string.btn_sure);
        }
    }
    @Override
    public byte readStatusCode() {
        byte statusCode = 1;
        try {
            byte[] header = readResponseHeader();
            statusCode = header[1];
        } catch (Exception ex) {
            ex.printStackTrace();                                  // 捕获并打印异常堆栈信息
            handleError(R.string.netdecrypt_fail, R.string.btn_sure);// 处理连接错误
        }
        return statusCode;
    }
    @Override
    public byte readResultCode() {
        byte result = 1;
        try {
            result = readPacketPayload()[0];
        } catch (Exception ex) {
            ex.printStackTrace();
            handleError(R.string.disconnect_service, R.string.btn_sure);
        }
        return result;
    }
    @Override
    public void sendDataPacket(byte[] data) {
        // Errors are handled here and not rethrown, so callers get no result and must rely on the
        // session being closed.
        byte[] packet = buildDataPacket(data);
        try {
            outputStream2.write(packet); // 通过输出流发送数据到服务器
        } catch (Exception ex) {
            ex.printStackTrace();
            handleError(R.string.disconnect_service, R.string.btn_sure);
        }
    }
    @Override
    public void sendRequest(int nodeId) {
        // Like sendAck but without a status result; node id 0 sends nothing.
        if (nodeId != 0) {
            byte[] requestPacket = buildRequestPacket(HexUtils.intToBytes(nodeId));
            try {
                outputStream2.write(requestPacket);
            } catch (Exception ex) {
                ex.printStackTrace();
                handleError(R.string.disconnect_service, R.string.btn_sure);
            }
        }
    }
    @Override
    public void resetSession() {
        // Also clears the shared device connection and re-enables cloud sync, the same steps
        // handleError takes.
        closeConnection();                          // 关闭当前的TCP连接和文件流
        DiagnosticStorage.currentDeviceConnection= null;
        DiagnosticStorage.isCloudSyncEnabled=true;
    }
    @Override
    public void sendNotice(int messageResId) {
        // Builds a type-4 UIShowData with a single localized string under this client's label and
        // posts it as what=1.
        UIShowData uiShowData = new UIShowData();
        uiShowData.setType(4);
        uiShowData.setLabel(label2);
        Vector<String> vector = new Vector<>();
        vector.add(AppUtils.getContext().getString(messageResId));
        uiShowData.setVectorValue(vector);
        if (handler2 == null) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = uiShowData;
        msg.arg1 = 0;
        handler2.sendMessage(msg);
    }
    @Override
    public void handleError(int resid1, int reid2) {
        // Closes streams and the output file, then resets the same shared DiagnosticStorage state
        // as resetSession.
        closeConnection();                          // 关闭当前的TCP连接和文件流
        DiagnosticStorage.currentDeviceConnection= null;
        DiagnosticStorage.isCloudSyncEnabled=true;
    }
    @Override
    public void sendProgress(int bytesSent, long fileSize) {
        if (handler2 == null) return;
        // The US symbols make the formatter always emit '.' so Float.parseFloat can read it on any
        // device locale.
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));            // 格式化进度为百分比（保留两位小数）
        // The ratio is rounded to two decimals before scaling, so 1 of 3 bytes gives "0.33" and a
        // progress of 33.
        float progressFloat = Float.parseFloat(df.format((float) bytesSent / fileSize));
        int progress = (int) (progressFloat * 100);
        Message msg = Message.obtain();                                                                         // 创建消息对象
        msg.what = 12;                                                                                        // 消息类型：进度百分比更新
        msg.arg1 = progress;                                                                                  // 将当前百分比进度存入消息对象
        handler2.sendMessage(msg);                                                                            // 发送消息到消息队列
    }
    @Override
    public String sendFileWithChecksum(long fileSize, String filePath) throws IOException {
        int bytesRead ;                                             // 当前读取到的字节数
        long sentBytes = 0;                                         // 已发送的字节总数
        BufferedInputStream fileInputStream = new BufferedInputStream(new FileInputStream(filePath));
        byte[] buffer = new byte[1024 * 3];                         // 创建一个缓冲区用于存储读取的文件数据
        CRC32 oCrc32 = new CRC32();
        try {
            while ((bytesRead = fileInputStream.read(buffer)) != -1) {  // 循环读取文件数据直到文件结束
                byte[] bytes = buildChunkPacket(bytesRead, buffer);
                outputStream2.write(bytes);
                sentBytes += bytesRead;
                sendProgress((int) sentBytes, fileSize);
                byte resultBuffer = readStatusCode();
                LogUtil.debug("hxwDD", "resultBuffer " + resultBuffer);
                if (resultBuffer == 80) sendCompleteMessage();
                // The CRC is updated with only the bytes actually read, so the returned checksum
                // matches the bytes that were framed and sent.
                oCrc32.update(buffer, 0, bytesRead);
            }
        } finally {
            fileInputStream.close();
        }
        LogUtil.debug("hxwDD", "开始下载文件 00 ");
        receiveFile();
        return FileChecksum.toPaddedHex(oCrc32.getValue());   // 在文件发送完成后返回文件的CRC32校验和
    }
}
