/*
 * Holds the app's shared constants: nested holder classes of static final ints and strings, plus
 * enums for video types, parse operations, status bits and display pages. Some groups are built
 * from others: FirstView shifts the FirstViewList values up by one, CategorySearchType reuses them
 * directly, and ListViewDefinition derives its item cap from the page size. DispPage is the only
 * type with behavior; it pairs each page with a fixed int and maps an int back to its page. All
 * int and string fields are compile-time constants, so code in other classes that reads them is
 * compiled with the values copied in, and changing a value needs those classes rebuilt too.
 */
package com.fc2.fc2video_ad_multi;

/**
 * アプリ間定義クラス
 */
public class AppDefinitions {

    // 改行コード
    public static final String BR = System.getProperty("line.separator");

    /**
     * 共通
     */
    public static final String COMMON_UNKNOWN_DATA = "----";

    /**
     * 動画タイプ定義
     */
    public enum VIDEO_TYPE {
        /**
         * NONE takes ordinal 0, so the real video types occupy ordinals 1 to 4.
         */
        NONE,                   // なし
        VTYPE_3GP,              // 3GP
        VTYPE_FLV,              // FLV
        VTYPE_LOW_BITRATE,      // 低ビット(モバイル画質)
        VTYPE_HIGH_QUALITY,     // 高ビット(高画質)
        /**
         * End marker after the last real type; its ordinal is 5, one past VTYPE_HIGH_QUALITY, so a
         * loop over ordinals below it covers NONE and every real type.
         */
        VTYPE_END
    }

    /**
     * 解析タイプ定義
     */
    public enum PARSE_TYPE {
        /**
         * NONE holds ordinal 0, so each real parse operation has a nonzero ordinal.
         */
        NONE,                   // なし
        LOGIN,                  // ログイン
        GET_PUB_KEY,            // 公開鍵取得
        CONTENT_SEARCH,         // コンテンツ一覧
        CONTENT,                // コンテンツ
        MEMBER_SEARCH,          // ユーザ一覧
        MEMBER,                 // ユーザ
        CATEGORY_LIST,          // カテゴリ一覧
        HISTORY,                // 再生履歴一覧
        RANKING,                // ランキング一覧
        ALBUM_LIST,             // アルバム一覧
        ALBUM,                  // アルバム
        ALBUM_ADD,              // アルバム追加
        ALBUM_DELETE,           // アルバム削除
        ALBUM_EDIT,             // アルバム編集
        TO_ALBUM,               // アルバムに追加
        FROM_ALBUM,             // アルバムから削除
        VOTE,                   // 評価
        MEMBER_EDIT,            // プロファイル編集
        HISTORY_ADD,            // 履歴追加
        HISTORY_DELETE,         // 履歴個別削除
        HISTORY_DELETE_ALL,     // 履歴全削除
        UPLOAD,                 // アップロード
        VIDEO_EDIT,             // 動画情報編集
        VIDEO_DELETE,           // 動画削除
        MY_CONTENTS,            // マイコンテンツ
        GET_VERSION,            // バージョン取得
        /**
         * The account creation steps follow the numbered order in these comments; steps 3 and 4
         * share the single NEWID_LOGINID value.
         */
        NEWID_AUTHIMGCODE,      // 1)画像認証取得
        NEWID_REGIST_SERVICE,   // 2)サービスの追加
        NEWID_LOGINID,          // 3)ログインID発行 + 4)有効化
        NEWID_ADD_VIDEO,        // 5)動画サービスの追加
        /**
         * End marker after the last operation, with no parse work of its own.
         */
        END
    }

    /**
     * 共通XMLタグ
     */
    public class XmlTag {

        /**
         * ルートタグ
         */
        public static final String FC2 = "fc2";

        /**
         * レスポンス
         */
        public static final String RESPONSE = "response";

        /**
         * 処理結果ステータス
         */
        public static final String STATUS = "status";

        /**
         * 処理結果メッセージコード
         */
        public static final String CODE = "code";

        /**
         * メッセージ文言内容
         */
        public static final String ERROR_MSG = "msg";

        /**
         * ページ
         */
        public static final String PAGE = "page";

        /**
         * データ数
         */
        public static final String DATACOUNT = "datacount";

        /**
         * エラー数
         */
        public static final String ERRCOUNT = "errorcount";

