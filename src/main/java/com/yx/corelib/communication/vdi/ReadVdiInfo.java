/*
 * Queries a device over a DataService for its serial number and other identity strings, and
 * gathers the answers in one VdiInfo. The constructor queues six Commands; startRead runs them in
 * order through readOneCmd, stores each status, and stops at the first one that is not normal.
 * Every reply frame is read as a 3-byte header, a type byte then a big-endian total length decoded
 * by getFrameLength, followed by the remaining frameLength - 3 bytes via recvData, which retries
 * short reads. readSNCmd reads the serial number alone, without the frame limits that readOneCmd
 * applies.
 */
package com.yx.corelib.communication.vdi;

import android.util.Log;

import com.yx.corelib.communication.DataService;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.ParseUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ReadVdiInfo.java,the class to read vdi information.
 *
 */
public class ReadVdiInfo {
    /**
     * Used for every send and receive; when null, both read paths return STATUS_TIMEOUT before
     * sending anything.
     */
    private DataService mDataService;
    /**
     * One instance for the object's lifetime: startRead fills it and returns it, and later runs
     * overwrite its fields in place rather than starting fresh.
     */
    private VdiInfo mVdiInfo;
    private List<Command> mCommands;

    public ReadVdiInfo(DataService dataService) {
        mDataService = dataService;
        mVdiInfo = new VdiInfo();
        mCommands = new ArrayList<>();
        // List order is read order: the serial number comes first, so a STATUS_BOOT from it stops
        // startRead before any other item is requested.
        addCommandsToList(mCommands);
    }

    private void addCommandsToList(List<Command> commands) {
        commands.add(createCommand(CommandData.CMD_DATA_SN, CommandType.COMMAND_SN));
        commands.add(createCommand(CommandData.CMD_DATA_CHIP, CommandType.COMMAND_CHIP_ID));
        commands.add(createCommand(CommandData.CMD_DATA_XAPP_VERSION, CommandType.COMMAND_XAPP_VERSION));
        commands.add(createCommand(CommandData.CMD_DATA_XBOOT, CommandType.COMMAND_XBOOT_VERSION));
        commands.add(createCommand(CommandData.CMD_DATA_HARD_VERSION, CommandType.COMMAND_HARD_VERSION));
        commands.add(createCommand(CommandData.CMD_DATA_MODEL, CommandType.COMMAND_TYPE));
    }

    private Command createCommand(byte[] commandData, int commandType) {
        return new Command(commandData, commandType);
    }

    /**
     * Maximum frames examined in each phase of readOneCmd, once while waiting for the type 0 frame
     * and once while waiting for the 0xC4 frame.
     */
    static final int number = 3;

    private boolean isByteNull(byte[] bytes) {
        if (bytes == null) {
            return true;
        } else {
            return bytes.length == 0;
        }
    }

