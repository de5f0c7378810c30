/*
 * Callback through which a host is told which BackHandledFragment is currently selected.
 */
package com.elrelor.zhudou.fragment;

/** 
 * 用于设置当前选中的Fragment
 */  
public interface BackHandledInterface {  
        public abstract void setSelectedFragment(BackHandledFragment selectedFragment);  
}
