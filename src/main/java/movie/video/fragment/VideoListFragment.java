/*
 * Shows a two-column grid of videos filtered by a type tab row and a tag tab row, both filled from
 * AppConfigManager. Every load goes through requestVideos, which empties the grid and asks
 * LiveDetailPresenterImpl for the selected type and tag texts. The LiveDetailView callbacks below
 * receive the outcome and drive the refresh spinner and the LoadingView. The presenter's loading
 * flag gates each request, so a tab change first clears its subscriptions and resets that flag.
 * The page at position 0 loads at once, and other pages load when shown with an empty grid.
 */
package movie.video.fragment;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.config.AppConfigManager;
import app.util.ScreenUtils;
import app.util.UserManager;
import live.contract.LiveDetailContract;
import live.presenter.LiveDetailPresenterImpl;
import ui.base.BaseFragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.global.foodpanda.main.activity.MainActivity;
import com.global.foodpanda.movie.adapter.TabTagApadter;
import com.global.foodpanda.movie.adapter.TabTypeApadter;
import com.global.foodpanda.movie.adapter.VideoAdapter;
import com.global.foodpanda.movie.entity.AnchorDetails;
import com.global.foodpanda.movie.entity.Deblocking;
import com.global.foodpanda.movie.entity.Tabs;
import com.global.foodpanda.movie.entity.Video;
import com.global.foodpanda.movie.ui.activity.VideoDetailsActivity;
import com.global.foodpanda.view.LoadingView;
import com.google.android.material.appbar.AppBarLayout;
import com.yxxinglin.xzid159906.R;

import java.util.List;

/**
 * desc :视频列表fragment
 */
public class VideoListFragment extends BaseFragment<LiveDetailPresenterImpl> implements LiveDetailContract.LiveDetailView, AppBarLayout.OnOffsetChangedListener {
    public VideoAdapter videoAdapter;
    public TabTypeApadter typeAdapter;
    public TabTagApadter tagAdapter;
    /**
     * Index into typeAdapter's data. It starts at 0 and changes only when a different type tab is
     * clicked, while tagIndex plays the same role for tagAdapter.
     */
    public int typeIndex;       //大类型索引
    public int tagIndex;         //小类型索引
    public SwipeRefreshLayout swipeRefreshLayout;
    public LoadingView loadingView;
    public final String key;

    public VideoListFragment(int position, String key) {
        // initListener checks pageIndex to decide whether this page loads at once.
        pageIndex = position;
        this.key = key;
    }

