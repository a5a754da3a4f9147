package com.garvavia.cbs.inter;

import com.garvavia.cbs.bean.JiHuoBean;

/**
 * 激活接口
 */
public interface JiHuoInterface {
    /**
     * 激活的返回结果
     */
    void success(boolean isSuccess, JiHuoBean ret);
}
