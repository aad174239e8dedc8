/*
 * Holds the integer event IDs and string parameter keys for this app's analytics as compile-time
 * constants, grouped in nested static classes by feature area: privacy, introduction pages,
 * binding, home and more pages, account, control rules, statistics, location, cards and geofence.
 * The file defines constants only and runs no code. A caller picks an event ID from a group and
 * attaches parameters under the string keys declared beside it. Where a group has them, values
 * come from its nested ResultCode, ErrorStatus or Content codes. Most IDs lie between 100 and 336
 * and the geofence IDs lie between 400 and 404. The IDs are not declared in numeric order and are
 * not unique across every group: 205 is both Other.MORE_QUESTION and Account.LOGOUT. Search the
 * whole file for a value before adding a new one.
 */
package com.huawei.parentcontrol.parent.tools.bigdata;

/**
 * 仅管理此APP中需要使用的事件ID
 */
public class EventId {
    /**
     * 事件中公共键值
     */
    public static class CommonName {
        /**
         * 代码执行操作结果
         */
        public static final String RESULT = "result";
        /**
         * These keys can be used with any event. RESULT has the same string as
         * Account.ResultCode.RESULT, so either constant produces an identical key. FLAG and DATE
         * are not redeclared by any other group.
         */
        public static final String COUNT = "count";
        /**
         * Only the key string is fixed here; what is stored under it, and in what format, is
         * decided by whoever builds the parameter map.
         */
        public static final String TIME = "time";
        public static final String FLAG = "flag";
        public static final String DATE = "date";
    }

    /**
     * 隐私相关事件
     */
    public static class Privacy {
        /**
         * Privacy consent and permission outcomes use the contiguous IDs 100 to 104. The page and
         * dialog events later in this group jump to 208–209 and 222–228, so the group's IDs are
         * not contiguous.
         */
        public static final int PRIVACY_AGREE = 100;
        public static final int PRIVACY_DISAGREE = 101;
        public static final int PERMISSION_GRANTED = 102;
        public static final int PERMISSION_DENIED = 103;
        /**
         * This is a third permission outcome, separate from granted (102) and denied (103). A
         * consumer that only checks 102 and 103 does not see it.
         */
        public static final int PERMISSION_GRANTED_IN_USE = 104;

        /**
         * This class exists to scope a key under Privacy, so callers reference it as
         * EventId.Privacy.Permission.NAME. Its string differs from the "errorCode" and "result"
         * keys used by other groups.
         */
        public static class Permission {
            /**
             * 请求权限的名称
             */
            public static final String NAME = "permissionName";
        }

        /**
         * 首次进入隐私相关页面
         */
        public static final int FIRST_IN = 208;

        /**
         * 点击“进入隐私政策”跳转到隐私页面
         */
        public static final int JUMP_POLICY_PAGE = 209;

        /**
         * 在关于页面点击”隐私声明“ 跳转到隐私页面
         */
        public static final int ABOUT_PAGE_CLICK_POLICY = 222;
        /**
         * 点击后进入隐私声明阅读页面
         */
        public static final int IN_POLICY_PAGE = 223;
        /**
         * 退出隐私声明阅读页面
         */
        public static final int IN_POLICY_PAGE_BACK = 224;
        /**
         * 点击隐私声明页面右上角拒绝按钮
         */
        public static final int POLICY_MENU_DISAGREE = 226;
        /**
         * 拒绝对话框点击取消
         */
        public static final int POLICY_DISAGREE_CANCEL = 227;
        /**
         * 拒绝对话框点击确定
         */
        public static final int POLICY_DISAGREE_OK = 228;
        /**
         * 点击隐私声明页面菜单
         */
        public static final int POLICY_MENU_CLICK = 225;
    }

    /**
     * App引导页相关事件
     */
    public static class Introduce {
        /**
         * Introduction page events use the contiguous IDs 105 to 108. They sit between the privacy
         * block (100–104) and the binding block, which starts at 109.
         */
        public static final int IN = 105;
        public static final int NEXT = 106;
        public static final int OPEN = 107;
        public static final int BACK = 108;
    }

    /**
     * 绑定、解绑文件相关事件
     */
    public static class BindUnbind {
        /** 首次点击二维码添加绑定，跳转到二维码扫描页 */
        public static final int ADD_BIND_SCAN = 109;

        /** 扫描页返回到首页 */
        public static final int ADD_BIND_BACK = 110;

        /** 未绑定子女情况下，点击更多中的”二维码绑定“，跳转到二维码扫描页 */
        public static final int MORE_ADD_BIND_SCAN = 111;

        /** 绑定页返回 */
        public static final int MORE_ADD_BIND_BACK = 112;

        /** 二维码扫描页返回 添加绑定页面 */
        public static final int MORE_ADD_BIND_SCAN_BACK = 113;

        /** 绑定成功 */
        public static final int BIND_SUCCESS = 114;

        /** 绑定子女数量 */
        public static final int BIND_COUNT = 115;

