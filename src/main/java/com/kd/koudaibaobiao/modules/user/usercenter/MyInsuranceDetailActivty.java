/*
 * Shows one insurance order's details, fetched by order id, and offers actions on it: viewing a
 * detail web page, sending the policy by email, checking the policy, claiming and surrendering.
 * onCreate reads URLs and intent extras first, then binds views, which starts the detail request;
 * orderDetailListener fills the views, sets up the click handlers and picks button labels from the
 * status and policy_id. The send and cancel actions branch on the platform extra; some show a
 * dialog first and others send the request at once. Results from the web pages, and a successful
 * surrender, are passed back to the caller with RESULT_OK.
 */
package com.kd.koudaibaobiao.modules.user.usercenter;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kd.koudaibaobiao.R;
import com.kd.koudaibaobiao.component.BaseActivity;
import com.kd.koudaibaobiao.component.KDBBApplication;
import com.kd.koudaibaobiao.controls.ClearEditText;
import com.kd.koudaibaobiao.controls.TitleView;
import com.kd.koudaibaobiao.modules.community.CommunityActivity;
import com.kd.koudaibaobiao.net.http.BaseHttpErrorListener;
import com.kd.koudaibaobiao.util.KdbbDialog;
import com.kd.koudaibaobiao.util.SystemBarTintAdjustManager;
import com.kd.koudaibaobiao.util.Tool;
import com.kd.koudaibaobiao.util.global.G_CONF;
import com.kd.koudaibaobiao.util.global.G_URL;
import com.galvovo.framework.http.volley.NoConnectionError;
import com.galvovo.framework.http.volley.Response;
import com.galvovo.framework.http.volley.VolleyError;
import com.galvovo.utils.ViewUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保单详情界面
 */
public class MyInsuranceDetailActivty extends BaseActivity implements BaseHttpErrorListener.HttpErrorInterface {
    /**
     * Platform codes compared against the "platform" extra in showSendWarrantyDialog and
     * cancleinsure; any other value, including the default -1, makes both methods do nothing.
     */
    private final int XIAOUMBRELLA = 1;// 小雨伞
    private final int ZONGANGAN = 2;// 众安

    /**
     * Extra key sent with the value "1" to CommunityActivity when this screen opens a page that
     * may report back through onActivityResult.
     */
    public static final String START_FROM_INSURANCE_DETAIL = "start_from_insurance_detail";
    /**
     * Request code for those pages; only results carrying this code are handled in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_H5 = 1001;
    private String getOrderDetailUrl;// 获取详情地址
    private String sendOrderUrl;// 重新发送保单地址
    private String orderDetailUrl;// 保险详情地址
    private String cancleOrderUrl;// 保单撤销地址
    private String orderId;// 订单id
    /**
     * Order status from the intent, -1 when the extra is missing; it picks the action button's
     * label, enabled state and visibility.
     */
    private int status;
    private int platform;
    private String applyUrl;
    private String userEmail;
    private String validateUrl;
    private String insureId;
    /**
     * Policy number from the detail response; it is shown on screen and copied to the clipboard
     * before the check page opens.
     */
    private String seq;
    /**
     * Read with optString, so it is "" when absent; a blank value hides the warranty row and
     * changes what the two status-5 buttons do.
     */
    private String policy_id;
    private String orderTitle;
    private LinearLayout loading_view;
    private RelativeLayout errNetLayout;
    private TextView networkLoad;
    private TextView networkText;
    private RelativeLayout rlAidTop;
    private TitleView titleView;
    private TextView tvAidTitle;// 标题
    private TextView tvAidDetail;// 查看详情
    private TextView tvAidInsuredPeople;
    private TextView tvAidInsuredIdentity;
    private TextView tvAidInsuredAmount;
    private TextView tvAidInsuredOrderId;
    private TextView tvAidInsuredFee;
    private TextView tvAidInsuredLimit;
    private TextView tvAidInsuredEffect;
    private TextView tvAidInsuredExpire;
    private LinearLayout llAidWarrantyAll;
    private LinearLayout llAidSendWarranty;
    private LinearLayout llAidValidateWarranty;
    private TextView tvAidApply;
    private TextView tv_send;
    private ImageView iv_send;

