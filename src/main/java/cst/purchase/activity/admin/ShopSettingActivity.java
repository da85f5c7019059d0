/*
 * Edits the logged-in user's store profile. loadShopInfo posts the store id, fills the form and
 * image grid from the reply, and saveShop validates the form and posts it back as JSON. onCreate
 * calls bindViews, which creates the shared lists and the compress hand-off, binds views and
 * listeners, starts UploadThread and then loads the profile. A photo taken or picked arrives in
 * onActivityResult, which queues it by writing source and destination paths into compressBean.
 * UploadThread polls that bean, compresses and uploads the image, and appends the server record to
 * uploadedImages, which saveShop later submits. Coordinates arrive as GPS, are shown and picked as
 * Baidu coordinates, and are converted to WGS84 on save.
 */
package cst.purchase.activity.admin;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.Gson;

import cst.com.base.util.DirUtils;
import cst.com.base.widget.ActionSheetDialog;
import cst.com.base.widget.ConfirmDialog;
import cst.com.base.widget.CstLoadingDialog;
import cst.com.base.widget.CstProgressDialog;
import cst.com.base.widget.PageStateView;
import cst.purchase.PurchaseApplication;
import cst.purchase.R;
import cst.purchase.activity.LocationActivity;
import cst.purchase.adapter.ImageSelectAdapter2;
import cst.purchase.bean.CompressBean;
import cst.purchase.bean.ImageBean;
import cst.purchase.bean.ImageSelectBean;
import cst.purchase.bean.ShopSettingRespone;
import cst.purchase.bean.UpLoadImageRespone;
import cst.purchase.utils.ApiRequest;
import cst.purchase.utils.CoordinateTransform;
import cst.purchase.utils.DecodeResult;
import cst.purchase.utils.ImageCompressor;
import cst.purchase.utils.MapUtils;
import cst.purchase.utils.StoragePaths;
import cst.purchase.widget.BusinessStateDialog;
import cst.purchase.widget.NoScrollGridView;
import cst.purchase.widget.SupportDialog;
import cst.purchase.widget.TimeSelectDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.iwf.photopicker.PhotoPicker;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The activity is its own OnClickListener only for the toolbar back button. Form views go to
 * mainClickListener, and the two-sides row goes to supportClickListener. Most fields below are
 * written on the UI thread, while compressBean, uploadedImages, imageList and selectedImageIndex
 * are also touched from UploadThread or its upload callbacks.
 */