        /** 绑定失败 */
        public static final int BIND_FAIL = 116;

        /** 重新扫描 */
        public static final int BIND_FAIL_RETRY = 117;

        /** 解绑确认 */
        public static final int UNBIND_CONFIRM = 118;

        /** 解绑成功 */
        public static final int UNBIND_SUCCESS = 119;

        /** 解绑失败 */
        public static final int UNBIND_FAIL = 120;

        /**
         * 解绑时的错误返回码
         */
        public static class UnBindErrorStatus {
            /**
             * 错误码属性名称
             */
            public static final String NAME = "errorCode";
        }

        /**
         * 解绑时点击评价页面解绑按钮
         */
        public static final int CLICK_UNBIND = 215;
        /**
         * 主页点击更多页面点击绑定
         */
        public static final int MORE_IN_BIND_PAGE = 218;
        /**
         * 退出绑定页面
         */
        public static final int MORE_IN_BIND_PAGE_BACK = 219;
        /**
         * 进入评价页面
         */
        public static final int IN_BIND_PAGE = 214;
        /**
         * 解绑时点击评价页面返回按钮
         */
        public static final int UNBIND_CANCEL = 216;

        /**
         * These are the values reported under the key NAME ("errorCode") when binding fails. They
         * count up from 1, so 0 is not a defined bind error. UnBindErrorStatus.NAME holds the same
         * "errorCode" string, so the key alone does not separate bind errors from unbind errors.
         * Only the event ID does that: BIND_FAIL is 116 and UNBIND_FAIL is 120.
         */
        public static class BindErrorStatus {
            /**
             * 扫描二维码失败
             */
            public static final int SCAN_ERROR = 1;

            /**
             * 网络出现问题
             */
            public static final int NET_ERROR = 2;

            /**
             * 已经绑定当前子女
             */
            public static final int BIND_EXIST = 3;

            /**
             * 当前账号绑定的子女超限
             */
            public static final int BIND_MAX = 4;

            /**
             * 绑定自己的账号
             */
            public static final int BIND_SELF = 5;

            /**
             * 对方拒绝绑定
             */
            public static final int BIND_REFUSE = 6;

            /**
             * 服务超时（当前用于 主动同步时的扫描二维码）
             */
            public static final int TIME_OUT = 7;

            /**
             * 二维码不正确，请确认是否是安全精灵的二维码
             */
            public static final int OTHER = 8;

            /**
             * 错误码属性名
             */
            public static final String NAME = "errorCode";
        }
    }

    /**
     * 首页及更多界面相关事件
     */
    public static class Other {
        /** 切换子女 */
        public static final int SWITCH_CHILD = 198;

        /** 主动刷新 */
        public static final int MANUAL_REFRESH = 199;

        /** 自动刷新 */
        public static final int AUTO_REFRESH = 200;

        /**
         * 首页菜单点击
         */
        public static final int MAIN_MENU_CLICK = 217;
        /**
         * 进入主页面
         */
        public static final int IN_MAIN_PAGE = 213;

        /** 更多页——进入”使用说明“页面 */
        public static final int MORE_INTRODUCE = 204;

        /** 更多页——进入"常见问题" */
        public static final int MORE_QUESTION = 205;

        /** 更多页——进入"关于" */
        public static final int MORE_ABOUT = 206;

        /** 激活副次日登录 */
        public static final int ACTIVE_DAILY = 207;

        /**
         * 退出"更多"页面使用说明页面
         */
        public static final int MORE_INTRODUCE_BACK = 220;
        /**
         * 退出“更多”页面关于页面
         */
        public static final int MORE_ABOUT_BACK = 221;
    }

    /**
     * 帐号相关事件
     */
    public static class Account {
        /** 登录按钮 */
        public static final int LOGIN = 201;

        /** 点击查看详情按钮 */
        public static final int VIEW_DETAIL = 202;

        /** 更多页——进入”账号中心“页面 */
        public static final int MORE_ACCOUNT_CENTER = 203;

        /** 登出账号 */
        public static final int LOGOUT = 205;

        /** 进入登录界面 */
        public static final int IN_LOGIN_PAGE = 210;

        /** 启动帐号中心 */
        public static final int LAUNCH_HWID_LOGIN_PAGE = 211;

        /** 登录成功启动主页面 */
        public static final int LOGIN_SUCCESS_START_MAIN = 212;

        /**
         * 自己账号状态
         */
        public static class ResultCode {
            /**
             * 错误码属性名称
             */
            public static final String RESULT = "result";

            /**
             * 成功
             */
            public static final int SUCCESS = 0;

            /**
             * token为空(此时也退回到登录界面)
             */
            public static final int TOKEN_ERROR = 2;

            /**
             * token超时(登录时出现)
             */
            public static final int TOKEN_TIMEOUT = 1;

            /**
             * 登录超时
             */
            public static final int LOGIN_TIMEOUT = 3;

