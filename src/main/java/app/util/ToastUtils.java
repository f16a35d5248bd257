package app.util;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.global.foodpanda.MovieApplication;
import com.yxxinglin.xzid159906.R;

public class ToastUtils {
    public static Toast toast;
    public static TextView textView;

    public static void showBottomToast(CharSequence text) {
        showToast(text, Gravity.BOTTOM);
    }

    public static void showCenterToast(CharSequence text) {
        showToast(text, Gravity.CENTER);
    }

    public static void showBottomToastAlt(CharSequence text) {
        showToast(text, Gravity.BOTTOM);
    }

    public static  void showToast(CharSequence text, int gravity){

        // The toast is built only on the first call; each call sets its own gravity. The vertical
        // offset is 88 dp.
        if (textView == null) {
             toast = new Toast(MovieApplication.getInstance().getAppContext());
            toast.setDuration(Toast.LENGTH_SHORT);
            View view = View.inflate(MovieApplication.getInstance().getAppContext(), R.layout.toast_layout,null);
             textView = view.findViewById(R.id.tv_text);
            toast.setView(view);
        }
        toast.setGravity(gravity, 0, ScreenUtils.getInstance().dpToPx(88));
        // Empty or null text shows the literal "null".
        if (!TextUtils.isEmpty(text)){
            textView.setText(text);
        }else {
            textView.setText("null");
        }
        toast.show();
    }

    public static void showTopToast(CharSequence text){
        showToast(text,Gravity.TOP);
    }

}
