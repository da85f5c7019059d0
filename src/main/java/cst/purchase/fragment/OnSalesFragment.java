/*
 * Lists the store's goods on sale in a pull-to-refresh list and opens AddCommodityActivity in
 * modify mode for a tapped item. onCreateView builds the views once, links the adapter to the
 * shared goods list, and loads categories and tags to pass to the edit screen. Each onStart shows
 * a loading page and reloads the first page. Pulling down refreshes the list, and pulling up
 * appends the next page from the current size. loadGoods sends the request, parses the JSON with
 * Gson and merges the result into goods according to the mode. onDestroyView cancels the three
 * requests and sets statusView to null, so late answers are ignored.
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

public class OnSalesFragment extends Fragment {

    /**
     * Container in which PageStateView switches between the loading page, the error page and the
     * list.
     */
    FrameLayout contentLayout;
    PageStateView statusView;
    private PullToRefreshListView listView;
    private View rootView;
    private CommodityListAdapter adapter;
    private View emptyView;
    private LayoutInflater inflater;
    /**
     * Last parsed goods answer; its code and data drive the merge in loadGoods.
     */
    private CommodityListRespone listResponse;
    /**
     * Filled asynchronously by loadCategories and passed to the edit screen as an extra. It is
     * still null if an item is tapped before the answer arrives.
     */
    private CategoryRespone categoryResponse;
    /**
     * Filled asynchronously by loadTags and passed to the edit screen the same way; it is null
     * until that answer arrives.
     */
    private TagRespone tagResponse;
    private String filterId;
    // Load modes: append next page, pull-down refresh, full reload
    private final int modeLoadMore = 1;
    private final int modeRefresh = 2;
    private final int modeReload = 3;
    private int pageSize = 10;
    /**
     * The adapter holds this same list, so every change happens in place and is followed by
     * notifyDataSetChanged.
     */
    private LinkedList<CommodityListRespone.Data> goods = new LinkedList<>();
    /**
     * Reused for each tap; it is cleared and refilled with the tapped item's images before being
     * put into the intent.
     */
    private ArrayList<CommodityListRespone.Data.Image> images = new ArrayList<>();
    // Requests still running when the view is destroyed are cancelled there.
    private Callback.Cancelable goodsRequest, categoryRequest, tagRequest;
    private FrameLayout.LayoutParams fullScreenParams = new FrameLayout.LayoutParams(DensityUtil.getScreenWidth(), DensityUtil.getScreenHeight());

    /**
     * 设置listview相关，包括事件监听和emptyview等
     */
    private void setupListView() {
        // The inner empty layout starts hidden, and the view is registered as the list's empty
        // view with a no-goods image and text.
        inflater = LayoutInflater.from(getActivity());
        emptyView = inflater.inflate(R.layout.cst_platform_common_list_empty_view, null);
        RelativeLayout layout = (RelativeLayout) emptyView.findViewById(R.id.common_list_empty_layout);
        layout.setVisibility(View.GONE);
        ImageView image = (ImageView) emptyView.findViewById(R.id.none_data_prompt_logo);
        image.setImageResource(R.mipmap.no_goods);
        TextView text = (TextView) emptyView.findViewById(R.id.none_data_prompt_tv);
        text.setText("您目前暂无商品");
        listView.setEmptyView(emptyView);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // When the list has items, a pull-down replaces them in refresh mode. When it is empty, a
        // reload runs and the pull indicator is closed at once.
        listView.setOnRefreshListener(new PullToRefreshBase.PullRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // An empty list is loaded anew, as retry does, so new goods can still be fetched.
                if (goods != null && goods.size() > 0) {
                   loadGoods(filterId, "0", "15", "0", modeRefresh);
                } else {
                    loadGoods(filterId, "0", "15", "0", modeReload);
                    listView.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up uses the current item count as page_start. For example, 15 items loaded
                // give page_start "15" with page_size "15". An empty list just closes the
                // indicator.
                if (goods != null && goods.size() > 0) {
                    loadGoods(filterId, "0", "15", goods.size() + "", modeLoadMore);
                } else {
                    listView.onRefreshComplete();
                }
            }
        });
    }

    /**
     * 获取商品列表
     */
    private void loadGoods(String filterId, String goodsId, String pageSize, String pageStart, final int mode) {
        // Each required value is checked in turn, and an empty one shows a toast and sends
        // nothing. Only the missing store_id case also hides the loading page.
        RequestParams params = ApiRequest.getInstance().createParams("shop/goods/list");
        if (TextUtils.isEmpty(PurchaseApplication.getInstance().getLoginUser().getStore_id())) {
            Toast.makeText(getContext(), "店铺id不能为空", Toast.LENGTH_SHORT).show();
            // No request is sent, so the loading page shown by onStart is closed here.
            statusView.hideLoading();
        } else {
            params.addBodyParameter("store_id", PurchaseApplication.getInstance().getLoginUser().getStore_id());
            params.addBodyParameter("type", "1");
            if (TextUtils.isEmpty(goodsId)) {
                Toast.makeText(getContext(), "商品id不能为空", Toast.LENGTH_SHORT).show();
            } else {
                params.addBodyParameter("goods_id", goodsId);
                if (TextUtils.isEmpty(pageSize)) {
                    Toast.makeText(getContext(), "page_size不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    params.addBodyParameter("page_size", pageSize);
                    if (TextUtils.isEmpty(pageStart)) {
                        Toast.makeText(getContext(), "page_start不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        params.addBodyParameter("page_start", pageStart);
                        // The handle is kept so onDestroyView can cancel it. Each call overwrites
                        // it, so only the latest goods request is cancelled there.
                        goodsRequest = x.http().post(params, new Callback.CommonCallback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                // The pull indicator is closed before the null check, so it also
                                // stops for answers that arrive after the view is gone.
                                listView.onRefreshComplete();
                                // An answer that was already on its way when the view was destroyed
                                // is dropped.
                                if (statusView == null) {
                                    return;
                                }
                                statusView.hideLoading();
                                Gson gson = new Gson();
                                // The raw JSON string is parsed here with Gson rather than by the
                                // HTTP library.
                                listResponse = gson.fromJson(result, CommodityListRespone.class);
                                if (listResponse.getCode() != 0) {
                                    Toast.makeText(x.app(), listResponse.getMessage(), Toast.LENGTH_LONG).show();
                                } else {
                                    switch (mode) {
                                        // Refresh replaces the list. An empty answer shows a "no
                                        // more data" toast and leaves the list empty.
                                        case modeRefresh:
                                            goods.clear();
                                            if(listResponse.getData().size()<1){
                                                Toast.makeText(getContext(),"没有更多的数据",Toast.LENGTH_LONG).show();
                                            }else {
                                                goods.addAll(listResponse.getData());
                                            }
                                            adapter.notifyDataSetChanged();
                                            break;

                                        // Load-more appends the new page after the existing items,
                                        // keeping the server's order.
                                        case modeLoadMore:
                                            for (int i = 0; i < listResponse.getData().size(); i++) {
                                                goods.add(listResponse.getData().get(i));
                                            }
                                            adapter.notifyDataSetChanged();
                                            break;

                                        // Reload replaces the list with whatever the first page
                                        // returned, including nothing.
                                        case modeReload:
                                            goods.clear();
                                            goods.addAll(listResponse.getData());
                                            adapter.notifyDataSetChanged();
                                            break;
                                        default:
                                            break;
                                    }

                                    // After merging, load-more scrolls to the last item, while
                                    // refresh and reload scroll back to the top.
                                    switch (mode) {
                                        case modeLoadMore:
                                            listView.getRefreshListView().setSelection(goods.size() - 1);
                                            break;

                                        case modeRefresh:
                                            listView.getRefreshListView().setSelection(0);
                                            break;
                                        case modeReload:
                                            listView.getRefreshListView().setSelection(0);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable throwable, boolean isOnCallback) {
                                listView.onRefreshComplete();
                                if (statusView == null) {
                                    return;
                                }
                                // Shows the error page with the no-goods image; its retry runs a
                                // full reload of the first page.
                                statusView.showError("正在努力加载商品...", R.mipmap.no_goods);
                            }

                            @Override
                            public void onCancelled(CancelledException e) {
                                // Cancellation also stops the pull indicator; onFinished stops it
                                // once more after any outcome.
                                listView.onRefreshComplete();
                            }

                            @Override
                            public void onFinished() {
                                listView.onRefreshComplete();
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Fetches the category list for the edit screen. A non-zero code only shows a toast, and the
     * parsed answer is kept either way.
     */
    private void loadCategories() {
        RequestParams params = ApiRequest.getInstance().createParams("shop/goods/category");
        categoryRequest = x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                categoryResponse = gson.fromJson(result, CategoryRespone.class);
                if (categoryResponse.getCode() != 0) {
                    Toast.makeText(x.app(), categoryResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // A network failure shows the exception message; categoryResponse keeps its
                // previous value.
                Toast.makeText(x.app(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Fetches the tag list for the edit screen. Non-zero codes show a toast, and network errors
     * are ignored.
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

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The framework needs a public no-argument constructor to re-create the fragment.
     */
    public OnSalesFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view tree is built only once while rootView is set. onDestroyView clears rootView,
        // so the next onCreateView builds it again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_onsales, null);
            contentLayout = (FrameLayout) rootView.findViewById(R.id.all_frameLayout);
            listView = (PullToRefreshListView) rootView.findViewById(R.id.is_sales_lv);
                setupListView();
                // List positions are offset by one from goods: position 1 reads goods.get(0).
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(getContext(), AddCommodityActivity.class);
                        intent.putExtra("variety", "modify");
                        intent.putExtra("isonsales", "onsales");
                        intent.putExtra("name", goods.get(position - 1).getName());
                        intent.putExtra("price", goods.get(position - 1).getPrice());
                        intent.putExtra("stock", goods.get(position - 1).getStock());
                        intent.putExtra("category", goods.get(position-1).getGoods_category());
                        intent.putExtra("tags", goods.get(position - 1).getTags());
                        intent.putExtra("category_list", categoryResponse);
                        intent.putExtra("tag_list", tagResponse);
                        intent.putExtra("pictures", goods.get(position - 1).getPicture());
                        intent.putExtra("thumbnail", goods.get(position - 1).getThumbnail());
                        images.clear();
                        images.addAll(goods.get(position - 1).getImage());
                        // The tapped item's images are copied into the shared list, which is then
                        // passed as a parcelable list extra.
                        intent.putParcelableArrayListExtra("image", images);
                        // The numeric goods id and is_refundable are turned into strings with + ""
                        // before being put into the intent.
                        intent.putExtra("goods_id", goods.get(position - 1).getId() + "");
                        intent.putExtra("store_id", goods.get(position - 1).getStore_id());
                        intent.putExtra("type", "1");
                        intent.putExtra("is_refundable", goods.get(position - 1).getIs_refundable() + "");        //是否可退货
                        startActivity(intent);
                    }
                });
                // Wraps contentLayout and the list. Retry reloads the first page in reload mode.
                statusView = new PageStateView(getActivity(), contentLayout, listView, new PageStateView.OnRetryListener() {
                    @Override
                    public void onRetry() {
                        loadGoods(filterId, "0", "15", "0", modeReload);
                    }
                });
                // The adapter is given the same goods list that loadGoods changes in place.
                adapter = new CommodityListAdapter(getContext(), goods);
                listView.setAdapter(adapter);
                // Categories and tags are fetched once for each view creation, not on every start.
                loadCategories();
                loadTags();
            }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onStart uses statusView, so it relies on onCreateView recreating it before the next
        // start, which also loads the categories and tags again.
        statusView.stopLoading();
        // The goods callbacks check for null here, which is how answers arriving after destruction
        // are dropped.
        statusView = null;
        // Cancels each request that was started and skips those never made.
        for (Callback.Cancelable request : new Callback.Cancelable[]{goodsRequest, categoryRequest, tagRequest}) {
            if (request != null) {
                request.cancel();
            }
        }
        rootView = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start shows the loading page and reloads 15 items from offset 0, so coming back
        // from the edit screen shows fresh data.
        statusView.showLoading("正在努力加载商品...");
        loadGoods(filterId, "0", "15", "0", modeReload);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the loading page's animation while the fragment is not visible.
        statusView.stopLoading();
    }

}
