/*
 * Ten feature switches, one per module id; adding or reordering constants changes their ordinals.
 */
package com.http.apibean;

/**
 * 系统功能开关（对应 module_id 1～10）
 */
public enum XgloOpenStatus {
    SEARCH, CATE, TOPIC, RANK, AUDIT, PRIVACY, HISTORY, INVITE, FEEDBACK, SEARCHRANK
}