            /**
             * 取消登录
             */
            public static final int LOGIN_CANCEL = 4;

            /**
             * 登录失败
             */
            public static final int LOGIN_ERROR = 5;

            /**
             * 服务端token过期
             */
            public static final int SERVER_TOKEN = 6;

            /**
             * eid注册失败
             */
            public static final int REGISTER_FAIL = 7;
        }
    }

    /**
     * 控制相关事件
     */
    public static class Control {
        /** 进入软件列表页面 */
        public static final int IN_APP_LIST = 146;

        /** 软件列表响应时间 */
        public static final int APP_LIST_RSP_TIME = 147;

        /**
         * 软件列表获取信息
         */
        public static class AppList {
            /**
             * Keys in this class partly overlap other groups. COUNT and TIME hold the same strings
             * as CommonName.COUNT and CommonName.TIME. LOAD_TIME holds the same "loadTime" string
             * as Deactivation.LOAD_TIME.
             */
            public static final String LOAD_TIME = "loadTime";

            /**
             * 软件总数量
             */
            public static final String COUNT = "count";

            /**
             * 组件软件数量
             */
            public static final String GROUP_COUNT = "groupCount";

            /**
             * 点击时间
             */
            public static final String TIME = "time";

            /**
             * 点击的软件的包名
             */
            public static final String PKG = "pkg";
        }

        /** control -> prepare */
        public static final int IN_TIME_RULE = 135;

        /**
         * This exit event (229) pairs with IN_TIME_RULE (135). Exit and back events in Control sit
         * in the 229–300 range rather than next to the ID of the page they leave.
         */
        public static final int IN_TIME_RULE_BACK = 229;

        /** 响应时间 */
        public static final int IN_TIME_RSP_TIME = 136;

        /**
         * This ID (239) ends the add-time run 230–239. The matching edit-time events run from 240
         * to 251.
         */
        public static final int ADD_TIME_CLICK_EXIT = 239;

        /**
         * 添加时间的相关事件
         */
        public static class Time {
            /** 停用时间总数 */
            public static final String RULE_COUNT = "ruleCount";
            /** 停用时间每天 -- 单个点击次数 */
            public static final String NAME_DAILY = "daily";
            /** 停用时间整周 -- 单个点击次数 */
            public static final String NAME_TOTAL = "totalTime";
            /** 编辑后保存 {true:已修改, false:未修改} */
            public static final String IS_CHANGED = "isChanged";
            /**
             * 时间规则名称
             */
            public static final String NAME = "name";
        }

        /*----------- ControlMain -> EditTimePage ------------*/
        /** 编辑规则——保存 */
        public static final int TIME_EDIT_SAVE = 137;

        /** start - 编辑规则——保存后，返回home保存 */
        public static final int TIME_EDIT_BACK_SAVE = 139;

        /** 编辑规则——保存后，返回home放弃 */
        public static final int TIME_EDIT_BACK_GIVE = 138;

        /**
         * These two are the cancel events of the edit-time name and time dialogs. They are
         * declared here, away from their click and save partners further down: 241 and 243 for
         * name, 247 and 249 for time.
         */
        public static final int EDIT_TIME_MODIFY_NAME_CANCEL = 242;
        public static final int EDIT_TIME_MODIFY_TIME_CANCEL = 248;

        /** 添加规则 */
        public static final int TIME_ADD = 140;

        /** 添加规则——保存 */
        public static final int TIME_ADD_SAVE = 141;
        /**
         * Each add-time dialog follows the order click, cancel, then save or OK. Name uses
         * 230–232, repeat uses 233–235 and time uses 236–238. The click IDs 230, 233 and 236 are
         * declared further down in this class.
         */
        public static final int ADD_TIME_MODIFY_NAME_SAVE = 232;
        public static final int ADD_TIME_MODIFY_REPEAT_CANCEL = 234;
        public static final int ADD_TIME_MODIFY_REPEAT_OK = 235;

        /**
         * These are the add-time time-dialog outcomes: 237 is cancel and 238 is save. Their click
         * event, 236, is declared further down.
         */
        public static final int ADD_TIME_MODIFY_TIME_CANCEL = 237;
        public static final int ADD_TIME_MODIFY_TIME_SAVE = 238;
        /** 创建时间规则 -- 总数量 */
        public static final int TIME_RULE_COUNT = 145;

        /** 添加停用时间的操作 */
        public static final int ADD_DEACTIVATION_CLICK_END = 274;
        /**
         * The add-deactivation pickers come in triples of click, cancel and save. Start uses
         * 271–273, end uses 274–276 and repeat uses 277–279, and the triples are declared in a
         * different order here.
         */
        public static final int ADD_DEACTIVATION_CLICK_REPEAT = 277;
        public static final int ADD_DEACTIVATION_END_CANCEL = 275;
        public static final int ADD_DEACTIVATION_END_SAVE = 276;
        public static final int ADD_DEACTIVATION_REPEAT_CANCEL = 278;
        public static final int ADD_DEACTIVATION_REPEAT_SAVE = 279;