        /**
         * リダイレクト先URL
         */
        public static final String REDIRECT_URL = "redirect_url";

        /**
         * アプリバージョンタグ
         */
        public static final String APP_VERSION = "version";

        /**
         * アドバタグ
         */
        public static final String ADVERTISE = "advertise";

        /**
         * 合計値
         */
        public static final String TOTAL = "total";

        /**
         * 有料メンバー情報
         */
        public static final String PAYMENT = "payment";

        /**
         * 1ページのデータ数
         */
        public static final String PERPAGE = "perpage";

        /**
         * ユーザID
         */
        public static final String MID = "mid";

        /**
         * HASH
         */
        public static final String HASH = "hash";

        /**
         * エラーコード
         */
        public static final String ERROR = "error";

    }

    /**
     * 通信エラー定義
     */
    public class ModelCallbackError {
        /**
         * These codes lie in 9900 to 9907, with 9999 for CANCEL, so none of them equals any
         * ModelCallbackRetCode value.
         */
        public static final int NONE                = 9900;
        public static final int PROC_ERROR          = 9901;
        public static final int NET_ERROR           = 9902;
        public static final int UNKNOWN_ERROR       = 9903;
        public static final int RETRY_ERROR         = 9904;
        public static final int NOT_PAYING_MEMBERS  = 9905;
        public static final int UNKNOWN_HOST_ERROR  = 9906;
        public static final int UNBOOTABLE_ERROR    = 9907;
        public static final int CANCEL              = 9999;
    }

    /**
     * モデルコールバックのレスポンスコード
     */
    public class ModelCallbackRetCode {
        /**
         * Zero means no result, positive values are the outcomes, and the negative values cover
         * image-code and not-logged-in errors.
         */
        public static final int NONE                     = 0;
        public static final int SUCCESS                  = 1;
        public static final int PUBKEY_REFLESH           = 2;
        public static final int HASH_LOGIN               = 3;
        public static final int ERROR                    = 4;
        public static final int CANCEL                   = 5;
        public static final int MEMBER_EDIT              = 6;
        public static final int PAYMENT_USER             = 7;
        public static final int PAYMENT_USER_HASH_REFLESH= 8;
        /**
         * The image-code errors sit at -100 and -101 and the login error at -1001, well below the
         * positive outcome codes.
         */
        public static final int ERROR_GET_IMGCODE        = -100;
        public static final int ERROR_AUTH_IMGCODE       = -101;
        public static final int ERROR_NOT_LOGIN       = -1001;
    }


    /**
     * リストビュー定義
     */
    public class ListViewDefinition {
        /**
         * Page size of 8 items; MAX_ITEMS is 8 * 15 = 120, so a list tops out at exactly fifteen
         * full pages.
         */
        public static final int PERPAGE = 8;
        public static final int MAX_ITEMS = PERPAGE * 15;

        /**
         * 80 ranking items is exactly ten pages of PERPAGE.
         */
        public static final int MAX_RANKING_ITEMS = 80;
    }

    /**
     * 最初に表示するビューのタイプ定義
     */
    public class FirstViewList {
        /**
         * FirstView adds one to these indices, and CategorySearchType uses them unchanged, so
         * changing either value moves entries in both groups.
         */
        public static final int NEW_ARRIVAL = 0;
        public static final int POPULAR     = 1;
    }

    /**
     * 最初に表示するビューのタイプ定義
     */
    public class FirstView {
        /**
         * The positive codes run 0 to 7: DEFAULT 0, NEW_ARRIVAL 0+1 = 1, POPULAR 1+1 = 2, then
         * SEARCH_VIDEO 3 through DIRECT_VIDEOPLAY 7. These equal the DispPage values of
         * WATCHVIEW_BOTH through WATCHVIEW_URLSCHEME_PLAY.
         */
        public static final int DEFAULT            = 0;
        public static final int NEW_ARRIVAL        = FirstViewList.NEW_ARRIVAL + 1;
        public static final int POPULAR            = FirstViewList.POPULAR + 1;
        public static final int SEARCH_VIDEO       = POPULAR + 1;
        public static final int SEARCH_USER        = SEARCH_VIDEO + 1;
        public static final int USER_DETAIL_INFO   = SEARCH_USER + 1;
        public static final int SEARCH_CATEGORY    = USER_DETAIL_INFO + 1;
        public static final int DIRECT_VIDEOPLAY   = SEARCH_CATEGORY + 1;
        /**
         * Every control code is negative, so none collides with the view codes 0 to 7.
         */
        public static final int FORCE_INIT         = -1;
        public static final int SWITCH_ADULT       = -2;
        /**
         * NONE is Integer.MIN_VALUE, below every other code here and the same value DispPage.NONE
         * uses.
         */
        public static final int NONE       = Integer.MIN_VALUE;
        public static final int ADD_LISTDATA       = -3;
        public static final int CHANGE_ONLY        = -4;
        public static final int RELOAD             = -5;
        public static final int ROTATE             = -6;
    }

