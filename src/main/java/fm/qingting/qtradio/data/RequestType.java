/*
 * Defines string keys that name kinds of request, as public static final String constants with no
 * methods and no instance state. Related keys sit together in blocks. In the blocks whose values
 * start with getdb_, insertdb_, updatedb_ or deletedb_, one entity suffix is shared across up to
 * four operations, and most other keys are standalone action names. Every value is a compile-time
 * constant, so the compiler copies it into each class that reads it; a changed value only reaches
 * a caller once that caller is recompiled as well.
 */
package fm.qingting.qtradio.data;

/**
 * No constructor is declared, so Java supplies a public no-argument one, but an instance would
 * carry nothing because every member is static; callers read the keys through the class name.
 */
public class RequestType {
    /**
     * String comparison in Java is exact and case-sensitive, so each key only matches its literal
     * value character for character; the constant names are a convenience and are not part of the
     * value.
     */
    final public static String GET_CHILD_CATEGORY = "get_child_category";
    final public static String CREATE_USER = "create_user";
    final public static String UPDATE_PROGRAM_FAVORITES = "update_program_favorites";
    final public static String DELETE_FAVOURITE_CHANNELS = "delete_favourite_channels";
    final public static String INSERT_FAVOURITE_CHANNELS = "insert_favourite_channels";
    final public static String GET_FAVOURITE_CHANNELS = "get_favourite_channels";
    final public static String GOOGLE_LOCATION = "google_location";
    final public static String STATUS_SHOW = "status_show";
    /**
     * In the database-style blocks the constant's prefix mirrors the lowercase prefix of its
     * value, with the entity after it, e.g. UPDATEDB_BILLBOARD_NODE holds
     * "updatedb_billboard_node"; a value can be found from its name by lowercasing it.
     */
    final public static String UPDATEDB_BILLBOARD_NODE = "updatedb_billboard_node";
    final public static String GETDB_BILLBOARD_NODE = "getdb_billboard_node";
    final public static String INSERTDB_BILLBOARD_NODE = "insertdb_billboard_node";
    final public static String DELETEDB_BILLBOARD_NODE = "deletedb_billboard_node";
    final public static String UPDATEDB_SUBCATEGORY_NODE = "updatedb_subcategory_node";
    final public static String GETDB_SUBCATEGORY_NODE = "getdb_subcategory_node";
    final public static String INSERTDB_SUBCATEGORY_NODE = "insertdb_subcategory_node";
    final public static String DELETEDB_SUBCATEGORY_NODE = "deletedb_subcategory_node";
    final public static String UPDATEDB_CATEGORY_NODE = "updatedb_category_node";
    final public static String GETDB_CATEGORY_NODE = "getdb_category_node";
    final public static String INSERTDB_CATEGORY_NODE = "insertdb_category_node";
    final public static String DELETEDB_CATEGORY_NODE = "deletedb_category_node";
    final public static String UPDATEDB_CHANNEL_NODE = "updatedb_channel_node";
    final public static String GETDB_CHANNEL_NODE = "getdb_channel_node";
    final public static String INSERTDB_CHANNEL_NODE = "insertdb_channel_node";
    final public static String DELETEDB_CHANNEL_NODE = "deletedb_channel_node";
    final public static String UPDATEDB_PROGRAM_NODE = "updatedb_program_node";
    final public static String GETDB_PROGRAM_NODE = "getdb_program_node";
    final public static String INSERTDB_PROGRAM_NODE = "insertdb_program_node";
    final public static String DELETEDB_PROGRAM_NODE = "deletedb_program_node";
    /**
     * The radio and album blocks each define get, insert and delete keys, but this class has no
     * UPDATEDB_ key for either entity.
     */
    final public static String GETDB_RADIO_NODE = "getdb_radio_node";
    final public static String INSERTDB_RADIO_NODE = "insertdb_radio_node";
    final public static String DELETEDB_RADIO_NODE = "deletedb_radio_node";
    final public static String GETDB_ALBUM_NODE = "getdb_album_node";
    final public static String INSERTDB_ALBUM_NODE = "insertdb_album_node";
    final public static String DELETEDB_ALBUM_NODE = "deletedb_album_node";

