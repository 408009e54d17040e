/*
 * Points collect requests at the configured server host plus the collect path, keeping the
 * headers, timeouts and DNS handling of the QC base DAO.
 */
package com.nd.apm.collect;

import android.content.Context;

import com.torsavio.smartbaseutils.net.bean.MarsNetEntity;
import com.nd.apm.PlutoApmConfig;

public abstract class BaseCollectDao<RESP extends MarsNetEntity,REQ> extends BaseQCDao<RESP, REQ> {
    public BaseCollectDao(Context context, PlutoApmConfig config) {
        super(context, config);
    }
    @Override
    protected String getResourceUri() {
        return config.getServerHost() + "/api/collect";
    }
}
