/*
 * Sends four kinds of request for the live detail screen. Each builds the common parameter map
 * plus its own fields, sends it through UrlRequestEngine, moves the callbacks to the Android main
 * thread, and registers the subscription with addSubscription. Video list and anchor detail loads
 * share the inherited loading flag. A call made while the flag is set returns at once, and the
 * callbacks clear it again. Each callback checks view for null before using it. A response code of
 * 1 means success. Thrown errors and null bodies are reported with code 3.
 */
package live.presenter;

import ui.base.BasePresenter;
import live.contract.LiveDetailContract;

import app.ad.constant.ActionCodes;
import app.net.ApiUrls;
import app.net.UrlRequestEngine;

import com.global.foodpanda.movie.entity.AnchorDetails;
import com.global.foodpanda.movie.entity.Deblocking;
import com.global.foodpanda.movie.entity.Video;
import com.google.gson.reflect.TypeToken;
import com.supercell.brawlstars.data.ResultInfo;
import com.supercell.brawlstars.data.ResultList;

import reactive.SimpleSubscriber;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

public class LiveDetailPresenterImpl extends BasePresenter<LiveDetailContract.LiveDetailView>
        implements LiveDetailContract.LiveDetailPresenter<LiveDetailContract.LiveDetailView> {


    @Override
    public void loadVideoList(String typeName, String tagName, String change) {
        // loadAnchorDetails checks this same flag. While either request is in flight, a second
        // call to either one is dropped, not queued, and gets no callback at all.
        if(isLoading()){
            return;
        }
        setLoading(true);
        if (view != null) {
            // The view gets onComplete before the request is sent, not when it finishes.
            view.onComplete();
        }
        // The three arguments go in under the keys type, tag and change. Map.put replaces any
        // common parameter that already uses one of those keys.
        Map<String, String> paramsMap = getCommonParams();
        paramsMap.put("type", typeName);
        paramsMap.put("tag", tagName);
        paramsMap.put("change",change);

        // observeOn moves onNext, onError and onCompleted onto the Android main thread, so they
        // can call the view directly.
        addSubscription(UrlRequestEngine.create().
                requestWithOptionsNoHeaders(ApiUrls.getInstance().getTrialLiveListUrl(), new TypeToken<ResultInfo<ResultList<Video>>>() {
                }.getType(), paramsMap, retry, expect100, useForm).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new SimpleSubscriber<ResultInfo<ResultList<Video>>>() {
                    @Override
                    public void onCompleted() {
                        // The flag is cleared in onNext, onError and onCompleted alike, so it is
                        // released whichever way the stream ends.
                        setLoading(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        setLoading(false);
                        if (view != null) {
                            // Transport and parse failures reach the view with the fixed code 3
                            // and the exception's message, which may be null.
                            view.onFailure(3, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(ResultInfo<ResultList<Video>> videoList) {
                        // The flag drops on the first item, so a new load may start before
                        // onCompleted arrives.
                        setLoading(false);
                        if (view != null) {
                            if (videoList != null) {
                                // Code 1 counts as success only when the list has at least one
                                // element. For example, code 1 with an empty list gives
                                // onFailure(2, ...), the same as a missing list.
                                if (1 == videoList.getCode()) {
                                    ResultList<Video> responseData = videoList.getData();
                                    if (responseData != null && responseData.getList() != null && responseData.getList().size() > 0) {
                                        //显示视频列表
                                        view.showVideos(responseData.getList());
                                    } else {
                                        view.onFailure(2, "暂无数据");
                                    }
                                } else if (ApiUrls.CODE_3007 == videoList.getCode()) {
                                    // CODE_3007 is turned into code 2 with the server's message,
                                    // so the view sees it like an empty result. Any other code is
                                    // passed through unchanged.
                                    view.onFailure(2, videoList.getMessage());
                                }else {
                                    view.onFailure(videoList.getCode(), videoList.getMessage());
                                }
                            } else {
                                // A null body is reported with code 3, the same code as a thrown
                                // error, but with the fixed text instead of an exception message.
                                view.onFailure(3, "暂无数据");
                            }
                        }

                    }
                }));
    }

    @Override
    public void loadDeblocking(String liveId) {
        // This request neither checks nor sets the loading flag, so it leaves the flag of a video
        // or anchor load still in flight alone.
        if (view != null) {
            view.onComplete();
        }

        Map<String, String> paramsMap = getCommonParams();
        paramsMap.put("liveid", liveId);
        // Beside the live id, the unlock request sends the ad type constant from ActionCodes.
        paramsMap.put("ad_type", ActionCodes.AD_TYPE);

        addSubscription(UrlRequestEngine.create().
                requestWithOptionsNoHeaders(ApiUrls.getInstance().getUnlockFullLiveUrl(), new TypeToken<ResultInfo<Deblocking>>() {
                        }.getType(), paramsMap, retry,
                        expect100, useForm).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new SimpleSubscriber<ResultInfo<Deblocking>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.onFailure(3, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(ResultInfo<Deblocking> deblocking) {
                        if (view != null) {
                            if (deblocking != null) {
                                if (1 == deblocking.getCode()) {
                                    // On code 1 the data goes to the view even if it is null. A
                                    // non-1 code goes to onFailure with the server's own code and
                                    // message.
                                    view.showDeblocking(deblocking.getData());
                                } else {
                                    view.onFailure(deblocking.getCode(), deblocking.getMessage());
                                }
                            } else {
                                view.onFailure(3, "暂无数据");
                            }
                        }

                    }
                }));
    }

    @Override
    public void loadBlockingStatus(String liveId) {
        Map<String, String> paramsMap = getCommonParams();
        // Unlike loadDeblocking, this sends only liveid. It does not call onComplete first and
        // does not touch the loading flag.
        paramsMap.put("liveid", liveId);
        addSubscription(UrlRequestEngine.create().
                requestWithOptionsNoHeaders(ApiUrls.getInstance().getAddUserLiveRecordUrl(), new TypeToken<ResultInfo<Deblocking>>() {
                        }.getType(), paramsMap, retry,
                        expect100, useForm).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new SimpleSubscriber<ResultInfo<Deblocking>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.onFailure(3, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(ResultInfo<Deblocking> deblocking) {
                        if (view != null) {
                            // Only a null body or a thrown error reaches the view. Any parsed
                            // response produces no view callback, whatever its code.
                            if (deblocking == null) {
                                view.onFailure(3, "暂无数据");
                            }
                        }

                    }
                }));
    }

    @Override
    public void loadAnchorDetails(String liveId, String videoType) {
        // This shares the flag with loadVideoList, so a video list load in flight blocks this call
        // too.
        if(isLoading()){
            return;
        }
        setLoading(true);
        if (view != null) {
            view.onComplete();
        }
        Map<String, String> paramsMap = getCommonParams();
        paramsMap.put("liveid", liveId);

        addSubscription(UrlRequestEngine.create().
                requestWithOptionsNoHeaders(ApiUrls.getInstance().getDetailUrl(), new TypeToken<ResultInfo<AnchorDetails>>() {
                }.getType(), paramsMap, retry, expect100, useForm).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new SimpleSubscriber<ResultInfo<AnchorDetails>>() {
                    @Override
                    public void onCompleted() {
                        setLoading(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        setLoading(false);
                        if (view != null) {
                            view.onFailure(3, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(ResultInfo<AnchorDetails> anchorDetails) {
                        setLoading(false);
                        if (view != null) {
                            if (anchorDetails != null) {
                                if (1 == anchorDetails.getCode()) {
                                    // Both non-1 branches pass the server's code and message
                                    // through unchanged. So CODE_3007 reaches the view as itself
                                    // here, while loadVideoList turns it into 2.
                                    view.showAnchorDetails(anchorDetails.getData());
                                } else if (ApiUrls.CODE_3007 == anchorDetails.getCode()) {
                                    view.onFailure(anchorDetails.getCode(), anchorDetails.getMessage());
                                } else {
                                    view.onFailure(anchorDetails.getCode(), anchorDetails.getMessage());
                                }
                            } else {
                                view.onFailure(3, "暂无数据");
                            }
                        }

                    }
                }));
    }
}
