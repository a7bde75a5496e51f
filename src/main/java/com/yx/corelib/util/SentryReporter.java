/*
 * Sends warnings and exceptions to Sentry through its static API. init sets up the client with the
 * given DSN and the Android client factory. captureEvent builds a WARNING event whose message
 * comes from the SentryEvent, tags it with the current user's phone and id from DiagnosticStorage,
 * and hands it to sendEvent.
 */
package com.yx.corelib.util;

import android.content.Context;

import com.yx.corelib.constant.SentryEvent;

import io.sentry.Sentry;
import io.sentry.android.AndroidSentryClientFactory;
import io.sentry.event.Event;
import io.sentry.event.EventBuilder;

/**
 * Sentry上报类
 */
public class SentryReporter {
    /**
     * 初始化
     *
     * @param context 上下文
     * @param DSN     DSN地址
     */
    public static void init(Context context, String DSN) {
        Sentry.init(DSN, new AndroidSentryClientFactory(context));
    }

    /**
     * 上报异常事件
     *
     * @param event     事件
     * @param eventDesc 事件描述
     */
    public static void captureEvent(SentryEvent event, String eventDesc) {
        // A null event or description is dropped without reporting anything.
        if (event == null || eventDesc == null) {
            return;
        }

        String telphone = "";
        String uid = "";
        // Without a logged-in user, both tags are sent as empty strings.
        if (DiagnosticStorage.currentUser != null) {
            telphone = DiagnosticStorage.currentUser.getTELPHONE();
            uid = DiagnosticStorage.currentUser.getUSERID();
        }
        // eventDesc becomes the logger name, not part of the message.
        EventBuilder eventBuilder = new EventBuilder()
                .withMessage(event.getMsg())
                .withLevel(Event.Level.WARNING)
                .withTag("mobile", telphone)
                .withTag("uid", uid)
                .withLogger(eventDesc);
        sendEvent(eventBuilder);
    }

    /**
     * 上报异常事件
     *
     * @param eventBuilder 事件触发器
     */
    public static void sendEvent(EventBuilder eventBuilder) {
        if (eventBuilder == null) {
            return;
        }
        Sentry.capture(eventBuilder);
    }

    /**
     * 上报异常
     *
     * @param error
     */
    public static void captureException(Throwable error) {
        if (error == null) {
            return;
        }
        Sentry.capture(error);
    }
}
