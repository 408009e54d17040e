package com.nd.smartcan.frame.js.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 这个注解用来标识JsBridge的能力权限(java类、java方法）
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface JsBridgePermission {
    /**
     * 权限等级
     */
    enum JsBridgePermissionLevel {
        /**
         * 无需白名单，可直接调用
         */
        Pass,
        /**
         * 需要白名单，但安全系数低，建议在业务层限制单一参数，用以减轻风险
         */
        Limited,
        /**
         * 需要白名单，且安全系数高
         */
        OnlyAllowed
    }

    /**
     * 权限等级，默认为Pass
     */
    JsBridgePermissionLevel level() default JsBridgePermissionLevel.Pass;
}
