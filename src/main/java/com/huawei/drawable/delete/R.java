package com.huawei.drawable.delete;

public final class R {
    private R() {
    }
    public static final class attr {
        private attr() {
        }
        public static final int autoMirrored = 0x7f040031;
        public static final int background = 0x7f040038;
        public static final int body = 0x7f040047;
        public static final int bodyRotationPointX = 0x7f040048;
        public static final int bodyRotationPointY = 0x7f040049;
        public static final int bodyStage1RotationDegrees = 0x7f04004a;
        public static final int bodyStage2RotationDegrees = 0x7f04004b;
        public static final int head = 0x7f040131;
        public static final int headRotationPointX = 0x7f040132;
        public static final int headRotationPointY = 0x7f040133;
        public static final int headStage1RotationDegrees = 0x7f040134;
        public static final int headStage2RotationDegrees = 0x7f040135;
        public static final int viewportHeight = 0x7f0403ae;
        public static final int viewportWidth = 0x7f0403af;
    }
    public static final class styleable {
        private styleable() {
        }
        public static final int[] DeleteDrawable = {
            attr.autoMirrored, attr.background, attr.body, attr.bodyRotationPointX,
            attr.bodyRotationPointY, attr.bodyStage1RotationDegrees, attr.bodyStage2RotationDegrees,
            attr.head, attr.headRotationPointX, attr.headRotationPointY,
            attr.headStage1RotationDegrees, attr.headStage2RotationDegrees, attr.viewportHeight,
            attr.viewportWidth
        };
        public static final int DeleteDrawable_autoMirrored = 0;
        public static final int DeleteDrawable_background = 1;
        public static final int DeleteDrawable_body = 2;
        public static final int DeleteDrawable_bodyRotationPointX = 3;
        public static final int DeleteDrawable_bodyRotationPointY = 4;
        public static final int DeleteDrawable_bodyStage1RotationDegrees = 5;
        public static final int DeleteDrawable_bodyStage2RotationDegrees = 6;
        public static final int DeleteDrawable_head = 7;
        public static final int DeleteDrawable_headRotationPointX = 8;
        public static final int DeleteDrawable_headRotationPointY = 9;
        public static final int DeleteDrawable_headStage1RotationDegrees = 10;
        public static final int DeleteDrawable_headStage2RotationDegrees = 11;
        public static final int DeleteDrawable_viewportHeight = 12;
        public static final int DeleteDrawable_viewportWidth = 13;
    }
}