        /**
         * The start triple is the lowest of the add-deactivation run (271) even though it is
         * declared after end and repeat.
         */
        public static final int ADD_DEACTIVATION_CLICK_START = 271;
        public static final int ADD_DEACTIVATION_START_CANCEL = 272;
        public static final int ADD_DEACTIVATION_START_SAVE = 273;
        /*
         * 停用相关
         */
        public static final int IN_DEACTIVATION = 168;
        /**
         * This ID (270) leaves the page entered with IN_DEACTIVATION (168).
         * IN_EDIT_DEACTIVATION_PAGE (280) opens the edit run, which continues from 281 to 291.
         */
        public static final int IN_DEACTIVATION_PAGE_BACK = 270;
        public static final int IN_EDIT_DEACTIVATION_PAGE = 280;
        /*
         * 停用相关
         */
        public static final int EDIT_DEACTIVATION_CLICK_END = 284;
        /**
         * Edit-deactivation picker IDs are the add-deactivation IDs plus 10. For example, end
         * click is 274 when adding and 284 when editing. Repeat 277–279 becomes 287–289, and start
         * 271–273 becomes 281–283.
         */
        public static final int EDIT_DEACTIVATION_CLICK_REPEAT = 287;
        public static final int EDIT_DEACTIVATION_END_CANCEL = 285;
        public static final int EDIT_DEACTIVATION_END_SAVE = 286;
        public static final int EDIT_DEACTIVATION_REPEAT_CANCEL = 288;
        public static final int EDIT_DEACTIVATION_REPEAT_SAVE = 289;

        public static final int EDIT_DEACTIVATION_CLICK_START = 281;
        public static final int EDIT_DEACTIVATION_START_CANCEL = 282;
        public static final int EDIT_DEACTIVATION_START_SAVE = 283;

        /**
         * Exit is split by whether the rule changed: 290 means no change and 291 means the rule
         * was modified. This matches the edit-time split of EDIT_TIME_EXIT_NON_MODIFY (250) and
         * EDIT_TIME_EXIT_WITH_MODIFY (251).
         */
        public static final int EDIT_DEACTIVATION_EXIT_NON_MODIFY = 290;
        public static final int EDIT_DEACTIVATION_EXIT_WITH_MODIFY = 291;

        /*----------- ControlMain -> EditTimePage ------------*/
        /** 进入编辑使用时间页面 */
        public static final int IN_EDIT_TIME_PAGE = 240;

        /** 编辑使用时间 -- 编辑规则名称 */
        public static final int EDIT_TIME_CLICK_MODIFY_NAME = 241;
        /**
         * Edit-time name uses 241 for click, 242 for cancel and 243 for save. Repeat uses 244 for
         * click, 245 for cancel and 246 for OK. Cancel 242 is declared near the top of the group.
         */
        public static final int EDIT_TIME_MODIFY_NAME_SAVE = 243;
        public static final int EDIT_TIME_CLICK_MODIFY_REPEAT = 244;
        public static final int EDIT_TIME_MODIFY_REPEAT_CANCEL = 245;
        public static final int EDIT_TIME_MODIFY_REPEAT_OK = 246;
        /** 编辑使用时间 -- 编辑时间 */
        public static final int ADD_TIME_CLICK_MODIFY_NAME = 230;
        /**
         * ADD_TIME_CLICK_MODIFY_NAME (230), this line (231) and the next two (233 and 236) belong
         * to the add-time run. With 232, 234–235 and 237–239 declared above, they fill the range
         * 230–239 without gaps.
         */
        public static final int ADD_TIME_MODIFY_NAME_CANCEL = 231;
        public static final int ADD_TIME_CLICK_MODIFY_REPEAT = 233;
        public static final int ADD_TIME_CLICK_MODIFY_TIME = 236;
        /**
         * These two (247 and 249) pair with EDIT_TIME_MODIFY_TIME_CANCEL (248), which is declared
         * near the top of this group, to form the edit-time time dialog.
         */
        public static final int EDIT_TIME_CLICK_MODIFY_TIME = 247;
        public static final int EDIT_TIME_MODIFY_TIME_SAVE = 249;

        /** 退出编辑规则后， 未编辑直接退出 */
        public static final int EDIT_TIME_EXIT_NON_MODIFY = 250;

        /** 退出编辑规则后， 编辑后 退出 */
        public static final int EDIT_TIME_EXIT_WITH_MODIFY = 251;

        /** 编辑规则删除 */
        public static final int EDIT_TIME_CLICK_DELETE = 252;

        /** 编辑规则—— 删除 -- 取消 */
        public static final int EDIT_TIME_DELETE_CANCEL = 253;

        /** --内容及时时间规则页面点击返回 */
        public static final int IN_APP_LIST_PAGE_BACK = 254;

