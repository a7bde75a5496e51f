/*
 * Merges the optional log file and the picture files into one list, log first, and runs a
 * FeedBackRunnable with it and the JSON text on a pool thread, so this call returns before any
 * network work starts.
 */
package com.yx.uilib.feedback.engine;

import com.yx.corelib.model.FileBean;
import com.yx.corelib.util.ThreadPoolManager;
import com.yx.uilib.feedback.callback.FeedBackCallBack;

import java.util.ArrayList;
import java.util.List;

public class FeedBackEngine {
    public void sendFeedBackToService(FeedBackCallBack callBack,String sendJsonString, FileBean mLog,List<FileBean> mPics){
        List<FileBean> mListFiles=new ArrayList<>();
        if(mLog!=null){
            mListFiles.add(mLog);
        }
        // mPics must not be null, but it may be empty; the runnable then sends only the client,
        // JSON and completion packets.
        for(int index=0;index<mPics.size();index++)
            mListFiles.add(mPics.get(index));
        FeedBackRunnable mFeedBack=new FeedBackRunnable(callBack,sendJsonString,mListFiles);
        ThreadPoolManager.getInstance().getPoolC().execute(mFeedBack);
    }
}
