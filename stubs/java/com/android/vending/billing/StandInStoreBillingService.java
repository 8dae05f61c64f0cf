/*
 * Stand-in for a store app's in-app billing service (Cafe Bazaar / Myket, billing API v3).
 * It keeps the store's state: which items the user owns and which purchase the user has approved.
 * By default nothing is paid: a purchase flow ends as cancelled by the user and no item is owned.
 * Only a test's own call (approveNextPurchase) makes the store answer a purchase as paid, signed
 * with the key the test gives it.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class StandInStoreBillingService extends IInAppBillingService.Stub {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ERROR = 6;
    public static final int RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    private boolean billingSupported = true;
    private String approvedSku;
    private PrivateKey signingKey;
    /** purchase token -> purchase JSON of owned (not yet consumed) items. */
    private final Map<String, String> owned = new LinkedHashMap<>();
    private final Map<String, String> signatures = new LinkedHashMap<>();
    private final ArrayList<String> consumedTokens = new ArrayList<>();
    private Bundle pendingResult;
    private final Context context;

    public StandInStoreBillingService(Context context) {
        this.context = context;
    }

    public void setBillingSupported(boolean supported) {
        billingSupported = supported;
    }

    /** The user agrees to pay for the next purchase of sku; the store signs it with key. */
    public void approveNextPurchase(String sku, PrivateKey key) {
        approvedSku = sku;
        signingKey = key;
    }

    public ArrayList<String> getConsumedTokens() {
        return new ArrayList<>(consumedTokens);
    }

    /**
     * What the store's purchase screen returns to the app for the last getBuyIntent: the
     * result code and data an Activity.onActivityResult receives.
     */
    public int takePurchaseResultCode() {
        return pendingResult != null && pendingResult.getInt("RESPONSE_CODE") == RESULT_OK
                ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
    }

    public Intent takePurchaseResultData() {
        Intent data = new Intent();
        if (pendingResult != null) {
            data.putExtras(pendingResult);
        } else {
            data.putExtra("RESPONSE_CODE", RESULT_USER_CANCELED);
        }
        pendingResult = null;
        return data;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return billingSupported && apiVersion >= 3 ? RESULT_OK : 3;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle buy = new Bundle();
        for (String json : owned.values()) {
            if (sku.equals(productOf(json))) {
                buy.putInt("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
                return buy;
            }
        }
        buy.putInt("RESPONSE_CODE", RESULT_OK);
        Bundle result = new Bundle();
        if (sku.equals(approvedSku) && signingKey != null) {
            try {
                String token = UUID.randomUUID().toString();
                JSONObject p = new JSONObject();
                p.put("orderId", "order-" + (owned.size() + consumedTokens.size() + 1));
                p.put("packageName", packageName);
                p.put("productId", sku);
                p.put("purchaseTime", System.currentTimeMillis());
                p.put("purchaseState", 0);
                p.put("developerPayload", developerPayload);
                p.put("purchaseToken", token);
                String json = p.toString();
                String signature = sign(json);
                owned.put(token, json);
                signatures.put(token, signature);
                result.putInt("RESPONSE_CODE", RESULT_OK);
                result.putString("INAPP_PURCHASE_DATA", json);
                result.putString("INAPP_DATA_SIGNATURE", signature);
            } catch (Exception e) {
                result.putInt("RESPONSE_CODE", RESULT_ERROR);
            }
            approvedSku = null;
        } else {
            result.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
        }
        pendingResult = result;
        // The store's purchase screen is not part of the app; the test plays it through
        // takePurchaseResultCode / takePurchaseResultData.
        Intent screen = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku);
        buy.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return buy;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle b = new Bundle();
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> sigs = new ArrayList<>();
        for (Map.Entry<String, String> e : owned.entrySet()) {
            skus.add(productOf(e.getValue()));
            data.add(e.getValue());
            sigs.add(signatures.get(e.getKey()));
        }
        b.putInt("RESPONSE_CODE", RESULT_OK);
        b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", sigs);
        return b;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        if (purchaseToken == null || owned.remove(purchaseToken) == null) {
            return RESULT_ITEM_NOT_OWNED;
        }
        signatures.remove(purchaseToken);
        consumedTokens.add(purchaseToken);
        return RESULT_OK;
    }

    private String sign(String json) throws Exception {
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(signingKey);
        s.update(json.getBytes("UTF-8"));
        return Base64.encodeToString(s.sign(), Base64.NO_WRAP);
    }

    private static String productOf(String json) {
        try {
            return new JSONObject(json).optString("productId");
        } catch (JSONException e) {
            return "";
        }
    }
}
