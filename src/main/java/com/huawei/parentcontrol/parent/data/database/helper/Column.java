package com.huawei.parentcontrol.parent.data.database.helper;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *  Define a Column Annotation.
 *  A table map generation with this annotation.
 */
@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    /**
     * get column name.
     *
     * @return columnName
     */
    String value();

    /**
     * column name get method. default use "get"+value[0].toUppercase+value.substr(1);
     *
     * @return methodName
     */
    String methodName() default "";
}
