/*
 * Collects a loan applicant's personal, address, employment and contact details on one form and
 * submits them together with the loan terms handed over from the previous screen. On create the
 * screen asks BaseInfoService for saved data, which comes back through baseInfoSuccess and
 * pre-fills the fields; address and relation pickers write their chosen text into the views and
 * their IDs into fields. A shared TextWatcher enables the next button only when every field passes
 * isNull, and toSubmit re-checks each field in order before sending one parameter map. The AMap
 * client keeps updating the location string in the background, and that string decides whether a
 * confirmation dialog appears before submitting.
 */
package com.norvitor.customerapp.cash.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.cash.bean.BaseBean;
import com.norvitor.customerapp.cash.bean.ProvinceBean;
import com.norvitor.customerapp.firstpage.bean.ApplyHuiTodayLoanBean;
import com.norvitor.customerapp.posloan.bean.ListBean;
import com.norvitor.customerapp.service.BaseInfoService;
import com.norvitor.customerapp.service.BaseInfoView;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.diy.MyAlertDialog;
import com.mitatix.utils.diy.dialog.RepaymentTypeDialog;
import com.mitatix.utils.evenBus.CashAction;
import com.mitatix.utils.tools.Constants;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the view for BaseInfoService, the callback for the area and relation pickers, and the
 * AMap location listener, so network results, picker choices and location fixes all arrive as
 * calls on this one activity.
 */
public class BaseInfoActivity extends BaseActivity implements BaseInfoView, MyAreaDialog.AddressCallBack, RepaymentTypeDialog.OnButtonClickListener, AMapLocationListener {

    /**
     * Loan terms from the previous screen; toSubmit reads it without a null check, so the activity
     * expects a serializable "bean" extra.
     */
    private ApplyHuiTodayLoanBean bean;
    private TextView nameText;
    private TextView idcardNbr;
    private TextView idcardVaild;
    private EditText qqNbr;
    private TextView address_text;
    private EditText streetEdt;
    private EditText companyName;
    private TextView companyAddress;  //工作单位地址
    private EditText companyDetailAddress;
    private TextView parentRel;
    private EditText parentName;
    private EditText parentNumber;
    private TextView relativesRel;
    private EditText relativesName;
    private EditText relativesPhone;
    private EditText contactRel;
    private EditText contactName;
    private EditText contactPhone;
    private Button nextBtn;

    /**
     * Region IDs for the home address; they start empty and are filled either from saved data in
     * baseInfoSuccess or from a picker choice in addressData.
     */
    private String provinceId = "";  //省份Id
    private String cityIds = "";  //城市id
    private String distictId = "";  //区镇id
    /**
     * Region IDs for the work address, filled the same two ways as the home IDs but only when
     * isCompany is true in addressData.
     */
    private String comprovinceId = "";  //公司省份Id
    private String comcityIds = "";  //公司城市id
    private String comdistictId = "";  //公司区镇id
    /**
     * Relation ID sent as parents_rel; the parentRel view only holds the display text, so both
     * must be updated together.
     */
    private String parentRelType = "";

    private LinearLayout areAddress;  // 户籍地址
    /**
     * Remembers which address row opened the picker, because both rows share one service call and
     * one addressData callback.
     */
    private boolean isCompany = false;
    private BaseInfoService baseInfoService;
    /**
     * Empty on the first load request and replaced by the server's order ID in baseInfoSuccess,
     * then sent back on submit.
     */
    private String orderId = "";

    /**
     * Choices for the parent relation picker; clickConfirm maps the chosen position back to an
     * entry here to get its ID.
     */
    private ArrayList<ListBean> trialList = new ArrayList<>();
    // 定位
    public AMapLocationClient mLocationClient = null;
    // 定位参数
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Latest address text from the location client, or empty after a failed or null fix; it is
     * sent as applyAdress and checked before submit.
     */
    private String location = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base class's onCreate runs.
        setContentView(R.layout.base_info);
        super.onCreate(savedInstanceState);

