package star.locale.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记当前类为Action
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface StarAction {

    /**
     * Action的数据变更类型
     *
     */
    public static enum ChangeType {
        /**
         * 未知
         */
        Unknown,
        /**
         * Model数据只允许读取
         */
        ReadOnlyModel,
        /**
         * Model数据可以读取和写入
         */
        ReadWriteModel,
    }

    /**
     * 显示名称（Label）
     */
    String display();

    /**
     * 提示（Tooltip）
     */
    String hint() default "";

    /**
     * 指定Action内Model的数据是否允许变更
     */
    ChangeType changeType() default ChangeType.Unknown;

}