        /*----------- AppListPage ------------*/
        /** 进入软件详情 */
        public static final int SINGLE_APP_SET_CLICK = 255;
        /** 软件单个设置->仍然使用按钮 */
        public static final int SINGLE_APP_SET_DIALOG_OK = 256;
        /** 软件单个设置->取消按钮 */
        public static final int SINGLE_APP_SET_DIALOG_CANCEL = 257;

        /** 默认禁止应用 */
        public static final int APP_SINGLE_FORBID = 149;

        /** 选择禁止应用 */
        public static final int APP_SINGLE_NON_CHECK = 161;
        /**
         * Forbid, always and limit each have a single, a batch-add and a batch-edit ID. Forbid is
         * 149, 152 and 265. Always is 148, 151 and 264. Limit is 150, 153 and 263.
         */
        public static final int APP_BATCH_ADD_FORBID = 152;
        public static final int APP_BATCH_EDIT_FORBID = 265;
        /** 组数量 */
        public static final int GROUP_COUNT = 166;

        /** 软件详情点击搜索 */
        public static final int APP_SEARCH = 167;

        /** 批量管理->进入 未选应用组的单个禁止 */
        public static final int APP_BATCH_NON_CHECK = 162;

        /**
         * APP_BATCH_ADD (156) comes before the batch-add step events 157 to 160 declared under the
         * whitelist heading below.
         */
        public static final int APP_BATCH_ADD = 156;

        /** 进入批量主界面 */
        public static final int BATCH_APP_SET_CLICK = 262;

        /*----------- 白名单总页面 ------------*/
        public static final int APP_BATCH_ADD_TIME_BACK = 159;
        /**
         * Batch-add step events come in back-then-done pairs: the list step is 157 and 158, and
         * the time step is 159 and 160.
         */
        public static final int APP_BATCH_ADD_TIME_DONE = 160;
        public static final int APP_BATCH_ADD_LIST_BACK = 157;
        public static final int APP_BATCH_ADD_LIST_DONE = 158;
        /**
         * Check-all (154) and uncheck-all (155) in batch add have batch-edit counterparts at 259
         * and 260.
         */
        public static final int APP_BATCH_ADD_CHECK_ALL = 154;
        public static final int APP_BATCH_ADD_DIS_CHECK_ALL = 155;

        /*----------- BatchAppPage ------------*/
        /** 默认禁止应用 看批量是不是 */
        public static final int APP_SINGLE_ALWAYS = 148;
        /**
         * Single always (148) is the lowest ID of the single and batch-add rule modes, which run
         * from 148 to 153.
         */
        public static final int APP_BATCH_ADD_ALWAYS = 151;
        public static final int APP_BATCH_EDIT_ALWAYS = 264;

        public static final int APP_BATCH_ADD_LIMIT = 153;
        public static final int APP_BATCH_EDIT_LIMIT = 263;

        /** 进入批量管理——编辑*/
        public static final int APP_BATCH_IN_EDIT = 163;
        /** 批量——管理——取消 */
        public static final int APP_BATCH_EDIT_BACK = 164;
        /** 软件批量编辑点击完成 */
        public static final int APP_BATCH_EDIT_DONE = 165;

        /** 点击搜索 -- 批量 -- 软件批量编辑page */
        public static final int APP_BATCH_EDIT_SEARCH = 261;
        /** 点击搜索 -- 批量 -- 软件批量编辑page 进行 全选 */
        public static final int APP_BATCH_EDIT_CHECK_ALL = 259;
        /** 点击搜索 -- 批量 -- 软件批量编辑page 进行 全不选 */
        public static final int APP_BATCH_EDIT_DIS_CHECK_ALL = 260;

        /** 删除时间规则 */
        public static final int TIME_DELETE = 144;

        /** 软件列表批量页面搜索事件事件 */
        public static final int  APP_BATCH_ADD_SEARCH = 258;

        /** 进入部分添加->移除页面*/
        public static final int APP_BATCH_DELETE_CLICK = 267;

        /** 部分添加->移除页面，点击取消 */
        public static final int APP_BATCH_DELETE_CANCEL = 268;

        /** 部分添加->移除页面，点击ok */
        public static final int APP_BATCH_DELETE_OK = 269;

        /** 编辑使用停用-到时间未编辑直接返回 */
        public static final int APP_BATCH_EDIT_TIME_CANCEL = 266;

        /** 返回首页按钮 */
        public static final int IN_CONTENT_PAGE_BACK = 292;

        /**
         * 网络请求结果事件
         */
        public static class Content {
            /** 错误码 */
            public static final String STATUS = "status";
            /** 网络请求成功 */
            public static final int CODE_SUCCESS = 0;
            /** 网络请求失败， 规则不合法 */
            public static final int CODE_INVALID = 1;
            /** 网络请求失败，规则已存在 */
            public static final int CODE_EXIST = 2;
            /** 网络请求失败，当前规则超过限制 */
            public static final int CODE_MAX = 3;
            /** 网络请求时发生其他错误如空指针等 */
            public static final int CODE_ERROR = 4;
        }

