/*
 * Callback contract for enrollment progress: text tips, completed-count updates, then either a
 * finished result or a failure message.
 */
package com.solderex.palmvein.callback;

import com.solderex.palmvein.bean.EnrollResult;
import com.solderex.palmvein.bean.UnifiedMsg;

public interface  PalmEnroll  {
     void enrollTips(String tip);//注册采集的反馈信息
     void enrollTimes(int times);//完成多少次数
     void enrollComplete(EnrollResult result);//完成返回特征
     void enrollFail(UnifiedMsg<String> msg);
}
