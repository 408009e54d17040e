package com.edmodo.edmodostudy.base;

import com.edmodo.edmodostudy.framework.arch.rx.RxAkmDialogFragment;

/**
 * Base class for all dialogs.
 */
public class BaseDialogFragment  extends RxAkmDialogFragment {}
