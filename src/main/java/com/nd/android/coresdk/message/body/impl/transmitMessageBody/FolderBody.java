/*
 * A file body for folders, serialized under a "folder" root, that changes only the content type
 * and how the name is formed.
 */
package com.nd.android.coresdk.message.body.impl.transmitMessageBody;

import android.text.TextUtils;

import com.nd.sdp.im.common.utils.xmlUtils.annotation.XmlSerializable;

@XmlSerializable(root = "folder")
public class FolderBody extends FileBody{
    public FolderBody() {
        mContentType = "folder/xml";
    }

    @Override
    public String getName() {
        // A name without a dot gets an extension from mime, else from encoding, so "docs" with
        // mime "zip" becomes "docs.zip".
        if(!TextUtils.isEmpty(mName) && !mName.contains(".")){
            if(!TextUtils.isEmpty(mime)) return mName.concat(".").concat(mime);
            if(!TextUtils.isEmpty(encoding)) return mName.concat(".").concat(encoding);
        }
        return super.getName();
    }
}