    /**
     * Two phases: discard up to number frames until one has type 0 and total length 5, then read
     * up to number frames until one has type 0xC4 and parse its body. Either phase running out of
     * frames, or any missing or short read, yields STATUS_TIMEOUT (2).
     */
    private int readOneCmd(Command command) {
        if (mDataService == null) return Command.STATUS_TIMEOUT;
        byte[] content = command.getmContent();
        mDataService.send(content, content.length);
        int i;
        for (i = 0; i < number; i++) {
            byte[] bytes = recvData(3);
            // recvData can return fewer bytes than asked, so a header under 3 bytes is treated as
            // a timeout rather than indexed.
            if (isByteNull(bytes) || bytes.length < 3) return Command.STATUS_TIMEOUT;
            printLog(bytes);
            // The length counts the header, so the body is frameLength - 3 bytes; e.g. a header of
            // 00 00 05 leaves 2 body bytes to read.
            int frameLength = getFrameLength(bytes[1], bytes[2]);
            byte[] data = recvData(frameLength - 3);
            if (isByteNull(data)) return Command.STATUS_TIMEOUT;
            printLog(data);
            // Type 0 with length 5 is the frame this phase waits for; any other frame has already
            // been read in full and is dropped, so the stream stays aligned on frame boundaries.
            if (((bytes[0] & 0xff) == 0) && (frameLength == 5)) {
                break;
            }
            printLog("" + i);
        }
        // i reaches number only when the loop ran out without a break.
        if (i >= number) {
            return Command.STATUS_TIMEOUT;
        }
        for (i = 0; i < number; i++) {
            byte[] bytes = recvData(3);
            if (isByteNull(bytes) || bytes.length < 3) {
                return 2;
            }
            printLog(bytes);
            int frameLength = getFrameLength(bytes[1], bytes[2]);
            byte[] data = recvData(frameLength - 3);
            if (isByteNull(data)) {
                return 2;
            }
            printLog(data);
            // Frames of any other type are consumed and skipped, each counting toward the limit.
            if ((bytes[0] & 0xff) == 0xC4) {
                // Guards the String range below: with fewer than 3 bytes the length data.length -
                // 3 would be negative.
                if (data.length < 3) {
                    return 2;
                }
                // Text is the body from index 2 up to but not including the last byte, decoded
                // with the platform charset; e.g. a 10-byte body yields bytes 2 to 8, seven bytes.
                String contentData = new String(data, 2, data.length - 3);
                LogUtil.info("cdz", "cmd type=" + command.getmType());
                LogUtil.info("cdz", "cmd contentData=" + contentData);
                switch (command.getmType()) {
                    case CommandType.COMMAND_SN:
                        // data[1] is a signed byte, so only values 65 to 127 select STATUS_BOOT,
                        // and in that case no serial number is stored.
                        if (data[1] > 64) {
                            return Command.STATUS_BOOT;
                        }
                        mVdiInfo.setSn(contentData);
                        break;
                    case CommandType.COMMAND_HARD_VERSION:
                        mVdiInfo.setHardVersion(contentData);
                        break;
                    case CommandType.COMMAND_XAPP_VERSION:
                        mVdiInfo.setXappVersion(contentData);
                        break;
                    case CommandType.COMMAND_CHIP_ID:
                        mVdiInfo.setChip(contentData);
                        break;
                    case CommandType.COMMAND_XBOOT_VERSION:
                        mVdiInfo.setxBOOT(contentData);
                        break;
                    case CommandType.COMMAND_TYPE:
                        mVdiInfo.setModel(contentData);
                        break;
                }

                // Any 0xC4 frame ends the read as normal, even for a tag with no case above, which
                // leaves mVdiInfo unchanged.
                return Command.STATUS_NORMAL;
            }
        }

        return 2;
    }

    /**
     * Has no frame limit: each loop leaves only on the type 0, length 5 frame, on a 0xC4 frame, or
     * when a read comes back null or empty.
     */
    private int readSNCmd() {
        Command command = createCommand(CommandData.CMD_DATA_SN, CommandType.COMMAND_SN);
        if (mDataService == null) return Command.STATUS_TIMEOUT;
        byte[] sn = command.getmContent();
        mDataService.send(sn, sn.length);
        byte[] bytes;
        Log.d("yubl", "before read!");
        while (true) {
            bytes = recvData(3);
            if (isByteNull(bytes)) return Command.STATUS_TIMEOUT;
            printLog(bytes);
            int frameLength = getFrameLength(bytes[1], bytes[2]);
            // Reads the body of the type 0, length 5 frame before leaving the loop, so the next
            // header read starts at a frame boundary.
            if (((bytes[0] & 0xff) == 0) && (frameLength == 5)) {
                byte[] ack = recvData(frameLength - 3);
                if (isByteNull(ack)) return Command.STATUS_TIMEOUT;
                printLog(ack);
                break;
            }
            byte[] recvData = recvData(frameLength - 3);
            if (isByteNull(recvData)) return Command.STATUS_TIMEOUT;
            printLog(recvData);
        }

        bytes = recvData(3);
        if (isByteNull(bytes)) return Command.STATUS_TIMEOUT;
        printLog(bytes);
        int frameLength = getFrameLength(bytes[1], bytes[2]);
        // If the first frame after that one already carries type 0xC4 it is parsed directly;
        // otherwise the else branch skips frames until one does.
        if ((bytes[0] & 0xff) == 0xC4) {
            bytes = recvData(frameLength - 3);
            if (isByteNull(bytes)) return Command.STATUS_TIMEOUT;
            printLog(bytes);
            // Same signed-byte boot check and body slicing as the serial-number case in
            // readOneCmd.
            if (bytes[1] > 64) {
                return Command.STATUS_BOOT;
            }
            String sCode = new String(bytes, 2, bytes.length - 3);
            printLog(sCode);
            mVdiInfo.setSn(sCode);
            return Command.STATUS_NORMAL;
        } else {
            //go over other data not sn
            bytes = recvData(frameLength - 3);
            if (isByteNull(bytes)) return Command.STATUS_TIMEOUT;
            printLog(bytes);
            // frameLength is reassigned for each header, so after the break the 0xC4 frame's body
            // is read with its own length.
            while (true) {
                bytes = recvData(3);
                if (isByteNull(bytes)) return Command.STATUS_TIMEOUT;
                printLog(bytes);
                frameLength = getFrameLength(bytes[1], bytes[2]);
                if ((bytes[0] & 0xff) == 0xC4) {
                    break;
                }

                bytes = recvData(frameLength - 3);
                if (isByteNull(bytes)) return Command.STATUS_TIMEOUT;
                printLog(bytes);
            }
            bytes = recvData(frameLength - 3);
            if (isByteNull(bytes)) return Command.STATUS_TIMEOUT;
            printLog(bytes);
            if ((bytes[1]) > 64) {
                return Command.STATUS_BOOT;
            }
            String strSN = new String(bytes, 2, bytes.length - 3);
            printLog(strSN);
            mVdiInfo.setSn(strSN);
            return Command.STATUS_NORMAL;
        }

    }

