/*
 * Shows a store's goods, requested with type set to 2, in a pull-to-refresh list with a loading
 * and empty page around it, and opens the edit screen for a tapped item. onCreateView builds the
 * views once per view lifecycle and wires the list, its refresh listener and a PageStateView whose
 * retry reloads the first page. Each onStart shows the loading page and posts three requests: the
 * first goods page, the category list and the tag list. The category and tag answers are kept only
 * to pass to the edit screen. Goods answers fill the commodities list that the adapter displays,
 * in a way set by a load mode. onDestroyView cancels the requests and drops the views.
 */
package cst.purchase.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import cst.com.base.widget.PageStateView;
import cst.purchase.PurchaseApplication;
import cst.purchase.R;
import cst.purchase.activity.AddCommodityActivity;
import cst.purchase.adapter.CommodityListAdapter;
import cst.purchase.bean.CategoryRespone;
import cst.purchase.bean.CommodityListRespone;
import cst.purchase.bean.TagRespone;
import cst.purchase.utils.ApiRequest;
import cst.purchase.widget.refresh.PullToRefreshBase;
import cst.purchase.widget.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.LinkedList;

import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UnSalesFragment extends Fragment {

    /**
     * Container in which PageStateView swaps between listView and its loading or empty pages.
     */
    FrameLayout frameLayout;
    PageStateView loadingView;
    private PullToRefreshListView listView;
    private View rootView;
    private CommodityListAdapter adapter;
    private View emptyView;
    private LayoutInflater inflater;
    /**
     * Holds the most recent goods answer and is overwritten by each successful request.
     */
    private CommodityListRespone commodityResponse;
    private String categoryId;
    /**
     * Stays null until the category request succeeds; it is only read when an item is tapped and
     * handed to the edit screen.
     */
    private CategoryRespone categoryResponse;
    private TagRespone tagResponse;
    // Load modes: append next page, refresh from start, initial load
    private final int MODE_APPEND = 1;
    private final int MODE_REFRESH = 2;
    private final int MODE_INITIAL = 3;

    private int pageSize = 10;
    // Requests still running when the view is destroyed are cancelled there.
    private Callback.Cancelable goodsRequest, categoryRequest, tagRequest;

    /**
     * The adapter gets this same list, so items are added and removed here and then announced with
     * notifyDataSetChanged.
     */
    private LinkedList<CommodityListRespone.Data> commodities = new LinkedList<>();
    /**
     * A reused buffer that is cleared and refilled on each item tap before it goes into the
     * intent.
     */
    private ArrayList<CommodityListRespone.Data.Image> images = new ArrayList<>();

    private FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtil.getScreenWidth(), DensityUtil.getScreenHeight());

    /**
     * Needs listView to be set already. onCreateView calls it after finding the list and before
     * creating the PageStateView. The empty view's common layout is hidden and its logo and text
     * are set for this list.
     */
    private void setupListView() {
        inflater = LayoutInflater.from(getActivity());
        emptyView = inflater.inflate(R.layout.cst_platform_common_list_empty_view, null);
        ((RelativeLayout) emptyView.findViewById(R.id.common_list_empty_layout)).setVisibility(View.GONE);
        ((ImageView) emptyView.findViewById(R.id.none_data_prompt_logo)).setImageResource(R.mipmap.no_goods);
        ((TextView) emptyView.findViewById(R.id.none_data_prompt_tv)).setText("您目前暂无商品");
        listView.setEmptyView(emptyView);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // A pull down refreshes from the start. A pull up asks for the page after the items
        // already held.
        listView.setOnRefreshListener(new PullToRefreshBase.PullRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With nothing loaded yet, a pull loads the first page anew, as retry does.
                if (commodities != null && commodities.size() > 0) {
                    loadCommodities(categoryId, "0", "15", "0", MODE_REFRESH);
                } else {
                    loadCommodities(categoryId, "0", "15", "0", MODE_INITIAL);
                    listView.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (commodities != null && commodities.size() > 0) {
                    // page_start is the count already loaded: with 15 items held, the request asks
                    // for 15 more starting at offset 15.
                    loadCommodities(categoryId, "0", "15", "" + commodities.size(), MODE_APPEND);
                } else {
                    listView.onRefreshComplete();
                }
            }
        });
    }

    /**
     * Builds the goods/list request from the store id of the logged-in user and the given strings,
     * and stops with a toast at the first empty value. Callers always pass goodsId "0" and page
     * size "15"; categoryId is not sent. The result is merged into commodities according to mode.
     */
    private void loadCommodities(String categoryId, String goodsId, String pageSize, String pageStart, final int mode) {
        RequestParams params = ApiRequest.getInstance().createParams("shop/goods/list");
        if (!TextUtils.isEmpty(PurchaseApplication.getInstance().getLoginUser().getStore_id())) {
            params.addBodyParameter("store_id", PurchaseApplication.getInstance().getLoginUser().getStore_id());
        } else {
            Toast.makeText(getContext(), "店铺id不能为空", Toast.LENGTH_SHORT).show();
            // No request is sent, so the loading page shown by onStart is closed here.
            loadingView.hideLoading();
            return;
        }
        params.addBodyParameter("type", "2");
        if (!TextUtils.isEmpty(goodsId)) {
            params.addBodyParameter("goods_id", goodsId);
        } else {
            Toast.makeText(getContext(), "商品id不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!TextUtils.isEmpty(pageSize)) {
            params.addBodyParameter("page_size", pageSize);
        } else {
            Toast.makeText(getContext(), "page_size不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!TextUtils.isEmpty(pageStart)) {
            params.addBodyParameter("page_start", pageStart);
        } else {
            Toast.makeText(getContext(), "page_start不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Each call replaces goodsRequest, so onDestroyView can only cancel the latest goods
        // request.
        goodsRequest = x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The refresh indicator is closed before the destroyed-view check, so it is reset
                // even when the answer is dropped.
                listView.onRefreshComplete();
                // An answer that was already on its way when the view was destroyed is dropped.
                if (loadingView == null) {
                    return;
                }
                loadingView.hideLoading();
                Gson gson = new Gson();
                commodityResponse = gson.fromJson(result, CommodityListRespone.class);
                // A nonzero code is treated as a failure, and the server message is shown with the
                // list left unchanged.
                if (commodityResponse.getCode() != 0) {
                    Toast.makeText(x.app(), commodityResponse.getMessage(), Toast.LENGTH_LONG).show();
                } else {
                    switch (mode) {
                        case MODE_APPEND:
                            // Each appended page goes onto the end of commodities in the order
                            // the response lists it.
                            for (int i = 0; i < commodityResponse.getData().size(); i++) {
                                commodities.add(commodityResponse.getData().get(i));
                            }
                            break;
                        case MODE_REFRESH:
                            commodities.clear();
                            // A refresh that returns no items still empties the list, so the empty
                            // view appears along with the toast.
                            if (commodityResponse.getData().size() < 1) {
                                Toast.makeText(getContext(), "没有更多的数据", Toast.LENGTH_LONG).show();
                            } else {
                                commodities.addAll(commodityResponse.getData());
                            }
                            break;
                        // The adapter is created only here. Refresh and append are started only
                        // when commodities is non-empty, which first happens after an initial
                        // load. So adapter is set by the time those modes reach
                        // notifyDataSetChanged.
                        case MODE_INITIAL:
                            commodities.clear();
                            commodities.addAll(commodityResponse.getData());
                            adapter = new CommodityListAdapter(getContext(), commodities);
                            listView.setAdapter(adapter);
                            break;
                    }
                    adapter.notifyDataSetChanged();
                    switch (mode) {
                        case MODE_APPEND:
                            // After an append the list jumps to the last item, at index size minus
                            // 1: with 25 items held it selects index 24.
                            listView.getRefreshListView().setSelection(commodities.size() - 1);
                            break;
                        case MODE_REFRESH:
                            listView.getRefreshListView().setSelection(0);
                            break;
                        case MODE_INITIAL:
                            listView.getRefreshListView().setSelection(0);
                            break;
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                listView.onRefreshComplete();
                if (loadingView == null) {
                    return;
                }
                String error = "正在努力加载商品...";
                loadingView.showEmptyWithText(error, R.mipmap.cst_platform_home_list_no_data_ico);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                listView.onRefreshComplete();
            }

            // Closes the refresh indicator again after success, error or cancel, so every path
            // ends with it hidden.
            @Override
            public void onFinished() {
                listView.onRefreshComplete();
            }
        });
    }

    /**
     * Fetches the category list for the edit screen. A successful answer also hides the loading
     * page, as a goods answer does, so whichever arrives first closes it.
     */
    private void loadCategories() {
        RequestParams params = ApiRequest.getInstance().createParams("shop/goods/category");
        categoryRequest = x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (loadingView == null) {
                    return;
                }
                loadingView.hideLoading();
                Gson gson = new Gson();
                categoryResponse = gson.fromJson(result, CategoryRespone.class);
                if (categoryResponse.getCode() != 0) {
                    Toast.makeText(x.app(), categoryResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                listView.onRefreshComplete();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                String error = "正在努力加载商品...";
                // Goods that already loaded stay in view.
                if (loadingView != null && commodities.isEmpty()) {
                    loadingView.showEmptyWithText(error, R.mipmap.no_goods);
                }
            }

            @Override
            public void onFinished() {
                listView.onRefreshComplete();
            }
        });
    }

    /**
     * Fetches the tag list that is passed to the edit screen. Its result does not touch the
     * loading page or the list.
     */
    private void loadTags() {
        RequestParams params = ApiRequest.getInstance().createParams("shop/goods/tag");
        tagRequest = x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                tagResponse = gson.fromJson(result, TagRespone.class);
                if (tagResponse.getCode() != 0) {
                    Toast.makeText(x.app(), tagResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            // Failures are ignored, and tagResponse keeps its earlier value, which is null if no
            // request has succeeded.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are built only while rootView is null. onDestroyView clears it, so each new view
        // lifecycle inflates and wires everything again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_onsales, null);
            frameLayout = (FrameLayout) rootView.findViewById(R.id.all_frameLayout);
            listView = (PullToRefreshListView) rootView.findViewById(R.id.is_sales_lv);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getContext(), AddCommodityActivity.class);
                    intent.putExtra("variety", "modify");
                    intent.putExtra("isonsales", "unsales");
                    // The tapped position is shifted down by one: the row at position 1 maps to
                    // commodities index 0.
                    intent.putExtra("name", commodities.get(position - 1).getName());
                    intent.putExtra("price", commodities.get(position - 1).getPrice());
                    intent.putExtra("stock", commodities.get(position - 1).getStock());
                    intent.putExtra("category", commodities.get(position - 1).getGoods_category());
                    intent.putExtra("tags", commodities.get(position - 1).getTags());
                    // These carry whatever the category and tag requests have stored so far, which
                    // may still be null.
                    intent.putExtra("category_list", categoryResponse);
                    intent.putExtra("tag_list", tagResponse);
                    intent.putExtra("pictures", commodities.get(position - 1).getPicture());
                    intent.putExtra("thumbnail", commodities.get(position - 1).getThumbnail());
                    // The item's images are copied into the shared buffer so they can be passed as
                    // a parcelable array list.
                    images.clear();
                    images.addAll(commodities.get(position - 1).getImage());
                    intent.putParcelableArrayListExtra("image", images);
                    // The numeric id and refundable flag are turned into strings by appending an
                    // empty string.
                    intent.putExtra("goods_id",commodities.get(position - 1).getId()+"");
                    intent.putExtra("store_id",commodities.get(position - 1).getStore_id());
                    intent.putExtra("is_refundable", commodities.get(position - 1).getIs_refundable() + "");
                    intent.putExtra("type","1");
                    startActivity(intent);
                }
            });
            setupListView();
            // Created after setupListView. It takes the frame and list so it can show its loading
            // or empty page in place of the list. Retry reloads the first page as an initial load.
            loadingView = new PageStateView(getActivity(), frameLayout, listView, new PageStateView.OnRetryListener() {
                @Override
                public void onRetry() {
                    loadCommodities(categoryId, "0", "15", "0", MODE_INITIAL);
                }
            });
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // loadingView is set to null here. onStart uses it, so the views must be rebuilt before it
        // runs again; the load callbacks drop answers that come after this.
        loadingView.stopLoading();
        loadingView = null;
        // loadingView is cleared before the requests are cancelled, so callbacks that still run
        // find it null and return early.
        for (Callback.Cancelable request : new Callback.Cancelable[]{goodsRequest, categoryRequest, tagRequest}) {
            if (request != null) {
                request.cancel();
            }
        }
        rootView = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        String msg = "正在努力加载商品...";
        // The loading page stays up until a goods or category answer hides it or an error replaces
        // it with the empty page. All three requests are sent again on every start.
        loadingView.showLoading(msg);
        loadCommodities(categoryId, "0", "15", "0", MODE_INITIAL);
        loadCategories();
        loadTags();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the loading page's animation while the fragment is not visible; the next onStart
        // shows it again.
        loadingView.stopLoading();
    }
}
