/*
 * String constants for locale resource keys, built by joining segment names with dots. Attribute
 * holds the leaf names. Bean, Action, Dialog and Operation each put a group name in front of them,
 * so Bean.HINT is "bean.hint" and Dialog.TITLE is "dialog.title". The Property keys and
 * Action.PROP start with a leading dot, unlike the rest.
 */
package star.locale;

/**
 * KEY常数定义
 *
 */
public interface Keys {

    interface Attribute {

        String DISPLAY = "display";

        String FIELD = "field";

        String HINT = "hint";

        String ITEM = "item";

        String LINE = "line";

        String LIST = "list";

        String NAME = "name";

        String PROP = "property";

        String SOURCE_INDEX = "source_index";

        String TEXT = "text";

        String TITLE = "title";

    }

    /**
     * 业务Bean相关KEY
     *
     */
    class Bean {

        private static final String BEAN = "bean";

        public static final String DISPLAY = Bean.BEAN + "." + Attribute.DISPLAY;

        public static final String HINT = Bean.BEAN + "." + Attribute.HINT;

        public static class Property {

            private static final String PROP = Attribute.PROP;

            /**
             * The value is ".bean.property.display". HINT and SOURCE_INDEX follow the same pattern
             * with their own leaf.
             */
            public static final String DISPLAY = "." + Bean.BEAN + "." + PROP + "." + Attribute.DISPLAY;
            public static final String HINT = "." + Bean.BEAN + "." + PROP + "." + Attribute.HINT;
            public static final String SOURCE_INDEX = "." + Bean.BEAN + "." + PROP + "." + Attribute.SOURCE_INDEX;
        }

    }

    /**
     * 操作相关KEY
     *
     */
    class Action {

        private static final String ACT = "action";

        /**
         * Built from Attribute.NAME rather than DISPLAY, so the key is "action.name".
         */
        public static final String DISPLAY = ACT + "." + Attribute.NAME;

        public static final String HINT = ACT + "." + Attribute.HINT;

        /**
         * The value is ".action.property", which starts with a dot like the Bean.Property keys.
         */
        public static final String PROP = "." + ACT + "." + Attribute.PROP;

    }

    /**
     * 弹出框相关KEY
     *
     */
    class Dialog {

        private static final String DIAG = "dialog";

        public static final String TITLE = DIAG + "." + Attribute.TITLE;
    }

    /**
     * 操作相关KEY
     *
     */
    class Operation {

        private static final String OP = "operation";

        /**
         * The value is "operation.title".
         */
        public static final String TITLE = OP + "." + Attribute.TITLE;
    }

    /**
     * 列表相关
     *
     */
    public static interface List {
        /**
         * 列表节点名称
         */
        public static final String NAME = "list";
    }
}
