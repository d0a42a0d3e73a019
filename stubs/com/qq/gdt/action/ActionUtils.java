// Stand-in for the Tencent GDT action SDK: each standard action is logged.
package com.qq.gdt.action;

public class ActionUtils {
    public static void onRegister(String method, boolean success) {
        GDTAction.logAction("REGISTER " + method + " " + success);
    }

    public static void onLogin(String method, boolean success) {
        GDTAction.logAction("LOGIN " + method + " " + success);
    }

    public static void onPurchase(String type, String name, String id, int num, String channel, String currency, int value, boolean success) {
        GDTAction.logAction("PURCHASE " + id + " " + name + " x" + num + " " + channel + " " + value + currency + " " + success);
    }

    public static void onCheckout(String type, String name, String id, int num, boolean realVirtual, String virtualType, String currency, boolean success) {
        GDTAction.logAction("COMPLETE_ORDER " + id + " " + name + " x" + num + " " + currency + " " + success);
    }

    public static void onCreateRole(String role) {
        GDTAction.logAction("CREATE_ROLE " + role);
    }

    public static void onUpdateLevel(int level) {
        GDTAction.logAction("UPDATE_LEVEL " + level);
    }

    public static void onViewContent(String type, String name, String id) {
        GDTAction.logAction("VIEW_CONTENT " + type + " " + name + " " + id);
    }
}
