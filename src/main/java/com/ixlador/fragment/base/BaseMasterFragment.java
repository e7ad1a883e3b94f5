/*
 * Abstract BaseFragment subtype for master panes that adds no members.
 */
package com.ixlador.fragment.base;

public abstract class BaseMasterFragment extends BaseFragment {

}
