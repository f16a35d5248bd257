/*
 * Shows a centered confirmation dialog whose close button only dismisses it, while the submit
 * button dismisses it and then calls the listener's onConfirm. Callers chain create, setContent
 * and setListener before showing it, and the content text goes into the layout's tv_contemt view.
 */
package app.movie.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.global.foodpanda.view.SpaheText;
import com.yxxinglin.xzid159906.R;

import ui.base.BaseDialog;

/**
 * 解锁-是否解锁
 */
public class DeblockConfirmDialog extends BaseDialog {

    /**
     * Optional; when null, the submit button still dismisses the dialog but nothing else happens.
     */
    private Listener listener;

    public interface Listener {
        void onConfirm();
    }

    public static DeblockConfirmDialog create(Context context) {
        return new DeblockConfirmDialog(context);
    }

    public DeblockConfirmDialog(Context context) {
        super(context, R.style.CenterStyle2);
        setContentView(R.layout.dialog_deblocking_resource);
        applyWidthByScreen(this);

        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        SpaheText submitBtn = findViewById(R.id.btn_submit);
        submitBtn.getPaint().setFakeBoldText(true);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing before the callback means the dialog is already closing when the
                // listener runs.
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    public DeblockConfirmDialog setContent(String content) {
        ((TextView) findViewById(R.id.tv_contemt)).setText(content);
        return this;
    }

    public DeblockConfirmDialog setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

}