    /**
     * Used by the framework to restore the page after the activity is recreated.
     */
    public VideoListFragment() {
        // A restored page gets position 0 and a null key, so it loads at once in initListener like
        // the first page.
        this(0, null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video;
    }

    @Override
    public void initListener() {
        presenter = new LiveDetailPresenterImpl();
        presenter.attachView(this);
        // Only the first page loads here. The others wait for onVisible, which loads while their
        // grid is still empty.
        if (pageIndex == 0) {
            requestVideos("0");
        }
    }

    @Override
    public void initView() {
        // Sets the spacer view to the status bar height so the content starts below it.
        findView(R.id.status_view).getLayoutParams().height =
                ScreenUtils.getInstance().getStatusBarHeight(getContext());
        swipeRefreshLayout = findView(R.id.swiper_layout);
        ((AppBarLayout) findView(R.id.app_bar_layout)).addOnOffsetChangedListener(this);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestVideos("0");
            }
        });
        //大类
        RecyclerView typeRv = findView(R.id.tab1);
        typeRv.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        typeRv.setHasFixedSize(true);
        typeAdapter = new TabTypeApadter(AppConfigManager.getInstance().getTypes());
        typeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clicking the tab already selected does nothing. Otherwise the old and new items
                // swap their selected flag. cancelRequest must run before requestVideos, because
                // requestVideos returns without loading while the presenter still reports a
                // request in flight.
                if (typeIndex != position) {
                    typeAdapter.getData().get(typeIndex).setSelected(false);
                    typeAdapter.getData().get(position).setSelected(true);
                    typeAdapter.notifyDataSetChanged();
                    typeIndex = position;
                    cancelRequest();
                    requestVideos("0");
                }
            }
        });
        typeRv.setAdapter(typeAdapter);

        //小类
        RecyclerView tagRv = findView(R.id.tab2);
        tagRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,
                false));
        tagRv.setHasFixedSize(true);
        tagAdapter = new TabTagApadter(AppConfigManager.getInstance().getTags());
        tagAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Works like the type tabs, keyed by tagIndex.
                if (tagIndex != position) {
                    tagAdapter.getData().get(tagIndex).setSelected(false);
                    tagAdapter.getData().get(position).setSelected(true);
                    tagAdapter.notifyDataSetChanged();
                    tagIndex = position;
                    cancelRequest();
                    requestVideos("0");
                }
            }
        });
        tagRv.setAdapter(tagAdapter);

        //视频列表
        RecyclerView videoRv = findView(R.id.recycler_view);
        // Two columns, scrolling vertically.
        videoRv.setLayoutManager(new GridLayoutManager(videoRv.getContext(), 2,
                GridLayoutManager.VERTICAL, false));
        videoRv.setHasFixedSize(true);
        loadingView = new LoadingView(getContext());
        loadingView.setRefreshListener(new LoadingView.RefreshListener() {
            @Override
            public void onRefresh() {
                requestVideos("0");
            }
        });
        // Starts with no items, so the LoadingView set as the empty view is what shows until
        // showVideos fills the adapter.
        videoAdapter = new VideoAdapter(null);
        videoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (getActivity() == null) return;
                // When hasNoRemainingNum returns false, the reward dialog opens instead of the
                // details. The host must be MainActivity, or the cast throws ClassCastException.
                if (!UserManager.getInstance().hasNoRemainingNum()) {
                    ((MainActivity)getActivity()).showRewardDialog();
                    return;
                }
                // The clicked item view must carry its Video as its tag. Its id, image and title
                // go to the details screen as the id, cover and title extras.
                Video video = (Video) view.getTag();
                Intent intent = new Intent(getContext(), VideoDetailsActivity.class);
                intent.putExtra("id", video.getId());
                intent.putExtra("cover", video.getImage());
                intent.putExtra("title", video.getTitle());
                startActivity(intent);
            }
        });
        videoAdapter.setEmptyView(loadingView);
        videoRv.setAdapter(videoAdapter);
        findView(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the only caller that passes "1", and the value goes straight to
                // loadVideoList.
                if (presenter != null && !presenter.isLoading()) {
                    requestVideos("1");
                }
            }
        });
    }

    /**
     * A new selection drops the list request still in flight, so its answer can't show the old one.
     */
    private void cancelRequest() {
        // Clearing the subscriptions stops the old answer from arriving, and resetting the flag
        // lets the next requestVideos go through.
        if (presenter != null && presenter.subscriptions != null) {
            presenter.subscriptions.clear();
            presenter.setLoading(false);
        }
    }

    /**
     * Does nothing while a request is loading or when either index falls outside its adapter's
     * data. For example, an empty tag list makes size 0 > tagIndex 0 false, so no request is sent.
     * Otherwise it empties the grid first, so the empty view can show the loading state, then
     * passes the type and tag texts and the change flag to the presenter.
     */
    private void requestVideos(String change) {
        if (presenter != null && !presenter.isLoading()) {
            if (typeAdapter != null && tagAdapter != null
                    && typeAdapter.getData().size() > typeIndex
                    && tagAdapter.getData().size() > tagIndex) {
                String typeName = typeAdapter.getData().get(typeIndex).getText();
                String tagName = tagAdapter.getData().get(tagIndex).getText();
                if (videoAdapter != null) {
                    videoAdapter.setNewData(null);
                }
                presenter.loadVideoList(typeName, tagName, change);
            }
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (swipeRefreshLayout != null) {
            // Pull-to-refresh is enabled only while the app bar is fully expanded. An offset of 0
            // turns it on, and any collapse, such as -40, turns it off.
            swipeRefreshLayout.setEnabled(Math.abs(verticalOffset) == 0);
        }
    }

    @Override
    public void onFailure(int code, String message) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // Code 2 shows the message as an empty state, and every other code shows it as an error.
        // Both paths first stop the refresh spinner.
        if (code == 2) {
            if (loadingView != null) {
                loadingView.showEmpty(message);
            }
        } else {
            if (loadingView != null) {
                loadingView.showError(message);
            }
        }
    }

    @Override
    public void onComplete() {
        if (videoAdapter != null) {
            // With an empty grid, the LoadingView switches to its loading state. With videos
            // already shown, the pull indicator is turned on instead.
            if (videoAdapter.getData().size() == 0) {
                if (loadingView != null) {
                    loadingView.showLoading();
                }
            } else {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(true);
                }
            }
        }
    }

    @Override
    public void onDataChanged() {
        super.onDataChanged();
        if (videoAdapter != null) {
            videoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showAnchorDetails(AnchorDetails details) {

    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Loads only when the grid is empty, so returning to a page that already has videos keeps
        // them.
        if (videoAdapter != null && videoAdapter.getData().size() == 0) {
            if (presenter != null && !presenter.isLoading()) {
                requestVideos("0");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears a refresh spinner left on screen when no request is running.
        if (presenter != null && !presenter.isLoading()) {
            if (swipeRefreshLayout != null && swipeRefreshLayout.isShown()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void showVideos(List<Video> videos) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (loadingView != null) {
            loadingView.hideLoading();
        }
        if (videoAdapter != null) {
            // Replaces the whole list rather than appending to it.
            videoAdapter.setNewData(videos);
        }
    }

    @Override
    public void showDeblocking(Deblocking bean) {

    }
}
