package ui.base;

/**
 * Base view and presenter contracts of the MVP screens.
 */
public class BaseContract {

    public interface MvpView {

        void onFailure(int code, String msg);

        void onComplete();
    }

    /**
     * The view may be used only between attachView and detachView.
     */
    public interface MvpPresenter<T> {

        void attachView(T view);

        void detachView();
    }
}
