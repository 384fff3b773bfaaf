package com.dorrorio.fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * A screen that is pulled down to refresh. Its content is the layout of getLayoutId, or a plain
 * ListView when there is none, with a loading overlay above it.
 */
public abstract class BaseRefreshFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private View progressOverlay;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content;
        if (getLayoutId() != 0) {
            content = inflater.inflate(getLayoutId(), container, false);
        } else {
            listView = new ListView(getContext());
            content = listView;
        }
        refreshLayout = new SwipeRefreshLayout(getContext());
        refreshLayout.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        refreshLayout.setOnRefreshListener(this);
        // The pull starts only once the content's list is scrolled to its top.
        final View scrollingView = findScrollingView(content);
        refreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                return scrollingView != null && scrollingView.canScrollVertically(-1);
            }
        });

        ProgressBar progressBar = new ProgressBar(getContext());
        FrameLayout overlay = new FrameLayout(getContext());
        overlay.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        overlay.setClickable(true);
        overlay.setVisibility(View.GONE);
        progressOverlay = overlay;

        FrameLayout root = new FrameLayout(getContext());
        root.addView(refreshLayout);
        root.addView(progressOverlay);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shouldShowActionBar() && getActivity() instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.show();
            }
        }
    }

    @Override
    public void onRefresh() {
        onPullRefresh();
        onRefreshData();
    }

    /**
     * Stops the spinner; screens whose refresh runs on override this to read their host's state.
     */
    @Override
    public void onRefreshData() {
        setRefreshing(false);
    }

    /**
     * Runs when the user pulls the screen down.
     */
    public abstract void onPullRefresh();

    /**
     * The layout of the screen's content; 0 gives a plain ListView.
     */
    protected int getLayoutId() {
        return 0;
    }

    /**
     * Whether the screen needs the action bar shown, e.g. for its menu.
     */
    protected boolean shouldShowActionBar() {
        return false;
    }

    /**
     * The default content's ListView; null when getLayoutId gives a layout.
     */
    public ListView getListView() {
        return listView;
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(refreshing);
        }
    }

    public void setLoading(boolean loading) {
        if (progressOverlay != null) {
            progressOverlay.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    private static View findScrollingView(View view) {
        if (view instanceof RecyclerView || view instanceof AbsListView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findScrollingView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
