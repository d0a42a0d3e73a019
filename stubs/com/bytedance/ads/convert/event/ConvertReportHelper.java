// Stand-in for the Ocean Engine (Toutiao) BDConvert event reports: each event is logged.
package com.bytedance.ads.convert.event;

import org.json.JSONObject;

public class ConvertReportHelper {
    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        System.out.println("ConvertReportHelper stand-in: purchase " + contentId + " " + contentName + " x" + contentNumber
                + " " + paymentChannel + " " + currencyAmount + currency + " " + isSuccess);
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        System.out.println("ConvertReportHelper stand-in: register " + method + " " + isSuccess);
    }

    public static void onEventV3(String event, JSONObject params) {
        System.out.println("ConvertReportHelper stand-in: " + event + " " + params);
    }
}
