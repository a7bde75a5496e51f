/*
 * Runs a framed byte protocol over a socket obtained from SocketFeedbackAdapter: after the streams
 * are opened, the client sends a handshake carrying JSON client info, can upload a file in
 * checksummed chunks, and then receives one or more files into the flash zip directory. Every
 * outgoing packet uses the same layout, built by the four build methods. Incoming frames are
 * parsed by readPacketPayload, or by readResponseHeader, which leaves the payload in the shared
 * responseBuffer for receiveFile and writeFileChunk. Progress, completion and notices reach the UI
 * through the Handler, and handleError closes the streams so the receive loop can see a null input
 * stream and stop.
 */
package com.yx.corelib.diagnose;

import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonObject;
import com.yx.corelib.R;
import com.yx.corelib.log.SocketFeedbackAdapter;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.HexUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.FileChecksum;
import com.yx.corelib.util.FileUtil;
import com.yx.corelib.util.LogUtil;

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

public class DiagnosisClient {
    private SocketFeedbackAdapter socketAdapter;
    private BufferedInputStream inputStream = null;
    private PrintStream outputStream = null;
    private final Handler handler;
    /**
     * Holds the payload of the most recent frame read by readResponseHeader, minus its trailing
     * checksum byte; receiveFile and writeFileChunk read it directly.
     */
    public byte[] responseBuffer = null;
    /**
     * Running byte count for the file being received, used only for progress; reset when the
     * server announces a new file.
     */
    private int receivedBytes = 0;
    private String clientType;

    /**
     * Stays open across writeFileChunk calls so successive chunks append at the advancing file
     * pointer; closeWriteFile releases it and sets it back to null.
     */
    private RandomAccessFile randomAccessFile = null;
    /**
     * Attached to every UIShowData sent to the handler.
     */
    private String label;

    public DiagnosisClient(Handler handler, String deviceType, String label) {
        this.handler = handler;
        this.clientType = deviceType;
        this.label = label;
    }

    /**
     * Builds a JSON object from the current user ID, vehicle type and pending menu name in
     * DiagnosticStorage, plus the device type given to the constructor.
     */
    private String buildClientInfo() {
        JsonObject entity = new JsonObject();
        entity.addProperty("userid", DiagnosticStorage.currentUser.getUSERID());
        entity.addProperty("appid", DiagnosticStorage.currentVehicleType);
        entity.addProperty("sn", DiagnosticStorage.pendingMenuName);
        entity.addProperty("type", clientType);
        return entity.toString();
    }

