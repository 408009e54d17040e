/*
 * A LinearLayoutManager that adds nothing: its one constructor passes the context on, which gives
 * the default vertical, non-reversed layout.
 */
package com.edmodo.edmodostudy.section.question.liveChat;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The chat list's vertical layout manager.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }
}
