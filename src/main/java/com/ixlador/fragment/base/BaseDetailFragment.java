/*
 * Abstract BaseFragment subtype for detail panes that adds no members.
 */
package com.ixlador.fragment.base;

public abstract class BaseDetailFragment extends BaseFragment {
}
