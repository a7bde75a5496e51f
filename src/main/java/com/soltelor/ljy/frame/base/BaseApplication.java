/*
 * Empty Application subclass that adds no behaviour to android.app.Application.
 */
package com.soltelor.ljy.frame.base;

import android.app.Application;

public class BaseApplication extends Application {
}
