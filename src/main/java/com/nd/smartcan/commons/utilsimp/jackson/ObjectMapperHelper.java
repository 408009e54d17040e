/*
 * Static entry point that forwards getObjectMapper and buildObjectMapper to one replaceable
 * IObjectMapperHelper, initially an ObjectMapperHelperImp.
 */
package com.nd.smartcan.commons.utilsimp.jackson;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.smartcan.commons.util.helper.IObjectMapperHelper;

/**
 * ObjectMapper 工具包，方便写 jackson json 转换操作
 *
 */
public class ObjectMapperHelper {

    private static IObjectMapperHelper mObjectMapperHelper = new ObjectMapperHelperImp();

    private ObjectMapperHelper() {
    }
    
    /**
     * Replaces the delegate for all callers. Passing null makes getObjectMapper return null and
     * buildObjectMapper do nothing, rather than throw.
     */
    public static void setObjectMapperHelper(IObjectMapperHelper objectMapperHelper) {
        mObjectMapperHelper = objectMapperHelper;
        return;
    }

    /**
     * 获取具备日期反序列化逻辑的 ObjectMapper
     * 本方法不会造成 NPE 异常
     * @return ObjectMapper
     */
    public static ObjectMapper getObjectMapper (){
        if (null != mObjectMapperHelper) {
            return mObjectMapperHelper.getObjectMapper();
        } else {
            return null;
        }
    }

    /**
     * 创建 ObjectMapper 时，会进行构建
     *
     * @param objectMapper 待构建的 ObjectMapper
     */
    public static void buildObjectMapper(ObjectMapper objectMapper) {
        if (null != mObjectMapperHelper) {
            mObjectMapperHelper.buildObjectMapper(objectMapper);
        }
        return;
    }
}