    private Dialog cancelOrderDialog;
    private Dialog sendWarrantyDialog;
    private ClearEditText cetWarrantyEmail;
    private TextView btnCancel;
    private TextView btnComfirm;
	/**
	 * Created only once, on the first successful detail response. It reads fields such as status,
	 * seq and insureId when a click happens, so a later reload still acts on fresh values.
	 */
	private View.OnClickListener mClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_detail);
        // Must run before findView, because findView starts the request, and the request URL needs
        // getOrderDetailUrl and orderId to be set already.
        parseUrl();
        initTitle();
        findView();

        SystemBarTintAdjustManager.getInstance().setActivity(this)
                .setStatusBar(R.color.global_red_color, true);
    }

    /**
     * 初始化地址
     */
    private void parseUrl() {
        // Server-configured URLs are used only after the global config has loaded. Any of the four
        // that is still blank falls back to the default address in the checks below.
        if (KDBBApplication.app.isGlobalConfCompleted()) {
            getOrderDetailUrl = KDBBApplication.app.getActionUrl(G_URL.GCK_API_GET_INSURANCE_ORDER_DETAIL);
            sendOrderUrl = KDBBApplication.app.getActionUrl(G_URL.GCK_API_GET_INSURANCE_SEND_ORDER);
            orderDetailUrl = KDBBApplication.app.getActionUrl(G_URL.GCK_API_GET_INSURANCE_JUMP_INFO);
            cancleOrderUrl = KDBBApplication.app.getActionUrl(G_URL.GCK_API_GET_INSURANCE_CANCLE_ORDER);
        }
        if (Tool.isBlank(getOrderDetailUrl)) {
            getOrderDetailUrl = "https://api.insurance-app.example/insurance/get-order-detail";
        }
        if (Tool.isBlank(sendOrderUrl)) {
            sendOrderUrl = "https://api.insurance-app.example/insurance/send-order";
        }
        if (Tool.isBlank(orderDetailUrl)) {
            orderDetailUrl = "https://api.insurance-app.example/insurance/index";
        }
        if (Tool.isBlank(cancleOrderUrl)) {
            cancleOrderUrl = "https://api.insurance-app.example/insurance/cancle-order";
        }

        // The numeric extras default to -1 when absent. The string extras stay null, so a missing
        // order_id ends up in the request as the text "null".
        status = getIntent().getIntExtra("order_status", -1);
        applyUrl = getIntent().getStringExtra("order_apply_url");
        orderId = getIntent().getStringExtra("order_id");
        orderTitle = getIntent().getStringExtra("order_title");
        platform = getIntent().getIntExtra("platform", -1);
    }

    private void initTitle() {
        titleView = (TitleView) findViewById(R.id.tvAidTitleView);
        titleView.setTitle("保单详情");
        titleView.setLeftImageButton(R.drawable.back);
        titleView.setLeftTextButton("返回");
        titleView.showLeftButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyInsuranceDetailActivty.this.finish();
            }
        });
    }

    private void findView() {
        rlAidTop = (RelativeLayout) findViewById(R.id.rlAidTop);
        tvAidTitle = (TextView) findViewById(R.id.tvAidTitle);
        tvAidDetail = (TextView) findViewById(R.id.tvAidDetail);
        tvAidInsuredPeople = (TextView) findViewById(R.id.tvAidInsuredPeople);
        tvAidInsuredIdentity = (TextView) findViewById(R.id.tvAidInsuredIdentity);
        tvAidInsuredAmount = (TextView) findViewById(R.id.tvAidInsuredAmount);
        tvAidInsuredOrderId = (TextView) findViewById(R.id.tvAidInsuredOrderId);
        tvAidInsuredFee = (TextView) findViewById(R.id.tvAidInsuredFee);
        tvAidInsuredLimit = (TextView) findViewById(R.id.tvAidInsuredLimit);
        tvAidInsuredEffect = (TextView) findViewById(R.id.tvAidInsuredEffect);
        tvAidInsuredExpire = (TextView) findViewById(R.id.tvAidInsuredExpire);

        llAidWarrantyAll = (LinearLayout) findViewById(R.id.llAidWarrantyAll);
        llAidSendWarranty = (LinearLayout) findViewById(R.id.llAidSendWarranty);
        llAidValidateWarranty = (LinearLayout) findViewById(R.id.llAidValidateWarranty);

        tvAidApply = (TextView) findViewById(R.id.tvAidApply);
        tv_send = (TextView) findViewById(R.id.tv_send);
        iv_send = (ImageView)findViewById(R.id.iv_send);
        iv_send.setBackgroundResource(R.drawable.my_insurance_detail_send);
        
        loading_view = (LinearLayout) findViewById(R.id.loading_view);
        errNetLayout = (RelativeLayout) findViewById(R.id.errNetLayout);
        networkLoad = (TextView) findViewById(R.id.networkload);
        networkText = (TextView) findViewById(R.id.networktext);
        // The retry control on the error layout repeats the same load sequence as the first
        // launch.
        networkLoad.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showProgressView();
                initData();
            }
        });
        // The progress view hides the content before the request runs; the response handler then
        // switches to the content view or the error view.
        showProgressView();
        initData();
    }

    private void initData() {
        // Passes this activity, which implements showNoNetwork and showErrReq, to the inherited
        // errorListener before every load, including retries.
        errorListener.setErrInterface(this);
        dialogHandler.post(new Runnable() {

            @Override
            public void run() {
                // This call passes only a success listener, unlike the action requests below,
                // which also pass errListener.
                sendHttpGet(getOrderDetailUrl + "?orderid=" + orderId, orderDetailListener);
            }
        });
    }

    private Response.Listener<JSONObject> orderDetailListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            try {
                // code 0 fills the screen, -2 shows the login dialog and any other code shows the
                // error view. getString throws for any missing key except email, validateUrl and
                // policy_id (read with optString), so a missing field ends in the catch and shows
                // the error view. Text already set stays hidden behind that view.
                if (response.getInt("code") == 0) {
                    JSONObject orderJO = response.getJSONObject("projects");
                    seq = orderJO.getString("seq");
                    tvAidTitle.setText(orderTitle);
                    tvAidInsuredPeople.setText(Html.fromHtml("被 保 人 ：<font color=\"#333333\">"
									+ orderJO.getString("byTheApplicant") + "</font>"));
                    tvAidInsuredIdentity.setText(Html.fromHtml("证 件 号 ：<font color=\"#333333\">"
                                    + orderJO.getString("identity") + "</font>"));
                    tvAidInsuredAmount.setText(Html.fromHtml("保障金额：<font color=\"#333333\">"
                                    + orderJO.getString("highest_claims") + " 元</font>"));
                    tvAidInsuredOrderId.setText(Html.fromHtml("保 单 号 ：<font color=\"#333333\">"
                                    + seq + "</font>"));
                    tvAidInsuredFee.setText(Html.fromHtml("保险费用：<font color=\"#333333\">"
                                    + orderJO.getString("product_price") + "元</font>"));
                    tvAidInsuredLimit.setText(Html.fromHtml("保障期限：<font color=\"#333333\">"
                                    + orderJO.getString("deadline") + "</font>"));
                    // The start and end times come as unix time strings and are formatted through
                    // Tool.unixTimeToDate as year-month-day hour:minute.
                    tvAidInsuredEffect
                                    .setText(Html.fromHtml("生效日期：<font color=\"#333333\">"
                                                    + Tool.unixTimeToDate(
                                                                    orderJO.getString("insure_start_time"),
                                                                    "yyyy-MM-dd HH:mm")
                                                    + "</font>"));
                    tvAidInsuredExpire
                                    .setText(Html.fromHtml("终止日期：<font color=\"#333333\">"
                                                    + Tool.unixTimeToDate(
                                                                    orderJO.getString("insure_end_time"),
                                                                    "yyyy-MM-dd HH:mm")
                                                    + "</font>"));
                    userEmail = orderJO.optString("email");
                    validateUrl = orderJO.optString("validateUrl");
                    insureId = orderJO.getString("insureid");
                    policy_id = orderJO.optString("policy_id");

                
                    // The null check keeps one shared listener and attaches it to the four views
                    // only once, however many times the data is reloaded.
                    if (mClickListener == null) {
						mClickListener = new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								switch (v.getId()) {
								case R.id.tvAidDetail:
									// 查看详情
									Intent intent = new Intent(
											MyInsuranceDetailActivty.this,
											CommunityActivity.class);
									intent.putExtra("title", orderTitle);
									// The detail page is opened with insureId as its id parameter;
									// a RESULT_OK from that page closes this screen too.
									intent.putExtra("url", orderDetailUrl
											+ "?id=" + insureId);
									intent.putExtra(START_FROM_INSURANCE_DETAIL, "1");
									startActivityForResult(intent,REQUEST_CODE_H5);
									break;

								case R.id.llAidSendWarranty:
									// 发送保险凭证
									if(status==5&&!Tool.isBlank(policy_id)){
										cancleinsure();
									}else{
										showSendWarrantyDialog();
									}
									break;

								case R.id.llAidValidateWarranty:
									// 验证保险凭证
									Tool.copy(seq, MyInsuranceDetailActivty.this);
									KdbbDialog.showBottomToast("已复制保单号");
									Intent intent1 = new Intent(
											MyInsuranceDetailActivty.this,
											CommunityActivity.class);
									intent1.putExtra("title", "保单验真");
									intent1.putExtra("url", validateUrl);
									startActivity(intent1);
									break;

								case R.id.tvAidApply:
									// 申请理赔
									if(status==5&&!Tool.isBlank(policy_id)){
										showSendWarrantyDialog();
									}else if (status == 5) {
										cancleinsure();
									} else {
										Intent intent2 = new Intent(MyInsuranceDetailActivty.this,
														CommunityActivity.class);
										intent2.putExtra("title",orderTitle);
										intent2.putExtra("url", applyUrl);
										intent2.putExtra(START_FROM_INSURANCE_DETAIL, "1");
										startActivityForResult(intent2,REQUEST_CODE_H5);
									}
									break;

								default:
									break;
								}
							}
						};
						tvAidDetail.setOnClickListener(mClickListener);
						llAidSendWarranty.setOnClickListener(mClickListener);
						llAidValidateWarranty.setOnClickListener(mClickListener);
						tvAidApply.setOnClickListener(mClickListener);
					}
                    // Label and enabled state follow status. 1 shows an enabled claim button, 3 a
                    // disabled surrender button, and 5 swaps the bottom button and the send entry
                    // depending on whether policy_id is blank; anything else shows a disabled
                    // claim button. Only the status-5 branches and the final branch set tv_send
                    // and iv_send; statuses 1 and 3 keep what findView set.
                    if (status == 1) {
                    	tvAidApply.setText("我要理赔");
	                    tvAidApply.setEnabled(true);
                    }else if(status==3){
                    	tvAidApply.setText("我要退保");
	                    tvAidApply.setEnabled(false);
                    }else if(status==5&&!Tool.isBlank(policy_id)){
                    	tvAidApply.setText("发送保单");
	                    tvAidApply.setEnabled(true);
	                    tv_send.setText("我要退保");
	                    iv_send.setBackgroundResource(R.drawable.refundinsurance_two);
                    }else if(status==5){
                    	tvAidApply.setText("我要退保");
	                    tvAidApply.setEnabled(true);
	                    tv_send.setText("发送保单");
	                    iv_send.setBackgroundResource(R.drawable.my_insurance_detail_send);
                    }else {
                    	tvAidApply.setText("我要理赔");
	                    tvAidApply.setEnabled(false);
	                    tv_send.setText("发送保单");
	                    iv_send.setBackgroundResource(R.drawable.my_insurance_detail_send);
                    }
                    showListView();
                } else if (response.getInt("code") == -2) {
                    // The login dialog is stored in the inherited dialog field; no content or
                    // error view is shown in this case.
                    dialog = KdbbDialog.showLoginDialog(MyInsuranceDetailActivty.this);
                } else {
                    showErrReq();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showErrReq();
            }
        }
    };

    /**
     * Platform 1 asks for an email in a dialog. Platform 2 sends the request at once with an empty
     * email parameter and no loading indicator. Other platforms do nothing.
     */
    private void showSendWarrantyDialog() {
        switch (platform) {
            case XIAOUMBRELLA:
                // The dialog is built on first use and kept for reuse, so its views and listeners
                // are set up only once.
                if (sendWarrantyDialog == null) {
                    View rootView = getLayoutInflater().inflate(
                                    R.layout.activity_insurance_detail_send_warranty, null);
                    cetWarrantyEmail = (ClearEditText) rootView.findViewById(R.id.cetWarrantyEmail);
                    btnCancel = (TextView) rootView.findViewById(R.id.btn_left);
                    btnComfirm = (TextView) rootView.findViewById(R.id.btn_right);

                    rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                    sendWarrantyDialog = new Dialog(this);
                    WindowManager.LayoutParams params = sendWarrantyDialog.getWindow()
                                    .getAttributes();
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    sendWarrantyDialog.getWindow().setBackgroundDrawable(
                                    new ColorDrawable(Color.TRANSPARENT));
                    // requestWindowFeature has to be called before setContentView; Android does
                    // not allow window features to be requested once content has been added.
                    sendWarrantyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    sendWarrantyDialog.setContentView(rootView);
                    btnCancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (sendWarrantyDialog != null) {
                                sendWarrantyDialog.cancel();
                            }
                        }
                    });
                    btnComfirm.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String warrantyEmail = cetWarrantyEmail.getText().toString();
                            // An empty field and a badly formed address each get their own toast,
                            // and no request is sent for either.
                            if (!Tool.isBlank(warrantyEmail)) {
                                if (Tool.isEmail(warrantyEmail)) {
                                    ViewUtil.showLoading(MyInsuranceDetailActivty.this, "正在提交...");
                                    // A delayed dialogMsg is queued as a timeout for the loading
                                    // indicator; the response listeners and errListener remove it.
                                    dialogHandler.sendEmptyMessageDelayed(dialogMsg, G_CONF.TIMEOUT_DIALOG_CANCEL);
                                    try {
                                        sendHttpGet(sendOrderUrl + "?orderID=" + orderId
                                                        + "&email="
                                                        + URLEncoder.encode(warrantyEmail, "utf-8"),
                                                        sendWarrantyListener, errListener);
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    KdbbDialog.showBottomToast("请输入正确邮箱地址！");
                                }
                            } else {
                                KdbbDialog.showBottomToast("请输入发送邮箱地址！");
                            }
                        }
                    });

                    sendWarrantyDialog.getWindow().setGravity(Gravity.CENTER);
                }
                // The stored email is filled in each time the dialog opens, with the cursor placed
                // at its end, replacing whatever text was left from the last time.
                if (!Tool.isBlank(userEmail)) {
                    cetWarrantyEmail.setText(userEmail);
                    cetWarrantyEmail.setSelection(userEmail.length());
                }

                sendWarrantyDialog.show();
                break;

            case ZONGANGAN:
                sendHttpGet(sendOrderUrl + "?orderID=" + orderId + "&email=", sendWarrantyListener,
                                errListener);
                break;

            default:
                break;
        }
    }

    /**
     * Platform 1 asks for confirmation before sending the surrender request; platform 2 sends it
     * at once. Any other platform does nothing.
     */
    private void cancleinsure() {
        switch (platform) {
            case XIAOUMBRELLA:
                // The dialog returned here is kept in cancelOrderDialog, so a successful response
                // can dismiss it before showing the success alert.
                cancelOrderDialog = KdbbDialog.showConfirmDialog(this, true,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ViewUtil.showLoading(MyInsuranceDetailActivty.this, "正在退保...");
                                        dialogHandler.sendEmptyMessageDelayed(dialogMsg, G_CONF.TIMEOUT_DIALOG_CANCEL);
                                        sendHttpGet(cancleOrderUrl + "?orderID=" + orderId,
                                                        sendRevokeListener, errListener);
                                    }
                                }, "是否确定退保？退保后保费将返还至您购买时使用的银行卡或者支付宝账户中。");
                break;

            case ZONGANGAN:
                sendHttpGet(cancleOrderUrl + "?orderID=" + orderId, sendRevokeListener, errListener);
                break;

            default:
                break;
        }
    }

    /**
     * 撤销保单返回处理
     */
    private Response.Listener<JSONObject> sendRevokeListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            try {
                // Closes the inherited dialog and cancels the pending timeout message before the
                // result is handled.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialogHandler.removeMessages(dialogMsg);
                }
                // The loading indicator is hidden before code is read, so it goes away even if the
                // response has no code and the catch below runs.
                ViewUtil.hideLoading();
                if (response.getInt("code") == 0) {
                    // Marks the result for the caller at once, so it is returned even if the user
                    // leaves without tapping the alert. The action button is disabled so the
                    // surrender cannot be sent again.
                    setResult(RESULT_OK);
                    tvAidApply.setEnabled(false);
                    if (cancelOrderDialog != null) {
                        cancelOrderDialog.dismiss();
                    }
                    cancelOrderDialog = KdbbDialog.showAlertDialog(MyInsuranceDetailActivty.this,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            cancelOrderDialog.dismiss();
                                            finish();
                                        }
                                    }, "退保成功！");
                } else {
                    // For any non-zero code the server's msg is shown; optString gives "" when it
                    // is absent.
                    KdbbDialog.showBottomToast(response.optString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 发送保单返回处理
     */
    private Response.Listener<JSONObject> sendWarrantyListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            try {
                // The send dialog closes only when code is 0, so after a failure the entered
                // address is still there to correct.
                if (response.getInt("code") == 0 && sendWarrantyDialog != null) {
                    sendWarrantyDialog.dismiss();
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialogHandler.removeMessages(dialogMsg);
                }
                ViewUtil.hideLoading();
                // The server message is shown for both success and failure.
                KdbbDialog.showBottomToast(response.optString("msg"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 请求出错处理
     */
    private Response.ErrorListener errListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Cancels the dialog and the timeout and hides loading, so no indicator is left behind
            // after a failed action request.
            if (dialog != null) {
                dialog.cancel();
            }
            ViewUtil.hideLoading();
            dialogHandler.removeMessages(dialogMsg);
            // A NoConnectionError gets the no-network message; every other Volley error gets the
            // generic one.
            if (error instanceof NoConnectionError) {
                KdbbDialog.showBottomToast("网络未连接，请检查网络设置后再试");
            } else {
                KdbbDialog.showBottomToast("网络出错，请稍后再试");
            }
        }
    };

    /**
     * Shows the loaded content: the warranty row only when policy_id is non-blank, and the action
     * button unless status is 4 or 6.
     */
    private void showListView() {
        if (Tool.isBlank(policy_id)) {
            llAidWarrantyAll.setVisibility(View.GONE);
        } else {
            llAidWarrantyAll.setVisibility(View.VISIBLE);
        }
        if (status != 4 && status != 6) {
            tvAidApply.setVisibility(View.VISIBLE);
        } else {
            tvAidApply.setVisibility(View.GONE);
        }
        rlAidTop.setVisibility(View.VISIBLE);
        loading_view.setVisibility(View.GONE);
        errNetLayout.setVisibility(View.GONE);
    }

    /**
     * This method, showListView and showNetView each set the same five views, so exactly one of
     * content, loading and error is visible afterwards.
     */
    private void showProgressView() {
        rlAidTop.setVisibility(View.GONE);
        llAidWarrantyAll.setVisibility(View.GONE);
        tvAidApply.setVisibility(View.GONE);
        loading_view.setVisibility(View.VISIBLE);
        errNetLayout.setVisibility(View.GONE);
    }

    private void showNetView(boolean err) {
        rlAidTop.setVisibility(View.GONE);
        llAidWarrantyAll.setVisibility(View.GONE);
        tvAidApply.setVisibility(View.GONE);
        loading_view.setVisibility(View.GONE);
        errNetLayout.setVisibility(View.VISIBLE);
        // err is true for a request error and false when there is no network; only the message
        // text differs.
        networkText.setText(err ? "网络出错" : "网络未连接");
    }

    @Override
    public void showNoNetwork() {
        showNetView(false);
    }

    @Override
    public void showErrReq() {
        showNetView(true);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A RESULT_OK from a page opened with REQUEST_CODE_H5 is passed on to the caller and
		// closes this screen as well. Any other result leaves the screen open and the data is not
		// reloaded.
		if (requestCode == REQUEST_CODE_H5 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
