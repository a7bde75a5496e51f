/*
 * Uploads one feedback submission over a socket as a state machine: run() loops on currstate,
 * connecting, sending a client info packet and the JSON text, then for each file a name packet,
 * its data in chunks and a checksum packet, and finally a completion packet. After each send, the
 * next state reads a server reply through readServiceData; a reply of 0 moves forward and 2
 * aborts. Every outgoing packet uses one frame: byte 0 is 1, byte 1 is a type code, the total
 * length starts at offset 2, the body at offset 6, and the last byte is the sum of all earlier
 * bytes. Any failure clears bWorked and reports through onFeedBackField, and only a 0 reply to the
 * completion packet reports onFeedBackSuccess. The streams and the progress live in fields, so one
 * instance carries one run; once bWorked is false, calling run again returns at once.
 */
package com.yx.uilib.feedback.engine;

import com.yx.corelib.log.SocketFeedbackAdapter;
import com.yx.corelib.model.FileBean;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.FileChecksum;
import com.yx.corelib.util.HexUtils;
import com.yx.uilib.feedback.callback.FeedBackCallBack;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.List;

public class FeedBackRunnable implements Runnable {
    /**
     * May be null; every report below checks it first, so a null callback runs the upload
     * silently. Callbacks fire on the thread running run().
     */
    public FeedBackCallBack mcallBack;
    public String mjsonData;
    /**
     * Files are sent in list order, and currpic indexes into this list.
     */
    public List<FileBean> mpics;

    /**
     * Values for currstate. run() walks them in order, repeating SENDFILENAME through RECVCRCACK
     * once per file, and each exit path sets NOCONNECT together with bWorked false.
     */
    public static final int NOCONNECT=0;//未连接
    public static final int HAVECONNECT=1;//已连接
    public static final int RECVCLIENTACK=2;//验证客户端信息回应
    public static final int SENDJSONDATA=3;//发送问题反馈报文
    public static final int RECJSONDATAACK=4;//校验问题反馈报文
    public static final int SENDFILENAME=5;//发送文件名
    public static final int RECVFILENAMEACK=6;//读取服务器校验文件名回应
    public static final int SENDPICDATA=7;//发送文件/图片内容及校验码
    public static final int RECVCRCACK=8;//校验文件crc33回应
    public static final int SENGFEEDBAKCMP=9;//问题反馈完成标志
    public static final int RECVSENDCMP=10;//问题反馈完成校验标志