        // 拿到前一页传进来的数据
        if (getIntent() != null && getIntent().getExtras() != null) {
            // bean stays null when the intent carries no extras.
            bean = (ApplyHuiTodayLoanBean) getIntent().getExtras().getSerializable("bean");
        }
        // 父母关系list
        trialList.clear();
        // Cleared first so the list holds only one copy of the parent relation entries.
        trialList.addAll(Constants.getParentRel());

        // The service needs the views wired, but the request below is sent only after initView, so
        // callbacks find the fields ready.
        baseInfoService = new BaseInfoService(this, this);
        initView();
        initPosition();
        // Registration lets a CashAction posted anywhere in the app close this screen; it is
        // undone in onDestroy.
        EventBus.getDefault().register(this);

        // Action "1" with the current orderId asks for saved base info; at this point orderId is
        // still the empty string.
        final Map<String, String> params = net.getDefaultBodyParam();
        params.put("action", "1");
        params.put("order_id", orderId);

        // The loading dialog is closed by showError or by another callback; baseInfoSuccess does
        // not close it itself.
        showLoadingDialog();
        baseInfoService.getBaseInfo(params);
    }

    private void initView() {
        // 设置标题
        ((TextView) findViewById(R.id.titleTv)).setText("基本信息");
        ((Button) findViewById(R.id.leftBtn)).setOnClickListener(this);

        nextBtn = (Button) findViewById(R.id.nextBtn);
        nextBtn.setOnClickListener(this);

        areAddress = (LinearLayout) findViewById(R.id.are_address);

        address_text = (TextView) findViewById(R.id.address_text);
        nameText = (TextView) findViewById(R.id.name_text);
        idcardNbr = (TextView) findViewById(R.id.idcard_nbr);
        idcardVaild = (TextView) findViewById(R.id.idcard_vaild);
        qqNbr = (EditText) findViewById(R.id.qq_nbr);
        streetEdt = (EditText) findViewById(R.id.street_edt);
        companyName = (EditText) findViewById(R.id.company_name);
        companyAddress = (TextView) findViewById(R.id.company_address);
        companyDetailAddress = (EditText) findViewById(R.id.company_detail_address);

        parentRel = (TextView) findViewById(R.id.parent_rel);
        parentName = (EditText) findViewById(R.id.parent_name);
        parentNumber = (EditText) findViewById(R.id.parent_number);
        relativesRel = (TextView) findViewById(R.id.relatives_rel);
        relativesName = (EditText) findViewById(R.id.relatives_name);
        relativesPhone = (EditText) findViewById(R.id.relatives_phone);
        contactRel = (EditText) findViewById(R.id.contact_rel);
        contactName = (EditText) findViewById(R.id.contact_name);
        contactPhone = (EditText) findViewById(R.id.contact_phone);
        // nextBtn is looked up a second time here; it refers to the same view as above.
        nextBtn = (Button) findViewById(R.id.nextBtn);

        // Every field shares one watcher, so a change to any of them re-runs the full completeness
        // check in afterTextChanged.
        nameText.addTextChangedListener(watcher);
        idcardNbr.addTextChangedListener(watcher);
        idcardVaild.addTextChangedListener(watcher);
        qqNbr.addTextChangedListener(watcher);
        address_text.addTextChangedListener(watcher);
        streetEdt.addTextChangedListener(watcher);
        companyName.addTextChangedListener(watcher);
        companyAddress.addTextChangedListener(watcher);
        companyDetailAddress.addTextChangedListener(watcher);
        parentRel.addTextChangedListener(watcher);
        parentName.addTextChangedListener(watcher);
        parentNumber.addTextChangedListener(watcher);
        relativesRel.addTextChangedListener(watcher);
        relativesName.addTextChangedListener(watcher);
        relativesPhone.addTextChangedListener(watcher);
        contactRel.addTextChangedListener(watcher);
        contactName.addTextChangedListener(watcher);
        contactPhone.addTextChangedListener(watcher);

        // Only the rows that open pickers get click handlers; the rest are typed into directly.
        areAddress.setOnClickListener(this);
        idcardVaild.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        companyAddress.setOnClickListener(this);
        parentRel.setOnClickListener(this);
    }

    /**
     * Starts continuous high-accuracy location with address lookup, real fixes only and a 5000 ms
     * interval; results arrive in onLocationChanged.
     */
    private void initPosition() {
        //初始化client
        mLocationClient = new AMapLocationClient(getApplicationContext());
        // 设置定位监听
        mLocationClient.setLocationListener(this);
        mLocationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 返回地址信息
        mLocationOption.setNeedAddress(true);
        // false keeps the client producing fixes every interval instead of stopping after the
        // first one.
        mLocationOption.setOnceLocation(false);// 设置是否只定位一次
        mLocationOption.setWifiActiveScan(true);// 设置是否强制刷新WIFI
        mLocationOption.setMockEnable(false);// 设置是否允许模拟位置
        mLocationOption.setInterval(5000);// 设置定位间隔,单位毫秒

        mLocationClient.setLocationOption(mLocationOption);// 设置定位参数
        // Started here and stopped only by onDestroy at the end of the activity.
        mLocationClient.startLocation(); // 按固定间隔发起定位请求
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null result and an error code other than 0 both reset location to empty, so a stale
        // address is never kept after a failed fix.
        if (null != aMapLocation) {
            if (aMapLocation.getErrorCode() == 0) {
                Log.e("AmapError", aMapLocation.getAddress());
                // String concatenation always yields a non-null String even if the SDK returns a
                // null address.
                location = "" + aMapLocation.getAddress();
                // Called again after each success while the client is already set to repeat every
                // 5000 ms.
                mLocationClient.startLocation();
            } else {
                location = "";
                //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息
                Log.e("AmapError", "location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
            }
        } else {
            location = "";
        }
    }

    /**
     * Handles the top bar, next button and picker rows; super.onClick runs first so the base class
     * also sees every click.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.nextBtn:
                // When isNull(location) is false a dialog appears whose "继续" button still calls
                // toSubmit; otherwise submission goes straight through.
                if (!isNull(location)) {
                    showDialog("请到设置中允许惠花访问位置权限");
                } else {
                    toSubmit();
                }
                break;
            case R.id.idcard_vaild:
                initDateWindow();
                break;
            // Both address rows run the same province request; only the isCompany flag tells
            // addressData where to write the result.
            case R.id.are_address:
                isCompany = false;
                showLoadingDialog();
                baseInfoService.getAddresss();
                break;
            case R.id.company_address:  // 公司地址
                isCompany = true;
                showLoadingDialog();
                baseInfoService.getAddresss();
                break;
            // Opens the relation picker with item 0 preselected.
            case R.id.parent_rel:
                initRelWindow(0, "父母关系");
                break;
            case R.id.leftBtn:
                finish();
                break;
        }
    }

    /**
     * Shared failure path for every service call: clears the loading dialog and shows the message
     * as a toast.
     */
    @Override
    public void showError(String error) {
        closeLoadingDialog();
        showToast(error, 3);
    }

    /**
     * Province list for the address picker has arrived; the dialog is built from it.
     */
    @Override
    public void onSuccess(String response, ArrayList<ProvinceBean> provinceBeen) {
        closeLoadingDialog();
        initNationWindow(provinceBeen);
    }

    @Override
    public void loadingSuccess(String url) {
        closeLoadingDialog();
    }

    /**
     * Fills the form from the server's saved record; each setText fires the shared watcher, so the
     * next button state updates as fields fill in.
     */
    @Override
    public void baseInfoSuccess(BaseBean baseBean) {
        // Keeps the server's order ID so the later submit refers to the same order.
        orderId = baseBean.getOrder_id();
        nameText.setText(baseBean.getName()); //姓名
        idcardNbr.setText(baseBean.getIdcard_no()); //身份证号
        idcardVaild.setText(baseBean.getIdcard_vaild());  //身份证有效期
        qqNbr.setText(baseBean.getQq_nbr());  // qq

        // The combined address text is written only when all three descriptions pass isNull, while
        // the IDs below are always copied.
        if (isNull(baseBean.getProvince_desc()) && isNull(baseBean.getCity_desc()) && isNull(baseBean.getTown_desc())) {
            address_text.setText(baseBean.getProvince_desc() + baseBean.getCity_desc() + baseBean.getTown_desc());  //现居住地址
        }
        provinceId = baseBean.getProvince();
        cityIds = baseBean.getCity();
        distictId = baseBean.getTown();
        streetEdt.setText(baseBean.getStreet());

        companyName.setText(baseBean.getCompany());  //工作单位
        if (isNull(baseBean.getCompany_pro_desc()) && isNull(baseBean.getCompany_city_desc()) && isNull(baseBean.getCompany_town_desc())) {
            companyAddress.setText(baseBean.getCompany_pro_desc() + baseBean.getCompany_city_desc()
                    + baseBean.getCompany_town_desc());  //工作单位地址
        }
        comprovinceId = baseBean.getCompany_pro();
        comcityIds = baseBean.getCompany_city();
        comdistictId = baseBean.getCompany_town();

        companyDetailAddress.setText(baseBean.getCompany_street());  //单位详细地址
        // Display text is set only when it passes isNull, but parentRelType is copied regardless,
        // so text and ID can differ until the user picks again.
        if (isNull(baseBean.getParents_rel_desc()))
            parentRel.setText(baseBean.getParents_rel_desc());  //父母关系
        parentRelType = baseBean.getParents_rel();
        parentName.setText(baseBean.getParents_name());  //父母姓名
        // Parent phone, relative phone and contact phone are not pre-filled, so the user must type
        // them before submit can pass.
        relativesRel.setText(baseBean.getRelatives_rel());  //亲属关系
        relativesName.setText(baseBean.getRelatives_name());  //亲属姓名
        contactRel.setText(baseBean.getContact_rel());  //联系人关系
        contactName.setText(baseBean.getContact_name());  //联系人姓名

    }

    /**
     * Saves the returned order ID and moves to the next step, passing along the loan bean and that
     * order ID.
     */
    @Override
    public void savaBaseInfoSuccess(String orderId) {
        this.orderId = orderId;
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        bundle.putString("orderId", this.orderId);
        Intent intent = new Intent();
        intent.setClass(this, DatumSupplyActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Sends both the stored orderId and the returned order_id (as applySn) on to the next step.
     */
    @Override
    public void loadApplySuccess(String order_id) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);

        // The bean is added through a bundle while the IDs go in as plain extras; all end up in
        // the same extras.
        Intent intent = new Intent(this, DatumSupplyActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("applySn", order_id);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 地址选择弹框
     */
    private MyAreaDialog window = null;

    /**
     * A new picker is built only when none is showing, so repeated taps during loading don't stack
     * dialogs.
     */
    private void initNationWindow(ArrayList<ProvinceBean> provinceBeen) {
        if (window == null || !window.isShowing()) {
            View bottomView = LayoutInflater.from(this).inflate(R.layout.idcard_popup_window_nation_item, null);
            window = new MyAreaDialog(this, R.style.myCommonDimDialog, bottomView, provinceBeen, "户籍地址", this);
            window.requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.show();
        }
    }

    /**
     * Parameter names mention company, but the same IDs go to either the home or the work fields
     * depending on isCompany.
     */
    @Override
    public void addressData(String province, String companyID, String city, String companyCityID, String zhen, String companyZhenID, int indexA, int indexB, int indexC) {
        // Example: after tapping company_address, isCompany is true, so the chosen names fill
        // companyAddress and the IDs go to comprovinceId, comcityIds and comdistictId.
        if (isCompany) {
            companyAddress.setText(province + city + zhen);  //工作单位地址
            comprovinceId = companyID;
            comcityIds = companyCityID;
            comdistictId = companyZhenID;
        } else {
            address_text.setText(province + city + zhen);  //现居住地址
            provinceId = companyID;
            cityIds = companyCityID;
            distictId = companyZhenID;
        }
        // Closes the picker that initNationWindow stored in window, which must still be that
        // instance.
        window.dismiss();
    }

    /**
     * 打开日期弹窗
     */
    private MyDate1Dialog dateWindow = null;

    /**
     * Same guard as the address picker: a date dialog is built only when none is showing.
     */
    private void initDateWindow() {
        if (dateWindow == null || !dateWindow.isShowing()) {
            View bottomView = LayoutInflater.from(this).inflate(R.layout.idcard_popup_window_date_item, null);
            // The chosen date text goes straight into the ID validity view, which fires the shared
            // watcher.
            dateWindow = new MyDate1Dialog(this, R.style.myCommonDimDialog, bottomView, new MyDate1Dialog.ButtonClickListener() {
                @Override
                public void confirm(String context, int requestCode) {
                    dateWindow.dismiss();
                    idcardVaild.setText(context);  //身份证有效期
                }

                @Override
                public void cancle() {
                    dateWindow.dismiss();
                }
            });

            dateWindow.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dateWindow.show();
        }
    }

    // 父母关系选择弹框
    RepaymentTypeDialog dialog = null;

    /**
     * Unlike the other pickers, a new dialog is built on every call and replaces the field, with
     * no check for one already showing.
     */
    public void initRelWindow(int item, String title) {

        View bottomView = LayoutInflater.from(this).inflate(R.layout.repayment_type_popup_window_layout, null);
        dialog = new RepaymentTypeDialog(this, R.style.myCommonDimDialog, trialList, item, bottomView, this, title);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    /**
     * position indexes trialList, the same list given to the dialog, so the relation ID matches
     * the text shown.
     */
    @Override
    public void clickConfirm(String content, int requestCode, int position) {
        parentRel.setText(content);
        parentRelType = trialList.get(position).getId();
        dialog.dismiss();
    }

    /**
     * Any CashAction event posted on EventBus closes this screen while it is registered.
     */
    @Subscribe
    public void CashAction(CashAction cashAction) {
        this.finish();
    }

    /**
     * 弹框提示，选择继续则提交
     */
    public void showDialog(String text) {
        // Both buttons dismiss the dialog; only the positive one runs the full validation and
        // submit.
        MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
        builder.setMessage(text);
        builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                toSubmit();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Validates fields in a fixed order and stops at the first failure with a toast; only when all
     * pass does it build the request and show the loading dialog.
     */
    private void toSubmit() {
        String name = nameText.getText().toString();
        String idcard = idcardNbr.getText().toString();
        String idcardValid = this.idcardVaild.getText().toString();
        String qq = this.qqNbr.getText().toString();
        String address = address_text.getText().toString();
        String street = streetEdt.getText().toString().trim();

        String companyStr = companyName.getText().toString();
        String companyAddressStr = companyAddress.getText().toString();
        String companyDetailAddressStr = companyDetailAddress.getText().toString();

        String parentRelStr = parentRel.getText().toString();  //父母关系
        String parentNameStr = parentName.getText().toString();  //父母姓名
        String parentNumberStr = parentNumber.getText().toString();  //父母电话
        String relativesRelStr = relativesRel.getText().toString();  //亲属关系
        String relativesNameStr = relativesName.getText().toString();  //亲属姓名
        String relativesPhoneStr = relativesPhone.getText().toString();  //亲属电话
        String contactRelStr = contactRel.getText().toString();  //联系人关系
        String contactNameStr = contactName.getText().toString();  //联系人姓名
        String contactPhoneStr = contactPhone.getText().toString();  //联系人电话

        // Each check fails when isNull is false for that value, the same test the watcher uses to
        // enable the button.
        if (!isNull(idcardValid)) {
            showToast("请选择身份证有效期", 3);
            return;
        }
        if (!isNull(qq)) {
            showToast("请输入qq", 3);
            return;
        }
        if (!isNull(idcardValid)) {
            showToast("身份证有效期", 3);
            return;
        }
        if (!isNull(address)) {
            showToast("请选择现居住地", 3);
            return;
        }
        if (!isNull(street)) {
            showToast("请输入详细地址", 3);
            return;
        }

        if (!isNull(companyStr)) {
            showToast("请输入工作单位", 3);
            return;
        }
        if (!isNull(companyAddressStr)) {
            showToast("请选择单位地址", 3);
            return;
        }
        if (!isNull(companyDetailAddressStr)) {
            showToast("请输入详细地址", 3);
            return;
        }

        if (!isNull(parentRelStr)) {
            showToast("请输入父母关系", 3);
            return;
        }
        if (!isNull(parentNameStr)) {
            showToast("请输入父母姓名", 3);
            return;
        }
        if (!isNull(parentNumberStr)) {
            showToast("请输入父母电话", 3);
            return;
        }
        // Length is counted after trimming the ends; for example "13800000000" (11 digits) passes,
        // while a 10-digit entry stops here with a toast.
        if (parentNumberStr.trim().length() != 11) {
            showToast("请输入11位父母电话", 3);
            return;
        }
        if (!isNull(relativesRelStr)) {
            showToast("请输入亲属关系", 3);
            return;
        }
        if (!isNull(relativesNameStr)) {
            showToast("请输入亲属姓名", 3);
            return;
        }
        if (!isNull(relativesPhoneStr)) {
            showToast("请输入亲属电话", 3);
            return;
        }
        if (relativesPhoneStr.trim().length() != 11) {
            showToast("请输入11位亲属电话", 3);
            return;
        }
        if (!isNull(contactRelStr)) {
            showToast("请输入联系人关系", 3);
            return;
        }
        if (!isNull(contactNameStr)) {
            showToast("请输入联系人姓名", 3);
            return;
        }
        if (!isNull(contactPhoneStr)) {
            showToast("请输入联系人电话", 3);
            return;
        }
        if (contactPhoneStr.trim().length() != 11) {
            showToast("请输入11位联系人电话", 3);
            return;
        }

        // Starts from the default body parameters and adds loan terms from bean before the form
        // values.
        final Map<String, String> params = net.getDefaultBodyParam();
        // 上个页面带过来的值
        params.put("name", bean.getName());
        // Here bean.getName() was just stored under "name"; the put of the typed name further down
        // replaces it, since a Map keeps one value per key.
        params.put("idcard_no", bean.getIdcard_no());
        params.put("channel_code", bean.getChannel_code());
        params.put("cust_type", bean.getCust_type());
        params.put("loan_amt", bean.getLoan_amt());
        params.put("tenor", bean.getTenor());
        params.put("purpose", bean.getPurpose());
        params.put("is_bx", bean.getIs_bx());
        params.put("is_hk", bean.getIs_hk());
        params.put("first_pay", bean.getFirst_pay());
        params.put("month_pay", bean.getMonth_pay());
        params.put("trial_code", "");
        params.put("bank_id", bean.getBank_id());
        params.put("bank_province", bean.getBank_province());
        params.put("bank_city", bean.getBank_city());
        params.put("bank_branch", bean.getBank_branch());
        params.put("self_branch", bean.getBank_branch());
        params.put("loan_product", bean.getLoan_product());
        params.put("formalities_money", bean.getFormalities_money());
        params.put("last_money", bean.getLast_money());
        params.put("bank_number", bean.getBank_number());
        params.put("monthAssureMoney", bean.getMonthAssureMoney());
        params.put("totalAssureMoney", bean.getTotalAssureMoney());
        params.put("firstPayDate", bean.getFirstPayDate());
        params.put("monthPayDay", bean.getMonthPayDay());
        params.put("lastPayDate", bean.getLastPayDate());
        // The location text may be empty here when the user confirmed the dialog instead of
        // waiting for a fix.
        params.put("applyAdress", location);

        // Form values follow; region fields send the stored IDs, not the displayed text.
        params.put("order_id", orderId);
        params.put("name", name);
        params.put("idcard_nbr", idcard);
        params.put("idcard_vaild", idcardValid);
        params.put("qq_nbr", qq);
        params.put("province", provinceId);
        params.put("city", cityIds);
        params.put("town", distictId);
        params.put("street", street);

        params.put("company", companyStr);
        params.put("company_pro", comprovinceId);
        params.put("company_city", comcityIds);
        params.put("company_town", comdistictId);
        params.put("company_street", companyDetailAddressStr);

        // Parents send the picked ID, while relatives and contacts send the raw text typed or
        // filled in.
        params.put("parents_rel", parentRelType);
        params.put("parents_name", parentNameStr);
        params.put("parents_phone", parentNumberStr);
        params.put("relatives_rel", relativesRelStr);
        params.put("relatives_name", relativesNameStr);
        params.put("relatives_phone", relativesPhoneStr);
        params.put("contact_rel", contactRelStr);
        params.put("contact_name", contactNameStr);
        params.put("contact_phone", contactPhoneStr);


        showLoadingDialog();
        // The result comes back through savaBaseInfoSuccess or loadApplySuccess, or showError on
        // failure.
        baseInfoService.HuichLoanApply(params);
    }

    /**
     * 输入监听，全部填写后才可点击下一步
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Re-reads every field on each edit; the button is enabled only when all eighteen values
        // pass isNull, so clearing any one disables it again.
        @Override
        public void afterTextChanged(Editable s) {
            String name = nameText.getText().toString();
            String idcard = idcardNbr.getText().toString();
            String idcardValidStr = idcardVaild.getText().toString();
            String qqStr = qqNbr.getText().toString();
            String addressStr = address_text.getText().toString();
            String street = streetEdt.getText().toString().trim();

            String companyStr = companyName.getText().toString();
            String companyAddressStr = companyAddress.getText().toString();
            String companyDetailAddressStr = companyDetailAddress.getText().toString();

            String parentRelStr = parentRel.getText().toString();  //父母关系
            String parentNameStr = parentName.getText().toString();  //父母姓名
            String parentNumberStr = parentNumber.getText().toString();  //父母电话
            String relativesRelStr = relativesRel.getText().toString();  //亲属关系
            String relativesNameStr = relativesName.getText().toString();  //亲属姓名
            String relativesPhoneStr = relativesPhone.getText().toString();  //亲属电话
            String contactRelStr = contactRel.getText().toString();  //联系人关系
            String contactNameStr = contactName.getText().toString();  //联系人姓名
            String contactPhoneStr = contactPhone.getText().toString();  //联系人电话

            // Street is trimmed here as in toSubmit, so a street field holding only spaces is
            // judged by its trimmed text.
            if (isNull(name) && isNull(idcard) && isNull(idcardValidStr) && isNull(qqStr) && isNull(addressStr) && isNull(street) && isNull(companyStr) &&
                    isNull(companyAddressStr) && isNull(companyDetailAddressStr) && isNull(parentRelStr) && isNull(parentNameStr) && isNull(parentNumberStr) &&
                    isNull(relativesRelStr) && isNull(relativesNameStr) && isNull(relativesPhoneStr) && isNull(contactRelStr) && isNull(contactNameStr) &&
                    isNull(contactPhoneStr)
                    ) {
                nextBtn.setEnabled(true);
            } else {
                nextBtn.setEnabled(false);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Releases the location client before the base teardown, ending the repeating fixes
        // started in initPosition.
        mLocationClient.onDestroy();
        super.onDestroy();
        // Unregisters from EventBus last, pairing with the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
