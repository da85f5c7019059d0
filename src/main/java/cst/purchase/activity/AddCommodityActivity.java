/*
 * Drives one screen that either adds a new goods item to a shop or edits, lists, unlists or
 * deletes an existing one. onCreate reads the launching Intent into fields, fills the form, wires
 * the listeners and starts UploadThread. Each picked photo path is written into compressBean,
 * where the worker thread finds it, compresses the file and posts it to shop/image, appending each
 * successful response to uploadResponses. The save, sale-status and delete buttons only record
 * pendingAction and open confirmDialog, whose right button runs the matching method. Every submit
 * method checks its fields in a fixed order and stops at the first failure with a toast before any
 * request is sent.
 */
package cst.purchase.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import cst.com.base.util.DirUtils;
import cst.com.base.widget.ActionSheetDialog;
import cst.com.base.widget.ConfirmDialog;
import cst.com.base.widget.CstLoadingDialog;
import cst.com.base.widget.CstProgressDialog;
import cst.com.base.widget.PageStateView;
import cst.purchase.PurchaseApplication;
import cst.purchase.R;
import cst.purchase.activity.admin.CommodityManageActivity;
import cst.purchase.adapter.ImageSelectAdapter2;
import cst.purchase.bean.CategoryRespone;
import cst.purchase.bean.CommodityListRespone;
import cst.purchase.bean.CompressBean;
import cst.purchase.bean.ImageBeanArr;
import cst.purchase.bean.ImageSelectBean;
import cst.purchase.bean.KindBean;
import cst.purchase.bean.TagRespone;
import cst.purchase.bean.UpLoadImageRespone;
import cst.purchase.utils.ApiRequest;
import cst.purchase.utils.FormatUtils;
import cst.purchase.utils.ImageCompressor;
import cst.purchase.utils.StoragePaths;
import cst.purchase.widget.KindSelectDialog;
import cst.purchase.widget.KindSelectDialog2;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 编辑商品activity
 *
 */

public class AddCommodityActivity extends Activity {

    private Button deleteButton;//删除所选商品
    private Button soldOutButton;//上架/下架所选商品

    private ScrollView scrollView;//主体滚动布局
    private LinearLayout dataLayout;
    private FrameLayout contentFrame;
    private GridView imageGrid;
    /**
     * imagePath0, imagePath1 and imagePath2 receive the derived temporary path for grid slots 0, 1
     * and 2 when a photo returns in onActivityResult.
     */
    private String imagePath0 = "";//上传图片
    private String imagePath1 = "";//上传图片
    /**
     * Destination for the compressed copy, built from cameraPath by inserting "tmp" before the
     * extension, for example "/a/b/123.jpg" becomes "/a/b/123tmp.jpg".
     */
    private String tempPath = "";
    private String imagePath2 = "";
    /**
     * Source file of the latest photo: the camera output file chosen in openCamera, or the first
     * path the gallery picker returns.
     */
    private String cameraPath = "";//拍摄或选择的图片路径
    /**
     * Set in onCreate to a folder under external storage, or to null when DirUtils.ensureDir
     * cannot provide that folder.
     */
    private String storageDir;
    /**
     * Replaced by the list the photo picker returns, so after a pick it holds that list rather
     * than the one created here.
     */
    private ArrayList<String> selectedPaths = new ArrayList<String>();//多图选择
    /**
     * Grid position 0, 1 or 2 tapped last; onActivityResult and the upload callback read it to
     * choose their branch.
     */
    private int imageSlot;
    /**
     * Rebuilt from categoryResponse each time the category sheet opens, with at most the entry
     * matching kindText marked selected.
     */
    private List<KindBean> kindList = new ArrayList<KindBean>();
    /**
     * Rebuilt from tagResponse before each showTagPicker call; the id stored in each KindBean is
     * the tag's type number.
     */
    private List<KindBean> tagList = new ArrayList<KindBean>();
    /**
     * Hand-off between the UI thread and UploadThread: onActivityResult sets source and dest, and
     * the worker treats the bean as a pending job whenever isEmpty() is false, then clears both
     * paths once it has read them.
     */
    private CompressBean compressBean = new CompressBean("", "");//压缩
    private UploadThread uploadThread;
    /**
     * Rebuilt in submitNewGoods from uploadResponses and sent as the "image" parameter of the add
     * request.
     */
    private List<ImageBeanArr> imageBeanList = new ArrayList<ImageBeanArr>();//上传图片记录
    private PageStateView pageStateHelper;
    private ImageCompressor imageCompressor;
    private Intent manageIntent;
    /**
     * Read from the Intent: "add" hides the sale-status and delete buttons and routes save to
     * submitNewGoods, "modify" routes save to submitModifiedGoods.
     */
    private String variety;//商品状态 add和modify
    private EditText nameEdit;//输入商品名称
    private EditText costEdit;//输入商品价钱
    private EditText inventoryEdit;//输入商品库存
    private LinearLayout kindLayout;//商品种类
    private LinearLayout tagLayout;//商品是否可退货
    private TextView kindText;
    private TextView tagText;
    /**
     * goodsName, price and stock come from the Intent and are copied into the edit fields only
     * when variety is "modify".
     */
    private String goodsName = "";//商品名称
    private double price = 0;//商品价钱
    private int stock = 0;//商品库存
    /**
     * Category id the screen opened with; fillFields looks it up in categoryResponse to show its
     * name.
     */
    private int initialCategory;//进入编辑界面商品类型 （传入的品类）
    /**
     * Filled from the Intent or by loadCategories; while it is null, tapping the category row
     * fetches the list instead of opening the sheet.
     */
    private CategoryRespone categoryResponse;//接收获得的品类Response
    private View.OnClickListener bottomClickListener;//底部上下架和删除按钮的点击事件
    /**
     * goodsId and storeId come from the Intent; the modify, status and delete requests refuse to
     * run when the id they need is empty.
     */
    private String goodsId = "";
    private String storeId = "";
    private String goodsType;
    private String refundable;//1是可退，2是不可退
    private String saleStatus;//商品上下架状态 onsales已上架，unsales已下架
    private String tags = "";
    /**
     * Holds the category id, not a list position: it starts as the Intent's category and is
     * overwritten by the id the category dialog reports.
     */
    private int selectedKindIndex;//所选品类id
    private String pictures = "";
    private String thumbnail = "";
    /**
     * "add" or "edit", chosen in onCreate from variety and sent as the "type" field with every
     * image upload.
     */
    private String mode;
    private KindSelectDialog kindDialog;//底部展示品类
    private KindSelectDialog2 tagDialog;//底部展示商品标签信息
    private ConfirmDialog confirmDialog;//底部确认对话框
    private CstLoadingDialog loadingDialog;
    private CstProgressDialog uploadDialog;
    private int pendingAction;//底部对话框两个按钮确定的操纵 0是上下架，1是删除，2是提交（无论是添加还是编辑）
    private TagRespone tagResponse;//接收获得的标签Response
    private Toolbar toolbar;
    private TextView toolbarBack, toolbarTitle, toolbarAdd;
    private ImageSelectAdapter2 imageAdapter;
    /**
     * Items the image grid shows; onActivityResult appends to it while it has fewer than three
     * entries and a failed upload removes its last entry.
     */
    private List<ImageSelectBean> selectedImages;
    private List<CommodityListRespone.Data.Image> imageList = new ArrayList<CommodityListRespone.Data.Image>();//接收传过来商品图片
    /**
     * One upload result per image; seeded with synthetic successful entries for images passed in
     * the Intent, and the source of the image list sent by submitNewGoods.
     */
    private List<UpLoadImageRespone> uploadResponses = new ArrayList<UpLoadImageRespone>();

