/*
 * Runs one payment through a code-built dialog that holds a single text line. With no order id it
 * creates the order, then asks the server to pay it; once that is accepted, it records the pending
 * order on WyGameHandler and closes without a result. With an order id it queries that order and
 * reports the outcome. Every reply passes through Reply, which sends non-ok answers, unreadable
 * bodies and network errors to finish. finish also ends the success path and is the one place that
 * clears the pending state and calls payCallBack.
 */
package com.lorlenix.wygamesdk.pay;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.widget.TextView;

import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.result.BaseResultBody;
import com.lorlenix.wygamesdk.bean.result.ResultCreateOrder.ResultCreateOrderBody;
import com.lorlenix.wygamesdk.bean.result.ResultPay.ResultPayBody;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.utils.GsonUtil;
import com.lorlenix.wygamesdk.utils.IoUtil;
import com.lorlenix.wygamesdk.utils.RequestParamUtils;
import com.lorlenix.wygamesdk.utils.ResUtil;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

/**
 * The pay dialog. For a new payment it shows the item and amount, creates the order and hands it to
 * billing; while billing has it, WyGameHandler.isPaying and pendingOrderId are set and the dialog
 * steps aside. Opened again for that order, it asks the server for the order's state and ends the
 * payment with WyGameHandler.payCallBack.
 */
public class PayDialogFrame {
    private Dialog dialog;

    public static PayDialogFrame newInstance() {
        return new PayDialogFrame();
    }

    /**
     * An empty or null orderId means a new payment; otherwise the call resumes an order already
     * handed to billing.
     */
    public void show(Activity activity, PaymentInfo paymentInfo, String orderId) {
        TextView textView = new TextView(activity);
        textView.setPadding(40, 30, 40, 30);
        textView.setTextSize(18);
        dialog = new Dialog(activity);
        dialog.setTitle("支付");
        dialog.setContentView(textView);
        dialog.setCancelable(false);
        dialog.show();
        if (TextUtils.isEmpty(orderId)) {
            // For example, subject "Gems" and amount 6 show as "Gems" over "¥6".
            textView.setText(paymentInfo.getSubject() + "\n¥" + paymentInfo.getOrderAmount());
            RetrofitUtils.getInstance().createOrder(RequestParamUtils.getInstance().createOrder(paymentInfo),
                    new Reply<ResultCreateOrderBody>(ResultCreateOrderBody.class) {
                        @Override
                        void onOk(ResultCreateOrderBody order) {
                            // Payment uses the order id the server returned, not anything from
                            // paymentInfo.
                            pay(order.getOrderId());
                        }
                    });
        } else {
            textView.setText("订单 " + orderId + "\n支付结果查询中…");
            RetrofitUtils.getInstance().queryOrder(RequestParamUtils.getInstance().order(orderId),
                    new Reply<ResultPayBody>(ResultPayBody.class) {
                        @Override
                        void onOk(ResultPayBody result) {
                            // Any ok reply to the query counts as paid; its errmsg becomes the
                            // success message.
                            finish(true, result.getErrmsg());
                        }
                    });
        }
    }

    private void pay(final String orderId) {
        RetrofitUtils.getInstance().payOrder(RequestParamUtils.getInstance().order(orderId),
                new Reply<ResultPayBody>(ResultPayBody.class) {
                    @Override
                    void onOk(ResultPayBody result) {
                        // State is set only after the server accepts the pay request, and the
                        // dialog is closed directly rather than through WyGameHandler; payCallBack
                        // stays silent until the order is queried.
                        WyGameHandler.isPaying = true;
                        WyGameHandler.pendingOrderId = orderId;
                        dismiss();
                    }
                });
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Static so that each Reply can end the payment; it clears the pending state before the
     * callback runs.
     */
    private static void finish(boolean paid, String msg) {
        WyGameHandler.isPaying = false;
        WyGameHandler.pendingOrderId = "";
        WyGameHandler.dismissPayDialog();
        if (paid) {
            WyGameHandler.payCallBack.onSuccess(msg);
        } else {
            ToastUtil.show(msg);
            WyGameHandler.payCallBack.onFail(msg);
        }
    }

    /**
     * A reply with status "ok" goes to onOk; any other reply or a network error ends the payment.
     */
    private abstract static class Reply<T extends BaseResultBody> implements Observer<ResponseBody> {
        private final Class<T> type;

        Reply(Class<T> type) {
            this.type = type;
        }

        abstract void onOk(T result);

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(ResponseBody responseBody) {
            // An unparsable body leaves result null and is treated like a network error.
            T result = null;
            try {
                result = GsonUtil.fromJson(IoUtil.readString(responseBody), type);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (result == null) {
                onError(null);
            } else if ("ok".equals(result.getStatus())) {
                onOk(result);
            } else {
                // Whichever request this reply belongs to, a non-ok status ends the whole payment
                // as failed.
                finish(false, result.getErrmsg());
            }
        }

        @Override
        public void onError(Throwable e) {
            finish(false, ResUtil.getResString(ResUtil.getResId("wy_net_work_error", "string")));
        }

        @Override
        public void onComplete() {
        }
    }
}