        /**
         * 停用规则获取信息
         */
        public static class Deactivation {
            // 总停用时间数量
            public static final String RULE_COUNT = "ruleCount";
            // 每条停用时间开始时间
            public static final String TIME_START = "start";
            // 每条停用时间结束时间
            public static final String TIME_END = "end";
            // 每条停用时间重复次数
            public static final String REPEAT = "repeat";
            // 停用时间加载时间
            public static final String LOAD_TIME = "loadTime";
            /** 状态 {true:开启,false:关闭} */
            public static final String STATUS = "status";
        }

        /**
         * 软件黑名单和布置限额页面，包括单个和全部(修改的 及 新增的) 允许使用
         */
        public static final int BLACK_LIST_BACK = 186;
        /**
         * Blacklist events use 185 to 197, plus 295 for leaving delete mode. After the plus click
         * (187), add is confirmed with 188 or left with 189.
         */
        public static final int BLACK_LIST_ADD_BACK = 189;
        public static final int BLACK_LIST_ADD_OK = 188;
        /**
         * Swipe (190) and swipe-delete (191) sit between the add events and REMOVE (192).
         */
        public static final int BLACK_LIST_SWIPE = 190;
        public static final int BLACK_LIST_SWIPE_DEL = 191;
        public static final int BLACK_LIST_REMOVE = 192;

        /**
         * Delete mode uses check-all 193, confirmed by 194, and uncheck-all 195. A single check is
         * 196, confirmed by 197. Going back is 295.
         */
        public static final int BLACK_LIST_DELETE_MODE_BACK = 295;
        public static final int BLACK_LIST_REMOVE_CHECK_ALL = 193;
        public static final int BLACK_LIST_REMOVE_DIS_CHECK_ALL = 195;
        public static final int BLACK_LIST_SINGLE_CHECK = 196;

        /**
         * 布置限额发生的事件，包括单个和全部
         */
        public static final int BLACK_LIST_SINGLE_CHECK_OK = 197;
        public static final int BLACK_LIST_REMOVE_CHECK_ALL_OK = 194;
        /** 软件列表停用规则中，点击黑名单事件 */
        public static final int IN_BLACK_LIST = 185;
        /** 点击添加黑名单中加号事件 */
        public static final int BLACK_LIST_ADD = 187;
        /** 进入内容及时时间 -- 输入, 安装限制页面 */
        public static final int IN_CONTENT = 182;

        /** 安装限制点击全部，有没有更新 */
        public static final int INSTALL_LIMIT_ALL = 183;

        /** 安装限制点击无，有没有更新 */
        public static final int INSTALL_LIMIT_NON = 184;

        /** 安装限制进入 */
        public static final int IN_INSTALL_LIMIT_PAGE = 293;

        /** 安装限制返回 */
        public static final int IN_INSTALL_LIMIT_PAGE_BACK = 294;

        /** 单个禁止 -- 限制 */
        public static final int APP_SINGLE_LIMIT = 150;

        /** 故障应用 -- 开关 -- 获取应用列表时间 {true:开启上锁， off:关}*/
        public static final int APP_FORBID_SWITCH = 171;
        /** 故障应用 -- 开关 灰度 获取应用列表时间 {true:开启灰程， off:非灰度}*/
        public static final int GRAY_SWITCH = 170;
        /** 停用设置 -- 添加*/
        public static final int DEACTIVATION_ADD = 172;

        /** 停用设置 -- 编辑保存*/
        public static final int DEACTIVATION_EDIT_SAVE = 175;
        /** 停用设置 -- 修改之后 放弃变更 */
        public static final int DEACTIVATION_EDIT_BACK_GIVE = 176;

        /** 停用设置 -- 修改之后 保存 */
        public static final int DEACTIVATION_EDIT_BACK_SAVE = 177;

        /** 停用设置 -- 删除 */
        public static final int DEACTIVATION_DEL = 178;

        /** 停用设置 -- 删除 -- 取消 */
        public static final int DEACTIVATION_DEL_CANCEL = 179;

        /** 停用设置 -- 删除 -- 确定 */
        public static final int DEACTIVATION_DEL_OK = 180;

        /** 停用规则条数 */
        public static final int DEACTIVATION_COUNT = 181;

        /** 停用设置——添加 -- 保存 */
        public static final int DEACTIVATION_ADD_SAVE = 173;

        /** 停用设置 —— 添加 -- 返回 */
        public static final int DEACTIVATION_ADD_BACK = 174;

        /** 停用设置 -- 获取应用列表时间 */
        public static final int DEACTIVATION_RSP_TIME = 169;
    }

    /**
     * 在线统计-流量管理
     */
    public static class Stats {
        /**
         * 进入在线统计页面
         */
        public static final int IN_STAT = 121;
        /**
         * 离开在线统计页面
         */
        public static final int IN_STAT_PAGE_BACK = 296;
        /**
         * 点击今日
         */
        public static final int STAT_TODAY = 122;
        /**
         * 点击近7天
         */
        public static final int STAT_WEEK = 123;

