/*
 * Groups two callback contracts. ErrorView reports a failure or completion, and ResultPresenter
 * extends the base presenter with four requests, each reporting to a ResultView that the caller
 * passes in.
 */
package mvp.contract;

import ui.base.BaseContract;

public class ResultContracts {

    public interface ErrorView {

        void onFailure(int code, String msg);

        void onComplete();
    }

    /**
     * Each request reports to the ResultView passed with it.
     */
    public interface ResultPresenter<V> extends BaseContract.MvpPresenter<V> {

        void requestUserInfo(ResultView callback);

        void requestAppConfig(ResultView callback);

        void addVipNumRecord(ResultView callback);

        void guestLogin(ResultView callback);
    }
}