    /**
     * Pattern with two fixed decimals used in the price check, so 0.0 formats as "0.00" and 12.5
     * as "12.50".
     */
    DecimalFormat df = new DecimalFormat("######0.00");

    /**
     * The back button closes the screen without saving; the save button sets pendingAction to 2
     * and opens the shared confirmation dialog, which decides between add and modify only when its
     * right button is pressed.
     */
    private View.OnClickListener toolbarListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.toolbar_back:
                    finish();
                    break;
                case R.id.toolbar_add:
                    pendingAction = 2;
                    confirmDialog.show();
                    confirmDialog.setTitleAndContent("保存提示", "确定保存");
                    confirmDialog.setButtonTexts("取消", "确定");
                    break;
            }
        }
    };

    /**
     * 绑定当前activity的用户ui交互事件
     */
    private void bindListeners() {

        // Shared handler for the two bottom buttons; both only set pendingAction and open
        // confirmDialog, so nothing is sent until the user confirms.
        bottomClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.commodity_slod_out:
                        pendingAction = 0;
                        confirmDialog.show();
                        // The dialog text follows the current sale status: an on-sale item is
                        // offered removal from sale, an off-sale item is offered listing.
                        if (saleStatus.equals("onsales")) {
                            confirmDialog.setTitleAndContent("下架提示", "是否下架");
                            confirmDialog.setButtonTexts("取消", "确定");
                        } else if (saleStatus.equals("unsales")) {
                            confirmDialog.setTitleAndContent("上架提示", "是否上架");
                            confirmDialog.setButtonTexts("取消", "确定");
                        }
                        break;
                    case R.id.commodity_delete:
                        // An on-sale item is never deleted from here; the user is told to take it
                        // off sale first, and only an "unsales" item reaches the delete
                        // confirmation.
                        if (saleStatus.equals("onsales")) {
                            Toast.makeText(AddCommodityActivity.this, "上架的商品必须下架后才能删除", Toast.LENGTH_SHORT).show();

                        } else if (saleStatus.equals("unsales")) {
                            pendingAction = 1;
                            confirmDialog.show();
                            confirmDialog.setTitleAndContent("删除商品提示", "确定编辑");
                            confirmDialog.setButtonTexts("取消", "确定");
                        }


                        break;
                }
            }
        };
        soldOutButton.setOnClickListener(bottomClickListener);
        deleteButton.setOnClickListener(bottomClickListener);

        // Positions 0 to 2 each open the photo source sheet only when that cell's item_select_rl0
        // view is visible, and record the tapped position in imageSlot first so the result can be
        // matched to a slot; any other position is ignored.
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        if (view.findViewById(R.id.item_select_rl0).getVisibility() == View.VISIBLE) {
                            imageSlot = 0;
                            showPhotoSourceDialog();
                        }

                        break;

                    case 1:
                        if (view.findViewById(R.id.item_select_rl0).getVisibility() == View.VISIBLE) {
                            imageSlot = 1;
                            showPhotoSourceDialog();
                        }

                        break;
                    case 2:
                        if (view.findViewById(R.id.item_select_rl0).getVisibility() == View.VISIBLE) {
                            imageSlot = 2;
                            showPhotoSourceDialog();
                        }

                        break;
                }
            }
        });


        kindLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a cached list the sheet opens at once; with no list yet, loadCategories
                // fetches one and opens the sheet itself when it arrives.
                if (categoryResponse != null) {
                    if (categoryResponse.getCode() != 0) {
                        Toast.makeText(AddCommodityActivity.this, categoryResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    } //品类列表获取成功
                    else if (categoryResponse.getCode() == 0) {
                        // The entry whose name equals the text now shown in kindText is marked
                        // selected, so reopening the sheet highlights the current category; a name
                        // not in the list leaves nothing marked.
                        kindList.clear();
                        for (int i = 0; i < categoryResponse.getData().size(); i++) {
                            if (kindText.getText().toString().equals(categoryResponse.getData().get(i).getName())) {
                                kindList.add(new KindBean(categoryResponse.getData().get(i).getName(), true, categoryResponse.getData().get(i).getId()));
                            } else {
                                kindList.add(new KindBean(categoryResponse.getData().get(i).getName(), false, categoryResponse.getData().get(i).getId()));
                            }

                        }

                        kindDialog = new KindSelectDialog(AddCommodityActivity.this, kindList);
                        kindDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉对话框标题
                        kindDialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                        // The chosen name is shown in kindText and the chosen id stored in
                        // selectedKindIndex, which is the value later sent as "category".
                        kindDialog.setCallback(new KindSelectDialog.OnKindSelectedListener() {
                            @Override
                            public void onKindSelected(String name, int id) {
                                kindText.setText(name);
                                selectedKindIndex = id;
                            }
                        });
                        //在展示方法show中调用了dialog的onStart方法
                        kindDialog.show();
                    }
                } else {
                    loadCategories();
                }
            }
        });


        tagLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works like the category row: with a cached list it marks the entry whose name
                // equals tagText and opens showTagPicker, otherwise loadTags fetches the list and
                // opens the picker.
                if (tagResponse != null) {
                    if (tagResponse.getCode() != 0) {
                        Toast.makeText(AddCommodityActivity.this, tagResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }//商品标签列表获取成功
                    else if (tagResponse.getCode() == 0) {
                        tagList.clear();

                        for (int i = 0; i < tagResponse.getData().size(); i++) {
                            if (tagResponse.getData().get(i).getName().equals(tagText.getText().toString())) {
                                tagList.add(new KindBean(tagResponse.getData().get(i).getName(), true, tagResponse.getData().get(i).getType()));
                            } else {
                                tagList.add(new KindBean(tagResponse.getData().get(i).getName(), false, tagResponse.getData().get(i).getType()));
                            }

                        }
                        showTagPicker();
                    }
                } else {
                    loadTags();
                }
            }
        });


        // The 15-character warning watcher is attached when the field is clicked; submitNewGoods
        // and toggleSaleStatus also attach one to each of the three fields.
        nameEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameEdit.addTextChangedListener(new TextLengthWatcher(15, nameEdit));
            }
        });


        costEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                costEdit.addTextChangedListener(new TextLengthWatcher(15, costEdit));
            }
        });


        inventoryEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inventoryEdit.addTextChangedListener(new TextLengthWatcher(15, inventoryEdit));
            }
        });

    }

    /**
     * Bottom sheet with two choices: the camera, through openCamera, or the gallery picker limited
     * to a single still photo, with no camera tile and no GIFs; both results come back through
     * onActivityResult.
     */
    private void showPhotoSourceDialog() {
        new ActionSheetDialog(AddCommodityActivity.this).build()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addItem("拍照", ActionSheetDialog.SheetColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        openCamera();
                    }
                })
                .addItem("从相册选择", ActionSheetDialog.SheetColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // PhotoPicker.REQUEST_CODE is the request code that onActivityResult
                        // matches for the picker's result.
                        PhotoPicker.builder()
                                .setPhotoCount(1)
                                .setShowCamera(false)
                                .setShowGif(false)
                                .setPreviewEnabled(true)
                                .start(AddCommodityActivity.this, PhotoPicker.REQUEST_CODE);
                    }
                })
                .show();
    }


    //编辑商品提交接口
    private void submitModifiedGoods() {
        // Checks name, type, price, stock, category, store id, goods id, refundable flag and at
        // least one image in that order, adding each accepted value to the request; the first
        // failure shows a toast and returns before anything is posted.
        final RequestParams request = ApiRequest.getInstance().createParams("shop/goods/modify");

        if (!TextUtils.isEmpty(nameEdit.getText().toString())) {
            request.addBodyParameter("name", nameEdit.getText().toString().trim());
        } else {
            Toast.makeText(this, "商品名不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!TextUtils.isEmpty(goodsType)) {
            request.addBodyParameter("type", goodsType);
        } else {
            Toast.makeText(this, "type不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        String costString = costEdit.getText().toString().trim();

        if (!TextUtils.isEmpty(costString)) {
            // Same price rules as submitNewGoods: a leading 0 is accepted only as "0.…", a lone
            // "." is refused, the value must not exceed 9999999.99, and it must round above 0.00.
            if (((costString.startsWith("0")) && !costString.startsWith("0.")) || costString.equals(".")) {
                Toast.makeText(AddCommodityActivity.this, "商品价格格式输入错误", Toast.LENGTH_SHORT).show();
                return;
            } else if (Double.compare(Double.parseDouble(costString), 9999999.99) > 0) {
                Toast.makeText(AddCommodityActivity.this, "商品价格不能大于9999999.99", Toast.LENGTH_SHORT).show();
                return;
            } else if (Double.compare(0, Double.parseDouble(df.format(FormatUtils.roundDouble(Double.parseDouble(costString), 2)))) >= 0) {
                Toast.makeText(AddCommodityActivity.this, "商品价格不能小于等于0分", Toast.LENGTH_SHORT).show();
                return;
            } else {
                request.addBodyParameter("price", costString);
            }
        } else {
            Toast.makeText(this, "商品价格不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // "0" is accepted but any longer value starting with 0, such as "007", is refused; the
        // number is then compared as a double, so "100000000" is refused for exceeding 99999999.
        if (!TextUtils.isEmpty(inventoryEdit.getText().toString())) {
            if (inventoryEdit.getText().toString().startsWith("0") && inventoryEdit.getText().toString().length() > 1) {
                Toast.makeText(AddCommodityActivity.this, "商品库存格式输入错误", Toast.LENGTH_SHORT).show();
                return;
            } else if (Double.compare(Double.parseDouble(inventoryEdit.getText().toString()), 99999999) > 0) {
                Toast.makeText(AddCommodityActivity.this, "商品库存不能大于99999999", Toast.LENGTH_SHORT).show();
                return;
            } else {
                request.addBodyParameter("stock", inventoryEdit.getText().toString().trim());
            }
        } else {
            Toast.makeText(AddCommodityActivity.this, "商品库存不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // Only emptiness is checked here; the value sent is the category id in selectedKindIndex,
        // not the text shown.
        if (!TextUtils.isEmpty(kindText.getText().toString())) {
            request.addBodyParameter("category", selectedKindIndex + "");
        } else {
            Toast.makeText(AddCommodityActivity.this, "商品品类不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // The refundable value is sent both as "tag" here and as "is_refundable" after its own
        // check below.
        request.addBodyParameter("tag", refundable);

        if (!TextUtils.isEmpty(storeId)) {
            request.addBodyParameter("store_id", storeId);
        } else {
            Toast.makeText(this, "店铺id不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!TextUtils.isEmpty(goodsId)) {
            request.addBodyParameter("goods_id", goodsId);
        } else {
            Toast.makeText(this, "商品id不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!TextUtils.isEmpty(refundable)) {
            request.addBodyParameter("is_refundable", refundable);
        } else {
            Toast.makeText(this, "请选择是否可退货", Toast.LENGTH_SHORT).show();
            return;
        }

        // This only gates the request; no image field is added to the modify body.
        if (selectedImages == null || selectedImages.size() <= 0) {
            Toast.makeText(this, "请至少上传一张图片", Toast.LENGTH_SHORT).show();
            return;
        }

        // Sends the collected body parameters as a JSON body rather than as form fields.
        request.setAsJsonContent(true);

        x.http().post(request, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Success is judged by a plain text search of the raw reply for "code":0 with no
                // space after the colon; in both outcomes the screen closes.
                if (s.contains("\"code\":0")) {
                    Toast.makeText(AddCommodityActivity.this, "编辑成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AddCommodityActivity.this, "编辑失败", Toast.LENGTH_SHORT).show();
                }
                finish();

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(AddCommodityActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                finish();

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                // Closes whichever progress dialogs are still open once the request ends, on
                // success or error.
                loadingDialog.dismiss();
                if (uploadDialog.isShowing()) {
                    uploadDialog.dismiss();
                }
            }
        });
    }


    //获取商品品类列表信息
    private void loadCategories() {
        // Posts to shop/goods/category, keeps the parsed reply in categoryResponse for later taps
        // and, when the code is 0, builds kindList with nothing selected and opens the same bottom
        // sheet as the category row.
        RequestParams categoryParams = ApiRequest.getInstance().createParams("shop/goods/category");
        x.http().post(categoryParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Gson gson = new Gson();
                categoryResponse = gson.fromJson(s, CategoryRespone.class);
                if (categoryResponse.getCode() != 0) {
                    Toast.makeText(AddCommodityActivity.this, categoryResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else if (categoryResponse.getCode() == 0) {
                    kindList.clear();
                    for (int i = 0; i < categoryResponse.getData().size(); i++) {
                        kindList.add(new KindBean(categoryResponse.getData().get(i).getName(), false, categoryResponse.getData().get(i).getId()));
                    }

                    kindDialog = new KindSelectDialog(AddCommodityActivity.this, kindList);
                    kindDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉对话框标题
                    kindDialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                    kindDialog.setCallback(new KindSelectDialog.OnKindSelectedListener() {
                        @Override
                        public void onKindSelected(String name, int id) {
                            kindText.setText(name);
                            selectedKindIndex = id;
                        }
                    });
                    //在展示方法show中调用了dialog的onStart方法
                    kindDialog.show();
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A network error only shows a message when an earlier reply is cached, and then
                // it is that earlier reply's message.
                if (categoryResponse != null) {
                    Toast.makeText(AddCommodityActivity.this, categoryResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
            }
        });
    }


    //获取商品标签列表信息
    private void loadTags() {
        // Posts to shop/goods/tag and keeps the parsed reply in tagResponse; a code of 0 rebuilds
        // tagList with nothing selected and opens showTagPicker, while a network error shows
        // nothing.
        RequestParams requestTags = ApiRequest.getInstance().createParams("shop/goods/tag");
        x.http().post(requestTags, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Gson gson = new Gson();
                tagResponse = gson.fromJson(s, TagRespone.class);

                if (tagResponse.getCode() != 0) {
                    Toast.makeText(AddCommodityActivity.this, tagResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else if (tagResponse.getCode() == 0) {
                    tagList.clear();
                    for (int i = 0; i < tagResponse.getData().size(); i++) {
                        tagList.add(new KindBean(tagResponse.getData().get(i).getName(), false, tagResponse.getData().get(i).getType()));
                    }
                    showTagPicker();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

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
     * 从上一个界面获取的商品信息
     */
    private void initFromIntent() {
        // Must run after soldOutButton and imageGrid are looked up in onCreate, since it sets the
        // button text and attaches the grid adapter.
        imageList.clear();
        selectedImages = new ArrayList<>();
        Intent intent = getIntent();
        variety = intent.getStringExtra("variety");
        goodsName = intent.getStringExtra("name");
        price = intent.getDoubleExtra("price", 0);
        stock = intent.getIntExtra("stock", 0);
        // Both fields start from the same Intent value, 0 when the extra is absent; only
        // selectedKindIndex changes later.
        selectedKindIndex = initialCategory = intent.getIntExtra("category", 0);
        tags = intent.getStringExtra("tags");
        // These responses may arrive already fetched by the previous screen; when they are null,
        // the first tap on the matching row loads them.
        categoryResponse = intent.getParcelableExtra("category_list");
        tagResponse = intent.getParcelableExtra("tag_list");
        pictures = intent.getStringExtra("pictures");
        thumbnail = intent.getStringExtra("thumbnail");
        imageList = intent.getParcelableArrayListExtra("image");
        // Prefixing with "" turns the extra into a String even when getStringExtra returns null.
        goodsId = "" + intent.getStringExtra("goods_id");
        storeId = intent.getStringExtra("store_id");
        goodsType = intent.getStringExtra("type");
        refundable = intent.getStringExtra("is_refundable");
        saleStatus = intent.getStringExtra("isonsales");

        //根据不同的商品状态进行设置界面布局
        if (saleStatus.equals("onsales")) {
            soldOutButton.setText("下架");
        } else if (saleStatus.equals("unsales")) {
            soldOutButton.setText("上架");
        }


        // selectedImages and uploadResponses are refilled in step: each passed-in image with a
        // non-empty thumbnail adds one display entry and one response with code 0, so images
        // already on the server count as uploaded.
        uploadResponses.clear();
        selectedImages.clear();
        // Only lists of one, two or three images are handled; a list of another size, or a null
        // list, leaves the grid empty. For example, three images with an empty middle thumbnail
        // give two entries in each list.
        if (imageList != null) {
            if (imageList.size() == 1) {
                // 确保传进来的商品图片是有内容的
                if ((imageList.get(0).getThumbnail() != null) && !imageList.get(0).getThumbnail().isEmpty()) {
                    ImageSelectBean imageSelectBean = new ImageSelectBean();
                    imageSelectBean.setImageUrl(imageList.get(0).getThumbnail());
                    imageSelectBean.setPictureUrl(imageList.get(0).getPicture());
                    imageSelectBean.setId(imageList.get(0).getImage_id() + "");
                    selectedImages.add(imageSelectBean);

                    UpLoadImageRespone upLoadImageRespone = new UpLoadImageRespone();
                    upLoadImageRespone.setCode(0);
                    upLoadImageRespone.setMessage("成功");
                    upLoadImageRespone.setThumbnail(imageList.get(0).getThumbnail());
                    upLoadImageRespone.setPicture(imageList.get(0).getPicture());
                    upLoadImageRespone.setImage_id(imageList.get(0).getImage_id());
                    uploadResponses.add(upLoadImageRespone);
                }
            } else if (imageList.size() == 2) {
                // 确保传进来的商品图片是有内容的
                if ((imageList.get(0).getThumbnail() != null) && !imageList.get(0).getThumbnail().isEmpty()) {
                    ImageSelectBean imageSelectBean = new ImageSelectBean();
                    imageSelectBean.setImageUrl(imageList.get(0).getThumbnail());
                    imageSelectBean.setPictureUrl(imageList.get(0).getPicture());
                    imageSelectBean.setId(imageList.get(0).getImage_id() + "");
                    selectedImages.add(imageSelectBean);

                    UpLoadImageRespone upLoadImageRespone = new UpLoadImageRespone();
                    upLoadImageRespone.setCode(0);
                    upLoadImageRespone.setMessage("成功");
                    upLoadImageRespone.setThumbnail(imageList.get(0).getThumbnail());
                    upLoadImageRespone.setPicture(imageList.get(0).getPicture());
                    upLoadImageRespone.setImage_id(imageList.get(0).getImage_id());
                    uploadResponses.add(upLoadImageRespone);
                }
                // 确保传进来的商品图片是有内容的
                if ((imageList.get(1).getThumbnail() != null) && !imageList.get(1).getThumbnail().isEmpty()) {
                    ImageSelectBean imageSelectBean = new ImageSelectBean();
                    imageSelectBean.setImageUrl(imageList.get(1).getThumbnail());
                    imageSelectBean.setPictureUrl(imageList.get(1).getPicture());
                    imageSelectBean.setId(imageList.get(1).getImage_id() + "");
                    selectedImages.add(imageSelectBean);

                    UpLoadImageRespone upLoadImageRespone = new UpLoadImageRespone();
                    upLoadImageRespone.setCode(0);
                    upLoadImageRespone.setMessage("成功");
                    upLoadImageRespone.setThumbnail(imageList.get(1).getThumbnail());
                    upLoadImageRespone.setPicture(imageList.get(1).getPicture());
                    upLoadImageRespone.setImage_id(imageList.get(1).getImage_id());
                    uploadResponses.add(upLoadImageRespone);
                }
            } else if (imageList.size() == 3) {
                // 确保传进来的商品图片是有内容的
                if ((imageList.get(0).getThumbnail() != null) && !imageList.get(0).getThumbnail().isEmpty()) {
                    ImageSelectBean imageSelectBean = new ImageSelectBean();
                    imageSelectBean.setImageUrl(imageList.get(0).getThumbnail());
                    imageSelectBean.setPictureUrl(imageList.get(0).getPicture());
                    imageSelectBean.setId(imageList.get(0).getImage_id() + "");
                    imageSelectBean.setId(imageList.get(0).getImage_id() + "");
                    selectedImages.add(imageSelectBean);

                    UpLoadImageRespone upLoadImageRespone = new UpLoadImageRespone();
                    upLoadImageRespone.setCode(0);
                    upLoadImageRespone.setMessage("成功");
                    upLoadImageRespone.setThumbnail(imageList.get(0).getThumbnail());
                    upLoadImageRespone.setPicture(imageList.get(0).getPicture());
                    upLoadImageRespone.setImage_id(imageList.get(0).getImage_id());
                    uploadResponses.add(upLoadImageRespone);
                }
                // 确保传进来的商品图片是有内容的
                if ((imageList.get(1).getThumbnail() != null) && !imageList.get(1).getThumbnail().isEmpty()) {
                    ImageSelectBean imageSelectBean = new ImageSelectBean();
                    imageSelectBean.setImageUrl(imageList.get(1).getThumbnail());
                    imageSelectBean.setPictureUrl(imageList.get(1).getPicture());
                    imageSelectBean.setId(imageList.get(1).getImage_id() + "");
                    selectedImages.add(imageSelectBean);

                    UpLoadImageRespone upLoadImageRespone = new UpLoadImageRespone();
                    upLoadImageRespone.setCode(0);
                    upLoadImageRespone.setMessage("成功");
                    upLoadImageRespone.setThumbnail(imageList.get(1).getThumbnail());
                    upLoadImageRespone.setPicture(imageList.get(1).getPicture());
                    upLoadImageRespone.setImage_id(imageList.get(1).getImage_id());
                    uploadResponses.add(upLoadImageRespone);
                }
                // 确保传进来的商品图片是有内容的
                if ((imageList.get(2).getThumbnail() != null) && !imageList.get(2).getThumbnail().isEmpty()) {
                    ImageSelectBean imageSelectBean = new ImageSelectBean();
                    imageSelectBean.setImageUrl(imageList.get(2).getThumbnail());
                    imageSelectBean.setPictureUrl(imageList.get(2).getPicture());
                    imageSelectBean.setId(imageList.get(2).getImage_id() + "");
                    selectedImages.add(imageSelectBean);

                    UpLoadImageRespone upLoadImageRespone = new UpLoadImageRespone();
                    upLoadImageRespone.setCode(0);
                    upLoadImageRespone.setMessage("成功");
                    upLoadImageRespone.setThumbnail(imageList.get(2).getThumbnail());
                    upLoadImageRespone.setPicture(imageList.get(2).getPicture());
                    upLoadImageRespone.setImage_id(imageList.get(2).getImage_id());
                    uploadResponses.add(upLoadImageRespone);
                }
            }
        }

        // The adapter shares both lists, so later additions and removals show after
        // notifyDataSetChanged.
        imageAdapter = new ImageSelectAdapter2(AddCommodityActivity.this, selectedImages, uploadResponses, "0", goodsId);
        imageGrid.setAdapter(imageAdapter);
    }

    /**
     * 将实体填充到对应的ui组件
     */
    private void fillFields() {

        //编辑状态将数据填入
        if (variety.equals("modify")) {
            // The Intent numbers become text as Java prints them, so price 10 shows as "10.0" and
            // stock 5 as "5".
            nameEdit.setText(goodsName);
            costEdit.setText("" + price);
            inventoryEdit.setText("" + stock);
        }

        //1是可退，2是不可退
        if (refundable.equals("1")) {
            tagText.setText("可退");
        } else if (refundable.equals("2")) {
            tagText.setText("不可退货");
        }

        //根据所传商品品类验证使其选中显示
        if (categoryResponse != null) {
            // The first category whose id equals initialCategory supplies the name; with no match,
            // kindText keeps its layout text.
            for (int i = 0; i < categoryResponse.getData().size(); i++) {
                if ((initialCategory == categoryResponse.getData().get(i).getId())) {
                    kindText.setText(categoryResponse.getData().get(i).getName());
                    break;
                }
            }
        }

    }

    /**
     * 改变商品是否上架的接口
     */
    private void toggleSaleStatus() {
        // Sends the opposite of the current status: "2" for an item now on sale and "1" for one
        // now off sale. Missing goods or store id stops with a toast, and a network error is
        // ignored without closing the screen.
        RequestParams requestParams = ApiRequest.getInstance().createParams("shop/goods/out");
        nameEdit.addTextChangedListener(new TextLengthWatcher(15, nameEdit));
        costEdit.addTextChangedListener(new TextLengthWatcher(15, costEdit));
        inventoryEdit.addTextChangedListener(new TextLengthWatcher(15, inventoryEdit));
        if (!TextUtils.isEmpty(goodsId)) {
            requestParams.addBodyParameter("goods_id", goodsId);
        } else {
            Toast.makeText(this, "goods_id不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (saleStatus.equals("onsales")) {
            requestParams.addBodyParameter("status", "2");
        } else if (saleStatus.equals("unsales")) {
            requestParams.addBodyParameter("status", "1");
        }

        if (!TextUtils.isEmpty(storeId)) {
            requestParams.addBodyParameter("store_id", storeId);
        } else {
            Toast.makeText(this, "store_id不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {

                // The same text search for "code":0 picks the success or failure message, worded
                // by the status before the change; the screen closes either way.
                if (s.contains("\"code\":0")) {
                    if (saleStatus.equals("onsales")) {
                        Toast.makeText(AddCommodityActivity.this, "下架成功", Toast.LENGTH_SHORT).show();
                    } else if (saleStatus.equals("unsales")) {
                        Toast.makeText(AddCommodityActivity.this, "上架成功", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (saleStatus.equals("onsales")) {
                        Toast.makeText(AddCommodityActivity.this, "下架失败", Toast.LENGTH_SHORT).show();
                    } else if (saleStatus.equals("unsales")) {
                        Toast.makeText(AddCommodityActivity.this, "上架失败", Toast.LENGTH_SHORT).show();
                    }
                }
                finish();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //提交添加商品接口
    private void submitNewGoods() {
        // The store id comes from the logged-in user rather than the Intent, and "status" is
        // always "1" for a new item.
        RequestParams request = ApiRequest.getInstance().createParams("shop/goods/add");
        nameEdit.addTextChangedListener(new TextLengthWatcher(15, nameEdit));
        costEdit.addTextChangedListener(new TextLengthWatcher(15, costEdit));
        inventoryEdit.addTextChangedListener(new TextLengthWatcher(15, inventoryEdit));
        if (!TextUtils.isEmpty(PurchaseApplication.getInstance().getLoginUser().getStore_id())) {
            request.addBodyParameter("store_id", PurchaseApplication.getInstance().getLoginUser().getStore_id());
        } else {
            Toast.makeText(AddCommodityActivity.this, "店铺不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!TextUtils.isEmpty(nameEdit.getText().toString())) {
            request.addBodyParameter("name", nameEdit.getText().toString().trim());
        } else {
            Toast.makeText(AddCommodityActivity.this, "商品名字不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // The refundable value is checked twice: first for being present, which also sends it as
        // "tag", then for being exactly "1" or "2".
        if (!TextUtils.isEmpty(refundable)) {
            request.addBodyParameter("tag", refundable);
        } else {
            Toast.makeText(AddCommodityActivity.this, "请选择是否可退货", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(refundable)|| !(refundable.equals("1")||refundable.equals("2"))) {
            Toast.makeText(AddCommodityActivity.this, "请选择是否可退货", Toast.LENGTH_SHORT).show();
            return;
        }

        request.addBodyParameter("is_refundable", refundable);

        request.addBodyParameter("status", "1");
        // Rebuilt on every attempt so a retry after a failed check does not duplicate images; each
        // entry copies thumbnail and picture from one upload response.
        imageBeanList.clear();
        //图片数据解析，填入实体类
        for (int i = 0; i < uploadResponses.size(); i++) {
            ImageBeanArr imageBean = new ImageBeanArr();
            imageBean.setThumbnail(uploadResponses.get(i).getThumbnail());
            imageBean.setPicture(uploadResponses.get(i).getPicture());
            imageBeanList.add(imageBean);
        }

        if (imageBeanList != null && imageBeanList.size() > 0) {
            // The list is added as one parameter and sent as JSON, so the server receives an array
            // of thumbnail and picture pairs.
            request.addParameter("image", imageBeanList);
            request.setAsJsonContent(true);
        } else {
            Toast.makeText(this, "至少上传一张图片", Toast.LENGTH_SHORT).show();
            return;
        }


        String costString = costEdit.getText().toString().trim();

        if (!TextUtils.isEmpty(costString)) {
            // A value starting with 0 passes only if it starts with "0.". For example, "0.5"
            // passes while "05" is rejected, as is a lone ".".
            if (((costString.startsWith("0")) && !costString.startsWith("0.")) || costString.equals(".")) {
                Toast.makeText(AddCommodityActivity.this, "商品价格格式输入错误", Toast.LENGTH_SHORT).show();
                return;
            } else if (Double.compare(Double.parseDouble(costString), 9999999.99) > 0) {
                Toast.makeText(AddCommodityActivity.this, "商品价格不能大于9999999.99", Toast.LENGTH_SHORT).show();
                return;
            } else if (Double.compare(0, Double.parseDouble(df.format(FormatUtils.roundDouble(Double.parseDouble(costString), 2)))) >= 0) {
                Toast.makeText(AddCommodityActivity.this, "商品价格不能小于等于0分", Toast.LENGTH_SHORT).show();
                return;
            } else {
                request.addBodyParameter("price", costString);
            }
        } else {
            Toast.makeText(this, "商品价格不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // Same stock rules as the modify form: a lone "0" passes, "01" does not, and values above
        // 99999999 are refused.
        if (!TextUtils.isEmpty(inventoryEdit.getText().toString())) {
            if (inventoryEdit.getText().toString().startsWith("0") && inventoryEdit.getText().toString().length() > 1) {
                Toast.makeText(AddCommodityActivity.this, "商品库存格式输入错误", Toast.LENGTH_SHORT).show();
                return;
            } else if (Double.compare(Double.parseDouble(inventoryEdit.getText().toString()), 99999999) > 0) {
                Toast.makeText(AddCommodityActivity.this, "商品库存不能大于99999999", Toast.LENGTH_SHORT).show();
                return;
            } else {
                request.addBodyParameter("stock", inventoryEdit.getText().toString().trim());
            }
        } else {
            Toast.makeText(AddCommodityActivity.this, "商品库存不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // Refuses both an empty category label and the unselected placeholder text the label may
        // still show.
        if (!TextUtils.isEmpty(kindText.getText().toString())&&!kindText.getText().toString().equals("请选择")) {
            request.addBodyParameter("category", selectedKindIndex + "");
        } else {
            Toast.makeText(AddCommodityActivity.this, "商品品类不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        request.setAsJsonContent(true);

        x.http().post(request, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Closes the screen after any reply, whether or not it contains "code":0.
                if (s.contains("\"code\":0")) {
                    Toast.makeText(AddCommodityActivity.this, "商品添加成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AddCommodityActivity.this, "商品添加失败", Toast.LENGTH_SHORT).show();
                }
                finish();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // The screen stays open, so the goods can be sent again.
                Toast.makeText(AddCommodityActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //商品删除接口
    private void deleteGoods() {
        // Requires the goods id from the Intent and the store id of the logged-in user; a reply
        // without "code":0 reports failure but still closes, while a network error reports failure
        // and keeps the screen open.
        RequestParams requestParams = ApiRequest.getInstance().createParams("shop/goods/delete");
        if (!TextUtils.isEmpty(goodsId)) {
            requestParams.addBodyParameter("goods_id", goodsId);
        } else {
            Toast.makeText(this, "商品id不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!TextUtils.isEmpty(PurchaseApplication.getInstance().getLoginUser().getStore_id())) {
            requestParams.addBodyParameter("store_id", PurchaseApplication.getInstance().getLoginUser().getStore_id());
        } else {
            Toast.makeText(this, "店铺id不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (s.contains("\"code\":0")) {
                    Toast.makeText(AddCommodityActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AddCommodityActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                }
                finish();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(AddCommodityActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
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
     * The picker reports a label and a number; the number becomes refundable as text, so choosing
     * type 2 stores "2".
     */
    private void showTagPicker() {
        tagDialog = new KindSelectDialog2(this, tagList);
        tagDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉对话框标题
        tagDialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        tagDialog.setKindSelectListener(new KindSelectDialog2.KindSelectListener() {
            @Override
            public void onKindSelected(String typeString, int number) {
                tagText.setText(typeString);
                refundable = number + "";
            }
        });
        //在展示方法show中调用了dialog的onStart方法
        tagDialog.show();
    }


    /**
     * Needs mounted external storage and a camera folder that DirUtils.ensureDir can provide.
     * Permission requests return at once, so the capture intent is started in the same call
     * whatever the user later answers.
     */
    protected void openCamera() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Intent imageCaptureIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
            }

            if (DirUtils.ensureDir(new File(StoragePaths.cameraDirectory))) {
                // The file name is the current time in milliseconds plus ".jpg", and the same path
                // becomes cameraPath, the compression source once the camera returns.
                cameraPath = StoragePaths.cameraDirectory
                        + System.currentTimeMillis() + ".jpg";

                imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(cameraPath)));
                imageCaptureIntent.putExtra(
                        MediaStore.EXTRA_VIDEO_QUALITY, 1);
                try {
                    // Request code 1 is the camera case handled in onActivityResult; an exception
                    // when starting the camera is reported as a missing camera permission.
                    startActivityForResult(imageCaptureIntent, 1);

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "请打开手机对该应用的摄像权限",
                            Toast.LENGTH_LONG).show();
                    return;
                }

            } else {
                Toast.makeText(getApplicationContext(),
                        "创建文件失败，请检查权限是否被禁用！", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(),
                    "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
            return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // String.replace changes every ".jpg" in the path, so "/x/123.jpg" becomes
                    // "/x/123tmp.jpg"; a path with neither extension keeps tempPath equal to
                    // cameraPath.
                    tempPath = cameraPath;
                    if (tempPath.contains(".jpg")) {
                        tempPath = tempPath.replace(".jpg",
                                "tmp.jpg");
                    } else if (tempPath.contains(".png")) {
                        tempPath = tempPath.replace(".png",
                                "tmp.png");
                    }
                    if (imageSlot == 0) {
                        ImageSelectBean imageSelectBean = new ImageSelectBean();
                        imagePath0 = tempPath;
                        imageSelectBean.ImageUrl = cameraPath;
                        // The grid entry is added only while fewer than three images are shown;
                        // the slot branches differ only in which imagePath field they set.
                        if (selectedImages.size() < 3) {
                            selectedImages.add(imageSelectBean);
                        }
                    } else if (imageSlot == 1) {
                        ImageSelectBean imageSelectBean = new ImageSelectBean();
                        imagePath1 = tempPath;
                        imageSelectBean.ImageUrl = cameraPath;
                        if (selectedImages.size() < 3) {
                            selectedImages.add(imageSelectBean);
                        }
                    } else {
                        ImageSelectBean imageSelectBean = new ImageSelectBean();
                        imagePath2 = tempPath;
                        imageSelectBean.ImageUrl = cameraPath;
                        if (selectedImages.size() < 3) {
                            selectedImages.add(imageSelectBean);
                        }
                    }

                    // Writing source and dest queues the job for UploadThread; the loading dialog
                    // stays up until the upload's onLoading or onFinished callback closes it.
                    compressBean.setSource(cameraPath);
                    compressBean.setDest(tempPath);
                    loadingDialog.show();

                }
                break;
        }
        // PhotoPicker.REQUEST_CODE is the request code passed to the gallery picker in
        // showPhotoSourceDialog. Only the first returned path is used.
        if (resultCode == RESULT_OK && requestCode == PhotoPicker.REQUEST_CODE) {//图片回调
            // A null data Intent is ignored; otherwise the first returned path is both the display
            // path and the compression source, and the temporary destination is derived from it as
            // in the camera case.
            if (data != null) {
                selectedPaths.clear();
                selectedPaths = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                tempPath = selectedPaths.get(0);
                cameraPath = selectedPaths.get(0);

                if (tempPath.contains(".jpg")) {
                    tempPath = tempPath.replace(".jpg",
                            "tmp.jpg");
                } else if (tempPath.contains(".png")) {
                    tempPath = tempPath.replace(".png",
                            "tmp.png");
                }

                if (imageSlot == 0) {
                    ImageSelectBean imageSelectBean = new ImageSelectBean();
                    imagePath0 = tempPath;
                    imageSelectBean.ImageUrl = cameraPath;
                    if (selectedImages.size() < 3) {
                        selectedImages.add(imageSelectBean);
                    }
                } else if (imageSlot == 1) {
                    ImageSelectBean imageSelectBean = new ImageSelectBean();
                    imagePath1 = tempPath;
                    imageSelectBean.ImageUrl = cameraPath;
                    if (selectedImages.size() < 3) {
                        selectedImages.add(imageSelectBean);
                    }
                } else {
                    ImageSelectBean imageSelectBean = new ImageSelectBean();
                    imagePath2 = cameraPath;
                    imageSelectBean.ImageUrl = cameraPath;
                    if (selectedImages.size() < 3) {
                        selectedImages.add(imageSelectBean);
                    }
                }
                // Queues the gallery image for UploadThread the same way as a camera photo.
                compressBean.setSource(cameraPath);
                compressBean.setDest(tempPath);
                loadingDialog.show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views read by initFromIntent are looked up before it runs, and initFromIntent must run
        // before variety and saleStatus are read below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_commodity);
        soldOutButton = (Button) findViewById(R.id.commodity_slod_out);
        deleteButton = (Button) findViewById(R.id.commodity_delete);
        imageGrid = (GridView) findViewById(R.id.add_gr);

        scrollView = (ScrollView) findViewById(R.id.scroll_data);
        dataLayout = (LinearLayout) findViewById(R.id.ll_data);
        contentFrame = (FrameLayout) findViewById(R.id.all_frameLayout);

        imageCompressor = new ImageCompressor();
        pageStateHelper = new PageStateView(this, contentFrame, dataLayout, new PageStateView.OnRetryListener() {
            @Override
            public void onRetry() {
            }
        });
        initFromIntent();
        manageIntent = new Intent(this, CommodityManageActivity.class);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);

        toolbarBack = (TextView) findViewById(R.id.toolbar_back);
        toolbarAdd = (TextView) findViewById(R.id.toolbar_add);
        toolbarAdd.setVisibility(View.VISIBLE);
        toolbarAdd.setText("保存");
        toolbarAdd.setCompoundDrawables(null, null, null, null);

        loadingDialog = new CstLoadingDialog(this, "加载中...");
        uploadDialog = new CstProgressDialog(this, "上传中...");


        //添加商品
        if (variety.equals("add")) {
            soldOutButton.setVisibility(View.INVISIBLE);
            deleteButton.setVisibility(View.INVISIBLE);
            toolbarTitle.setText("添加商品");
            mode = "add";
        } else { //编辑商品
            soldOutButton.setVisibility(View.VISIBLE);
            if (saleStatus.equals("onsales")) {
                deleteButton.setVisibility(View.GONE);
            } else {
                deleteButton.setVisibility(View.VISIBLE);
            }
            toolbarTitle.setText("编辑商品");
            contentFrame.setVisibility(View.VISIBLE);
            mode = "edit";
        }

        nameEdit = (EditText) findViewById(R.id.commodity_name);
        costEdit = (EditText) findViewById(R.id.commodity_cost);
        inventoryEdit = (EditText) findViewById(R.id.commodity_inventory);
        kindLayout = (LinearLayout) findViewById(R.id.ll_commodity_kind);
        kindText = (TextView) findViewById(R.id.commodity_kind);
        costEdit = (EditText) findViewById(R.id.commodity_cost);
        tagLayout = (LinearLayout) findViewById(R.id.ll_commodity_tag);
        tagText = (TextView) findViewById(R.id.commodity_tag);

        toolbarBack.setOnClickListener(toolbarListener);
        toolbarAdd.setOnClickListener(toolbarListener);


        // Restricts the price field to digits and a decimal point.
        costEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
        storageDir = Environment.getExternalStorageDirectory().toString() + File.separator + "KartorPurchase" + File.separator;
        if (!DirUtils.ensureDir(new File(storageDir))) {
            storageDir = null;
        }
        // bindListeners and fillFields need the edit fields and text views looked up just above.
        bindListeners();
        fillFields();
        pageStateHelper.hideLoading();
        // The left button only closes the dialog; the right button runs the action pendingAction
        // names and then closes it.
        confirmDialog = new ConfirmDialog(this, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onLeftClick() {
                confirmDialog.dismiss();
            }

            @Override
            public void onRightClick() {
                if (pendingAction == 0) {
                    toggleSaleStatus();
                } else if (pendingAction == 1) {
                    deleteGoods();
                } else if (pendingAction == 2) {
                    if (variety.equals("add")) {
                        submitNewGoods();
                    } else if (variety.equals("modify")) {
                        submitModifiedGoods();
                    }
                }
                confirmDialog.dismiss();
            }
        });
        // Started last and stopped in onDestroy.
        uploadThread = new UploadThread();
        uploadThread.start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupting ends the worker: a sleeping thread gets InterruptedException and returns, a
        // busy one leaves the loop at the next check.
        uploadThread.interrupt();
        pageStateHelper.stopLoading();
        pageStateHelper = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the page-state loading indicator whenever the screen leaves the foreground.
        pageStateHelper.stopLoading();
    }

    /**
     * Background worker that polls compressBean until it is interrupted. When a source
     * and destination are pending it compresses the image, clears the bean and posts the result to
     * shop/image. When nothing is pending it sleeps 3 seconds, so a newly picked image can wait up
     * to about 3 seconds before compression starts.
     */
    class UploadThread extends Thread {
        @Override
        public void run() {
            super.run();
            // Each pass either handles one queued image or sleeps, so at most one image is
            // compressed per pass.
            while (!isInterrupted()) {
                if (!compressBean.isEmpty()) {
                    // Compresses synchronously on this worker thread, using 300 as the
                    // ImageCompressor limit, before the upload is posted.
                    compressAndScanImage(compressBean.getSource(), compressBean.getDest(), 300);
                    // The destination is read before the bean is cleared, so the next pick can be
                    // queued while this file uploads.
                    String compressPath = compressBean.getDest();
                    compressBean.setDest("");
                    compressBean.setSource("");
                    //上传图片
                    RequestParams request = ApiRequest.getInstance().createParams("shop/image");
                    // Multipart upload of the compressed file, with store_id "0", the current
                    // goods id and mode as "type".
                    request.addBodyParameter("myfile", new File(compressPath));
                    request.addBodyParameter("store_id", "0");
                    request.addBodyParameter("goods_id", goodsId);
                    request.addBodyParameter("type", mode);
                    request.setMultipart(true);

                    x.http().post(request, new Callback.ProgressCallback<String>() {
                        @Override
                        public void onSuccess(String s) {

                            Gson gson = new Gson();
                            UpLoadImageRespone upLoadImage = gson.fromJson(s, UpLoadImageRespone.class);
                            // On a non-zero code the last grid entry is removed, so the grid drops
                            // the image that failed, for example from two entries back to one.
                            if (upLoadImage.getCode() != 0) {
                                Toast.makeText(AddCommodityActivity.this, "上传图片失败", Toast.LENGTH_SHORT).show();
                                compressBean.setDest("");
                                compressBean.setSource("");
                                selectedImages.remove(selectedImages.size() - 1);
                            } else {
                                Toast.makeText(AddCommodityActivity.this, "上传图片成功", Toast.LENGTH_SHORT).show();
                                // All three slot branches append the response while fewer than
                                // three are stored; the grid is refreshed only after a success.
                                if (imageSlot == 0) {
                                    if (uploadResponses.size() < 3) {
                                        uploadResponses.add(upLoadImage);
                                    }

                                } else if (imageSlot == 1) {
                                    if (uploadResponses.size() < 3) {
                                        uploadResponses.add(upLoadImage);
                                    }

                                } else {
                                    if (uploadResponses.size() < 3) {
                                        uploadResponses.add(upLoadImage);
                                    }

                                }
                                imageAdapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onError(Throwable throwable, boolean b) {
                            Toast.makeText(AddCommodityActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCancelled(CancelledException e) {

                        }

                        @Override
                        public void onFinished() {
                            loadingDialog.dismiss();
                            if (uploadDialog.isShowing()) {
                                uploadDialog.dismiss();
                            }
                        }

                        @Override
                        public void onWaiting() {

                        }

                        @Override
                        public void onStarted() {

                        }

                        @Override
                        public void onLoading(long total, long current, boolean isDownloading) {
                            // The first progress report swaps the spinner for the progress dialog,
                            // and byte counts are cast to int for its max and progress.
                            loadingDialog.dismiss();
                            uploadDialog.setMax((int) total);
                            uploadDialog.setProgress((int) current);
                            if (!uploadDialog.isShowing()) {
                                uploadDialog.show();
                            }
                        }
                    });

                } else {
                    try {
                        sleep(3000);
                    } catch (InterruptedException e) {
                        // Interrupted by onDestroy: the screen is gone.
                        return;
                    }
                }

            }
        }
    }

    /**
     * Decodes the source, writes the compressed file to dest and asks the media scanner to index
     * it; an IOException is printed and dest is still returned.
     */
    private String compressAndScanImage(String source, String dest, int limitSize) {
        Bitmap bitmap = imageCompressor.getBitmap(source);
        try {
            imageCompressor.compressToFile(bitmap, dest, limitSize);
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(dest))));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return dest;
    }


    /**
     * Shows a warning toast once the text reaches maxLength; it never shortens the text.
     */
    public class TextLengthWatcher implements TextWatcher {
        private int maxLength;
        private EditText editText;

        public TextLengthWatcher(int maxLength, EditText editText) {
            this.maxLength = maxLength;
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // With maxLength 15, 14 characters give 15 > 15, so no warning, while 15 characters
            // give 16 > 15 and the toast appears.
            if (editText.getText().length() + 1 > maxLength) {
                Toast.makeText(AddCommodityActivity.this, "最多只能输入" + maxLength + "个字符", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

}