        /**
         * 点击进入应用流量统计
         */
        public static final int IN_APP_USAGE = 124;
        /**
         * 离开页面
         */
        public static final int IN_APP_USAGE_PAGE_BACK = 297;
        /**
         * 点击今日数据
         */
        public static final int APP_USAGE_TODAY = 125;
        /**
         * 点击近7天
         */
        public static final int APP_USAGE_WEEK = 126;
        /**
         * 进入应用详情页面
         */
        public static final int IN_APP_DETAIL_PAGE = 298;
        /**
         * 点击日期
         */
        public static final int APP_DETAIL_PAGE_CLICK_DATE = 299;
        /**
         * 离开应用详情页面
         */
        public static final int IN_APP_DETAIL_PAGE_BACK = 300;
    }

    /**
     * 位置相关页面
     */
    public static class Location {
        /** 点击主页中底部“位置”的”查看详情“，跳到位置详情页面 */
        public static final int MAIN_CLICK = 127;

        /** 点击主页中底部“位置”的”防走失“的”立即前往“，跳到围栏界面 */
        public static final int NAVI_CLICK = 128;

        /** 查看详情，结果 */
        public static final int RESULT = 129;

        /**
         * 结果码
         */
        public static class ResultCode {
            /**
             * 错误码属性名称
             */
            public static final String NAME = "resultCode";

            /**
             * 成功
             */
            public static final int SUCCESS = 1;

            /**
             * 服务器返回失败
             */
            public static final int SERVER_ERROR = 2;

            /**
             * 服务器返回无效位置（定位失败）
             */
            public static final int INVALID_LOCATION = 3;

            /**
             * 超时
             */
            public static final int TIME_OUT = 4;
        }

        /** 位置详情页面返回 */
        public static final int DETAIL_LOCATION_BACK = 301;

        /*
         * 编辑围栏（编辑、修改）
         */
        /**
         * 进入 添加围栏相关页面
         */
        public static final int IN_ADD_RULE_PAGE = 302;

        /**
         * 点击修改围栏位置
         */
        public static final int IN_ADD_RULE_LOCATION_SET_PAGE = 303;

        /**
         * 主动创建时，点击搜索后保存
         * 注：一次只能保存一个
         */
        public static final int ADD_RULE_SAVE_LOCATION_BY_SEARCH = 304;

        /**
         * 主动创建时，自动获取位置后保存
         */
        public static final int ADD_RULE_SAVE_LOCATION_BY_AUTO = 305;

        /**
         * 主动创建时，点击修改位置时选择，保存
         */
        public static final int ADD_RULE_SAVE_LOCATION_BY_CLICK = 306;

        /**
         * 添加围栏中，修改位置时返回
         */
        public static final int ADD_RULE_LOCATION_BACK = 307;

        /**
         * 添加围栏中，修改围栏名字
         */
        public static final int ADD_RULE_NAME_CLICK = 308;

        /**
         * 添加围栏中，修改重复
         */
        public static final int ADD_RULE_REPEAT_CLICK = 309;
        /**
         * Each edit-rule event is its add-rule counterpart plus 15. Repeat click, cancel and OK
         * are 309, 310 and 311 when adding and 324, 325 and 326 when editing.
         */
        public static final int EDIT_RULE_REPEAT_CLICK = 324;

        /**
         * 添加围栏中，修改重复取消
         */
        public static final int ADD_RULE_REPEAT_CANCEL = 310;
        public static final int EDIT_RULE_REPEAT_CANCEL = 325;

        /**
         * 添加围栏中，修改重复ok
         */
        public static final int ADD_RULE_REPEAT_OK = 311;
        public static final int EDIT_RULE_REPEAT_OK = 326;

        /**
         * 添加围栏中，点击修改时段
         */
        public static final int ADD_RULE_TIME_CLICK = 312;
        /**
         * Time click, cancel and OK keep the same +15 offset: 312 becomes 327, 313 becomes 328 and
         * 314 becomes 329.
         */
        public static final int EDIT_RULE_TIME_CLICK = 327;

        /**
         * 添加围栏中，修改时段取消
         */
        public static final int ADD_RULE_TIME_CANCEL = 313;
        public static final int EDIT_RULE_TIME_CANCEL = 328;

        /**
         * 添加围栏中，修改时段OK
         */
        public static final int ADD_RULE_TIME_OK = 314;
        public static final int EDIT_RULE_TIME_OK = 329;

        /**
         * 添加围栏中，选择合适的地理位置后退出（保存）
         */
        public static final int ADD_RULE_SAVE = 331;
        /**
         * Save does not follow the offset. ADD_RULE_SAVE is 331 and EDIT_RULE_SAVE is 332, both
         * after the edit run 317–330.
         */
        public static final int EDIT_RULE_SAVE = 332;

