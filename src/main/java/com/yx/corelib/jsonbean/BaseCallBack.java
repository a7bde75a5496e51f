/*
 * Wraps OkGo's Callback so each reply is parsed into the subclass's type argument and checked
 * against its result code before subclass code sees it. convertResponse turns the body into T.
 * onSuccess then sends a success code to onSUCCESS, any other code to onResponseFail with a
 * message from a handler looked up by name, and a null body or bad data to onError(Throwable).
 * Transport failures take the same route through onError(Response). The other callbacks are empty
 * hooks.
 */
package com.yx.corelib.jsonbean;

import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.yx.corelib.util.JsonUtil;
import com.yx.corelib.util.LogUtil;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;

/**
 * 描    述：封装一部分的回调，全局统一处理错误信息等
 */
public abstract class BaseCallBack<T> implements Callback<T> {
    public abstract void onSUCCESS(Response<T> response);

    /**
     * Single failure sink: it receives transport errors forwarded from onError(Response), a null
     * body, and cast or parse failures raised in onSuccess.
     */
    public abstract void onError(Throwable e);

    public abstract void onResponseFail(String msg, String code);

    @Override
    public void onStart(Request<T, ? extends Request> request) {

    }

    @Override
    public void onError(Response<T> response) {
        LogUtil.info("cdz", "error:" + response.getException().getMessage());
        onError(response.getException());
    }

    @Override
    public void onSuccess(Response<T> response) {
        T result = response.body();
        if (result == null) {
            onError(new Exception("response.body=null"));
            return;
        }
        boolean ok = false;
        try {
            // Throws ClassCastException when T does not extend BaseResult, and the catch below
            // reports that as a data error.
            BaseResult baseResult = (BaseResult) result;
            boolean SER = baseResult.isSuccess();
            boolean SERNew = baseResult.isSuccessNew();
            // Either code form counts as success, so a RESULT of "YX_RP_OK" or "200" both set ok.
            if (SER || SERNew) {
                ok = true;
            } else {
                Class clazz = Class.forName("com.yx.uilib.engine.CommServiceExceptionHandler");  //根据类名得到类对象
                Method f1 = clazz.getDeclaredMethod("handerServiceException", String.class);//获取类中的方法
                f1.setAccessible(true);
                // The null receiver requires the handler to be static; a missing class or method
                // ends in the catch.
                Object invoke = f1.invoke(null, new Object[]{baseResult.getRESULT()});
                if (invoke == null) {
                    onResponseFail("服务器返回错误码：" + baseResult.getRESULT(), baseResult.getRESULT());
                } else {
                    onResponseFail((String) invoke, baseResult.getRESULT());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            onError(new Exception("服务器返回数据异常"));
        }
        // onSUCCESS runs outside the try, so an exception thrown by subclass code is not reported
        // as a server data error.
        if (ok) {
            onSUCCESS(response);
        }
    }

    @Override
    public void onCacheSuccess(Response<T> response) {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void uploadProgress(Progress progress) {

    }

    @Override
    public void downloadProgress(Progress progress) {

    }


    @Override
    public T convertResponse(okhttp3.Response response) {
        try {
            // Works only when the subclass names a concrete type argument directly, e.g. new
            // BaseCallBack<BindVDIInfo>(){}. Otherwise the cast fails and null is returned, which
            // onSuccess reports through onError.
            ParameterizedType type = (ParameterizedType) this.getClass().getGenericSuperclass();
            Class<T> claz = (Class<T>) type.getActualTypeArguments()[0];
            T result = JsonUtil.fromJson(response.body().string(), claz);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }


    }
}
