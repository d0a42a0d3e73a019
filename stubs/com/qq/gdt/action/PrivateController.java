// Stand-in for the Tencent GDT action SDK: the host's privacy answers.
package com.qq.gdt.action;

public interface PrivateController {
    String getDevImei();

    boolean isCanUsePhoneState();
}
