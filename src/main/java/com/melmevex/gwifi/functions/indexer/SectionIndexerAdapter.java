package com.melmevex.gwifi.functions.indexer;

import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

/**
 * 带字母分区的列表适配器: 侧边字母栏(Sidebar)按分区定位列表
 */
public abstract class SectionIndexerAdapter extends BaseAdapter implements SectionIndexer {
}
