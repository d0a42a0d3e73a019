// Stand-in for the Douyin (ttgame tob) host SDK: marker of a service GBCommonSDK hands out.
package com.bytedance.ttgame.tob.framework.service.annotation;

public interface IService {
}