    /**
     * The first star block uses the plural "nodes" in both names and values, while the recommend
     * and activity blocks below use the singular "node", so the suffix must be spelled exactly as
     * written here.
     */
    final public static String INSERTDB_STAR_NODES = "insertdb_star_nodes";
    final public static String GETDB_STAR_NODES = "getdb_star_nodes";
    final public static String UPDATEDB_STAR_NODES = "updatedb_star_nodes";
    final public static String DELETEDB_STAR_NODES = "deletedb_star_nodes";
    final public static String INSERTDB_STAR_RECOMMEND_NODE = "insertdb_star_recommend_node";
    final public static String GETDB_STAR_RECOMMEND_NODE = "getdb_star_recommend_node";
    final public static String UPDATEDB_STAR_RECOMMEND_NODE = "updatedb_star_recommend_node";
    final public static String DELETEDB_STAR_RECOMMEND_NODE = "deletedb_star_recommend_node";
    final public static String INSERTDB_STAR_ACTIVITY_NODE = "insertdb_star_activity_node";
    final public static String GETDB_STAR_ACTIVITY_NODE = "getdb_star_activity_node";
    final public static String UPDATEDB_STAR_ACTIVITY_NODE = "updatedb_star_activity_node";
    final public static String DELETEDB_STAR_ACTIVITY_NODE = "deletedb_star_activity_node";

    /**
     * The social user info block has three keys (insert, get, delete) and no update key; the plain
     * user info block below follows the same three-key shape.
     */
    final public static String INSERTDB_SOCIAL_USER_INFO = "insertdb_social_user_info";
    final public static String GETDB_SOCIAL_USER_INFO = "getdb_social_user_info";
    final public static String DELETEDB_SOCIAL_USER_INFO ="deletedb_social_user_info";

    final public static String INSERTDB_USER_INFO = "insertdb_user_info";
    final public static String GETDB_USER_INFO = "getdb_user_info";
    final public static String DELETEDB_USER_INFO = "deletedb_user_info";

    final public static String INSERTDB_COMMON_RECORD = "insertdb_common_record";
    final public static String UPDATEDB_COMMON_RECORD = "updatedb_common_record";
    /**
     * "updatedb_common_grouprecord" is a separate value from "updatedb_common_record", so code
     * that matches the single-record update key does not also match this one.
     */
    final public static String UPDATEDB_COMMON_GROUPRECORD = "updatedb_common_grouprecord";
    final public static String DELETEDB_COMMON_RECORD = "deletedb_common_record";
    final public static String GETDB_COMMON_RECORD ="getdb_common_record";

    final public static String DELETEDB_CUSTOMCATEGORY_NODE = "deletedb_customcategory_node";
    final public static String INSERTDB_CUSTOMCATEGORY_NODE = "insertdb_customcategory_node";
    final public static String UPDATEDB_CUSTOMCATEGORY_NODE = "updatedb_customcategory_node";
    final public static String GETDB_CUSTOMCATEGORY_NODE = "getdb_customcategory_node";

    /**
     * The play history block adds a fourth key whose value starts with "delinsertdb_". It is a
     * distinct string, so code matching the delete or insert key alone does not match it.
     */
    final public static String DELETEDB_PLAY_HISTORY = "deletedb_play_history";
    final public static String GETDB_PLAY_HISTORY = "getdb_play_history";
    final public static String INSERTDB_PLAY_HISTORY = "insertdb_play_history";
    final public static String DELINSERTDB_PLAY_HISTORY = "delinsertdb_play_history";

    /**
     * The frontpage block repeats the play history shape: delete, get, insert and a separate
     * delinsertdb_ key.
     */
    final public static String DELETEDB_FRONTPAGE_NODE = "deletedb_frontpage_node";
    final public static String GETDB_FRONTPAGE_NODE = "getdb_frontpage_node";
    final public static String INSERTDB_FRONTPAGE_NODE = "insertdb_frontpage_node";
    final public static String DELINSERTDB_FRONTPAGE_NODE = "delinsertdb_frontpage_node";

    /**
     * The favstar and recommendstar blocks each cover all four operations, get, insert, delete and
     * update.
     */
    final public static String GETDB_FAVSTAR_NODE = "getdb_favstar_node";
    final public static String INSERTDB_FAVSTAR_NODE = "insertdb_favstar_node";
    final public static String DELETEDB_FAVSTAR_NODE = "deletedb_favstar_node";
    final public static String UPDATEDB_FAVSTAR_NODE = "updatedb_favstar_node";

