package ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Fragment base: inflates getLayoutId(), runs initView() then initListener() once the view exists,
 * and onVisible() whenever the page is shown to the user (FragmentPagerAdapter's visible hint).
 */
public abstract class BaseFragment<P> extends ViewFinderFragment {

    public int pageIndex;
    public P presenter;

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initListener();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs first so initListener can use the views it found.
        initView();
        initListener();
        // The pager may have marked this page visible before its view existed.
        if (getUserVisibleHint()) {
            onVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the view exists onViewCreated makes this call instead, so onVisible never runs
        // without a view.
        if (isVisibleToUser && getView() != null) {
            onVisible();
        }
    }

    /**
     * May run many times per view: each time the page becomes visible again.
     */
    public void onVisible() {
    }

    public void onDataChanged() {
    }
}