    /**
     * Expects responseBuffer to hold a file announcement: a 4-byte big-endian length followed by a
     * GB2312 file name. It then loops on status frames until 0x70 ends the transfer.
     */
    private void receiveFile() throws UnsupportedEncodingException {
        // Big-endian decode with masks, so sign extension is dropped; for example, bytes 00 00 0C
        // 00 give 3072.
        int fileLength = responseBuffer[3] & 0xFF | responseBuffer[2] << 8 & 0xFF00 | responseBuffer[1] << 16 & 0xFF0000 | responseBuffer[0] << 24 & 0xFF000000;
        LogUtil.debug("hxwDD", "zhenLen " + fileLength);
        byte[] fileNameBytes = Arrays.copyOfRange(responseBuffer, 4, responseBuffer.length);
        String fileName = new String(fileNameBytes, "GB2312");
        LogUtil.debug("hxwDD", "fileName --> " + fileName);
        sendNotice(R.string.dts_download_file);
        // Any earlier contents of the flash zip directory are deleted before each file is written,
        // so only the latest file remains.
        File dir = new File(DiagnosticStorage.getFlashZipDir());
        if (dir.exists()) {
            FileUtil.deleteDirectoryContents(DiagnosticStorage.getFlashZipDir());
        } else {
            dir.mkdirs();
        }
        String filePath = DiagnosticStorage.getFlashZipDir() + fileName;
        File targetFile = new File(filePath);
        // Compares canonical paths so that a name containing ".." or similar cannot resolve
        // outside the flash zip directory.
        if (!isInsideDir(dir, targetFile)) {
            handleError(R.string.netdecrypt_fail, R.string.btn_sure);
            return;
        }
        if (!targetFile.exists()) {
            try {
                targetFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        byte status = 0;
        do {
            // A read failure makes handleError close the streams and returns the default status 1;
            // the null check on the next line then ends the loop.
            status = readStatusCode();
            if (inputStream == null) return;
            LogUtil.debug("hxwDD", "resultBuffer --> " + status);
            // 0x50 announces another file, whose header is now in responseBuffer. The current file
            // is closed and the count reset before the recursive call handles the new
            // announcement.
            if (status == 0x50) {
                closeWriteFile();
                receivedBytes = 0;
                receiveFile();
                return;
            } else if (status == 0x60) {
                writeFileChunk(fileLength, targetFile);
            }
        } while (status != 0x70);
        LogUtil.debug("hxwDD", "CLOSE");
        sendCompleteMessage();
        closeConnection();
    }

    /**
     * The trailing separator stops a sibling such as "dirX" from matching the prefix "dir". Any
     * IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    // Packet layout: marker 9, command byte, total length, payload, additive checksum of all preceding bytes
    private byte[] buildHandshakePacket() {
        // The last byte is still zero when the sum runs, so the sum covers exactly the preceding
        // bytes. The byte addition wraps modulo 256.
        String info = buildClientInfo();
        LogUtil.debug("hxwkey", "cLIENTNAME: " + info);
        // The total length includes the 6-byte header and the checksum byte; for example, a
        // 20-byte JSON payload gives 27.
        byte[] packet = new byte[6 + info.getBytes().length + 1];
        packet[0] = 9;
        packet[1] = 0x00;
        byte[] lengthBytes = HexUtils.intToBytes(packet.length);
        System.arraycopy(lengthBytes, 0, packet, 2, lengthBytes.length);
        byte[] infoBytes = info.getBytes();
        System.arraycopy(infoBytes, 0, packet, 6, infoBytes.length);
        byte checksum = 0;
        for (int i = 0; i < packet.length; i++) {
            checksum += packet[i];
        }
        packet[packet.length - 1] = checksum;
        return packet;
    }

    /**
     * Same layout as the handshake, with command byte 0x20 and an arbitrary payload.
     */
    private byte[] buildDataPacket(byte[] data) {
        byte[] packet = new byte[6 + data.length + 1];
        packet[0] = 9;
        packet[1] = 0x20;
        byte[] lengthBytes = HexUtils.intToBytes(packet.length);
        System.arraycopy(lengthBytes, 0, packet, 2, lengthBytes.length);
        System.arraycopy(data, 0, packet, 6, data.length);
        byte checksum = 0;
        for (int i = 0; i < packet.length; i++) {
            checksum += packet[i];
        }
        packet[packet.length - 1] = checksum;
        return packet;
    }

    /**
     * Same layout, with command byte 0x10; sendRequest passes the integer encoded by
     * HexUtils.intToBytes.
     */
    private byte[] buildRequestPacket(byte[] data) {
        byte[] packet = new byte[6 + data.length + 1];
        packet[0] = 9;
        packet[1] = 0x10;
        byte[] lengthBytes = HexUtils.intToBytes(packet.length);
        System.arraycopy(lengthBytes, 0, packet, 2, lengthBytes.length);
        System.arraycopy(data, 0, packet, 6, data.length);
        byte checksum = 0;
        for (int i = 0; i < packet.length; i++) {
            checksum += packet[i];
        }
        packet[packet.length - 1] = checksum;
        return packet;
    }

    /**
     * Reads one byte at a time until six header bytes arrive. It then reads the payload named by
     * the big-endian length at offsets 2 to 5.
     */
    private byte[] readPacketPayload() throws IOException {
        byte[] header = new byte[6];
        byte[] temp = new byte[1];
        int index = 0;
        do {
            index += inputStream.read(temp);
            header[index - 1] = temp[0];
        } while (index != 6);
        int length = header[5] & 0xFF | header[4] << 8 & 0xFF00 | header[3] << 16 & 0xFF0000 | header[2] << 24 & 0xFF000000;
        // The length field counts the header, so a frame of length 10 leaves 4 bytes to read, of
        // which the last (the checksum) is dropped at return, leaving 3.
        int payloadLength = length - 6;
        byte[] payload = new byte[payloadLength];
        index = 0;
        do {
            index += inputStream.read(temp);
            payload[index - 1] = temp[0];
        } while (index != payloadLength);
        return Arrays.copyOf(payload, payload.length - 1);
    }

    /**
     * Unlike readPacketPayload, returns the raw 6-byte header, whose byte 1 is the command or
     * status, and stores the checksum-stripped payload in responseBuffer as a side effect.
     */
    private byte[] readResponseHeader() throws IOException {
        byte[] response = new byte[6];
        byte[] temp = new byte[1];
        int index = 0;
        do {
            index += inputStream.read(temp);
            response[index - 1] = temp[0];
        } while (index != 6);
        index = 0;
        int length = response[5] & 0xFF | response[4] << 8 & 0xFF00 | response[3] << 16 & 0xFF0000 | response[2] << 24 & 0xFF000000;
        int dataLength = length - 6;
        byte[] data = new byte[dataLength];
        do {
            index += inputStream.read(temp);
            data[index - 1] = temp[0];
        } while (index != dataLength);
        responseBuffer = Arrays.copyOf(data, data.length - 1);
        LogUtil.warn("cdz", "netdecryptresult=" + HexUtils.bytesToHexString(this.responseBuffer, this.responseBuffer.length));
        return response;
    }

    /**
     * Copies only the first read bytes of the shared buffer, so a short final chunk does not carry
     * stale bytes from the previous read.
     */
    private byte[] buildChunkPacket(int read, byte[] buffer) {
        byte[] packet = new byte[6 + read + 1];
        packet[0] = 9;
        packet[1] = 0x20;
        byte[] lengthBytes = HexUtils.intToBytes(packet.length);
        System.arraycopy(lengthBytes, 0, packet, 2, lengthBytes.length);
        byte[] data = new byte[read];
        for (int i = 0; i < read; i++) {
            data[i] = buffer[i];
        }
        System.arraycopy(data, 0, packet, 6, read);
        byte checksum = 0;
        for (int i = 0; i < packet.length; i++) {
            checksum += packet[i];
        }
        packet[packet.length - 1] = checksum;
        return packet;
    }

    /**
     * Sends handler message 12 with a whole percentage.
     */
    public void sendProgress(int sentBytes, long totalSize) {
        // The ratio is rounded to two decimals, with US symbols so that the decimal point parses
        // back. For example, 1024 of 4096 gives "0.25" and then 25.
        float percent = Float.parseFloat(new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format((float) sentBytes / totalSize));
        int progress = (int) (percent * 100);
        Message sendProgress = Message.obtain();
        sendProgress.what = 12;
        sendProgress.arg1 = progress;
        handler.sendMessage(sendProgress);
    }

    /**
     * Stores responseBuffer as comma-separated hex bytes in DiagnosticStorage.currentUserCode,
     * with no comma after the last byte. An empty or null buffer leaves an empty string. It then
     * resets the session.
     */
    public void saveDecryptResult() {
        DiagnosticStorage.currentUserCode = "";
        if (responseBuffer != null) {
            for (int i = 0; i < responseBuffer.length; i++) {
                if (i == responseBuffer.length - 1) {
                    DiagnosticStorage.currentUserCode += HexUtils.byteToHexString(responseBuffer[i]);
                } else {
                    DiagnosticStorage.currentUserCode += HexUtils.byteToHexString(responseBuffer[i]) + ",";
                }
            }
        }
        LogUtil.debug("hxwDD", "Config.DECRYPTRESULT--> " + DiagnosticStorage.currentUserCode);
        resetSession();
    }

    /**
     * Message 2 with arg1 0 is the completion signal; it is sent when an upload reports 0x50 and
     * when a receive reaches 0x70.
     */
    public void sendCompleteMessage() {
        Message completeMessage = Message.obtain();
        completeMessage.what = 2;
        completeMessage.arg1 = 0;
        handler.sendMessage(completeMessage);
    }

    private void closeWriteFile() {
        try {
            if (randomAccessFile != null) randomAccessFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        randomAccessFile = null;
    }

    /**
     * Closes the output file first, then the socket adapter and both streams. The fields are
     * nulled only if none of the closes throws.
     */
    public void closeConnection() {
        closeWriteFile();
        try {
            if (socketAdapter != null) {

                socketAdapter.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
            socketAdapter = null;
            inputStream = null;
            outputStream = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The PrintStream is created with auto-flush, so each packet write is pushed out at once. On
     * failure, handleError tears down whatever was opened.
     */
    public void openConnection() {
        try {
            socketAdapter = SocketFeedbackAdapter.getSocketAdapterInstance();
            inputStream = new BufferedInputStream(socketAdapter.openInputStream());
            outputStream = new PrintStream(socketAdapter.openOutputStream(), true);
        } catch (IOException ex) {
            ex.printStackTrace();
            handleError(R.string.disconnect_service, R.string.btn_sure);
        }
    }

    /**
     * Sets a 30-second read timeout, so a blocking frame read fails instead of waiting forever.
     * Returns false if the connection attempt throws.
     */
    public boolean connectToServer() {
        try {
            socketAdapter = SocketFeedbackAdapter.getSocketAdapterInstance("server.example", 9689);
            socketAdapter.getSocket().setSoTimeout(30000);
            return true;
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Writes the whole of responseBuffer, which by then holds one data frame's payload. It reports
     * progress against the length announced in the file header.
     */
    public void writeFileChunk(int fileLength, File targetFile) {
        try {
            if (randomAccessFile == null) {
                randomAccessFile = new RandomAccessFile(targetFile, "rw");
            }
            randomAccessFile.write(responseBuffer, 0, responseBuffer.length);
            receivedBytes += responseBuffer.length;
            sendProgress(receivedBytes, fileLength);
        } catch (Exception e) {
            e.printStackTrace();
            handleError(R.string.netdecrypt_fail, R.string.btn_sure);
        }
    }

    /**
     * Returns byte 1 of the next frame's header and refreshes responseBuffer. It returns 1 if
     * reading fails.
     */
    public byte readStatusCode() {
        byte status = 1;
        try {
            status = readResponseHeader()[1];
        } catch (Exception e) {
            e.printStackTrace();
            handleError(R.string.netdecrypt_fail, R.string.btn_sure);
        }
        return status;
    }

    /**
     * Returns the first payload byte of the next frame, or 1 on failure.
     */
    public byte readResultCode() {
        byte result = 1;
        try {
            byte[] bytes = readPacketPayload();
            result = bytes[0];
        } catch (Exception e) {
            e.printStackTrace();
            handleError(R.string.disconnect_service, R.string.btn_sure);
        }
        return result;
    }

    /**
     * Returns the first payload byte of the server's reply. If the write or the read fails, the
     * result stays -1.
     */
    public int sendHandshake() {
        byte[] packet = buildHandshakePacket();
        try {
            outputStream.write(packet);
        } catch (Exception e) {
            e.printStackTrace();
            handleError(R.string.disconnect_service, R.string.btn_sure);
        }
        byte result = -1;
        try {
            byte[] bytes = readPacketPayload();
            result = bytes[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void sendDataPacket(byte[] data) {
        byte[] packet = buildDataPacket(data);
        try {
            outputStream.write(packet);
        } catch (Exception e) {
            e.printStackTrace();
            handleError(R.string.disconnect_service, R.string.btn_sure);
        }
    }

    /**
     * A value of 0 sends nothing.
     */
    public void sendRequest(int infoByte) {
        if (infoByte == 0)
            return;
        byte[] packet = buildRequestPacket(HexUtils.intToBytes(infoByte));
        try {
            outputStream.write(packet);
        } catch (Exception e) {
            e.printStackTrace();
            handleError(R.string.disconnect_service, R.string.btn_sure);
        }
    }

    /**
     * The same teardown as handleError: it closes the connection, clears the stored device
     * connection and sets the cloud sync flag back to true.
     */
    public void resetSession() {
        closeConnection();
        DiagnosticStorage.currentDeviceConnection = null;
        DiagnosticStorage.isCloudSyncEnabled = true;
    }

    /**
     * Builds a type-2 UI entry whose vector holds the message text, a fixed title, two empty slots
     * and the button text, in that order. It is posted to the Handler passed in, not to the field.
     */
    public void sendDialogMessage(Handler handler, int messageId, int buttonId) {
        UIShowData uiShowData = new UIShowData();
        uiShowData.setType(2);
        uiShowData.setLabel(label);
        Vector<String> messageVector = new Vector<>();
        messageVector.add(AppUtils.getContext().getString(messageId));
        messageVector.add("提示");
        messageVector.add("");
        messageVector.add("");
        messageVector.add(AppUtils.getContext().getString(buttonId));
        uiShowData.setVectorValue(messageVector);
        Message message = Message.obtain();
        message.what = 1;
        message.obj = uiShowData;
        message.arg1 = 0;
        handler.sendMessage(message);
    }

    /**
     * A type-4 UI entry that carries only the message text.
     */
    public void sendNotice(int messageId) {
        UIShowData uiShowData = new UIShowData();
        uiShowData.setType(4);
        uiShowData.setLabel(label);
        Vector<String> messageVector = new Vector<>();
        messageVector.add(AppUtils.getContext().getString(messageId));
        uiShowData.setVectorValue(messageVector);
        Message message = Message.obtain();
        message.what = 1;
        message.obj = uiShowData;
        message.arg1 = 0;
        handler.sendMessage(message);
    }

    public void handleError(int messageId, int buttonId) {
        closeConnection();
        DiagnosticStorage.currentDeviceConnection = null;
        DiagnosticStorage.isCloudSyncEnabled = true;
    }

    /**
     * Streams the file in 3072-byte chunks, each wrapped in a 0x20 packet and followed by a
     * blocking status read. For example, a 7000-byte file goes as 3072, 3072 and 856 bytes. The
     * CRC32 covers every byte sent.
     */
    public String sendFileWithChecksum(long fileSize, String filePath) throws IOException {
        BufferedInputStream fileInputStream = new BufferedInputStream(new FileInputStream(filePath));
        int read;
        byte[] fileBuffer = new byte[3072];
        int totalBytes = 0;
        CRC32 crc32 = new CRC32();
        byte status = 1;
        try {
            while ((read = fileInputStream.read(fileBuffer)) != -1) {
                byte[] dataPacket = buildChunkPacket(read, fileBuffer);
                outputStream.write(dataPacket);
                totalBytes += read;
                sendProgress(totalBytes, fileSize);

                status = readStatusCode();
                LogUtil.debug("hxwDD", "resultBuffer " + status);
                // 0x50 only triggers the completion message here; the upload continues until end
                // of file.
                if (status == 0x50) {
                    sendCompleteMessage();
                }
                crc32.update(fileBuffer, 0, read);
            }
        } finally {
            fileInputStream.close();
        }
        LogUtil.debug("hxwDD", "开始下载文件 00 ");
        // Runs with responseBuffer still holding the payload of the last status frame, which
        // receiveFile reads as the first file announcement.
        receiveFile();
        // The CRC of the uploaded data is returned after the receive step finishes.
        String s = FileChecksum.toPaddedHex(crc32.getValue());
        return s;
    }
}
