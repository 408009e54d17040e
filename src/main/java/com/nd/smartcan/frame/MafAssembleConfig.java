/*
 * Lets an application plug its own implementations into the framework's helper classes. The
 * Builder only collects them, and the private constructor, run from build, hands each non-null one
 * to its helper class's static setter. The effect is therefore process-wide, and the built object
 * holds nothing. Helpers left unset keep whatever those classes already had, and building again
 * replaces only the ones given the second time.
 */
package com.nd.smartcan.frame;

import com.nd.android.smartcan.networkimp.JacksonConverterImpFactory;
import com.nd.android.smartcan.networkimp.NetworkClientOkImpFactory;
import com.nd.smartcan.commons.util.helper.IObjectMapperHelper;
import com.nd.smartcan.commons.util.helper.JsTempFileManager;
import com.nd.smartcan.commons.util.helper.MafFileUtil;
import com.nd.smartcan.commons.util.helper.ObjectMapperHelper;
import com.nd.smartcan.commons.util.language.Json2Std;
import com.nd.smartcan.commons.util.language.JsonUtils;
import com.nd.smartcan.commons.utilsimp.helper.IJsTempFileManager;
import com.nd.smartcan.commons.utilsimp.helper.IMafFileUtil;
import com.nd.smartcan.commons.utilsimp.language.IJson2StdFactory;
import com.nd.smartcan.commons.utilsimp.language.IJsonUtils;
import com.nd.smartcan.core.restful.ClientResourceUtils;
import com.nd.smartcan.core.restful.JsonConverter;
import com.nd.smartcan.core.restful.RequestDelegateImpl;
import com.nd.smartcan.coreimp.restful.IClientResourceUtils;
import com.nd.smartcan.coreimp.restful.IRequestDelegateImpl;
import com.nd.smartcan.frame.dao.DataRetrieveUtils;
import com.nd.smartcan.frame.view.PageDelegate;
import com.nd.smartcan.frameimp.dao.IDataRetrieveUtils;
import com.nd.smartcan.frameimp.view.IPageDelegateFactory;
import com.nd.android.smartcan.network.NetworkClient;

/**
 * The implementations of the framework's helpers. build() hands each one that was given to the
 * class that reads it.
 */
public final class MafAssembleConfig {

    /**
     * The setters run in this fixed order, one per helper. Nothing is rolled back if one throws,
     * so the helpers set before the failure stay installed and the later ones are not set.
     */
    private MafAssembleConfig(Builder builder) {
        // Because of these null checks, a builder setter called with null acts as if it was never
        // called, and it cannot clear a helper already installed.
        if (builder.mafFileUtil != null) {
            MafFileUtil.setMafFileUtil(builder.mafFileUtil);
        }
        if (builder.clientResourceUtils != null) {
            ClientResourceUtils.setClientResourceUtils(builder.clientResourceUtils);
        }
        if (builder.dataRetrieveUtils != null) {
            DataRetrieveUtils.setIDataRetrieveUtils(builder.dataRetrieveUtils);
        }
        if (builder.jacksonConverterFactory != null) {
            JsonConverter.setJacksonConverterFactory(builder.jacksonConverterFactory);
        }
        if (builder.json2StdFactory != null) {
            Json2Std.setJson2StdFactory(builder.json2StdFactory);
        }
        if (builder.jsTempFileManager != null) {
            JsTempFileManager.setJsTempFileManager(builder.jsTempFileManager);
        }
        if (builder.networkClientOkImplFactory != null) {
            NetworkClient.setNetworkClientOkImplFactory(builder.networkClientOkImplFactory);
        }
        if (builder.pageDelegateFactory != null) {
            PageDelegate.setPageDelegateFactory(builder.pageDelegateFactory);
        }
        if (builder.requestDelegate != null) {
            RequestDelegateImpl.setRequestDelegateImpl(builder.requestDelegate);
        }
        // Example: a builder with only jsonUtils set makes build call JsonUtils.setJsonUtils
        // alone, and the other ten helpers stay as they were.
        if (builder.jsonUtils != null) {
            JsonUtils.setJsonUtils(builder.jsonUtils);
        }
        if (builder.objectMapperHelper != null) {
            ObjectMapperHelper.setObjectMapperHelper(builder.objectMapperHelper);
        }
    }

    /**
     * Each field starts null and stays null until its setter is called. The same builder can be
     * built several times, and each build installs its current non-null fields again.
     */
    public static final class Builder {
        private IMafFileUtil mafFileUtil;
        private IClientResourceUtils clientResourceUtils;
        private IDataRetrieveUtils dataRetrieveUtils;
        private JacksonConverterImpFactory jacksonConverterFactory;
        private IJson2StdFactory json2StdFactory;
        private IJsTempFileManager jsTempFileManager;
        private NetworkClientOkImpFactory networkClientOkImplFactory;
        private IPageDelegateFactory pageDelegateFactory;
        private IRequestDelegateImpl requestDelegate;
        private IJsonUtils jsonUtils;
        private IObjectMapperHelper objectMapperHelper;

        /**
         * A fresh builder leaves every helper unset, so building it right away changes nothing.
         */
        public Builder() {
        }

        /**
         * Every setter stores its argument and returns this so calls chain; calling one twice
         * keeps the last value.
         */
        public Builder mafFileUtil(IMafFileUtil mafFileUtil) {
            this.mafFileUtil = mafFileUtil;
            return this;
        }

        public Builder clientResourceUtils(IClientResourceUtils clientResourceUtils) {
            this.clientResourceUtils = clientResourceUtils;
            return this;
        }

        public Builder dataRetrieveUtils(IDataRetrieveUtils dataRetrieveUtils) {
            this.dataRetrieveUtils = dataRetrieveUtils;
            return this;
        }

        public Builder jacksonConverterFactory(JacksonConverterImpFactory jacksonConverterFactory) {
            this.jacksonConverterFactory = jacksonConverterFactory;
            return this;
        }

        public Builder json2StdFactory(IJson2StdFactory json2StdFactory) {
            this.json2StdFactory = json2StdFactory;
            return this;
        }

        public Builder jsTempFileManager(IJsTempFileManager jsTempFileManager) {
            this.jsTempFileManager = jsTempFileManager;
            return this;
        }

        public Builder networkClientOkImplFactory(NetworkClientOkImpFactory networkClientOkImplFactory) {
            this.networkClientOkImplFactory = networkClientOkImplFactory;
            return this;
        }

        public Builder pageDelegateFactory(IPageDelegateFactory pageDelegateFactory) {
            this.pageDelegateFactory = pageDelegateFactory;
            return this;
        }

        public Builder requestDelegate(IRequestDelegateImpl requestDelegate) {
            this.requestDelegate = requestDelegate;
            return this;
        }

        public Builder jsonUtils(IJsonUtils jsonUtils) {
            this.jsonUtils = jsonUtils;
            return this;
        }

        public Builder objectMapperHelper(IObjectMapperHelper objectMapperHelper) {
            this.objectMapperHelper = objectMapperHelper;
            return this;
        }

        /**
         * Hands the helpers to their readers; from then on they are in effect for the whole
         * process.
         */
        public MafAssembleConfig build() {
            // A new MafAssembleConfig is returned each time, but callers need not keep it, because
            // the work is done in the constructor.
            return new MafAssembleConfig(this);
        }
    }
}