    public static final int FEEDBACKSOCKETPORT=4402;
    /**
     * Loop flag for run(); every terminal branch, success or failure, clears it, and nothing here
     * sets it back to true.
     */
    public boolean bWorked=true;
    /**
     * Starts at NOCONNECT so the first pass of run() connects.
     */
    public int currstate=0;
    /**
     * Index of the file being sent; it is incremented only after a 0 reply to that file's checksum
     * packet and reset to 0 when the completion reply arrives.
     */
    public int currpic=0;
    public BufferedInputStream reader;
    public PrintStream writer;
    public SocketFeedbackAdapter socketadapter;
    public FeedBackRunnable(FeedBackCallBack callBack,String data,List<FileBean> pics){
        mcallBack=callBack;
        mjsonData=data;
        mpics=pics;
    }
    /**
     * Creates the adapter for the feedback host; an IOException is printed and turned into false,
     * which run() reports as a connection failure without opening any streams.
     */
    public boolean createSocketLink(){
        try {
            socketadapter = SocketFeedbackAdapter.getSocketAdapterInstance("feedback.example", 10001);
        }catch (IOException e){
            e.printStackTrace();
            return false;
        }
        return true;
    }
    @Override
    public void run() {

        // Each pass handles one state. A state whose reply matches no case leaves currstate
        // unchanged, so the next pass reads another reply in that same state.
        while (bWorked){

            switch (currstate){
                case NOCONNECT:
                    //连接服务器
                    if(createSocketLink()) {

                        try {
                            socketadapter = SocketFeedbackAdapter.getSocketAdapterInstance();
                            reader = new BufferedInputStream(socketadapter.openInputStream());
                            // With autoflush on, each packet array is flushed as soon as it is
                            // written, so it reaches the server before the next state blocks on
                            // the reply.
                            writer = new PrintStream(socketadapter.openOutputStream(),true);//自动刷新

                            currstate=HAVECONNECT;
                        } catch (IOException e) {
                            e.printStackTrace();
                            closeSocket();
                            currstate=NOCONNECT;
                            bWorked=false;
                           if(mcallBack!=null){
                               mcallBack.onFeedBackField("获得socket输入输出流错误!");
                           }
                        }
                    }else {
                        // No streams were opened on this path, so closeSocket is not called before
                        // reporting.
                        currstate=NOCONNECT;
                        bWorked=false;
                        if(mcallBack!=null){
                            mcallBack.onFeedBackField("连接服务器失败");
                        }


                    }

                    break;
                case HAVECONNECT:
                    //发送给服务器一个客户端名称
                    byte[] info=getClientInfo();
                        // Sends the type 0 packet built from the current vehicle type.
                        try {
                            writer.write(info);
                            currstate=RECVCLIENTACK;

                        } catch (Exception e) {
                            e.printStackTrace();
                            currstate=NOCONNECT;
                            bWorked=false;
                            closeSocket();
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                            if(mcallBack!=null){
                                mcallBack.onFeedBackField("发送客户端编号异常!");
                            }
                        }



                    break;
                case RECVCLIENTACK:
                    //接收服务器对于客户端的信息，判断状态
                        try {
                            // The reply body must be decimal text. A non-numeric body throws
                            // NumberFormatException, and end of stream or a bad length throws from
                            // readServiceData; all of these land in the catch below.
                            String data=readServiceData();
                            int feedback=Integer.parseInt(data);
                            // Only 0 and 2 are handled; any other number keeps RECVCLIENTACK, so
                            // the loop waits for a further reply.
                            switch (feedback){
                                case 0:
                                    currstate=SENDJSONDATA;
                                    break;
                                case 2:
                                    currstate=NOCONNECT;
                                    bWorked=false;
                                    closeSocket();
                                    if(mcallBack!=null){
                                        mcallBack.onFeedBackField("服务器返回客户端名称异常");
                                    }
                                    break;
                            }
                        } catch (Exception e) {
                            currstate=NOCONNECT;
                            bWorked=false;
                            closeSocket();
                            e.printStackTrace();
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                            if(mcallBack!=null){
                                mcallBack.onFeedBackField("接收服务器数据异常（clinetinfo）");
                            }
                        }
                    break;
                case SENDJSONDATA:
                    //要进行json字符串的转换
                    byte[] jsonbyte=jsonDataByte(mjsonData);
                        // Sends the JSON text as a type 16 packet.
                        try {
                            writer.write(jsonbyte);
                            currstate=RECJSONDATAACK;


                        } catch (Exception e) {
                            currstate=NOCONNECT;
                            bWorked=false;
                            closeSocket();
                            e.printStackTrace();
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                            if(mcallBack!=null){
                                mcallBack.onFeedBackField("发送jsondata异常");
                            }
                        }

                    break;
                case RECJSONDATAACK:
                    //接收反馈的json数据信息
                        try {
                            String data=readServiceData();
                            int feedback =Integer.parseInt(data);
                            switch (feedback){
                                case 0:
                                    // Enters the file loop; on a first run currpic is still 0
                                    // here.
                                    currstate=SENDFILENAME;

                                    break;
                                case 2:
                                    currstate=NOCONNECT;
                                    bWorked=false;
                                    closeSocket();
                                    if(mcallBack!=null){
                                        mcallBack.onFeedBackField("jsondata数据解析异常!");
                                    }
                                    break;
                            }
                        }catch (Exception e){
                            currstate=NOCONNECT;
                            bWorked=false;
                            e.printStackTrace();
                            closeSocket();
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                            if(mcallBack!=null){
                                mcallBack.onFeedBackField("接收服务器反馈异常（jsondata）");
                            }
                        }
                    break;
                // While files remain, sends the next name as a type 32 packet. Once currpic
                // reaches the list size, which is at once for an empty list, it moves to the
                // completion packet.
                case SENDFILENAME:
                    //循环发送文件名称
                    if(currpic<mpics.size()){
                        String name=mpics.get(currpic).getFileName();
                        byte[] filenamebyte=getFileNamebyte(name);
                        try{
                            writer.write(filenamebyte);
                            currstate=RECVFILENAMEACK;

                        }catch (Exception e){
                            currstate=NOCONNECT;
                            bWorked=false;
                            closeSocket();
                            e.printStackTrace();
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                            if(mcallBack!=null){
                                mcallBack.onFeedBackField("发送文件名异常");
                            }
                        }

                    }else {
                        currstate=SENGFEEDBAKCMP;
                    }
                    break;
                case RECVFILENAMEACK:
                    //读取服务器对于文件名的回应
                    try {
                        String data=readServiceData();
                        int feedback=Integer.parseInt(data);
                        // Only 0 advances; any other value, including 2, keeps this state and
                        // reads the next reply.
                        if(feedback==0){
                            currstate=SENDPICDATA;
                        }
                    } catch (Exception e) {
                        currstate=NOCONNECT;
                        bWorked=false;
                        e.printStackTrace();
                        closeSocket();
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        if(mcallBack!=null){
                            mcallBack.onFeedBackField("接收服务器反馈信息异常!文件名称");
                        }
                    }
                    break;
                case SENDPICDATA:
                    //循环发送对应的图片数据以及对应的校验码
                    try {
                        // Streams the file from its path in type 48 chunks, closing the input in
                        // finally even when a chunk fails, then computes the checksum from the
                        // same path. A missing file throws FileNotFoundException into the catch
                        // below.
                        FileInputStream fis=new FileInputStream(mpics.get(currpic).getFilePath());
                        BufferedInputStream bis=new BufferedInputStream(fis);
                        try {
                            sendFileData(writer,bis,(byte) 48);//发送文件内容
                        } finally {
                            bis.close();
                        }


                        File file=new File(mpics.get(currpic).getFilePath());
                        sendCRC(writer,file);


                        currstate=RECVCRCACK;

                    } catch (Exception e) {
                        currstate=NOCONNECT;
                        bWorked=false;
                        closeSocket();
                        e.printStackTrace();
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        if(mcallBack!=null){
                            mcallBack.onFeedBackField("发送文件或文件crc异常");
                        }
                    }

                    break;
                case RECVCRCACK:
                    //接收服务器对于crc33的校验回应
                        try {
                            String data=readServiceData();
                            int feedback=Integer.parseInt(data);
                            switch (feedback){
                                case 0:
                                    // Moves to the next file only after the server confirms this
                                    // one with 0; a reply of 2 aborts the whole upload.
                                    currpic++;
                                    currstate=SENDFILENAME;
                                    break;
                                case 2:
                                    currstate=NOCONNECT;
                                    bWorked=false;
                                    closeSocket();
                                    try {
                                        Thread.sleep(10);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    if(mcallBack!=null){
                                        mcallBack.onFeedBackField("服务器返回crc校验失败");
                                    }
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            currstate=NOCONNECT;
                            bWorked=false;

                            closeSocket();
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                            if(mcallBack!=null){
                                mcallBack.onFeedBackField("接收服务器反馈crc校验异常");
                            }
                        }
                    break;
                case SENGFEEDBAKCMP:
                    //发送校验完成标志
                    byte[] feedbackbyte=getFeedBackCmpByte("FEEDBACKCMP");
                    // Body is the text FEEDBACKCMP, 11 bytes, framed as an 18-byte type 80 packet.
                    try {
                        writer.write(feedbackbyte);
                        currstate=RECVSENDCMP;


                    } catch (Exception e) {
                        currstate=NOCONNECT;
                        bWorked=false;
                        closeSocket();
                        e.printStackTrace();
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        if(mcallBack!=null){
                            mcallBack.onFeedBackField("发送FEEDBACKCMP异常");
                        }
                    }
                    break;
                case RECVSENDCMP:
                    //读取完成校验标志回应
                    try {
                        String data=readServiceData();
                        int feedback =Integer.parseInt(data);
                        switch (feedback){
                            case 0:
                                // Success closes the socket before the callback fires. currstate
                                // and currpic return to their starting values, but bWorked stays
                                // false, so a later call to run() exits at once.
                                currstate=NOCONNECT;
                                bWorked=false;
                                currpic=0;
                                closeSocket();
                                if(mcallBack!=null){
                                    mcallBack.onFeedBackSuccess();
                                }
                                break;
                            case 2:
                                currstate=NOCONNECT;
                                bWorked=false;
                                currpic=0;
                                closeSocket();
                                if(mcallBack!=null){
                                    mcallBack.onFeedBackField("服务器返回问题反馈字符串异常！");
                                }
                                break;
                        }
                    }catch (Exception e){
                        currstate=NOCONNECT;
                        bWorked=false;
                        e.printStackTrace();
                        closeSocket();
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        if(mcallBack!=null){
                            mcallBack.onFeedBackField("接收服务器校验完成标志异常");
                        }
                    }
                    break;
            }
        }
    }
    //传输的文件数据和crc进行了封装，所以直接调用了封装包相关的函数


    //功能描述
    //用于发送客户端对应文件的校验码

    //成员变量说明
    //writer为PrintStream流可以直接write进行发送数据
    //File file为当前所要发送的文件对象
    private  void sendCRC(PrintStream writer, File file ) throws IOException{
        // Frames the checksum text from FileChecksum.checksumFile as a type 64 packet and writes
        // it.
        String crccode= FileChecksum.checksumFile(file);
        // For an 8-character ASCII checksum, datalength is 8 + 6 + 1 = 15: the header fills bytes
        // 0 to 5, the checksum bytes 6 to 13, and the sum byte sits at 14.
        int datalength=crccode.getBytes().length+6+1;
        byte[] databyte=new byte[datalength];
        databyte[0]=1;
        databyte[1]=64;
        byte[] lengthbyte=HexUtils.intToBytes(datalength);
        System.arraycopy(lengthbyte,0,databyte,2,lengthbyte.length);
        byte[] codeByte=crccode.getBytes();
        System.arraycopy(codeByte,0,databyte,6,codeByte.length);
        byte checkbyte=0;
        // The sum includes the last slot, which is still 0, so the result is the byte-wise sum of
        // the header and body modulo 256.
        for (int i = 0;i<databyte.length;i++){
            checkbyte=(byte)(checkbyte+databyte[i]);
        }
        databyte[datalength-1]=checkbyte;

        writer.write(databyte);


    }

    //功能描述
    //发送操作类型标志、发送具体操作信息

    //成员变量说明
    //length为数据体长度、data为数据缓存数组（包括数据头和校验码）、operatetype为数据类型标志
    private byte[]  sendData(int length, byte[] data, byte operatetype){

        // Builds one frame from the first length bytes of data with the given type code;
        // sendFileData calls it once per chunk, with length set to what read returned.
        int datalength=length+6+1;
        byte[] databyte=new byte[datalength];
        databyte[0]=1;
        databyte[1]=operatetype;
        byte[] lengthbyte=HexUtils.intToBytes(datalength);
        System.arraycopy(lengthbyte,0,databyte,2,lengthbyte.length);
        byte[] copyByte=new byte[length];
        //这里进行数据赋值的时候数组里面的数据移位以及字节对齐所需要的数组拷贝都在这里
        for(int i=0;i<length;i++){
            // Copies only the filled part of the reused 1024-byte buffer, so leftover bytes from
            // an earlier, longer chunk never go out.
            copyByte[i]=data[i];
        }
        System.arraycopy(copyByte,0,databyte,6,length);
        byte checkbyte=0;
        for (int i=0;i<databyte.length;i++){
            checkbyte=(byte)(checkbyte+databyte[i]);
        }
        databyte[datalength-1]=checkbyte;


        return databyte;
    }
    //功能描述
    //发送文件的具体内容


    //成员变量说明
    //BufferedInputStream inputStream缓存输入流、PrintStream write为打印输出流、operatetype为数据类型标志如：图片
    public  void sendFileData(PrintStream write, BufferedInputStream inputStream, byte operatetype) throws IOException{
               //具体的发送数据的过程，这里的读取设置的是缓存大小为1024字节
               byte[] data = new byte[1024];
               int len;
               // Each read becomes its own frame. If reads return 1024, 1024 and 452 bytes for a
               // 2500-byte file, the frames are 1031, 1031 and 459 bytes.
               while ((len = inputStream.read(data)) != -1) {
                   write.write(sendData(len,data,operatetype));
                   // PrintStream records write failures in an error flag instead of throwing, so
                   // this check turns a failed chunk into an IOException that ends the loop and
                   // reaches the SENDPICDATA handler.
                   if (write.checkError()) {
                       throw new IOException("Write to server failed");
                   }
               }

    }
    //功能描述
   //关闭socket连接并释放socket的输入输出流
   //在连接socket的过程中应注意socket发送以及接收数据的异常处理进行连接的释放
   public void closeSocket(){

       // Closes the adapter, then both streams, and nulls all three, so a second call closes
       // nothing. Any exception is printed and swallowed; if an earlier close throws, the later
       // closes and the nulling are skipped.
       try{
           if(socketadapter!=null){
               socketadapter.close();
           }
           if(reader!=null){
               reader.close();
           }
           if(writer!=null){
               writer.close();
           }
           socketadapter=null;
           reader=null;
           writer=null;

       }catch (Exception e){
            e.printStackTrace();
       }

   }
    //读取反馈信息
    public String readServiceData(){
        byte[] backData;
        try{
            int readLen = 0;
            int backLen=0;
            // Reads the 6-byte header one byte at a time. A return of -1 means the server closed
            // the stream and becomes EOFException, and the loop ends only when all 6 bytes are
            // stored.
            byte[] head=new byte[6];
            int tempLen=0;
            byte[] tempBuf = new byte[1];
            do{
                tempLen=reader.read(tempBuf);
                if(tempLen<0){
                    throw new EOFException();
                }
                readLen += tempLen;
                if(tempLen>0){
                    head[readLen-1]=tempBuf[0];
                }
            }while (readLen!=6);
            //本次服务器回复的内容（报文头第2~5字节，高位在前）
            backLen=(head[5]&0xff)|((head[4]<<8)&0xff00)|((head[3]<<16)&0xff0000)|((head[2]<<24)&0xff000000);
            // backLen comes from header bytes 2 to 5, high byte first, so bytes 00 00 00 08 give
            // 8. It counts the whole frame, so a value under 7 cannot hold the header plus the sum
            // byte and is rejected before any body read.
            if(backLen<7){
                throw new IOException("invalid packet length: "+backLen);
            }
            int readlen=0;
            // The remaining bytes are the body plus the trailing sum byte; for backLen 8 this
            // reads 2 bytes.
            int waitreadlen= backLen-6;
            ByteArrayOutputStream body=new ByteArrayOutputStream();
            do {
                tempLen=reader.read(tempBuf);
                if(tempLen<0){
                    throw new EOFException();
                }
                readlen+=tempLen;
                body.write(tempBuf,0,tempLen);
            }while (readlen!=waitreadlen);
            backData=body.toByteArray();
            // Drops the trailing sum byte without checking it and decodes the rest in the platform
            // charset. A frame of length 8 carrying "0" returns "0"; a frame of length 7 returns
            // an empty string, which parseInt then rejects.
            return new String(backData,0,backLen-6-1);
        }catch (Exception e){
            // Rethrows the original exception unchanged, checked or not, so run() sees
            // EOFException or IOException in its own catch blocks.
            throw sneakyThrow(e);

        }

    }

    //不声明受检异常而直接重新抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the throw passes the Throwable through while the
        // compiler treats it as unchecked; the RuntimeException return type only lets callers
        // write throw.
        throw (T) thrown;
    }



    //获取客户端信息包
    public  byte[] getClientInfo(){
        // The body is the vehicle type string held in DiagnosticStorage.
        String feedbackbody= DiagnosticStorage.currentVehicleType;//客户端信息

        // The length counts header, body and sum byte; a 5-byte body gives a 12-byte packet.
        int datalength=feedbackbody.getBytes().length+6+1;//数据包长度
        byte[] feedbackInfo=new byte[datalength];
        feedbackInfo[0]=1;
        feedbackInfo[1]=0;
        byte[] lengthbyte=HexUtils.intToBytes(datalength);
        System.arraycopy(lengthbyte,0,feedbackInfo,2,lengthbyte.length);
        byte[] feedbackbyte=feedbackbody.getBytes();
        System.arraycopy(feedbackbyte,0,feedbackInfo,6,feedbackbyte.length);
        byte checkbyte=0;
        for (int i = 0;i<feedbackInfo.length;i++){
            checkbyte=(byte)(checkbyte+feedbackInfo[i]);
        }
        feedbackInfo[datalength-1]=checkbyte;

        return feedbackInfo;
    }
    //获取问题反馈的字符串信息
    private  byte[] jsonDataByte( String feedbackbody){

        // Uses the same frame as getClientInfo with type code 16 and the JSON text as body,
        // encoded in the platform charset.
        int datalength=feedbackbody.getBytes().length+6+1;
        byte[] feedbackInfo=new byte[datalength];
        feedbackInfo[0]=1;
        feedbackInfo[1]=16;
        byte[] lengthbyte=HexUtils.intToBytes(datalength);
        System.arraycopy(lengthbyte,0,feedbackInfo,2,lengthbyte.length);
        byte[] feedbackbyte=feedbackbody.getBytes();
        System.arraycopy(feedbackbyte,0,feedbackInfo,6,feedbackbyte.length);
        byte checkbyte=0;
        for (int i = 0;i<feedbackInfo.length;i++){
            checkbyte=(byte)(checkbyte+feedbackInfo[i]);
        }
        feedbackInfo[datalength-1]=checkbyte;

        return feedbackInfo;

    }


    //发送文件名称
    private  byte[] getFileNamebyte(String filename){
        // Uses the same frame with type code 32; only the file name goes out here, and the path
        // stays local for SENDPICDATA.
        int datalength=filename.getBytes().length+6+1;
        byte[] fileInfo=new byte[datalength];
        fileInfo[0]=1;
        fileInfo[1]=32;
        byte[] lengthbyte=HexUtils.intToBytes(datalength);
        System.arraycopy(lengthbyte,0,fileInfo,2,lengthbyte.length);
        byte[] filenamebyte=filename.getBytes();
        System.arraycopy(filenamebyte,0,fileInfo,6,filenamebyte.length);
        byte checkbyte=0;
        for (int i = 0;i<fileInfo.length;i++){
            checkbyte=(byte)(checkbyte+fileInfo[i]);
        }
        fileInfo[datalength-1]=checkbyte;

        return fileInfo;


    }
    //成功标志
    private  byte[] getFeedBackCmpByte(String feedbackbody){

        // Uses the same frame with type code 80; run() passes FEEDBACKCMP as the body.
        int datalength=feedbackbody.getBytes().length+6+1;
        byte[] feedbackInfo=new byte[datalength];
        feedbackInfo[0]=1;
        feedbackInfo[1]=80;
        byte[] lengthbyte=HexUtils.intToBytes(datalength);
        System.arraycopy(lengthbyte,0,feedbackInfo,2,lengthbyte.length);
        byte[] feedbackbyte=feedbackbody.getBytes();
        System.arraycopy(feedbackbyte,0,feedbackInfo,6,feedbackbyte.length);
        byte checkbyte=0;
        for (int i = 0;i<feedbackInfo.length;i++){
            checkbyte=(byte)(checkbyte+feedbackInfo[i]);
        }
        feedbackInfo[datalength-1]=checkbyte;

        return feedbackInfo;

    }


}