    final public static String DELETEDB_RECOMMENDSTAR_NODE = "deletedb_recommendstar_node";
    final public static String GETDB_RECOMMENDSTAR_NODE = "getdb_recommendstar_node";
    final public static String INSERTDB_RECOMMENDSTAR_NODE = "insertdb_recommendstar_node";
    final public static String UPDATEDB_RECOMMENDSTAR_NODE = "updatedb_recommendstar_node";

    /**
     * Values in this block drop underscores or switch to camelCase, e.g. "topwid" and
     * "getRecords". The name GET_RECORDCONUT differs in spelling from its value "getrecordcount",
     * so searching for the value text finds this constant under that name.
     */
    final public static String TOP_WID = "topwid";
    final public static String GET_RECORDCONUT = "getrecordcount";
    final public static String GET_FAVORITECOUNT = "getfavoritecount";
    /**
     * GET_ALLRECORDS holds "getRecords" with a capital R; because matching is case-sensitive,
     * "getrecords" would not equal it.
     */
    final public static String GET_ALLRECORDS = "getRecords";
    final public static String GET_DEMANDRECORDS = "getdemandRecord";
    final public static String UNIAD = "uniad";

    /**
     * Reserve keys mostly use camelCase values such as "getReserves" and "deleteReserve", while
     * EXPIRED_RESERVE is all lowercase.
     */
    final public static String GET_ALLRESERVES = "getReserves";
    final public static String ADD_RESERVE = "addReserve";
    final public static String DEL_RESERVE = "deleteReserve";
    /**
     * READD_RESERVE ("reReserve") and RE_RESERVE ("re_reserve") differ only in case and an
     * underscore, and they are two unequal strings; swapping one constant for the other yields a
     * different key.
     */
    final public static String READD_RESERVE = "reReserve";
    final public static String RE_RESERVE = "re_reserve";
    final public static String ADD_RECORD = "addRecord";
    final public static String DEL_RECORD = "deleteRecord";
    final public static String EXPIRED_RESERVE = "expiredreserve";

    /**
     * Some names here use mixed case, and they don't always mirror their value, e.g.
     * Recommend_for_category holds the longer "recommend_for_specific_category".
     */
    final public static String Recommend_for_category = "recommend_for_specific_category";
    final public static String RECOMMEND_FRONTPAGE = "recommend_frontpage";
    final public static String Get_new_version_collection = "get_new_version_collection";
    final public static String RECOMMEND_CHANNEL = "recommend_channel";
    final public static String RECOMMEND_CONTENT = "recommend_content";

    /**
     * LIVE_CHANNEL ("live_channel") and LIVE_CHANNELS further down ("live_channels") differ by one
     * trailing letter and are separate keys.
     */
    final public static String LIVE_CHANNEL = "live_channel";
    final public static String PROGRAM_SCHEDULE = "program_schedule";
    final public static String WEEK_PROGRAM_SCHEDULE = "week_program_schedule";
    final public static String SCHEDULE_PROGRAM_PIECES = "schedule_program_pieces";
    /**
     * From here the modifiers are written as public static final rather than final public static.
     * Java treats both orders the same, so these constants behave like the ones above.
     */
    public static final String PODCAST_CATEGORY = "podcast_category";

    public static final String BOOTSTRAP = "bootstrap";

    /**
     * These flower keys are separate from GET_FLOWERS_VALUE and SAVE_FLOWERS_VALUE further down,
     * whose values have different text.
     */
    public static final String GET_DJ_FLOWERS = "get_dj_flowers";
    public static final String SET_DJ_FLOWERS = "set_dj_flowers";
    public static final String ADD_FLOWERS = "add_flowers";

    public static final String ADD_FRIEND = "add_friend";
    public static final String ADD_WEIBO_FRIEND = "add_weibo_friend";
    public static final String REMOVE_FAVORITE = "remove_favorite";

    /**
     * LOCAL_PUSH holds "local_push" with an underscore, while the four keys below start with
     * "localpush_". A prefix test on "localpush_" therefore picks up those four but not this one.
     */
    public static final String LOCAL_PUSH = "local_push";

    public static final String LOCALPUSH_REPLAY = "localpush_replay";
    public static final String LOCALPUSH_LIVEROOM = "localpush_liveroom";
    public static final String LOCALPUSH_ALARM = "localpush_alarm";
    public static final String LOCALPUSH_TIMING = "localpush_timing";

