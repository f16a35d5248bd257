/*
 * Sends the four server requests used by AppConfigManager: user info, app config, VIP-count record
 * and guest login. Each one goes through a new UrlRequestEngine, carries the common parameters,
 * and uses a Gson TypeToken that describes the ResultInfo wrapper. Responses are observed on the
 * Android main thread, and each subscription is registered with addSubscription. Every handler
 * works the same way: a null body or null data becomes a fixed no-data error, code 1 with data is
 * success, any other code is passed on with the server message, and a thrown error becomes code 3.
 * On success, user results update UserManager and a config result is applied to the
 * AppConfigManager singleton before the callback runs.
 */
package app.config;

import app.ad.constant.ActionCodes;
import ui.base.BasePresenter;
import mvp.contract.ResultContracts;
import mvp.contract.ResultView;
import app.net.ApiUrls;
import app.net.UrlRequestEngine;
import app.util.UserManager;

import com.global.foodpanda.entity.AppConfig;
import com.global.foodpanda.entity.UserInfo;
import com.global.foodpanda.movie.entity.Deblocking;
import com.google.gson.reflect.TypeToken;
import com.supercell.brawlstars.data.ResultInfo;

import java.lang.reflect.Type;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

public final class ConfigPresenter extends BasePresenter<ResultContracts.ErrorView>
        implements ResultContracts.ResultPresenter<ResultContracts.ErrorView> {

    @Override
    public void requestUserInfo(final ResultView callback) {
        // Starts from the base presenter's common parameters. retry, expect100 and useForm below
        // are request options not declared in this class.
        final Map<String, String> params = getCommonParams();

        // The anonymous TypeToken subclass keeps the full generic type ResultInfo<UserInfo> at
        // runtime, so the nested data field can be parsed as UserInfo and not as a raw map.
        final Type type = new TypeToken<ResultInfo<UserInfo>>(){}.getType();
        final UrlRequestEngine engine = UrlRequestEngine.create();
        // Results are observed on the main thread, so a callback may update UI directly.
        addSubscription(
                engine.requestWithOptionsNoHeaders(ApiUrls.getInstance().getUserInfoUrl(),
                        type, params, retry, expect100, useForm)
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<ResultInfo<UserInfo>>() {
                    // All handling happens in onNext and onError; completion needs no action.
                    @Override
                    public void onCompleted() {

                    }
                    @Override
                    public void onError(Throwable e) {
                        // Failures in transport or parsing are reported as code 3 with the
                        // throwable's message, which can be null.
                        if (callback != null) {
                            callback.onError(3, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(ResultInfo<UserInfo> data) {
                        // A missing body and missing data both produce the same no-data error, so
                        // the callback cannot tell them apart.
                        if (data == null) {
                            if (callback != null) {
                                callback.onError(3, "暂无数据");
                            }
                        } else if (1 == data.getCode()) {
                            if (data.getData() != null) {
                                // UserManager is updated before onSuccess, so a callback that
                                // reads UserManager already sees the new user.
                                UserManager.getInstance().updateUserInfo(data.getData());

                                if (callback != null) {
                                    callback.onSuccess(data.getData());
                                }
                            } else {
                                if (callback != null) {
                                    callback.onError(3, "暂无数据");
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(data.getCode(), data.getMessage());
                            }
                        }
                    }
                }));
    }

    @Override
    public void requestAppConfig(final ResultView callback) {
        final Map<String, String> params = getCommonParams();

        /** ==================== 转换请求 ================= */
        final Type type = new TypeToken<ResultInfo<AppConfig>>(){}.getType();
        final UrlRequestEngine engine = UrlRequestEngine.create();
        // This request also calls subscribeOn with the io scheduler; the other three requests in
        // this class set only observeOn.
        addSubscription(
                engine.requestWithOptionsNoHeaders(ApiUrls.getInstance().getConfigUrl(),
                        type, params, retry, expect100, useForm)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<ResultInfo<AppConfig>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError(3, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(ResultInfo<AppConfig> data) {
                        if (data == null) {
                            if (callback != null) {
                                // The no-data paths here use code 2, while the other requests use
                                // 3; a transport error in this request still reports 3.
                                callback.onError(2, "暂无数据");
                            }
                        } else if (1 == data.getCode()) {
                            if (data.getData() != null) {
                                // applyAppConfig runs before onSuccess, so the stored config, the
                                // user level, the ad codes and the strings are already updated
                                // when the callback fires. For example, a response with code 1 and
                                // a config both updates the singleton and reaches the callback.
                                AppConfigManager.getInstance().applyAppConfig(data.getData());

                                if (callback != null) {
                                    callback.onSuccess(data.getData());
                                }
                            } else {
                                if (callback != null) {
                                    callback.onError(2, "暂无数据");
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(data.getCode(), data.getMessage());
                            }
                        }
                    }
                }));
    }

    @Override
    public void addVipNumRecord(final ResultView callback) {
        final Map<String, String> params = getCommonParams();
        // Adds the ad type to the common parameters. This relies on getCommonParams returning a
        // mutable map; an unmodifiable one would make this put throw.
        params.put("ad_type", ActionCodes.AD_TYPE_DEBLOCKING);

        /** ==================== 转换请求 ================= */
        final Type type = new TypeToken<ResultInfo<Deblocking>>(){}.getType();
        final UrlRequestEngine engine = UrlRequestEngine.create();
        addSubscription(
                engine.requestWithOptionsNoHeaders(ApiUrls.getInstance().getAddVipNumRecordUrl(),
                        type, params,
                        retry, expect100, useForm)
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<ResultInfo<Deblocking>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError(3, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(ResultInfo<Deblocking> data) {
                        if (data == null) {
                            if (callback != null) {
                                callback.onError(3, "暂无数据");
                            }
                        } else if (1 == data.getCode()) {
                            // A successful Deblocking result is not stored anywhere in this
                            // method; it goes only to the callback.
                            if (data.getData() != null) {
                                if (callback != null) {
                                    callback.onSuccess(data.getData());
                                }
                            } else {
                                if (callback != null) {
                                    callback.onError(3, "暂无数据");
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(data.getCode(), data.getMessage());
                            }
                        }
                    }
                }));
    }

    @Override
    public void guestLogin(final ResultView callback) {
        // Handled the same way as requestUserInfo but against the guest-login URL. A successful
        // response replaces the user held in UserManager.
        final Map<String, String> params = getCommonParams();

        final Type type = new TypeToken<ResultInfo<UserInfo>>(){}.getType();
        final UrlRequestEngine engine = UrlRequestEngine.create();
        addSubscription(
                engine.requestWithOptionsNoHeaders(ApiUrls.getInstance().getGuestLoginUrl(),
                        type, params, retry, expect100, useForm)
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<ResultInfo<UserInfo>>() {
                    @Override
                    public void onCompleted() {

                    }
                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError(3, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(ResultInfo<UserInfo> data) {
                        if (data == null) {
                            if (callback != null) {
                                callback.onError(3, "暂无数据");
                            }
                        } else if (1 == data.getCode()) {
                            if (data.getData() != null) {
                                UserManager.getInstance().updateUserInfo(data.getData());
                                if (callback != null) {
                                    callback.onSuccess(data.getData());
                                }
                            } else {
                                if (callback != null) {
                                    callback.onError(3, "暂无数据");
                                }
                            }
                        } else {
                            if (callback != null) {
                                // Any server code other than 1 is passed on unchanged; for
                                // example, code 0 with message m reaches the callback as
                                // onError(0, m).
                                callback.onError(data.getCode(), data.getMessage());
                            }
                        }
                    }
                }));
    }
}
