/*
 * Holds fixed sizes and return codes for DMind feature handling: a feature is 512 values, a
 * template packs four of them, and results use 0 for success with negative codes from -3001 to
 * -3005 for failures.
 */
package com.solderex.palmvein.service;

/**
 * TMPL_LEN is derived as FEATURE_NUM times FEATURE_LEN, 4 × 512 = 2048, and FEATURE_LEN aliases
 * DEFAULT_FEAT_DIM, so changing either input resizes the template.
 */
public final class DMindConstant {

    /**
     * DMind 特征长度
     */
    public static final int DEFAULT_FEAT_DIM = 512;

    /**
     * 手掌静脉特征长度
     */
    public static final int FEATURE_LEN = DEFAULT_FEAT_DIM;

    /**
     * 识别特征模板个数
     */
    public static final int FEATURE_NUM = 4;

    /**
     * 模板长度
     */
    public static final int TMPL_LEN = FEATURE_NUM * FEATURE_LEN;

    /**
     * 执行返回成功
     */
    public static final int RETURN_DMIND_SUCCESS = 0;

    /**
     * 错误参数非法(de_success,wrong parameters.)
     */
    public static final int RETURN_DMIND_ERROR_ARGUMENT_INVALID = -3001;

    /**
     * l2norm验证失败(de_failed,l2norm failed.)
     */
    public static final int RETURN_DMIND_ERROR_L2_WRONG = -3002;

    /**
     * 特征比对失败(de_failed,caculate distance failed.)
     */
    public static final int RETURN_DMIND_ERROR_COMPARE_FAIL = -3003;

    /**
     * 模型初始化失败(de_failed,model init failed.)
     */
    public static final int RETURN_DMIND_ERROR_MODEL_INIT = -3004;

    /**
     * 模型未初始化(de_failed,uninit model.)
     */
    public static final int RETURN_DMIND_ERROR_MODEL_UNINIT = -3005;


}