    public static final String GET_PROFILE_VALUE = "get_profile_value";
    public static final String UPDATE_PROFILE_VALUE = "update_profile_value";
    public static final String GET_FAVORITES = "get_favorites";
    public static final String UPDATE_FAVORITES = "update_favorites";
    /**
     * DEL_OLD_FAVORITES is camelCase ("deleteOldFavorites"), unlike the snake_case favorites keys
     * around it.
     */
    public static final String DEL_OLD_FAVORITES = "deleteOldFavorites";
    public static final String ENFORCE_FAVORITES = "enforce_favorites";

    public static final String ALBUM_LIST = "album_list";
    /**
     * GET_GLOBAL_TOP_POSTS holds "global_top_posts", without the "get_" that its name suggests.
     */
    public static final String GET_GLOBAL_TOP_POSTS = "global_top_posts";

    /**
     * The spelling "Histroy" appears in both the names and the camelCase values of these three
     * keys, so lookups must use it exactly.
     */
    public static final String GET_SEARCH_HISTROY = "getSearchHistroy";
    public static final String ADD_SEARCH_HISTROY = "addSearchHistroy";
    public static final String DELETE_SEARCH_HISTROY = "deleteSearchHistroy";
    public static final String REGION_CHANNELS = "region_channels";
    public static final String VIP_CHANNELS = "vip_channels";
    public static final String MONTHLY_RANK_CHANNELS = "monthly_rank_channels";
    public static final String POPULARITY_RANK_CHANNELS = "popularity_rank_channels";
    public static final String TYPE_CHANNELS = "type_channels";
    public static final String RECOMMENDED_CHANNELS = "recommended_channels";
    public static final String CHANNEL_COUNTRIES = "channel_countries";
    public static final String CHANNEL_REGIONS = "channel_regions";
    public static final String CHANNEL_TAGS = "channel_tags";
    public static final String CHANNEL_TYPES = "channel_types";
    public static final String NEW_SEARCH_HOTRESULTS = "new_search_hotresults";
    public static final String NEW_SEARCH_SUGGESTION = "new_search_suggestion";
    public static final String NEW_SEARCH = "new_search";
    public static final String NEW_SEARCH_RECOMMEND = "new_search_recommend";

    /**
     * GET_ALBUM_LIST ("get_album_list") and ALBUM_LIST above ("album_list") are separate keys.
     */
    public static final String GET_ALBUM_LIST = "get_album_list";

    public static final String NOVEL_CATEGORY = "novel_category";

    /**
     * The novel category, podcast category and the two subscribe blocks below each have three keys
     * (get, insert, delete), with no update key.
     */
    public static final String GETDB_NOVELCATEGORY_NODE = "getdb_novelcategory_node";
    public static final String INSERTDB_NOVELCATEGORY_NODE = "insertdb_novelcategory_node";
    public static final String DELETEDB_NOVELCATEGORY_NODE = "deletedb_novelcategory_node";

    public static final String GETDB_PODCASTCATEGORY_NODE = "getdb_podcastcategory_node";
    public static final String INSERTDB_PODCASTCATEGORY_NODE = "insertdb_podcastcategory_node";
    public static final String DELETEDB_PODCASTCATEGORY_NODE = "deletedb_podcastcategory_node";

    public static final String GETDB_SUBSCRIBE_NOVEL = "getdb_subscribe_novel";
    public static final String INSERTDB_SUBSCRIBE_NOVEL = "insertdb_subscribe_novel";
    public static final String DELETEDB_SUBSCRIBE_NOVEL = "deletedb_subscribe_novel";

    public static final String GETDB_SUBSCRIBE_PODCAST = "getdb_subscribe_podcast";
    public static final String INSERTDB_SUBSCRIBE_PODCAST = "insertdb_subscribe_podcast";
    public static final String DELETEDB_SUBSCRIBE_PODCAST = "deletedb_subscribe_podcast";

    public static final String GET_APPLIST = "get_applist";
    public static final String VIRTUAL_CATEGORY_LIST = "virtual_category_list";
    public static final String VIRTUAL_DIMENSION_LIST = "virtual_dimension_list";
    public static final String PROGRAMS_SCHEDULE_BY_DAY = "programs_schedule_by_day";
    public static final String VIRTUAL_CHANNELS_LIST = "virtual_channels_list";
    public static final String VIRTUAL_PROGRAMS_SCHEDULE = "virtual_programs_schedule";

