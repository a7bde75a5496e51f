/*
 * Decodes a fixed-layout wave payload into a WaveData: a two-byte value, two type bytes, and two
 * bit streams whose byte counts sit at offsets 10 to 13. The bytes of each stream are unpacked
 * into a list of 0/1 ints, most significant bit first. Format fills waveData in place and clears
 * it first, so on null or short input the caller still gets a cleared object. A stream whose
 * declared length overruns the payload stops decoding at that point.
 */
package com.yx.uilib.ureapump;

import com.yx.corelib.model.ProtocolBody;
import com.yx.uilib.ureapump.bean.WaveData;

import java.util.Vector;

public class ParseProtocolDataToWave {

    /**
     * 数据格式化
     * 0 - 1      2 字节，无符号
     * 2          QZ 类型
     * 3          TLZ 类型
     * 10 - 11    QZ 数据字节数，无符号
     * 12 - 13    TLZ 数据字节数，无符号
     * 14 起      QZ 数据，每字节按位展开（高位在前）
     * 64 起      TLZ 数据，每字节按位展开（高位在前）
     *
     * @param data
     * @param waveData
     */
    public static void  Format(ProtocolBody data,WaveData waveData){
        waveData.clear();
        if (data==null) {
                return;
        }
        Vector<Byte> original= data.getVectorValue();
        Vector<Byte> bytes_qz = new Vector<>();
        Vector<Byte> bytes_tlz = new Vector<>();
        // Fourteen bytes cover every fixed header field read below, up to offset 13. Bytes 4 to 9
        // are not read.
        if (original == null || original.size() < 14) {
            return;
        }
        // Big-endian unsigned value. The bytes 0x12 0x34 give 4660.
        waveData.setVotale(((original.get(0) << 8) & 0xFF00) | (original.get(1) & 0x00FF));
        waveData.setQzType(original.get(2));
        waveData.setTlzType(original.get(3));

        waveData.setQzBit(((original.get(10) << 8) & 0xFF00) | (original.get(11) & 0x00FF));
        waveData.setTlqBit(((original.get(12) << 8) & 0xFF00) | (original.get(13) & 0x00FF));
        // If the declared QZ byte count runs past the payload, the method returns before either
        // stream is filled.
        if (14 + waveData.getQzBit() > original.size()) {
            return;
        }
        bytes_qz.addAll(original.subList(14,14+ waveData.getQzBit())); //字节集合
        waveData.getQzDatas().clear();
        // Each byte adds eight entries, so 0xA0 adds 1,0,1,0,0,0,0,0 and the list ends with eight
        // times getQzBit() entries.
        for (int i = 0; i <bytes_qz.size() ; i++) {
            byte b=bytes_qz.get(i);
            waveData.getQzDatas().add(((b & 0b10000000) == 128) ? 1 : 0);
            waveData.getQzDatas().add(((b & 0b01000000) == 64) ? 1 : 0);
            waveData.getQzDatas().add(((b & 0b00100000) == 32) ? 1 : 0);
            waveData.getQzDatas().add(((b & 0b00010000) == 16) ? 1 : 0);
            waveData.getQzDatas().add(((b & 0b00001000) == 8) ? 1 : 0);
            waveData.getQzDatas().add(((b & 0b00000100) == 4) ? 1 : 0);
            waveData.getQzDatas().add(((b & 0b00000010) == 2) ? 1 : 0);
            waveData.getQzDatas().add(((b & 0b00000001) == 1) ? 1 : 0);
        }
        // The TLZ stream starts at the fixed offset 64, not after the QZ bytes. If it overruns,
        // the QZ bits already decoded are kept.
        if (64 + waveData.getTlqBit() > original.size()) {
            return;
        }
        bytes_tlz.addAll(original.subList(64,64+ waveData.getTlqBit())); //字节集合
        waveData.getTlzDatas().clear();
        for (int i = 0; i <bytes_tlz.size() ; i++) {
            byte b=bytes_tlz.get(i);
            waveData.getTlzDatas().add(((b & 0b10000000) == 128) ? 1 : 0);
            waveData.getTlzDatas().add(((b & 0b01000000) == 64) ? 1 : 0);
            waveData.getTlzDatas().add(((b & 0b00100000) == 32) ? 1 : 0);
            waveData.getTlzDatas().add(((b & 0b00010000) == 16) ? 1 : 0);
            waveData.getTlzDatas().add(((b & 0b00001000) == 8) ? 1 : 0);
            waveData.getTlzDatas().add(((b & 0b00000100) == 4) ? 1 : 0);
            waveData.getTlzDatas().add(((b & 0b00000010) == 2) ? 1 : 0);
            waveData.getTlzDatas().add(((b & 0b00000001) == 1) ? 1 : 0);
        }
    }
}
