// Stand-in for the billing service (the store that takes the player's money). It takes no money:
// each order is logged and answered unpaid through onResult. Only a test's own call to
// setAnswerPaid(true) makes it answer paid, through onPayResult with the order's revenue,
// currency and price.
package com.melredor;

import android.app.Activity;

import com.melredor.sdk.MLPayParams;
import com.melredor.sdk.MLPayResult;

import org.json.JSONException;
import org.json.JSONObject;

public class MelreDorPay {

    /** Result code of an order that was not paid; the game only logs it. */
    static final int CODE_PAY_UNPAID = 11;

    private static MelreDorPay instance;
    private static boolean answerPaid;

    public static MelreDorPay getInstance() {
        if (instance == null) {
            instance = new MelreDorPay();
        }
        return instance;
    }

    /** For tests only. */
    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    public void pay(Activity activity, MLPayParams params) {
        String order = "product " + params.getProductId() + " x" + params.getBuyNum() + " at "
                + params.getPrice() + " " + params.getCurrency();
        System.out.println("billing: order " + order + (answerPaid ? " paid" : " unpaid"));
        if (!answerPaid) {
            MelreDorSDK.getInstance().getListener().onResult(CODE_PAY_UNPAID, "unpaid: " + order);
            return;
        }
        JSONObject extension = new JSONObject();
        try {
            extension.put("revenue", params.getPrice() * params.getBuyNum());
            extension.put("currency", params.getCurrency());
            extension.put("price", params.getPrice());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MLPayResult result = new MLPayResult();
        result.setExtension(extension.toString());
        MelreDorSDK.getInstance().getListener().onPayResult(result);
    }
}