    public static final String GET_HOT_ALBUM_LIST = "get_hot_album_list";

    public static final String LIVE_CATEGORY = "live_category";
    public static final String LIVE_CHANNELS = "live_channels";
    public static final String LIVE_SUB_CATEGORY = "live_sub_category";
    public static final String ONDEMAND_PROGRAM = "ondemand_program";

    public static final String GET_ONDEMAND_LAYOUTS = "get_ondemand_layouts";
    public static final String GET_ONDEMAND_PROGRAM = "get_ondemand_program";
    public static final String GET_ONDEMAND_CATEGORY_CHANNELS = "get_ondemand_category_channels";
    /**
     * GET_ONDEMANDCHANNEL_INFO holds "get_album_info", so its value does not follow its name;
     * searching for "ondemandchannel" will not find this key's value.
     */
    public static final String GET_ONDEMANDCHANNEL_INFO = "get_album_info";
    public static final String GET_LIVECHANNEL_INFO = "get_livechannel_info";

    /**
     * These three database keys for alarm info are separate from the alarm and clock keys in the
     * next block, which have no db in their values.
     */
    public static final String GETDB_ALARM_INFO = "getdb_alarm_info";
    public static final String INSERTDB_ALARM_INFO = "insertdb_alarm_info";
    public static final String DELETEDB_ALARM_INFO = "deletedb_alarm_info";

    public static final String GET_ALARMS = "get_alarms";
    public static final String SAVE_CLOCK = "save_clock";
    public static final String DELETE_CLOCK = "delete_clock";
    public static final String GET_TIMER = "get_timer";
    public static final String GET_RINGTONE_LIST = "get_ringtone_list";

    public static final String GET_IP_LOCATION = "get_ip_location";

    public static final String GET_RADIO_INFO = "get_radio_info";
    public static final String GET_CURRENT_PLAYING_PROGRAMS = "get_current_playing_programs";
    public static final String GET_SIGNIN_VALUE = "get_signin_value";
    public static final String SAVE_SIGNIN_VALUE = "save_signin_value";
    public static final String GET_HOT_DJRANK = "get_hot_djrank";
    public static final String GET_POPULARITY_DJRANK = "get_popularity_djrank";
    public static final String GET_HOT_DJCHANNELS = "get_hot_djchannels";
    public static final String GET_POPULARITY_DJCHANNELS = "get_popularity_djchannels";
    public static final String GET_FLOWERS_VALUE = "get_flowers_value";
    public static final String SAVE_FLOWERS_VALUE = "save_flowers_value";
    /**
     * GET_DATACENTER_LIST ("get_datacenter_list") is distinct from the three data center database
     * keys near the end, whose values use "data_center" with an underscore.
     */
    public static final String GET_DATACENTER_LIST = "get_datacenter_list";

    public static final String APP_KEY = "app_key";
    public static final String GET_CLIENT_ID = "get_client_id";
    public static final String UPDATE_CLIENT_ID = "update_client_id";
    /**
     * GET_USER_MESSAGE_LIST holds "get_user_message", without the "_list" in its name.
     */
    public static final String GET_USER_MESSAGE_LIST = "get_user_message";
    public static final String SEND_MSG_TO_FRIEND = "send_msg_to_friend";
    public static final String ADD_FRIEND_REQUEST = "add_friend_request";
    public static final String RECV_ADD_FRIEND = "recv_add_friend";
    public static final String RECV_AGREE_ADD_FRIEND = "recv_agree_add_friend";
    public static final String RECV_CHAT_MESSAGE = "recv_chat_message";
    public static final String ADD_USER_DATA = "add_user_data";
    public static final String SET_USER_DATA = "set_user_data";
    public static final String GET_SOCIAL_USER_DATA = "get_social_user_data";
    public static final String SEND_COMMENT = "send_comment";
    public static final String REPLY_COMMENTS = "reply_comments";
    public static final String SET_DOWNLOAD_MEDIA = "set_download_media";

    public static final String W_GETUID = "w_getuid";

    public static final String GET_WEEKLY_STARS = "get_weekly_stars";
    public static final String GET_STAR_INFO = "get_star_info";
    public static final String GET_STARS_LIST = "get_stars_list";
    public static final String GET_STARS_RECOMMEND = "get_stars_recommend";

