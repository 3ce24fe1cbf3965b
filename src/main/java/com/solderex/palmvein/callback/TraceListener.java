package com.solderex.palmvein.callback;

import com.solderex.palmvein.bean.TraceBean;
import com.solderex.palmvein.service.bean.ServiceMsg;

public interface TraceListener {
    void TraceResult(ServiceMsg<TraceBean> msg);//采图稳定性检测结果
}