    /**
     * カテゴリ検索タイプ定義
     */
    public class CategorySearchType {
        /**
         * NEW is 0 and POPULAR is 1, taken from FirstViewList; PAYMENT_USER follows at 2.
         */
        public static final int NEW         = FirstViewList.NEW_ARRIVAL;
        public static final int POPULAR     = FirstViewList.POPULAR;
        public static final int PAYMENT_USER = POPULAR + 1;
    }

    /**
     * インテント追加データのキー
     */
    public class IntentExtraKey {
        /**
         * Key strings for extra values attached to an intent.
         */
        public static final String KEYWORD = "keyword";
        public static final String CATEGORY_ID = "categoryId";
        public static final String CATEGORY_NAME = "categoryName";
    }

    /**
     * アクティビティ要求コード
     */
    public class ActivityRequest {
        /**
         * Codes are grouped by hundreds: 100 to 102 for account creation, 200 and 201 for the
         * video manager, 210 to 213 for the play modes (PLAY_DEFAULT plus 0 to 3), and 300 for
         * domain input.
         */
        public static final int NONE    = -1;
        public static final int NEW_FC2ID               = 100;
        public static final int ADD_VIDEOSERVICE        = NEW_FC2ID+1;
        public static final int LIST_SECRETQUESTION     = ADD_VIDEOSERVICE+1;
        public static final int VIDEO_MANAGER           = 200;
        public static final int VIDEO_MANAGER_URLSCHEME = VIDEO_MANAGER+1;
        public static final int PLAY_DEFAULT            = 210;
        public static final int PLAY_FLASH              = PLAY_DEFAULT+1;
        public static final int PLAY_MP4S               = PLAY_DEFAULT+2;
        public static final int PLAY_MP4                = PLAY_DEFAULT+3;
        public static final int INPUT_DOMAIN            = 300;
    }

    /**
     * アクティビティ終了理由
     */
    public class ActivityEndReason {
        /**
         * SUCCESS, CANCEL and CUSTOM equal Android's Activity.RESULT_OK (-1), RESULT_CANCELED (0)
         * and RESULT_FIRST_USER (1). NONE is also 0, so a result of 0 cannot be told apart from
         * CANCEL.
         */
        public static final int NONE    = 0;
        public static final int CANCEL  = 0;
        public static final int SUCCESS = -1;
        public static final int CUSTOM  = 1;
        public static final int ERROR   = 3;           // 強制的にエラーで終了したい場合に使う.
        /**
         * ERROR + 1 = 4.
         */
        public static final int NO_DATA = ERROR+1;     // データが取得できなかった場合
    }

    /**
     * 通信リトライ回数の上限
     */
    public class NetworkRetryMax {
        /**
         * Upper limits on retries: 2 for thumbnails and 3 for the hash.
         */
        public static final int THUMBNAIL   = 2;
        public static final int HASH        = 3;
    }

