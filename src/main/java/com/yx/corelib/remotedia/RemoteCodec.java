/*
 * Builds and parses framed byte packets, each laid out as a lead byte, a command byte, a length
 * field in bytes 2 to 5, an optional payload and a final checksum byte. The length counts the
 * whole frame including the checksum, and the checksum is the byte sum, wrapping modulo 256, of
 * every byte before it. buildPacket, buildDataPacket, buildAckPacket and buildHeartbeat produce
 * frames. verifyChecksum and readLength inspect them, and parseMessage turns an incoming frame
 * into a RemoteMessage2 holding UTF-8 text. The lead byte comes from the shared static headByte,
 * so setHeadByte changes every frame built afterwards.
 */
package com.yx.corelib.remotedia;

import com.yx.corelib.util.HexUtils;
import com.yx.corelib.util.IntByteConverter;
import com.yx.corelib.util.LogUtil;

import java.io.UnsupportedEncodingException;

public class RemoteCodec {

    /**
     * Read by each builder at call time rather than captured, so switching it affects all later
     * frames; starts at 0x06.
     */
    public static Byte headByte = 0x06;

    //判断校验和
    public static boolean verifyChecksum(byte[] data) {
        // Sums every byte except the last into a byte that wraps modulo 256, then compares the sum
        // with the last byte; null gives false. Example: 06 01 00 00 00 09 00 00 10 passes because
        // 0x06+0x01+0x09 = 0x10.
        boolean isChecksum = false;
        if (data != null) {
            byte sum = 0;
            for (int i = 0; i < data.length - 1; i++) {
                sum += data[i];
            }
            if (data[data.length - 1] == sum) {
                isChecksum = true;
            }
        }
        return isChecksum;
    }

    public static int readLength(byte[] data) {
        // Decodes bytes 2 to 5 big-endian, with byte 2 most significant; the 0xFF masks drop sign
        // extension from negative bytes. Example: 00 00 00 09 gives 9, and 00 00 01 02 gives 258.
        // Needs at least six bytes.
        int length = ((data[5] & 0xFF)) |
                ((data[4] & 0xFF) << 8 & 0xFF00) |
                ((data[3] << 16) & 0xFF0000) |
                ((data[2] << 24) & 0xFF000000);
        return length;
    }

