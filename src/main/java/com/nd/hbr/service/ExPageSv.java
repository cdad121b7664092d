/*
 * Drives paged, asynchronous loading for an ExpandableListView, switching between a full-screen
 * first-load view and a load-more footer. Callers configure it through chained setters and supply
 * IPageMethod to fetch a page and refresh the adapter, plus optionally IPageUiMethod for extra
 * error and empty handling. AsyncInit runs IPageMethod.IinitPage on a new thread and posts LOADING
 * and LOADED messages to a Handler on the calling thread, where the OK, ERROE or NOTHING code in
 * the returned Result picks the view state. The flags isLoading, isFirstLoading, loadEnd and
 * lViewLoadError are shared between these threads and gate further calls.
 */
package com.nd.hbr.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;

import com.nd.common.Result;
import com.nd.hbs.ui.LoadMoreUi;
import com.nd.hbs.ui.Loading;

import java.util.ArrayList;
import java.util.List;

/**
 * ExpandableListView 的  数据加载自动分页
 */
public class ExPageSv<T,K> {
    /**
     * The LOADED branch reads OK, ERROE and NOTHING from Result.getT; any other value only hides
     * the loading views and notifies the adapter. LOADING and LOADED are Handler message codes.
     */
    public final static int ERROE = 32;
    public final static int LOADING = 31;
    public final static int LOADED = 35;
    public final static int OK = 34;
    public final static int NOTHING = 33;
    public List<T> data = new ArrayList<T>();
    public K adapter;
    public ExpandableListView lView;
    Context c;
    /**
     * This class only stores rows, page and total through the setters and never advances them
     * itself; paging arithmetic is left to IinitPage.
     */
    public int rows = 9;
    public int page = 1;
    public int total = 0;
    /**
     * loadEnd and lViewLoadError change here only through their setters, so callers must set them
     * to stop further or automatic loads.
     */
    public Boolean loadEnd = false;
    public Boolean isLoading = false;
    public Boolean isFirstLoading = true;
    public Boolean lViewLoadError = false;
    public LoadMoreUi loadMoreUi;
    public Loading firstloadingUi;
    public IPageUiMethod iPageUiMethod;
    public IPageMethod iPageMethod;

    public ExPageSv(Activity c) {
        this.c = c;
        loadMoreUi = new LoadMoreUi(c);
        firstloadingUi = new Loading(c);
        firstloadingUi.setShowLoadStr(true);
    }

    public ExPageSv(Activity c, View v) {
        this.c = c;
        loadMoreUi = new LoadMoreUi(c);
        firstloadingUi = new Loading(v);
        firstloadingUi.setShowLoadStr(true);
    }

    public ExPageSv<T, K> setRows(int rows) {
        this.rows = rows;
        return this;
    }

    public ExPageSv<T, K> setLoadingView(View loading) {
        this.firstloadingUi = new Loading(loading);
        return this;
    }

    public ExPageSv<T, K> setPage(int page) {
        this.page = page;
        return this;
    }

    public ExPageSv<T, K> setTotal(int total) {
        this.total = total;
        return this;
    }

    public ExPageSv<T, K> setLoadEnd(Boolean loadEnd) {
        this.loadEnd = loadEnd;
        return this;
    }

    public ExPageSv<T, K> setIsLoading(Boolean isLoading) {
        this.isLoading = isLoading;
        return this;
    }

    public ExPageSv<T, K> setLViewLoadError(Boolean lViewLoadError) {
        this.lViewLoadError = lViewLoadError;
        return this;
    }

    public ExPageSv<T, K> setIsFirstLoading(Boolean isFirstLoading) {
        this.isFirstLoading = isFirstLoading;
        return this;
    }

    /**
     * The footer is added when the view is attached, and the list stays GONE until the first OK
     * result makes it visible.
     */
    public ExPageSv<T, K> setLView(ExpandableListView lView) {
        this.lView = lView;
        this.lView.addFooterView(this.loadMoreUi.g.loadView);
        this.lView.setSelector(new ColorDrawable(0));
        this.lView.setVisibility(View.GONE);
        return this;
    }

