/*
 * Extends BaseActivity to act as a BaseFragment's back listener, closing the page on back(). It
 * forwards activity results and key presses to the fragment from getFragment(); with no fragment,
 * keys go to BaseActivity, where back closes the page.
 */
package com.soltelor.ljy.frame.base;

import android.content.Intent;
import android.view.KeyEvent;

public class BaseFragmentActivity extends BaseActivity implements BaseFragment.FragmentBackListener {

    private BaseFragment fragment;

    public BaseFragment getFragment() {
        return fragment;
    }

    @Override
    public void initFragments() {
    }

    @Override
    public void back() {
        closeActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BaseFragment currentFragment = getFragment();
        if (currentFragment != null) currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        BaseFragment currentFragment = getFragment();
        if (currentFragment != null) {
            // BaseFragment.onKeyDown returns true, so with a fragment present BaseActivity's back
            // handling is skipped.
            return currentFragment.onKeyDown(keyCode, event);
        } else
            return super.onKeyDown(keyCode, event);
    }
}
