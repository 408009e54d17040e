/*
 * A lazily created singleton starts one named worker thread whose job runs expireInformChecker on
 * an interval of 86400, the 24 hours the inline comment names. Each run posts the last stored
 * inform tick to the configured URL and saves the returned InformTick. It records every entry of
 * the returned Data list as a pending inform in CacheProxyDb, then posts a cache-expire
 * notification for each pending inform row. The tick key is derived from the current HTTP client's
 * URL, so saveServerInformTick and serverInformTick rely on expireInformChecker having set
 * mHttpClient first. dealInformWithApiNs drops a pending inform once the caller's block returns
 * true.
 */
package com.nd.smartcan.datalayer.cache;

import android.os.Message;

import com.nd.smartcan.commons.util.language.MapHelper;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.datalayer.interfaces.ICallbackable;
import com.nd.smartcan.datalayer.network.HttpWrapper;
import com.nd.smartcan.datalayer.tools.ActionCallBack;
import com.nd.smartcan.datalayer.tools.NotificationCenter;
import com.nd.smartcan.datalayer.tools.WorkerThread;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CacheProxyInformChecker {

        public static String kExpireInformThreadName = "vmExpireInformThread";

        // 通知名定义
        public static String kNdNotificationCacheExpire = "ndNotificationCacheExpire";
        private static CacheProxyInformChecker mInstance;
        /**
         * Replaced on every check run; informRequestKey reads its URL, so the tick key follows the
         * URL of the most recent run.
         */
        private HttpWrapper mHttpClient;

        /**
         * The first call creates the instance and starts its thread; later calls return that
         * instance without starting another thread.
         */
        public static CacheProxyInformChecker getDaemonIntance() {
            // 守护线程只启动一个
            if (mInstance == null) {
                mInstance = new CacheProxyInformChecker();
                mInstance.makeThread();
            }

            return mInstance;
        }

        private static CacheProxyDb getCacheDb() {
            return CacheProxyDb.instance();

        }

        /**
         * The job casts the Message param's obj to the config map and hands it to
         * expireInformChecker; the returned null is not used here.
         */
        private void makeThread() {
            final WorkerThread thread = WorkerThread.workerWithName(kExpireInformThreadName);
            HashMap<String, Object> param = new HashMap<String, Object>();
            ICallbackable job = new ICallbackable() {

                @SuppressWarnings("unchecked")
                @Override
                public Object handleCallBack(Message result, Message param) {
                    Map<String, Object> config = (Map<String, Object>) param.obj;
                    expireInformChecker(config);

                    return null;
                }
            };

            ActionCallBack jobEntry = new ActionCallBack(job, null);

            thread.setDefaultParam(param);
            thread.setJobEntry(jobEntry);
            // 设置运行间隔时间(24小时执行一次)
            thread.setTimeInterval(24 * 60 * 60);
            thread.setNeedNetwork(true);
            // 立即运行线程
            thread.startThread();
        }

        /**
         * The HttpWrapper is built before serverInformTick is called because the tick key hashes
         * mHttpClient's URL. With no stored tick, serverInformTick yields 0 and "_lastTick" is
         * sent as "0". Any exception, such as a non-numeric InformTick that Long.valueOf rejects,
         * is logged as a warning and ends the run, so no notifications are posted for that run.
         */
        public void expireInformChecker(Map<String, Object> config) {
            try {
                // 拉取ServerTick之后的数据
                String url = MapHelper.getStringValueByKey(config, "url", "");
                mHttpClient = new HttpWrapper(url);
                mHttpClient.addPostField("_lastTick", String.valueOf(serverInformTick()));
                mHttpClient.post();

                if (!mHttpClient.isError()) {
                    Map<String, Object> result = mHttpClient.getRetrievedJson();

                    // 当前InformTick
                    String tick = MapHelper.getStringValueByKey(result, "InformTick", "");
                    // An empty InformTick is saved as 0, so the next run asks for everything since
                    // tick 0.
                    saveServerInformTick(StringUtils.isEmpty(tick) ? 0 : Long.valueOf(tick));

                    // 更新InformList
                    List<Object> dList = MapHelper.getListByKey(result, "Data");
                    // One Api object is shared by the loop; each entry overwrites its ns and name
                    // before addInformWithApiNs is called.
                    Api api = new Api();

                    for (int i = 0; i < dList.size(); i++) {
                        Map<String, Object> item = (Map<String, Object>) dList.get(i);
                        api.ns = MapHelper.getStringValueByKey(item, "apiNs", "");
                        api.name = MapHelper.getStringValueByKey(item, "apiName", "");
                        String param = MapHelper.getStringValueByKey(item, "Param", "");

                        getCacheDb().addInformWithApiNs(api, param);
                    }
                }

                // 对所有待处理的通知记录发送缓存失效通知
                List<Map<String, Object>> apis = getCacheDb().informList();
                // This runs whether or not the request failed, so informs saved in earlier runs
                // and not yet dealt with are announced again on every run.
                Iterator<Map<String, Object>> iterator = apis.iterator();

                while (iterator.hasNext()) {
                    Map<String, Object> dict = iterator.next();
                    NotificationCenter.instance().postNotification(kNdNotificationCacheExpire, dict);
                }

            } catch (Exception e) {
                Logger.w(this.getClass(),e.getMessage()+"");
            }
        }

        /**
         * The pending inform row for the api is deleted only when the block returns true; on false
         * it stays and is notified again on the next run.
         */
        public void dealInformWithApiNs(Api api, CacheProxy.VoidBlock block) {
            if (block.block()) {
                getCacheDb().deleteInformWithApiNs(api);
            }
        }

        /**
         * The key is the MD5 of "serverInformTick:" followed by the URL, so each inform URL keeps
         * its own tick row.
         */
        private String informRequestKey() {
            String strRequest = String.format("serverInformTick:%1$s", mHttpClient
                    .getUrl());

            return StringUtils.getMD5(strRequest.getBytes());
        }

        /**
         * The tick is written as a detail-cache row under the computed key with Api("cache",
         * "inform").
         */
        public void saveServerInformTick(long serverTick) {

            // 保存tick
            getCacheDb().updateDetailCache(informRequestKey(), new Api("cache", "inform"), "0", "", 0, serverTick);
        }

        /**
         * Any failure to read or parse the stored tick field gives 0, which makes the next request
         * start from tick 0.
         */
        public long serverInformTick() {

            try {
                return (Long.valueOf(getCacheDb().detailCacheFieldUnLock(CacheProxyDb.kNdCacheFieldTick,
                        informRequestKey())));
            } catch (Exception e) {
                return 0;
            }
        }

    }
