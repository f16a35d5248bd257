package com.global.foodpanda.base;

import android.content.Context;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import ui.base.BaseContract;

/**
 * Activity base: initViews() runs once setContentView(int) has set the layout, and the presenter
 * in model is detached on destroy.
 */
public abstract class BaseActivity<P extends BaseContract.MvpPresenter<?>> extends AppCompatActivity {

    /**
     * May stay null. onDestroy detaches it only when it is set.
     */
    public P model;

    /**
     * May be called before super.onCreate: it only sets window flags.
     */
    public void setStatusBarTransparent(boolean transparent) {
        if (transparent) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public Context getActivityContext() {
        return this;
    }

    @Override
    public void setContentView(int layoutResID) {
        // initViews runs right after inflation, so its findViewById calls see the layout. Every
        // setContentView(int) call runs it again.
        super.setContentView(layoutResID);
        initViews();
    }

    public abstract void initViews();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter loses its view only after super.onDestroy has run.
        if (model != null) {
            model.detachView();
        }
    }
}
