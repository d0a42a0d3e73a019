// Stand-in for the Douyin (ttgame tob) host SDK: data-link (attribution) service.
package com.bytedance.ttgame.tob.optional.datalink.api;

import com.bytedance.ttgame.tob.framework.service.annotation.IService;

public interface IDataLinkService extends IService {
    boolean onGameActive();

    boolean onAccountRegister(String userId);

    boolean onAccountLogin(String userId, long roleId);

    boolean onPay(String productId, String orderId, String productName, int amount, String productType, String payChannel, String payType);
}