    public static final String GET_WEIBO = "get_weibo";
    public static final String GET_WEIBO_USERINFO = "get_weibo_userinfo";
    public static final String GET_WEIBO_COMMENTS = "get_weibo_comments";
    public static final String REPOST_WEIBO = "repost_weibo";

    public static final String GET_WEIBO_ID = "get_weibo_id";
    /**
     * The spelling "statues" is part of both values here, and CREAT_COMMENTS holds
     * "creat_comments"; matching requires these exact spellings.
     */
    public static final String UPDATE_WEIBO_STATUES = "update_weibo_statues";
    public static final String UPDATE_UPLOAD_STATUES = "update_upload_statues";
    public static final String CREAT_COMMENTS = "creat_comments";

    /**
     * SAVA_LOCATION_ACCESSTOKEN holds "save_location_accessToken". Each of the three values in
     * this block ends in camelCase "accessToken", so its capital T must match.
     */
    public static final String SAVA_LOCATION_ACCESSTOKEN = "save_location_accessToken";
    public static final String GET_LOCATION_ACCESSTOKEN = "get_location_accessToken";
    public static final String DELETE_LOCATION_ACCESSTOKEN = "delete_location_accessToken";

    public static final String SOCIAL_LOGIN = "social_login";
    public static final String SUBMIT_USER_INFO = "submit_user_info";

    public static final String HAS_FAVORITED = "has_favorited";
    public static final String ADD_FAVORITE = "add_favorite";

    public static final String GET_ACTIVITY_LIST = "get_activity_list";
    public static final String GET_ACTIVITY_DETAIL = "get_activity_detail";
    public static final String GET_ACTIVITY_INTRO = "get_activity_intro";
    public static final String ACTIVITY_LIST = "activity_list";
    public static final String UPDATE_ACTIVITY_LIST = "update_activity_list";

    public static final String GET_BILLBOARDS = "get_billboards";
    public static final String GET_OLD_BILLBOARDS = "get_old_billboards";
    public static final String GET_LAYOUTS = "get_layouts";
    public static final String GET_NEWEST_SINGLE_LIST = "get_newest_single_list";

    public static final String RECOMMEND_NOVEL = "recommend_novel";
    public static final String RECOMMEND_PODCAST = "recommend_podcast";
    public static final String HOME_TIMELINE = "home_timeline";

    /**
     * Unlike the other values, these five are slash-separated paths such as "t/add_t" and
     * "user/get_info", not single snake_case words.
     */
    public static final String TENCENT_ADD_T = "t/add_t";
    public static final String TENCENT_ADD_PIC_T = "t/add_pic_t";
    public static final String TENCENT_ADD_SHARE = "share/add_share";
    public static final String TENCENT_GET_USER_SIMPLE_INFO = "user/get_simple_userinfo";
    public static final String TENCENT_GET_INFO = "user/get_info";

    public static final String UPDATE_NOTIFICATION_LIST = "update_notification_list";
    public static final String GET_NOTIFICATION_LIST = "get_notification_list";
    public static final String CHANGE_NOTIFY_STATE = "change_notify_state";

    /**
     * Three database keys (delete, insert, get), with no update key.
     */
    public static final String DELETEDB_TENCENT_INFO = "deletedb_tencent_info";
    public static final String INSERTDB_TENCENT_INFO = "insertdb_tencent_info";
    public static final String GETDB_TENCENT_INFO = "getdb_tencent_info";

    public static final String LOCAL_UMENG_REPLY = "local_umeng_reply";

    public static final String DELETEDB_IMAGE_INFO = "deletedb_image_info";
    public static final String INSERTDB_IMAGE_INFO = "insertdb_image_info";
    public static final String GETDB_IMAGE_INFO = "getdb_image_info";

    /**
     * The two *_CATEGORYS names hold singular values, "get_local_category" and
     * "update_local_category"; the channel and schedule keys beside them keep their plural forms.
     */
    public static final String GET_LOCAL_CATEGORYS = "get_local_category";
    public static final String GET_LOCAL_CHANNELS = "get_local_channels";
    public static final String GET_LOCAL_PROGRAMSCHEDULE = "get_local_programschedule";
    public static final String GET_FREQ_CHANNELS = "get_freq_channels";
    public static final String UPDATE_LOCAL_CATEGORYS = "update_local_category";
    public static final String UPDATE_LOCAL_CHANNELS = "update_local_channels";
    public static final String UPDATE_LOCAL_PROGRAMSCHEDULE = "update_local_programschedule";
    public static final String UPGRADE_ONLINE = "upgrade_online";