public class ShopSettingActivity extends FragmentActivity implements View.OnClickListener
{
    private Toolbar toolbar;
    /**
     * mainClickListener serves the business items, the state row, the coordinate and work-time
     * rows, the three edit fields and the save button. supportClickListener is attached only to
     * the two-sides pickup row.
     */
    private View.OnClickListener mainClickListener, supportClickListener;
    private TextView titleView;
    private TextView backButton, saveButton, stateText, workTimeText, comprehensiveText, breakfastText,
            cigaretteText, wineText, coordinateText, supportText;
    private EditText shopNameEdit, phoneEdit, addressEdit;
    /**
     * One watcher per field, built once in initViews with its own character limit. A click
     * re-attaches it, so the warning only starts after the field has been tapped.
     */
    private MaxLengthWatcher shopNameWatcher, phoneWatcher, addressWatcher;
    FrameLayout frameLayout;
    private ScrollView scrollView;
    private LinearLayout businessChooseLayout, workTimeLayout, coordinateLayout, supportLayout;
    private BusinessStateDialog onsaleDialog;
    private ConfirmDialog confirmDialog;
    private SupportDialog twoSidesDialog;
    private TimeSelectDialog workTimeDialog;
    private NoScrollGridView imageGrid;
    /**
     * selectedImageIndex is the grid slot (0, 1 or 2) that was last tapped. It decides which
     * imagePathN a new photo's compressed path is stored in. selectedBusinessCount counts
     * highlighted business items: comprehensive alone counts 1, and otherwise up to 2 of
     * breakfast, cigarette and wine may be selected.
     */
    private int selectedImageIndex, selectedBusinessCount = 0;
    private ImageSelectAdapter2 imageAdapter;
    private List<ImageSelectBean> imageList;
    /**
     * Held in Baidu map coordinates. bindViews sets (0, 0) as the "not set" placeholder, which
     * both showAddress and saveShop reject. It can become null when the location picker returns no
     * "Location" extra.
     */
    private LatLng location;
    private CstLoadingDialog loadingDialog;
    private CstProgressDialog uploadDialog;
    private ImageCompressor imageCompressor;
    /**
     * The temporary path is the source path with "tmp" inserted before the extension, so a capture
     * at dir/123.jpg is compressed to dir/123tmp.jpg beside it. imagePath0 to imagePath2 keep the
     * compressed path for the slot that was tapped.
     */
    private String capturedPath = "", imagePath0 = "", imagePath1 = "",
            imagePath2 = "", currentTempPath = ""; //原始储存图片的路径
    /**
     * Last parsed reply of shop/me. It stays null until the first successful load. The state and
     * two-sides dialogs use it only for their initial choice, and case 8 in onActivityResult uses
     * it as the fallback coordinate.
     */
    private ShopSettingRespone shopInfo;
    private ArrayList<String> mSelectedImages;
    /**
     * The only hand-off between the UI thread and UploadThread. onActivityResult fills both paths
     * inside a block synchronized on this object. The thread reads and clears the paths and starts
     * an upload whenever isEmpty() is false.
     */
    private CompressBean compressBean;
    /**
     * The server's records of images already on the server, kept in grid order. saveShop copies up
     * to three of them into the request. loadShopInfo and the upload callback clear and refill
     * this same list object, which was handed to the adapter in initViews, instead of replacing
     * it.
     */
    private List<UpLoadImageRespone> uploadedImages;
    private UploadThread uploadThread;
    /**
     * Shows loading or error states over the scroll view. It is created in bindViews before the
     * first loadShopInfo call, because that request's callbacks use it.
     */
    PageStateView pageStateHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be inflated first, because bindViews looks up every view by id.
        setContentView(R.layout.activity_shop_setting);
        bindViews();
        // The confirmation dialog is built once and reused. The save button only shows it, and the
        // actual save happens from its right-hand button.
        confirmDialog = new ConfirmDialog(this, new ConfirmDialog.ConfirmListener()
        {
            @Override
            public void onLeftClick()
            {
                confirmDialog.dismiss();
            }

            @Override
            public void onRightClick()
            {
                // saveShop may stop early on a validation toast without sending anything. The
                // dialog is dismissed afterwards in every case, so the user must tap save again
                // after correcting the form.
                saveShop();
                confirmDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // This stops the polling loop: a sleeping thread leaves run() through the
        // InterruptedException, and a busy one leaves at its next isInterrupted() check. An upload
        // request already sent is not cancelled here.
        uploadThread.interrupt();
        pageStateHelper.stopLoading();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // The loading indicator is stopped whenever the screen leaves the foreground, not only
        // when it is destroyed.
        pageStateHelper.stopLoading();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }
    // 保存压缩后的图片
    private String saveCompressedImage(String sourceFile,String destFile,int maxLength)
    {
        // Reads the source image, has ImageCompressor write a smaller copy to destFile
        // (UploadThread passes 300 as maxLength), then announces the new file to the media
        // scanner. If writing throws IOException, the stack trace is printed and destFile is still
        // returned, so the caller cannot tell failure from success by the return value.
        Bitmap bitmap = imageCompressor.getBitmap(sourceFile);
        try
        {
            imageCompressor.compressToFile(bitmap, destFile, maxLength);
            // The scan broadcast lets gallery apps see the compressed copy.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(destFile))));
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return destFile;
    }

    // 业务选择
    private boolean comprehensiveSelected = false,breakfastSelected = false,
            cigaretteSelected = false,wineSelected = false;
    /**
     * Toggles one of breakfast, cigarette or wine. selected is the item's current selected state,
     * and viewId is its view id, which picks the flag to flip. selectedBusinessCount counts every
     * selected item, comprehensive included. Example: with breakfast and wine selected the count
     * is 2, so clicking cigarette only shows a toast, while clicking wine clears it and brings the
     * count to 1.
     */
    private void updateBusinessChoice(TextView businessView, boolean selected, int viewId)
    {
        // While comprehensive is selected, none of the three specific items can change, not even
        // to clear one. The user must first clear comprehensive.
        if(!comprehensiveSelected)
        {
            // At the cap of 2, the only allowed change is clearing an item that is already
            // selected.
            if (selectedBusinessCount >= 2)
            {
                // Here the clicked item is not selected, so selecting it would make a third; the
                // toast is shown and nothing changes.
                if (!selected)
                {
                    Toast.makeText(ShopSettingActivity.this, "只能选择两个主营业务", Toast.LENGTH_SHORT).show();
                } else
                {
                    // The grey frame with text #666666 is the unselected look, and the orange
                    // frame with text #f25f42 is the selected look. The same pairs are used for
                    // comprehensive in mainClickListener.
                    businessView.setBackgroundResource(R.drawable.shop_business_fram);
                    businessView.setTextColor(Color.parseColor("#666666"));
                    switch (viewId)
                    {
                        case R.id.business_breakfast:
                            breakfastSelected = false;
                            break;
                        case R.id.business_cigarette:
                            cigaretteSelected = false;
                            break;
                        case R.id.business_wine:
                            wineSelected = false;
                            break;
                    }
                    selectedBusinessCount--;
                }
            } else
            {
                // Below the cap, a click flips the item: a selected one is cleared and the count
                // drops, an unselected one is selected and the count rises.
                if (selected)
                {
                    businessView.setBackgroundResource(R.drawable.shop_business_fram);
                    businessView.setTextColor(Color.parseColor("#666666"));
                    switch (viewId)
                    {
                        case R.id.business_breakfast:
                            breakfastSelected = false;
                            break;
                        case R.id.business_cigarette:
                            cigaretteSelected = false;
                            break;
                        case R.id.business_wine:
                            wineSelected = false;
                            break;
                    }
                    selectedBusinessCount--;
                } else
                {
                    businessView.setBackgroundResource(R.drawable.modify_commodify_fram);
                    businessView.setTextColor(Color.parseColor("#f25f42"));
                    switch (viewId)
                    {
                        case R.id.business_breakfast:
                            breakfastSelected = true;
                            break;
                        case R.id.business_cigarette:
                            cigaretteSelected = true;
                            break;
                        case R.id.business_wine:
                            wineSelected = true;
                            break;
                    }
                    selectedBusinessCount++;
                }
            }
        }
        else
        {
            // Comprehensive excludes the others, so any click on a specific item only warns.
            Toast.makeText(ShopSettingActivity.this, "选择了综合业务就不能选择其他业务", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A latitude or longitude of exactly 0.0 is treated as unset, matching the (0, 0) placeholder
     * from bindViews. In that case no lookup runs and the text view keeps its content.
     * reverseGeocode receives destLocation exactly as passed in.
     */
    private void showAddress(final LatLng destLocation, final TextView tvShopAddress)
    {
        // Both coordinates must be nonzero, so a point with latitude exactly 0 and any longitude
        // also counts as unset and is not looked up.
        if (Double.compare(destLocation.latitude, 0.0) != 0
                && Double.compare(destLocation.longitude, 0.0) != 0)
        {
            //使用百度的sdk,进行逆地理编码，得到地址。
            reverseGeocode(destLocation, tvShopAddress);
        }
    }

    /**
     * 判断电话格式是否合法
     */
    private boolean isValidPhone(String phone)
    {
        // The pattern is compiled again on every call. It accepts five forms. The first is an
        // 11-digit mobile number starting 13, 15, 17 or 18, for example 13812345678. The second is
        // a 3-character area code starting 01 or 02, an optional dash and 8 digits, for example
        // 010-12345678. The third is a 4-digit area code 03 to 09, an optional dash and 7 or 8
        // digits, for example 0755-1234567. The last two are these landline forms followed by a
        // dash and a 1 to 4 digit extension, for example 0755-1234567-12.
        Pattern PHONE_PATTERN = null;
        PHONE_PATTERN = Pattern
                .compile("((^(13|15|18|17)[0-9]{9}$)|(^0[1,2]{1}\\d{1}-?\\d{8}$)|(^0[3-9]{1}\\d{2}-?\\d{7,8}$)|(^0[1,2]{1}\\d{1}-?\\d{8}-(\\d{1,4})$)|(^0[3-9]{1}\\d{2}-?\\d{7,8}-(\\d{1,4})$))");
        Matcher matcher = PHONE_PATTERN.matcher(phone);
        // matches() must cover the whole string, so a leading or trailing space makes the number
        // invalid even though saveShop trims before sending.
        return matcher.matches();
    }

    /**
     * 逆地址编码
     */
    private void reverseGeocode(final LatLng destLocation, final TextView tvShopAddress)
    {
        if (destLocation != null)
        {
            // A new geocoder is created per lookup, so overlapping lookups each write their own
            // answer to the same TextView, in whatever order the answers arrive.
            final GeoCoder geoCoder = GeoCoder.newInstance();
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(destLocation));
            OnGetGeoCoderResultListener geoCoderResultListener = new OnGetGeoCoderResultListener()
            {
                @Override
                public void onGetGeoCodeResult(GeoCodeResult geoCodeResult)
                {

                }

                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult)
                {
                    // No result object means the lookup failed, and the text view shows "--"
                    // instead of an address.
                    if (reverseGeoCodeResult == null)
                    {
                        tvShopAddress.setText("--");
                    } else
                    {
                        //获取点击的坐标地址
                        String address = reverseGeoCodeResult.getAddress();
                        tvShopAddress.setText(address);
                    }
                    // One lookup per geocoder: it is released once it has answered.
                    geoCoder.destroy();
                }
            };
            geoCoder.setOnGetGeoCodeResultListener(geoCoderResultListener);
        }
    }

    /**
     * 绑定控件
     */
    private void initViews()
    {
        // The toolbar's add button is reused as a text "save" button, and its icons are removed.
        saveButton = (TextView) findViewById(R.id.toolbar_add);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText("保存");
        saveButton.setCompoundDrawables(null,null,null,null);
        businessChooseLayout = (LinearLayout) findViewById(R.id.business_choose);
        stateText = (TextView) findViewById(R.id.business_state);
        shopNameEdit = (EditText) findViewById(R.id.shop_name);
        addressEdit = (EditText) findViewById(R.id.shop_address);
        phoneEdit = (EditText) findViewById(R.id.shop_phone_num);
        // Name and address are limited to 15 characters and the phone to 11. A landline with a
        // dash or extension is longer than 11, so the phone warning can appear while the number is
        // still valid.
        shopNameWatcher = new MaxLengthWatcher(15, shopNameEdit);
        addressWatcher = new MaxLengthWatcher(15, addressEdit);
        phoneWatcher = new MaxLengthWatcher(11, phoneEdit);
        workTimeText = (TextView) findViewById(R.id.shop_work_time);
        comprehensiveText = (TextView) findViewById(R.id.business_comprehensive);
        breakfastText = (TextView) findViewById(R.id.business_breakfast);
        cigaretteText = (TextView) findViewById(R.id.business_cigarette);
        wineText = (TextView) findViewById(R.id.business_wine);
        coordinateLayout = (LinearLayout) findViewById(R.id.shop_coordinate_choosen);
        coordinateText = (TextView) findViewById(R.id.shop_coordinate);

        supportLayout = (LinearLayout) findViewById(R.id.shop_support_choosen);
        workTimeLayout = (LinearLayout) findViewById(R.id.ll_work_time);
        supportText = (TextView) findViewById(R.id.shop_support);
        imageGrid = (NoScrollGridView) findViewById(R.id.add_gr);
        // loadingDialog is only dismissed in the upload callbacks. uploadDialog is shown from
        // onActivityResult and shows byte progress while an image uploads.
        loadingDialog = new CstLoadingDialog(this, "加载中...");
        uploadDialog = new CstProgressDialog(this, "上传中...");
        imageList = new ArrayList<>();
        // The adapter receives both list objects, so the later clear/add calls and
        // notifyDataSetChanged are how the grid learns of changes. This requires uploadedImages to
        // have been created in bindViews before initViews runs.
        imageAdapter = new ImageSelectAdapter2(this, imageList, uploadedImages, PurchaseApplication.getInstance().getLoginUser().getStore_id(), "0");
        imageGrid.setAdapter(imageAdapter);
    }

    private void initListeners()
    {
        mainClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The toolbar back button is not handled here; it goes to the activity's own
                // onClick.
                switch (v.getId())
                {
                    case R.id.business_choose:
                        showOnsaleDialog();
                        break;
                    case R.id.shop_name:
                        // Limits are 15 characters for name and address and 11 for phone. The
                        // watcher only shows a toast and never trims the text. Each field's one
                        // watcher is attached on a click, once however often it is clicked.
                        shopNameEdit.removeTextChangedListener(shopNameWatcher);
                        shopNameEdit.addTextChangedListener(shopNameWatcher);
                        break;
                    case R.id.shop_address:
                        addressEdit.removeTextChangedListener(addressWatcher);
                        addressEdit.addTextChangedListener(addressWatcher);
                        break;
                    case R.id.shop_phone_num:
                        phoneEdit.removeTextChangedListener(phoneWatcher);
                        phoneEdit.addTextChangedListener(phoneWatcher);
                        break;
                    case R.id.ll_work_time:
                        showWorkTimeDialog();
                        break;
                    case R.id.business_comprehensive:
                        // 综合业务只能在没有选择其他业务时选中，再次点击取消
                        if(selectedBusinessCount==0&&!comprehensiveSelected)
                        {
                            // Selecting comprehensive uses the single slot it is allowed, so the
                            // count becomes 1 and the other items then refuse to be selected.
                            selectedBusinessCount++;
                            comprehensiveSelected= true;
                            comprehensiveText.setBackgroundResource(R.drawable.modify_commodify_fram);
                            comprehensiveText.setTextColor(Color.parseColor("#f25f42"));
                        }
                        else if(selectedBusinessCount > 0&&!comprehensiveSelected)
                        {
                            Toast.makeText(ShopSettingActivity.this,"请清除其他选项再选择主营业务",Toast.LENGTH_SHORT).show();
                        }
                        else if(comprehensiveSelected)
                        {
                            comprehensiveSelected = false;
                            comprehensiveText.setBackgroundResource(R.drawable.shop_business_fram);
                            comprehensiveText.setTextColor(Color.parseColor("#666666"));
                            selectedBusinessCount--;
                        }
                        break;
                    case R.id.business_breakfast:
                        updateBusinessChoice(breakfastText, breakfastSelected, R.id.business_breakfast);
                        break;
                    case R.id.business_cigarette:
                        updateBusinessChoice(cigaretteText, cigaretteSelected, R.id.business_cigarette);
                        break;
                    case R.id.business_wine:
                        updateBusinessChoice(wineText, wineSelected, R.id.business_wine);
                        break;
                    case R.id.shop_coordinate_choosen:
                        // The current Baidu-coordinate location is passed to the picker, and its
                        // answer comes back to onActivityResult as request code 8.
                        Intent locationIntent = new Intent(ShopSettingActivity.this, LocationActivity.class);
                        locationIntent.putExtra("location", location);
                        Log.i("TestInterface", "intentLocationlatitude====>"+location.latitude);
                        Log.i("TestInterface", "intentLocationlongitude====>"+location.longitude);
                        startActivityForResult(locationIntent, 8);
                        break;
                    case R.id.toolbar_add:
                        // Saving goes through the confirmation dialog. The title, content and
                        // button texts are set after show() on each click.
                        confirmDialog.show();
                        confirmDialog.setTitleAndContent("店铺设置提示", "是否保存");
                        confirmDialog.setButtonTexts("取消", "确定");
                        break;
                }
            }
        };
        supportClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                switch (v.getId())
                {
                    case R.id.business_choose:
                        showOnsaleDialog();
                        break;
                    case R.id.shop_support_choosen:
                        showTwoSidesDialog();
                        break;
                }
            }
        };

        comprehensiveText.setOnClickListener(mainClickListener);
        breakfastText.setOnClickListener(mainClickListener);
        cigaretteText.setOnClickListener(mainClickListener);
        wineText.setOnClickListener(mainClickListener);
        businessChooseLayout.setOnClickListener(mainClickListener);
        coordinateLayout.setOnClickListener(mainClickListener);
        workTimeLayout.setOnClickListener(mainClickListener);
        saveButton.setOnClickListener(mainClickListener);
        phoneEdit.setOnClickListener(mainClickListener);
        shopNameEdit.setOnClickListener(mainClickListener);
        addressEdit.setOnClickListener(mainClickListener);
        supportLayout.setOnClickListener(supportClickListener);
        // Only positions 0 to 2 react. A cell opens the picker only when its item_select_rl0 view
        // is visible. The tapped position is stored in selectedImageIndex before the picker opens,
        // because onActivityResult and the upload callback read it later.
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                switch (position)
                {
                    case 0:
                        if (view.findViewById(R.id.item_select_rl0).getVisibility() == View.VISIBLE)
                        {
                            selectedImageIndex = 0;
                            showImagePicker();
                        }
                        break;
                    case 1:
                        if (view.findViewById(R.id.item_select_rl0).getVisibility() == View.VISIBLE)
                        {
                            selectedImageIndex = 1;
                            showImagePicker();
                        }
                        break;
                    case 2:
                        if (view.findViewById(R.id.item_select_rl0).getVisibility() == View.VISIBLE)
                        {
                            selectedImageIndex = 2;
                            showImagePicker();
                        }
                        break;
                }
            }
        });
        saveButton.setOnClickListener(mainClickListener);
    }

    private void showWorkTimeDialog()
    {
        // A new dialog is built on each tap. The string it returns goes straight into
        // workTimeText, and saveShop later splits that text on "-" into start and end. For example
        // "9:00-21:00" sends onsale_start 9:00 and onsale_end 21:00.
        workTimeDialog = new TimeSelectDialog(this);
        workTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        workTimeDialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        workTimeDialog.setTimeSelectListener(new TimeSelectDialog.TimeSelectListener()
        {
            @Override
            public void onTimeSelected(String startTime)
            {
                workTimeText.setText(startTime);
            }
        });
        workTimeDialog.show();
    }

    //显示图片选择器
    private void showImagePicker()
    {
        // Two sheet items lead to two different results. "Take photo" calls takePhoto, whose
        // result arrives with request code 1. "Choose from album" opens PhotoPicker for one photo,
        // whose result arrives with PhotoPicker.REQUEST_CODE. Both results are queued for upload
        // in onActivityResult.
        ActionSheetDialog sheetDialog = new ActionSheetDialog(this).build()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addItem("拍照",
                        ActionSheetDialog.SheetColor.Blue, new ActionSheetDialog
                                .OnSheetItemClickListener()
                        {
                            @Override
                            public void onClick(int which)
                            {
                                takePhoto();
                            }
                        })
                .addItem("从相册选择", ActionSheetDialog.SheetColor.Blue, new
                        ActionSheetDialog.OnSheetItemClickListener()
                {
                    @Override
                    public void onClick(int which)
                    {
                        // 打开相册选择，结果以请求码PhotoPicker.REQUEST_CODE返回
                        PhotoPicker.builder()
                                .setPhotoCount(1)
                                .setShowCamera(false)
                                .setShowGif(false)
                                .setPreviewEnabled(true)
                                .start(ShopSettingActivity.this, PhotoPicker.REQUEST_CODE);
                    }
                });
        sheetDialog.show();
    }

    /**
     * 加载数据
     */
    private void loadShopInfo()
    {
        // Posts shop/me with the login user's store id and fills the form from the reply. It runs
        // once from bindViews and again from the error page's retry.
        RequestParams params = ApiRequest.getInstance().createParams("shop/me");
        if(!TextUtils.isEmpty(PurchaseApplication.getInstance().getLoginUser().getStore_id()))
        {
            params.addBodyParameter("store_id", PurchaseApplication.getInstance().getLoginUser().getStore_id());
            x.http().post(params, new Callback.CommonCallback<String>()
            {
                @Override
                public void onSuccess(String result)
                {
                    Log.i("TestInterface", result);
                    pageStateHelper.hideLoading();
                    Gson gson = new Gson();
                    shopInfo = gson.fromJson(result, ShopSettingRespone.class);
                    // A nonzero code only shows the server message in a toast. The form, lists and
                    // location keep their current values.
                    if(shopInfo.getCode() != 0)
                    {
                        Toast.makeText(x.app(),shopInfo.getMessage(),Toast.LENGTH_LONG).show();
                    }
                    else if(shopInfo.getCode()==0)
                    {
                        // Only is_onsale 1 maps to the open text. Any other value shows the closed
                        // text, and saveShop turns that back into 2.
                        stateText.setText((shopInfo.getData().getIs_onsale() == 1 ? "营业中" : "歇业中")); // 营业中
                        String store_name = shopInfo.getData().getStore_name();
                        // An empty field from the server clears the edit box, so a reload never
                        // leaves text from an earlier load.
                        if(!TextUtils.isEmpty(store_name))
                        {
                            shopNameEdit.setText(store_name);
                        }
                        else
                        {
                            shopNameEdit.setText("");
                        }
                        String address = shopInfo.getData().getAddress();
                        if(!TextUtils.isEmpty(address))
                        {
                            addressEdit.setText(address);
                        }
                        else
                        {
                            addressEdit.setText("");
                        }
                        String contact_phone = shopInfo.getData().getContact_phone();
                        if(!TextUtils.isEmpty(contact_phone))
                        {
                            phoneEdit.setText(contact_phone);
                        }
                        else
                        {
                            phoneEdit.setText("");
                        }

                        // The work time is shown only when both ends are present, joined by "-" so
                        // saveShop can split it again.
                        if(!TextUtils.isEmpty(shopInfo.getData().getOnsale_start())&&!TextUtils.isEmpty(shopInfo.getData().getOnsale_end()))
                        {
                            workTimeText.setText(shopInfo.getData().getOnsale_start()+"-"+shopInfo.getData().getOnsale_end());
                        }
                        else
                        {
                            workTimeText.setText("");
                        }

                        // Only is_two_sides 1 shows "支持". Any other value shows "不支持", which
                        // saveShop sends back as 2.
                        supportText.setText((shopInfo.getData().getIs_two_sides() == 1 ? "支持" : "不支持"));

                        // Both lists are emptied before refilling, so a retry does not duplicate
                        // images, and the grid and the saved image records start out in the same
                        // order.
                        uploadedImages.clear();
                        imageList.clear();
                        // 图片信息list
                        if(shopInfo.getData().getImage().size()==1)
                        {
                            if(!TextUtils.isEmpty(shopInfo.getData().getImage().get(0).getThumbnail()))
                            {
                                ImageSelectBean imageSelectBean = new ImageSelectBean();
                                imageSelectBean.setImageUrl(shopInfo.getData().getImage().get(0).getThumbnail());
                                imageSelectBean.setPictureUrl(shopInfo.getData().getImage().get(0).getPicture());
                                imageSelectBean.setId(shopInfo.getData().getImage().get(0).getId() + "");
                                imageList.add(imageSelectBean);
                                UpLoadImageRespone upLoadImageRespone = new UpLoadImageRespone();
                                upLoadImageRespone.setCode(0);
                                upLoadImageRespone.setMessage("成功");
                                upLoadImageRespone.setPicture(shopInfo.getData().getImage().get(0).getPicture());
                                upLoadImageRespone.setThumbnail(shopInfo.getData().getImage().get(0).getThumbnail());
                                upLoadImageRespone.setImage_id(shopInfo.getData().getImage().get(0).getId());
                                uploadedImages.add(upLoadImageRespone);
                            }

                        }
                        if(shopInfo.getData().getImage().size()==2)
                        {
                            if(!TextUtils.isEmpty(shopInfo.getData().getImage().get(0).getThumbnail()))
                            {
                                ImageSelectBean imageSelectBean = new ImageSelectBean();
                                imageSelectBean.setImageUrl(shopInfo.getData().getImage().get(0).getThumbnail());
                                imageSelectBean.setPictureUrl(shopInfo.getData().getImage().get(0).getPicture());
                                imageSelectBean.setId(shopInfo.getData().getImage().get(0).getId() + "");
                                imageList.add(imageSelectBean);
                                UpLoadImageRespone upLoadImageRespone = new UpLoadImageRespone();
                                upLoadImageRespone.setCode(0);
                                upLoadImageRespone.setMessage("成功");
                                upLoadImageRespone.setPicture(shopInfo.getData().getImage().get(0).getPicture());
                                upLoadImageRespone.setThumbnail(shopInfo.getData().getImage().get(0).getThumbnail());
                                upLoadImageRespone.setImage_id(shopInfo.getData().getImage().get(0).getId());
                                uploadedImages.add(upLoadImageRespone);
                            }
                            if(!TextUtils.isEmpty(shopInfo.getData().getImage().get(1).getThumbnail()))
                            {
                                ImageSelectBean imageSelectBean = new ImageSelectBean();
                                imageSelectBean.setImageUrl(shopInfo.getData().getImage().get(1).getThumbnail());
                                imageSelectBean.setPictureUrl(shopInfo.getData().getImage().get(1).getPicture());
                                imageSelectBean.setId(shopInfo.getData().getImage().get(1).getId() + "");
                                imageList.add(imageSelectBean);
                                UpLoadImageRespone upLoadImageRespone = new UpLoadImageRespone();
                                upLoadImageRespone.setCode(0);
                                upLoadImageRespone.setMessage("成功");
                                upLoadImageRespone.setPicture(shopInfo.getData().getImage().get(1).getPicture());
                                upLoadImageRespone.setThumbnail(shopInfo.getData().getImage().get(1).getThumbnail());
                                upLoadImageRespone.setImage_id(shopInfo.getData().getImage().get(1).getId());
                                uploadedImages.add(upLoadImageRespone);
                            }
                        }
                        if(shopInfo.getData().getImage().size()==3)
                        {
                            if(!TextUtils.isEmpty(shopInfo.getData().getImage().get(0).getThumbnail()))
                            {
                                ImageSelectBean imageSelectBean = new ImageSelectBean();
                                imageSelectBean.setImageUrl(shopInfo.getData().getImage().get(0).getThumbnail());
                                imageSelectBean.setPictureUrl(shopInfo.getData().getImage().get(0).getPicture());
                                imageSelectBean.setId(shopInfo.getData().getImage().get(0).getId() + "");
                                imageList.add(imageSelectBean);
                                UpLoadImageRespone upLoadImageRespone = new UpLoadImageRespone();
                                upLoadImageRespone.setCode(0);
                                upLoadImageRespone.setMessage("成功");
                                upLoadImageRespone.setPicture(shopInfo.getData().getImage().get(0).getPicture());
                                upLoadImageRespone.setThumbnail(shopInfo.getData().getImage().get(0).getThumbnail());
                                upLoadImageRespone.setImage_id(shopInfo.getData().getImage().get(0).getId());
                                uploadedImages.add(upLoadImageRespone);
                            }
                            if(!TextUtils.isEmpty(shopInfo.getData().getImage().get(1).getThumbnail()))
                            {
                                ImageSelectBean imageSelectBean = new ImageSelectBean();
                                imageSelectBean.setImageUrl(shopInfo.getData().getImage().get(1).getThumbnail());
                                imageSelectBean.setPictureUrl(shopInfo.getData().getImage().get(1).getPicture());
                                imageSelectBean.setId(shopInfo.getData().getImage().get(1).getId() + "");
                                imageList.add(imageSelectBean);
                                UpLoadImageRespone upLoadImageRespone = new UpLoadImageRespone();
                                upLoadImageRespone.setCode(0);
                                upLoadImageRespone.setMessage("成功");
                                upLoadImageRespone.setPicture(shopInfo.getData().getImage().get(1).getPicture());
                                upLoadImageRespone.setThumbnail(shopInfo.getData().getImage().get(1).getThumbnail());
                                upLoadImageRespone.setImage_id(shopInfo.getData().getImage().get(1).getId());
                                uploadedImages.add(upLoadImageRespone);
                            }
                            if(!TextUtils.isEmpty(shopInfo.getData().getImage().get(2).getThumbnail()))
                            {
                                ImageSelectBean imageSelectBean = new ImageSelectBean();
                                imageSelectBean.setImageUrl(shopInfo.getData().getImage().get(2).getThumbnail());
                                imageSelectBean.setPictureUrl(shopInfo.getData().getImage().get(2).getPicture());
                                imageSelectBean.setId(shopInfo.getData().getImage().get(2).getId() + "");
                                imageList.add(imageSelectBean);
                                UpLoadImageRespone upLoadImageRespone = new UpLoadImageRespone();
                                upLoadImageRespone.setCode(0);
                                upLoadImageRespone.setMessage("成功");
                                upLoadImageRespone.setPicture(shopInfo.getData().getImage().get(2).getPicture());
                                upLoadImageRespone.setThumbnail(shopInfo.getData().getImage().get(2).getThumbnail());
                                upLoadImageRespone.setImage_id(shopInfo.getData().getImage().get(2).getId());
                                uploadedImages.add(upLoadImageRespone);
                            }
                        }
                        imageAdapter.notifyDataSetChanged();
                        // 经纬度
                        if(!TextUtils.isEmpty(shopInfo.getData().getLatitude())&&!TextUtils.isEmpty(shopInfo.getData().getLongitude()))
                        {
                            location = new LatLng(Double.parseDouble(shopInfo.getData().getLatitude()),Double.parseDouble(shopInfo.getData().getLongitude()));
                            location = MapUtils.convertGpsToBaidu(location);
                        }
                        showAddress(location, coordinateText);
                    }
                }
                @Override
                public void onError(Throwable ex, boolean isOnCallback)
                {
                    // The error page's retry loads the profile again.
                    MapUtils.showErrorToast(ex);
                    pageStateHelper.showError("加载中...", R.mipmap.cst_platform_home_list_no_data_ico);
                }

                @Override
                public void onCancelled(CancelledException cex)
                {
                }

                @Override
                public void onFinished()
                {

                }
            });
        }
        else
        {
            // Without a store id the request is never built, so the form stays empty.
            Toast.makeText(ShopSettingActivity.this, "store_id不能为空", Toast.LENGTH_SHORT).show();
            // No request is sent, so the loading page is closed here.
            pageStateHelper.hideLoading();
        }
    }

    //保存店铺
    private void saveShop()
    {
        // Checks run in a fixed order: phone, name, address, start time, end time, coordinate,
        // open state, two-sides pickup. The first failing check shows a toast and returns, so
        // nothing is posted until every check passes.
        RequestParams params = ApiRequest.getInstance().createParams("shop/edit");
        if(!TextUtils.isEmpty(PurchaseApplication.getInstance().getLoginUser().getStore_id()))
        {
            params.addBodyParameter("store_id",PurchaseApplication.getInstance().getLoginUser().getStore_id());
            params.addBodyParameter("store_icon", "图标");
            // 手机号码为空
            String phone = phoneEdit.getText().toString();
            if(phone==null||phone.isEmpty())
            {
                Toast.makeText(this,"店铺电话不能为空",Toast.LENGTH_SHORT).show();
                return;
            }
            else
            {
                // The phone is validated untrimmed and sent trimmed, so it passes only when the
                // raw text has no surrounding spaces.
                if(isValidPhone(phone))
                {
                    params.addBodyParameter("contact_phone", phone.trim());
                }
                else
                {
                    Toast.makeText(this,"请输入正确的电话格式",Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // 店铺名字为空
            String storeName = shopNameEdit.getText().toString();
            if(storeName==null||storeName.isEmpty())
            {
                Toast.makeText(this,"店铺名字不能为空",Toast.LENGTH_SHORT).show();
                return;
            }
            else
            {
                params.addBodyParameter("store_name", storeName.trim());
            }
            // 店铺地址
            String address = addressEdit.getText().toString();
            if(address==null||address.isEmpty())
            {
                Toast.makeText(this,"店铺地址不能为空",Toast.LENGTH_SHORT).show();
                return;
            }
            else
            {
                params.addBodyParameter("address", address.trim());
            }
            // 营业时间
            // 起始
            String workTime = workTimeText.getText().toString();
            if(workTime.split("-")[0]==null||workTime.split("-")[0].isEmpty())
            {
                Toast.makeText(this,"起始时间不能为空",Toast.LENGTH_SHORT).show();
                return;
            }
            else{
                params.addBodyParameter("onsale_start", workTime.split("-")[0]);
            }
            // 结束
            if(workTime.split("-")[1]==null||workTime.split("-")[1].isEmpty())
            {
                Toast.makeText(this,"截止时间不能为空",Toast.LENGTH_SHORT).show();
                return;
            }
            else
            {
                params.addBodyParameter("onsale_end", workTime.split("-")[1]);
            }
            if (location != null)
            {
                // The same nonzero test as showAddress, so an unpicked placeholder (0, 0) is never
                // saved.
                if(Double.compare(location.latitude, 0.0) != 0
                        && Double.compare(location.longitude, 0.0) != 0)
                {
                    // 需要转换为WGS84坐标系
                    LatLng wgsLocation = convertCoordinate(location);
                    params.addBodyParameter("latitude", wgsLocation.latitude + "");
                    params.addBodyParameter("longitude", wgsLocation.longitude + "");
                    // 是否营业
                    String stateStr = stateText.getText().toString();
                    // Any text other than "营业中", including the layout's initial text, is sent as
                    // 2.
                    String is_onsale = stateStr.equals("营业中") ? "1" : "2";
                    if(is_onsale==null||is_onsale.isEmpty())
                    {
                        Toast.makeText(this,"营业状态不能为空",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    else
                    {
                        params.addBodyParameter("is_onsale", stateStr.equals("营业中") ? "1" : "2");
                    }
                    // 是否支持对面取货
                    String supportStr = supportText.getText().toString();
                    String is_two_sides = supportStr.equals("支持") ? "1" : "2";
                    // The text "请选择" is refused. Otherwise "支持" is sent as 1 and any other text as
                    // 2.
                    if(supportStr.equals("请选择")||is_two_sides==null||is_two_sides.isEmpty())
                    {
                        Toast.makeText(this,"是否支持对面取货不能为空",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    else
                    {
                        params.addBodyParameter("is_two_sides", supportStr.equals("支持") ? "1" : "2");
                    }
                    // 首先创建实体类
                    ImageBean imageBean = new ImageBean();
                    // Image slots are filled in uploadedImages order, and unused slots are sent as
                    // empty strings. With 0 records, or more than 3, no setter is called and the
                    // bean goes out with whatever defaults ImageBean has.
                    if(uploadedImages.size()==1)
                    {
                        imageBean.setPicture_1(uploadedImages.get(0).getPicture());
                        imageBean.setThumbnail_1(uploadedImages.get(0).getThumbnail());
                        imageBean.setPicture_2("");
                        imageBean.setThumbnail_2("");
                        imageBean.setPicture_3("");
                        imageBean.setThumbnail_3("");
                    }
                    else if(uploadedImages.size()==2)
                    {
                        imageBean.setPicture_1(uploadedImages.get(0).getPicture());
                        imageBean.setThumbnail_1(uploadedImages.get(0).getThumbnail());
                        imageBean.setPicture_2(uploadedImages.get(1).getPicture());
                        imageBean.setThumbnail_2(uploadedImages.get(1).getThumbnail());
                        imageBean.setPicture_3("");
                        imageBean.setThumbnail_3("");
                    }
                    else if(uploadedImages.size()==3)
                    {
                        imageBean.setPicture_1(uploadedImages.get(0).getPicture());
                        imageBean.setThumbnail_1(uploadedImages.get(0).getThumbnail());
                        imageBean.setPicture_2(uploadedImages.get(1).getPicture());
                        imageBean.setThumbnail_2(uploadedImages.get(1).getThumbnail());
                        imageBean.setPicture_3(uploadedImages.get(2).getPicture());
                        imageBean.setThumbnail_3(uploadedImages.get(2).getThumbnail());
                    }
                    // 提交图片信息
                    params.addParameter("image",imageBean);
                    params.setAsJsonContent(true);

                    x.http().post(params, new Callback.CommonCallback<String>()
                    {
                        @Override
                        public void onSuccess(String result)
                        {
                            // Success is detected by the raw text containing "code":0 with no
                            // space, so {"code":0,...} counts as success but {"code": 0} does not.
                            if (result.contains("\"code\":0"))
                            {
                                Toast.makeText(ShopSettingActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                            } else
                            {
                                Toast.makeText(ShopSettingActivity.this, "提交失败", Toast.LENGTH_SHORT)
                                        .show();
                            }
                            // The screen closes after any server reply, whether it reported
                            // success or failure. Only a transport error keeps it open.
                            finish();
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback)
                        {
                            // The screen stays open, so the shop can be saved again.
                            Toast.makeText(ShopSettingActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCancelled(CancelledException cex)
                        {
                        }

                        @Override
                        public void onFinished()
                        {
                        }
                    });
                }
                else
                {
                    // Coordinates were set but one of them is exactly 0, so the request is not
                    // sent.
                    Toast.makeText(this, "纬度或者经度不能为0", Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                // location is null here, which happens after the picker returns no "Location"
                // extra.
                Toast.makeText(this, "经纬度数据为空，请重新设置", Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            Toast.makeText(ShopSettingActivity.this, "店铺id不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The input is a Baidu coordinate and is converted to WGS84. The helper takes longitude first.
     * The returned array is read as longitude at index 0 and latitude at index 1. A null input
     * gives null.
     */
    public LatLng convertCoordinate(LatLng bdLatLng)
    {
        if (bdLatLng == null)
        {
            return null;
        }
        // The helper takes longitude first and returns longitude at index 0. Example: bdLatLng
        // (lat 30, lng 120) is passed as (120, 30), and the result [x, y] becomes LatLng(y, x).
        double[] wgsCoords = CoordinateTransform.bd09ToWgs84(bdLatLng.longitude, bdLatLng.latitude);
        return new LatLng(wgsCoords[1], wgsCoords[0]);
    }

    //营业状态
    public void showOnsaleDialog()
    {
        // The dialog's initial choice is the server's is_onsale, not the current text in
        // stateText, so a choice made earlier in this session is not preselected. Without a loaded
        // profile it starts from 0.
        if(shopInfo!=null)
        {
            if(shopInfo.getData()!=null)
            {
                onsaleDialog = new BusinessStateDialog(this,shopInfo.getData().getIs_onsale());
            }
            else
            {
                onsaleDialog = new BusinessStateDialog(this,0);
            }
        }
        else
        {
            onsaleDialog = new BusinessStateDialog(this,0);
        }
        onsaleDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        onsaleDialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        onsaleDialog.setCallback(new SupportDialog.OnSupportSelectedListener()
        {
            @Override
            public void onSupportSelected(String support)
            {
                // The chosen text replaces stateText, and saveShop later maps it to 1 only when it
                // equals "营业中".
                stateText.setText(support);
            }
        });
        onsaleDialog.show();
    }

    //对面取货是否支持
    public void showTwoSidesDialog()
    {
        // As with the business-state dialog, the initial choice comes from the loaded profile or
        // 0. The chosen text goes into supportText, which saveShop maps to is_two_sides.
        if(shopInfo!=null)
        {
            if(shopInfo.getData()!=null)
            {
                twoSidesDialog = new SupportDialog(this,shopInfo.getData().getIs_two_sides());
            }
            else
            {
                twoSidesDialog = new SupportDialog(this,0);
            }
        }
        else
        {
            twoSidesDialog = new SupportDialog(this,0);
        }

        twoSidesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        twoSidesDialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        twoSidesDialog.setCallback(new SupportDialog.OnSupportSelectedListener()
        {
            @Override
            public void onSupportSelected(String support)
            {
                supportText.setText(support);
            }
        });
        twoSidesDialog.show();
    }

    @Override
    public void onClick(View v)
    {
        // Only the back button is registered with this listener, in bindViews.
        switch (v.getId())
        {
            case R.id.toolbar_back:
                finish();
                break;
        }
    }

    /**
     * 拍照
     */
    protected void takePhoto()
    {
        // External storage must be mounted, because the full-size photo is written to
        // StoragePaths.cameraDirectory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            Intent intentImage = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //判断是否有写文件到内存卡的权限
            int permissionCheck = ActivityCompat.checkSelfPermission(ShopSettingActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // requestPermissions only asks; the method does not wait for the answer, and
            // onRequestPermissionsResult does nothing more, so the camera is launched in the same
            // call either way. Both requests use request code 1.
            if (permissionCheck != PackageManager.PERMISSION_GRANTED)
            {
                // 如果没有权限，去申请权限
                ActivityCompat.requestPermissions(ShopSettingActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }

            //判断是否有打开照相机的权限
            permissionCheck = ActivityCompat.checkSelfPermission(ShopSettingActivity.this, Manifest.permission.CAMERA);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED)
            {
                //如果没有权限，去申请权限
                ActivityCompat.requestPermissions(ShopSettingActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
            }

            //判断创建文件夹是否成功
            if (DirUtils.ensureDir(new File(StoragePaths.cameraDirectory)))
            {
                // 将原图保存在指定的文件路径中
                capturedPath = StoragePaths.cameraDirectory + System.currentTimeMillis() + ".jpg";
                // With EXTRA_OUTPUT set, the camera writes to capturedPath, so case 1 in
                // onActivityResult reads that field and does not use the returned intent.
                intentImage.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(capturedPath)));
                intentImage.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                // Request code 1 is matched by case 1 in onActivityResult.
                startActivityForResult(intentImage, 1);
            } else
            {
                Toast.makeText(getApplicationContext(), "创建文件失败，请检查权限是否被禁用！", Toast.LENGTH_LONG).show();
            }
        } else
        {
            Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The case 1 and PhotoPicker.REQUEST_CODE branches set source and dest together inside this
        // block. That pair is the only hand-off to UploadThread: setting both non-empty queues the
        // image for compression and upload.
        synchronized (compressBean)
        {
            // Cases 1 and 8 handle the camera and the location picker. The album result is handled
            // after this switch by comparing against PhotoPicker.REQUEST_CODE.
            switch (requestCode)
            {
                case 0:
                    if (resultCode == RESULT_OK)
                    {
                        DecodeResult recode = data.getParcelableExtra("DecodeResult");
                        String jsonstr = "{\"result\":\"1\",\"data\":{\"qrStr\":\"" + recode + "\"}}";
                    }
                    break;
                case 1:
                    // Only a successful capture is queued; a cancelled camera leaves capturedPath
                    // pointing at a file that may not exist, and nothing is uploaded.
                    if (resultCode == RESULT_OK)
                    {
                        // 用tmp路径保存压缩后的图片
                        currentTempPath = capturedPath;
                        // 替换图片的路径格式jpg,png
                        if (currentTempPath.contains(".jpg"))
                            currentTempPath = currentTempPath.replace(".jpg",
                                    "tmp.jpg");
                        else if (currentTempPath.contains(".png"))
                            currentTempPath = currentTempPath.replace(".png",
                                    "tmp.png");
                        // 将路径信息带入并设定图片显示
                        if (selectedImageIndex == 0)
                        {
                            ImageSelectBean imageSelectBean = new ImageSelectBean();
                            imagePath0 = currentTempPath;
                            imageSelectBean.ImageUrl = capturedPath;
                            // 最多存储三张图片
                            if (imageList.size() < 3)
                                imageList.add(imageSelectBean);
                        }
                        else if (selectedImageIndex == 1)
                        {
                            ImageSelectBean imageSelectBean = new ImageSelectBean();
                            imagePath1 = currentTempPath;
                            imageSelectBean.ImageUrl = capturedPath;
                            // 最多存储三张图片
                            if (imageList.size() < 3)
                                imageList.add(imageSelectBean);
                        }
                        else
                        {
                            ImageSelectBean imageSelectBean = new ImageSelectBean();
                            imagePath2 = currentTempPath;
                            imageSelectBean.ImageUrl = capturedPath;
                            // 最多存储三张图片
                            if (imageList.size() < 3)
                                imageList.add(imageSelectBean);
                        }
                        // Both paths are written while holding the lock, and writing them is what
                        // queues the image. UploadThread picks it up within about 3 seconds.
                        compressBean.setSource(capturedPath);// 原始图片路径
                        compressBean.setDest(currentTempPath);// 压缩后图片路径
                        // uploadDialog stays up until the upload's onFinished dismisses it.
                        uploadDialog.show();
                    }
                    break;
                case 8:
                    // A cancelled picker returns no intent, and the current location is then kept.
                    if (data == null)
                    {
                        break;
                    }
                    // The returned point replaces location directly. If the extra is missing,
                    // location becomes null.
                    location = data.getParcelableExtra("Location");
                    // With no "place" extra, the coordinate falls back to the latitude and
                    // longitude last loaded from the server (GPS), converted to map coordinates as
                    // on load; with no profile loaded, the returned point stays.
                    if(TextUtils.isEmpty(data.getStringExtra("place")))
                    {
                        if(shopInfo != null && shopInfo.getData() != null && !TextUtils.isEmpty(shopInfo.getData().getLatitude())&&!TextUtils.isEmpty(shopInfo.getData().getLongitude()))
                        {
                            location = new LatLng(Double.parseDouble(shopInfo.getData().getLatitude()),Double.parseDouble(shopInfo.getData().getLongitude()));
                            location = MapUtils.convertGpsToBaidu(location);
                        }
                    }
                    showAddress(location, coordinateText);
                    break;
            }
            if (resultCode == RESULT_OK)
            {
                // PhotoPicker.REQUEST_CODE is the request code given to the album picker in
                // showImagePicker. Only the first returned path is used.
                if (requestCode == PhotoPicker.REQUEST_CODE && data != null)
                {
                    mSelectedImages.clear();
                    // 获取返回的图片列表
                    mSelectedImages = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                    // Example: a selected /pics/a.png gives source /pics/a.png and destination
                    // /pics/atmp.png.
                    currentTempPath = mSelectedImages.get(0);
                    capturedPath = mSelectedImages.get(0);
                    // 替换图片的路径格式jpg,png
                    if (currentTempPath.contains(".jpg"))
                        currentTempPath = currentTempPath.replace(".jpg",
                                "tmp.jpg");
                    else if (currentTempPath.contains(".png"))
                        currentTempPath = currentTempPath.replace(".png",
                                "tmp.png");
                    // 将路径信息带入并设定图片显示
                    if (selectedImageIndex == 0)
                    {
                        ImageSelectBean imageSelectBean = new ImageSelectBean();
                        imagePath0 = currentTempPath;
                        imageSelectBean.ImageUrl = capturedPath;
                        // 最多存储三张图片
                        if (imageList.size() < 3)
                            imageList.add(imageSelectBean);
                    } else if (selectedImageIndex == 1)
                    {
                        ImageSelectBean imageSelectBean = new ImageSelectBean();
                        imagePath1 = currentTempPath;
                        imageSelectBean.ImageUrl = capturedPath;
                        // 最多存储三张图片
                        if (imageList.size() < 3)
                            imageList.add(imageSelectBean);
                    } else
                    {
                        ImageSelectBean imageSelectBean = new ImageSelectBean();
                        imagePath2 = capturedPath;
                        imageSelectBean.ImageUrl = capturedPath;
                        // 最多存储三张图片
                        if (imageList.size() < 3)
                        imageList.add(imageSelectBean);
                    }

                    compressBean.setSource(capturedPath);// 原始图片路径
                    compressBean.setDest(currentTempPath);// 压缩后图片路径
                    uploadDialog.show();
                }
            }
        }
    }

    private void bindViews()
    {
        // Everything created before initViews is needed early. uploadedImages goes to the adapter,
        // and compressBean and imageCompressor are used by UploadThread, which starts only after
        // they exist.
        location = new LatLng(0, 0);
        mSelectedImages = new ArrayList<>();
        // 压缩的图片的信息
        compressBean = new CompressBean("", "");
        uploadedImages = new ArrayList<>();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        frameLayout = (FrameLayout) findViewById(R.id.all_frameLayout);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        titleView = (TextView) findViewById(R.id.toolbar_title);
        backButton = (TextView) findViewById(R.id.toolbar_back);
        backButton.setOnClickListener(this);
        titleView.setText(getString(R.string.admin_item_shop));
        imageCompressor = new ImageCompressor();
        initViews();
        initListeners();
        // 上传图片线程启动，onDestroy 时停止
        uploadThread = new UploadThread();
        uploadThread.start();
        // The helper must exist before loadShopInfo, because the request's callbacks call
        // hideLoading and showError on it. Its retry runs loadShopInfo again.
        pageStateHelper = new PageStateView(this, frameLayout, scrollView, new PageStateView.OnRetryListener()
        {
            @Override
            public void onRetry()
            {
                loadShopInfo();
            }
        });
        loadShopInfo();
    }

    // 上传图片
    class UploadThread extends Thread
    {
        @Override
        public void run()
        {
            super.run();
            // One image at a time: if the bean holds paths, it compresses and starts an upload;
            // otherwise it sleeps 3 seconds. An image queued during a sleep therefore waits up to
            // 3 seconds before compression begins.
            while (!isInterrupted())
            {
                if (!compressBean.isEmpty())
                {
                    // 先压缩图片，再上传压缩后的文件
                    saveCompressedImage(compressBean.getSource(), compressBean.getDest(), 300);
                    // The paths are copied and the bean is cleared after compression, so the next
                    // pass finds it empty and does not process the same image again.
                    String sourceFile = compressBean.getSource();
                    String destFile = compressBean.getDest();
                    compressBean.setDest("");
                    compressBean.setSource("");
                    // A multipart post to shop/image with the compressed file, the store id,
                    // goods_id "0" and type "edit".
                    RequestParams params = ApiRequest.getInstance().createParams("shop/image");
                    // 商店设置照片类型type = edit
                    params.addBodyParameter("myfile", new File(destFile));
                    params.addBodyParameter("store_id", PurchaseApplication.getInstance().getLoginUser().getStore_id() + "");
                    params.addBodyParameter("goods_id", "0");
                    params.addBodyParameter("type", "edit");
                    params.setMultipart(true);

                    x.http().post(params, new Callback.ProgressCallback<String>()
                    {
                        @Override
                        public void onSuccess(String result)
                        {
                            Gson gson = new Gson();
                            // The parsed reply becomes the record saveShop will send. Its picture
                            // and thumbnail replace the local file path in the saved form.
                            UpLoadImageRespone upLoadImageRespone = gson.fromJson(result, UpLoadImageRespone.class);
                            if (upLoadImageRespone.getCode() != 0)
                            {
                                Toast.makeText(ShopSettingActivity.this, "上传图片失败", Toast.LENGTH_SHORT).show();
                                compressBean.setDest("");
                                compressBean.setSource("");
                                // On a nonzero code, the last grid entry, the one appended when
                                // the image was queued, is removed so the grid no longer shows the
                                // failed image.
                                imageList.remove(imageList.size() - 1);
                            } else
                            {
                                Toast.makeText(ShopSettingActivity.this, "上传图片成功", Toast.LENGTH_SHORT).show();
                                // As in onActivityResult, the slot does not pick a position. In
                                // every branch the record is appended at the end while fewer than
                                // 3 are stored, so uploadedImages follows upload order.
                                if (selectedImageIndex == 0)
                                {
                                    if(uploadedImages.size()<3)
                                    {
                                        uploadedImages.add(upLoadImageRespone);
                                    }
                                }
                                else if (selectedImageIndex == 1)
                                {
                                    if(uploadedImages.size()<3)
                                        uploadedImages.add(upLoadImageRespone);
                                }
                                else
                                {
                                    if(uploadedImages.size()<3)
                                        uploadedImages.add(upLoadImageRespone);
                                }
                                imageAdapter.notifyDataSetChanged();
                                compressBean.setDest("");
                                compressBean.setSource("");
                            }
                        }

                        @Override
                        public void onError(Throwable throwable, boolean b)
                        {
                            Toast.makeText(ShopSettingActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                            // The grid entry added for this image is left in imageList here; only
                            // the queue is cleared.
                            compressBean.setDest("");
                            compressBean.setSource("");
                        }

                        @Override
                        public void onCancelled(CancelledException e)
                        {

                        }

                        @Override
                        public void onFinished()
                        {
                            // Runs after success, error or cancel, so the progress dialog always
                            // closes when an upload ends.
                            loadingDialog.dismiss();
                            if (uploadDialog.isShowing())
                                uploadDialog.dismiss();
                        }

                        @Override
                        public void onWaiting()
                        {

                        }

                        @Override
                        public void onStarted()
                        {

                        }

                        @Override
                        public void onLoading(long total, long current,
                                              boolean isDownloading)
                        {
                            loadingDialog.dismiss();
                            // Byte counts are cast to int for the progress dialog.
                            uploadDialog.setMax((int) total);
                            uploadDialog.setProgress((int) current);
                            // The dialog is reopened if it was closed while bytes are still being
                            // sent.
                            if (!uploadDialog.isShowing())
                                uploadDialog.show();
                        }
                    });
                } else
                {
                    try
                    {
                        // Polling interval while no image is queued.
                        Thread.sleep(3000);
                    } catch (InterruptedException e)
                    {
                        // Interrupted by onDestroy: the screen is gone.
                        return;
                    }
                }
            }
        }
    }

    /**
     * 处理权限回调的方法
     */
    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions,
                                           int[] grantResults)
    {
        // Results of the camera and storage requests from takePhoto arrive here and are only
        // passed to the superclass.
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
    }

    // TextWatcher监听器,输入字符超过长度限制时提示
    public class MaxLengthWatcher implements TextWatcher
    {
        /**
         * The limit is only used to decide when to warn; the text itself is never changed here.
         */
        private int maxLength;
        private EditText editText;

        public MaxLengthWatcher(int maxLength, EditText editText)
        {
            this.maxLength = maxLength;
            this.editText = editText;
        }

        @Override
        public void afterTextChanged(Editable arg0)
        {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // One is added to the current length, so the warning fires once the field holds
            // maxLength characters. With maxLength 11, ten characters give 11, which is not above
            // 11, so no toast; eleven give 12, so the toast shows. Deleting from a field that is
            // still at the limit or over it also warns, since this runs on every change.
            int editCount = editText.getText().length() + 1;
            // 当前输入框里的字符的长度大于限制的时候,提示用户
            if (editCount > maxLength)
            {
                Toast toast = Toast.makeText(ShopSettingActivity.this, "最多只能输入" + maxLength
                        + "个字符", Toast.LENGTH_LONG);
                toast.show();
            }
        }
    }

}
