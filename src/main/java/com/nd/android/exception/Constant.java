/*
 * Shared keys and limits for exception reporting: a report host for each deployment stage, field
 * names (several of which DatabaseHelper uses as column names), storage and upload caps, time
 * spans in milliseconds, and the names of the table, preferences file and upload file.
 */
package com.nd.android.exception;

public class Constant {
    /**
     * One base address per deployment stage, from development to production.
     */
    public static final String HOST_DEV = "http://reports-dev.example";
    public static final String HOST_DEBUG = "http://reports-debug.example";
    public static final String HOST_QA = "http://reports-qa.example";
    public static final String HOST_BETA = "http://reports-beta.example";
    public static final String HOST_PRODUCT = "http://reports.example";

    public static final String KEY_ENTRIES = "entries";

    public static final String KEY_ENTRIES_ENCODING = "entries_encoding";
    public static final String KEY_UPLOAD_TIME = "upload_time";

    public static final String KEY_APP_NAME = "app_name";

    public static final String KEY_APP_VERSION = "app_version";

    public static final String KEY_OS_VERSION = "os_version";

    public static final String KEY_DEVICE_TYPE = "device_type";

    public static final String KEY_CLIENT_UID = "client_uid";

    public static final String KEY_DEVICE_ID = "device_id";

    public static final String KEY_APP_ID = "app_id";

    /**
     * TRACE_ID through TIMESTAMP are the column names of the report table that DatabaseHelper
     * creates, and LEVEL is also the column hasFatal filters on.
     */
    public static final String TRACE_ID = "trace_id";

    public static final String ERROR_CODE = "error_code";

    public static final String ERROR_STACK = "error_stack";

    public static final String EXTRAS = "extras";

    public static final String LEVEL = "level";

    public static final String LOGGER = "logger";

    public static final String MESSAGE = "message";

    public static final String TIMESTAMP = "timestamp";

    public static final String REQUEST_LIMIT_KEY = "request_limit";

    public static final int REQUEST_LIMIT_VAR = 300;

    //数据库中存储条数上限
    public static final int DB_LIMIT_COUNT = 10000;
    //每次读取DB中的条数；
    public static final int STORE_LIMIT_COUNT = 5;
    //上传的数据中单条上限
    public static final int UPDATE_LIMIT_COUNT = 100;
    //上传数据大小的上限
    public static final int UPDATE_LIMIT_SIZE = 80000;

    /**
     * One hour and one minute in milliseconds: 60 × 60 × 1000 and 60 × 1000.
     */
    public static final int HOUR = 3600000;

    public static final int MINUTE = 60000;

    public static final int INIT_LIMIT = 30;
    //数据库表名
    public static final String TABLE_NAME = "table_report_exception";
    //上传数据唯一归档标示
    public static final String EXCEPTION_KEY ="maincomponentgradle";

    //配置服务地址的key
    public static final String EXCEPTION_HOST="exception_collection_host";
    public static final String SHARED_PREFERENCES_FILE_NAME = "sp_report_exception";

    public static final String UPLOAD_FILE_NAME = "upload_exception.gz";

    public static final String TARGET_OS_VERSION = "apm_target_os_ver";

    public static final String TARGET_VERSION_CODE = "apm_target_ver_code";

    public static final String TARGET_VERSION_NAME = "apm_target_ver_name";


    public static final String MAINCOM_ID = "com.nd.smartcan.appfactory.main_component";

}