    /**
     * ユーザ情報定数
     */
    public class UserInfo {
        /**
         * Each field is a plain string. Renaming a constant leaves its string unchanged, but
         * editing a string changes what every user of that constant reads or writes.
         */
        public static final String PREF = "LoginPref";
        public static final String USERID = "FC2ID";
        public static final String ACCESS_HASH = "HashKey";
        public static final String PUBLIC_KEY = "publicKey";
        public static final String PASSWORD = "password";
        public static final String MEMBER_ID = "mid";
        public static final String DISP_ADULT = "dispAdult";
        public static final String FIRST_VIEW = "firstView";
        public static final String PAYING     = "dueStatus";
        public static final String DOMAIN_NAME = "domainName";
        public static final String DOMAIN_USE = "isDomainChange";
        public static final String FLASH_USE = "arrowflashplay";
        public static final String ADULTSET = "arrowAdultContents";
        public static final String OUT_OF_MEMBER_DLG_DISP = "dispOutOfPayMember";
        public static final String ENABLE_USER_ADSVIDEO = "enableUserAdsVideo";
        public static final String ENABLE_SERVER_ADSVIDEO = "enableServerAdsVideo";
        public static final String ADSVIDEO_COUNTER = "AdsVideoCounter";
        public static final String ADSVIDEO_LISTS = "AdsVideoLists";
        public static final String ADSVIDEO_TITLE = "AdsVideoTitle";
        public static final String ADSVIDEO_LINK = "AdsVideoLink";
        public static final String DISP_ADVERTISE = "dispAdvertise";

        public static final String OUT_OF_MEMBER_DLG_DISP_SETTING = "dispOutOfPayMemberUserSetting";
        public static final String PAY_DLG_DISP_SETTING = "dispPaymentSetting";
        public static final String TO_SETROTATION_DLG_NEVER_DISP = "neverDispToSetRotation";
        public static final String PLAY_TYPE = "playType";

    }

    /**
     * インテントフィルタアクション名
     */
    public class FilterAct {
        /**
         * The action string starts with the app's package name.
         */
        public static final String APPINIT   = "com.fc2.fc2video_ad_multi.APPINIT";
    }


    /**
     * マイアルバム関連の定数群
     */
    public class MyAlbumInfo {
        /**
         * Limits depend on payment status: 5 albums and 100 contents without payment, 30 albums
         * and 3000 contents with it.
         */
        public static final int NO_PAYMENT_MAX_ALBUM = 5;
        public static final int PAYMENT_MAX_ALBUM = 30;

        public static final int NO_PAYMENT_MAX_CONTENTS = 100;
        public static final int PAYMENT_MAX_CONTENTS = 3000;
    }




    /**
     * メソッドフィールド名
     */
    public class MethodField {
        /**
         * Several names share a string. LIST_ORDER and ORDER_TYPE are both "order", PAGE_NUMBER
         * matches XmlTag.PAGE, and MEMBER_ID matches XmlTag.MID, so either name yields the same
         * field.
         */
        public static final String METHOD = "method";
        public static final String KEYWORD = "keyword";
        public static final String BLOMAGA = "blomaga";
        public static final String SORT_TYPE = "sort";
        public static final String LIST_ORDER = "order";
        public static final String RANK = "rank_b";
        public static final String IS_ADULT = "adult";
        public static final String VIDEO_TYPE = "vtype";
        public static final String TOP = "top";
        public static final String ORDER_TYPE = "order";
        public static final String PAGE_NUMBER = "page";
        public static final String PERPAGE = "perpage";
        public static final String MEMBER = "member";
        public static final String MEMBER_ID = "mid";
        public static final String VIDEO_ID = "vid";
        public static final String HASHKEY = "hash";
        public static final String CATEGORY_ID = "cid";
        public static final String ALBUM_ID = "aid";
        public static final String DATA = "data";
        public static final String PUBLIC = "public";
        public static final String CONVERT_STATE = "convert";
    }

    /**
     * Each value equals the number in its constant's name. The codes are grouped by their leading
     * digits: 101xx to 108xx, 301xx, 302xx, 40x01, 801xx, 901xx and 902xx.
     */
    public class CreateIdXmlErrCode {
        public static final int CODE_10101 = 10101;
        public static final int CODE_10102 = 10102;
        public static final int CODE_10103 = 10103;
        public static final int CODE_10104 = 10104;
        public static final int CODE_10105 = 10105;
        public static final int CODE_10106 = 10106;
        public static final int CODE_10201 = 10201;
        public static final int CODE_10202 = 10202;
        public static final int CODE_10203 = 10203;
        public static final int CODE_10204 = 10204;
        public static final int CODE_10205 = 10205;
        public static final int CODE_10301 = 10301;
        public static final int CODE_10302 = 10302;
        public static final int CODE_10303 = 10303;
        public static final int CODE_10304 = 10304;
        public static final int CODE_10305 = 10305;
        public static final int CODE_10306 = 10306;
        public static final int CODE_10307 = 10307;
        public static final int CODE_10308 = 10308;
        public static final int CODE_10401 = 10401;
        public static final int CODE_10501 = 10501;
        public static final int CODE_10601 = 10601;
        public static final int CODE_10602 = 10602;
        public static final int CODE_10603 = 10603;
        public static final int CODE_10701 = 10701;
        public static final int CODE_10702 = 10702;
        public static final int CODE_10801 = 10801;