        /**
         * 点击设置围栏开关
         */
        public static final int ADD_RULE_SWITCH_SET = 316;

        /**
         * 添加时段中，点击返回按钮进行返回
         */
        public static final int IN_ADD_RULE_PAGE_EXIT = 315;
        /**
         * Location back (307 to 322), name click (308 to 323) and page exit (315 to 330) keep the
         * +15 offset. So do page entry (302 to 317), location-set page (303 to 318) and
         * save-location by search, auto and click (304–306 to 319–321).
         */
        public static final int EDIT_RULE_LOCATION_BACK = 322;
        public static final int EDIT_RULE_NAME_CLICK = 323;
        public static final int IN_EDIT_RULE_PAGE_EXIT = 330;

        /**
         * 进入编辑围栏页面
         */
        public static final int IN_EDIT_RULE_PAGE = 317;

        /**
         * 在编辑围栏时，修改位置
         */
        public static final int IN_EDIT_RULE_LOCATION_SET_PAGE = 318;

        /**
         * 编辑围栏中，点击搜索后保存
         * 注：一次只能保存一个
         */
        public static final int EDIT_RULE_SAVE_LOCATION_BY_SEARCH = 319;

        /**
         * 编辑围栏，自动获取位置后保存
         */
        public static final int EDIT_RULE_SAVE_LOCATION_BY_AUTO = 320;

        /**
         * 编辑围栏，点击修改位置时选择，保存
         */
        public static final int EDIT_RULE_SAVE_LOCATION_BY_CLICK = 321;

        /**
         * 删除围栏
         */
        public static final int RULE_DELETE_CLICK = 333;
        /**
         * Delete uses click 333, cancel 334 and OK 335. This is the same click-then-outcome order
         * as DEACTIVATION_DEL, DEACTIVATION_DEL_CANCEL and DEACTIVATION_DEL_OK (178–180).
         */
        public static final int RULE_DELETE_CANCEL = 334;
        public static final int RULE_DELETE_OK = 335;

        /**
         * 详细地址定义
         */
        public static class AlertRule {
            /**
             * These key strings carry a "rule" prefix, so they differ from the plain "name",
             * "time" and "repeat" keys in Control.Time, CommonName and Deactivation.
             */
            public static final String NAME = "ruleName";
            public static final String TIME = "ruleTime";
            public static final String REPEAT = "ruleRepeat";
        }
    }

    /**
     * 卡片编辑相关事件
     */
    public static class Card {
        /**
         * Card editing uses the contiguous IDs 130 to 134, in the order click, delete, add, drag,
         * save. Leaving the page is the separate ID 336.
         */
        public static final int EDIT_CLICK = 130;

        public static final int EDIT_DELETE = 131;

        public static final int EDIT_ADD = 132;

        public static final int EDIT_DRAG = 133;

        public static final int EDIT_SAVE = 134;

        public static final int BACK_CLICK = 336;
    }

    /**
     * 地理围栏相关事件
     */
    public static class GeoFence {
        /**
         * The geofence IDs 400 to 404 lie outside the 100–336 range of the other groups. The
         * upper-case strings such as LABEL, RADIUS, REMINDER and TYPE are keys. The lower-case
         * strings remove, save, enter and leave are their values.
         */
        public static final String FENCE_USER = "USER";
        public static final int LONG_TIME_NOT_USE_PHONE = 401;
        public static final String LONG_TIME_NOT_USE_PHONE_SWITCH = "SWITCHON";
        public static final int OPERATE_FENCE = 400;
        public static final String OPERATE_FENCE_LABEL = "LABEL";
        public static final String OPERATE_FENCE_RADIUS = "RADIUS";
        public static final String OPERATE_FENCE_REMINDER = "REMINDER";
        public static final String OPERATE_FENCE_TYPE = "TYPE";
        /**
         * These are the two values of the TYPE key for OPERATE_FENCE (400).
         */
        public static final String OPERATE_FENCE_TYPE_REMOVE = "remove";
        public static final String OPERATE_FENCE_TYPE_SAVE = "save";
        /**
         * RECEIVE_FENCE_EVENT (403) carries TYPE with the value "enter" or "leave". Both TYPE
         * constants hold the same string, so one key serves events 400 and 403.
         */
        public static final int RECEIVE_FENCE_EVENT = 403;
        public static final String RECEIVE_FENCE_EVENT_TYPE = "TYPE";
        public static final String RECEIVE_FENCE_EVENT_TYPE_ENTER = "enter";
        public static final String RECEIVE_FENCE_EVENT_TYPE_LEAVE = "leave";
        /**
         * The long-time-not-use-phone events are 401 (with the SWITCHON key) and 404 (receiving
         * one). 402 covers locating through a third-party map.
         */
        public static final int RECEIVE_LONG_TIME_NOT_USER_PHONE_EVENT = 404;
        public static final int USE_THIRD_PARTY_MAP_TO_LOCATION = 402;
    }
}