    /**
     * 数据打包方法
     */
    public static byte[] buildPacket(byte mainCmd, String json) {

        //  6个字节的包头加1个字节的校验和
        int headLength = 7;
        // The total counts the 6-byte header, the UTF-8 body and the checksum byte; a null json
        // gives a bare 7-byte frame, while "{}" gives 9.
        int totalLength = headLength;

        byte[] body = null;
        try {
            if (json != null) {
                body = json.getBytes("UTF-8");
                totalLength += body.length;
            }
            byte[] head = buildHeader(mainCmd, totalLength);
            byte[] all = new byte[totalLength];
            //完成了copy 动作
            System.arraycopy(head, 0, all, 0, head.length);
            if (body != null) {
                System.arraycopy(body, 0, all, head.length, body.length);
            }

            //校验和
            byte srclen = 0;
            //得到每一个字节
            for (int i = 0; i < all.length; i++) {
                srclen += all[i];
            }
            // The last slot is still zero while the loop sums it, so it adds nothing and the
            // stored value equals what verifyChecksum recomputes over the other bytes.
            all[all.length - 1] = srclen;
            // Frames with command 1, the command byte buildHeartbeat uses, are built without hex
            // logging.
            if(mainCmd != 1){
                HexUtils.logBytes("head", head);
                if(body != null){
                    HexUtils.logBytes("body", body);
                }
                HexUtils.logBytes("srclen", new byte[]{srclen});
                HexUtils.logBytes("all", all);
            }
            return all;

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only if UTF-8 encoding is unsupported; callers then get null.
        return null;
    }

    public static byte[] buildDataPacket(byte[] data, int dataLength){
        // Frame length is 6 header bytes plus dataLength plus 1 checksum byte, under command 0x03.
        // Only the first dataLength bytes of data are copied, so data must hold at least that
        // many; dataLength 4 gives an 11-byte frame.
        int lengthData = 6 + dataLength + 1;
        byte[] allData = new byte[lengthData];
        allData[0] = headByte;
        allData[1] = 0x03;
        byte[] lengthStr = IntByteConverter.intToBytes(lengthData);
        System.arraycopy(lengthStr, 0, allData, 2, lengthStr.length);
        System.arraycopy(data, 0, allData, 6, dataLength);
        byte srclen = 0;
        //得到每一个字节
        for (int i = 0; i < allData.length; i++) {
            srclen += allData[i];
        }
        allData[allData.length - 1] = srclen;
        return allData;
    }

    public static byte[] buildAckPacket(byte[] data){
        // Same layout and checksum as buildDataPacket, but with command 0x04 and the whole data
        // array as payload.
        int lengthData = 6 + data.length + 1;
        byte[] allData = new byte[lengthData];
        allData[0] = headByte;
        allData[1] = 0x04;
        byte[] lengthStr = IntByteConverter.intToBytes(lengthData);
        System.arraycopy(lengthStr, 0, allData, 2, lengthStr.length);
        System.arraycopy(data, 0, allData, 6, data.length);
        byte srclen = 0;
        //得到每一个字节
        for (int i = 0; i < allData.length; i++) {
            srclen += allData[i];
        }
        allData[allData.length - 1] = srclen;
        return allData;
    }

    /**
     * Lead byte, command, then the length bytes copied from offset 2; buildPacket adds the payload
     * and checksum after this.
     */
    private static byte[] buildHeader(byte mainCmd, int length) {
        byte[] head = new byte[6];
        head[0] = headByte;
        head[1] = mainCmd;
        byte[] lengthBytes = IntByteConverter.intToBytes(length);
        System.arraycopy(lengthBytes, 0, head, 2, lengthBytes.length);
        return head;
    }

    public static byte[] buildHeartbeat(){
        // Fixed 9-byte frame: command 0x01, length 9, two zero payload bytes and a checksum
        // precomputed for a 0x06 lead byte (0x06+0x01+0x09 = 0x10).
        byte[] allData = new byte[9];
        allData[0] = 0x06;
        allData[1] = 0x01;
        allData[2] = 0x00;
        allData[3] = 0x00;
        allData[4] = 0x00;
        allData[5] = 0x09;
        allData[6] = 0x00;
        allData[7] = 0x00;
        allData[8] = 0x10;
        // With a 0x07 lead byte the sum grows by one, so the checksum becomes 0x11; any other
        // headByte value keeps 0x10.
        allData[0] = headByte;
        if(headByte == 0x07){
            allData[8] = 0x11;
        }
        return allData;
    }

    public static RemoteMessage2 parseMessage(byte[] data) {
        RemoteMessage2 msg = new RemoteMessage2();
        // Null input or a frame shorter than 7 bytes (header plus checksum) gives null; the
        // checksum is not checked here.
        if (data != null && data.length >= 7) {

            HexUtils.logBytes("收到数据",data);
            //计算命令长度
            byte[] head = new byte[6];
            System.arraycopy(data, 0, head, 0, 6);

            byte[] lengs = new byte[4];
            System.arraycopy(head, 2, lengs, 0, lengs.length);

            // Byte 0, the lead byte, is passed as the main command and byte 1 as the child
            // command.
            byte mainCmd = head[0];
            byte chidCmd = head[1];
            msg.setMainCmd(mainCmd);
            msg.setChildCmd(chidCmd);

            //总长度-消息头
            int lengthResult = readLength(head);
            // Payload length is the declared total minus header and checksum. Example: a declared
            // 9 in a 9-byte frame gives 2, and 2 <= 9 - 6, so bytes 6 and 7 are decoded.
            int payLength = lengthResult - 6 - 1;
            // A zero or negative payload length, or a declared length longer than the received
            // data, returns the message with json left null.
            if (payLength > 0 && payLength <= data.length - 6) {
                byte[] mainData = new byte[payLength];
                //copy(原数组，从哪里开始copy，目标数组，目标数组的开始位置，copy多长)
                System.arraycopy(data, 6, mainData, 0, payLength);
                try {
                    String json = new String(mainData, "UTF-8");
                    LogUtil.debug("cdz", "收到数据 mainCmd=" + mainCmd);
                    LogUtil.debug("cdz", "childCmd=" + chidCmd);
                    LogUtil.debug("cdz", "json=" + json);
                    msg.setJson(json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return msg;
        }
        return null;

    }

    public static byte setHeadByte(int i){
        // 0 selects 0x06 and 1 selects 0x07; any other value leaves headByte unchanged. Returns
        // the value now in effect.
        switch (i){
            case 0:
                headByte = 0x06;
                break;
            case 1:
                headByte = 0x07;
                break;
            default:
                break;
        }
        return headByte;
    }


}