        /**
         * This group has a single code.
         */
        public static final int CODE_30101 = 30101;

        public static final int CODE_30201 = 30201;
        public static final int CODE_30202 = 30202;
        public static final int CODE_30203 = 30203;
        public static final int CODE_30204 = 30204;
        public static final int CODE_30205 = 30205;
        public static final int CODE_30206 = 30206;
        public static final int CODE_30207 = 30207;

        /**
         * The last three digits of each code run 101, 201, 301, 401.
         */
        public static final int CODE_40101 = 40101;
        public static final int CODE_40201 = 40201;
        public static final int CODE_40301 = 40301;
        public static final int CODE_40401 = 40401;

        public static final int CODE_80101 = 80101;
        public static final int CODE_80102 = 80102;
        public static final int CODE_80103 = 80103;

        public static final int CODE_90101 = 90101;
        public static final int CODE_90102 = 90102;
        public static final int CODE_90103 = 90103;
        public static final int CODE_90104 = 90104;

        public static final int CODE_90201 = 90201;
        public static final int CODE_90202 = 90202;
        public static final int CODE_90203 = 90203;

    }

    /**
     * Declaration order does not follow the values. They span 1, 10 and 11, 101 to 104, 201 to
     * 205, 301 to 312, 321 to 326, 331 to 333, 401, 888 and 999, and no two constants share a
     * value.
     */
    public class HttpMethodErrCode {
        public static final int EMPTY_PARAMS = 203;
        public static final int NOT_EXIST = 201;
        public static final int LACK_REQ_PARAM = 202;
        public static final int BAD_PARAMS = 204;
        public static final int BLACKWORD_PARAMS = 205;
        public static final int API_FORBIDDEN = 888;
        public static final int API_GUIDANCE = 999;
        public static final int DATA_NO_EXIST = 301;
        public static final int DATA_DELETED = 302;
        public static final int NOT_PUBLIC_DATA = 304;
        public static final int NOT_ALLOW_ADULT = 303;
        public static final int ALBUM_DATA_MAX = 332;
        public static final int ALBUM_DELETED = 322;
        public static final int MEMBERS_ONLY = 306;
        public static final int FRIENDS_ONLY = 305;
        public static final int EXTERNAL_SERVICE_VIDEO = 309;
        public static final int CONTENTS_MARKET_VIDEO = 308;
        public static final int BLOG_MAGAZINE = 307;
        public static final int INVALID_PARAMS = 104;
        public static final int USER_DELETED = 312;
        public static final int USER_NOT_EXIST = 311;
        public static final int NOT_MY_CONTENTS = 310;
        /**
         * HASH_EXPIRED 103 and DECRYPTO_ERROR 102 fall in the same 10x band as DISABLE_PUBKYE 101
         * and INVALID_PARAMS 104.
         */
        public static final int HASH_EXPIRED = 103;
        public static final int DECRYPTO_ERROR = 102;
        public static final int ALBUM_NOT_ALLOW_326 = 326;
        public static final int ALBUM_NOT_ALLOW_325 = 325;
        public static final int ALBUM_NOT_ALLOW_323_OLD = 323;
        public static final int ALBUM_NOT_EXIST = 321;


        public static final int ALBUM_COUNT_MAX = 331;

        public static final int ALBUM_DATA_EXIST = 333;

        public static final int NOT_MOVE_UPLOADED_FILE = 401;

        public static final int ALBUM_NOT_ALLOW_324 = 324;

        public static final int SYSTEM_ERROR = 1;
        public static final int DISABLE_PUBKYE = 101;

        /**
         * The two maintenance codes differ by one: 10 for all services and 11 for a specific
         * service.
         */
        public static final int MAINTE_SERVICE_SPECIFIC = 11;
        public static final int MAINTE_SERVICE_ALL      = 10;

    }


