/*
 * Empty Fragment subclass that gives app fragments one common base type and adds no behavior.
 */
package com.edmodo.edmodostudy.framework.arch;

import androidx.fragment.app.Fragment;

public class AkmFragment extends Fragment {
}
