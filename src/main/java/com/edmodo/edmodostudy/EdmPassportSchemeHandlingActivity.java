/*
 * Receives an incoming link and passes its data URI, which may be null, unchanged to
 * EdmPassportActivity. It then finishes at once, so it never stays on the back stack.
 */
package com.edmodo.edmodostudy;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.edmodo.edmodostudy.base.BaseAppCompatActivity;
import com.edmodo.edmodostudy.framework.utils.LogUtils;
import com.edmodo.edmodostudy.login.EdmPassportActivity;

public class EdmPassportSchemeHandlingActivity extends BaseAppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Uri uriParams = getIntent().getData();

    LogUtils.i("EntryActivity: " + ((uriParams == null) ? "uriParams is null" : uriParams.toString()));

    Intent intent = new Intent(EdmPassportSchemeHandlingActivity.this, EdmPassportActivity.class);
    intent.setData(uriParams);
    // CLEAR_TOP removes any activities above an existing EdmPassportActivity in the task. NEW_TASK
    // allows the launch to go into a new task.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
    finish();

  }
}