    /**
     * Clears the same object that startRead returns, so a caller holding that reference sees it
     * reset.
     */
    public void clearVDIInfo() {
        if (mVdiInfo != null) mVdiInfo.clear();
    }

    /**
     * print log
     *
     * @param data bytes to log as hex
     */
    void printLog(byte[] data) {
        // Hex-dumps the whole array at error level; any exception from formatting is caught so
        // logging cannot abort a read.
        try {
            LogUtil.error("cdz", "" + ParseUtils.toHexStringLimited(data, data.length));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void printLog(String str) {
    }

    /**
     * recv special length data
     * with loop wait
     *
     * @param length number of bytes expected
     * @return the received data, possibly shorter than requested or null
     */
    byte[] recvData(int length) {
        // Stays null until a non-empty part arrives, so three empty attempts return null.
        byte[] data = null;
        // Up to three attempts, each passing 6000 as the recvAll timeout and asking only for the
        // bytes still missing. A short combined result is still returned; callers reject null or
        // empty data, and a header shorter than 3 bytes.
        for (int i = 0; i < 3; i++) {
            // Both read paths check mDataService for null before any call reaches here.
            byte[] part = mDataService.recvAll(length - (data == null ? 0 : data.length), 6000);
            if (!isByteNull(part)) {
                if (data == null) {
                    data = part;
                } else {
                    // Appends the new part after what is already held; e.g. asking for 10 and
                    // getting 4 then 6 returns all 10 bytes after the second attempt.
                    byte[] joined = Arrays.copyOf(data, data.length + part.length);
                    System.arraycopy(part, 0, joined, data.length, part.length);
                    data = joined;
                }
            }
            if (!isByteNull(data) && data.length >= length)
                return data;
        }
        return data;
    }

    /**
     * connect device and read data
     *
     * @return the collected vdi information
     */
    public VdiInfo startRead() {
        // Each status overwrites the previous one, so the returned status is that of the last
        // command tried.
        for (Command command : mCommands) {
            int status = readOneCmd(command);
            mVdiInfo.setStatus(status);
            // A timeout or boot status stops the run; items after it keep whatever values mVdiInfo
            // already held.
            if (status != Command.STATUS_NORMAL) {
                break;
            }
        }
        return mVdiInfo;
    }

    /**
     * 得到一帧的长度
     */
    int getFrameLength(byte _Len, byte Len) {
        // The high byte is shifted up and both bytes are masked to undo sign extension; e.g. 0x01,
        // 0x2C gives 300, and 0x00, 0x85 gives 133 rather than a negative value.
        int uiLen = ((_Len << 8) & 0xFF00) | (Len & 0xFF);
        return uiLen;
    }

}