    /**
     * ステータスビット定数
     */
    public enum AppBitStatus {
        /**
         * The number in each comment is the constant's ordinal, 0 to 10. Inserting or reordering
         * constants shifts the ordinal of every constant after that point.
         */
        MODE_VIDEO_PICK                     // 0:動画選択モード
        ,TAB_WATCHVIEW_INIT                 // 1:動画一覧画面表示
        ,TAB_WATCHVIEW_AD_CHANGE            // 2:広告更新
        ,TAB_WATCHVIEW_SEARCH_KEYWORD       // 3:キーワードフィルタ
        ,TAB_WATCHVIEW_SEARCH_CATEGORY      // 4:カテゴリフィルタ
        ,TAB_WATCHVIEW_PLAY_URLSCHEME       // 5:URLscheme経由で値をロードしている
        ,TAB_WATCHVIEW_ROTATE               // 6:回転内部処理
        ,TAB_POSTVIDEO_AD_CHANGE            // 7:広告更新
        ,TAB_FUNCTIONVIEW_INIT              // 8:機能ビュー
        ,MYCONTENT_VIEW_RENEW               // 9:マイコンテンツでの更新
        ,CALLBACK_PROCESSING                // 10:コールバック処理中(非同期処理抑制)
    }

    /**
     * Each page carries a fixed int that does not depend on its ordinal. Values fall in ranges: 0
     * to 7 for the base and search views, 100 for upload, 200 for settings, 300 to 399 for my-page
     * views, 1001 to 1004 for modal views, and 10001 and 10002 after those.
     */
    public enum DispPage {
        /**
         * Integer.MIN_VALUE matches no other page's value, so NONE can serve as the fallback for
         * valueOf(int).
         */
        NONE(Integer.MIN_VALUE),

        // --- ベースとなるビュー
        WATCHVIEW_BOTH(0),
        WATCHVIEW_NEW_ARRIVAL(1),
        WATCHVIEW_POPULAR(2),

        // --- 検索系ビュー
        TAB_SEARCH_VIDEO(3),
        TAB_USER_SEARCH(4),
        TAB_USER_DETAIL(5),
        TAB_SEARCH_CATEGORY(6),

        WATCHVIEW_URLSCHEME_PLAY(7),

        // --- アップロードビュー
        PostVideoView(100),

        // --- 設定ビュー
        SettingView(200),

        // --- マイページ系ビュー
        FUNCVIEW_INIT(300),
        FUNCVIEW_HISTORY(310),
        FUNCVIEW_ALBUM_LIST(320),
        FUNCVIEW_ALBUM_DATA(321),
        FUNCVIEW_ALBUM_CREATE(322),
        FUNCVIEW_ALBUM_EDIT(323),
        FUNCVIEW_ALBUM_DETAIL_EDIT(324),
        FUNCVIEW_MYPAGE(330),
        FUNCVIEW_POSTVIDEO_EDIT(331),
        FUNCVIEW_MY_FRIENDS(340),
        FUNCVIEW_FAVO_MEMBERS(350),
        FUNCVIEW_MEMEBERSHIP(399),

        // --- モーダル系ビュー
        VIDEOINFO_VIEW(1001),

        OTHERVIDEOS_DEFAULT(1002),
        OTHERVIDEOS_SEARCH_CATEGORY(1003),
        OTHERVIDEOS_SEARCH_KEYWORD(1004),

        HASH_REFRESH(10001),
        VIDEO_DATA_LIST(10002);


        /**
         * Assigned once in the constructor and never changed after that.
         */
        private int value;

        private DispPage(int n){
            value = n;
        }

        /**
         * Returns the fixed value, such as 321 for FUNCVIEW_ALBUM_DATA.
         */
        public int getValue(){
            return value;
        }

        // 該当する値がなければ NONE を返す
        public static DispPage valueOf(int n){
            // Overloads the valueOf(String) method that every enum gets. Scans values() in
            // declaration order and stops at the first match. Because no two pages share a value,
            // the result is the single page with that value. Example: valueOf(321) returns
            // FUNCVIEW_ALBUM_DATA, while valueOf(8) matches nothing and returns NONE.
            // Integer.MIN_VALUE also yields NONE, through a real match.
            DispPage ret = NONE;
            for(DispPage e : DispPage.values()){
                if(e.getValue() == n){
                    ret = e;
                    break;
                }
            }
            return ret;

        }
    }


}