    /**
     * The music block covers all four database operations.
     */
    public static final String DELETEDB_MUSIC_NODE = "deletedb_music_node";
    public static final String GETDB_MUSIC_NODE = "getdb_music_node";
    public static final String INSERTDB_MUSIC_NODE = "insertdb_music_node";
    public static final String UPDATEDB_MUSIC_NODE = "updatedb_music_node";
    
    /**
     * These names end in NODE but the values end in "freq_channels". "getdb_freq_channels" also
     * differs from GET_FREQ_CHANNELS above ("get_freq_channels") only by the "db", so the two must
     * not be swapped.
     */
    public static final String INSERTDB_FREQCHANNEL_NODE = "insertdb_freq_channels";
    public static final String GETDB_FREQCHANNEL_NODE = "getdb_freq_channels";
    public static final String DELETEDB_FREQCHANNEL_NODE = "deletedb_freq_channels";

    /**
     * The reserve program keys use plain delete/insert/get prefixes without db, and so they don't
     * share the "deletedb_" or "getdb_" prefix of the database blocks.
     */
    public static final String DELETE_RESERVE_PROGRAM = "delete_reserve_program";
    public static final String INSERT_RESERVE_PROGRAM = "insert_reserve_program";
    public static final String GET_RESERVE_PROGRAM = "get_reserve_program";
    
    /**
     * Three database keys for author items (insert, get, delete), with no update key.
     */
    public static final String INSERTDB_AUTHOR_ITEM = "insertdb_author_item";
    public static final String GETDB_AUTHOR_ITEM = "getdb_author_item";
    public static final String DELETEDB_AUTHOR_ITEM = "deletedb_author_item";

    public static final String GET_STARS_RANK = "get_stars_rank";
    public static final String SET_CHECKIN_STATUS = "set_checkin_status";
    public static final String GET_CHECKIN_STATUS = "get_checkin_status";

    public static final String SEARCH_TOPIC = "search_topic";
    /**
     * "search_topic_noparser" starts with the full text of "search_topic", so a prefix test on
     * "search_topic" matches both keys, while an equality test tells them apart.
     */
    public static final String SEARCH_TOPIC_NOPARSER = "search_topic_noparser";

    public static final String GET_STAR_ACTIVITY_LIST = "get_star_activity_list";

    public static final String GET_HOTSONG_PERIODS = "get_hotsong_periods";
    /**
     * In the same way, "get_hotsong_periods" is a prefix of "get_hotsong_periods_detail", so only
     * exact equality separates them.
     */
    public static final String GET_HOTSONG_PERIODS_DETAIL = "get_hotsong_periods_detail";
    public static final String GET_HOTSONG_CHANNEL = "get_hotsong_channel";
    public static final String GET_HOTSONG_BILL = "get_hotsong_bill";

    public static final String CONTENT_CONFIGURE = "content_configure";
    public static final String CURRENT_PROGRAM_TOPICS = "current_program_topics";

    /**
     * The data center and content category blocks each define delete, get and insert keys but no
     * update key.
     */
    public static final String DELETEDB_DATA_CENTER = "deletedb_data_center";
    public static final String GETDB_DATA_CENTER = "getdb_data_center";
    public static final String INSERTDB_DATA_CENTER = "insertdb_data_center";

    public static final String DELETEDB_CONTENT_CATEGORY = "deletedb_content_category";
    public static final String GETDB_CONTENT_CATEGORY = "getdb_content_category";
    public static final String INSERTDB_CONTENT_CATEGORY = "insertdb_content_category";

    /**
     * GET_PROGRAM_TOPIC_LIST holds "program_topics_list", with no "get_" and a plural "topics",
     * while GET_RADIO_TOPIC_LIST holds the singular "radio_topic_list".
     */
    public static final String GET_PROGRAM_TOPIC_LIST = "program_topics_list";
    public static final String GET_RADIO_TOPIC_LIST = "radio_topic_list";
    /**
     * CONTENT_CATEGORY ("content_category") is the bare entity suffix shared by the three database
     * keys just above, but as a value it equals none of them.
     */
    public static final String CONTENT_CATEGORY = "content_category";

}
