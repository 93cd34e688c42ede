/*
 * Keeps one shared list of closed sales for the whole process and loads it in pages of five
 * through SaleApi.fetchClosedSales, passing this model and the caller's callback to
 * RefreshCallback or LoadMoreCallback. refresh always asks for offset 0, while loadMore asks from
 * nextOffset. Both share the loading flag, so a second request made while one is in flight is
 * rejected through its callback. The constructor registers the single instance on the default
 * EventBus, so comment-count and state events update sales already in the list.
 */
package com.talnetra.app.meitian.android.models;

import java.util.ArrayList;
import java.util.List;

import com.talnetra.app.meitian.android.api.SaleApi;
import com.talnetra.app.meitian.android.events.CommentCountEvent;
import com.talnetra.app.meitian.android.events.NotificationTypeEvent;
import com.talnetra.app.meitian.android.models.datamodels.Sale;

public class ClosedSaleListModel {

    /**
     * Starts true so that loadMore is allowed before any refresh has run, and loadMore refuses to
     * fetch once it is false.
     */
    volatile boolean hasMore = true;

    /**
     * While true, refresh and loadMore report false to their callback and return without fetching.
     * Both set it just before calling SaleApi.
     */
    volatile boolean loading = false;

    /**
     * Offset passed to the next loadMore fetch; refresh ignores it and always asks from 0.
     */
    long nextOffset = 0;

    /**
     * Raw list whose items the event handlers cast to Sale, so only Sale objects may be added.
     */
    ArrayList sales = new ArrayList();

    private volatile static ClosedSaleListModel instance;

    /**
     * Double-checked locking: the volatile field makes the fully built instance visible to other
     * threads, and the inner null check stops two threads that both passed the outer check from
     * each creating a model and registering it on the bus.
     */
    public static ClosedSaleListModel getInstance() {
        if (instance == null) {
            synchronized (ClosedSaleListModel.class) {
                if (instance == null) {
                    instance = new ClosedSaleListModel();
                }
            }
        }
        return instance;
    }

    private ClosedSaleListModel() {
        init();
        // registers this model for onEvent callbacks
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    private void init() {
    }

    final void onCreate() {
    }

    /**
     * A null callback is allowed. The busy case reports "refresh isLoading" and leaves the flag
     * unchanged. Otherwise it marks loading and fetches five sales from offset 0.
     */
    public void refresh(final ResultCallback callback) {
        if (loading) {
            if (callback != null) {
                callback.onResult(false, "refresh isLoading");
            }
            return;
        } else {
            loading = true;
        }
        SaleApi.fetchClosedSales(0L, 5L, new RefreshCallback(this,callback));
    }

    public List getSales(){
        return sales;
    }

    /**
     * Checks loading first, then hasMore, so a busy model reports "loadmore isLoading" even when
     * nothing is left to load.
     */
    public void loadMore(final ResultCallback callback) {
        if (loading) {
            if (callback != null) {
                callback.onResult(false, "loadmore isLoading");
            }
            return;
        } else {
            if (!hasMore) {
                if (callback != null) {
                    callback.onResult(false, "loadmore no more");
                }
                return;
            } else {
                loading = true;
            }
        }
        SaleApi.fetchClosedSales(nextOffset, 5, new LoadMoreCallback(this,callback));
    }

    public boolean hasMore() {
        return hasMore;
    }


    // increments the comment count of the first sale with the event's id
    public void onEvent(CommentCountEvent event) {
        // Only the first sale with a matching id is changed, because of the break. The event's
        // saleId must be non-null, since equals is called on it.
        if(sales != null) {
            for (Object item : sales) {
                Sale sale = (Sale) item;
                if (event.saleId.equals(sale.saleId)) {
                    sale.stats.commentCount++;
                    break;
                }
            }
        }
    }

    // copies the event's state onto the first sale with the event's id
    public void onEvent(NotificationTypeEvent event){
        if(sales != null){
            for(Object item : sales){
                Sale sale = (Sale) item;
                if(event.saleId.equals(sale.saleId)){
                    sale.stats.state = event.state;
                    break;
                }
            }
        }
    }
}
