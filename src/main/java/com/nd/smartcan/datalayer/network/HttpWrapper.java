package com.nd.smartcan.datalayer.network;

import com.nd.smartcan.commons.util.language.Json2Std;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One request of the data layer, sent through ClientResource: the url (its ${name} parts bound
 * from the arguments), the post fields sent as a JSON object, and the answer parsed as JSON.
 */
public class HttpWrapper {

    private final String mUrl;
    private final Map<String, Object> mArguments = new LinkedHashMap<>();
    private final Map<String, String> mHeaders = new LinkedHashMap<>();
    private JSONObject mPostFields = new JSONObject();
    private Map<String, Object> mOptions;
    private String mRetrievedString;
    private ResourceException mException;

    public HttpWrapper(String url) {
        mUrl = url;
    }

    /**
     * The url with the bound arguments in place.
     */
    public String getUrl() {
        ClientResource resource = new ClientResource(mUrl);
        resource.bindArgument(mArguments);
        return resource.getURIBindMap();
    }

    public void bindArgument(String name, Object value) {
        mArguments.put(name, value);
    }

    public void addHeader(String name, String value) {
        mHeaders.put(name, value);
    }

    public void setOptions(Map<String, Object> options) {
        mOptions = options;
    }

    public void addPostField(String name, String value) {
        try {
            mPostFields.put(name, value);
        } catch (JSONException e) {
            Logger.w(HttpWrapper.class, "addPostField: " + e.getMessage());
        }
    }

    public void addPostDictionary(Map<String, Object> fields) throws JSONException {
        for (Map.Entry<String, Object> entry : fields.entrySet()) {
            mPostFields.put(entry.getKey(), JSONObject.wrap(entry.getValue()));
        }
    }

    public boolean hasPostFields() {
        return mPostFields.length() > 0;
    }

    public void get() {
        send(0);
    }

    public void post() {
        send(1);
    }

    private void send(int method) {
        mException = null;
        mRetrievedString = null;
        ClientResource resource = new ClientResource(mUrl);
        resource.bindArgument(mArguments);
        for (Map.Entry<String, String> header : mHeaders.entrySet()) {
            resource.addHeader(header.getKey(), header.getValue());
        }
        resource.setOptions(mOptions);
        if (method == 1) {
            resource.addField(mPostFields.toString());
        }
        try {
            mRetrievedString = method == 1 ? resource.post() : resource.get();
        } catch (ResourceException e) {
            Logger.w(HttpWrapper.class, "request " + getUrl() + " failed: " + e.getMessage());
            mException = e;
        }
    }

    public boolean isError() {
        return mException != null;
    }

    public ResourceException getException() {
        return mException;
    }

    /**
     * The answer as a map; an answer that is a JSON array comes back under "items". Null when
     * there is no answer or it is not JSON.
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> getRetrievedJson() {
        if (StringUtils.isEmpty(mRetrievedString)) {
            return null;
        }
        try {
            Object value = Json2Std.getObectMapper().readValue(mRetrievedString, Object.class);
            if (value instanceof Map) {
                return (Map<String, Object>) value;
            }
            if (value instanceof List) {
                Map<String, Object> map = new LinkedHashMap<>();
                map.put("items", value);
                return map;
            }
        } catch (Exception e) {
            Logger.w(HttpWrapper.class, "answer is not json: " + e.getMessage());
        }
        return null;
    }

    /**
     * MD5 of what tells two requests apart: the url bound without the ignored arguments (paging,
     * say), the post fields and the given headers (sorted by name).
     */
    public String uniqueIdentifier(List<String> ignoredArguments, Map<String, String> headers) {
        Map<String, Object> arguments = new LinkedHashMap<>(mArguments);
        if (ignoredArguments != null) {
            arguments.keySet().removeAll(ignoredArguments);
        }
        ClientResource resource = new ClientResource(mUrl);
        resource.bindArgument(arguments);
        StringBuilder sb = new StringBuilder(String.valueOf(resource.getURIBindMap()));
        if (mPostFields.length() > 0) {
            sb.append('|').append(mPostFields.toString());
        }
        if (headers != null && !headers.isEmpty()) {
            sb.append('|').append(new TreeMap<>(headers));
        }
        return StringUtils.getMD5(sb.toString().getBytes());
    }
}
