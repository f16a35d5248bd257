package ui.base;

import app.util.UserManager;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class BasePresenter<V> implements BaseContract.MvpPresenter<V> {

    public V view;
    public CompositeSubscription subscriptions;
    public boolean loading;

    /**
     * The request engine's options: requests are plain form POSTs without retry.
     */
    public boolean retry = false;
    public boolean expect100 = false;
    public boolean useForm = true;

    @Override
    public void attachView(V view) {
        this.view = view;
    }

    /**
     * Unsubscribes every request still running, so no result reaches the view afterwards.
     */
    @Override
    public void detachView() {
        if (subscriptions != null) {
            subscriptions.unsubscribe();
            // An unsubscribed CompositeSubscription cancels anything added later; clearing it lets
            // addSubscription start a new one after reattaching.
            subscriptions = null;
        }
        // Callbacks arriving after detach must check view for null.
        view = null;
    }

    public void addSubscription(Subscription subscription) {
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscription);
    }

    /**
     * A new map on each call, so callers can add their own params.
     */
    public Map<String, String> getCommonParams() {
        Map<String, String> params = new HashMap<>();
        // Read on each call, so a new login shows in the next request's params.
        params.put("uid", UserManager.getInstance().getUid());
        params.put("token", UserManager.getInstance().getToken());
        return params;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
