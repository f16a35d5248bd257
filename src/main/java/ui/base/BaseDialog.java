/*
 * A Dialog base that defaults to a centered theme, offers two window-sizing helpers and an
 * optional visibility listener. The listener is called only after the super show() or dismiss()
 * returns, and the setter returns the dialog so calls can be chained.
 */
package ui.base;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.util.ScreenUtils;

import com.yxxinglin.xzid159906.R;

/**
 * Dialog base: centered style by default; the visibility listener is told on show and dismiss.
 */
public class BaseDialog extends Dialog {

    private VisibilityListener visibilityListener;

    public interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    public BaseDialog(Context context) {
        this(context, R.style.CenterStyle2);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Makes the dialog 80% of the screen width.
     */
    public void applyWidthByScreen(Dialog dialog) {
        // Works on the dialog passed in, which need not be this one.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The width is truncated to whole pixels, e.g. 1080 px gives 864; the height is left as
        // the window had it.
        params.width = (int) (ScreenUtils.getInstance().getScreenWidth() * 0.8F);
        dialog.getWindow().setAttributes(params);
    }

    public void setFullScreen() {
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public BaseDialog setVisibilityListener(VisibilityListener listener) {
        this.visibilityListener = listener;
        return this;
    }

    @Override
    public void show() {
        super.show();
        // The listener is not checked against the previous state, so a repeated show() or
        // dismiss() reports the same value again.
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(true);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(false);
        }
    }
}
