/*
 * Fetches a content-server upload token from the configured host's token path with a plain GET,
 * using the signed headers and client settings of the QC base DAO. The request entity passed to
 * doNet is not used.
 */
package com.nd.apm.cs;

import android.content.Context;

import com.torsavio.smartbaseutils.net.MarsNetException;
import com.torsavio.smartbaseutils.net.bean.MarsNetEntity;
import com.nd.apm.PlutoApmConfig;
import com.nd.apm.collect.BaseQCDao;
import com.nd.apm.cs.bean.GetTokenEntity;

/**
 * 获取上传存储token
 */

public abstract class GetCSTokenDao extends BaseQCDao<GetTokenEntity, MarsNetEntity> {

    private String fileFullName;

    public GetCSTokenDao(Context context, PlutoApmConfig config) {
        super(context, config);
    }

    @Override
    protected String getResourceUri() {
        return config.getServerHost() + "/cs/token";
    }

    @Override
    protected GetTokenEntity doNet(MarsNetEntity marsNetEntity) throws MarsNetException {
        return get();
    }

    public void setFileFullName(String pathFileName) {
        this.fileFullName = pathFileName;
    }
}