    public ExPageSv<T, K> setIPageUiMethod(IPageUiMethod iPageUiMethod) {
        this.iPageUiMethod = iPageUiMethod;
        return this;
    }

    public ExPageSv<T, K> setIPageMethod(IPageMethod iPageMethod) {
        this.iPageMethod = iPageMethod;
        return this;
    }

    /**
     * 异步加载分页数据
     */
    public void AsyncInit(final Boolean isAuto) {
        // isAuto calls are skipped while lViewLoadError is set; the reload callbacks below pass
        // false, so a user retry still goes through.
        if (isAuto && this.lViewLoadError) {
            return;
        }
        if (this.loadEnd) {
            return;
        }
        if (this.isLoading) {
            return;
        }

        if (this.isFirstLoading && this.iPageMethod != null) {
            this.iPageMethod.IinitUi();
        }

        Result<Integer> r = new Result<Integer>();
        // A new Handler is created on each call on the calling thread's Looper, so AsyncInit must
        // be called from a thread that has one, normally the UI thread.
        @SuppressLint("HandlerLeak")
        final Handler handler = new Handler() {
            @SuppressWarnings("unchecked")
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case LOADING:
                        if (isFirstLoading) {
                            firstloadingUi.Loading();
                        } else {
                            loadMoreUi.loading();
                        }
                        break;
                    case LOADED:
                        Result<Integer> r = (Result<Integer>) msg.obj;
                        loadMoreUi.hide();
                        firstloadingUi.hide();
                        // OK clears the first-load and error flags, so later loads use the footer
                        // instead of the full-screen loading view.
                        if (r.getT() == OK) {
                            setIsFirstLoading(false);
                            setLViewLoadError(false);
                            lView.setVisibility(View.VISIBLE);
                        }
                        if (r.getT() == ERROE) {
                            if (isFirstLoading) {
                                firstloadingUi.error(new Loading.ILoading() {
                                    public void reload() {
                                        if (iPageMethod != null) {
                                            AsyncInit(false);
                                        }
                                    }
                                });
                            } else {
                                loadMoreUi.error(new LoadMoreUi.Iloadmore() {
                                    public void reload() {
                                        if (iPageMethod != null) {
                                            AsyncInit(false);
                                        }
                                    }
                                });
                            }

                            if (iPageUiMethod != null) {
                                iPageUiMethod.IinitErrorUi(r);
                            }
                        }
                        // On a later page NOTHING just hides the footer; on the first load it
                        // shows the empty view, and either way isFirstLoading becomes false.
                        if (r.getT() == NOTHING) {
                            if (isFirstLoading) {
                                firstloadingUi.nothing();
                            } else {
                                loadMoreUi.hide();
                            }
                            setIsFirstLoading(false);
                            if (iPageUiMethod != null) {
                                iPageUiMethod.IinitNothingUi();
                            }
                        }
                        // Runs after every LOADED result, including errors and empty pages.
                        if (iPageMethod != null) {
                            iPageMethod.InotifyDataSetChanged();
                        }
                        break;
                }
            }
        };

        Runnable runnable = new Runnable() {
            public void run() {
                Message msg = handler.obtainMessage();
                msg.what = LOADING;
                handler.sendMessage(msg);
                // isLoading is already set on the caller's thread before this worker starts.
                isLoading = true;
                // iPageMethod is called without a null check, so setIPageMethod must come before
                // AsyncInit.
                Result<Integer> r = iPageMethod.IinitPage();
                isLoading = false;
                msg = handler.obtainMessage();
                msg.obj = r;
                msg.what = LOADED;
                handler.sendMessage(msg);
            }
        };
        // Setting the flag before start makes a repeated AsyncInit call return at the isLoading
        // guard even before the worker runs.
        this.isLoading = true;
        new Thread(runnable).start();

    }

    /**
     * 页面方法
     */
    public interface IPageMethod {
        void IinitUi();

        Result<Integer> IinitPage();

        void InotifyDataSetChanged();
    }

    public interface IPageUiMethod {
        void IinitErrorUi(Result<Integer> r);

        void IinitNothingUi();
    }

}
